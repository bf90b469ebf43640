/*
 * Stand-in for the support library's LinearLayoutManager (android.support.v7.widget): lays a
 * RecyclerView's rows in one vertical or horizontal line.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int mOrientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * reverseLayout is ignored here; the real one reverses row order.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
    }

    @Override
    boolean isHorizontal() {
        return mOrientation == HORIZONTAL;
    }
}

/*
 * Stand-in for the support library's RecyclerView (android.support.v7.widget): a scrolling list
 * that creates and binds a row for each of its adapter's items, in the line its layout manager
 * gives, and binds them again when the adapter says its data changed. Rows are kept, not
 * recycled.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {

    public abstract static class LayoutManager {
        boolean isHorizontal() {
            return false;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Rebinds every row at once, inside this call, where the library only asks for a new
         * layout pass and rebinds during it.
         */
        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                mRecyclerView.bindRows();
            }
        }
    }

    private Adapter mAdapter;
    private LayoutManager mLayoutManager;
    private final LinearLayout mRows;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<Integer> mTypes = new ArrayList<>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRows = new LinearLayout(context);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        removeAllViews();
        if (mRows.getParent() != null) {
            ((ViewGroup) mRows.getParent()).removeView(mRows);
        }
        boolean horizontal = layoutManager.isHorizontal();
        mRows.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        FrameLayout scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        scroller.addView(mRows, new LayoutParams(horizontal ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                horizontal ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bindRows();
    }

    public LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        mAdapter = adapter;
        mHolders.clear();
        mTypes.clear();
        mRows.removeAllViews();
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        bindRows();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    @SuppressWarnings("unchecked")
    void bindRows() {
        if (mAdapter == null || mLayoutManager == null) {
            return;
        }
        // Creates and binds a row for every item the adapter counts, not only the ones that fit on
        // screen as the library does, so a long adapter builds all of its views here.
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            if (i == mHolders.size() || mTypes.get(i) != type) {
                ViewHolder holder = mAdapter.onCreateViewHolder(mRows, type);
                if (i < mHolders.size()) {
                    mRows.removeViewAt(i);
                    mHolders.set(i, holder);
                    mTypes.set(i, type);
                } else {
                    mHolders.add(holder);
                    mTypes.add(type);
                }
                mRows.addView(holder.itemView, i);
            }
            mHolders.get(i).mPosition = i;
            mAdapter.onBindViewHolder(mHolders.get(i), i);
        }
        while (mHolders.size() > count) {
            mHolders.remove(mHolders.size() - 1);
            mTypes.remove(mTypes.size() - 1);
            mRows.removeViewAt(mRows.getChildCount() - 1);
        }
    }
}

package pl.wm.coreguide.view.dragtoplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import pl.wm.coreguide.interfaces.MapDragTopListener;

/**
 * The scrolling content of a drag-top panel: as it scrolls it tells the panel's host whether it
 * shows its top.
 */
public class DragScrollView extends ScrollView {
    private MapDragTopListener listener;

    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pass null to stop the notices; scrolling keeps working without a listener.
     */
    public void setInterface(MapDragTopListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs on every scroll step, not only when the top is reached or left. The listener gets
        // true each time the scroll position is zero, so it must cope with repeated values.
        if (listener != null) {
            listener.onTouchModeChange(AttachUtil.isScrollViewAttach(this));
        }
    }
}

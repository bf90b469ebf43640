package pl.wm.coreguide.view.dragtoplayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A top view (a map) with a panel under it. Expanded, the top view shows at its share of the
 * height; collapsed, the panel covers it.
 */
public class DragTopLayout extends LinearLayout {
    /**
     * With a 1000 px height, expanded gives the top 450 px and the panel 550 px.
     */
    private static final float TOP_SHARE = 0.45f;

    public enum PanelState {
        EXPANDED, COLLAPSED
    }

    private PanelState state = PanelState.EXPANDED;
    private boolean touchMode = true;

    public DragTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public PanelState getState() {
        return state;
    }

    public void setState(PanelState state) {
        this.state = state;
        // The new heights take effect only at the next measure pass.
        requestLayout();
    }

    public void toggleTopView() {
        setState(state == PanelState.EXPANDED ? PanelState.COLLAPSED : PanelState.EXPANDED);
    }

    /**
     * Whether a drag on the panel may move it, which its content allows while it shows its top.
     */
    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    public boolean isTouchMode() {
        return touchMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Needs at least two children, the top view first and then the panel.
        View top = getChildAt(0);
        View panel = getChildAt(1);
        // Collapsed gives the top 0 px, and the panel takes all of the height.
        int topHeight = state == PanelState.EXPANDED ? (int) (height * TOP_SHARE) : 0;
        // The heights go into the children's layout params before the stock linear measuring runs,
        // so that measuring uses them.
        top.getLayoutParams().height = topHeight;
        panel.getLayoutParams().height = height - topHeight;
        top.setVisibility(topHeight > 0 ? VISIBLE : INVISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

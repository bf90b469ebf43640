package pl.wm.coreguide.view.dragtoplayout;

import android.widget.ScrollView;

public class AttachUtil {
    /**
     * True when the scroll view shows its top, so a drag down moves the panel, not the content.
     */
    public static boolean isScrollViewAttach(ScrollView scrollView) {
        // A null view counts as not at its top, so the panel stays put.
        return scrollView != null && scrollView.getScrollY() == 0;
    }
}

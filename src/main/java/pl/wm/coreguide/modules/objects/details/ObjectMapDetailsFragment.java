/*
 * Object details for the map screen, shown inside a drag-top panel over the map. The host must
 * call setMapListener before the view is bound, because bind hands the listener to the scroll view
 * at that moment. When the host calls isScrollViewAttached, the fragment scrolls back to the top
 * if the panel is expanded. It then reports, through onTouchModeChange, whether the scroll view is
 * at its attach point. Taps on the header ripple go to the listener's onClickView. The listener
 * reference is dropped in onDestroy.
 */
package pl.wm.coreguide.modules.objects.details;

import android.os.Bundle;
import android.view.View;

import pl.wm.coreguide.R;
import pl.wm.coreguide.interfaces.MapDragTopListener;
import pl.wm.coreguide.view.dragtoplayout.AttachUtil;
import pl.wm.coreguide.view.dragtoplayout.DragScrollView;
import pl.wm.coreguide.view.dragtoplayout.DragTopLayout;

public class ObjectMapDetailsFragment extends ObjectDetailsFragment implements DragScrollFragment {

    private DragScrollView mDragScrollView;
    private MapDragTopListener mDragTopListener;

    public static ObjectMapDetailsFragment newInstance(long objectId) {
        ObjectMapDetailsFragment result = new ObjectMapDetailsFragment();
        Bundle bundle = new Bundle(1);
        bundle.putLong(OBJECT, objectId);
        result.setArguments(bundle);
        return result;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sorestaurant_details;
    }

    @Override
    protected void bind(View view) {
        super.bind(view);
        mDragScrollView = (DragScrollView) view.findViewById(R.id.scroll_view);
        // This passes the listener held right now. If setMapListener runs after bind, the scroll
        // view keeps null.
        mDragScrollView.setInterface(mDragTopListener);
        view.findViewById(R.id.ripple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderClick();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener here lets the map host be collected once the fragment is gone.
        mDragTopListener = null;
    }

    @Override
    public void isScrollViewAttached() {
        // Only runs while the fragment is added. The listener is used without a null check, so it
        // must already be set.
        if (isAdded()) {
            if (mDragTopListener.getPanelState() == DragTopLayout.PanelState.EXPANDED) {
                // An expanded panel always starts its content at the top.
                mDragScrollView.scrollTo(0, 0);
            }
            mDragTopListener.onTouchModeChange(AttachUtil.isScrollViewAttach(mDragScrollView));
        }
    }

    @Override
    public void setMapListener(MapDragTopListener listener) {
        mDragTopListener = listener;
    }

    public void onHeaderClick() {
        // Throws NullPointerException if no listener was set, or after onDestroy.
        mDragTopListener.onClickView();
    }
}

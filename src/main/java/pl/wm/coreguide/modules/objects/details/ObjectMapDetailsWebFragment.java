/*
 * The web-content version of the map details fragment: the same drag-top panel wiring around the
 * HTML details of ObjectDetailsWebFragment. setMapListener must be called before bind, because
 * bind passes the current listener to the scroll view. isScrollViewAttached scrolls back to the
 * top when the panel is expanded. It then tells the listener whether the scroll view is at its
 * attach point, which switches the panel's touch mode. Header taps are forwarded to onClickView,
 * and the listener is cleared in onDestroy.
 */
package pl.wm.coreguide.modules.objects.details;

import android.os.Bundle;
import android.view.View;

import pl.wm.coreguide.R;
import pl.wm.coreguide.interfaces.MapDragTopListener;
import pl.wm.coreguide.view.dragtoplayout.AttachUtil;
import pl.wm.coreguide.view.dragtoplayout.DragScrollView;
import pl.wm.coreguide.view.dragtoplayout.DragTopLayout;

public class ObjectMapDetailsWebFragment extends ObjectDetailsWebFragment implements DragScrollFragment {

    private DragScrollView mDragScrollView;
    private MapDragTopListener mDragTopListener;

    public static ObjectMapDetailsWebFragment newInstance(long objectId) {
        ObjectMapDetailsWebFragment result = new ObjectMapDetailsWebFragment();
        Bundle bundle = new Bundle(1);
        bundle.putLong(OBJECT, objectId);
        result.setArguments(bundle);
        return result;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sorestaurant_web_details;
    }

    @Override
    protected void bind(View view) {
        super.bind(view);
        mDragScrollView = (DragScrollView) view.findViewById(R.id.scroll_view);
        // A transparent background lets whatever is behind the scroll view show through.
        mDragScrollView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        // This hands over the listener held at bind time. A later setMapListener call does not
        // reach the scroll view.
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
        // Dropping the listener here keeps the destroyed fragment from holding on to the map host.
        mDragTopListener = null;
    }

    @Override
    public void isScrollViewAttached() {
        // Skipped while the fragment is detached. The listener is dereferenced without a check, so
        // it must be set first.
        if (isAdded()) {
            if (mDragTopListener.getPanelState() == DragTopLayout.PanelState.EXPANDED) {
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
        // Throws NullPointerException when no listener is set, including after onDestroy.
        mDragTopListener.onClickView();
    }
}

package pl.wm.coreguide.interfaces;

import pl.wm.coreguide.view.dragtoplayout.DragTopLayout;

/**
 * A map screen with a details panel that drags over the map: what the panel's pages tell it.
 */
public interface MapDragTopListener {
    void onMarkerClicked(int position);

    DragTopLayout.PanelState getPanelState();

    void onTouchModeChange(boolean scrollViewAttached);

    void onClickView();
}

package pl.wm.coreguide.modules.objects.details;

import pl.wm.coreguide.interfaces.MapDragTopListener;

/**
 * A page of a drag-top panel over a map, whose scrolling content decides whether the panel drags.
 */
public interface DragScrollFragment {
    void isScrollViewAttached();

    void setMapListener(MapDragTopListener listener);
}

package pl.wm.coreguide.libraries.drawer;

/**
 * Sees taps on the toolbar's navigation icon; returning true consumes the tap.
 */
public interface OnToolbarMenuListener {
    boolean onMenuClicked(DrawerManager.ToolbarMode mode);
}

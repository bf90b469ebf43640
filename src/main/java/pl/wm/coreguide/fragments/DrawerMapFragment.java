package pl.wm.coreguide.fragments;

import pl.wm.coreguide.activities.MenuLauncherActivity;
import pl.wm.coreguide.libraries.drawer.DrawerManager;

/**
 * A top map screen of the guide: like DrawerBaseFragment, it sets the toolbar when shown.
 */
public abstract class DrawerMapFragment extends CoreMapFragment {

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract DrawerManager.ToolbarMode getToolbarMode();

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MenuLauncherActivity) {
            ((MenuLauncherActivity) getActivity()).showToolbar(getTitle(), getSubtitle(), false, getToolbarMode());
        }
    }
}

package pl.wm.coreguide.fragments;

import pl.wm.coreguide.activities.MenuLauncherActivity;
import pl.wm.coreguide.libraries.drawer.DrawerManager;

/**
 * A top screen of the guide: when shown, or shown again after Back, it sets the toolbar's title,
 * subtitle, icon mode and transparency.
 */
public abstract class DrawerBaseFragment extends CoreBaseFragment {

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract DrawerManager.ToolbarMode getToolbarMode();

    public boolean isToolbarTransparent() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        showToolbar();
    }

    public void onBackOnScreen() {
        showToolbar();
    }

    private void showToolbar() {
        if (getActivity() instanceof MenuLauncherActivity) {
            ((MenuLauncherActivity) getActivity()).showToolbar(getTitle(), getSubtitle(), isToolbarTransparent(), getToolbarMode());
        }
    }
}

package pl.wm.coreguide.fragments;

import android.support.v4.app.Fragment;

import pl.wm.coreguide.activities.MenuLauncherActivity;
import pl.wm.mobilneapi.ui.controllers.fragments.ContextFragment;

/**
 * A screen of the guide, which can open another screen in the activity's place for screens.
 */
public class CoreBaseFragment extends ContextFragment {

    public void attachFragment(Fragment fragment, String tag, boolean addToBackStack) {
        if (getActivity() instanceof MenuLauncherActivity) {
            ((MenuLauncherActivity) getActivity()).attachFragment(fragment, tag, addToBackStack);
        }
    }
}

/*
 * Builds the home screen as a scrolling column of text rows, one per drawer menu that is not a
 * separator. onCreateView creates the column and fills it through onDatabaseUpdated, which can run
 * again later to rebuild every row from the current menus. Each row's click hands its menu to the
 * hosting MenuLauncherActivity. Title and subtitle come from the fragment arguments written by
 * withTitles, which the slider home screen reuses.
 */
package pl.wm.coreguide.modules.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import pl.wm.coreguide.activities.MenuLauncherActivity;
import pl.wm.coreguide.fragments.DrawerBaseFragment;
import pl.wm.coreguide.interfaces.MainFragment;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.utils.CoreUtils;
import pl.wm.database.menus;
import pl.wm.mobilneapi.data.MObjects;

/**
 * The plain home screen: the top-level menus as rows; a tapped row runs its menu's action.
 */
public class HomeFragment extends DrawerBaseFragment implements MainFragment {
    public static final String TITLE = "HomeFragment.TITLE";
    public static final String SUBTITLE = "HomeFragment.SUBTITLE";

    /**
     * Set in onCreateView, and it must exist before onDatabaseUpdated runs.
     */
    private LinearLayout mRows;

    public static HomeFragment newInstance(String title, String subtitle) {
        return withTitles(new HomeFragment(), title, subtitle);
    }

    /**
     * Generic, so each caller's factory gets its own fragment type back. Both strings go under
     * this class's keys, which is why other fragments read HomeFragment.TITLE and SUBTITLE.
     */
    protected static <T extends DrawerBaseFragment> T withTitles(T fragment, String title, String subtitle) {
        Bundle args = new Bundle(2);
        args.putString(TITLE, title);
        args.putString(SUBTITLE, subtitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView view = new ScrollView(getContext());
        mRows = CoreUtils.column(view);
        onDatabaseUpdated();
        return view;
    }

    @Override
    public void onDatabaseUpdated() {
        // Old rows are cleared first, so a refresh does not duplicate menus.
        mRows.removeAllViews();
        // The 12 dp padding is converted to pixels once per refresh and applied on all four sides
        // of every row.
        int padding = (int) CoreUtils.dpToPx(getContext(), 12);
        for (final menus menu : MObjects.getDrawerMenus(false)) {
            // Separators get no row and no click action.
            if (menu.isSeparator()) {
                continue;
            }
            TextView row = CoreUtils.addText(mRows, menu.getName(), 18);
            row.setPadding(padding, padding, padding, padding);
            // The click casts the host activity, so this fragment expects to live inside a
            // MenuLauncherActivity.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MenuLauncherActivity) getActivity()).runMethodFromMenu(menu);
                }
            });
        }
    }

    @Override
    public String getTitle() {
        return getArguments().getString(TITLE);
    }

    @Override
    public String getSubtitle() {
        return getArguments().getString(SUBTITLE);
    }

    @Override
    public DrawerManager.ToolbarMode getToolbarMode() {
        return DrawerManager.ToolbarMode.BURGER;
    }
}

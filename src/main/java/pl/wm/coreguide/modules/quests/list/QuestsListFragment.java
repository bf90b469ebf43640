/*
 * Lists quests and their points as a scrolling column of text. Each quest name appears in larger
 * type, followed by its points, with a check mark before completed points and a bullet before the
 * rest. The TEST argument is passed to the quest query. Title and subtitle come from the
 * arguments.
 */
package pl.wm.coreguide.modules.quests.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import pl.wm.coreguide.R;
import pl.wm.coreguide.fragments.DrawerBaseFragment;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.utils.CoreUtils;
import pl.wm.database.quests;
import pl.wm.database.quests_points;
import pl.wm.mobilneapi.data.MObjects;

/**
 * The quests with their points, each point marked once completed. The test list also shows the
 * quests that are only tests.
 */
public class QuestsListFragment extends DrawerBaseFragment {
    public static final String TITLE = "QuestsListFragment.TITLE";
    public static final String SUBTITLE = "QuestsListFragment.SUBTITLE";
    public static final String TEST = "QuestsListFragment.TEST";

    public static QuestsListFragment newInstance(String title, String subtitle, boolean test) {
        QuestsListFragment fragment = new QuestsListFragment();
        Bundle args = new Bundle(3);
        args.putString(TITLE, title);
        args.putString(SUBTITLE, subtitle);
        args.putBoolean(TEST, test);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView view = new ScrollView(getContext());
        LinearLayout column = CoreUtils.column(view);
        // Built once, when the view is created. Nothing here refreshes it, so a change in
        // completion appears only after the view is recreated.
        for (quests quest : MObjects.getAllQuests(getArguments().getBoolean(TEST))) {
            // Quest names use size 20 and points use size 16, so each quest reads as a heading
            // over its points.
            CoreUtils.addText(column, quest.getName(), 20);
            for (quests_points point : quest.getPointsList()) {
                // A completed point named Tower shows as a check mark followed by Tower, and an
                // open one as a bullet followed by Tower.
                CoreUtils.addText(column, (point.isCompleted() ? "\u2713 " : "\u2022 ") + point.getName(), 16);
            }
        }
        return view;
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
        return DrawerManager.ToolbarMode.ARROW;
    }
}

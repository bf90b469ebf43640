/*
 * Shows one quest point, looked up by id in the local database. newInstance stores only the id in
 * the arguments. Each time the view is built, onCreateView loads the point and its quest through
 * the DAO session and adds a heading, the point's name, and a line with the quest's name and the
 * distance.
 */
package pl.wm.coreguide.modules.user.results;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import pl.wm.coreguide.R;
import pl.wm.coreguide.utils.CoreUtils;
import pl.wm.database.quests_points;
import pl.wm.mobilneapi.MobileApi;
import pl.wm.mobilneapi.ui.controllers.fragments.ContextFragment;

/**
 * The quest point suggested to the user next: its name, its quest and how far it is.
 */
public class SuggestedQuestPointSubfragment extends ContextFragment {
    public static final String POINT_ID = "SuggestedQuestPointSubfragment.POINT_ID";

    static SuggestedQuestPointSubfragment newInstance(long pointId) {
        SuggestedQuestPointSubfragment fragment = new SuggestedQuestPointSubfragment();
        Bundle args = new Bundle(1);
        args.putLong(POINT_ID, pointId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView view = new ScrollView(getContext());
        LinearLayout column = CoreUtils.column(view);
        // The id must exist in the local database, and so must the point's quest id, because the
        // lines below read from the loaded rows directly.
        quests_points point = MobileApi.getDaoSession().getQuests_pointsDao().load(getArguments().getLong(POINT_ID));
        CoreUtils.addText(column, getString(R.string.results_suggested), 14);
        CoreUtils.addText(column, point.getName(), 18);
        // Two spaces separate the quest name from the distance; getReadableDistance gives an empty
        // string for a negative distance, which leaves just the name and the spaces.
        CoreUtils.addText(column, MobileApi.getDaoSession().getQuestsDao().load(point.getQuest_id()).getName() + "  "
                + CoreUtils.getReadableDistance(point.getDistance()), 14);
        return view;
    }
}

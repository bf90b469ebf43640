/*
 * Shows a scrollable list of standings under a heading. newInstance turns the given standings into
 * a JSON array in the fragment arguments, and onCreateView parses that array back and adds one
 * text line per standing. The arguments are the only state, so rebuilding the view always shows
 * the same list.
 */
package pl.wm.coreguide.modules.user.results;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;

import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.utils.CoreUtils;
import pl.wm.mobilneapi.network.callbacks.wrapers.MQuestsSummary;
import pl.wm.mobilneapi.ui.controllers.fragments.ContextFragment;

/**
 * The standings of the quests' players.
 */
public class LeaderboardSubfragment extends ContextFragment {
    public static final String STANDINGS = "LeaderboardSubfragment.STANDINGS";

    static LeaderboardSubfragment newInstance(List<MQuestsSummary.Standing> standings) {
        LeaderboardSubfragment fragment = new LeaderboardSubfragment();
        Bundle args = new Bundle(1);
        // standings must not be null; toArray gives Gson a plain array, so onCreateView can read
        // it back as Standing[] without a type token.
        args.putString(STANDINGS, new Gson().toJson(standings.toArray()));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView view = new ScrollView(getContext());
        LinearLayout column = CoreUtils.column(view);
        CoreUtils.addText(column, getString(R.string.results_leaderboard), 14);
        // Each standing becomes one 16 sp line, in the stored order, with its position, name and
        // points filled into the format string.
        for (MQuestsSummary.Standing standing : new Gson().fromJson(getArguments().getString(STANDINGS), MQuestsSummary.Standing[].class)) {
            CoreUtils.addText(column, getString(R.string.results_standing, standing.position, standing.name, standing.points), 16);
        }
        return view;
    }
}

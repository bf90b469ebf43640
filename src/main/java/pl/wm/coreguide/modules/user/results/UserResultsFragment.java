/*
 * Shows the user's quest results as a vertical stack of child fragments. When the view is created
 * it shows a progress overlay, removes any earlier child fragments and requests the quests
 * summary. On success it adds, in this order, stats, badges, a suggested point if one exists and a
 * leaderboard if there are standings, with separator lines inflated between them. On error it adds
 * only stats with no data and the suggested point. The order holds because addFragment runs each
 * transaction at once, so each fragment's view lands after the separator inflated just before it.
 */
package pl.wm.coreguide.modules.user.results;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.fragments.DrawerBaseFragment;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.database.quests;
import pl.wm.database.quests_points;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.mobilneapi.data.managers.ProximityManager;
import pl.wm.mobilneapi.network.MConnection;
import pl.wm.mobilneapi.network.callbacks.MBaseCallback;
import pl.wm.mobilneapi.network.callbacks.wrapers.MQuestsSummary;

public class UserResultsFragment extends DrawerBaseFragment {

    public static final String TAG = "UserResultsFragment";

    public static final String TITLE = "UserResultsFragment.TITLE";
    public static final String SUBTITLE = "UserResultsFragment.SUBTITLE";

    // views


    public RelativeLayout mProgressLayout;
    /**
     * The layout_root container, which receives both the separator views and the child fragments'
     * views in the order they are added.
     */
    private LinearLayout mRootLayout;

    // params

    private String mTitle;
    private String mSubtitle;

    // ========= NEW INSTANCE METHODS

    public static UserResultsFragment newInstance(String title, String subtitle) {
        UserResultsFragment result = new UserResultsFragment();

        Bundle args = new Bundle(2);
        args.putString(TITLE, title);
        args.putString(SUBTITLE, subtitle);

        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        // Without arguments, the title and subtitle stay null and the toolbar gets null from both
        // getters.
        if (getArguments() != null) {

            mTitle = getArguments().getString(TITLE, null);
            mSubtitle = getArguments().getString(SUBTITLE, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wm_user_results, container, false);

        bind(view);

        setupViews();

        return view;
    }

    // ========= BIND, SETUP VIEWS METHODS

    private void bind(View view) {

        mRootLayout = (LinearLayout)view.findViewById(R.id.layout_root);
        mProgressLayout = (RelativeLayout)view.findViewById(R.id.progressLayout);
    }

    private void setupViews() {

        // This runs from onCreateView, so the summary is requested again every time the view is
        // recreated.
        requestSummary();
    }

    // ========= RESTFUL METHODS

    public void requestSummary() {

        mProgressLayout.setVisibility(View.VISIBLE);

        // Sections kept from an earlier view, on a return or after a restart, are dropped, so the
        // summary below builds the only set.
        FragmentManager fm = getChildFragmentManager();
        for (Fragment child : fm.getFragments()) {
            fm.beginTransaction().remove(child).commit();
        }

        MConnection.get().getQuestsSummary(new MBaseCallback<MQuestsSummary>() {
            @Override
            protected void onMSuccess(MQuestsSummary summary) {

                // The callback can arrive after the fragment has been detached; the isAdded check
                // keeps getContext and the child fragment manager from being used then.
                if (isAdded()) {

                    LayoutInflater inflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    addUserInfoFragment(summary.stats);

                    addSeparatorLine(inflater);

                    addUserBadgesFragment(summary.stats.badgesList);

                    // The suggested point comes from local quest data, not from the summary, which
                    // is why it is also offered in the error branch.
                    quests_points point = getSuggestedQuestPoint();

                    if (point != null) {

                        addSeparatorLine(inflater);
                        addSuggestedPointFragment(point);
                    }

                    // An empty standings list adds neither the leaderboard nor its separator.
                    if(!summary.standingsList.isEmpty()) {

                        addSeparatorLine(inflater);
                        addHighScoresFragment(summary.standingsList);
                    }

                    // The progress overlay is hidden only after every section has been added.
                    mProgressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMError(String message) {

                if (isAdded()) {

                    LayoutInflater inflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // With null stats the stats section is built without summary data, and no
                    // badge or leaderboard section follows.
                    addUserInfoFragment(null);

                    quests_points point = getSuggestedQuestPoint();

                    if(point != null) {

                        addSeparatorLine(inflater);
                        addSuggestedPointFragment(point);
                    }

                    mProgressLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    // ========= VIEW METHODS

    public void addSeparatorLine(LayoutInflater inflater) {

        // With attachToRoot true, the separator is appended directly as the last child of
        // mRootLayout.
        inflater.inflate(R.layout.view_user_results_separator, mRootLayout, true);
    }

    public void addUserInfoFragment(MQuestsSummary.Stats stats) {

        addFragment(UserStatsSubfragment.newInstance(stats));
    }

    public void addUserBadgesFragment(List<MQuestsSummary.Stats.Badge> badgesList) {

        addFragment(UserBadgesSubfragment.newInstance(badgesList));
    }

    public void addSuggestedPointFragment(quests_points point) {

        addFragment(SuggestedQuestPointSubfragment.newInstance(point.getId()));
    }

    public void addHighScoresFragment(List<MQuestsSummary.Standing> standingsList) {

        addFragment(LeaderboardSubfragment.newInstance(standingsList));
    }

    public void addFragment(Fragment fragment) {

        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().add(R.id.layout_root, fragment).commit();
        // Running the pending add right away appends the fragment's view now; otherwise the
        // commits would run later and the separators inflated in the meantime would bunch up above
        // all the fragment views.
        fm.executePendingTransactions();
    }

     /**
      * Collects the points of all priority quests, sorts them by distance from the current best
      * location and returns the nearest uncompleted one. For example, with P1 at 200 m (completed)
      * and P2 at 500 m (not completed) it returns P2; if both are completed it returns P1. It
      * returns null when the quests have no points.
      */
     protected quests_points getSuggestedQuestPoint() {

        List<quests> questsList = MObjects.getAllPriorityQuests();
        List<quests_points> pointsList = new ArrayList<>();

        for (quests questElement : questsList) {

            pointsList.addAll(questElement.getPointsList());
        }

        if (!pointsList.isEmpty()) {

            LatLng location = ProximityManager.getCurentBestLocation();

            pointsList = quests_points.sortByDistance(pointsList, location);

            // nearest uncompleted point, or the nearest one if all are completed
            for(quests_points point : pointsList) {

                if(!point.isCompleted()) {

                    return point;
                }
            }

            return pointsList.get(0);
        }

        return null;
    }

    // ========= INHERITED METHODS

    @Override
    public DrawerManager.ToolbarMode getToolbarMode() {
        return DrawerManager.ToolbarMode.X;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSubtitle() {
        return mSubtitle;
    }
}

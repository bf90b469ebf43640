/*
 * Covers the user results screen, the quest lists and the choice of marker drawables. results
 * attaches the results screen and sections waits for its progress layout to hide, then maps each
 * child of the root layout to the class of the child fragment that owns that view, or to
 * View.class for a plain view. Tests compare these ordered lists with and without a running
 * server; only the first test starts one, which tearDown stops. The marker test reads and writes
 * the local databases directly.
 */
package pl.wm.coreguide.modules;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import apistandin.ApiServer;
import pl.wm.TestSupport;
import pl.wm.coreguide.modules.quests.list.QuestsListFragment;
import pl.wm.coreguide.modules.user.results.LeaderboardSubfragment;
import pl.wm.coreguide.modules.user.results.SuggestedQuestPointSubfragment;
import pl.wm.coreguide.modules.user.results.UserBadgesSubfragment;
import pl.wm.coreguide.modules.user.results.UserResultsFragment;
import pl.wm.coreguide.modules.user.results.UserStatsSubfragment;
import pl.wm.coreguide.utils.MarkerUtils;
import pl.wm.database.quests_points;
import pl.wm.localdatabase.quests_answers;
import pl.wm.mobilneapi.MobileApi;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.mobilneapi.network.MConnection;
import pl.wm.mobilneapi.network.callbacks.MBaseCallback;
import pl.wm.mobilneapi.network.callbacks.wrapers.MQuestsPoints;
import pl.wm.mobilneapi.network.callbacks.wrapers.MQuestsResponse;
import pl.wm.parkgoraswanny.PAActivity;
import pl.wm.parkgoraswanny.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultsAndQuestsTest {
    private PAActivity activity;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetConnection(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(PAActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Opens a new results screen and returns its section layout.
     */
    private List<Class<?>> results() throws Exception {
        activity.attachFragment(UserResultsFragment.newInstance("Wyniki", null), UserResultsFragment.TAG, true);
        return sections();
    }

    /**
     * Idles first so the results screen is in place before the wait starts.
     */
    private List<Class<?>> sections() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        final UserResultsFragment results = (UserResultsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The progress layout is read as a field; GONE means loading has finished and the
                // sections are built.
                return results.mProgressLayout.getVisibility() == View.GONE;
            }
        });
        ViewGroup root = (ViewGroup) results.getView().findViewById(R.id.layout_root);
        Class<?>[] kinds = new Class<?>[root.getChildCount()];
        // Each slot defaults to View.class and is overwritten only when some child fragment's root
        // view is that exact child.
        for (int i = 0; i < kinds.length; i++) {
            kinds[i] = View.class;
            for (Fragment child : results.getChildFragmentManager().getFragments()) {
                if (child.getView() == root.getChildAt(i)) {
                    kinds[i] = child.getClass();
                }
            }
        }
        return Arrays.asList(kinds);
    }

    @Test
    public void resultsAreBuiltInOrderFromTheSummaryWithLockedBadgesGrey() throws Exception {
        server = TestSupport.startServer(TestSupport.ASSET_DATABASE, 1);
        // Posts a score of 5 for point 1 and badge 2, so the summary built afterwards reflects
        // them.
        MQuestsPoints posted = new MQuestsPoints();
        posted.points = Collections.singletonList(new MQuestsPoints.Point());
        posted.points.get(0).point_id = 1;
        posted.points.get(0).score = 5;
        posted.badges = Collections.singletonList(2L);
        // A one-element array lets the anonymous callback set a flag that the polling callable can
        // read.
        final boolean[] sent = new boolean[1];
        MConnection.get().postQuestInfo(posted, new MBaseCallback<MQuestsResponse>() {
            @Override
            protected void onMSuccess(MQuestsResponse response) {
                sent[0] = true;
            }
        });
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent[0];
            }
        });

        // With a summary, stats, badges, the suggested point and the leaderboard appear in that
        // order, each pair split by a plain view.
        assertEquals(Arrays.<Class<?>>asList(UserStatsSubfragment.class, View.class, UserBadgesSubfragment.class, View.class,
                SuggestedQuestPointSubfragment.class, View.class, LeaderboardSubfragment.class), results());
        View content = activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        // The stats text reflects the posted score of 5, one completed point and first place.
        assertNotNull(TestSupport.findText(content, "Punkty: 5\nUkończone punkty: 1\nMiejsce w rankingu: 1"));
        assertNotNull(TestSupport.findText(content, "1. Gość – 5 pkt"));
        ImageView explorer = (ImageView) ((View) TestSupport.findText(content, "Odkrywca").getParent()).findViewById(R.id.image);
        ImageView expert = (ImageView) ((View) TestSupport.findText(content, "Znawca").getParent()).findViewById(R.id.image);
        // The "Odkrywca" badge image carries a colour filter and "Znawca" none, which is how a
        // locked badge is greyed.
        assertNotNull(explorer.getColorFilter());
        assertNull(expert.getColorFilter());
    }

    @Test
    public void withoutTheServerTheResultsShowNoStatsAndTheSuggestedPoint() throws Exception {
        // Without a server only the stats and the suggested point are built, split by one plain
        // view.
        assertEquals(Arrays.<Class<?>>asList(UserStatsSubfragment.class, View.class, SuggestedQuestPointSubfragment.class), results());
        activity.attachFragment(QuestsListFragment.newInstance("Zadania", null, false), "QuestsListFragment", true);
        shadowOf(Looper.getMainLooper()).idle();
        // No idle follows the back press because sections idles before reading the rebuilt screen.
        activity.onBackPressed();
        assertEquals(Arrays.<Class<?>>asList(UserStatsSubfragment.class, View.class, SuggestedQuestPointSubfragment.class), sections());
        View content = activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        // The stats show the no-results text and the suggested point is shown by name.
        assertNotNull(TestSupport.findText(content, "Brak wyników"));
        assertNotNull(TestSupport.findText(content, "Przy niedźwiedziach"));
    }

    @Test
    public void theQuestsListShowsTheQuestsAndTheTestListAlsoTheTests() {
        // The eleventh drawer entry opens the quest list, which must leave out the test quest.
        activity.runMethodFromMenu(MObjects.getDrawerMenus(true).get(10));
        shadowOf(Looper.getMainLooper()).idle();
        View list = activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        assertNotNull(TestSupport.findText(list, "Tropem zwierząt"));
        assertNull(TestSupport.findText(list, "Quiz testowy"));

        // The header action opens a separate list titled "TEST" that includes the test quest's
        // point.
        activity.showHeaderQuestTest();
        shadowOf(Looper.getMainLooper()).idle();
        QuestsListFragment test = (QuestsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals("TEST", test.getTitle());
        assertNotNull(TestSupport.findText(test.getView(), "• Punkt testowy"));
    }

    @Test
    public void markersFollowTheirCategoryTrailColourAndQuestAnswers() {
        // Object markers follow the category, the last argument picks the big variant, and a null
        // category gets the default marker.
        assertEquals(R.drawable.marker_1, MarkerUtils.Objects.getDrawable(activity, MObjects.getObject(2).getObjects_category(), false));
        assertEquals(R.drawable.marker_big_3, MarkerUtils.Objects.getDrawable(activity, MObjects.getObject(3).getObjects_category(), true));
        assertEquals(R.drawable.marker_00, MarkerUtils.Objects.getDrawable(activity, null, false));

        // Colour names match regardless of case; the expected results show an unknown name giving
        // red and the last argument changing the drawable for blue.
        assertEquals(R.drawable.marker_trail_green, MarkerUtils.TrailsPoints.getDrawableColorName("Green", false));
        assertEquals(R.drawable.marker_trail_red, MarkerUtils.TrailsPoints.getDrawableColorName("purple", false));
        assertEquals(R.drawable.marker_trail_yellow, MarkerUtils.TrailsPoints.getDrawableColorName("blue", true));

        quests_points bears = MobileApi.getDaoSession().getQuests_pointsDao().load(1L);
        quests_points eagles = MobileApi.getDaoSession().getQuests_pointsDao().load(2L);
        // Before any answers point 1 draws active or inactive by the flag passed in.
        assertEquals(R.drawable.quest_marker_active, MarkerUtils.Quests.getDrawable(bears, true));
        // Inserting answers for points 1 and 2 turns their markers to correct and wrong, and marks
        // point 1 completed.
        MobileApi.getUserSession().getQuests_answersDao().insert(new quests_answers(null, 1L, 1, 1));
        assertEquals(R.drawable.quest_marker_inactive, MarkerUtils.Quests.getDrawable(bears, false));
        MobileApi.getUserSession().getQuests_answersDao().insert(new quests_answers(null, 1L, 2, 0));
        MobileApi.getUserSession().getQuests_answersDao().insert(new quests_answers(null, 2L, 1, 0));
        assertEquals(R.drawable.quest_marker_correct, MarkerUtils.Quests.getDrawable(bears, true));
        assertEquals(R.drawable.quest_marker_wrong, MarkerUtils.Quests.getDrawable(eagles, true));
        assertTrue(bears.isCompleted());
    }
}

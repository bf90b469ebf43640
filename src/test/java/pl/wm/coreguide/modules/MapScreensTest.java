/*
 * Drives the main activity through the trail map, the trail audio player and the weather map under
 * Robolectric, idling the main looper after each action so posted fragment transactions and
 * callbacks run before anything is checked. Each test resets the connection and builds a fresh
 * activity; a test that needs network answers starts an ApiServer, which tearDown stops. The map
 * helper reads the GoogleMap held by a map fragment through reflection, so tests can read markers,
 * camera and shapes and tap markers directly.
 */
package pl.wm.coreguide.modules;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import apistandin.ApiServer;
import pl.wm.TestSupport;
import pl.wm.coreguide.modules.objects.ObjectsMainFragment;
import pl.wm.coreguide.modules.trails.map.TrailPointsMapFragment;
import pl.wm.coreguide.modules.trails.map.TrailPointsMapPagerFragment;
import pl.wm.coreguide.modules.weather.list.WeatherListFragment;
import pl.wm.coreguide.modules.weather.map.WeatherDownloadable;
import pl.wm.coreguide.modules.weather.map.WeatherMapFragment;
import pl.wm.coreguide.modules.weather.map.WeatherMarkerUtils;
import pl.wm.coreguide.utils.MarkerUtils;
import pl.wm.coreguide.utils.audio.AudioHelper;
import pl.wm.database.geo_community;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.parkgoraswanny.PAActivity;
import pl.wm.parkgoraswanny.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreensTest {
    private PAActivity activity;
    /**
     * Stays null unless a test starts a server, which is why tearDown checks it before stopping.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The reset runs before the activity is built, so the activity's setup already sees the
        // reset connection state.
        TestSupport.resetConnection(org.robolectric.RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(PAActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Returns whatever fragment sits in the main content container; callers cast it, so an
     * unexpected screen fails with a ClassCastException rather than a vague assertion.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Idles first so pending map setup has run before the private mMap field is read. The field is
     * looked up on CoreMapFragment itself, so it is found for any subclass instance passed in; a
     * fragment of another type makes Field.get throw.
     */
    private static GoogleMap map(Fragment fragment) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Field map = pl.wm.coreguide.fragments.CoreMapFragment.class.getDeclaredField("mMap");
        map.setAccessible(true);
        return (GoogleMap) map.get(fragment);
    }

    @Test
    public void theTrailShowsItsPointsInOrderAndMarkerAndPageSelectEachOther() throws Exception {
        // The asserts below expect the second of three points to be preselected, centred and shown
        // on pager page 1.
        activity.onShowTrail("Ścieżka", 1, 2);
        shadowOf(Looper.getMainLooper()).idle();
        TrailPointsMapPagerFragment trail = (TrailPointsMapPagerFragment) shown();
        // The map is a child fragment of the pager screen, not of the activity, so it is looked up
        // through the child fragment manager.
        TrailPointsMapFragment mapFragment = (TrailPointsMapFragment) trail.getChildFragmentManager().findFragmentById(R.id.trail_map);
        GoogleMap map = map(mapFragment);
        ViewPager pager = (ViewPager) trail.getView().findViewById(R.id.pager);

        List<Marker> markers = map.getMarkers();
        // The first marker carries the label "A" and the others their numbers; only the selected
        // marker's icon is built with the last argument true, and bitmaps are compared by content
        // with sameAs.
        assertEquals(3, markers.size());
        assertEquals(MObjects.getTrailPoint(2).getPosition(), markers.get(1).getPosition());
        assertTrue(markers.get(0).getIcon().getBitmap().sameAs(MarkerUtils.TrailsPoints.getBitmap(activity, "A", "green", false)));
        assertTrue(markers.get(1).getIcon().getBitmap().sameAs(MarkerUtils.TrailsPoints.getBitmap(activity, "2", "green", true)));
        assertTrue(markers.get(2).getIcon().getBitmap().sameAs(MarkerUtils.TrailsPoints.getBitmap(activity, "3", "green", false)));
        assertEquals(markers.get(1).getPosition(), map.getCameraPosition().target);
        assertEquals(1, pager.getCurrentItem());
        // Polygons and polylines are counted together, so the check holds whichever kind makes up
        // the two shapes.
        assertEquals(2, map.getPolygons().size() + map.getPolylines().size());

        // Tapping the third marker must move the pager to page 2 and switch that marker to the
        // selected icon.
        map.tapMarker(markers.get(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(markers.get(2).getIcon().getBitmap().sameAs(MarkerUtils.TrailsPoints.getBitmap(activity, "3", "green", true)));

        // The map-change item toggles the type, so two presses go from normal to satellite and
        // back to normal.
        activity.getToolbar().getMenu().performIdentifierAction(TrailPointsMapFragment.MENU_ITEM_MAP_CHANGE, 0);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        activity.getToolbar().getMenu().performIdentifierAction(TrailPointsMapFragment.MENU_ITEM_MAP_CHANGE, 0);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        // The first page's object row opens the object screen; pressing back must return to the
        // trail with its child fragments in place.
        pager.getChildAt(0).findViewById(R.id.linearObject).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof ObjectsMainFragment);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, trail.getChildFragmentManager().getFragments().size());
        // The pager and the map are fetched again instead of reusing the earlier references, and a
        // marker tap must still drive the pager back to page 0.
        pager = (ViewPager) trail.getView().findViewById(R.id.pager);
        assertEquals(3, pager.getChildCount());
        map = map(mapFragment);
        map.tapMarker(map.getMarkers().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * True while the keep-screen-on bit is set in the window flags; the audio tests use it to see
     * whether playback holds the screen awake.
     */
    private boolean keepsScreenOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void trailAudioPausesWhenThePointIsLeftAndLetsTheScreenSleepAtItsEnd() {
        // Registers the track with the shadow player, 3000 ms long with no preparation delay; the
        // 5 second idle below outlasts it, so playback reaches its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://park.example/audio/mostek.mp3"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        activity.onShowTrail("Ścieżka", 1, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) shown().getView().findViewById(R.id.pager);
        // Falls back to the first page, then picks the page whose name reads "Mostek"; if no page
        // matches, the first page is used.
        View bridge = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("Mostek".equals(((TextView) pager.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                bridge = pager.getChildAt(i);
            }
        }

        bridge.findViewById(R.id.audioButtonLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioHelper.getInstance().isPlaying() && keepsScreenOn());
        // Clicking the point's location row must stop playback and clear the keep-screen-on flag
        // together.
        bridge.findViewById(R.id.linearLatLng).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioHelper.getInstance().isPlaying() || keepsScreenOn());

        bridge.findViewById(R.id.audioButtonLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keepsScreenOn());
        // Five seconds of simulated time pass the 3 second track's end, so completion must clear
        // the flag and reset the button to the play icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(keepsScreenOn());
        assertEquals(activity.getString(R.string.icon_play), ((TextView) bridge.findViewById(R.id.playButton)).getText().toString());
    }

    @Test
    public void weatherMarkersShowEachCommunitysWeatherAndAFailedDownloadStillCountsDown() throws Exception {
        // The download is run directly before any server exists, so it fails; the latch must still
        // reach zero, which the poll below waits for.
        final CountDownLatch failed = new CountDownLatch(1);
        new WeatherDownloadable(failed, MObjects.getAllCommunities().get(0)).run();
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed.getCount() == 0;
            }
        });

        server = TestSupport.startServer(TestSupport.ASSET_DATABASE, 1);
        activity.attachFragment(WeatherMapFragment.newInstance("Pogoda", null), WeatherMapFragment.TAG, true);
        shadowOf(Looper.getMainLooper()).idle();
        final GoogleMap map = map(shown());
        // The weather map draws three polygons once the fragment is idle.
        assertEquals(3, map.getPolygons().size());
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Marker> markers = map.getMarkers();
                // Communities are read by marker index, so markers must come in the same order as
                // getAllCommunities; any marker lacking weather or with a different icon keeps the
                // poll waiting.
                for (int i = 0; i < markers.size(); i++) {
                    geo_community community = MObjects.getAllCommunities().get(i);
                    if (WeatherMarkerUtils.getWeather(community.getId()) == null || !markers.get(i).getIcon().getBitmap()
                            .sameAs(WeatherMarkerUtils.getMarkerIcon(activity, community).getBitmap())) {
                        return false;
                    }
                }
                // An empty marker list passes the loop, so the size check is what requires both
                // markers to be there.
                return markers.size() == 2;
            }
        });

        // Tapping the second marker opens the weather list titled with that community's name.
        map.tapMarker(map.getMarkers().get(1));
        shadowOf(Looper.getMainLooper()).idle();
        final WeatherListFragment list = (WeatherListFragment) shown();
        assertEquals("Gmina Leśna", list.getTitle());
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the first child of the list's root view holds three rows.
                return ((android.view.ViewGroup) ((android.view.ViewGroup) list.getView()).getChildAt(0)).getChildCount() == 3;
            }
        });
    }
}

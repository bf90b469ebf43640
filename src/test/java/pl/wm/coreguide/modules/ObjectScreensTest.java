/*
 * Exercises the object list and object detail screens under Robolectric: list rows, which detail
 * rows show for each object, the gallery strip, contact and share intents, the audio player and
 * video cueing. details attaches an object screen for one id and returns the view of its child
 * fragment in the panel container; startedBy clicks a view and returns the intent it started.
 * Every action is followed by a main looper idle so fragment transactions and posted callbacks
 * finish before assertions.
 */
package pl.wm.coreguide.modules;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import pl.wm.TestSupport;
import pl.wm.coreguide.modules.gallery.GalleryActivity;
import pl.wm.coreguide.modules.objects.ObjectsMainFragment;
import pl.wm.coreguide.modules.objects.details.ObjectDetailsBaseFragment;
import pl.wm.coreguide.modules.video.VideoFragement;
import pl.wm.database.objects;
import pl.wm.mobilneapi.MobileApi;
import pl.wm.parkgoraswanny.PAActivity;
import pl.wm.parkgoraswanny.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObjectScreensTest {
    private PAActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(PAActivity.class).setup().get();
        // Idling after setup lets work posted during activity creation finish before each test
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Each call attaches a new object screen, so a view returned by an earlier call belongs to a
     * screen that has since been replaced.
     */
    private View details(long objectId) {
        activity.attachFragment(ObjectsMainFragment.newObjectInstance("Obiekty", null, objectId, false), "o", true);
        shadowOf(Looper.getMainLooper()).idle();
        return shown().getChildFragmentManager().findFragmentById(R.id.panel).getView();
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so each call sees only what this click
     * started, and null when the click started nothing.
     */
    private Intent startedBy(View view, int id) {
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theListShowsEachObjectAndOpensItsDetails() {
        // The third drawer entry opens the object list.
        activity.runMethodFromMenu(pl.wm.mobilneapi.data.MObjects.getDrawerMenus(true).get(2));
        shadowOf(Looper.getMainLooper()).idle();
        View list = shown().getView();
        TextView eagle = TestSupport.findText(list, "Woliera bielików");
        assertTrue(TestSupport.findText(list, "Wybieg niedźwiedzi") != null);
        // The zone text lives in the same row as the name, so it is found through the name's
        // parent, which is also the clickable row.
        assertEquals("Strefa B", ((TextView) ((View) eagle.getParent()).findViewById(R.id.restaurantCity)).getText().toString());

        ((View) eagle.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the eagle row must select object 2 in the object screen.
        assertEquals(2, ((ObjectsMainFragment) shown()).getObjectId());
        assertEquals("Woliera bielików", ((TextView) details(2).findViewById(R.id.restaurantName)).getText().toString());
    }

    @Test
    public void detailsShowTheRowsTheObjectHasAndTheGalleryStrip() {
        View bear = details(1);
        // Object 1 has all five contact and media rows visible, while object 2 below has all of
        // them gone.
        for (int row : new int[]{R.id.linearEmail, R.id.linearPhone, R.id.linearBrowser, R.id.linearMovie, R.id.linearAudio}) {
            assertEquals(View.VISIBLE, bear.findViewById(row).getVisibility());
        }
        assertEquals("2+", ((TextView) bear.findViewById(R.id.textview_gallery_more)).getText().toString());
        assertEquals("Zwierzęta", ((TextView) bear.findViewById(R.id.restaurantHeader)).getText().toString());
        ShareLinkContent share = (ShareLinkContent) ((ShareButton) bear.findViewById(R.id.button_share)).getShareContent();
        // The share link ends with the object's id.
        assertEquals("https://mobile.example/pgs/o/1/", share.getContentUrl().toString());

        // Clicking the third gallery square opens the gallery at index 3 with all seven image URLs
        // of the object.
        Intent gallery = startedBy(bear, R.id.square_gallery_2);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(3, gallery.getIntExtra(GalleryActivity.INDEX, -1));
        assertEquals(7, gallery.getStringArrayListExtra(GalleryActivity.URLS).size());

        View eagle = details(2);
        for (int row : new int[]{R.id.linearEmail, R.id.linearPhone, R.id.linearBrowser, R.id.linearMovie, R.id.linearAudio}) {
            assertEquals(View.GONE, eagle.findViewById(row).getVisibility());
        }
        assertEquals(View.VISIBLE, eagle.findViewById(R.id.layout_gallery).getVisibility());
        // With few enough pictures the strip shows but its "more" counter is hidden.
        assertEquals(View.GONE, eagle.findViewById(R.id.textview_gallery_more).getVisibility());
    }

    @Test
    public void contactRowsSendTheirIntentsAndTheEmailShareAttachesTheCachedPicture() throws Exception {
        final View restaurant = details(3);
        // Phone, email and street view rows each start an intent carrying the matching data URI.
        assertEquals("tel:+48897654321", startedBy(restaurant, R.id.linearPhone).getData().toString());
        assertEquals("mailto:restauracja@park.example", startedBy(restaurant, R.id.linearEmail).getData().toString());
        assertEquals("google.streetview:panoid=CAoSLEFGMVFpcE1", startedBy(restaurant, R.id.linearStreetView).getData().toString());

        // The share row attaches the picture from the image loader's disk cache, so the test waits
        // until that cached file exists before sharing.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                File cached = ImageLoader.getInstance().getDiskCache().get(
                        pl.wm.mobilneapi.data.MObjects.getObject(3).getImageUrl());
                return cached != null && cached.exists();
            }
        });
        // The share click starts a chooser, whose EXTRA_INTENT holds the real share intent.
        Intent share = startedBy(restaurant, R.id.linearShare).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is served by the app's file provider under the object's name, and read
        // returning 0 or more proves the stream has at least one byte.
        assertEquals("pl.wm.parkgoraswanny.provider", picture.getAuthority());
        assertTrue(picture.getPath().endsWith("/Restauracja Pod Lipą.jpg"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://mobile.example/pgs/o/3/"));
        assertTrue(activity.getContentResolver().openInputStream(picture).read() >= 0);

        // Object 2 is given an address but no coordinates; its address and street view rows must
        // then start no activity.
        objects eagle = MobileApi.getDaoSession().getObjectsDao().load(2L);
        eagle.setAddress("Aleja Bielików");
        eagle.setLat(null);
        eagle.setLng(null);
        MobileApi.getDaoSession().getObjectsDao().update(eagle);
        View noPosition = details(2);
        assertNull(startedBy(noPosition, R.id.linearAddress));
        assertNull(startedBy(noPosition, R.id.linearStreetView));
    }

    @Test
    public void theAudioPlayerTogglesAndShowsItsTimer() {
        // The track lasts 185000 ms, which the timer formats as 03:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://park.example/audio/niedzwiedzie.mp3"),
                new ShadowMediaPlayer.MediaInfo(185000, 0));
        View bear = details(1);
        TextView play = (TextView) bear.findViewById(R.id.playButton);

        bear.findViewById(R.id.audioButtonLayout).performClick();
        // Two simulated seconds let playback start and the timer update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.icon_pause), play.getText().toString());
        assertTrue(((TextView) bear.findViewById(R.id.timer)).getText().toString().endsWith(" / 03:05"));

        // Pressing the play button again pauses and brings back the play icon.
        play.performClick();
        assertEquals(activity.getString(R.string.icon_play), play.getText().toString());

        play.performClick();
        // 190 seconds outlast the 185 second track, so completion resets the icon and clears the
        // keep-screen-on flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(190));
        assertEquals(activity.getString(R.string.icon_play), play.getText().toString());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The track may end after its screen is gone.
        play.performClick();
        activity.onBackPressed();
        // Nothing is asserted here; the test fails only if the completion after leaving the screen
        // throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(190));
    }

    @Test
    public void videosCueTheirIdFromBothLinkForms() {
        View bear = details(1);
        // The movie row and the animation row each open a video screen, which must cue their own
        // ids; the second also sets the title to "Animacja".
        bear.findViewById(R.id.linearMovie).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bearVid01", cued());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        shown().getChildFragmentManager().findFragmentById(R.id.panel).getView().findViewById(R.id.linearAnimation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bearAnim01", cued());
        assertEquals("Animacja", ((VideoFragement) shown()).getTitle());
    }

    /**
     * Reads the video id cued in the YouTube player fragment nested in the current screen.
     */
    private String cued() {
        return ((YouTubePlayerSupportFragment) shown().getChildFragmentManager()
                .findFragmentById(R.id.youtube_player_fragment)).getCuedVideoId();
    }
}

/*
 * Robolectric tests that drive PAActivity through its drawer menus and check what each screen
 * shows or starts: the multimedia list, the QR scanner, the postcard menu and the
 * postcard-from-gallery fragment. setUp grants the camera permission and builds the activity. Each
 * helper drains the main looper before or after acting, so assertions see the state after posted
 * work and fragment transactions have run. Started activities are read from the activity shadow's
 * queue, and each getNextStartedActivity call removes one, so a test has to take intents in the
 * order they were started.
 */
package pl.wm.parkgoraswanny;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import pl.wm.TestSupport;
import pl.wm.coreguide.libraries.imageselector.MultiImageSelectorActivity;
import pl.wm.coreguide.modules.events.EventProgramFragment;
import pl.wm.coreguide.modules.gallery.GalleryActivity;
import pl.wm.coreguide.modules.video.VideoFragement;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.parkgoraswanny.camera_shot_module.CaptainShotActivity;
import pl.wm.parkgoraswanny.camera_shot_module.photo.KBCaptainShotActivity;
import pl.wm.parkgoraswanny.camera_shot_module.photo.PhotoFromGallerylFragment;
import pl.wm.parkgoraswanny.scanner2.view.OScannerFragment;
import pl.wm.parkgoraswanny.scanner2.view.ZXingScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParkScreensTest {
    private Application app;
    private PAActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity is built, so permission checks made while
        // it is created already see it granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(PAActivity.class).setup().get();
        // Runs the work that setup posted to the main looper, such as fragment transactions,
        // before any test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the looper first so a just-committed transaction is applied, then returns the
     * fragment in R.id.content, or null if there is none.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * For "list" it matches the menu whose id is "396" instead of comparing the action. If no menu
     * matches, it returns without opening anything, and the next shown() still gives the previous
     * screen.
     */
    private void openMenu(String action) {
        for (pl.wm.database.menus menu : MObjects.getDrawerMenus(true)) {
            if ("list".equals(action) ? "396".equals(menu.getIds()) : action.equals(menu.getAction())) {
                activity.runMethodFromMenu(menu);
                return;
            }
        }
    }

    /**
     * Finds the text view, climbs two parents to the row that holds it and clicks that row. It
     * only works when the text sits exactly two levels below the clickable row.
     */
    private void tap(String text) {
        ((View) TestSupport.findText(shown().getView(), text).getParent().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void multimediaRowsShowTheirKindAndOpenIt() {
        openMenu("list");
        View list = shown().getView();
        // The kind is passed as the assertion message, so a failure names the label that was not
        // found.
        for (String kind : new String[]{"Nagranie", "Galeria", "Film", "Brak treści"}) {
            assertTrue(kind, TestSupport.findText(list, kind) != null);
        }
        tap("Śpiew ptaków");
        // The audio row starts an intent whose data is the recording's URL; getNextStartedActivity
        // also removes that intent from the queue.
        assertEquals("https://mobile.example/media/birds.mp3", shadowOf(activity).getNextStartedActivity().getDataString());
        tap("Zima w parku");
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery row's intent carries the image URLs, two for this entry.
        assertEquals(2, gallery.getStringArrayListExtra(GalleryActivity.URLS).size());
        tap("Wkrótce");
        // A row with no content opens an alert dialog instead of starting anything.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        tap("Park z lotu ptaka");
        // The YouTube player lives in the child fragment manager of the shown video fragment, not
        // in the activity's own manager.
        assertEquals("aerialVid1", ((YouTubePlayerSupportFragment) shown().getChildFragmentManager()
                .findFragmentById(R.id.youtube_player_fragment)).getCuedVideoId());
    }

    /**
     * Builds a camera preview frame in a YUV 4:2:0 layout such as NV21: width*height luminance
     * bytes, then half as many chroma bytes. For 640x480 that is 307200 + 153600 = 460800 bytes.
     */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        byte[] frame = new byte[width * height * 3 / 2];
        // The value 128 leaves the chroma bytes neutral. The loop below overwrites only the
        // luminance plane.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Centres the 160x160 code in the frame. For 640x480 the offsets are (640-160)/2 =
                // 240 and (480-160)/2 = 160, so frame pixel (240,160) reads code module (0,0).
                int qx = x - (width - 160) / 2;
                int qy = y - (height - 160) / 2;
                boolean dark = qx >= 0 && qy >= 0 && qx < 160 && qy < 160 && qr.get(qx, qy);
                // Dark modules become 0 and every other pixel becomes 255, so the code sits on a
                // white background.
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void aScannedCodeOpensItsModuleAndAnUnprefixedOneResumesScanning() throws Exception {
        openMenu("scanner");
        OScannerFragment scanner = (OScannerFragment) shown();
        final ZXingScannerView view = (ZXingScannerView) scanner.getView().findViewById(R.id.scanner);
        // Waits until the scanner view has at least one child before any frames are fed to it.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getChildCount() > 0;
            }
        });
        // Gives the view a real 480x640 portrait size; an unmeasured view would be 0x0.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 640);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        // Sets the preview size of the camera passed with each frame to 640x480, which matches the
        // byte frames built below.
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);

        // A code outside the "pgs" path leaves the scanner on screen.
        view.onPreviewFrame(qrFrame("https://mobile.example/other/o/1/g", 640, 480), camera);
        assertTrue(shown() instanceof OScannerFragment);
        // A "pgs" code of kind "o" also leaves the scanner showing.
        view.onPreviewFrame(qrFrame("https://mobile.example/pgs/o/1", 640, 480), camera);
        assertTrue(shown() instanceof OScannerFragment);

        // An event-program code replaces the scanner with that event's EventProgramFragment.
        view.onPreviewFrame(qrFrame("https://mobile.example/pgs/ep/1/", 640, 480), camera);
        Fragment event = shown();
        assertEquals("Karmienie fok", ((EventProgramFragment) event).getSubtitle());
    }

    /**
     * Clicks a view in the shown fragment, then runs the work the click posted.
     */
    private void clickButton(int id) {
        shown().getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachPostcardButtonOpensItsScreen() {
        openMenu("postcard");
        clickButton(R.id.new_photo_from_park);
        Intent park = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptainShotActivity.class.getName(), park.getComponent().getClassName());
        // The default of true means the assertion fails if the extra is missing, so WITH_ANIMALS
        // must be set to false explicitly.
        assertFalse(park.getBooleanExtra(KBCaptainShotActivity.WITH_ANIMALS, true));
        // Builds the started activity from that same intent and checks its background list, which
        // has three entries without animals.
        CaptainShotActivity parkPhoto = Robolectric.buildActivity(CaptainShotActivity.class, park).setup().get();
        assertEquals(3, ((RecyclerView) parkPhoto.findViewById(R.id.backRecykleView)).getAdapter().getItemCount());
        clickButton(R.id.photo_with_animal);
        Intent animal = shadowOf(activity).getNextStartedActivity();
        assertEquals(KBCaptainShotActivity.class.getName(), animal.getComponent().getClassName());
        // As above, the default of true forces FROM_GALERRY to be present and false for the camera
        // path.
        assertFalse(animal.getBooleanExtra(KBCaptainShotActivity.FROM_GALERRY, true));
        clickButton(R.id.choose_from_gallery_with_animal);
        // Here the default of false forces the extra to be present and true.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra(KBCaptainShotActivity.FROM_GALERRY, false));
        clickButton(R.id.choose_from_gallery);
        // This button swaps the fragment in place instead of starting an activity.
        assertTrue(shown() instanceof PhotoFromGallerylFragment);
    }

    /**
     * Writes a grey JPEG of the given size into the public DCIM folder, creating the folder first.
     * A file with the same name is overwritten.
     */
    private static File photo(String name, int width, int height) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /**
     * Public and static because CameraTest reuses it. The file has a .jpg name but text content,
     * so only decoding can reveal that it is not a picture.
     */
    public static File notAPicture() throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "notes.jpg");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write("no picture".getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * Takes the next started intent, which must be the image selector, and answers it with
     * RESULT_OK and a one-path EXTRA_RESULT list. The click that opens the picker must come first,
     * and no other start may be queued ahead of it.
     */
    private void pick(File file) {
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(file.getPath()))));
    }

    private Bitmap frameFor(final PhotoFromGallerylFragment postcard, File file) throws Exception {
        final ImageView frame = (ImageView) postcard.getView().findViewById(R.id.add_on);
        // Clears the frame first, so the wait below cannot be met by the frame left from an
        // earlier photo.
        frame.setImageDrawable(null);
        postcard.getView().findViewById(R.id.add_photo_text).performClick();
        pick(file);
        // The progress bar going away marks the end of loading the picked photo; image1 is clicked
        // only after that.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return postcard.progressBar.getVisibility() != View.VISIBLE;
            }
        });
        postcard.getView().findViewById(R.id.image1).performClick();
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits both for a new drawable and for the progress bar to hide, so the returned
                // bitmap is the finished frame.
                return frame.getDrawable() != null && postcard.progressBar.getVisibility() != View.VISIBLE;
            }
        });
        return ((BitmapDrawable) frame.getDrawable()).getBitmap();
    }

    /**
     * NATIVE graphics mode makes bitmaps hold real pixels, so JPEG encoding and decoding and the
     * size checks work on real data.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePostcardFrameFollowsThePhotoAndSaveWritesAJpeg() throws Exception {
        activity.attachFragment(PhotoFromGallerylFragment.newInstance(), PhotoFromGallerylFragment.TAG, true);
        final PhotoFromGallerylFragment postcard = (PhotoFromGallerylFragment) shown();
        // Removes the start queued when the fragment was shown, so the first pick() finds the
        // picker opened by its own click.
        shadowOf(activity).getNextStartedActivity();
        postcard.getView().findViewById(R.id.save).performClick();
        // Saving before any photo is picked only shows this toast.
        assertEquals("Najpierw wybierz zdjęcie", ShadowToast.getTextOfLatestToast());

        Bitmap wide = frameFor(postcard, photo("wide.jpg", 300, 200));
        // A 300x200 photo gets a landscape frame and a 200x300 one a portrait frame.
        assertTrue(wide.getWidth() > wide.getHeight());
        Bitmap tall = frameFor(postcard, photo("tall.jpg", 200, 300));
        assertTrue(tall.getWidth() < tall.getHeight());

        postcard.getView().findViewById(R.id.save).performClick();
        // Saving finishes off the main thread, so the test polls for the success toast.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Zdjęcie zapisano w galerii".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File saved = null;
        // IMG_temp.jpg and IMG_share.jpg don't start with "IMG_2". If several saved files match,
        // the one listed last wins, and listFiles gives no order.
        for (File file : pictures.listFiles()) {
            if (file.getName().startsWith("IMG_2")) {
                saved = file;
            }
        }
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        // The saved JPEG has the size of the last photo, 200x300, not a scaled size.
        assertEquals(200, written.getWidth());
        assertEquals(300, written.getHeight());
        // Saving is followed by a broadcast that asks the media scanner to index the new file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());

        // Sharing a framed photo leaves the photo itself as it was; without a written file nothing is shared.
        byte[] scaled = Files.readAllBytes(new File(pictures, "IMG_temp.jpg").toPath());
        postcard.getView().findViewById(R.id.share).performClick();
        // The share intent can start after the click returns, so awaitStarted polls for it.
        assertEquals(Intent.ACTION_SEND, awaitStarted().getAction());
        assertTrue(Arrays.equals(scaled, Files.readAllBytes(new File(pictures, "IMG_temp.jpg").toPath())));
        new File(pictures, "IMG_share.jpg").delete();
        // A directory named IMG_share.jpg makes writing the share file fail, which must give the
        // error toast and start nothing.
        new File(pictures, "IMG_share.jpg").mkdir();
        postcard.getView().findViewById(R.id.share).performClick();
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Nie udało się zapisać zdjęcia".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A file that is no picture counts as no pick.
        postcard.getView().findViewById(R.id.add_photo_text).performClick();
        // The file has the picker path but cannot be decoded as an image.
        pick(notAPicture());
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return postcard.progressBar.getVisibility() != View.VISIBLE;
            }
        });
        // add_photo_text is still visible, so the fragment still asks for a photo.
        assertEquals(View.VISIBLE, postcard.getView().findViewById(R.id.add_photo_text).getVisibility());

        // On a return to the postcard its frames work again.
        activity.attachFragment(PhotoFromGallerylFragment.newInstance(), "other", true);
        shadowOf(Looper.getMainLooper()).idle();
        // Back pops the "other" fragment and shows the first postcard again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Discards two queued starts, so the pick inside frameFor takes the picker intent from its
        // own click.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).getNextStartedActivity();
        assertTrue(frameFor(postcard, photo("again.jpg", 300, 200)).getWidth() > 0);
    }

    private Intent awaitStarted() throws Exception {
        // A one-element array lets the anonymous Callable store its result, since it can only
        // capture final locals. Each poll removes an intent from the queue, and the first non-null
        // one is returned.
        final Intent[] started = new Intent[1];
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }
}

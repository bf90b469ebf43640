/*
 * Robolectric tests, with native graphics, of KBCaptainShotActivity: saving a camera picture with
 * a chosen animal, the picture without animals, a picked file that is not a picture, the camera
 * chosen after a permission dialog, the rotation sensor listener in landscape, and the front
 * camera's mirrored picture. setUp registers a back and a front camera, grants camera and storage
 * permissions and starts the activity with animals through start(). start() calls surfaceCreated
 * itself before the tests feed JPEG frames straight into onPictureTaken or getPhotoBitmap.
 */
package pl.wm.parkgoraswanny.camera_shot_module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import pl.wm.TestSupport;
import pl.wm.coreguide.libraries.imageselector.MultiImageSelectorActivity;
import pl.wm.parkgoraswanny.ParkScreensTest;
import pl.wm.parkgoraswanny.R;
import pl.wm.parkgoraswanny.camera_shot_module.photo.KBCaptainShotActivity;
import pl.wm.parkgoraswanny.view.FloatingImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    private KBCaptainShotActivity activity;

    @Before
    public void setUp() {
        // Facing 0 is CAMERA_FACING_BACK and 1 is CAMERA_FACING_FRONT, and each camera is
        // registered under an id equal to its facing, so camera id 0 is the back camera and 1 the
        // front.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // PERMISSIONS is declared below but is a static field, so it is already set when setUp
        // runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity = start(true).get();
    }

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static ActivityController<KBCaptainShotActivity> start(boolean withAnimals) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KBCaptainShotActivity.class)
                .putExtra(KBCaptainShotActivity.WITH_ANIMALS, withAnimals).putExtra(KBCaptainShotActivity.TITLE, "Pocztówka");
        ActivityController<KBCaptainShotActivity> controller = Robolectric.buildActivity(KBCaptainShotActivity.class, intent).setup();
        SurfaceView surface = (SurfaceView) controller.get().findViewById(R.id.surfaceview);
        // Calls surfaceCreated directly with the surface view's holder so the activity runs its
        // surface setup, then drains the looper.
        controller.get().surfaceCreated(surface.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A camera frame as the sensor gives it, landscape: its top half red, its bottom half blue. */
    private static byte[] frame() {
        // 80x60, so wider than tall, like a sensor frame. Red covers rows 0 to 29 and blue rows 30
        // to 59.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 80, 30, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(0, 30, 80, 60, paint);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 100 keeps the decoded colours close to pure red and blue.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        return jpeg.toByteArray();
    }

    private static boolean reddish(int pixel) {
        // The thresholds allow for JPEG colour drift. Pure red (255,0,0) passes; blue (0,0,255)
        // and mixed pixels near the border fail.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    @Test
    public void aPictureWithTheChosenAnimalIsSaved() throws Exception {
        RecyclerView animals = (RecyclerView) activity.findViewById(R.id.backRecykleView);
        // The bear is the second child of the first item's inner layout, so this path depends on
        // that item's view structure.
        View bear = ((ViewGroup) ((ViewGroup) animals.getChildAt(0)).getChildAt(0)).getChildAt(1);
        bear.performClick();
        assertEquals("Niedźwiedź", ShadowToast.getTextOfLatestToast());
        final FloatingImageView animal = (FloatingImageView) activity.findViewById(R.id.floating_image_view);
        // The overlay's drawable changes after the click returns, so the test waits for the bear
        // resource id.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return animal.getResId() == R.drawable.animal_bear;
            }
        });
        assertEquals(View.VISIBLE, animal.getVisibility());

        // Feeds the JPEG straight in, as the camera callback would, with a null camera.
        activity.onPictureTaken(frame(), null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_results).getVisibility());
        activity.findViewById(R.id.button_save).performClick();

        assertEquals("Zdjęcie zapisano w galerii", ShadowToast.getTextOfLatestToast());
        File saved = KBCaptainShotActivity.pictureFile;
        assertTrue(saved.getParentFile().equals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The landscape 80x60 frame is saved as a portrait 60x80 picture.
        assertEquals(60, picture.getWidth());
        assertEquals(80, picture.getHeight());
        // A 90° clockwise turn maps source (x, y) to (59 - y, x), so red rows y < 30 land at x >
        // 29. Red at (55,2) shows that turn was applied.
        assertTrue(reddish(picture.getPixel(55, 2)));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // The results panel is hidden again after saving.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_results).getVisibility());
    }

    @Test
    public void withoutAnimalsThePictureIsTheCameraFrameAlone() {
        Bitmap picture = start(false).get().getPhotoBitmap(frame());
        for (int y = 0; y < picture.getHeight(); y += 5) {
            // Samples every fifth pixel of the centre column. Each must be mostly red or mostly
            // blue, which holds wherever the colour border lands and fails only where something
            // else was drawn over the frame.
            assertTrue(Color.red(picture.getPixel(picture.getWidth() / 2, y)) > 200 || Color.blue(picture.getPixel(picture.getWidth() / 2, y)) > 200);
        }
    }

    @Test
    public void aPickedFileThatIsNoPictureClosesThePostcard() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KBCaptainShotActivity.class)
                .putExtra(KBCaptainShotActivity.FROM_GALERRY, true);
        // With FROM_GALERRY the activity starts the image picker while it is being set up. The
        // next line answers that request with the non-picture file.
        KBCaptainShotActivity fromGallery = Robolectric.buildActivity(KBCaptainShotActivity.class, intent).setup().get();
        shadowOf(fromGallery).receiveResult(shadowOf(fromGallery).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(ParkScreensTest.notAPicture().getPath()))));
        assertTrue(fromGallery.isFinishing());
    }

    @Test
    public void aCameraAllowedInTheDialogStaysTheBackOneAcrossPauses() {
        // Starts with permissions denied, then pauses, as happens while a permission dialog covers
        // the activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        ActivityController<KBCaptainShotActivity> controller = Robolectric.buildActivity(KBCaptainShotActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KBCaptainShotActivity.class)).setup().pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Delivers the grant with request code 0 before resuming.
        controller.get().onRequestPermissionsResult(0, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        controller.resume();
        assertFalse(controller.get().isFrontCamera);
        // A second pause and resume must still keep the back camera; the last camera opened is id
        // 0.
        controller.pause().resume();
        assertFalse(controller.get().isFrontCamera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheRotationListenerStopsWithTheScreen() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds a rotation-vector sensor so the activity has one to listen to; the listeners are
        // counted after start.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        ActivityController<KBCaptainShotActivity> controller = start(true);
        int listening = shadowOf(sensors).getListeners().size();
        controller.pause();
        // Pausing removes exactly one sensor listener.
        assertEquals(listening - 1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void theFrontCameraPictureIsFlippedToLookLikeTheBackOnes() {
        activity.findViewById(R.id.button_camera).performClick();
        assertTrue(activity.isFrontCamera);
        // The camera button switches to the front camera, id 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        Bitmap picture = activity.getPhotoBitmap(frame());
        assertEquals(60, picture.getWidth());
        // Red at the top right and not at the top left, the same as the back camera's saved
        // picture in the first test, so the front camera's mirroring is undone.
        assertTrue(reddish(picture.getPixel(55, 2)));
        assertTrue(!reddish(picture.getPixel(2, 2)));
    }
}

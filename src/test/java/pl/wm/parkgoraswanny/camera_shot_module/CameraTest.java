package pl.wm.parkgoraswanny.camera_shot_module;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Callable;

import pl.wm.TestSupport;
import pl.wm.parkgoraswanny.R;
import pl.wm.parkgoraswanny.camera_shot_module.photo.KBCaptainShotActivity;
import pl.wm.parkgoraswanny.view.FloatingImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    private KBCaptainShotActivity activity;

    @Before
    public void setUp() {
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KBCaptainShotActivity.class)
                .putExtra(KBCaptainShotActivity.WITH_ANIMALS, true).putExtra(KBCaptainShotActivity.TITLE, "Pocztówka");
        activity = Robolectric.buildActivity(KBCaptainShotActivity.class, intent).setup().get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surfaceview);
        activity.surfaceCreated(surface.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A camera frame as the sensor gives it, landscape: its top half red, its bottom half blue. */
    private static byte[] frame() {
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 80, 30, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(0, 30, 80, 60, paint);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        return jpeg.toByteArray();
    }

    private static boolean reddish(int pixel) {
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    @Test
    public void aPictureWithTheChosenAnimalIsSaved() throws Exception {
        RecyclerView animals = (RecyclerView) activity.findViewById(R.id.backRecykleView);
        View bear = ((ViewGroup) ((ViewGroup) animals.getChildAt(0)).getChildAt(0)).getChildAt(1);
        bear.performClick();
        assertEquals("Niedźwiedź", ShadowToast.getTextOfLatestToast());
        final FloatingImageView animal = (FloatingImageView) activity.findViewById(R.id.floating_image_view);
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return animal.getResId() == R.drawable.animal_bear;
            }
        });
        assertEquals(View.VISIBLE, animal.getVisibility());

        activity.onPictureTaken(frame(), null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_results).getVisibility());
        activity.findViewById(R.id.button_save).performClick();

        assertEquals("Zdjęcie zapisano w galerii", ShadowToast.getTextOfLatestToast());
        File saved = KBCaptainShotActivity.pictureFile;
        assertTrue(saved.getParentFile().equals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(60, picture.getWidth());
        assertEquals(80, picture.getHeight());
        assertTrue(reddish(picture.getPixel(55, 2)));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_results).getVisibility());
    }

    @Test
    public void theFrontCameraPictureIsFlippedToLookLikeTheBackOnes() {
        activity.findViewById(R.id.button_camera).performClick();
        assertTrue(activity.isFrontCamera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        Bitmap picture = activity.getPhotoBitmap(frame());
        assertEquals(60, picture.getWidth());
        assertTrue(reddish(picture.getPixel(55, 2)));
        assertTrue(!reddish(picture.getPixel(2, 2)));
    }
}

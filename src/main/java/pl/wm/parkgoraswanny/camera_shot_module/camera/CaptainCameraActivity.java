/*
 * Runs a camera screen that draws an image view over each captured photo and saves the combined
 * picture as a JPEG. Once the permission request succeeds, the activity registers itself as the
 * surface callback. Surface creation and onResume open the front or back camera through
 * setupCamera. startPreview sets the display orientation, picks a picture size with PhotoHelper
 * and fits the preview layout to the camera's aspect ratio. A shutter press ends in
 * onPictureTaken, which builds the composite in getPhotoBitmap and shows the results panel; saving
 * writes it to the public Pictures folder and sends a media-scanner broadcast for it. Back hides
 * the results panel and restarts the preview, or finishes the activity when the panel is hidden.
 */
package pl.wm.parkgoraswanny.camera_shot_module.camera;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.balysv.materialmenu.MaterialMenuDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pl.wm.parkgoraswanny.R;
import pl.wm.parkgoraswanny.camera_shot_module.RuntimePermissionsActivity;

/**
 * Serves as its own surface callback and picture callback, so surface events drive the camera
 * lifecycle and each shot arrives in onPictureTaken.
 */
public class CaptainCameraActivity extends RuntimePermissionsActivity implements

        SurfaceHolder.Callback, Camera.PictureCallback {

    public static final String OUTPUT_FOLDER = "Pictures";
    public static final String FRONT_CAMERA = "CaptainCameraActivity.FRONT_CAMERA";
    public static final String FILE_DATE_FORMAT = "yyyyMMdd_HHmmss";

    private static final int JPEG_QUALITY = 90;
    /**
     * Bounds for the picture size chosen in setOptimalPictureSize; PhotoHelper.getMaxSizeFromRange
     * compares them with each size's width, not its height.
     */
    private static final int MAX_PHOTO_HEIGHT = 1920;
    private static final int MIN_PHOTO_HEIGHT = 1280;
    private static final int REQUEST_PERMISSIONS = 20;

    /**
     * Static, so it is shared across instances; onPermissionsGranted sets it and onStart clears it
     * again at its end.
     */
    public static boolean permissiongranted = false;
    private Camera camera;
    private SurfaceHolder surfaceHolder;

    protected RelativeLayout rootLayout;
    protected RelativeLayout photoLayout;
    protected SurfaceView surfaceView;
    protected ImageView photoImageView;
    protected ImageView photoFromPhoneImage;

    /**
     * Static and overwritten by both savePhoto and savePhotoforShare, so it refers to whichever
     * file was written last.
     */
    public static File pictureFile;

    protected Button cameraButton, photoButton;

    protected RecyclerView recyclerView;
    protected RelativeLayout resultsLayout;
    protected ImageView resultImageView;
    private Button saveButton;

    protected Toolbar toolbar;

    /**
     * When set, getPhotoBitmap builds the composite from this file instead of the camera bytes,
     * and setupViews hides the camera switch button.
     */
    protected File photoFromPhone;

    protected Bitmap lastPhoto;
    public boolean surfaceCreated;
    public boolean isLand;
    public boolean photoDone = false;
    public boolean isFrontCamera = false;
    /**
     * Preview size that resizeView last laid out for; layout is recomputed only when the camera
     * reports a different size.
     */
    private Camera.Size lastSize;
    /**
     * Display rotation recorded when a landscape preview last started, compared by the sensor
     * listener to notice that the device was turned.
     */
    private int lastOrientation = 0;
    private SensorManager sm;
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Each rotation-vector event only checks the display rotation; the preview restarts
            // when it differs from the recorded value, for example after turning from ROTATION_90
            // to ROTATION_270.
            if (lastOrientation != getWindowManager().getDefaultDisplay().getRotation())
                startPreview();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    /**
     * Typeface loaded in onCreate and applied to both buttons in setupViews.
     */
    Typeface typeface;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_captain_camera);


        // Restores the camera facing saved in onSaveInstanceState, so a recreated screen reopens
        // the same camera.
        if (savedInstanceState != null) {
            isFrontCamera = savedInstanceState.getBoolean(FRONT_CAMERA);
        }

        typeface = Typeface.createFromAsset(getAssets(), "fonts/fontellocamera.ttf");

        // Read once here; preview orientation, layout fitting and photo rotation all branch on
        // this flag.
        isLand = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
        bind();

    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        permissiongranted = true;

        // The activity becomes the surface callback only here, so the camera-opening code in
        // surfaceCreated runs only after permission is granted.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(CaptainCameraActivity.this);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Listeners, button styles and the sensor manager are set up before the permission
        // request, so the buttons exist when their enabled state is chosen below.
        setupViews();

        super.requestAppPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},

                R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);

        // Buttons are enabled only if onPermissionsGranted ran before this point. Clearing the
        // flag afterwards means the matching branch in onResume runs only when a grant arrives
        // after onStart.
        if (permissiongranted) {
            cameraButton.setEnabled(true);
            photoButton.setEnabled(true);
            if (snackbar != null) {
                snackbar.dismiss();
            }
        } else {
            cameraButton.setEnabled(false);
            photoButton.setEnabled(false);
        }

        permissiongranted = false;
    }

    protected void bind() {
        rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        photoLayout = (RelativeLayout) findViewById(R.id.layout_photo);
        photoImageView = (ImageView) findViewById(R.id.imageview_photo);
        cameraButton = (Button) findViewById(R.id.button_camera);
        photoButton = (Button) findViewById(R.id.button_photo);
        resultsLayout = (RelativeLayout) findViewById(R.id.layout_results);

        resultImageView = (ImageView) findViewById(R.id.imageview_result);
        saveButton = (Button) findViewById(R.id.button_save);

        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        recyclerView = (RecyclerView) findViewById(R.id.backRecykleView);

        photoFromPhoneImage = (ImageView) findViewById(R.id.photo_from_phone);
    }

    protected void setupViews() {


        setToolbar();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePhoto();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCamera();
            }
        });
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTakePhotoClick();
            }
        });
        // The switch button is shown only with more than one camera and no phone photo loaded.
        if (photoFromPhone == null)
            cameraButton.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
        else
            cameraButton.setVisibility(View.GONE);
        cameraButton.setTypeface(typeface);
        photoButton.setTypeface(typeface);


        cameraButton.setText("A");
        cameraButton.setTextColor(getResources().getColor(R.color.white));
        cameraButton.setTextSize(20);
        photoButton.setText("B");
        photoButton.setTextColor(getResources().getColor(R.color.white));
        photoButton.setTextSize(27);
        // startPreview, onTakePhotoClick and onPause all use this sensor manager, so they depend
        // on setupViews having run in onStart.
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
    }


    public void setToolbar() {

        toolbar.setTitle(getString(R.string.postcard));
        setSupportActionBar(toolbar);
        // Arrow-shaped navigation icon whose click is routed through onBackPressed, so it also
        // dismisses a visible result first.
        MaterialMenuDrawable materialMenu = new MaterialMenuDrawable(this, ContextCompat.getColor(CaptainCameraActivity.this, R.color.toolbar_menu_special), MaterialMenuDrawable.Stroke.THIN);
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        toolbar.setNavigationIcon(materialMenu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * Opens the first camera whose facing matches isFront and starts its preview.
     */
    private void setupCamera(boolean isFront) {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            // The current camera is released before another is opened, because only one can be
            // held at a time. If no camera matches, nothing changes.
            if (cameraInfo.facing == (isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)) {
                if (camera != null) {
                    camera.release();
                }
                isFrontCamera = isFront;

                camera = Camera.open(i);
                startPreview();
                break;
            }
        }
    }

    /**
     * Change camera active between front and rear.
     */
    private void changeCamera() {
        // Does nothing with fewer than two cameras. Otherwise it clears the overlay, re-enables
        // the shutter and opens the first camera facing the other way; isFrontCamera flips only
        // when such a camera is found.
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras < 2) {
            return;
        }
        photoImageView.setImageDrawable(null);
        photoButton.setEnabled(true);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == (isFrontCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                if (camera != null) camera.release();
                isFrontCamera = !isFrontCamera;
                camera = Camera.open(i);
                startPreview();
                // setRecyclerView has an empty body in this class, so any change per facing comes
                // from an override.
                setRecyclerView(isFrontCamera);
                break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(FRONT_CAMERA, isFrontCamera);
        super.onSaveInstanceState(outState);
    }

    /**
     * Displays preview from camera.
     */
    public void startPreview() {
        // Without an open camera nothing happens, including the picture size and layout steps.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                // In landscape the preview is turned 0 degrees for ROTATION_90 and 180 otherwise,
                // while portrait always uses 90. The rotation listener is registered only in
                // landscape, the only case whose angle depends on which side is up.
                if (isLand) {
                    camera.setDisplayOrientation(getWindowManager().getDefaultDisplay().
                            getRotation() == Surface.ROTATION_90 ? 0 : 180);
                    lastOrientation = getWindowManager().getDefaultDisplay().getRotation();
                    sm.registerListener(sensorEventListener,
                            sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                            SensorManager.SENSOR_DELAY_NORMAL);
                } else {
                    camera.setDisplayOrientation(90);
                }
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs even if setting the display or starting the preview threw, because the
            // IOException is only printed.
            setOptimalPictureSize();
            resizeView();
        }
    }

    /**
     * Set suitable picture size, based on max range.
     */
    private void setOptimalPictureSize() {
        // Only picture sizes with exactly the preview's width-to-height ratio are kept. Example: a
        // 1280x720 preview with supported 3840x2160, 1920x1080 and 1280x720 keeps all three;
        // widths within 1280..1920 are 1920 and 1280, so 1920x1080 wins. If no width is in range,
        // the size with width nearest the root layout height is used; if no size matches the
        // ratio, the parameters are left unchanged.
        Camera.Parameters params = camera.getParameters();
        Camera.Size previewSize = params.getPreviewSize();
        List<Camera.Size> allSizes = params.getSupportedPictureSizes();
        List<Camera.Size> propSizes = PhotoHelper.
                getPictureSizesForPreview(previewSize, allSizes);
        if (!propSizes.isEmpty()) {
            Camera.Size picSize = PhotoHelper.
                    getMaxSizeFromRange(propSizes, MIN_PHOTO_HEIGHT, MAX_PHOTO_HEIGHT);

            if (picSize == null) {
                picSize = PhotoHelper.getClosestSize(propSizes, rootLayout.getHeight());
            }
            params.setPictureSize(picSize.width, picSize.height);

            camera.setParameters(params);
        }
    }

    /**
     * Resize PreviewView to maintain proportions and fill the parent view.
     */
    protected void resizeView() {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Compares the sizes field by field, so a new but equal Size object does not trigger a
        // relayout.
        if (lastSize == null || lastSize.width != size.width || lastSize.height != size.height) {
            lastSize = size;
            int previewWidth = rootLayout.getWidth();
            int previewHeight = rootLayout.getHeight();

            // Calculate camera preview aspect ratio.
            float propFromCamPreview;
            // In portrait the camera size is read as height over width, matching the 90-degree
            // display rotation.
            if (!isLand)
                propFromCamPreview = (float) size.height / size.width;
            else
                propFromCamPreview = (float) size.width / size.height;

            // Calculate root layout aspect ratio.
            float propFromRootView = (float) previewWidth / previewHeight;

            ViewGroup.LayoutParams p = photoLayout.getLayoutParams();
            int width, height;

            // Fits the preview inside the root layout. Portrait example: a 1280x720 preview gives
            // 720/1280 = 0.5625 and a 1080x1700 root gives 0.635, so the preview is narrower;
            // height becomes 1700 and width 1700 x 0.5625 = 956. Otherwise the full width is kept
            // and height is width divided by the camera ratio.
            if (propFromCamPreview < propFromRootView) {
                height = rootLayout.getHeight();
                width = (int) (height * propFromCamPreview);
            } else {
                width = rootLayout.getWidth();
                height = (int) (width / propFromCamPreview);
            }
            p.height = height;
            p.width = width;
            photoLayout.setLayoutParams(p);
            // The surface buffer takes the full root size, while photoLayout, the phone photo and
            // the overlay view get the fitted size.
            surfaceHolder.setFixedSize(previewWidth, previewHeight);
            photoFromPhoneImage.setLayoutParams(p);
            resizeImageView(p);
        }
    }

    /**
     * Applies the fitted size to the overlay view, which getCaptainBitmap later lays out again at
     * the photo's pixel size.
     */
    protected void resizeImageView(ViewGroup.LayoutParams p) {
        photoImageView.setLayoutParams(p);
    }

    public void setRecyclerView(boolean isFront) {
    }

    protected void onTakePhotoClick() {
        if (camera != null) {
            // The rotation listener is removed before capture so turning the device cannot restart
            // the preview while the shot is pending. The shutter stays disabled until the result
            // is dismissed or the camera is switched.
            sm.unregisterListener(sensorEventListener);
            photoButton.setEnabled(false);
            camera.takePicture(null, null, this);
            // The flag and the menu invalidation let the options menu reflect that a shot exists.
            photoDone = true;
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The composite replaces lastPhoto, which savePhoto and savePhotoforShare write out and
        // onBackPressed recycles.
        lastPhoto = getPhotoBitmap(data);
        resultImageView.setImageBitmap(lastPhoto);
        showResultsView(true);
    }

    protected void showResultsView(boolean show) {
        if (show) {
            resultsLayout.setVisibility(View.VISIBLE);

        } else {
            if (camera != null) {
                // Hiding the results restarts the camera preview, and startPreview then reapplies
                // orientation, the landscape listener, the picture size and the layout.
                camera.stopPreview();
                camera.startPreview();
                startPreview();
            }

            resultsLayout.setVisibility(View.GONE);
        }
        invalidateOptionsMenu();
    }

    /**
     * This method prepares picture to include captain brochure.
     *
     * @param data Data from camera.
     * @return Camera capture bitmap rotated (or flipped) if necessary.
     */

    public Bitmap getPhotoBitmap(byte[] data) {
        Bitmap captureBitmap;
        // Camera bytes are decoded as JPEG and rotated by the same angle as the preview: 90 for
        // the back camera and 270 for the front in portrait, 0 or 180 in landscape.
        if (photoFromPhone == null) {
            captureBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            // Rotate bitmap appropriately.
            if (!isLand)
                captureBitmap = PhotoHelper.rotateImage(captureBitmap,
                        isFrontCamera ? 270 : 90);
            else
                captureBitmap = PhotoHelper.rotateImage(captureBitmap,
                        getWindowManager().getDefaultDisplay().getRotation() ==
                                Surface.ROTATION_90 ? 0 : 180);

        } else {
            // A phone photo is decoded from disk and turned upright using its EXIF orientation
            // from getRotation.
            captureBitmap = BitmapFactory.decodeFile(photoFromPhone.getPath());
            if (isFrontCamera) {
                captureBitmap = PhotoHelper.rotateImage(captureBitmap, 0);
            } else {
                captureBitmap = PhotoHelper.rotateImage(captureBitmap, 0);
            }

            int rotation = getRotation(photoFromPhone.getAbsolutePath());
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.preRotate(rotation);
                captureBitmap = Bitmap.createBitmap(captureBitmap, 0, 0, captureBitmap.getWidth(),
                        captureBitmap.getHeight(), matrix, true);
            }
        }

        // Draw image part.
        int width = captureBitmap.getWidth();
        int height = captureBitmap.getHeight();
        // The photo is copied into a fresh ARGB_8888 bitmap so the overlay can be drawn on top;
        // the source is recycled right after and must not be used again.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(result);
        tempCanvas.drawBitmap(captureBitmap, 0, 0, null);
        captureBitmap.recycle();

        // Draw captain part.
        tempCanvas.drawBitmap(getCaptainBitmap(width, height), 0, 0, null);

        // Flip front camera picture to avoid inversion.
        if (isFrontCamera) {
            // flipBitmap with true scales x by -1, mirroring left to right. The overlay was
            // already mirrored in getCaptainBitmap, so this second mirror leaves it readable while
            // the front-camera photo ends up mirrored.
            result = PhotoHelper.flipBitmap(result, true);
        }

        return result;
    }

    private int getRotation(String path) {
        try {
            ExifInterface ei = new ExifInterface(path);
            // Only the three pure rotations map to angles; normal, flipped or transposed tags and
            // unreadable files all give 0.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                case ExifInterface.ORIENTATION_NORMAL:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns bitmap for captain brochure on transparent background.
     *
     * @param width  Width of canvas to draw.
     * @param height Height of canvas to draw.
     * @return Bitmap for captain brochure.
     */

    public Bitmap getCaptainBitmap(int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(result);
        tempCanvas.drawBitmap(result, 0, 0, null);

        // The overlay view is laid out at the photo's pixel size before drawing, so it scales to
        // the photo rather than to the screen.
        photoImageView.layout(0, 0, width, height);
        photoImageView.draw(tempCanvas);

        // Mirrored here for the front camera because getPhotoBitmap mirrors the whole composite
        // afterwards.
        if (isFrontCamera) {
            result = PhotoHelper.flipBitmap(result, true);
        }

        return result;
    }


    public void savePhoto() {
        String error = "";
        // The name is IMG_ plus a timestamp with one-second resolution, so two saves within the
        // same second target the same file.
        String timeStamp = new SimpleDateFormat(FILE_DATE_FORMAT).format(new Date());
        pictureFile = PhotoHelper.getOutputMediaFile("IMG_" + timeStamp + ".jpg");
        // Without a usable Pictures folder or a photo, the results panel is hidden and a failure
        // message is shown.
        if ((pictureFile != null) && (lastPhoto != null)) {
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                lastPhoto.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
                fos.close();
                // The media scanner broadcast makes the new file visible to gallery apps.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(pictureFile);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                error = getString(R.string.captain_image_save_success);
                // With the results panel visible, this returns to the preview and recycles
                // lastPhoto; the success message is still shown afterwards.
                onBackPressed();
            } catch (IOException e) {
                error = getString(R.string.captain_image_save_failure);
            }
        } else {
            error = getString(R.string.captain_image_save_failure);
            showResultsView(false);
        }
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the camera released in onPause when the surface was created earlier.
        if (surfaceCreated && camera == null) {
            setupCamera(isFrontCamera);
            setRecyclerView(isFrontCamera);
        }
        // Runs when permission was granted after onStart. setupCamera releases any camera already
        // open before opening one, so this call does not hold two cameras.
        if (permissiongranted) {
            setupCamera(isFrontCamera);
            setRecyclerView(isFrontCamera);
            cameraButton.setEnabled(true);
            photoButton.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The rotation listener goes with the preview; startPreview registers it again.
        sm.unregisterListener(sensorEventListener);
        // Releasing the camera frees it for other apps, and nulling it tells onResume to reopen
        // it.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera opens only once a surface exists to show its preview; the flag then lets
        // onResume reopen it after a pause.
        setupCamera(isFrontCamera);
        setRecyclerView(isFrontCamera);
        surfaceCreated = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onBackPressed() {
        // While a result is shown, back discards it and returns to the live preview instead of
        // leaving the screen.
        if (resultsLayout.getVisibility() == View.VISIBLE) {
            showResultsView(false);
            photoButton.setEnabled(true);
            lastPhoto.recycle();
            photoDone = false;
            invalidateOptionsMenu();
        } else {
            finish();
        }
    }

    public void savePhotoforShare() {
        // Writes the composite under a fixed name that replaces the previous file and sends no
        // media scan; PhotoHelper.saveBitmapAsFile writes to the same name. A failed write
        // produces no message.
        pictureFile = PhotoHelper.getOutputMediaFile("IMG_temporary.jpg");
        if ((pictureFile != null) && (lastPhoto != null)) {
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                lastPhoto.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
                fos.close();
            } catch (IOException e) {
            }
        } else {
            showResultsView(false);
        }

    }
}

/*
 * Extends the camera screen with a horizontal strip of overlay pictures. onCreate loads four
 * picture arrays, prepareTable turns them into resource-id arrays and installs the adapter for the
 * current camera, and setRecyclerView swaps in another adapter when the camera changes. When the
 * intent asks for a gallery photo, a one-image picker opens on first creation. Its result is
 * scaled to a bitmap and shown in photoFromPhoneImage. A cancelled, empty or unreadable pick
 * closes the screen.
 */
package pl.wm.parkgoraswanny.camera_shot_module;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import pl.wm.coreguide.libraries.imageselector.MultiImageSelectorActivity;
import pl.wm.parkgoraswanny.R;
import pl.wm.parkgoraswanny.camera_shot_module.camera.CaptainCameraActivity;
import pl.wm.parkgoraswanny.camera_shot_module.photo.CaptainAdapter;
import pl.wm.parkgoraswanny.camera_shot_module.photo.KBCaptainShotActivity;
import pl.wm.parkgoraswanny.camera_shot_module.photo.ScaleUtils;
import pl.wm.parkgoraswanny.view.FloatingImageView;

/**
 * The camera screen with a list of overlay pictures, one list for each camera (small icons in the
 * list, full pictures on the photo), and, when asked, a photo from the gallery instead of the
 * camera's.
 */
public class CaptainShotActivity extends CaptainCameraActivity {
    /**
     * Request code that lets onActivityResult recognise the answer from the picker started in
     * onCreate.
     */
    private static final int PICKER_REQUEST = 666;

    protected TypedArray frontPictureArray;
    protected TypedArray backPictureArray;
    protected TypedArray frontPictureArraySmall;
    protected TypedArray backPictureArraySmall;

    /**
     * Resolved ids of the full pictures placed on the photo and of the small list icons. They stay
     * null until prepareTable runs, which setRecyclerView checks before building an adapter.
     */
    private int[] front;
    private int[] back;
    private int[] frontSmall;
    private int[] backSmall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The park's postcard frames, for both cameras and both sizes; the animal screen sets its own.
        frontPictureArray = getResources().obtainTypedArray(R.array.backArray);
        backPictureArray = getResources().obtainTypedArray(R.array.backArray);
        frontPictureArraySmall = getResources().obtainTypedArray(R.array.backArray);
        backPictureArraySmall = getResources().obtainTypedArray(R.array.backArray);
        // Must come after the four array assignments. prepareTable reads each TypedArray and
        // recycles it, so the arrays cannot be read again after this call.
        prepareTable(photoImageView);
        // The savedInstanceState check opens the picker only on first creation, so a recreated
        // activity, for example after rotation, does not ask again.
        if (savedInstanceState == null && getIntent().getBooleanExtra(KBCaptainShotActivity.FROM_GALERRY, false)) {
            startActivityForResult(new Intent(this, MultiImageSelectorActivity.class)
                    .putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1), PICKER_REQUEST);
        }
    }

    /**
     * Reads the picture arrays into resource ids and shows the list for the current camera.
     */
    protected void prepareTable(ImageView view) {
        front = ids(frontPictureArray);
        back = ids(backPictureArray);
        frontSmall = ids(frontPictureArraySmall);
        backSmall = ids(backPictureArraySmall);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        setRecyclerView(isFrontCamera);
    }

    /**
     * Copies each entry's resource id, using 0 where an entry has none, then recycles the array.
     * Each TypedArray can therefore pass through here only once.
     */
    private static int[] ids(TypedArray array) {
        int[] result = new int[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return result;
    }

    @Override
    public void setRecyclerView(boolean isFront) {
        // front stays null until prepareTable has run, so a call before that leaves the list
        // without an adapter.
        if (front != null) {
            recyclerView.setAdapter(getAdapter(isFront ? frontSmall : backSmall, isFront ? front : back, photoImageView));
        }
    }

    /**
     * Pairs each small icon with the full picture at the same index. Subclasses can override this
     * to supply another adapter. The view must be a FloatingImageView, or the cast throws
     * ClassCastException.
     */
    protected RecyclerView.Adapter getAdapter(int[] iconRes, int[] imageRes, ImageView view) {
        return new CaptainAdapter(iconRes, imageRes, (FloatingImageView) view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICKER_REQUEST) {
            // A result without an Intent, such as when the user backs out of the picker, gives
            // null paths.
            List<String> paths = data == null ? null : data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            if (resultCode != Activity.RESULT_OK || paths == null || paths.isEmpty()) {
                finish();
                return;
            }
            // Only the first path is used, because the picker was limited to one image.
            photoFromPhone = new File(paths.get(0));
            Bitmap picked = ScaleUtils.getScaledBitmap(photoFromPhone.getPath());
            // A file that is not a picture is treated as no pick.
            if (picked == null) {
                finish();
                return;
            }
            photoFromPhoneImage.setImageBitmap(picked);
            photoFromPhoneImage.setVisibility(View.VISIBLE);
        }
    }
}

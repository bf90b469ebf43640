/*
 * An activity built on CaptainShotActivity that adds a FloatingImageView overlay of an animal
 * picture above the camera shot. The overlay is shown only when the WITH_ANIMALS extra is set. In
 * that case the base class's four picture arrays are filled from the same animal resource array.
 * The overlay view is found in bind and starts with the bielik drawable. It is then handed to
 * CaptainAdapter, which swaps its picture when a list item is tapped. When a shot is composed,
 * getCaptainBitmap snapshots the overlay as it is drawn on screen, scales it to the shot size, and
 * passes it through PhotoHelper.flipBitmap for the front camera. The TITLE extra becomes the
 * toolbar subtitle.
 */
package pl.wm.parkgoraswanny.camera_shot_module.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pl.wm.parkgoraswanny.R;
import pl.wm.parkgoraswanny.camera_shot_module.CaptainShotActivity;
import pl.wm.parkgoraswanny.camera_shot_module.camera.PhotoHelper;
import pl.wm.parkgoraswanny.view.FloatingImageView;

public class KBCaptainShotActivity extends CaptainShotActivity {

    /**
     * Intent extra keys. TITLE is read into the toolbar subtitle, and WITH_ANIMALS turns on the
     * animal overlay.
     */
    public final static String TITLE    = "KBCaptainShotActivity.TITLE";
    public final static String FROM_GALERRY  = "KBCaptainShotActivity.FROM_GALERRY";
    public final static String PHOTO  = "KBCaptainShotActivity.PHOTO";
    public final static String WITH_ANIMALS   = "KBCaptainShotActivity.WITH_ANIMALS";
    /**
     * False when the starting intent has no WITH_ANIMALS extra.
     */
    private boolean withAnimals;
    private final static int     IMAGES_COUNT    = 1; // maksymalna ilosc wyswietlanych obrazkow
    private final static int PICKER_REQUEST      = 666;
    private FloatingImageView photoImageView;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        withAnimals   = intent.getBooleanExtra(WITH_ANIMALS, false);
        title = intent.getStringExtra(TITLE);

        // All four arrays come from one resource, so the front and back variants, and the full and
        // small variants, show the same animals.
        if (withAnimals) {
            frontPictureArray        = getResources().obtainTypedArray(R.array.animalArray);
            backPictureArray         = getResources().obtainTypedArray(R.array.animalArray);
            frontPictureArraySmall  = getResources().obtainTypedArray(R.array.animalArray);
            backPictureArraySmall   = getResources().obtainTypedArray(R.array.animalArray);
            prepareTable(photoImageView);
        }
    }

    @Override
    public void setToolbar() {
        super.setToolbar();
        ((TextView) toolbar.findViewById(R.id.subtitle)).setText(title);
    }

    @Override
    protected void bind() {
        super.bind();
        photoImageView = (FloatingImageView) findViewById(R.id.floating_image_view);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The overlay is made visible only with animals. Otherwise its visibility stays as it was
        // set elsewhere, which also decides whether getCaptainBitmap draws it.
        if (withAnimals) {
            photoImageView.setVisibility(View.VISIBLE);
        }
        // The default picture is set whether or not the overlay is shown, so the view always holds
        // a bitmap and a resource id.
        Bitmap bmp = BitmapFactory.decodeResource(getResources() , R.drawable.bielik);
        photoImageView.setImageBitmap(bmp , R.drawable.bielik);
        findViewById(R.id.toolbar_actionbar).setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Starts from a transparent ARGB_8888 bitmap of the requested size. Without a visible overlay,
     * the result is a fully transparent width by height image.
     */
    @Override
    public Bitmap getCaptainBitmap(int width , int height) {

        Bitmap captain = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(captain);

        canvas.drawBitmap(captain, 0, 0, null);

        // animal, only when it is shown
        if (photoImageView.getVisibility() == View.VISIBLE) {
            canvas.drawBitmap(getAnimalBitmap(width, height), 0, 0, null);
        }
        return captain;
    }

    private Bitmap getAnimalBitmap(int width , int height) {

        // The snapshot uses the view's on-screen size, not the requested one, so it holds exactly
        // what the overlay currently displays.
        Bitmap animal = Bitmap.createBitmap(photoImageView.getWidth(),photoImageView.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(animal);
        photoImageView.draw(canvas);
        // Scaling to the shot size changes proportions when the ratios differ. For example, a
        // 540x960 view stretched to a 1080x1440 shot doubles the width but only multiplies the
        // height by 1.5.
        Bitmap b = Bitmap.createScaledBitmap(animal, width,height,true);
        // isFrontCamera is a base-class flag. When it is set, the overlay goes through
        // PhotoHelper.flipBitmap with true before being returned.
        if (isFrontCamera) {
            b = PhotoHelper.flipBitmap(b, true);
        }
        return b;
    }

    /**
     * Layout parameters computed by the base class are applied to the overlay view.
     */
    @Override
    protected void resizeImageView(ViewGroup.LayoutParams p) {
        photoImageView.setLayoutParams(p);
    }

    @Override
    protected RecyclerView.Adapter getAdapter(int[] iconRes , int[] imageRes , ImageView view) {
        // The ImageView argument is not passed on. The adapter gets the floating overlay so that
        // taps change the picture that getCaptainBitmap captures.
        return new CaptainAdapter(iconRes , imageRes , photoImageView);
    }

}

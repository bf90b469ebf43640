/*
 * Builds a postcard: the user picks one photo from the gallery, taps one of up to six frame
 * thumbnails, and can then save the framed result or share it. After the picker returns,
 * ScalePhotoTask processes the chosen file, and its output replaces photoFromPhone. Tapping a
 * frame picks the landscape or portrait frame at that index, depending on the photo's shape, and
 * loads it into addOn through the shared Glide target. Each PhotoTask decodes the photo in the
 * background; its onPostExecute draws getCaptainBitmap, which is addOn laid out to the photo's
 * size, over the photo. The save and share paths keep that result in bmp, which savePhoto or
 * savePhotoforShare then compress to JPEG. Any picker result other than RESULT_OK pops this
 * fragment off the back stack.
 */
package pl.wm.parkgoraswanny.camera_shot_module.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.wm.coreguide.fragments.DrawerBaseFragment;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.coreguide.libraries.imageselector.MultiImageSelectorActivity;
import pl.wm.parkgoraswanny.R;
import pl.wm.parkgoraswanny.camera_shot_module.camera.PhotoHelper;

public class PhotoFromGallerylFragment extends DrawerBaseFragment {


    public final static String TITLE = "PhotoFromGallerylFragment.TITLE";
    public static final String TAG = "PhotoFromGallerylFragment";
    /**
     * Pattern for the timestamp in saved file names, giving names such as IMG_ followed by eight
     * date digits, an underscore and six time digits.
     */
    public static final String FILE_DATE_FORMAT = "yyyyMMdd_HHmmss";
    private Button save;
    private Button share;
    private final static int PICKER_REQUEST      = 666;
    private final static int MENU_ITEM_PICKER       = 472;
    private final static int     IMAGES_COUNT    = 1; // maksymalna ilosc wyswietlanych obrazkow
    public ProgressBar progressBar;
    private  ImageView photo;
    private ImageView addOn;
    /**
     * Portrait frames come from backArray and landscape frames from land_frame. Their int copies
     * are read in parallel by thumbnail position, so land_frame needs at least as many entries as
     * backArray.
     */
    private TypedArray pictureHorArray;
    private TypedArray pictureVertArray;
    private int[] pictureHorResId;
    private int[] pictureVertResId;
    private TextView addPhotoTextView;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    /**
     * The six thumbnail views, in order. setupViews indexes this list by backArray position, so
     * backArray can have at most six entries.
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    /**
     * The last composed postcard, set by the save and share compositions and read by both save
     * methods. It is null until one of them has run.
     */
    private Bitmap bmp;
    /**
     * Null until a pick succeeds. It is cleared each time the picker opens.
     */
    protected File photoFromPhone;
    private static final int JPEG_QUALITY = 90;
    private String title;

    /**
     * Fabryka tworzaca nowa instancje fragmentu
     *
     * @return uchwyt do nowego fragmentu
     */
    public static PhotoFromGallerylFragment newInstance() {
        PhotoFromGallerylFragment result = new PhotoFromGallerylFragment();
        Bundle bundle = new Bundle(0);
        result.setArguments(bundle);
        return result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.postcard);


        // transformTypeArraytoInt recycles each TypedArray, so after these lines only the int
        // arrays may be read.
        pictureVertArray = getResources().obtainTypedArray(R.array.backArray);
        pictureHorArray = getResources().obtainTypedArray(R.array.land_frame);
        pictureVertResId = transformTypeArraytoInt(pictureVertArray);
        pictureHorResId = transformTypeArraytoInt(pictureHorArray);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_photo_from_gallery, container, false);
        // Views must be bound before setupViews, which attaches listeners to them.
        bindViews(view);
        setupViews();
        return view;
    }

    protected void bindViews(View rootView) {
        // A rebuilt view brings new frame views, which replace those of the old one.
        imageViewList.clear();
        photo = (ImageView) rootView.findViewById(R.id.photo);
        addOn = (ImageView) rootView.findViewById(R.id.add_on);
        save = (Button)rootView.findViewById(R.id.save);
        share = (Button)rootView.findViewById(R.id.share);
        addPhotoTextView = (TextView)rootView.findViewById(R.id.add_photo_text);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar2);

        imageView1 = (ImageView)rootView.findViewById(R.id.image1);
        imageView2 = (ImageView)rootView.findViewById(R.id.image2);
        imageView3 = (ImageView)rootView.findViewById(R.id.image3);
        imageView4 = (ImageView)rootView.findViewById(R.id.image4);
        imageView5 =(ImageView)rootView.findViewById(R.id.image5);
        imageView6 = (ImageView)rootView.findViewById(R.id.image6);

        imageViewList.add(imageView1);
        imageViewList.add(imageView2);
        imageViewList.add(imageView3);
        imageViewList.add(imageView4);
        imageViewList.add(imageView5);
        imageViewList.add(imageView6);
    }

    protected void setupViews() {

        addPhotoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPhoto();
            }
        });
        // The picker opens every time the view is created, not only on a tap of the add-photo
        // text.
        setPhoto();

        // The loop runs over backArray, so thumbnail i shows portrait frame i as its preview.
        for (int i = 0 ;  i< pictureVertResId.length ;i++) {
            final int position = i;
            Glide.with(this).load(pictureVertResId[i]).into(imageViewList.get(i));
            imageViewList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps before a photo has been picked do nothing.
                    if (photoFromPhone != null) {
                        Bitmap bmp = BitmapFactory.decodeFile(photoFromPhone.getPath());
                        int resId;
                        // The frame follows the photo's shape. A 1600x1200 photo takes the
                        // landscape frame, while a square or taller photo takes the portrait
                        // frame.
                        if (bmp.getWidth() > bmp.getHeight()) {
                            resId = pictureHorResId[position];
                        }
                        else {
                            resId = pictureVertResId[position];

                        }
                        // Every frame tap loads into the same target, whose callback composes the
                        // preview.
                        Glide.with(getContext()).load(resId).asBitmap().into(target);
                    }
                }
            });
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // emptyPhotoFromPhone shows its own toast when no photo is set, so nothing
                    // else is needed here.
                    if (!emptyPhotoFromPhone()) {
                        preparePhotoToSave();

                    }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emptyPhotoFromPhone()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getString(R.string.info));
                    builder.setCancelable(true);

                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            prepareFile();
                        }
                    });

                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.create();
                    prepareFile();
                }
            }
        });

    }

    /**
     * Returns true when no photo has been picked. It also shows the empty-photo toast as a side
     * effect, so each caller warns the user simply by calling it.
     */
    public boolean emptyPhotoFromPhone() {
        boolean result = false;
        if (photoFromPhone == null) {
            Toast toast = Toast.makeText(getContext(), getString(R.string.empty), Toast.LENGTH_SHORT);
            toast.show();
            result = true;
        }
        return result;
    }

    public void shareStart(Uri uri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        if (photo != null) {
            share.putExtra(Intent.EXTRA_STREAM, uri);
        }
        startActivity(share);
    }

    /**
     * When a frame bitmap is ready, it goes into addOn and a PhotoTask composes the preview with
     * the progress bar shown. The result is displayed but not stored in bmp, so save and share
     * compose again.
     */
    private SimpleTarget target = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            addOn.setImageBitmap(resource);
            new PhotoTask(PhotoFromGallerylFragment.this , addOn, photoFromPhone, progressBar) {

                @Override
                protected void onPostExecute(Pair<Canvas, Bitmap> pair) {
                    // The canvas draws on pair.second, so drawing the frame overlay here changes
                    // the bitmap that is displayed next.
                    pair.first.drawBitmap(PhotoFromGallerylFragment.this.getCaptainBitmap(pair.first.getWidth(), pair.first.getHeight()), 0, 0, null);
                    photo.setImageBitmap(pair.second);
                    super.onPostExecute(pair);
                }
            }.execute();
        }
    };

    /**
     * Nacisniecie przycisku do ustawienia tla zdjecia
     */
    protected void setPhoto() {
        // Clearing the photo before the picker opens means a cancelled or failed pick leaves no
        // stale photo behind.
        photoFromPhone = null;
        Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
        // Asks the picker for one gallery image in single-select mode, without a camera option.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, IMAGES_COUNT);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, PICKER_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        // Any result other than RESULT_OK leaves the screen, whatever the request code was.
        if (resultCode != Activity.RESULT_OK) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null) {
                activity.getSupportFragmentManager().popBackStackImmediate();
            }
        } else if (requestCode == PICKER_REQUEST) {

            // Only the first returned path is used.
            List<String> path = intent.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            if (path != null && !path.isEmpty()) {
                photoFromPhone = new File(path.get(0));
                addPhotoTextView.setVisibility(View.GONE);
                // The progress bar is passed to the scaling task. The chosen file stays in
                // photoFromPhone until onPostExecute replaces it.
                new  ScalePhotoTask(progressBar, photoFromPhone) {


                    @Override
                    protected void onPostExecute(Bitmap bmp) {
                        // The scaled output replaces the chosen file, so later frames and saves
                        // use the scaled copy. A file that gave no picture counts as no pick.
                        PhotoFromGallerylFragment.this.photoFromPhone = bmp != null ? getOutput() : null;
                        PhotoFromGallerylFragment.this.photo.setImageBitmap(bmp);
                        PhotoFromGallerylFragment.this.addPhotoTextView.setVisibility(bmp != null ? View.GONE : View.VISIBLE);
                        super.onPostExecute(bmp);
                    }
                }.execute();

            }
        }
    }

    /**
     * Copies resource ids by index; an entry that is not a resource reads as 0. The input is
     * recycled, so the caller must not use it afterwards.
     */
    public int[] transformTypeArraytoInt(TypedArray typedArray) {
        int[] temp = new int[typedArray.length()];
        for(int i = 0 ; i< typedArray.length() ;i++) {
            temp[i] =  typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return temp;
    }

    /**
     * Returns a transparent bitmap of the given size with addOn drawn on it.
     */
    public Bitmap getCaptainBitmap(int width , int height ) {

        Bitmap captain = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(captain);
        canvas.drawBitmap(captain, 0, 0, null);
        // frame overlay
        addOn.layout(0,0,width,height);
        addOn.draw(canvas);
        return captain;
    }

    /**
     * Composes the postcard without a progress bar, stores it in bmp, writes it to the share file
     * and, if the write succeeded, sends it.
     */
    public void prepareFile() {
        // A one-element array lets the anonymous task store the file it writes.
        final File[] pictureFile = new File[1];
        new PhotoTask(this , addOn, photoFromPhone, null) {

             @Override
             protected void onPostExecute(Pair<Canvas, Bitmap> pair) {
                 pair.first.drawBitmap(getCaptainBitmap(pair.first.getWidth(), pair.first.getHeight()), 0, 0, null);
                 bmp = pair.second;
                 photo.setImageBitmap(bmp);
                 super.onPostExecute(pair);
                 pictureFile[0] = savePhotoforShare();
                 if (pictureFile[0] != null) {
                     shareStart(Uri.parse("file://" + pictureFile[0].getPath()));
                 }
             }
         }.execute();
     }

    /**
     * Composes the postcard without a progress bar, stores it in bmp, shows it and then writes it
     * through savePhoto.
     */
    public File preparePhotoToSave() {
        final File[] file = new File[1];
        new PhotoTask(this , addOn, photoFromPhone, null) {

            @Override
            protected void onPostExecute(Pair<Canvas, Bitmap> pair) {
                pair.first.drawBitmap(getCaptainBitmap(pair.first.getWidth(), pair.first.getHeight()), 0, 0, null);
                bmp = pair.second;
                photo.setImageBitmap(bmp);
                super.onPostExecute(pair);
                file[0] =  savePhoto();
            }
        }.execute();
        return file[0];
    }

    public File savePhoto() {

        String timeStamp = new SimpleDateFormat(FILE_DATE_FORMAT).format(new Date());
        String filename = "IMG_" + timeStamp + ".jpg";
        // A null file from PhotoHelper, or no composed bitmap, leads to the failure toast.
        File pictureFile = PhotoHelper.getOutputMediaFile(filename);

        String message;
        if (pictureFile != null && bmp != null) {
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
                fos.close();

                // Announcing the new file to the media scanner lets gallery apps list it.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(pictureFile);
                mediaScanIntent.setData(contentUri);
                getActivity().sendBroadcast(mediaScanIntent);

                message = getString(R.string.captain_image_save_success);
            } catch (IOException e) {
                message = getString(R.string.captain_image_save_failure);
            }
        } else {
            message = getString(R.string.captain_image_save_failure);
        }

        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        return pictureFile;
    }

    /**
     * Returns null whenever the write fails, and prepareFile then skips sharing. The failure toast
     * is created up front but shown only on failure, and no media scan is sent.
     */
    public File savePhotoforShare() {

        // Every share writes over the same share file, apart from the scaled photo that frames are
        // drawn on.
        String filename = "IMG_share.jpg";
        File pictureFile = PhotoHelper.getOutputMediaFile(filename);
        String message = getString(R.string.captain_image_save_failure);
        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);

        if (pictureFile != null && bmp != null) {
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
                fos.close();
            } catch (IOException e) {
                toast.show();
                pictureFile = null;
            }
        } else {
            toast.show();
            pictureFile = null;
        }
        return pictureFile;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        // No subtitle is shown for this screen.
        return null;
    }

    @Override
    public DrawerManager.ToolbarMode getToolbarMode() {
        // The drawer toolbar shows an arrow for this screen.
        return DrawerManager.ToolbarMode.ARROW;
    }




}

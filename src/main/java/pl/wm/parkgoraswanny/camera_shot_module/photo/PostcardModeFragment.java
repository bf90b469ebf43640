/*
 * Shows a screen of four photo buttons and two tappable pictures, and sends each tap either to the
 * hosting PAActivity's showCameraShoot or to a new PhotoFromGallerylFragment. onCreate fixes the
 * title string first. onCreateView then inflates the layout, binds the views and wires the
 * listeners, so every listener can read the title and the bound fields. The two pictures have no
 * action of their own and forward their taps to buttons.
 */
package pl.wm.parkgoraswanny.camera_shot_module.photo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import pl.wm.coreguide.fragments.DrawerBaseFragment;
import pl.wm.coreguide.libraries.drawer.DrawerManager;
import pl.wm.parkgoraswanny.PAActivity;
import pl.wm.parkgoraswanny.R;

public class PostcardModeFragment extends DrawerBaseFragment {
    public static final String TAG = "PostcardModeFragment";
    public static final String TITLE = TAG + ".TITLE";

    private String title;

    private Button newPhotoFromPark;
    private Button newPhotoWithAnimal;
    private Button chooseFromGallery;
    private Button chooseFromGalleryWithAnimal;

    private ImageView pictureAnimal;
    private ImageView pictureFrame;

    /**
     * Gives the fragment an empty argument bundle, so getArguments returns a bundle rather than
     * null.
     */
    public static PostcardModeFragment newInstance() {
        final PostcardModeFragment result = new PostcardModeFragment();
        Bundle bundle = new Bundle(0);
        result.setArguments(bundle);

        return result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once here and reused both as the toolbar title and as the first argument of every
        // showCameraShoot call.
        title = getString(R.string.fab_menu_photo);
        // Without this, the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // clear menu
        menu.clear();

        // The clear above runs first, so items added by the activity or by earlier fragments are
        // dropped and only what the superclass adds, if anything, remains.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_postcard_mode, container, false);

        // bindViews must come before setupViews, since the listeners are attached through the
        // fields it fills; a missing id would leave a field null and fail there.
        bindViews(view);
        setupViews();

        return view;
    }

    protected void bindViews(View rootView) {
        newPhotoFromPark = (Button) rootView.findViewById(R.id.new_photo_from_park);
        newPhotoWithAnimal = (Button) rootView.findViewById(R.id.photo_with_animal);
        chooseFromGallery = (Button) rootView.findViewById(R.id.choose_from_gallery);
        chooseFromGalleryWithAnimal = (Button) rootView.findViewById(R.id.choose_from_gallery_with_animal);

        pictureAnimal = (ImageView) rootView.findViewById(R.id.picture_animal);
        pictureFrame = (ImageView) rootView.findViewById(R.id.picture_frame);
    }

    protected void setupViews() {
        // The three camera buttons differ only in the two flags: park photo passes (false, false),
        // photo with animal (true, false) and gallery with animal (true, true); each cast requires
        // the host activity to be a PAActivity.
        newPhotoFromPark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PAActivity) getActivity()).showCameraShoot(title, false, false);
            }
        });
        newPhotoWithAnimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PAActivity) getActivity()).showCameraShoot(title, true, false);
            }
        });
        chooseFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plain gallery choice does not go through the activity: it attaches the
                // gallery fragment under its TAG with true as the third argument.
                attachFragment(PhotoFromGallerylFragment.newInstance(), PhotoFromGallerylFragment.TAG, true);
            }
        });
        chooseFromGalleryWithAnimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PAActivity) getActivity()).showCameraShoot(title, true, true);
            }
        });

        // Tapping the animal picture runs the animal button's listener, so both routes pass the
        // same flags.
        pictureAnimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPhotoWithAnimal.performClick();
            }
        });

        // Likewise, the frame picture stands in for the park photo button.
        pictureFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPhotoFromPark.performClick();
            }
        });
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public DrawerManager.ToolbarMode getToolbarMode() {
        return DrawerManager.ToolbarMode.ARROW;
    }
}

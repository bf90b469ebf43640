/*
 * Shows the detail screen for one stored object, which is looked up in onCreate by an id taken
 * from the fragment arguments. onCreateView inflates the layout, bind looks up the views and
 * attaches click listeners, and setupViews then fills them from the object and reveals only the
 * rows whose data is non-empty. Audio plays through a shared AudioHelper, reached via a weak
 * reference. The fragment registers itself as the helper's listener when playback is set up,
 * drives the progress bar and timer from its callbacks, and sets or clears the window's
 * keep-screen-on flag to match playback. Subclasses can change the layout, the gallery list, the
 * big-picture choice and the share content through protected hooks.
 */
package pl.wm.coreguide.modules.objects.details;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import pl.wm.coreguide.R;
import pl.wm.coreguide.activities.BasicActivity;
import pl.wm.coreguide.fragments.CoreBaseFragment;
import pl.wm.coreguide.libraries.imageloader.WMImageConfiguration;
import pl.wm.coreguide.modules.gallery.GalleryActivity;
import pl.wm.coreguide.modules.objects.ObjectsUtils;
import pl.wm.coreguide.modules.video.VideoFragement;
import pl.wm.coreguide.utils.AnalyticsUtils;
import pl.wm.coreguide.utils.CoreUtils;
import pl.wm.coreguide.utils.DeepLinkUtils;
import pl.wm.coreguide.utils.IntentUtils;
import pl.wm.coreguide.utils.audio.AudioHelper;
import pl.wm.database.objects;
import pl.wm.database.objects_content;
import pl.wm.mobilneapi.data.MObjects;
import pl.wm.mobilneapi.util.FileHelpers;

public abstract class ObjectDetailsBaseFragment extends CoreBaseFragment implements AudioHelper.AudioListener, View.OnClickListener {

    public static final String TAG = "ObjectDetailsFragment";
    /**
     * Argument key under which the caller stores the object id as a long.
     */
    public static final String OBJECT = "ObjectDetailsFragment.OBJECT";

    protected TextView mNameTextView;
    protected TextView mAddressTextView;
    protected TextView mAreaTextView;
    protected TextView mEmailTextView;
    protected TextView mSiteTextView;
    protected TextView mPhoneTextView;
    protected TextView mAudioTextView;
    protected TextView mCategoryTextView;
    protected TextView mDistanceTextView;

    protected View mAddressLayout;
    protected View mStreetViewLayout;
    protected View mEmailLayout;
    protected View mSiteLayout;
    protected View mPhoneLayout;
    protected View mAudioLayout;
    protected View mMovieLayout;
    protected View mAnimationLayout;
    protected View mEmailShareLayout;

    protected ImageView mPictureSmallImageView;
    protected ImageView mPictureImageView;
    protected LinearLayout mGalleryLayout;
    /**
     * Four thumbnail slots; slot i shows gallery photo i + 1, because photo 0 is the main picture.
     */
    protected ImageView[] mGalleryImageView = new ImageView[4];
    protected ShareButton mFacebookShareButton;
    protected TextView mMorePicturesTextView;

    protected objects mObject;
    protected AudioHelper mAudioHelper;
    /**
     * Stays -1 when there are no arguments or the key is absent.
     */
    protected long mObjectId = -1;

    /**
     * Every player call in this class goes through this reference to the helper obtained in
     * onCreate.
     */
    private WeakReference<AudioHelper> mAudioReference;
    private RelativeLayout mAudioPlayerLayout;
    private RelativeLayout mPlayerLayout;
    private TextView mPlayerButton;
    private TextView mPlayerTimerTextView;
    private ProgressBar mPlayerProgressBar;
    private LinearLayout mPlayerButtonLayout;

    /**
     * Suffix appended to the elapsed time in the timer; starts as " / 00:00" and is replaced in
     * onAudioStarted once the real duration is known.
     */
    private String mAudioDuration = " / " + secondsToString(0);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mObjectId = getArguments().getLong(OBJECT, -1);
        }

        // The lookup may give null, which is why setup and the click handlers test mObject before
        // using it.
        mObject = MObjects.getObject(mObjectId);

        mAudioHelper = AudioHelper.getInstance();
        mAudioReference = new WeakReference<>(mAudioHelper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);

        // bind must run before setupViews, since setupViews writes to the fields that bind
        // assigns.
        bind(view);
        setupViews();

        return view;
    }

    /**
     * Override to use another layout; it still needs every id that bind looks up, because
     * listeners are set on the results directly.
     */
    protected int getLayoutRes() {
        return R.layout.fragment_object_details;
    }

    /**
     * Assigns the view fields and routes each clickable row to its protected handler, so
     * subclasses change behaviour by overriding the handlers rather than the listeners.
     */
    protected void bind(View view) {
        mCategoryTextView = (TextView) view.findViewById(R.id.restaurantHeader);
        mDistanceTextView = (TextView) view.findViewById(R.id.restaurantDistance);
        mPictureSmallImageView = (ImageView) view.findViewById(R.id.restaurantImage);
        mNameTextView = (TextView) view.findViewById(R.id.restaurantName);
        mAreaTextView = (TextView) view.findViewById(R.id.restaurantCity);
        mAddressLayout = view.findViewById(R.id.linearAddress);
        mAddressTextView = (TextView) view.findViewById(R.id.restaurantAddress);
        mStreetViewLayout = view.findViewById(R.id.linearStreetView);
        mEmailLayout = view.findViewById(R.id.linearEmail);
        mEmailTextView = (TextView) view.findViewById(R.id.restaurantEmail);
        mSiteLayout = view.findViewById(R.id.linearBrowser);
        mSiteTextView = (TextView) view.findViewById(R.id.restaurantBrowser);
        mPhoneLayout = view.findViewById(R.id.linearPhone);
        mPhoneTextView = (TextView) view.findViewById(R.id.restaurantPhone);
        mAudioLayout = view.findViewById(R.id.linearAudio);
        mAudioTextView = (TextView) view.findViewById(R.id.restaurantAudio);
        mMovieLayout = view.findViewById(R.id.linearMovie);
        mAnimationLayout = view.findViewById(R.id.linearAnimation);
        mPictureImageView = (ImageView) view.findViewById(R.id.restaurantImageGallery);
        mGalleryLayout = (LinearLayout) view.findViewById(R.id.layout_gallery);
        mGalleryImageView[0] = (ImageView) view.findViewById(R.id.square_gallery_0);
        mGalleryImageView[1] = (ImageView) view.findViewById(R.id.square_gallery_1);
        mGalleryImageView[2] = (ImageView) view.findViewById(R.id.square_gallery_2);
        mGalleryImageView[3] = (ImageView) view.findViewById(R.id.square_gallery_3);
        mMorePicturesTextView = (TextView) view.findViewById(R.id.textview_gallery_more);
        mFacebookShareButton = (ShareButton) view.findViewById(R.id.button_share);
        mEmailShareLayout = view.findViewById(R.id.linearShare);
        mAudioPlayerLayout = (RelativeLayout) view.findViewById(R.id.audioLayout);
        mPlayerLayout = (RelativeLayout) view.findViewById(R.id.audioPlayerLayout);
        mPlayerButton = (TextView) view.findViewById(R.id.playButton);
        mPlayerTimerTextView = (TextView) view.findViewById(R.id.timer);
        mPlayerProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mPlayerButtonLayout = (LinearLayout) view.findViewById(R.id.audioButtonLayout);

        mAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddressClick();
            }
        });

        mStreetViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStreetViewClick();
            }
        });

        mEmailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmailClick();
            }
        });

        mSiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSiteClick();
            }
        });

        mPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhoneClick();
            }
        });

        mAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAudioLinkClick();
            }
        });

        mMovieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMovieClick();
            }
        });

        mAnimationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAnimationClick();
            }
        });

        // The gallery row as a whole opens the gallery at index 0, the main picture.
        view.findViewById(R.id.linearGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGalleryClick(0);
            }
        });

        View.OnClickListener galleryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf finds which slot was tapped, and + 1 applies the same offset used when
                // filling the slots: slot 0 opens photo 1.
                onGalleryClick(Arrays.asList(mGalleryImageView).indexOf(v) + 1);
            }
        };

        for (int i = 0; i < mGalleryImageView.length; i++) {
            mGalleryImageView[i].setOnClickListener(galleryClickListener);
        }

        mFacebookShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFacebookShareClick();
            }
        });

        mEmailShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmailShareClick();
            }
        });

        // The start button's layout begins playback through onPlayerClick; the play/pause button
        // inside the player is wired to onClick in setupViews.
        mPlayerButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayerClick();
            }
        });
    }

    /**
     * Fills the bound views from the object; when mObject is null nothing is set and the views
     * keep their layout defaults.
     */
    protected void setupViews() {
        if (mObject != null) {
            String distance = CoreUtils.getReadableDistance(mObject.getDistance());

            mNameTextView.setText(mObject.getName());
            mAreaTextView.setText(mObject.getAreaName());
            mDistanceTextView.setText(distance);
            mFacebookShareButton.setShareContent(getShareContent());

            // A missing category gives empty text rather than a failed lookup.
            mCategoryTextView.setText(mObject.getObjects_category() == null ? "" : mObject.getObjects_category().getName());

            if (showBigPicture()) {
                mPictureImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mObject.getImageUrl(), mPictureImageView);
            } else {
                ((View) mPictureImageView.getParent()).setVisibility(View.GONE);
            }

            // The small picture is loaded whether or not the big one is shown, with a placeholder
            // color while it loads.
            ImageLoader.getInstance().displayImage(mObject.getImageUrl(), mPictureSmallImageView,
                    WMImageConfiguration.displayImageOptions(R.color.placeholder));

            List<String> photosList = getGalleryUrlList();

            // Needs at least two photos, since the first one is the main picture. With 3 photos,
            // slots 0 and 1 get photos 1 and 2, and slots 2 and 3 are left untouched.
            if (photosList.size() > 1) {
                for (int i = 0; i < mGalleryImageView.length; i++) {
                    if ((i + 1) < photosList.size()) {
                        ImageLoader.getInstance().displayImage(photosList.get(i + 1), mGalleryImageView[i],
                                WMImageConfiguration.displayImageOptions(R.color.placeholder));
                    }
                }

                // The photos that neither the main picture nor the 4 slots show. With 7 photos it
                // gives 2, and "2+" is shown; with 5 photos or fewer the label stays hidden.
                int moreCount = photosList.size() - 1 - mGalleryImageView.length;

                if (moreCount > 0) {
                    mMorePicturesTextView.setText(moreCount + "+");
                    mMorePicturesTextView.setVisibility(View.VISIBLE);
                }
            } else {
                mGalleryLayout.setVisibility(View.GONE);
            }

            // Routes the in-player button to this fragment's onClick, which only toggles play and
            // pause and does no setup.
            mPlayerButton.setOnClickListener(this);

            mAudioPlayerLayout.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // No system UI flags are set, for example after leaving a fullscreen state.
                    // Playback is stopped then.
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        stopAudio();
                    }
                }
            });

            // Trimming makes whitespace-only values count as empty; video and animation are only
            // checked for null or zero length and are not trimmed.
            String address = mObject.getLocationToShow() != null ? mObject.getLocationToShow().trim() : "";
            String email = mObject.getEmail() != null ? mObject.getEmail().trim() : "";
            String www = mObject.getWww() != null ? mObject.getWww().trim() : "";
            String contact = mObject.getContact() != null ? mObject.getContact().trim() : "";
            // Audio is chosen by hasAudio instead of a null check, and its text is trimmed only in
            // that case.
            String audio = mObject.hasAudio() ? mObject.getAudio().trim() : "";
            String video = mObject.getVideo() != null && mObject.getVideo().length() > 0 ? mObject.getVideo() : "";
            String animation = mObject.getVisualization() != null && mObject.getVisualization().length() > 0 ? mObject.getVisualization() : "";

            // The street view row is shown only together with an address.
            if (!address.isEmpty()) {
                mAddressLayout.setVisibility(View.VISIBLE);
                mAddressTextView.setText(address);
                mStreetViewLayout.setVisibility(View.VISIBLE);
            }

            if (!email.isEmpty()) {
                mEmailLayout.setVisibility(View.VISIBLE);
                mEmailTextView.setText(email);
            }

            if (!www.isEmpty()) {
                mSiteLayout.setVisibility(View.VISIBLE);
                mSiteTextView.setText(www);
            }

            if (!contact.isEmpty()) {
                mPhoneLayout.setVisibility(View.VISIBLE);
                mPhoneTextView.setText(contact);
            }

            // Audio reveals both the link row and the inline player.
            if (!audio.isEmpty()) {
                mAudioLayout.setVisibility(View.VISIBLE);
                mAudioPlayerLayout.setVisibility(View.VISIBLE);
                mAudioTextView.setText(getString(R.string.listen));
            }

            if (!video.isEmpty()) {
                mMovieLayout.setVisibility(View.VISIBLE);
            }

            if (!animation.isEmpty()) {
                mAnimationLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Method which stops media player.
     */
    public void stopAudio() {
        //Check if it's playing
        if (mAudioReference.get().isPlaying()) {
            //we must fire it to stop it :)
            onClick(mPlayerButton);
        }

        // After any pause, the player collapses back to its start button and the progress view
        // resets; the following keep-screen-on toggle then clears the flag once nothing is
        // playing.
        mPlayerButtonLayout.setVisibility(View.VISIBLE);
        mPlayerLayout.setVisibility(View.GONE);
        mPlayerButton.setText(getString(R.string.icon_play));
        resetPlayerView();

        //and try to disable keep screen on
        toggleKeepScreenOn();
    }

    /**
     * Allows set the correct values in player element.
     */
    private void resetPlayerView() {
        // The bar stays indeterminate with max 0 until onAudioStarted gives a duration. The timer
        // shows 00:00 followed by the last known duration suffix.
        mPlayerProgressBar.setProgress(0);
        mPlayerProgressBar.setSecondaryProgress(0);
        mPlayerProgressBar.setIndeterminate(true);
        mPlayerProgressBar.setMax(0);
        mPlayerTimerTextView.setText(secondsToString(0) + mAudioDuration);
    }

    /**
     * Toggling keep screen based on player if it's playing
     */
    private void toggleKeepScreenOn() {
        // Reads the window attributes, sets or clears the flag bit, and writes them back; changing
        // the flags has no effect on the window until setAttributes is called.
        if (mAudioReference.get().isPlaying()) {
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getActivity().getWindow().setAttributes(params);
        } else {
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            // AND with the complement clears only the keep-screen-on bit and leaves the other
            // flags as they were.
            params.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getActivity().getWindow().setAttributes(params);
        }
    }

    /**
     * setupAudio runs before the helper's onClick, so the helper has the source and listener
     * before it toggles. Its boolean result picks the icon: true shows pause and false shows play.
     */
    public void onPlayerClick() {
        AnalyticsUtils.sendEvent(getActivity(), "trail_audio_use");
        setupAudio();
        mPlayerButtonLayout.setVisibility(View.GONE);
        mPlayerLayout.setVisibility(View.VISIBLE);
        mPlayerButton.setText(getString(mAudioReference.get().onClick()
                ? R.string.icon_pause
                : R.string.icon_play));

        toggleKeepScreenOn();
    }

    private void setupAudio() {
        // Hands the helper the object's audio address and makes this fragment its callback target.
        mAudioReference.get().setup(mObject.getAudio());
        mAudioReference.get().setAudioListener(this);
    }

    @Override
    public void onClick(View v) {
        // Toggles the helper on whatever source it currently holds, without calling setupAudio;
        // stopAudio also calls this to pause.
        mPlayerButton.setText(getString(mAudioReference.get().onClick()
                ? R.string.icon_pause
                : R.string.icon_play));

        toggleKeepScreenOn();
    }

    @Override
    public void onBufferUpdate(int seconds) {
        // The null check covers callbacks that arrive before the view has been bound. The buffered
        // amount uses the same unit as the max set in onAudioStarted.
        if (mPlayerProgressBar != null) {
            mPlayerProgressBar.setSecondaryProgress(seconds);
        }
    }

    @Override
    public void onProgressUpdate(int progress) {
        if (mPlayerProgressBar != null) {
            // With a duration of 180, progress 75 makes the timer read "01:15 / 03:00".
            mPlayerProgressBar.setProgress(progress);
            mPlayerTimerTextView.setText(secondsToString(progress) + mAudioDuration);
        }
    }

    @Override
    public void onAudioStarted(int duration) {
        if (mPlayerProgressBar != null) {
            // Switches the bar to determinate and stores the duration suffix, which later
            // onProgressUpdate calls use.
            mPlayerProgressBar.setIndeterminate(false);
            mPlayerProgressBar.setMax(duration);
            mAudioDuration = " / " + secondsToString(duration);
        }
    }

    @Override
    public void onAudioCompleted() {
        // The icon follows the helper's current state instead of being forced to play.
        mPlayerButton.setText(getString(mAudioReference.get().isPlaying()
                ? R.string.icon_pause
                : R.string.icon_play));

        toggleKeepScreenOn();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper outlives this screen, so it stops reporting to it.
        mAudioReference.get().setAudioListener(null);
    }

    /**
     * Formats as two-digit minutes and seconds, with minutes not capped: 125 gives "02:05", and
     * 6000 gives "100:00".
     */
    private String secondsToString(int seconds) {
        int minutes = seconds / 60;
        seconds = seconds - (minutes * 60);

        return (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
    }

    /**
     * Hook used by setupViews, where mObject is already known to be non-null; by default the big
     * picture is shown only when the object has an image.
     */
    protected boolean showBigPicture() {
        return mObject.hasImage();
    }

    /**
     * Entry 0 is treated as the main picture and entries 1 to 4 fill the thumbnail slots;
     * subclasses may supply another list.
     */
    protected List<String> getGalleryUrlList() {
        return mObject.getGalleryImagesUrls();
    }

    /**
     * Builds link content from the name, the plain-text description and the object's deep link;
     * the image URL is added only when the object has an image.
     */
    protected ShareContent getShareContent() {
        if (mObject == null) return null;

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentTitle(mObject.getName())
                .setContentDescription(mObject.getSpannedDescription(false).toString())
                .setContentUrl(Uri.parse(DeepLinkUtils.getObjectUrl(getContext(), mObject.getId())));

        if (mObject.hasImage()) {
            builder.setImageUrl(Uri.parse(mObject.getImageUrl()));
        }

        return builder.build();
    }

    public void onAddressClick() {
        if (mObject != null) {
            AnalyticsUtils.sendEvent(getActivity(), "navigation_run");
            // Sends the analytics event first, then opens navigation to the object's position.
            IntentUtils.openNavigation(getContext(), mObject.getPosition());
        }
    }

    public void onStreetViewClick() {
        if (mObject != null) {
            AnalyticsUtils.sendEvent(getActivity(), "streetview_run");
            // Uses a stored panorama id when the object has street view content; otherwise falls
            // back to the object's position.
            objects_content streetViewContent = ObjectsUtils.getStreetViewContent(mObjectId);

            String panoramaId = streetViewContent != null ? streetViewContent.getContent() : null;

            if (panoramaId != null) {
                IntentUtils.openStreetView(getContext(), panoramaId);
            } else {
                IntentUtils.openStreetView(getContext(), mObject.getPosition());
            }
        }
    }

    public void onEmailClick() {
        if (mObject != null) {
            AnalyticsUtils.sendEvent(getActivity(), "email_use");
            IntentUtils.openEmail(getContext(), mObject.getEmail());
        }
    }

    public void onSiteClick() {
        if (mObject != null) {
            AnalyticsUtils.sendEvent(getActivity(), "www_use");
            IntentUtils.openURL(getContext(), mObject.getWww());
        }
    }

    public void onPhoneClick() {
        if (mObject != null) {
            AnalyticsUtils.sendEvent(getActivity(), "phone_use");
            // Dials the parsed contact, not the text shown in the row.
            IntentUtils.openDial(getContext(), mObject.getParsedContact());
        }
    }

    public void onAudioLinkClick() {
        if (mObject != null) {
            AnalyticsUtils.sendEvent(getActivity(), "object_audio_use");
            // Opens the audio address as a URL outside the app; this is separate from the inline
            // player.
            IntentUtils.openURL(getContext(), mObject.getAudio());
        }
    }

    public void onMovieClick() {
        if (mObject == null || getActivity() == null) return;

        // The cast requires the host to be a BasicActivity. Video and animation both attach a
        // VideoFragement under the same tag, differing only in source and flag.
        BasicActivity activity = (BasicActivity) getActivity();
        activity.attachFragment(VideoFragement.newInstance(mObject.getVideo(), true), "VideoFragement", true);
    }

    public void onAnimationClick() {
        if (mObject == null || getActivity() == null) return;

        BasicActivity activity = (BasicActivity) getActivity();
        activity.attachFragment(VideoFragement.newInstance(mObject.getVisualization(), false), "VideoFragement", true);
    }

    public void onGalleryClick(int index) {
        if (mObject != null) {
            // The full URL list is passed, so the index refers to it: 0 from the gallery row, 1 to
            // 4 from the thumbnails.
            GalleryActivity.start(getActivity(), mObject.getName(), mObject.getGalleryImagesUrls(), index);
        }
    }

    public void onFacebookShareClick() {
        // Only records the event; the share itself is done by the ShareButton with the content set
        // in setupViews.
        AnalyticsUtils.sendEvent(getActivity(), "share_use");
    }

    public void onEmailShareClick() {
        if (mObject != null) {
            String subject = getString(R.string.object_share_subject);
            String text = getMailContent();
            // An image is attached only when the object has one and getUri produced a copied file.
            Uri uri = mObject.hasImage() ? getUri() : null;

            // On API 24+ the image is shared through a FileProvider content Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && uri != null) {
                File imagePath = new File(uri.getPath());
                String appId = getContext().getApplicationContext().getPackageName();
                uri = FileProvider.getUriForFile(getContext(), appId + ".provider", imagePath);
            }

            AnalyticsUtils.sendEvent(getActivity(), "share_email_use");
            IntentUtils.openEmailShare(getContext(), subject, text, uri, getString(R.string.object_share));
        }
    }

    public String getMailContent() {
        String dataDeeplink = DeepLinkUtils.getObjectUrl(getContext(), mObject.getId());
        // Body is the share text, the link label, a colon, a blank line, then the deep link;
        // mObject must be non-null.
        return getString(R.string.object_share_content) + " " + getString(R.string.object_share_content_link) + ":\n\n" + dataDeeplink;
    }

    public Uri getUri() {
        // Copies the disk-cached main image to a file named after the object in the same folder.
        // Returns null when the copy does not exist, and otherwise a content-scheme form on API 24
        // and up, which onEmailShareClick converts, or a file-scheme Uri below that.
        File cachedImage = ImageLoader.getInstance().getDiskCache().get(mObject.getImageUrl());

        String sourceFile = cachedImage.getAbsolutePath();
        // The copy is named after the object so that the mail attachment gets a readable .jpg
        // name. A path separator in the name is replaced, so the copy stays in the cache folder.
        String targetFile = cachedImage.getParent() + File.separator + mObject.getName().replace(File.separatorChar, '_') + ".jpg";
        FileHelpers.copyFile(sourceFile, targetFile, false);

        File file = new File(targetFile);

        if (!file.exists()) {
            return null;
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Uri.parse("content://" + targetFile) : Uri.parse("file://" + targetFile);
        }
    }

    public objects getObject() {
        // May be null when no object matched the id.
        return mObject;
    }
}

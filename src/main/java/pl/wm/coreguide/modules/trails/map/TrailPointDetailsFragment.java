/*
 * Shows one trail point's details in a draggable panel: name, location, optional picture, linked
 * object, description and an audio player. onCreate reads the point id from the arguments, loads
 * the point, and takes a weak reference to the audio helper held by the parent
 * TrailPointsMapPagerFragment. onCreateView binds the views, fills them from the point, and
 * forwards clicks on the header, location, object, picture and player rows to the handlers below.
 * The shared helper reports buffering, progress, start and completion back through the
 * AudioListener callbacks. These callbacks move the progress bar, the timer and the play/pause
 * icon, and set or clear keep-screen-on on the window. setMapListener has to run before the view
 * is bound, because bind hands the listener to the scroll view once.
 */
package pl.wm.coreguide.modules.trails.map;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

import pl.wm.coreguide.R;
import pl.wm.coreguide.fragments.CoreBaseFragment;
import pl.wm.coreguide.interfaces.MapDragTopListener;
import pl.wm.coreguide.modules.gallery.GalleryActivity;
import pl.wm.coreguide.modules.objects.ObjectsMainFragment;
import pl.wm.coreguide.modules.objects.details.DragScrollFragment;
import pl.wm.coreguide.utils.AnalyticsUtils;
import pl.wm.coreguide.utils.IntentUtils;
import pl.wm.coreguide.utils.audio.AudioHelper;
import pl.wm.coreguide.view.dragtoplayout.AttachUtil;
import pl.wm.coreguide.view.dragtoplayout.DragScrollView;
import pl.wm.coreguide.view.dragtoplayout.DragTopLayout;
import pl.wm.database.trails_points;
import pl.wm.mobilneapi.data.MObjects;

public class TrailPointDetailsFragment extends CoreBaseFragment implements View.OnClickListener, AudioHelper.AudioListener, DragScrollFragment {

    public static final String TAG = "TrailPointDetailsFragment";
    /**
     * Argument key: newInstance stores the point id under it, and onCreate reads it back with -1
     * as the default.
     */
    public static final String TRAIL_POINT_ID = "TrailPointDetailsFragment.TRAIL_POINT_ID";

    private DragScrollView mDragScrollView;
    private TextView mNameTextView;
    private TextView mLocationTextView;
    private TextView mObjectTextView;
    private TextView mDescriptionTextView;
    private TextView mPlayerButton;
    private TextView mPlayerTimerTextView;
    private ProgressBar mPlayerProgressBar;
    private RelativeLayout mPlayerLayout;
    private RelativeLayout mAudioLayout;
    private ImageView gallery;
    private ImageView mPictureImageView;
    private LinearLayout mPlayerButtonLayout;
    private View mObjectLayout;
    private View mPictureLayout;
    private View mLocationLayout;

    private trails_points mTrailPoint;

    /**
     * The helper belongs to the parent fragment; only a weak reference is kept here.
     */
    private WeakReference<AudioHelper> mAudioReference;
    /**
     * Suffix appended to the timer text. It reads " / 00:00" until onAudioStarted replaces it with
     * the real length.
     */
    private String mAudioDuration = " / " + secondsToString(0);
    private MapDragTopListener mDragTopListener;
    /**
     * Stays -1 when no arguments were set, and that -1 is then passed to getTrailPoint.
     */
    private long mTrailPointId = -1;

    public static TrailPointDetailsFragment newInstance(long trailPointId) {
        TrailPointDetailsFragment result = new TrailPointDetailsFragment();
        Bundle bundle = new Bundle(1);
        bundle.putLong(TRAIL_POINT_ID, trailPointId);
        result.setArguments(bundle);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mTrailPointId = getArguments().getLong(TRAIL_POINT_ID, -1);
        }

        // May be null. setupViews and the click handlers check for it before using the point.
        mTrailPoint = MObjects.getTrailPoint(mTrailPointId);
        // The cast requires this fragment to be hosted inside TrailPointsMapPagerFragment; any
        // other parent throws ClassCastException here.
        mAudioReference = new WeakReference<>(((TrailPointsMapPagerFragment) getParentFragment()).mAudioHelper);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trail_point_details, container, false);

        bind(view);
        setupViews();
        return view;
    }

    private void bind(View view) {
        mDragScrollView = (DragScrollView) view.findViewById(R.id.scroll_view);
        mNameTextView = (TextView) view.findViewById(R.id.name);
        mLocationLayout = view.findViewById(R.id.linearLatLng);
        mLocationTextView = (TextView) view.findViewById(R.id.trailLatLng);
        mObjectLayout = view.findViewById(R.id.linearObject);
        mObjectTextView = (TextView) view.findViewById(R.id.trailObject);
        mPictureLayout = view.findViewById(R.id.linearGallery);
        mPictureImageView = (ImageView) view.findViewById(R.id.image);
        mAudioLayout = (RelativeLayout) view.findViewById(R.id.audioLayout);
        mPlayerLayout = (RelativeLayout) view.findViewById(R.id.audioPlayerLayout);
        mPlayerButton = (TextView) view.findViewById(R.id.playButton);
        mPlayerTimerTextView = (TextView) view.findViewById(R.id.timer);
        mPlayerProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mPlayerButtonLayout = (LinearLayout) view.findViewById(R.id.audioButtonLayout);
        mDescriptionTextView = (TextView) view.findViewById(R.id.description);
        gallery = (ImageView) view.findViewById(R.id.gallery);

        // The listener is captured at bind time, so a later setMapListener call does not reach the
        // scroll view.
        mDragScrollView.setInterface(mDragTopListener);


        view.findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderClick();
            }
        });

        mLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLocationClick();
            }
        });

        mObjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onObjectClick();
            }
        });

        mPictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPictureClick();
            }
        });

        mPlayerButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayerClick();
            }
        });
    }

    private void setupViews() {
        // Without a trail point, every view keeps its layout defaults.
        if (mTrailPoint != null) {
            mNameTextView.setText(mTrailPoint.getName());
            mLocationTextView.setText(mTrailPoint.getLocationToShow());

            // The picture row and the gallery icon are shown or hidden together, based on whether
            // the point has an image.
            if (mTrailPoint.hasImage()) {
                mPictureLayout.setVisibility(View.VISIBLE);
                gallery.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        mTrailPoint.getImageUrl(),
                        mPictureImageView);

            } else {
                mPictureLayout.setVisibility(View.GONE);
                gallery.setVisibility(View.GONE);
            }

            if (mTrailPoint.getObject() != null) {
                mObjectTextView.setText(mTrailPoint.getObject().getName());
                mObjectLayout.setVisibility(View.VISIBLE);
            } else {
                mObjectLayout.setVisibility(View.GONE);
            }

            // The gallery icon opens the same image viewer as the picture row.
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalleryActivity.start(getActivity(),
                            mTrailPoint.getName(),
                            mTrailPoint.getImageUrl());
                }
            });

            // HTML tags and surrounding whitespace are stripped first. A description such as "<p>
            // </p>" ends up empty and hides the text view.
            String description = Html.fromHtml(mTrailPoint.getDescription()).toString().trim();
            if (!description.isEmpty()) {
                mDescriptionTextView.setText(description);
            } else {
                mDescriptionTextView.setVisibility(View.GONE);
            }

            // Audio availability decides both the play button and, below, the whole audio row.
            mPlayerButton.setVisibility(mTrailPoint.hasAudio(getContext())
                    ? View.VISIBLE : View.GONE);
            mPlayerButton.setText(getString(R.string.icon_play));
            mPlayerButton.setOnClickListener(this);

            if (!mTrailPoint.hasAudio(getContext())) {
                mAudioLayout.setVisibility(View.GONE);
            } else {
                resetPlayerView();
            }
        }
    }

    /**
     * Puts the player into its waiting state: an indeterminate bar with zero progress and max, and
     * a timer of "00:00" plus the current duration suffix. onAudioStarted later makes the bar
     * determinate.
     */
    private void resetPlayerView() {
        mPlayerProgressBar.setProgress(0);
        mPlayerProgressBar.setSecondaryProgress(0);
        mPlayerProgressBar.setIndeterminate(true);
        mPlayerProgressBar.setMax(0);
        mPlayerTimerTextView.setText(secondsToString(0) + mAudioDuration);
    }

    /**
     * Pauses the helper if it plays, returns the panel to its idle "play" state and clears
     * keep-screen-on.
     */
    public void stopAudio() {
        // The helper's onClick acts as a play/pause toggle elsewhere in this class. Guarding it
        // with isPlaying means this call can only pause.
        if (mAudioReference.get().isPlaying()) {
            mAudioReference.get().onClick();
        }
        mPlayerButtonLayout.setVisibility(View.VISIBLE);
        mPlayerLayout.setVisibility(View.GONE);
        mPlayerButton.setText(getString(R.string.icon_play));
        resetPlayerView();
        toggleKeepScreenOn();
    }

    //region Item Clicks
    public void onLocationClick() {
        // Audio is paused and its UI reset before leaving for navigation, so the screen-on flag is
        // cleared rather than left set.
        if (mTrailPoint != null) {
            // Audio is paused and its UI reset before leaving for navigation, so the screen-on
            // flag is cleared rather than left set.
            stopAudio();
            IntentUtils.openNavigation(getActivity(), mTrailPoint.getPosition());
        }
    }

    public void onObjectClick() {
        if (mTrailPoint != null && mTrailPoint.getObject() != null) {
            // Audio is stopped before the object screen replaces this one, for the same reason as
            // on the location click.
            AnalyticsUtils.sendEvent(getActivity(), "trail_object_open");
            stopAudio();
            showObjectFragment(mTrailPoint.getObject().getId());
        }
    }

    protected void showObjectFragment(long objectId) {

        // Opens the object's details with the map toolbar title; attachFragment from
        // CoreBaseFragment performs the transaction.
        attachFragment(ObjectsMainFragment.newObjectInstance(getString(R.string.toolbar_map), null, objectId, false),
                "ObjectsMainFragment", true);
    }

    public void onPictureClick() {
        if (mTrailPoint != null) {
            Activity activity = getActivity();

            // getActivity returns null once the fragment is detached, so no gallery is started
            // then.
            if (activity != null) {
                GalleryActivity.start(activity,
                        mTrailPoint.getName(),
                        mTrailPoint.getImageUrl());
            }
        }
    }

    /**
     * Each press runs setupAudio again before toggling, pointing the shared helper at this point's
     * source and at this fragment as its listener. The big button is then swapped for the player,
     * and the icon follows the toggle's result.
     */
    public void onPlayerClick() {
        AnalyticsUtils.sendEvent(getActivity(), "trail_audio_use");

        setupAudio(mTrailPoint);
        mPlayerButtonLayout.setVisibility(View.GONE);
        mPlayerLayout.setVisibility(View.VISIBLE);
        mPlayerButton.setText(getString(mAudioReference.get().onClick()
                ? R.string.icon_pause
                : R.string.icon_play));

        toggleKeepScreenOn();
    }

    /**
     * Audio bundled in the app takes precedence over a URL. If the point has neither, the helper
     * keeps its earlier source, but the listener still switches to this fragment.
     */
    private void setupAudio(trails_points point) {


        if (point.hasAssetsAudio(getContext())) {
            mAudioReference.get().setup(getContext().getResources().openRawResourceFd(
                    point.getAudioResId(getContext())));
        } else if (point.hasUrlAudio()) {
            mAudioReference.get().setup(point.getAudio());
        }
        mAudioReference.get().setAudioListener(this);
    }

    /**
     * Reads the helper's state after any toggle, so the window flag matches actual playback.
     * Requires an attached activity.
     */
    private void toggleKeepScreenOn() {
        if (mAudioReference.get().isPlaying()) {
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getActivity().getWindow().setAttributes(params);
        } else {
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getActivity().getWindow().setAttributes(params);
        }
    }
    //endregion


    //region AudioListener
    @Override
    public void onClick(View v) {
        // The play button inside the player toggles playback and shows pause while the helper
        // reports playing.
        mPlayerButton.setText(getString(mAudioReference.get().onClick()
                ? R.string.icon_pause
                : R.string.icon_play));

        toggleKeepScreenOn();
    }

    @Override
    public void onBufferUpdate(int seconds) {
        // The null check covers callbacks that arrive before the views are bound. Secondary
        // progress shows how much has buffered.
        if (mPlayerProgressBar != null) {
            mPlayerProgressBar.setSecondaryProgress(seconds);
        }
    }

    @Override
    public void onProgressUpdate(int progress) {
        if (mPlayerProgressBar != null) {
            mPlayerProgressBar.setProgress(progress);
            // For example, progress 75 with a duration of 200 gives "01:15 / 03:20".
            mPlayerTimerTextView.setText(secondsToString(progress) + mAudioDuration);
        }
    }

    @Override
    public void onAudioStarted(final int duration) {
        if (mPlayerProgressBar != null) {
            // Leaves indeterminate mode and uses the duration as the bar's max, so progress values
            // in the same unit fill the bar.
            mPlayerProgressBar.setIndeterminate(false);
            mPlayerProgressBar.setMax(duration);
            mAudioDuration = " / " + secondsToString(duration);
        }
    }

    /**
     * A page that the pager has already dropped still hears of the end of its audio.
     */
    @Override
    public void onAudioCompleted() {
        // A page that the pager has already dropped still hears of the end of its audio.
        if (!isAdded()) {
            return;
        }
        // The icon follows whatever state the helper reports at completion, rather than assuming
        // playback has stopped.
        mPlayerButton.setText(getString(mAudioReference.get().isPlaying()
                ? R.string.icon_pause
                : R.string.icon_play));

        toggleKeepScreenOn();
    }

    /**
     * Formats as zero-padded mm:ss. For example, 125 gives m=2 and s=5, so "02:05". Minutes are
     * not capped: 6000 gives "100:00".
     */
    private String secondsToString(int duration) {
        int m = duration / 60;
        int s = duration - (m * 60);
        return (m < 10 ? "0" + m : m) + ":" + (s < 10 ? "0" + s : s);
    }
    //endregion

    //region Lifecycle
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the parent's listener when the fragment is destroyed.
        mDragTopListener = null;
    }
    //endregion


    //region DragScroll Fragment
    @Override
    public void isScrollViewAttached() {
        // When the panel is fully expanded, the content is scrolled back to the top. The listener
        // is then told, through onTouchModeChange, what AttachUtil reports for the scroll view.
        if (isAdded()) {
            if (mDragTopListener.getPanelState() == DragTopLayout.PanelState.EXPANDED)
                mDragScrollView.scrollTo(0, 0);

            mDragTopListener.onTouchModeChange(AttachUtil.isScrollViewAttach(mDragScrollView));
        }
    }

    @Override
    public void setMapListener(MapDragTopListener listener) {
        mDragTopListener = listener;
    }
    //endregion


    public void onHeaderClick() {
        // Header taps go to the drag-top listener, which decides what the panel does.
        mDragTopListener.onClickView();
    }
}

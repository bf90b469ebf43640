/*
 * Plays a YouTube video inside a drawer screen. newInstance stores the link and a flag in the
 * arguments, and onCreate reads them back. onCreateView inflates a layout that contains a nested
 * player fragment and initializes it. On a fresh start that initializes successfully, the link is
 * reduced to a video id and cued. The flag only picks the toolbar title, and onDestroy puts the
 * activity back in portrait.
 */
package pl.wm.coreguide.modules.video;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import pl.wm.coreguide.R;
import pl.wm.coreguide.fragments.DrawerBaseFragment;
import pl.wm.coreguide.libraries.drawer.DrawerManager;

public class VideoFragement extends DrawerBaseFragment {
    public static final String TAG = "VideoFragement";

    public static final String LINK = "VideoFragement.LINK";
    public static final String IS_VIDEO = "VideoFragement.IS_VIDEO";

    private String link;
    /**
     * Chooses which title string getTitle shows; playback is the same either way.
     */
    private boolean isVideo;

    private YouTubePlayer youTubePlayer;
    private YouTubePlayerSupportFragment youTubePlayerFragment;

    public static VideoFragement newInstance(String videoLink, boolean isVideo) {
        Bundle args = new Bundle();
        VideoFragement fragment = new VideoFragement();
        args.putString(LINK, videoLink);
        args.putBoolean(IS_VIDEO, isVideo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            link = getArguments().getString(LINK);
            isVideo = getArguments().getBoolean(IS_VIDEO);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video, container, false);
        initializeYoutubePlayer(v);
        return v;
    }

    private void initializeYoutubePlayer(View v) {
        // The player fragment is declared in fragment_video and found through the child fragment
        // manager; if it is not found, no player is set up.
        youTubePlayerFragment = (YouTubePlayerSupportFragment) getChildFragmentManager().findFragmentById(R.id.youtube_player_fragment);
        if (youTubePlayerFragment != null) {
            youTubePlayerFragment.initialize(
                    "YOUR_YOUTUBE_API_KEY",
                    new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                            // When the player was restored it brings back its own state, so the
                            // video is not cued again and the youTubePlayer field stays unset.
                            if (!wasRestored) {
                                youTubePlayer = player;
                                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                                // Tells the player that the app handles the layout in fullscreen
                                // rather than the player itself.
                                youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);

                                String videoId;
                                if (link.startsWith("https://youtu.be/"))
                                    videoId = link.replace("https://youtu.be/", "");
                                else
                                    videoId = link.replace("https://www.youtube.com/watch?v=", "");
                                // cueVideo loads the video without starting playback.
                                youTubePlayer.cueVideo(videoId);
                            }
                        }

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                        }
                    }
            );
        }
    }

    @Override
    public String getTitle() {
        return getString(isVideo ? R.string.vide : R.string.animation);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public DrawerManager.ToolbarMode getToolbarMode() {
        return DrawerManager.ToolbarMode.X;
    }

    @Override
    public void onDestroy() {
        // Whatever orientation the activity was in during playback, it returns to portrait when
        // this fragment goes away; getActivity can be null once the fragment is detached.
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onDestroy();
    }
}

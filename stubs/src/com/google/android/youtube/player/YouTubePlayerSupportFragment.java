/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment: a plain player area
 * that hands its listener a player which keeps the style, flags and video it is given and shows
 * the cued video's id. No YouTube service is reached from here.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private final StandInPlayer mPlayer = new StandInPlayer();
    private TextView mScreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScreen = new TextView(inflater.getContext());
        mScreen.setBackgroundColor(Color.BLACK);
        mScreen.setTextColor(Color.WHITE);
        mScreen.setGravity(Gravity.CENTER);
        return mScreen;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Succeeds at once and ignores the key; the YouTube API reports later and can fail.
        listener.onInitializationSuccess(this, mPlayer, false);
    }

    public YouTubePlayer getPlayer() {
        return mPlayer;
    }

    public String getCuedVideoId() {
        return mPlayer.mVideoId;
    }

    private class StandInPlayer implements YouTubePlayer {
        String mVideoId;

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void addFullscreenControlFlag(int controlFlag) {
        }

        @Override
        public void cueVideo(String videoId) {
            mVideoId = videoId;
            if (mScreen != null) {
                mScreen.setText("\u25B6 " + videoId);
            }
        }
    }
}

/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (not served here): a plain
 * fragment whose player starts at once and shows which video it has cued.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * initialize calls the listener's success method before it returns, with wasRestored false; the
 * YouTube library reports initialization later, once its service connects, and can report failure,
 * which this player never does.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private TextView videoView;
    private String videoId;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new Player(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoView = new TextView(inflater.getContext());
        show();
        return videoView;
    }

    private void show() {
        if (videoView != null && videoId != null)
            videoView.setText("YouTube video " + videoId);
    }

    private class Player implements YouTubePlayer {
        private OnFullscreenListener fullscreenListener;

        @Override
        public void cueVideo(String id) {
            videoId = id;
            show();
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (fullscreenListener != null)
                fullscreenListener.onFullscreen(fullscreen);
        }

        @Override
        public void release() {
            fullscreenListener = null;
        }
    }
}

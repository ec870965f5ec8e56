/*
 * Backs a ViewPager with one VideoPageFragment per VideoFeed. Each page carries only its feed's
 * video url. The pager's visibility hint drives playback, so only the page in view plays and the
 * others pause. Each page's VideoView is created with its view and released when the view is
 * destroyed.
 */
package com.melvalia.videos.adapter;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.melvalia.videos.modal.VideoFeed;

import java.util.List;

/**
 * One page per VideoFeed, each playing the feed's video; only the page in view plays.
 */
public class ViewPagerAdapter extends SmartFragmentStatePagerAdapter {

    private List<VideoFeed> videoList;

    public ViewPagerAdapter(FragmentManager fragmentManager, List<VideoFeed> videoList) {
        super(fragmentManager);
        this.videoList = videoList;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh fragment holding just the url, passed through arguments so it
        // survives re-creation.
        return VideoPageFragment.newInstance(videoList.get(position).getVideoUrl());
    }

    @Override
    public int getCount() {
        // The count follows the list, so changing the list needs notifyDataSetChanged on this
        // adapter.
        return videoList.size();
    }

    /**
     * Plays one video url in a VideoView, looping, while the page is the one in view.
     */
    public static class VideoPageFragment extends Fragment {

        private static final String ARG_VIDEO_URL = "videourl";
        private VideoView videoView;

        public static VideoPageFragment newInstance(String videoUrl) {
            VideoPageFragment fragment = new VideoPageFragment();
            Bundle args = new Bundle();
            args.putString(ARG_VIDEO_URL, videoUrl);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(getContext());
            root.setBackgroundColor(Color.BLACK);
            videoView = new VideoView(getContext());
            // The video takes the full width at its own height and is centered on the black
            // background.
            root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set once the player is prepared, so each page repeats its video
                    // until it is paused.
                    mp.setLooping(true);
                }
            });
            String videoUrl = getArguments() != null ? getArguments().getString(ARG_VIDEO_URL) : null;
            if (videoUrl != null) {
                videoView.setVideoURI(Uri.parse(videoUrl));
                // This covers a page whose view is built after it is already the visible one, when
                // the hint change came earlier.
                if (getUserVisibleHint()) {
                    videoView.start();
                }
            }
            return root;
        }

        /**
         * The pager marks the page in view as visible; neighbouring pages are kept paused.
         */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // The hint can arrive before onCreateView or after onDestroyView. At those times there
            // is no view to start or pause.
            if (videoView == null) return;
            if (isVisibleToUser) {
                videoView.start();
            } else {
                videoView.pause();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (videoView != null) {
                videoView.stopPlayback();
                // Clearing the field makes later hint calls return early instead of touching a
                // released view.
                videoView = null;
            }
        }
    }
}

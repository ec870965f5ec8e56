/*
 * Shows a set of videos in a vertically paging ViewPager inside an activity. onCreate fills
 * videoList with four entries that carry only a video URL. It then hands that list to a
 * ViewPagerAdapter backed by the support fragment manager.
 */
package com.melvalia.videos.contest;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.melvalia.videos.R;
import com.melvalia.videos.adapter.ViewPagerAdapter;
import com.melvalia.videos.customview.VerticalViewPager;
import com.melvalia.videos.modal.VideoFeed;

import java.util.ArrayList;
import java.util.List;

public class ContestVideoPlayer extends AppCompatActivity {


    VerticalViewPager pager;
    ViewPagerAdapter pagerAdapter;
    List<VideoFeed> videoList;


    /**
     * Marked as needing API 23 (M) or above.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_video_player);
        videoList = new ArrayList<>();
        // The list is filled before the adapter is built, so the pager has all four items on its
        // first layout.
        getData();
        pager = findViewById(R.id.mainViewPaer);

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), videoList);
        pager.setAdapter(pagerAdapter);

        // Tracks the selected page; the scroll callbacks are left empty.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at 0, the pager's initial page, and follows each onPageSelected call.
            int currentPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Appends entries in a fixed order, so the first one becomes page 0. Each VideoFeed sets only
     * its video URL.
     */
    public void getData() {
        VideoFeed firstFeed = new VideoFeed();
        firstFeed.setVideoUrl("https://media.example/videos/Sad/1528940810326_1136.mp4");
        videoList.add(firstFeed);

        VideoFeed feed = new VideoFeed();
        feed.setVideoUrl("https://www.wsduniya.com/uploads/video/boys-attitude-whatsapp-30-sec-status-video-2X0YYlNiNos-ws-duniya.mp4");
        videoList.add(feed);

        feed = new VideoFeed();
        feed.setVideoUrl("https://media.example/videos/Dialogue/1528804919118_2953.mp4");
        videoList.add(feed);

        feed = new VideoFeed();
        feed.setVideoUrl("https://media.example/videos/Sport/1528798644046_436.mp4");
        videoList.add(feed);
    }
}

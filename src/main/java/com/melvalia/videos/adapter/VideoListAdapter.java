package com.melvalia.videos.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.melvalia.videos.modal.VideoFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoFeedAdapter for the trending rows: views and likes shown, no review status.
 */
public class VideoListAdapter extends VideoFeedAdapter {

    public VideoListAdapter(RecyclerView recyclerView, Context mContext, List<VideoFeed> videoList, ArrayList<String> likeIds, VideoFeedListner listner) {
        super(recyclerView, mContext, videoList, likeIds, true, true, false, listner);
    }
}

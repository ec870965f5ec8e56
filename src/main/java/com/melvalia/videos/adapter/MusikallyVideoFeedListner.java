/*
 * Callbacks for taps on a downloaded video, each receiving the video's string.
 */
package com.melvalia.videos.adapter;

public interface MusikallyVideoFeedListner {

    void onCoverClick(String videoFeed);



    void onVideoShareClick(String videoFeed);
}

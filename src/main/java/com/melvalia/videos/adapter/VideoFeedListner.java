/*
 * Callbacks the feed adapter makes for cover taps, like toggles that carry the new liked state,
 * and share taps.
 */
package com.melvalia.videos.adapter;

import com.melvalia.videos.modal.VideoFeed;

public interface VideoFeedListner {
    void onCoverClick(VideoFeed videoFeed);
    void onLikeDisLikeClick(VideoFeed videoFeed, boolean isLiked);
    void onVideoShareClick(VideoFeed videoFeed);
}

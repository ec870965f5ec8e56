package com.melvalia.videos.fragments;

/**
 * Callback for a click on a named channel at a given list position.
 */
public interface OnItemClickedListner {
    void onItemClick(String channelName, int position);
}

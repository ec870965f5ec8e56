package com.melvalia.videos.fragments;

/**
 * Callback for an action on a quote: 1 copies it, 2 sends it by WhatsApp, 3 shares it.
 */
public interface OnItemClickedListner {
    void onItemClick(String quote, int actionType);
}

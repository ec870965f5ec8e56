package com.melvalia.videos.adapter;

/**
 * Implemented by screens that page in more items.
 */
public interface OnLoadMoreListener {
    /**
     * Called when RecyclerView is scrolled and need to load more data.
     */
    void onLoadMore();
}

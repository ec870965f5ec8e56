/*
 * Supplies grid cells for a contest's video list held by the caller. Binding fills in the
 * uploader, likes and views, and loads the cover through Glide with fixed placeholder and error
 * drawables. The list is shared by reference, so items the owner adds show up once it notifies
 * this adapter. A tap on the cover bumps the stored view count, refreshes that cell's count text
 * and forwards the item to the VideoFeedListner.
 */
package com.melvalia.videos.contest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melvalia.videos.R;
import com.melvalia.videos.adapter.OnLoadMoreListener;
import com.melvalia.videos.adapter.VideoFeedListner;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.utils.Utility;

import java.util.ArrayList;

public class ContestVideoListAdapter extends RecyclerView.Adapter<ContestVideoListAdapter.ItemViewHolder> {

    private Context mContext;
    private ArrayList<VideoFeed> videoList;

    private boolean loading = true;

    RequestOptions requestOptions;
    VideoFeedListner listner;

    OnLoadMoreListener onLoadMoreListener;
    RecyclerView recyclerView;

    /**
     * The caller's list is stored rather than copied. requestOptions is built once and reused for
     * every bind.
     */
    public ContestVideoListAdapter(RecyclerView recyclerView, Context context, ArrayList<VideoFeed> videoList, VideoFeedListner listner) {
        this.mContext = context;
        this.videoList = videoList;
        this.recyclerView = recyclerView;
        this.listner = listner;
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.default_image);
        requestOptions.error(R.drawable.error_cover_page);

        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) this.recyclerView.getLayoutManager();

    }

    /**
     * Called by the owner after it appends a page, resetting loading to false.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contest_video_grid, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // position indexes straight into videoList, so the list must not shrink without notifying
        // the adapter.
        final VideoFeed videoItem = videoList.get(position);
        holder.tvUploadedBy.setText(videoItem.getUploadedByUserName());
        holder.tvLikeCount.setText("" + videoItem.getLikeCount());
        // View counts of 100000 and more are formatted by Utility.withSuffix; smaller counts are
        // shown in full.
        if (videoItem.getViewCount() > 99999) {
            holder.tvViewCount.setText("" + Utility.withSuffix(videoItem.getViewCount()));
        } else {
            holder.tvViewCount.setText("" + videoItem.getViewCount());
        }
        Glide.with(mContext).load(videoItem.getCoverUrl()).apply(requestOptions).into(holder.ivCover);
        // A fresh listener is set on each bind, so a recycled holder always acts on the item it
        // now shows.
        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Update video view count
                videoItem.setViewCount(videoItem.getViewCount() + 1);
                // The count is raised first, so a tap on 99999 crosses the threshold and shows
                // 100000 in suffixed form.
                if (videoItem.getViewCount() > 99999) {
                    holder.tvViewCount.setText("" + Utility.withSuffix(videoItem.getViewCount()));
                } else {
                    holder.tvViewCount.setText("" + videoItem.getViewCount());
                }
                listner.onCoverClick(videoItem);
            }
        });

    }


    @Override
    public int getItemCount() {
        // The item count follows the shared list's current size.
        return videoList.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCover;
        private TextView tvUploadedBy, tvViewCount, tvLikeCount;

        public ItemViewHolder(View view) {
            super(view);
            ivCover = (ImageView) view.findViewById(R.id.ivCover);
            tvUploadedBy = view.findViewById(R.id.tvUploadedBy);
            tvLikeCount = view.findViewById(R.id.tvLikeCount);
            tvViewCount = view.findViewById(R.id.tvViewCount);
        }
    }
}

/*
 * Binds contest videos into grid cells of a RecyclerView. Each cell shows the uploader name, like
 * count and view count, and a cover image loaded through Glide. The adapter reads the list it was
 * given directly, so the caller appends to that same list and then notifies the adapter. Tapping a
 * cover raises the model's view count by one, redraws the count in that cell and then hands the
 * video to the listener passed in at construction.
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

public class ContestJustInVideoListAdapter extends RecyclerView.Adapter<ContestJustInVideoListAdapter.ItemViewHolder> {

    private Context mContext;
    private ArrayList<VideoFeed> videoList;

    private boolean loading = true;
    private boolean isLoading;
    private int visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;
    private int pastVisibleItems, visibleItemCount;

    RequestOptions requestOptions;
    VideoFeedListner listner;


    OnLoadMoreListener onLoadMoreListener;
    RecyclerView recyclerView;

    /**
     * Keeps the caller's list by reference. The placeholder and error images set here apply to
     * every cover load in onBindViewHolder.
     */
    public ContestJustInVideoListAdapter(RecyclerView recyclerView, Context context, ArrayList<VideoFeed> videoList, VideoFeedListner listner) {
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
     * Clears the loading flag; the owning fragment calls this after each page of results is
     * appended.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the cell itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contest_video_grid, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {

        final VideoFeed videoItem = videoList.get(position);

        holder.tvUploadedBy.setText(videoItem.getUploadedByUserName());
        // Concatenation turns the count into text, so setText takes it as characters rather than
        // as a resource id.
        holder.tvLikeCount.setText("" + videoItem.getLikeCount());
        // Counts above 99999 go through Utility.withSuffix; for example 100000 is shortened while
        // 99999 prints as is.
        if (videoItem.getViewCount() > 99999) {
            holder.tvViewCount.setText("" + Utility.withSuffix(videoItem.getViewCount()));
        } else {
            holder.tvViewCount.setText("" + videoItem.getViewCount());
        }
        Glide.with(mContext).load(videoItem.getCoverUrl()).apply(requestOptions).into(holder.ivCover);
        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Update video view count
                videoItem.setViewCount(videoItem.getViewCount() + 1);
                // Applies the same rule as binding to the raised count, so the cell updates
                // without a rebind; 99999 becomes 100000 and switches to the suffixed form.
                if (videoItem.getViewCount() > 99999) {
                    holder.tvViewCount.setText("" + Utility.withSuffix(videoItem.getViewCount()));
                } else {
                    holder.tvViewCount.setText("" + videoItem.getViewCount());
                }
                // The listener is called after the local count change, so it sees the raised
                // value.
                listner.onCoverClick(videoItem);
            }
        });

    }


    @Override
    public int getItemCount() {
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

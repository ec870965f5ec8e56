/*
 * Lists related videos with a cover, title, category and a suffixed view count, and reports cover
 * taps to a VideoFeedListner. A tap first raises the item's view count by one in the VideoFeed
 * object itself and redraws the count, and only then calls the listener. The constructor also
 * keeps a list of liked ids. The class can show a popup menu whose item handler returns false for
 * every item.
 */
package com.melvalia.videos.adapter;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melvalia.videos.R;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class RelatedVideoAdapter extends RecyclerView.Adapter<RelatedVideoAdapter.MyViewHolder> {

    private Context mContext;
    private List<VideoFeed> videoList;
    VideoFeedListner listner;
    ArrayList<String> likeIds;

    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {

            }
            return false;
        }
    }


    /**
     * View holder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, tvCategory, tvViewCount, tvLikeCount;
        public ImageView ivCover, overflow;
        private LottieAnimationView animationView;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvTitle);
            tvCategory = (TextView) view.findViewById(R.id.tvCategory);
            tvViewCount = (TextView) view.findViewById(R.id.tvTotalViews);
            ivCover = (ImageView) view.findViewById(R.id.ivCover);

        }
    }

    /**
     * Used by every bind: default_image shows while a cover loads, and error_cover_page shows if
     * loading fails.
     */
    RequestOptions requestOptions;

    public RelatedVideoAdapter(Context mContext, List<VideoFeed> videoList, ArrayList<String> likeIds, VideoFeedListner listner) {
        this.mContext = mContext;
        this.videoList = videoList;
        this.likeIds = likeIds;
        this.listner = listner;
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.default_image);
        requestOptions.error(R.drawable.error_cover_page);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_related_video_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The item is captured as final, so the tap handler updates the same object that was
        // bound.
        final VideoFeed videoItem = videoList.get(position);

        holder.title.setText(videoItem.getTitle());
        holder.tvCategory.setText(videoItem.getCategoryName());
        // Utility.withSuffix formats the count, and the "" prefix makes its result a String.
        holder.tvViewCount.setText("" + Utility.withSuffix(videoItem.getViewCount()));

        // Unlike the other adapters, this one does not trim the URL, so Glide receives it as
        // stored.
        Glide.with(mContext).load(videoItem.getCoverUrl()).apply(requestOptions).into(holder.ivCover);

        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The increment changes the VideoFeed held in videoList, so a later bind of this
                // row also shows the raised count. For example, 999 becomes 1000 and is drawn in
                // whatever form withSuffix gives.
                videoItem.setViewCount(videoItem.getViewCount() + 1);
                holder.tvViewCount.setText("" + Utility.withSuffix(videoItem.getViewCount()));
                listner.onCoverClick(videoItem);
            }
        });


    }

    /**
     * Inflates menu_album into a popup anchored at the given view and sends item selections to
     * MyMenuItemClickListener.
     */
    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_album, popup.getMenu());
        popup.setOnMenuItemClickListener(new RelatedVideoAdapter.MyMenuItemClickListener());
        popup.show();
    }

    @Override
    public int getItemCount() {
        // videoList must not be null.
        return videoList.size();
    }
}

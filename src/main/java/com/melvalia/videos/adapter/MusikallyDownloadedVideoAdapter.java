/*
 * Displays one cover image for each string in the list, letting Glide load that string as the
 * image source. A tap on a cover passes the same string to the listener. The listener is the
 * DownloadMusicallyVideoFragment given to the constructor, held through the
 * MusikallyVideoFeedListner interface.
 */
package com.melvalia.videos.adapter;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melvalia.videos.R;
import com.melvalia.videos.musically.DownloadMusicallyVideoFragment;

import java.util.List;

public class MusikallyDownloadedVideoAdapter extends RecyclerView.Adapter<MusikallyDownloadedVideoAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> videoList;
    MusikallyVideoFeedListner listner;

    /**
     * Returns false for every menu item, so no selection is consumed here.
     */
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
        public ImageView ivCover;

        public MyViewHolder(View view) {
            super(view);
            ivCover = (ImageView) view.findViewById(R.id.ivCover);
        }
    }

    RequestOptions requestOptions;

    /**
     * The fragment is stored in a MusikallyVideoFeedListner field, so that fragment type must
     * implement the interface.
     */
    public MusikallyDownloadedVideoAdapter(Context mContext, List<String> videoList, DownloadMusicallyVideoFragment listner) {
        this.mContext = mContext;
        this.videoList = videoList;
        this.listner = listner;
        requestOptions = new RequestOptions();
        // process_loader shows while a cover loads, and the launcher icon shows if loading fails.
        requestOptions.placeholder(R.drawable.process_loader);
        requestOptions.error(R.mipmap.ic_launcher);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_musical_downloaded_video_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Glide.with(mContext).load(videoList.get(position)).apply(requestOptions).into(holder.ivCover);

        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from this bind, and the string at that index is read when the
                // cover is tapped.
                listner.onCoverClick(videoList.get(position));
            }
        });


    }


    @Override
    public int getItemCount() {
        // videoList must not be null.
        return videoList.size();
    }
}

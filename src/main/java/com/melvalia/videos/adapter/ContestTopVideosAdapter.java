/*
 * Shows the videos of one contest as a strip of cover images, each with the uploader shown as
 * text. It only reads the list it is given and forwards taps: a cover tap and an uploader tap each
 * pass the tapped VideoFeed to the OnContestVideoClickListener. The same interface also carries
 * the more-videos callback, which AllContestVideoAdapter fires, so one implementation serves both
 * list levels.
 */
package com.melvalia.videos.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvalia.videos.R;
import com.melvalia.videos.modal.ContestModal;
import com.melvalia.videos.modal.VideoFeed;

import java.util.ArrayList;

public class ContestTopVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<VideoFeed> mVideoList;
    private OnContestVideoClickListener mItemClickListener;
    private Context mContext;



    /**
     * This adapter calls onCoverClick and onUserClick, while onMoreVideosClick is called by the
     * outer contest list.
     */
    public interface OnContestVideoClickListener {

        void onCoverClick(VideoFeed videoFeed);


        void onMoreVideosClick(ContestModal contestModal);

        void onUserClick(VideoFeed videoFeed);

    }

    public ContestTopVideosAdapter(Context context, ArrayList<VideoFeed> list, OnContestVideoClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
        this.mVideoList = list;
        this.mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_content_videos, viewGroup, false);
        return new CellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        switch (viewHolder.getItemViewType()) {

            default:
                final CellViewHolder cellViewHolder = (CellViewHolder) viewHolder;

                // String concatenation turns the uploader value into text, whatever its type.
                cellViewHolder.tvUploadedBy.setText("" + mVideoList.get(position).getUploadedBy());
                // The cover URL is trimmed before loading, so it must not be null; no placeholder
                // or error image is set here.
                Glide.with(mContext).load(mVideoList.get(position).getCoverUrl().trim()).into(cellViewHolder.ivVideoCover);

                cellViewHolder.ivVideoCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener may be null, so each tap checks it first and does nothing
                        // when it is absent.
                        if (mItemClickListener != null)
                            mItemClickListener.onCoverClick(mVideoList.get(position));
                    }
                });


               cellViewHolder.tvUploadedBy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mItemClickListener != null)
                            mItemClickListener.onUserClick(mVideoList.get(position));
                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mVideoList == null)
            return 0;
        else
            return mVideoList.size();
    }


    /**
     * Replaces the listener given to the constructor. Tap handlers read this field at click time,
     * so rows that are already bound also use the new listener.
     */
    public void setOnItemClickListener(final OnContestVideoClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    private class CellViewHolder extends RecyclerView.ViewHolder {
        private TextView tvUploadedBy;
        private ImageView ivVideoCover;

        public CellViewHolder(View itemView) {
            super(itemView);
            tvUploadedBy = (TextView) itemView.findViewById(R.id.tvUploadedBy);
            ivVideoCover = (ImageView) itemView.findViewById(R.id.ivVideoCover);

        }

    }
}

/*
 * Shows a vertical list of contests, each row holding a title, a more-videos link and a nested
 * horizontal RecyclerView of that contest's videos. Each list element is a map whose first entry
 * pairs the contest with its videos. Binding builds a fresh ContestTopVideosAdapter for the row
 * and passes it the same click listener, so cover, user and more-videos taps from every row reach
 * one listener. When a row is recycled, its first visible video index is stored under its adapter
 * position, and the next bind of that position scrolls back to it.
 */
package com.melvalia.videos.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvalia.videos.R;
import com.melvalia.videos.modal.ContestModal;
import com.melvalia.videos.modal.VideoFeed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AllContestVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each map must hold at least one entry, and only the first entry in insertion order is read
     * when binding.
     */
    private ArrayList<LinkedHashMap<ContestModal, ArrayList<VideoFeed>>> mList;
    private ContestTopVideosAdapter.OnContestVideoClickListener mItemClickListener;
    private Context mContext;
    /**
     * First visible video index of each row's horizontal list, keyed by outer adapter position;
     * onViewRecycled writes it and onBindViewHolder reads it.
     */
    private SparseIntArray listPosition = new SparseIntArray();


    public AllContestVideoAdapter(ArrayList<LinkedHashMap<ContestModal, ArrayList<VideoFeed>>> list, ContestTopVideosAdapter.OnContestVideoClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
        this.mList = list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The context is captured here so that binds can build layout managers and inner adapters;
        // it stays null until the first holder is created.
        mContext = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()) .inflate(R.layout.row_all_contest_list_item, viewGroup, false);
        return new CellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {

        switch (viewHolder.getItemViewType()) {

            default:
                final CellViewHolder cellViewHolder = (CellViewHolder) viewHolder;
                // An empty map makes next() throw NoSuchElementException, so every element must
                // carry a contest.
                Map.Entry<ContestModal, ArrayList<VideoFeed>> entry=mList.get(pos).entrySet().iterator().next();
                ContestModal key=entry.getKey();
                ArrayList<VideoFeed> value=entry.getValue();
                cellViewHolder.mRecyclerViewContestTopVideos.setHasFixedSize(true);
                // A new horizontal layout manager and a new inner adapter are made on every bind,
                // so a reused holder never shows the previous row's videos.
                LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                cellViewHolder.mRecyclerViewContestTopVideos.setLayoutManager(layoutManager);
                ContestTopVideosAdapter topVideosAdapter = new ContestTopVideosAdapter(mContext, value, mItemClickListener);
                cellViewHolder.mRecyclerViewContestTopVideos.setAdapter(topVideosAdapter);
                cellViewHolder.title.setText(key.getTitle());

                // Restore the horizontal scroll position saved when this row was recycled
                int scrollPosition = listPosition.get(pos,0);
                // A row that was never recycled gets the default 0. findFirstVisibleItemPosition
                // gives -1 when no item was visible, and this check skips scrolling in that case.
                if(scrollPosition>=0)
                    cellViewHolder.mRecyclerViewContestTopVideos.scrollToPosition(scrollPosition);

                cellViewHolder.tvContestMoreVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The contest from this bind is captured, and the listener is set again on
                        // every bind, so the link always opens the row's current contest.
                        mItemClickListener.onMoreVideosClick(key);
                    }
                });

                break;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        int pos = holder.getAdapterPosition();
        LinearLayoutManager lm = (LinearLayoutManager) ((CellViewHolder)holder).mRecyclerViewContestTopVideos.getLayoutManager();
        final int firstVisiblePosition = lm.findFirstVisibleItemPosition();
        // For example, if a row is scrolled until video 4 is the leftmost visible one and is then
        // recycled, 4 is stored under the row's position and used on its next bind.
        listPosition.put(pos,firstVisiblePosition);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (mList == null)
            return 0;
        else
            return mList.size();
    }


    private class CellViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRecyclerViewContestTopVideos;



        private TextView title;

        private TextView tvContestMoreVideo;

        public CellViewHolder(View itemView) {
            super(itemView);

            mRecyclerViewContestTopVideos =  itemView.findViewById(R.id.rv_contest_top_videos);

            title =  itemView.findViewById(R.id.title);
            tvContestMoreVideo =  itemView.findViewById(R.id.tvContestMoreVideo);
        }





    }


}

/*
 * Lists contests as cover images with a status line chosen by comparing the contest's times with
 * ContestFragment.serverTime. Each bind loads the cover through Glide, picks one of four labels,
 * converts the shown time from UTC to the device's zone, and wires cover and share taps to the
 * ContestClickListner passed to the constructor. The share icon is hidden for finished contests.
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
import com.bumptech.glide.request.RequestOptions;
import com.melvalia.videos.R;
import com.melvalia.videos.datetime.DateTimeUtils;
import com.melvalia.videos.fragments.ContestFragment;
import com.melvalia.videos.modal.ContestModal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ContestListAdapter extends RecyclerView.Adapter<ContestListAdapter.ContestViewHolder> {

    private List<ContestModal> contestList;
    Context mContext;
    /**
     * Used by every bind: default_image shows while a cover loads, and error_cover_page shows if
     * loading fails.
     */
    RequestOptions requestOptions;
    ContestClickListner contestClickListner;

    public interface ContestClickListner {
        void onContestClick(ContestModal contest);

        void onShareClick(ContestModal contest);
    }


    /**
     * View holder class
     */
    public class ContestViewHolder extends RecyclerView.ViewHolder {
        ImageView imgContestCover, ivShareContest;

        TextView tvStartTime;

        public ContestViewHolder(View view) {
            super(view);
            imgContestCover = (ImageView) view.findViewById(R.id.imgContestCover);
            ivShareContest = (ImageView) view.findViewById(R.id.ivShareContest);
            tvStartTime = (TextView) view.findViewById(R.id.tvStartTime);

        }
    }


    public ContestListAdapter(List<ContestModal> contestList, Context context, ContestClickListner contestClickListner) {
        this.contestList = contestList;
        mContext = context;
        this.contestClickListner = contestClickListner;
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.default_image);
        requestOptions.error(R.drawable.error_cover_page);


    }

    @Override
    public ContestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_contest_list_item, parent, false);

        return new ContestViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContestViewHolder holder, final int position) {

        // The cover URL is trimmed, so it must not be null.
        Glide.with(mContext).load(contestList.get(position).getCoverUrl().trim()).apply(requestOptions).into(holder.imgContestCover);


        // The checks below run in order, and each later match overrides an earlier one, so the
        // label reflects the latest phase passed. For example, with start < upload end <
        // serverTime < end, the first two checks both match, and the row shows "Result On : " with
        // the end time.
        String label = "Start On :";
        String time = "";
        time = DateTimeUtils.formatDate(DateTimeUtils.formatDate(contestList.get(position).getStartTime()));

        if (contestList.get(position).getStartTime() < ContestFragment.serverTime) {
            time = DateTimeUtils.formatDate(DateTimeUtils.formatDate(contestList.get(position).getUploadEndTime()));
            label = "Join Before : ";
        }
        if (contestList.get(position).getUploadEndTime() < ContestFragment.serverTime) {
            time = DateTimeUtils.formatDate(DateTimeUtils.formatDate(contestList.get(position).getEndTime()));
            label = "Result On : ";
        }
        // Visibility is reset on every bind because holders are reused; without it, a row bound
        // after a completed one could keep the hidden share icon.
        holder.ivShareContest.setVisibility(View.VISIBLE);

        // A contest flagged as completed shows "Completed" with no time, even if its end time is
        // still ahead.
        if (contestList.get(position).getEndTime() < ContestFragment.serverTime || contestList.get(position).isCompleted()) {
            time = "";
            holder.ivShareContest.setVisibility(View.GONE);
            label = "Completed";

        }
        // Only a non-empty time is converted. If parsing fails, the conversion returns an empty
        // string, and only the label is shown.
        if (!time.equalsIgnoreCase(""))
            time = convertInLocalTime("", time);

        holder.tvStartTime.setText(label + time.toString());


        holder.imgContestCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is fixed at bind time, and the list is read at that index when the
                // cover is tapped.
                contestClickListner.onContestClick(contestList.get(position));
            }
        });

        holder.ivShareContest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contestClickListner.onShareClick(contestList.get(position));
            }
        });


    }

    /**
     * Parses the text as "yyyy-MM-dd HH:mm" in UTC and formats the same instant in the device's
     * default zone; for example, 10:00 becomes 12:00 on a device at UTC+2. Any parse error is
     * printed and yields an empty string.
     */
    private String convertInLocalTime(String serverTimeZone, String serverTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String timeInString = "";
        try {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = format.parse(serverTime);

            format.setTimeZone(TimeZone.getDefault());
            timeInString = format.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeInString;
    }


    @Override
    public int getItemCount() {
        // contestList must not be null.
        return contestList.size();
    }
}

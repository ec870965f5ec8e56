/*
 * Renders a history of point redemption requests, one row per RedeemPoints entry, showing payment
 * id and method, amount, points, request date and a paid or pending status. Tapping a row records
 * its position and passes the entry to the ReedemPointsHistoryClickListner given to the
 * constructor.
 */
package com.melvalia.videos.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvalia.videos.R;
import com.melvalia.videos.modal.RedeemPoints;
import com.melvalia.videos.utils.Utility;

import java.util.List;

public class RedeemPointsAdapter extends RecyclerView.Adapter<RedeemPointsAdapter.RedeemPointsViewHolder> {
    RedeemPointsViewHolder previousVideoCategoryViewHolder;
    /**
     * View holder class
     */
    public class RedeemPointsViewHolder extends RecyclerView.ViewHolder {
        TextView txtPaymentMethod, txtPoints, txtAmount, txtStatus, txtRequestDate;

        LinearLayout lvRedeemPointsContainer;

        public RedeemPointsViewHolder(View view) {
            super(view);
            txtPaymentMethod = (TextView) view.findViewById(R.id.txtPaymentMethod);
            txtPoints = (TextView) view.findViewById(R.id.txtPoints);
            txtAmount = (TextView) view.findViewById(R.id.txtAmount);
            txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            txtRequestDate = (TextView) view.findViewById(R.id.txtRequestDate);
            lvRedeemPointsContainer = (LinearLayout) view.findViewById(R.id.lvRedeemPointsContainer);


        }
    }

    public interface ReedemPointsHistoryClickListner {
        void redeemedPointsClick(RedeemPoints redeemPoints);

    }

    private List<RedeemPoints> redeemPointsList;
    Context context;
    ReedemPointsHistoryClickListner redeemPointsClickListner;

    public RedeemPointsAdapter(List<RedeemPoints> redeemPointsList, Context context, ReedemPointsHistoryClickListner redeemPointsClickListner) {
        this.redeemPointsList = redeemPointsList;
        this.context = context;
        this.redeemPointsClickListner = redeemPointsClickListner;
    }

    @Override
    public RedeemPointsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_redeempoints_history, parent, false);

        return new RedeemPointsViewHolder(itemView);
    }

    /**
     * Position of the most recently tapped row; it is 0 until the first tap and is not read when
     * drawing rows.
     */
    int selectedItemPosition = 0;

    @Override
    public void onBindViewHolder(RedeemPointsViewHolder holder, final int position) {

        // For example, id 42 and method " bank " produce "Pay Via : 42 (bank)". The method is
        // trimmed, so it must not be null.
        holder.txtPaymentMethod.setText("Pay Via : " + redeemPointsList.get(position).getPaymentId() + " (" + redeemPointsList.get(position).getPaymentMethod().trim() + ")");
        holder.txtAmount.setText("Amount $" + redeemPointsList.get(position).getAmount());
        holder.txtPoints.setText("Points : " + redeemPointsList.get(position).getPoints());
        // The "" prefix turns whatever Utility.getDateFromMillisecond returns into a String for
        // setText.
        holder.txtRequestDate.setText("" + Utility.getDateFromMillisecond(redeemPointsList.get(position).getRequestedOn()));
        // When isPaid() is true the row shows "Paid"; otherwise it shows "Pending".
        holder.txtStatus.setText("" + (redeemPointsList.get(position).isPaid() ? "Paid" : "Pending"));



        holder.lvRedeemPointsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler keeps the position from bind time, so the stored index and the
                // passed entry both refer to the row as it was bound.
                selectedItemPosition = position;
                redeemPointsClickListner.redeemedPointsClick(redeemPointsList.get(position));
            }
        });


    }

    @Override
    public int getItemCount() {
        // redeemPointsList must not be null.
        return redeemPointsList.size();
    }
}

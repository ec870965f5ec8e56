/*
 * Shows a fixed array of strings as a list of tappable rows, each drawn in a bold typeface from
 * the app assets and given a quick scale-up animation whenever it is bound. A tap on a row reports
 * that row's index to the listener passed to the constructor.
 */
package com.melvalia.videos.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvalia.videos.R;

public class StatusCategoryAdapter extends RecyclerView.Adapter<StatusCategoryAdapter.MyViewHolder> {

    Context context;
    String[] quotesPojo;
    Typeface font;
    int menuOptionSelection = 0;
    onItemSelectedListner onItemSelectedListner;

    public StatusCategoryAdapter(Context context, String[] quotesPojo, final onItemSelectedListner listener) {

        this.context = context;
        this.quotesPojo = quotesPojo;
        // The typeface is loaded once from the assets and reused for every row, rather than being
        // read again on each bind.
        font = Typeface.createFromAsset(context.getAssets(), "Caviar_Dreams_Bold.ttf");
        onItemSelectedListner = listener;
    }

    public interface onItemSelectedListner {
        void onItemSelect(int position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_item_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tvCategoryName.setTypeface(font);
        holder.tvCategoryName.setText(quotesPojo[position]);
        // The animation restarts on each bind, so rows animate again whenever they scroll back
        // into view and are rebound.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_up_fast);
        holder.lnrvItemContainer.startAnimation(animation);
        holder.lnrvItemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is passed unchanged, so the listener can use
                // it directly as an index into the same string array.
                onItemSelectedListner.onItemSelect(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the length of the array, which the adapter holds by reference.
        return quotesPojo.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCategoryName;
        public LinearLayout lnrvItemContainer;

        public MyViewHolder(View view) {
            super(view);

            tvCategoryName = (TextView) view.findViewById(R.id.tvCategoryName);
            lnrvItemContainer = (LinearLayout) view.findViewById(R.id.lnrvMainContainer);
        }
    }
}

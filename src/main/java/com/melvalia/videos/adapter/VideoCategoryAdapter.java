/*
 * Renders a horizontal strip of categories, each with an icon loaded by URL and a name, and
 * highlights one selected entry in the primary colour while the rest are black. A tap records the
 * tapped index, passes that category to the click listener, and then rebinds every row so the
 * highlight moves. The selection starts at index 0, so the first category is highlighted before
 * any tap.
 */
package com.melvalia.videos.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvalia.videos.R;
import com.melvalia.videos.modal.Category;

import java.util.List;

public class VideoCategoryAdapter extends RecyclerView.Adapter<VideoCategoryAdapter.VideoCategoryViewHolder> {
    Context context;
    private List<Category> categoriesList;
    CategoryClickListner categoryClickListner;
    /**
     * Index of the highlighted row; rows compare their bound position against it in
     * onBindViewHolder.
     */
    int selectedItemPosition = 0;
    VideoCategoryViewHolder previousVideoCategoryViewHolder;

    public VideoCategoryAdapter(List<Category> categoriesList, Context context, CategoryClickListner categoryClickListner) {
        this.categoriesList = categoriesList;
        this.context = context;
        this.categoryClickListner = categoryClickListner;
    }

    @Override
    public VideoCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_horizontal_category_item, parent, false);

        return new VideoCategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final VideoCategoryViewHolder holder, final int position) {
        // Both the icon URL and the name are trimmed, so each category must supply non-null values
        // for them.
        Glide.with(context).load(categoriesList.get(position).getCateIconUrl().trim()).into(holder.imgCategoryIcon);
        holder.txtCateName.setText(categoriesList.get(position).getCateName().trim());
        holder.lvCategoryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is stored before notifyDataSetChanged, so that when every row rebinds,
                // the old selection falls back to black and the new one turns primary.
                selectedItemPosition = position;
                categoryClickListner.categoryButtonClick(categoriesList.get(position));
                notifyDataSetChanged();
            }
        });
        // Both branches set the text colour and the icon tint, because a recycled holder otherwise
        // keeps the colours of the row it last showed.
        if (selectedItemPosition == position) {
            holder.txtCateName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.imgCategoryIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            holder.txtCateName.setTextColor(context.getResources().getColor(R.color.black));
            holder.imgCategoryIcon.setColorFilter(ContextCompat.getColor(context, R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        return categoriesList.size();
    }

    public class VideoCategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCategoryIcon;
        TextView txtCateName;
        LinearLayout lvCategoryContainer;

        public VideoCategoryViewHolder(View view) {
            super(view);
            imgCategoryIcon = (ImageView) view.findViewById(R.id.imgCategory);
            txtCateName = (TextView) view.findViewById(R.id.txtCategoryName);
            lvCategoryContainer = (LinearLayout) view.findViewById(R.id.lvCategoryContainer);


        }
    }

    /**
     * Receives the tapped category object itself, not its index.
     */
    public interface CategoryClickListner {
        void categoryButtonClick(Category category);
    }
}

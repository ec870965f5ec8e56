/*
 * Stand-in for com.cooltechworks.views.shimmer.ShimmerRecyclerView (ShimmerRecyclerView library):
 * a RecyclerView that shows plain grey placeholder rows, instead of its adapter's rows, between
 * showShimmerAdapter() and hideShimmerAdapter(). The placeholders do not animate.
 */
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class ShimmerRecyclerView extends RecyclerView {

    /**
     * Fixed at three here, while the library lets the count be set by the shimmer_demo_child_count
     * attribute or by setDemoChildCount.
     */
    private static final int PLACEHOLDER_COUNT = 3;
    private static final int PLACEHOLDER_COLOR = Color.rgb(0xE0, 0xE0, 0xE0);

    private final PlaceholderAdapter shimmerAdapter = new PlaceholderAdapter();
    private RecyclerView.Adapter actualAdapter;

    public ShimmerRecyclerView(Context context) {
        super(context);
    }

    /**
     * The library reads its shimmer attributes, such as the demo layout and angle, from attrs.
     * This stub hands attrs only to RecyclerView.
     */
    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The adapter given here is the real one, shown again by hideShimmerAdapter. */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter != shimmerAdapter) {
            actualAdapter = adapter;
        }
        super.setAdapter(adapter);
    }

    public void showShimmerAdapter() {
        setAdapter(shimmerAdapter);
    }

    public void hideShimmerAdapter() {
        if (getAdapter() == shimmerAdapter) {
            setAdapter(actualAdapter);
        }
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /** A few grey boxes, laid out along the list's direction. */
    private class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutManager layoutManager = getLayoutManager();
            boolean horizontal = layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    horizontal ? dpToPx(120) : ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(100));
            int margin = dpToPx(8);
            params.setMargins(margin, margin, margin, margin);
            View box = new View(parent.getContext());
            box.setLayoutParams(params);
            box.setBackgroundColor(PLACEHOLDER_COLOR);
            return new RecyclerView.ViewHolder(box) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Every placeholder looks the same; there is nothing to bind.
        }

        @Override
        public int getItemCount() {
            return PLACEHOLDER_COUNT;
        }
    }
}

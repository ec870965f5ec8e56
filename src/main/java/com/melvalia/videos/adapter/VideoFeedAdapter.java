/*
 * Binds video feed items into cards that show the title, category, view and like counts, a
 * moderation status, a like toggle, a share button and, when one has loaded, a native ad. The
 * constructor adds a scroll listener to the given RecyclerView that requests more items when the
 * end comes near, then stays silent until setLoaded is called, so callers must call setLoaded
 * after appending items. Like, cover and share taps first update the item and its labels locally
 * and then report to the VideoFeedListner. The shared likeIds list is edited in place. Three flags
 * fixed at construction decide whether the counts and status appear.
 */
package com.melvalia.videos.adapter;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.melvalia.videos.R;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class VideoFeedAdapter extends RecyclerView.Adapter<VideoFeedAdapter.MyViewHolder> {
    private List<VideoFeed> videoList;
    private Context mContext;
    VideoFeedListner listner;
    /**
     * Ids of liked items; the like toggle adds and removes ids in this same list, so the caller's
     * list sees every change.
     */
    ArrayList<String> likeIds;
    private boolean showViews;
    private boolean showLikes;
    private boolean showStatus;
    RecyclerView recyclerView;
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * How many rows from the end the last visible row may be before more items are requested.
     */
    private int visibleThreshold = 2;
    /**
     * Set when a load is triggered; it blocks further requests until setLoaded clears it.
     */
    private boolean isLoading;

    RequestOptions requestOptions;

    OnLoadMoreListener onLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.onLoadMoreListener = loadMoreListener;
    }

    /**
     * Must be called once newly loaded items are in place, or the scroll listener will never
     * request another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public VideoFeedAdapter(RecyclerView recyclerView, Context mContext, List<VideoFeed> videoList, ArrayList<String> likeIds, boolean showViews, boolean showLikes, boolean showStatus, VideoFeedListner listner) {
        this.mContext = mContext;
        this.videoList = videoList;
        this.likeIds = likeIds;
        this.showLikes = showLikes;
        this.showViews = showViews;
        this.showStatus = showStatus;
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.default_image);
        requestOptions.error(R.drawable.error_cover_page);
        this.listner = listner;
        this.recyclerView = recyclerView;

        // The RecyclerView must already have a LinearLayoutManager attached, since it is cast and
        // captured here once for the scroll listener.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();
                // Example: with 20 items and the last visible index at 18, 20 <= 18 + 2 triggers a
                // load; at index 17, 20 <= 19 does not.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so a listener attached
                    // later fires only after setLoaded.
                    isLoading = true;
                }
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, tvCategory, tvViewCount, tvLikeCount, tvStatus;
        public ImageView ivCover, overflow;

        LinearLayout llViewLikeParent;
        private LottieAnimationView lottieAnimationViewLikeDislike;
        public FloatingActionButton fabShareVideo;
        LinearLayout nativeAdContainer;
        LinearLayout llItemParent;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvTitle);
            tvCategory = (TextView) view.findViewById(R.id.tvCategory);
            tvViewCount = (TextView) view.findViewById(R.id.tvTotalViews);
            tvLikeCount = (TextView) view.findViewById(R.id.tvLikeCount);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            ivCover = (ImageView) view.findViewById(R.id.ivCover);
            llViewLikeParent = (LinearLayout) view.findViewById(R.id.llViewLikeParent);
            lottieAnimationViewLikeDislike = (LottieAnimationView) view.findViewById(R.id.lottieAnimationViewLikeDislike);
            fabShareVideo = (FloatingActionButton) view.findViewById(R.id.fabShareVideo);
            nativeAdContainer = (LinearLayout) view.findViewById(R.id.native_ad_container);
            llItemParent = (LinearLayout) view.findViewById(R.id.llItemParent);
        }
    }

    @Override
    public VideoFeedAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_recycle_video_item, parent, false);

        return new VideoFeedAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final VideoFeedAdapter.MyViewHolder holder, int position) {
        final VideoFeed videoItem = videoList.get(position);
        holder.title.setText(videoItem.getTitle());
        holder.tvCategory.setText(videoItem.getCategoryName());
        // Hidden first because a recycled holder may still show an earlier item's ad; it is shown
        // again only further down, for an item with a loaded ad.
        holder.nativeAdContainer.setVisibility(View.GONE);
        holder.tvViewCount.setText("" + Utility.withSuffix(videoItem.getViewCount()));
        holder.tvLikeCount.setText("" + Utility.withSuffix(videoItem.getLikeCount()));
        // With all three flags off the counts row is hidden; with status shown it is visible only
        // for approved items.
        if (!showLikes && !showViews && !showStatus) {
            holder.llViewLikeParent.setVisibility(View.GONE);
        }
        if (showStatus) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.black));
            // Rejection is checked before the status flag, so a rejected item reads as rejected
            // whatever its status; a null reason leaves just the prefix.
            if (videoItem.isRejected()) {
                holder.llViewLikeParent.setVisibility(View.GONE);
                holder.tvStatus.setText("Rejected : " + (videoItem.getRejectedReason() != null ? videoItem.getRejectedReason() : ""));
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.errorColor));
            } else if (videoItem.isStatus()) {
                holder.llViewLikeParent.setVisibility(View.VISIBLE);
                holder.tvStatus.setText("Approved");
            } else if (!videoItem.isStatus()) {
                holder.llViewLikeParent.setVisibility(View.GONE);
                holder.tvStatus.setText("Under Review");
            }
        } else {
            holder.tvStatus.setVisibility(View.GONE);
        }
        // Sharing is offered only for approved items that are not rejected, whether or not the
        // status text is shown.
        if (videoItem.isStatus() && !videoItem.isRejected()) {
            holder.fabShareVideo.setVisibility(View.VISIBLE);
        } else {
            holder.fabShareVideo.setVisibility(View.GONE);
        }
        // The animation is set to its end frame (1) for liked ids and to its start frame (0)
        // otherwise; setting both ways keeps recycled holders from showing another item's state.
        if (likeIds != null && likeIds.contains(videoItem.getId())) {
            holder.lottieAnimationViewLikeDislike.setProgress(1);
        } else {
            holder.lottieAnimationViewLikeDislike.setProgress(0);
        }

        Glide.with(mContext).load(videoItem.getCoverUrl()).apply(requestOptions).into(holder.ivCover);
        holder.lottieAnimationViewLikeDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unliking resets the animation at once, while liking plays it. Either way, the
                // count moves by one, the label is refreshed, and the listener gets the new liked
                // state.
                if (likeIds.contains(videoItem.getId())) {
                    holder.lottieAnimationViewLikeDislike.setProgress(0);
                    likeIds.remove(videoItem.getId());
                    videoItem.setLikeCount(videoItem.getLikeCount() - 1);
                    holder.tvLikeCount.setText("" + Utility.withSuffix(videoItem.getLikeCount()));
                    listner.onLikeDisLikeClick(videoItem, false);
                } else {
                    likeIds.add(videoItem.getId());
                    holder.lottieAnimationViewLikeDislike.playAnimation();
                    videoItem.setLikeCount(videoItem.getLikeCount() + 1);
                    holder.tvLikeCount.setText("" + Utility.withSuffix(videoItem.getLikeCount()));
                    listner.onLikeDisLikeClick(videoItem, true);
                }
            }
        });
        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view count is raised and shown locally before the listener handles the tap,
                // so the card updates without a reload.
                videoItem.setViewCount(videoItem.getViewCount() + 1);
                holder.tvViewCount.setText("" + Utility.withSuffix(videoItem.getViewCount()));
                listner.onCoverClick(videoItem);
            }
        });
        holder.fabShareVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listner.onVideoShareClick(videoItem);
            }
        });

        // Items with no ad, or with an ad that has not finished loading, end their binding here
        // with the ad container left hidden.
        if (videoItem.getNativeAd() == null)
            return;
        if (!videoItem.getNativeAd().isAdLoaded()) {
            return;
        }
        holder.nativeAdContainer.setVisibility(View.VISIBLE);
        NativeAd nativeAd = videoItem.getNativeAd();
        // Unregistering first detaches the ad from any view it was tied to by an earlier bind,
        // since the same ad can be bound again to another holder.
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Clear views left over from a previous binding
        if (holder.nativeAdContainer.getChildCount() > 0) {
            holder.nativeAdContainer.removeAllViews();
        }
        // A fresh ad layout is inflated and attached on every bind that reaches this point.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, holder.nativeAdContainer, false);
        holder.nativeAdContainer.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
        // Inserted at index 0 so the AdChoices icon comes first in its container.
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Shows a popup menu anchored to the given view
     */
    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        // Items come from the menu_album resource, and their clicks go to MyMenuItemClickListener.
        inflater.inflate(R.menu.menu_album, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            menuItem.getItemId();
            // Returning false reports the click as not handled.
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list held by reference, so items the caller appends to it are counted on the
        // next layout pass.
        return videoList.size();
    }
}

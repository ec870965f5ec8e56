/*
 * Shows a horizontal strip of video categories above a vertical, paged feed of that category's
 * videos, both read from Firestore. populateCategoryList loads active categories in sequence order
 * and selects the first one. getCategoryWiseVideo then fetches pages, each continuing after the
 * last document seen, and the adapter's load-more callback asks for more until a page adds
 * nothing. A category click goes through categoryButtonClick, which may show an interstitial first
 * and load the new category once it closes. videoList, lastdocument, itemCounter, isAllVideoLoaded
 * and currentlySelectedCategory are shared by these paths and reset together whenever the feed
 * restarts.
 */
package com.melvalia.videos.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.melvalia.videos.MusicallyMainActivity;
import com.melvalia.videos.R;
import com.melvalia.videos.adapter.OnLoadMoreListener;
import com.melvalia.videos.adapter.VideoCategoryAdapter;
import com.melvalia.videos.adapter.VideoFeedAdapter;
import com.melvalia.videos.customview.GridSpacingItemDecoration;
import com.melvalia.videos.modal.Category;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.utils.AppUtils;
import com.melvalia.videos.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives category clicks from VideoCategoryAdapter through CategoryClickListner and hands itself
 * to VideoFeedAdapter as the last constructor argument.
 */
public class CategoryFragment extends VideoFeedBaseFragment implements VideoCategoryAdapter.CategoryClickListner {
    private static final String ARG_COLOR = "color";
    private static final String CATEGORY_CLICK = "categoryClick";
    private static final String VIDEO_CLICK = "videoClick";
    public static final String TAG = "CategoryFragment";
    RecyclerView rvVideoCategory;
    VideoCategoryAdapter videoCategoryAdapter;
    Context mContext;
    private List<VideoFeed> videoList;
    private RecyclerView recyclerView;
    LinearLayoutManager horizontalLayoutManager;
    ArrayList<Category> categoryArrayList;
    private ProgressDialog mProgressDialog;
    private VideoFeedAdapter adapter;
    private LottieAnimationView ltFeedLoader;
    private PublisherInterstitialAd mInterstitialAd;
    private int color;
    FirebaseFirestore db;
    /**
     * Firestore paging cursor: null means the next query starts at the first page, otherwise it
     * resumes after this snapshot.
     */
    private QueryDocumentSnapshot lastdocument;
    /**
     * 1-based position of the next video across all pages loaded for the current category.
     */
    int itemCounter = 1;
    /**
     * Finds the broadcast video in videoList by id, copies only its like count and refreshes that
     * single row. It ignores the broadcast if the list is not built yet or the extra is missing.
     */
    private final BroadcastReceiver mBroadcastUpdateFeed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.videos.musical.ly")) {
                VideoFeed videoFeed = intent.getParcelableExtra("video_data");
                if (videoList == null || videoFeed == null)
                    return;
                for (int i = 0; i < videoList.size(); i++) {
                    // Stops at the first id match, so a duplicate id further down the list is not
                    // updated.
                    if (videoFeed.getId().equals(videoList.get(i).getId())) {
                        videoList.get(i).setLikeCount(videoFeed.getLikeCount());
                        if (adapter != null)
                            adapter.notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    };

    /**
     * Category from the most recent click, kept so it can still be loaded after an interstitial
     * closes.
     */
    private Category lastSelectedCategory = null;

    /**
     * Set when a page adds no videos; blocks further load-more queries until a new view or
     * category resets it.
     */
    private boolean isAllVideoLoaded = false;

    /**
     * Id of the category the feed shows; getCategoryWiseVideo treats an empty value as no
     * selection, so load-more does nothing before categories arrive.
     */
    private String currentlySelectedCategory = "";

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The local receiver registered in onCreateView is removed when the view is destroyed,
        // after which adapter updates can no longer arrive.
        if (mBroadcastUpdateFeed != null && mContext != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastUpdateFeed);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from this unregister call is swallowed, so destruction always continues.
        try {
            if (mBroadcastUpdateFeed != null && mContext != null)
                mContext.getApplicationContext().unregisterReceiver(mBroadcastUpdateFeed);
        } catch (Exception e) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            color = getArguments().getInt(ARG_COLOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.activity_video_category, container, false);
        if (mContext != null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Please wait...");
        }

        recyclerView = rootView.findViewById(R.id.rv_categorywise_video);
        // A rebuilt view starts again from the first page and registers the receiver again.
        videoList = new ArrayList<>();
        lastdocument = null;
        isAllVideoLoaded = false;
        itemCounter = 1;
        // Registration needs mContext, which onAttach sets before the view is created.
        if (mContext != null)
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastUpdateFeed, new IntentFilter("com.videos.musical.ly"));
        rvVideoCategory = rootView.findViewById(R.id.rvVideoCategory);
        categoryArrayList = new ArrayList<>();

        rvVideoCategory.setHasFixedSize(true);

        videoCategoryAdapter = new VideoCategoryAdapter(categoryArrayList, mContext, this);
        horizontalLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvVideoCategory.setLayoutManager(horizontalLayoutManager);
        rvVideoCategory.setAdapter(videoCategoryAdapter);

        getLikedVideo();

        // This field must be set here, before populateCategoryList's callback reaches
        // getCategoryWiseVideo, which queries through db; populateCategoryList itself uses a local
        // instance.
        db = FirebaseFirestore.getInstance();

        ltFeedLoader = rootView.findViewById(R.id.ivFeedLoader);

        loadFullAd1();
        loadFullAd();

        // Runs asynchronously; Firestore delivers the result on the main thread after onCreateView
        // returns, so the feed adapter below already exists when the first category's videos load.
        populateCategoryList();

        // A one-column grid with 10dp gaps.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Utility.dpToPx(mContext, 10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter holds this same videoList object, so later code clears and appends to it
        // instead of replacing it, and a notify call is enough to redraw.
        adapter = new VideoFeedAdapter(recyclerView, mContext, videoList, MusicallyMainActivity.likeIds, true, true, false,this);
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Once a category is exhausted, scrolling to the end no longer fires queries.
                if(!isAllVideoLoaded) {
                    getCategoryWiseVideo(currentlySelectedCategory);
                }
            }
        });

        return rootView;
    }


    /**
     * Loads the next page of active videos for one category, newest first, appends them to
     * videoList and advances lastdocument. It does nothing for a null or empty id, and queries
     * only after the category list is non-empty.
     */
    private void getCategoryWiseVideo(final String videoCategory) {
        if (videoCategory == null || videoCategory.equals("")) {
            return;
        }

        ltFeedLoader.setVisibility(View.VISIBLE);
        ltFeedLoader.playAnimation();

        if (categoryArrayList != null && categoryArrayList.size() > 0) {

            Query query;
            // Both queries use the same filters and order, so startAfter continues exactly after
            // the previous page; with a limit of 10, the second page begins at the 11th video.
            if(lastdocument == null){
                query = db.collection("videos")
                        .whereEqualTo("categoryId", videoCategory)
                        .whereEqualTo("status",true)
                        .orderBy("uploadedOn", Query.Direction.DESCENDING)
                        .limit(AppUtils.CATEGORY_VIDEO_PER_PAGE_LIMIT);
            } else {
                query = db.collection("videos")
                        .whereEqualTo("categoryId", videoCategory)
                        .whereEqualTo("status",true)
                        .orderBy("uploadedOn", Query.Direction.DESCENDING)
                        .limit(AppUtils.CATEGORY_VIDEO_PER_PAGE_LIMIT)
                        .startAfter(lastdocument);
            }

            query.get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            // A page of a category that is no longer selected is dropped; the
                            // selected category's own query hides the loader.
                            if (!videoCategory.equals(currentlySelectedCategory))
                                return;

                            ltFeedLoader.cancelAnimation();
                            ltFeedLoader.setVisibility(View.GONE);
                            if (task.isSuccessful()) {
                                // Size before appending, compared afterwards to detect an empty
                                // page.
                                int prevSize = videoList.size();
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    VideoFeed videoFeed = document.toObject(VideoFeed.class);
                                    // itemCounter runs across pages and is reset only when a
                                    // new category is loaded, so every fifth video overall carries a
                                    // native ad, e.g. items 5, 10 and 15, even when a page
                                    // boundary falls between them.
                                    if (itemCounter % 5 == 0) {
                                        videoFeed.setNativeAd(loadNativeAd());
                                    }
                                    itemCounter++;
                                    videoFeed.setId(document.getId());
                                    videoList.add(videoFeed);
                                    // Overwritten for each document, leaving the cursor on the
                                    // last document of this page.
                                    lastdocument = document;
                                }
                                // Only an empty page ends paging; with a limit of 10 and 23
                                // videos, pages of 10, 10 and 3 load, and a fourth query returning
                                // 0 sets the flag.
                                if(prevSize==videoList.size()){
                                    isAllVideoLoaded = true;
                                }
                                adapter.notifyDataSetChanged();
                                adapter.setLoaded();
                            } else {
                                Log.w(TAG, "Error getting documents.", task.getException());
                            }
                        }
                    });
        }
    }

    // full-screen interstitial ad shown between screens
    private void loadFullAd1() {
        // Without a context no interstitial is created, and loadInterstitial and showInterstitial
        // then do nothing because they check for null.
        if (mContext == null) return;
        mInterstitialAd = new PublisherInterstitialAd(mContext);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // After a close, the next ad is requested at once so one can be ready for the next click;
        // if the close followed a category click, the pending category is loaded then.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("LoadingAd", "Success");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("LoadingAd", "Failed");
            }

            @Override
            public void onAdClosed() {
                loadInterstitial();
                // lastClick is set to CATEGORY_CLICK in categoryButtonClick; any other value skips
                // the category load.
                if(lastClick.equalsIgnoreCase(CATEGORY_CLICK)){
                    loadSelectedCategoryVideo();
                }

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {

            }
        });

        loadInterstitial();

    }

    /**
     * Each call starts a fresh ad request; the listener reports success or failure only through
     * logs.
     */
    public void loadInterstitial() {
        if (mInterstitialAd != null) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Does nothing unless an ad has finished loading, so callers check isLoaded first when they
     * depend on a close event.
     */
    public void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Fetches active categories ordered by sequence number, appends them to the list created in
     * onCreateView and auto-selects the first.
     */
    private void populateCategoryList() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        db.collection("category")
                .whereEqualTo("status", true)
                .orderBy(AppUtils.VideoFeed.SEQ_NO, Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Category videoCategory = document.toObject(Category.class);
                                videoCategory.setCateId(document.getId());
                                categoryArrayList.add(videoCategory);
                            }

                            videoCategoryAdapter.notifyDataSetChanged();

                            if(categoryArrayList != null && categoryArrayList.size() > 0) {
                                // The selection is recorded before the query, so the page
                                // callback's category check accepts the result.
                                currentlySelectedCategory = categoryArrayList.get(0).getCateId();
                                getCategoryWiseVideo(categoryArrayList.get(0).getCateId());
                            }

                        } else {
                            Log.w(TAG, "Error getting documents.", task.getException());
                        }
                    }
                });
    }

    /**
     * When an interstitial is ready, the category load waits until the ad closes; otherwise it
     * happens right away.
     */
    @Override
    public void categoryButtonClick(Category category) {
        lastSelectedCategory = category;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            lastClick = CATEGORY_CLICK;
            showInterstitial();
        } else {
            loadSelectedCategoryVideo();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Most setup depends on mContext, and detaching sets it back to null so that later ad and
        // dialog setup skips its work.
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
    }

    /**
     * Returns the ad object right away while loading continues in the background, so a row may
     * bind before its ad is ready. It returns null without a context, and that video then has no
     * ad.
     */
    private NativeAd loadNativeAd() {
        if (mContext == null) return null;
        NativeAd nativeAd = new NativeAd(mContext, "");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });

        nativeAd.loadAd();
        return nativeAd;
    }

    /**
     * Switches the feed to lastSelectedCategory, doing nothing when no click is pending or the
     * category is already shown. It resets paging state to a first page and sets the new selection
     * before querying, so late pages from the old category are dropped.
     */
    private void loadSelectedCategoryVideo(){
        if(lastSelectedCategory == null)
            return;

        if(currentlySelectedCategory.equals(lastSelectedCategory.getCateId()))
            return;

        if(videoList != null){
            // Cleared in place so the adapter keeps the same list reference.
            videoList.clear();
        } else {
            videoList = new ArrayList<>();
        }

        lastdocument = null;
        isAllVideoLoaded = false;
        itemCounter = 1;
        currentlySelectedCategory = lastSelectedCategory.getCateId();
        // Drops rows and pooled views still bound to the old category's items before the new page
        // arrives.
        recyclerView.removeAllViews();
        recyclerView.getRecycledViewPool().clear();
        getCategoryWiseVideo(lastSelectedCategory.getCateId());
    }
}

/*
 * Shows a paged list of video feed entries from the Firestore "videos" collection in a one-column
 * grid, keeping only documents whose status is true and putting the newest upload first. The first
 * page is requested when the view is created, and later pages come from the adapter's load-more
 * callback. Each later query resumes after the snapshot saved in lastdocument. albumList is shared
 * by the adapter, the paging callback and a local broadcast receiver that patches like counts of
 * items already loaded. The fragment also loads a banner ad, holds an interstitial ad that asks
 * for a new ad after each close, and adds a menu entry that opens the downloaded videos screen.
 */
package com.melvalia.videos.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.melvalia.videos.MusicallyDownloadVideosActivity;
import com.melvalia.videos.MusicallyMainActivity;
import com.melvalia.videos.R;
import com.melvalia.videos.adapter.OnLoadMoreListener;
import com.melvalia.videos.adapter.VideoFeedAdapter;
import com.melvalia.videos.customview.GridSpacingItemDecoration;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.utils.AppUtils;
import com.melvalia.videos.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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
 * getLikedVideo and loadFullAd, called from onCreateView, are inherited from
 * VideoFeedBaseFragment, and this object is passed to the adapter as its last argument.
 */
public class MostLikedVideoFragment extends VideoFeedBaseFragment {
    public static final String TAG = "MostLikedVideoFragment";
    private static final String ARG_COLOR = "color";
    FirebaseFirestore db;
    Context mContext;
    int itemCounter = 1;
    private int color;
    private RecyclerView recyclerView;
    private VideoFeedAdapter adapter;
    /**
     * Backing list shared with the adapter; onCreateView replaces it rather than clearing it, so
     * the adapter must be built after that assignment to see the new list.
     */
    private List<VideoFeed> albumList;
    private LottieAnimationView ltFeedLoader;
    /**
     * Paging cursor holding the last snapshot of the latest successful page; null means the next
     * query starts from the first page.
     */
    private QueryDocumentSnapshot lastdocument;
    /**
     * Keeps like counts in step with broadcasts: on a matching action it finds the first loaded
     * item with the same id, copies only its like count and redraws that row. Items not loaded yet
     * are ignored, so a later page brings the stored value instead.
     */
    private final BroadcastReceiver mBroadcastUpdateFeed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.videos.musical.ly")) {
                VideoFeed videoFeed = intent.getParcelableExtra("video_data");

                // A broadcast may arrive before the list exists or without the parcelable extra,
                // and both cases are dropped.
                if (albumList == null || videoFeed == null) {
                    return;
                }

                for (int i = 0; i < albumList.size(); i++) {
                    if (videoFeed.getId().equals(albumList.get(i).getId())) {
                        albumList.get(i).setLikeCount(videoFeed.getLikeCount());
                        if (adapter != null) {
                            adapter.notifyItemChanged(i);
                        }
                        // The scan stops at the first matching id, so only one row is updated per
                        // broadcast.
                        return;
                    }
                }
            }
        }
    };
    /**
     * Set once a page adds nothing or the list reaches MOST_LIKED_VIDEO_TOTAL_LIMIT; it blocks
     * load-more queries until onCreateView resets it.
     */
    private boolean isAllVideoLoaded = false;
    private String searchTerm = "";
    private PublisherInterstitialAd mInterstitialAd;
    /**
     * Builds the interstitial with a listener whose onAdClosed requests a fresh ad, so the next
     * showInterstitial call has one ready, then starts the first load.
     */
    private void loadFullAd1(){
        mInterstitialAd = new PublisherInterstitialAd(mContext);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("LoadingAd","Success");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("LoadingAd","Failed");
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });
        loadInterstitial();
    }

    /**
     * Does nothing until loadFullAd1 has created the ad object.
     */
    public void loadInterstitial() {
        if (mInterstitialAd != null)
        {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }


    /**
     * Shows only an ad that has finished loading; otherwise the call returns without starting a
     * load.
     */
    public void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            color = getArguments().getInt(ARG_COLOR);
        }

        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_videos, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_downloaded_videos) {
            startActivity(new Intent(getActivity(), MusicallyDownloadVideosActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_most_liked_video, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_most_liked_video);
        // A new empty list on every view creation, so a rebuilt view starts again from the first
        // page, and gets like counts until onDestroyView unregisters the receiver.
        albumList = new ArrayList<>();
        // Reset together with the new list; otherwise a recreated view would resume after the old
        // cursor, or stay marked as fully loaded, and show an empty list.
        lastdocument = null;
        isAllVideoLoaded = false;
        // Registered only while a context is attached; onDestroyView unregisters through the same
        // LocalBroadcastManager, so each new view registers once.
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastUpdateFeed,new IntentFilter("com.videos.musical.ly"));
        }
        getLikedVideo();
        // db must be set before the call to mostLikedVideo at the end of this method, because the
        // query is built from it.
        db = FirebaseFirestore.getInstance();
        ltFeedLoader = (LottieAnimationView) view.findViewById(R.id.ivFeedLoader);
        // A span count of 1 with the spacing decoration gives a single column, with 10 dp
        // converted to pixels for the gaps.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Utility.dpToPx(mContext, 10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new VideoFeedAdapter(recyclerView, mContext, albumList, MusicallyMainActivity.likeIds, true, true, false, this);
        recyclerView.setAdapter(adapter);


        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The flag stops queries past the end; adapter.setLoaded is called after each
                // successful page.
                if (!isAllVideoLoaded) {
                    mostLikedVideo();
                }
            }
        });

        loadBannerAd(view);
        loadFullAd();
        // Loads the first page; later pages come through the load-more listener.
        mostLikedVideo();
        return view;
    }

    public void putArgument(Bundle bundle)
    {
        // Only stores the term and starts no new query.
        searchTerm= bundle.getString("searchterm");
        Log.d("GEtData","Yes");
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, which runs again for each new view.
        if (mBroadcastUpdateFeed != null && mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastUpdateFeed);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mBroadcastUpdateFeed != null && mContext != null) {
                mContext.getApplicationContext().unregisterReceiver(mBroadcastUpdateFeed);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadBannerAd(View view) {

        AdView mAdView = (AdView) view.findViewById(R.id.admob_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    /**
     * Fetches one page of up to MOST_LIKED_VIDEO_PER_PAGE_LIMIT documents, appends them to
     * albumList and moves lastdocument forward. Example: if the page limit were 10 and the total
     * limit 30, the third page would bring the list to 30 and end paging; a page of 4 would still
     * be appended, and the empty page after it would end paging.
     */
    private void mostLikedVideo() {
        ltFeedLoader.setVisibility(View.VISIBLE);
        ltFeedLoader.playAnimation();

        try {
            Query mostLikedVideoQuery;
            if (lastdocument == null) {
                mostLikedVideoQuery = db.collection("videos")
                        .whereEqualTo("status", true)
                        .orderBy(AppUtils.VideoFeed.UPLOADED_ON, Query.Direction.DESCENDING)
                        .limit(AppUtils.MOST_LIKED_VIDEO_PER_PAGE_LIMIT);
            } else {
                // Keeps the same filter and order as the first query and adds startAfter, so the
                // cursor continues right after the previous page's last document.
                mostLikedVideoQuery = db.collection("videos")
                        .whereEqualTo("status", true)
                        .orderBy(AppUtils.VideoFeed.UPLOADED_ON, Query.Direction.DESCENDING)
                        .limit(AppUtils.MOST_LIKED_VIDEO_PER_PAGE_LIMIT)
                        .startAfter(lastdocument);
            }
            mostLikedVideoQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    // The loader is hidden whether the query succeeded or not.
                    ltFeedLoader.cancelAnimation();
                    ltFeedLoader.setVisibility(View.GONE);
                    if (task.isSuccessful()) {
                        // Size before appending, used to tell whether this page added anything.
                        int initialIndex = albumList.size();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            VideoFeed videoFeed = document.toObject(VideoFeed.class);
                            itemCounter++;
                            videoFeed.setId(document.getId());
                            albumList.add(videoFeed);
                            // After the loop the cursor holds the last document in result order.
                            lastdocument = document;
                        }
                        // The total limit is checked after appending, so the list can pass it by
                        // less than one page: with a total of 25 and pages of 10, paging stops at
                        // 30.
                        if (initialIndex == albumList.size() || albumList.size() >= AppUtils.MOST_LIKED_VIDEO_TOTAL_LIMIT) {
                            isAllVideoLoaded = true;
                        }
                        adapter.notifyDataSetChanged();
                        adapter.setLoaded();
                    } else {
                        // On failure the cursor and the flag stay as they were, and setLoaded is
                        // not called on this path.
                        Log.w(TAG, "Error getting documents.", task.getException());
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for ad creation, receiver registration and layout setup; onDetach clears it, and
        // registration and unregistration check it for null.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }
}

/*
 * Builds a screen of five horizontal video rows: a recent feed ranked within a time window, a feed
 * for the user's country, and three rows each limited to one uploader. Each row has its own list,
 * adapter, Lottie loader, "all loaded" flag and Firestore page cursor. onCreateView wires every
 * row and fires its first query. Later pages are requested through the row adapter's onLoadMore,
 * and each completion appends documents, advances the cursor and refreshes the adapter. Every
 * completion of the first row also requests a native ad, which showNativeAd inflates into a
 * container. A local broadcast keeps like counts in the first row current.
 */
package com.melvalia.videos.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.melvalia.videos.MusicallyMainActivity;
import com.melvalia.videos.MusicallySettingActivity;
import com.melvalia.videos.R;
import com.melvalia.videos.adapter.OnLoadMoreListener;
import com.melvalia.videos.adapter.VideoListAdapter;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.utils.AppUtils;
import com.melvalia.videos.utils.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TradingFragment extends VideoFeedBaseFragment {

    public static final String TAG = "TradingFragment";
    private static final String ARG_COLOR = "color";
    View rootView;
    LinearLayout nativeAdContainer;
    private RecyclerView recyclerViewTrading, recyclerViewMBPatel, recyclerViewBBKVideo, recyclerViewDesiYaar, recyclerViewNearBy;
    /**
     * Each list is handed to the adapter with the same prefix when that adapter is built, and is
     * afterwards only appended to, followed by a notify call on that adapter.
     */
    private List<VideoFeed> tradingVideoList, nearByVideoList, mbPatelVideoList, bbKVideoList, desiYaarVideoList;
    private VideoListAdapter tradingVideoAdapter, nearByVideoAdapter, mbPatelVideoAdapter, bbKVideoAdapter, desiYaarVideoAdapter;
    /**
     * A row's flag becomes true once a page adds nothing (or, for the first row, once its total
     * cap is reached). The row's onLoadMore checks it and stops issuing queries; the row's init
     * sets it back to false when a rebuilt view starts the row again.
     */
    private boolean isAllTradingVideoLoaded = false;
    private boolean isAllNearByVideoLoaded = false;
    private boolean isAllMBPatelVideoLoaded = false;
    private boolean isAllBBKVideoLoaded = false;
    private boolean isAllDesiYaarVideoLoaded = false;
    FirebaseFirestore db;
    Context mContext;
    private PublisherInterstitialAd mInterstitialAd;

    private LottieAnimationView ltFeedLoader, ltMBPatelFeedLoader, ltBBKVideoFeedLoader, ltDesiYaarFeedLoader, ltNearByVideoFeedLoader;

    String locale;
    private ProgressDialog mProgressDialog;
    /**
     * Page cursors: each holds the last document appended to its row. While null, the next query
     * fetches the first page; otherwise startAfter resumes right after it. Each row's init clears
     * its cursor, so a rebuilt view starts from the first page.
     */
    private QueryDocumentSnapshot lastTradingdocument;
    private QueryDocumentSnapshot lastMBPateldocument;
    private QueryDocumentSnapshot lastBBKVideodocument;
    private QueryDocumentSnapshot lastDesiYaarVideodocument;
    private QueryDocumentSnapshot lastNearBydocument;
    private int color;
    TextView titlePartnerVideo1, titlePartnerVideo2, titlePartnerVideo3, titleNearByVideo;
    /**
     * Keeps first-row like counts in step. A broadcast with the matching action carries a
     * VideoFeed, and the first list item with the same id gets that like count copied in. Only
     * that position is redrawn. Other rows are not searched, and an id that is not in the list
     * changes nothing.
     */
    private final BroadcastReceiver mBroadcastUpdateFeed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.videos.musical.ly")) {
                VideoFeed updatedFeed = intent.getParcelableExtra("video_data");
                if (tradingVideoList != null && updatedFeed != null) {
                    for (int i = 0; i < tradingVideoList.size(); i++) {
                        if (updatedFeed.getId().equals(tradingVideoList.get(i).getId())) {
                            tradingVideoList.get(i).setLikeCount(updatedFeed.getLikeCount());
                            if (tradingVideoAdapter != null) {
                                tradingVideoAdapter.notifyItemChanged(i);
                            }
                            // Ids are treated as unique, so the scan stops at the first match.
                            break;
                        }
                    }
                }
            }
        }
    };


    /**
     * Static, so it is shared by every instance in the process. Until some load callback sets it
     * to false, page requests keep their Lottie loaders hidden, and the first row relies on the
     * blocking progress dialog instead. After that, every page request in any row shows its own
     * loader.
     */
    private static boolean IS_FIRST_TIME = true;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBroadcastUpdateFeed != null && mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastUpdateFeed);
        }
    }

    @Override
    public void onDestroy() {
        // Any exception from this second unregistration is swallowed, so teardown continues
        // whatever its outcome.
        super.onDestroy();
        try {
            if (mBroadcastUpdateFeed != null && mContext != null) {
                mContext.getApplicationContext().unregisterReceiver(mBroadcastUpdateFeed);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            color = getArguments().getInt(ARG_COLOR);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The items of menu_extra are handled by id in onOptionsItemSelected below.
        inflater.inflate(R.menu.menu_extra, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every handled item returns true to consume the event. Any other id falls through to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_shareapp:
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.APP_SHARE_SUBJECT);
                    String shareText = AppUtils.APP_SHARE_CONTENT;
                    // The share text is APP_SHARE_CONTENT, then this app's store page address
                    // built from the package name, then two line breaks. Any failure while
                    // building or launching the chooser is ignored.
                    shareText = shareText + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName() + "\n\n";
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(intent, "Choose one"));
                } catch (Exception e) {

                }
                return true;

            case R.id.action_rateus:
                rateUs();
                return true;

            case R.id.action_privacy:
                privacy_policy();
                return true;

            case R.id.action_moreapps:
                moreApps();
                return true;

            case R.id.action_setting:
                startActivity(new Intent(mContext, MusicallySettingActivity.class));
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    public void rateUs() {
        // Tries the store app's market scheme first. If no activity can handle it, the same
        // package's store web page is opened in a browser instead.
        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
        }
    }

    public void privacy_policy() {
        try {
            // Opens AppUtils.PRIVACY_URL in whatever activity handles ACTION_VIEW for it.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.PRIVACY_URL));
            startActivity(i);
        } catch (android.content.ActivityNotFoundException e) {
            // A chooser shows its own message when no app can open the address.
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.PRIVACY_URL)), null));
        }
    }

    /**
     * Loads a banner into the admob_banner view of the given root, using a default AdRequest with
     * no extra targeting. The inflated layout must contain that id.
     */
    private void loadBannerAd(View rootView) {

        AdView mAdView = (AdView) rootView.findViewById(R.id.admob_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Opens a store search for the publisher named by AppUtils.MORE_APP_NAME. If launching fails,
     * the exception is swallowed and nothing happens.
     */
    public void moreApps() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=pub:" + AppUtils.MORE_APP_NAME));
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. The progress dialog must exist before initTradingVideo shows it. db
        // must be assigned before any init method runs, because each init fires its first query
        // immediately. The banner and full-screen ad requests come last, once per created view.
        rootView = inflater.inflate(R.layout.fragment_trading_video, container, false);
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Please wait...");
        nativeAdContainer = (LinearLayout) rootView.findViewById(R.id.native_ad_container);
        // Registered for each created view, as onDestroyView unregisters it.
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastUpdateFeed,
                    new IntentFilter("com.videos.musical.ly"));
        }
        getLikedVideo();
        db = FirebaseFirestore.getInstance();
        initTradingVideo();
        initNearByVideo();
        initMBPatelVideo();
        initDesiYaarVideo();
        initPradipVideo();
        loadBannerAd(rootView);
        loadFullAd();
        return rootView;
    }


    /**
     * Sets up the first row and shows the blocking dialog while its first page loads.
     */
    private void initTradingVideo() {
        if (mContext == null) return;
        mProgressDialog.show();
        Calendar c = Calendar.getInstance();
        // The window starts 20 days before now, in epoch millis. Example: if opened on the 30th at
        // noon, only documents whose uploadedOn is at or after noon on the 10th are queried.
        c.add(Calendar.DATE, -20);
        tradingTime = c.getTimeInMillis();
        tradingVideoList = new ArrayList<>();
        lastTradingdocument = null;
        isAllTradingVideoLoaded = false;
        recyclerViewTrading = (RecyclerView) rootView.findViewById(R.id.rv_trading_video);
        ltFeedLoader = (LottieAnimationView) this.rootView.findViewById(R.id.ivFeedLoader);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewTrading.setLayoutManager(mLayoutManager);
        tradingVideoAdapter = new VideoListAdapter(recyclerViewTrading, mContext, tradingVideoList, MusicallyMainActivity.likeIds, this);
        recyclerViewTrading.setAdapter(tradingVideoAdapter);
        // The adapter raises onLoadMore. The flag check stops further queries once the row is
        // exhausted. The other rows use the same pattern with their own flags.
        tradingVideoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isAllTradingVideoLoaded) {
                    getTradingVideo();
                }
            }
        });
        getTradingVideo();

    }

    /**
     * Wires the row under titlePartnerVideo1 the same way as the first row, without the dialog.
     */
    private void initMBPatelVideo() {
        if (mContext == null) return;
        mbPatelVideoList = new ArrayList<>();
        lastMBPateldocument = null;
        isAllMBPatelVideoLoaded = false;
        titlePartnerVideo1 = (TextView) rootView.findViewById(R.id.titlePartnerVideo1);
        // Each partner title starts hidden and is shown only after a page brings at least one
        // video.
        titlePartnerVideo1.setVisibility(View.GONE);
        recyclerViewMBPatel = (RecyclerView) rootView.findViewById(R.id.rv_video_by_mb_patel);
        ltMBPatelFeedLoader = (LottieAnimationView) this.rootView.findViewById(R.id.ivMBPatelLoader);
        RecyclerView.LayoutManager mbPatelLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewMBPatel.setLayoutManager(mbPatelLayoutManager);
        mbPatelVideoAdapter = new VideoListAdapter(recyclerViewMBPatel, mContext, mbPatelVideoList, MusicallyMainActivity.likeIds, this);
        recyclerViewMBPatel.setAdapter(mbPatelVideoAdapter);
        mbPatelVideoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isAllMBPatelVideoLoaded) {
                    getMpPatelVideo();
                }
            }
        });
        getMpPatelVideo();

    }

    /**
     * Wires the row under titlePartnerVideo2. Its title text is replaced here but stays hidden
     * until its loader adds videos.
     */
    private void initPradipVideo() {
        if (mContext == null) return;
        bbKVideoList = new ArrayList<>();
        lastBBKVideodocument = null;
        isAllBBKVideoLoaded = false;
        titlePartnerVideo2 = (TextView) rootView.findViewById(R.id.titlePartnerVideo2);
        titlePartnerVideo2.setText("Videos by Alex Carter");
        titlePartnerVideo2.setVisibility(View.GONE);
        recyclerViewBBKVideo = (RecyclerView) rootView.findViewById(R.id.rv_video_by_bbkvideo);
        ltBBKVideoFeedLoader = (LottieAnimationView) this.rootView.findViewById(R.id.ivBBkVideoLoader);
        RecyclerView.LayoutManager bbKVideoLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewBBKVideo.setLayoutManager(bbKVideoLayoutManager);
        bbKVideoAdapter = new VideoListAdapter(recyclerViewBBKVideo, mContext, bbKVideoList, MusicallyMainActivity.likeIds, this);
        recyclerViewBBKVideo.setAdapter(bbKVideoAdapter);
        bbKVideoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isAllBBKVideoLoaded) {
                    getPradipVideo();
                }
            }
        });
        getPradipVideo();

    }

    /**
     * The country row depends on Utility.getUserCountry. If that returns null, this method returns
     * before the RecyclerView, loader and adapter are set up, so no query runs and the title stays
     * hidden.
     */
    private void initNearByVideo() {
        if (mContext == null) return;
        nearByVideoList = new ArrayList<>();
        lastNearBydocument = null;
        isAllNearByVideoLoaded = false;
        titleNearByVideo = rootView.findViewById(R.id.titleNearByVideo);
        titleNearByVideo.setVisibility(View.GONE);
        locale = Utility.getUserCountry(mContext);
        if (locale == null) {
            return;
        }
        else {
            // Uppercased to match the stored COUNTRY values; for example "us" becomes "US".
            locale = locale.toUpperCase();
        }
        recyclerViewNearBy = (RecyclerView) rootView.findViewById(R.id.rv_near_by_video);
        ltNearByVideoFeedLoader = (LottieAnimationView) this.rootView.findViewById(R.id.ivNearByVideoLoader);
        RecyclerView.LayoutManager nearByVideoLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewNearBy.setLayoutManager(nearByVideoLayoutManager);
        nearByVideoAdapter = new VideoListAdapter(recyclerViewNearBy, mContext, nearByVideoList, MusicallyMainActivity.likeIds, this);
        recyclerViewNearBy.setAdapter(nearByVideoAdapter);
        nearByVideoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isAllNearByVideoLoaded) {
                    getNearByVideo();
                }
            }
        });
        getNearByVideo();

    }


    /**
     * Wires the row under titlePartnerVideo3, loaded by getDesiYaarVideo.
     */
    private void initDesiYaarVideo() {
        desiYaarVideoList = new ArrayList<>();
        lastDesiYaarVideodocument = null;
        isAllDesiYaarVideoLoaded = false;
        titlePartnerVideo3 = (TextView) rootView.findViewById(R.id.titlePartnerVideo3);
        titlePartnerVideo3.setText("Videos by Sunny Clips");
        titlePartnerVideo3.setVisibility(View.GONE);
        recyclerViewDesiYaar = (RecyclerView) rootView.findViewById(R.id.rv_video_by_desiyaar);
        ltDesiYaarFeedLoader = (LottieAnimationView) this.rootView.findViewById(R.id.ivDesiyaarLoader);
        RecyclerView.LayoutManager desiYaarVideoLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewDesiYaar.setLayoutManager(desiYaarVideoLayoutManager);
        desiYaarVideoAdapter = new VideoListAdapter(recyclerViewDesiYaar, mContext, desiYaarVideoList, MusicallyMainActivity.likeIds, this);
        recyclerViewDesiYaar.setAdapter(desiYaarVideoAdapter);
        desiYaarVideoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!isAllDesiYaarVideoLoaded) {
                    getDesiYaarVideo();
                }
            }
        });
        getDesiYaarVideo();

    }

    /**
     * Lower bound for uploadedOn in the first row, in epoch millis. It is set once per view in
     * initTradingVideo, so every later page uses the same window.
     */
    long tradingTime;

    /**
     * Fetches one page of enabled videos inside the window. Firestore requires the range-filtered
     * field to be ordered first. So results come oldest-first by uploadedOn, and viewCount only
     * orders videos with equal timestamps.
     */
    private void getTradingVideo() {
        if (!IS_FIRST_TIME) {
            ltFeedLoader.setVisibility(View.VISIBLE);
            ltFeedLoader.setRepeatCount(20);
            ltFeedLoader.playAnimation();
        }
        try {
            Query query;
            if (lastTradingdocument == null) {
                // The two branches differ only in startAfter on the saved cursor.
                query = db.collection("videos").whereEqualTo("status", true).whereGreaterThanOrEqualTo(AppUtils.VideoFeed.UPLOADED_ON, tradingTime).orderBy(AppUtils.VideoFeed.UPLOADED_ON, Query.Direction.ASCENDING).orderBy("viewCount", Query.Direction.DESCENDING).limit(AppUtils.TRADING_VIDEO_PER_PAGE_LIMIT);
            }
            else {
                query = db.collection("videos").whereEqualTo("status", true).whereGreaterThanOrEqualTo(AppUtils.VideoFeed.UPLOADED_ON, tradingTime).orderBy(AppUtils.VideoFeed.UPLOADED_ON, Query.Direction.ASCENDING).orderBy("viewCount", Query.Direction.DESCENDING).limit(AppUtils.TRADING_VIDEO_PER_PAGE_LIMIT).startAfter(lastTradingdocument);
            }
            query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (ltFeedLoader != null) {
                        ltFeedLoader.cancelAnimation();
                        ltFeedLoader.setVisibility(View.GONE);
                    }
                    // Clearing the static flag makes every later request, in any row, show its own
                    // loader.
                    IS_FIRST_TIME = false;
                    // The blocking dialog is closed on every completion, whether it succeeded or
                    // failed.
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    if (task.isSuccessful()) {

                        // The size before appending shows whether this page added anything.
                        int oldSize = tradingVideoList.size();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            VideoFeed videoFeed = document.toObject(VideoFeed.class);
                            videoFeed.setId(document.getId());
                            tradingVideoList.add(videoFeed);
                            lastTradingdocument = document;
                        }
                        // The row is finished when a page adds nothing or the list reaches
                        // TRADING_VIDEO_TOTAL_LIMIT. Example with a page limit of 10 and a total
                        // of 25: pages bring the list to 10, 20 and then 30. The third page is
                        // kept whole and sets the flag.
                        if (oldSize == tradingVideoList.size() || tradingVideoList.size() >= AppUtils.TRADING_VIDEO_TOTAL_LIMIT) {
                            isAllTradingVideoLoaded = true;
                        }
                        // The whole row is redrawn after appending. setLoaded is reached only on
                        // success.
                        tradingVideoAdapter.notifyDataSetChanged();
                        tradingVideoAdapter.setLoaded();
                    }
                    else {
                        Log.w(TAG, "Error getting documents.", task.getException());
                    }
                    // A fresh native ad is requested after every first-row completion, including
                    // failures. Only the newest request's result is displayed.
                    loadNativeAd();
                }
            });
        } catch (Exception e) {
            mProgressDialog.cancel();
            e.printStackTrace();
        }
    }

    /**
     * Pages the row under titlePartnerVideo1 newest-first by uploadedOn, using the partner page
     * limit and a fixed uploader constant.
     */
    private void getMpPatelVideo() {
        if (!IS_FIRST_TIME) {
            ltMBPatelFeedLoader.setVisibility(View.VISIBLE);
            ltMBPatelFeedLoader.setRepeatCount(10);
            ltMBPatelFeedLoader.playAnimation();
        }
        try {
            Query query;
            if (lastMBPateldocument == null) {
                query = db.collection("videos").whereEqualTo("status", true).whereEqualTo(AppUtils.VideoFeed.UPLOADED_BY, AppUtils.VIDEO_BY_MBPATEL).orderBy("uploadedOn", Query.Direction.DESCENDING).limit(AppUtils.PARTNER_VIDEO_PER_PAGE_LIMIT);
            }
            else {
                query = db.collection("videos").whereEqualTo("status", true).whereEqualTo(AppUtils.VideoFeed.UPLOADED_BY, AppUtils.VIDEO_BY_MBPATEL).orderBy("uploadedOn", Query.Direction.DESCENDING).limit(AppUtils.PARTNER_VIDEO_PER_PAGE_LIMIT).startAfter(lastMBPateldocument);
            }
            query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {

                    ltMBPatelFeedLoader.cancelAnimation();
                    ltMBPatelFeedLoader.setVisibility(View.GONE);
                    IS_FIRST_TIME = false;

                    if (task.isSuccessful()) {

                        int oldSize = mbPatelVideoList.size();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            VideoFeed videoFeed = document.toObject(VideoFeed.class);
                            // Only documents whose videoUrl is non-null and not blank after
                            // trimming are kept. The cursor moves only onto kept documents, so
                            // documents dropped after it are fetched and dropped again on the next
                            // page.
                            if (videoFeed.getVideoUrl() != null && !videoFeed.getVideoUrl().trim().equalsIgnoreCase("")) {
                                videoFeed.setId(document.getId());
                                mbPatelVideoList.add(videoFeed);
                                lastMBPateldocument = document;
                            }
                        }

                        // A page in which nothing is kept counts as the end of the row, even if
                        // the query returned documents.
                        if (oldSize == mbPatelVideoList.size()) {
                            isAllMBPatelVideoLoaded = true;
                        }
                        // The title appears once the row holds at least one video. It is never
                        // hidden again here.
                        if (mbPatelVideoList.size() > 0) {
                            titlePartnerVideo1.setVisibility(View.VISIBLE);
                        }
                        mbPatelVideoAdapter.notifyDataSetChanged();
                        mbPatelVideoAdapter.setLoaded();
                    }
                    else {
                        Log.w(TAG, "Error getting documents.", task.getException());
                    }
                }
            });
        } catch (Exception e) {
            // If building or issuing the query throws, only the loader is stopped. The flag and
            // cursor stay as they were, so a later onLoadMore issues the same query again.
            ltMBPatelFeedLoader.cancelAnimation();
            ltMBPatelFeedLoader.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Pages videos whose COUNTRY equals the uppercased locale, newest first, with the partner page
     * limit. It is reached only when initNearByVideo found a country.
     */
    private void getNearByVideo() {
        if (!IS_FIRST_TIME) {
            ltNearByVideoFeedLoader.setVisibility(View.VISIBLE);
            ltNearByVideoFeedLoader.setRepeatCount(10);
            ltNearByVideoFeedLoader.playAnimation();
        }
        try {
            Query query;
            if (lastNearBydocument == null) {
                // The first page has no cursor; later pages add startAfter on lastNearBydocument.
                query = db.collection("videos").whereEqualTo("status", true).whereEqualTo(AppUtils.VideoFeed.COUNTRY, locale).orderBy("uploadedOn", Query.Direction.DESCENDING).limit(AppUtils.PARTNER_VIDEO_PER_PAGE_LIMIT);
            }
            else {
                query = db.collection("videos").whereEqualTo("status", true).whereEqualTo(AppUtils.VideoFeed.COUNTRY, locale).orderBy("uploadedOn", Query.Direction.DESCENDING).limit(AppUtils.PARTNER_VIDEO_PER_PAGE_LIMIT).startAfter(lastNearBydocument);
            }
            query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {

                    ltNearByVideoFeedLoader.cancelAnimation();
                    ltNearByVideoFeedLoader.setVisibility(View.GONE);
                    IS_FIRST_TIME = false;

                    if (task.isSuccessful()) {

                        int oldSize = nearByVideoList.size();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            VideoFeed videoFeed = document.toObject(VideoFeed.class);
                            videoFeed.setId(document.getId());
                            nearByVideoList.add(videoFeed);
                            lastNearBydocument = document;
                        }

                        if (oldSize == nearByVideoList.size()) {
                            isAllNearByVideoLoaded = true;
                        }
                        if (nearByVideoList.size() > 0) {
                            titleNearByVideo.setVisibility(View.VISIBLE);
                        }
                        nearByVideoAdapter.notifyDataSetChanged();
                        nearByVideoAdapter.setLoaded();
                    }
                    else {
                        Log.w(TAG, "Error getting documents.", task.getException());
                    }
                }
            });
        } catch (Exception e) {
            ltNearByVideoFeedLoader.cancelAnimation();
            ltNearByVideoFeedLoader.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Same paging for the row under titlePartnerVideo2, filtered by its own uploader constant.
     * Every document is kept, without a URL check.
     */
    private void getPradipVideo() {
        if (!IS_FIRST_TIME) {
            ltBBKVideoFeedLoader.setVisibility(View.VISIBLE);
            ltBBKVideoFeedLoader.setRepeatCount(10);
            ltBBKVideoFeedLoader.playAnimation();
        }
        try {
            Query query;
            if (lastBBKVideodocument == null) {
                query = db.collection("videos").whereEqualTo("status", true).whereEqualTo(AppUtils.VideoFeed.UPLOADED_BY, AppUtils.VIDEO_BY_PRADIP).orderBy("uploadedOn", Query.Direction.DESCENDING).limit(AppUtils.PARTNER_VIDEO_PER_PAGE_LIMIT);
            }
            else {
                query = db.collection("videos").whereEqualTo("status", true).whereEqualTo(AppUtils.VideoFeed.UPLOADED_BY, AppUtils.VIDEO_BY_PRADIP).orderBy("uploadedOn", Query.Direction.DESCENDING).limit(AppUtils.PARTNER_VIDEO_PER_PAGE_LIMIT).startAfter(lastBBKVideodocument);
            }

            query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {

                    ltBBKVideoFeedLoader.cancelAnimation();
                    ltBBKVideoFeedLoader.setVisibility(View.GONE);
                    IS_FIRST_TIME = false;

                    if (task.isSuccessful()) {

                        int oldSize = bbKVideoList.size();

                        for (QueryDocumentSnapshot document : task.getResult()) {
                            VideoFeed videoFeed = document.toObject(VideoFeed.class);
                            videoFeed.setId(document.getId());
                            bbKVideoList.add(videoFeed);
                            lastBBKVideodocument = document;
                        }

                        if (oldSize == bbKVideoList.size()) {
                            isAllBBKVideoLoaded = true;
                        }

                        if (bbKVideoList.size() > 0) {
                            titlePartnerVideo2.setVisibility(View.VISIBLE);
                        }
                        bbKVideoAdapter.notifyDataSetChanged();
                        bbKVideoAdapter.setLoaded();
                    }
                    else {
                        Log.w(TAG, "Error getting documents.", task.getException());
                    }
                }
            });
        } catch (Exception e) {
            ltBBKVideoFeedLoader.cancelAnimation();
            ltBBKVideoFeedLoader.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Same paging for the row under titlePartnerVideo3, filtered by the VIDEO_BY_STATUS_KING
     * uploader constant.
     */
    private void getDesiYaarVideo() {
        if (!IS_FIRST_TIME) {
            ltDesiYaarFeedLoader.setVisibility(View.VISIBLE);
            ltDesiYaarFeedLoader.setRepeatCount(10);
            ltDesiYaarFeedLoader.playAnimation();
        }
        try {
            Query query;
            if (lastDesiYaarVideodocument == null) {
                query = db.collection("videos").whereEqualTo("status", true).whereEqualTo(AppUtils.VideoFeed.UPLOADED_BY, AppUtils.VIDEO_BY_STATUS_KING).orderBy("uploadedOn", Query.Direction.DESCENDING).limit(AppUtils.PARTNER_VIDEO_PER_PAGE_LIMIT);
            }
            else {
                query = db.collection("videos").whereEqualTo("status", true).whereEqualTo(AppUtils.VideoFeed.UPLOADED_BY, AppUtils.VIDEO_BY_STATUS_KING).orderBy("uploadedOn", Query.Direction.DESCENDING).limit(AppUtils.PARTNER_VIDEO_PER_PAGE_LIMIT).startAfter(lastDesiYaarVideodocument);
            }
            query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {

                    ltDesiYaarFeedLoader.cancelAnimation();
                    ltDesiYaarFeedLoader.setVisibility(View.GONE);

                    if (task.isSuccessful()) {

                        int oldSize = desiYaarVideoList.size();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            VideoFeed videoFeed = document.toObject(VideoFeed.class);
                            videoFeed.setId(document.getId());
                            desiYaarVideoList.add(videoFeed);
                            lastDesiYaarVideodocument = document;
                        }

                        // Here, end of row means only a page that added nothing; there is no total
                        // cap as in the first row.
                        if (oldSize == desiYaarVideoList.size()) {
                            isAllDesiYaarVideoLoaded = true;
                        }
                        if (desiYaarVideoList.size() > 0) {
                            titlePartnerVideo3.setVisibility(View.VISIBLE);
                        }
                        desiYaarVideoAdapter.notifyDataSetChanged();
                        desiYaarVideoAdapter.setLoaded();
                    }
                    else {
                        Log.w(TAG, "Error getting documents.", task.getException());
                    }
                }
            });
        } catch (Exception e) {
            ltDesiYaarFeedLoader.cancelAnimation();
            ltDesiYaarFeedLoader.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Keeps the RGB channels and sets alpha to 30 of 255, about 12 percent opacity. Example:
     * 0xFFFF0000 becomes 0x1EFF0000.
     */
    private int getLighterColor(int color) {
        return Color.argb(30, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Most recent native ad request. Each loadNativeAd call replaces it, and onAdLoaded compares
     * against it to drop results from older requests.
     */
    NativeAd nativeAd;


    private void loadNativeAd() {
        if (mContext == null) return;
        // A new NativeAd is built on every call, so an earlier request still in flight can no
        // longer match the field once it loads.
        nativeAd = new NativeAd(mContext, "");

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
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                // Only show the ad that was requested last
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                showNativeAd(nativeAd);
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

        // Request an ad
        nativeAd.loadAd();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Rebuilds the ad container on every display. Old views are removed and the ad's previous view
     * registration cleared, then a fresh native_ad_layout is inflated, attached and bound.
     */
    private void showNativeAd(NativeAd nativeAd) {
        if (mContext == null) return;
        if (nativeAdContainer != null) {
            // Removing the previous views first keeps only one ad in the container when the first
            // row loads several pages.
            nativeAdContainer.removeAllViews();
            nativeAd.unregisterView();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Add the Ad view into the ad container.
            if (inflater == null) {
                return;
            }
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
            nativeAdContainer.addView(adView);

            // Add the AdChoices icon
            LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
            AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
            // Index 0 places the AdChoices view ahead of anything already in its container.
            adChoicesContainer.addView(adChoicesView, 0);

            // Create native UI using the ad metadata.
            AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
            // call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // You can use the following to specify the clickable areas.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // Only the title and the button are registered as clickable; the media and icon views
            // are passed as separate arguments.
            nativeAd.registerViewForInteraction(adView, nativeAdMedia,
                    nativeAdIcon, clickableViews);
        }
    }


}

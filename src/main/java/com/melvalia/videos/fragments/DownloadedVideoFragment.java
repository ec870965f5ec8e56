/*
 * Lists the videos stored in the local VideoDBHelper database in a single-column grid, together
 * with a banner ad, an interstitial ad and a toolbar refresh action. onCreateView creates
 * albumList and the VideoFeedAdapter before calling getDownloadedVideo, because that method clears
 * and refills the list in place and then notifies the adapter. The refresh menu item runs the same
 * load again. The llNoVideo placeholder is shown when the list is still empty after the first
 * load, and a load that finds rows hides it.
 */
package com.melvalia.videos.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.LinearLayout;

import com.melvalia.videos.MusicallyMainActivity;
import com.melvalia.videos.R;
import com.melvalia.videos.adapter.VideoFeedAdapter;
import com.melvalia.videos.customview.GridSpacingItemDecoration;
import com.melvalia.videos.helper.VideoDBHelper;
import com.melvalia.videos.modal.VideoFeed;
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

import java.io.IOException;
import java.util.ArrayList;

public class DownloadedVideoFragment extends VideoFeedBaseFragment {


    public static final String TAG = "DownloadedVideoFragment";
    private static final String ARG_COLOR = "color";
    private int color;
    private RecyclerView recyclerView;
    private ArrayList<VideoFeed> albumList;
    private VideoFeedAdapter adapter;
    /**
     * Set by putArgument; it becomes null if the bundle has no "searchterm" key.
     */
    private String searchTerm = "";
    private PublisherInterstitialAd mInterstitialAd;
    LinearLayout llNoVideo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            color = getArguments().getInt(ARG_COLOR);
        }
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked, and the refresh item would not appear.
        setHasOptionsMenu(true);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_download_video, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        switch (item.getItemId()) {
            case R.id.action_refresh: {
                // Re-reads the local database into the same list that the adapter displays.
                getDownloadedVideo();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_downloaded_video, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_downloaded_video);
        albumList = new ArrayList<>();
        llNoVideo = (LinearLayout) v.findViewById(R.id.llNoVideo);
        getLikedVideo();

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Utility.dpToPx(getActivity(), 10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps this albumList reference, so the in-place clear and refill in
        // getDownloadedVideo is what updates the screen.
        adapter = new VideoFeedAdapter(recyclerView, getActivity(), albumList, MusicallyMainActivity.likeIds, false, false, false, this);
        recyclerView.setAdapter(adapter);
        loadBannerAd(v);
        loadFullAd();
        loadFullAd1();
        // Runs after the adapter is assigned, because getDownloadedVideo calls
        // adapter.notifyDataSetChanged.
        getDownloadedVideo();
        // The placeholder is shown only when the load above left the list empty.
        if (albumList != null && albumList.size() == 0) {
            llNoVideo.setVisibility(View.VISIBLE);
        }


        return v;
    }

    private void loadBannerAd(View v) {
        AdView mAdView = (AdView) v.findViewById(R.id.admob_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void loadFullAd1() {
        mInterstitialAd = new PublisherInterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");
        // After an ad is closed the listener loads another one, so the next showInterstitial call
        // can find a loaded ad.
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
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                loadInterstitial();
            }

            @Override
            public void onAdLeftApplication() {

            }
        });
        loadInterstitial();
    }

    public void loadInterstitial() {
        // Does nothing until loadFullAd1 has created mInterstitialAd.
        if (mInterstitialAd != null)
            mInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }

    public void showInterstitial() {
        // Skips silently when no ad has finished loading, so callers need no check of their own.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }




    public void putArgument(Bundle bundle) {
        searchTerm = bundle.getString("searchterm");
    }

    private void getDownloadedVideo() {
        ArrayList<VideoFeed> loadedVideos = new ArrayList<VideoFeed>();
        VideoDBHelper myDbHelper = new VideoDBHelper(getActivity(), 1);
        try {
            // A failure to create the database is turned into an Error that is not caught here,
            // ending the load and the calling thread.
            myDbHelper.create();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        // If open fails, the list is left unchanged and the adapter is not notified.
        if (myDbHelper.open()) {
            VideoFeed v = new VideoFeed();
            this.albumList.clear();
            // Passes the cleared field list to the helper and then stores the returned list back
            // in the field.
            loadedVideos = myDbHelper.getAllVideoFeeds(this.albumList);
            this.albumList = loadedVideos;
            if(loadedVideos != null && loadedVideos.size() > 0) {
                llNoVideo.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
        if (myDbHelper != null) {
            myDbHelper.close();
        }
    }

    /**
     * Appends the single approved video with the highest likeCount to albumList and refreshes the
     * adapter when the query completes; on failure it only logs a warning.
     */
    private void mostLikedVideo() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        try {
            db.collection("videos")
                    .whereEqualTo("status", true)
                    .orderBy("likeCount", Query.Direction.DESCENDING).limit(1)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {

                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    VideoFeed v = document.toObject(VideoFeed.class);
                                    v.setId(document.getId());
                                    albumList.add(v);
                                }
                                adapter.notifyDataSetChanged();

                            } else {
                                Log.w(TAG, "Error getting documents.", task.getException());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps the RGB channels and sets alpha to 30 of 255 (about 12% opacity), so 0xFF3366CC
     * becomes 0x1E3366CC.
     */
    private int getLighterColor(int color) {
        return Color.argb(30, Color.red(color), Color.green(color), Color.blue(color));
    }
}

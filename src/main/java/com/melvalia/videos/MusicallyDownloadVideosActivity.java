/*
 * Lists video feeds read from the local video database in a one-column RecyclerView, with banner
 * and interstitial ads around playback. onCreate first fills the shared
 * MusicallyMainActivity.likeIds list from stored likes, builds the adapter with that list and this
 * activity as its listener, starts both ads, then loads the feeds. A cover tap records the feed
 * and either shows a loaded interstitial, whose close callback opens the player, or opens the
 * player directly. Opening a feed whose status is true and isRejected is false also adds one to
 * its Firestore viewCount.
 */
package com.melvalia.videos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.melvalia.videos.adapter.VideoFeedAdapter;
import com.melvalia.videos.adapter.VideoFeedListner;
import com.melvalia.videos.customview.GridSpacingItemDecoration;
import com.melvalia.videos.helper.VideoDBHelper;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.modal.VideoFeedLikeModel;
import com.melvalia.videos.utils.AppUtils;
import com.melvalia.videos.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import java.io.IOException;
import java.util.ArrayList;

public class MusicallyDownloadVideosActivity extends AppCompatActivity implements VideoFeedListner{

    private final static String ARG_COLOR = "color";
    private ArrayList<VideoFeed> videoList;
    private RecyclerView recyclerView;
    private VideoFeedAdapter adapter;
    private int color;
    private String searchTerm = "";
    /**
     * Created anew by each loadFullAd call; onCoverClick shows it only once it has loaded, and its
     * onAdClosed callback opens the player.
     */
    private PublisherInterstitialAd mInterstitialAd;
    /**
     * Feed from the most recent cover tap; openVideoPlayer reads it both directly and from the
     * ad's close callback, so onCoverClick sets it before either path runs.
     */
    private VideoFeed selected_videofeed;
    /**
     * Empty-state view: onCreate shows it when no feeds were loaded, and getDownloadedVideo hides
     * it when some were.
     */
    LinearLayout llNoVideo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_videos);
        recyclerView = findViewById(R.id.rv_downloaded_video);
        videoList = new ArrayList<>();
        llNoVideo = findViewById(R.id.llNoVideo);
        // Must run before the adapter is built: the adapter is handed
        // MusicallyMainActivity.likeIds, and getLikedVideo creates that list when it is null.
        getLikedVideo();
        setTitle("Downloaded Videos");
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Utility.dpToPx(getApplicationContext(), 10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new VideoFeedAdapter(recyclerView,getApplicationContext(), videoList, MusicallyMainActivity.likeIds,false,false,false, this);
        recyclerView.setAdapter(adapter);
        loadBannerAd();
        loadFullAd();
        // Runs after setAdapter because getDownloadedVideo ends with adapter.notifyDataSetChanged.
        getDownloadedVideo();
        // getDownloadedVideo only hides the empty state, so showing it when nothing was loaded is
        // done here.
        if (videoList != null && videoList.size() == 0) {
            llNoVideo.setVisibility(View.VISIBLE);
        }
    }

    public void loadFullAd() {
        // Each call builds a new interstitial and starts loading it at once; a tap that comes
        // before loading finishes skips the ad.
        mInterstitialAd = new PublisherInterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("LoadingAd","Success");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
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
                // Closing a shown ad is what opens the player for selected_videofeed; onCoverClick
                // does not open it itself when an ad is shown.
                openVideoPlayer();
            }
        });
        loadInterstitial();
    }
    private void loadInterstitial() {

        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        }
    }
    private void showInterstitial() {

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    public void getLikedVideo(){
        // Skips the database when the shared list already has ids; an empty or null list triggers
        // a fresh read, so a database with no likes is read again on each call.
        if(MusicallyMainActivity.likeIds!=null && MusicallyMainActivity.likeIds.size()>0){
            return;
        }
        // The helper is created if needed, then opened; an IOException from create is printed and
        // the method returns with the shared list unchanged.
        VideoDBHelper databaseHelper = new VideoDBHelper(getApplicationContext(),1);
        try {
            databaseHelper.create();
            if (databaseHelper.open()) {
                ArrayList<VideoFeedLikeModel> videoLikes = databaseHelper.getAllVideoFeedLikes();

                if(MusicallyMainActivity.likeIds==null){
                    MusicallyMainActivity.likeIds = new ArrayList<>();
                }
                // Appends each stored like's feed id; this loop is only reached when the shared
                // list was null or empty.
                for (int i=0;i<videoLikes.size();i++){
                    MusicallyMainActivity.likeIds.add(videoLikes.get(i).getVideo_feed_id());
                }
                if (databaseHelper != null)
                    databaseHelper.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void loadBannerAd() {
        AdView admob_banner = findViewById(R.id.admob_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        admob_banner.loadAd(adRequest);
    }

    /**
     * Reloads videoList from the database and refreshes the adapter. Unlike getLikedVideo, a
     * failure to create the database is rethrown as an Error, which ends onCreate.
     */
    private void getDownloadedVideo(){
        ArrayList<VideoFeed> downloadedData=new ArrayList<>();
        VideoDBHelper databaseHelper = new VideoDBHelper(getApplicationContext(), 1);
        try {
            databaseHelper.create();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        if (databaseHelper.open()) {
            VideoFeed feed=new VideoFeed();
            videoList.clear();
            // getAllVideoFeeds is given the cleared list, and videoList becomes whatever it
            // returns.
            videoList = databaseHelper.getAllVideoFeeds(videoList);
            if (videoList != null && videoList.size() > 0) {
                llNoVideo.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();
        }
        if (databaseHelper != null)
            databaseHelper.close();
    }

    @Override
    public void onCoverClick(VideoFeed feed) {
        // Stored first because the ad path opens the player later, from onAdClosed.
        selected_videofeed=feed;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            showInterstitial();
        } else {
            openVideoPlayer();
        }
    }
    private void openVideoPlayer() {
        Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
        intent.putExtra("video_data", selected_videofeed);
        intent.setAction("com.google.android.exoplayer.musicallyvideo.action.VIEW");
        startActivity(intent);

        // Views are counted only for feeds whose status is true and isRejected is false; the
        // player starts whether or not the count is updated.
        if(selected_videofeed.isStatus() && !selected_videofeed.isRejected) {
            final FirebaseFirestore db = FirebaseFirestore.getInstance();
            final DocumentReference videoRef = db.collection("videos").document(selected_videofeed.getId());
            // A Firestore transaction reads and writes the document together and is rerun if the
            // document changes meanwhile, so concurrent views are not lost.
            db.runTransaction(new Transaction.Function<Void>() {
                @Override
                public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                    DocumentSnapshot snapshot = transaction.get(videoRef);
                    long newViewCount ;
                    // Example: a stored viewCount of 41 is written back as 42.
                    newViewCount = snapshot.getLong("viewCount") + 1;
                    transaction.update(videoRef, "viewCount", newViewCount);
                    return null;
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d("Download", "Transaction success!");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.w("Download", "Transaction failure.", e);
                }
            });
        }
    }

    @Override
    public void onLikeDisLikeClick(VideoFeed feed, boolean isLike) {

    }
    @Override
    public void onVideoShareClick(VideoFeed feed) {
        // The inner link is the share.example path with the feed id under the
        // AppUtils.VideoFeed.ID key.
        String dynamicLink = Uri.parse("https://share.example/sZZL?" + AppUtils.VideoFeed.ID + "=" + feed.getId()).toString();

        // The inner link is nested as the encoded "link" query parameter of a second URL, next to
        // "apn" set to this app's package name.
        Uri shareLinkUri = new Uri.Builder()
                .scheme("https")
                .authority("share.example")
                .path("/")
                .appendQueryParameter("link", dynamicLink)
                .appendQueryParameter("apn", getPackageName())
                .build();
        // Any exception while starting the chooser is caught and dropped, so the tap has no
        // visible result in that case.
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Status");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Watch and download Video Status : "+feed.getTitle()+" " + shareLinkUri.toString());
            startActivity(Intent.createChooser(shareIntent, "Choose one"));
        } catch(Exception e) {
        }
    }
}

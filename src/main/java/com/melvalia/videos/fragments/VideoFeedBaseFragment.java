/*
 * Handles the taps coming from a video feed list: likes, cover taps that start playback, and
 * shares. A like or unlike changes the video's likeCount in a Firestore transaction, then adds or
 * removes the local like record and broadcasts the updated feed. A cover tap stores the feed in
 * selected_videofeed and then either shows a loaded interstitial, whose close opens the player, or
 * opens the player at once. Opening the player also increments viewCount for videos whose status
 * is true and that are not rejected. loadFullAd must run before a cover tap for the ad path to be
 * possible, and getLikedVideo fills the shared static list of liked ids from the local database.
 */
package com.melvalia.videos.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.melvalia.videos.MusicallyMainActivity;
import com.melvalia.videos.VideoPlayerActivity;
import com.melvalia.videos.adapter.VideoFeedListner;
import com.melvalia.videos.helper.VideoDBHelper;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.modal.VideoFeedLikeModel;
import com.melvalia.videos.utils.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import java.io.IOException;
import java.util.ArrayList;

public class VideoFeedBaseFragment extends Fragment implements VideoFeedListner {

    /**
     * Set by onCoverClick and read by openVideoPlayer, which may run much later from the ad's
     * close callback, so it must be assigned before any interstitial is shown.
     */
    private VideoFeed selected_videofeed;
    /**
     * Stays null until loadFullAd runs with SHOW_FULL_AD on; while it is null or not yet loaded, a
     * cover tap goes straight to the player.
     */
    private PublisherInterstitialAd mInterstitialAd;
    public static final String TAG = "VideoFeedBaseFragment";

    public  static String lastClick = "";
    /**
     * Created on first use by whichever logging method runs first, then reused by the others.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onLikeDisLikeClick(final VideoFeed videofeed, final boolean like) {
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The Firestore document is keyed by the clicked feed's id, so the feed must carry a
        // non-null id before this call.
        final DocumentReference videoRef = db.collection("videos").document(videofeed.getId());
        // Taken now, as the screen may be gone by the time the transaction completes.
        final Context context = getActivity().getApplicationContext();

        db.runTransaction(new Transaction.Function<VideoFeed>() {
            @Override
            public VideoFeed apply(Transaction transaction) throws FirebaseFirestoreException {

                // Firestore may retry this function when the document changes underneath, so it
                // only reads and updates the document; the local row and the broadcast follow the
                // commit.
                DocumentSnapshot snapshot = transaction.get(videoRef);
                if (snapshot == null) return null;
                VideoFeed feed = snapshot.toObject(VideoFeed.class);
                // The id is copied from the clicked feed so that the returned object, which
                // becomes the broadcast payload, carries the same id as the document it was read
                // from.
                feed.setId(videofeed.getId());
                // The new count is the stored one plus or minus one, e.g. a stored 41 becomes 42
                // on like and 40 on unlike. Because the transaction reads and writes the same
                // field, concurrent taps from other devices are serialised rather than lost.
                long newLikeCount = snapshot.getLong("likeCount");

                if (like) {
                    newLikeCount = newLikeCount + 1;
                    feed.setLikeCount(newLikeCount);
                    transaction.update(videoRef, "likeCount", newLikeCount);

                } else {
                    newLikeCount = newLikeCount - 1;
                    feed.setLikeCount(newLikeCount);
                    transaction.update(videoRef, "likeCount", newLikeCount);
                }
                // This object is what onSuccess receives as feed, so it holds the count just
                // committed rather than the count shown on screen.
                return feed;
            }
        }).addOnSuccessListener(new OnSuccessListener<VideoFeed>() {
            @Override
            public void onSuccess(VideoFeed feed) {
                Log.d(TAG, "Transaction success!");
                // Written once the count is stored, so a failed transaction leaves no local row.
                if (like) {
                    VideoFeedLikeModel.addVideoFeedLike(context, videofeed.getId());
                } else {
                    VideoFeedLikeModel.deleteVideoFeedLike(context, videofeed.getId());
                }
                // Receivers listening for this action get the updated feed under "video_data", the
                // same extra key the player intent uses.
                Intent intent = new Intent("com.videos.musical.ly");
                intent.putExtra("video_data", feed);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.w(TAG, "Transaction failure.", e);
            }
        });

        // Only likes are logged, and the event is sent right away, not after the transaction's
        // outcome is known.
        if(like) {
            // Obtain the FirebaseAnalytics instance.
            if(mFirebaseAnalytics==null)
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Like");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Like");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Click");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    /**
     * Loads liked ids into the static list shared through MusicallyMainActivity. It returns early
     * once that list holds anything, so a device with no stored likes re-reads the database on
     * every call.
     */
    public void getLikedVideo(){
        if(MusicallyMainActivity.likeIds!=null && MusicallyMainActivity.likeIds.size()>0)
            return;
        // create copies the packaged database into place if it is missing, so it has to run before
        // open.
        VideoDBHelper db = new VideoDBHelper(getActivity(), 1);

        try {
            db.create();
            // If open fails, likeIds is left as it was, possibly null, and the helper is not
            // closed.
            if(db.open()){
                ArrayList<VideoFeedLikeModel> videoFeedLikes = db.getAllVideoFeedLikes();
                if(MusicallyMainActivity.likeIds==null)
                    MusicallyMainActivity.likeIds = new ArrayList<>();

                // Ids are appended without checking for duplicates, so repeated rows for one video
                // give repeated entries.
                for (int i =0; i < videoFeedLikes.size(); i++){
                    MusicallyMainActivity.likeIds.add(videoFeedLikes.get(i).getVideo_feed_id());
                }

                if(db!=null)
                    db.close();
            }

        }catch (IOException io){
            io.printStackTrace();
        }
    }

    /**
     * Each call builds a new interstitial and replaces any earlier one. The listener ties playback
     * to the ad: closing the ad is what opens the player for the cover that was tapped.
     */
    public  void loadFullAd(){

        if(AppUtils.SHOW_FULL_AD) {

            // Create the InterstitialAd and set the adUnitId.
            mInterstitialAd = new PublisherInterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            // Set the AdListener.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d("LoadingAd", "Success");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("LoadingAd", "Failed");
                }

                @Override
                public void onAdClosed() {
                    openVideoPlayer();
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
    }

    //Load Interstitial Ad
    private void loadInterstitial() {
        // Guarded because loadFullAd leaves the ad null when SHOW_FULL_AD is off.
        if(mInterstitialAd!=null)
            mInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }

    //Show Interstitial Ad
    private void showInterstitial() {
        // show is only called once loading has finished; calling it earlier would display nothing.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    @Override
    public void onCoverClick(VideoFeed videofeed) {
        // Stored before choosing a branch so that both the direct path and the ad-close path open
        // the same feed.
        selected_videofeed = videofeed;

        if(mFirebaseAnalytics==null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Play");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Play");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Click");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // If the ad is still loading or failed to load, playback starts at once instead of waiting
        // for it.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            showInterstitial();
        }else{
            openVideoPlayer();
        }
    }

    @Override
    public void onVideoShareClick(VideoFeed videofeed) {

        String originalLink = "https://share-links.example/3Q85?";
        // The video id is added as a query parameter whose name comes from AppUtils.VideoFeed.ID.
        String d_link = originalLink + AppUtils.VideoFeed.ID +"=" + videofeed.getId();
        Uri uri = Uri.parse(d_link);

        String dynamic_link = uri.toString();

        if(mFirebaseAnalytics==null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ShareVideo");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ShareVideo");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Click");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // Build the share link wrapping the video link
        Uri shareUri = new Uri.Builder()
                .scheme("https")
                .authority("share-links.example")
                .path("/")
                .appendQueryParameter("link", dynamic_link)
                .appendQueryParameter(
                        "apn",
                        getContext().getPackageName())
                .build();

        String shareLink = shareUri.toString();

        try{
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Musically Funny Videos");
            // The message is the title, a newline, a fixed line of text, and then the share link
            // appended directly after it.
            String shareMessage= videofeed.getTitle()+"\n Download and Share Funny Videos ";
            shareMessage = shareMessage + shareLink;

            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            // The chooser lets the user pick the target app. Any exception while building or
            // starting it is caught and ignored, so a failed share leaves the screen unchanged.
            startActivity(Intent.createChooser(sendIntent, "Choose one"));
        }
        catch(Exception e)
        {
        }


    }

    private void openVideoPlayer(){
        // The feed travels under "video_data", with a custom action set on the explicit intent.
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        intent.putExtra("video_data", selected_videofeed);
        intent.setAction("com.google.android.exoplayer.musicallyvideo.action.VIEW");
        startActivity(intent);

        // Views are counted only for feeds whose status is true and that are not rejected; rows
        // read from the local database always have status true.
        if(selected_videofeed.isStatus() && !selected_videofeed.isRejected) {
            final FirebaseFirestore db = FirebaseFirestore.getInstance();
            final DocumentReference videoRef = db.collection("videos").document(selected_videofeed.getId());

            db.runTransaction(new Transaction.Function<Void>() {
                @Override
                public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                    DocumentSnapshot snapshot = transaction.get(videoRef);
                    // The stored count is read inside the transaction and written back plus one,
                    // e.g. 99 becomes 100. Firestore reruns this function if the document changes
                    // before commit.
                    long newviewCount = snapshot.getLong("viewCount");
                    newviewCount = newviewCount + 1;

                    transaction.update(videoRef, "viewCount", newviewCount);
                    return null;
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d(TAG, "Transaction success!");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.w(TAG, "Transaction failure.", e);
                }
            });
        }
    }

}

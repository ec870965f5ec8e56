/*
 * Shows the active contests as a horizontal strip and, below it, a vertical list pairing each
 * contest with its most-liked videos, all read from Firestore. onCreateView inflates the layout,
 * starts a server-time fetch that overwrites the static serverTime, and then builds the contest
 * strip before the video list. That order matters because initContestVideoList calls getContest,
 * whose callback fills contestList and fires one getContestVideo query per contest. Each of those
 * callbacks appends a one-entry map to contestVideoList. Both adapters hold these lists by
 * reference, so the code changes the lists in place and then notifies the adapters. Adapter click
 * callbacks open contest details, share a contest link, or start the player while raising the
 * video's view count in a Firestore transaction.
 */
package com.melvalia.videos.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.melvalia.videos.R;
import com.melvalia.videos.VideoPlayerActivity;
import com.melvalia.videos.WebAPIRequest;
import com.melvalia.videos.adapter.AllContestVideoAdapter;
import com.melvalia.videos.adapter.ContestListAdapter;
import com.melvalia.videos.adapter.ContestTopVideosAdapter;
import com.melvalia.videos.contest.ContestDetailsActivity;
import com.melvalia.videos.modal.ContestModal;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.utils.AppUtils;
import com.melvalia.videos.utils.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Transaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ContestFragment extends VideoFeedBaseFragment implements ContestListAdapter.ContestClickListner
        , ContestTopVideosAdapter.OnContestVideoClickListener {
    /**
     * Written on the background thread by GetServerTime and parsed in onPostExecute; it stays null
     * if the request throws before any response has been stored.
     */
    private String serverResponse;
    WebAPIRequest web = new WebAPIRequest();

    Context mContext;
    ShimmerRecyclerView mRecyclerViewContestList;
    ContestListAdapter adapterContestList;
    ArrayList<ContestModal> contestList;
    View rootView;

    /**
     * Rebuilt in getContest and again on every updateContestVideoList call; only the maps created
     * in updateContestVideoList are added to contestVideoList.
     */
    LinkedHashMap<ContestModal, ArrayList<VideoFeed>> contestVideoMap;
    /**
     * Each element holds exactly one contest mapped to its top videos. The element order follows
     * the order in which the per-contest queries complete, not the START_TIME order of
     * contestList.
     */
    ArrayList<LinkedHashMap<ContestModal, ArrayList<VideoFeed>>> contestVideoList;
    ShimmerRecyclerView mRecyclerViewContestVideo;
    AllContestVideoAdapter adapterContestVideos;
    /**
     * Starts as the local UTC time in onCreateView and is replaced by the server's "time" value
     * only if the fetch and parse succeed, so readers always get some timestamp.
     */
    public static long serverTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_contest_main, container, false);
        mContext = getActivity();

        //[START] get server time
        serverTime = Utility.getUTCTime();
        new GetServerTime().execute();
        //[END] get server time

        initContestList();
        // Must run after initContestList, because the getContest call inside it adds to
        // contestList and notifies adapterContestList, and both must already exist.
        initContestVideoList();
        return rootView;
    }

    private void initContestList() {
        contestList = new ArrayList<>();
        mRecyclerViewContestList = (ShimmerRecyclerView) rootView.findViewById(R.id.rv_contest_list);
        mRecyclerViewContestList.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewContestList.setLayoutManager(mLayoutManager);
        adapterContestList = new ContestListAdapter(contestList, mContext, this);
        mRecyclerViewContestList.setAdapter(adapterContestList);
        // The placeholder stays up until the getContest callback succeeds; on a failed query it is
        // never hidden.
        mRecyclerViewContestList.showShimmerAdapter();
    }

    private void initContestVideoList() {
        mRecyclerViewContestVideo = (ShimmerRecyclerView) rootView.findViewById(R.id.rv_contest_videos);
        mRecyclerViewContestVideo.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerViewContestVideo.setLayoutManager(mLayoutManager);
        contestVideoList = new ArrayList<>();
        adapterContestVideos = new AllContestVideoAdapter(contestVideoList, this);
        mRecyclerViewContestVideo.setAdapter(adapterContestVideos);
        mRecyclerViewContestVideo.showShimmerAdapter();
        getContest();
    }

    private void getContest() {
        FirebaseFirestore.getInstance()
                .collection(AppUtils.Contest.CONTEST)
                .whereEqualTo("status", true)
                .orderBy(AppUtils.Contest.START_TIME, Query.Direction.DESCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // On failure only a warning is logged, both lists stay empty, and the
                        // shimmer placeholders stay visible.
                        if (task.isSuccessful()) {

                            contestVideoMap = new LinkedHashMap<ContestModal, ArrayList<VideoFeed>>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                ContestModal modal = document.toObject(ContestModal.class);
                                modal.setContestId(document.getId());
                                contestList.add(modal);
                                // The null entry only marks the contest in the temporary map; the
                                // real video rows come from getContestVideo.
                                contestVideoMap.put(modal, null);
                                // One query starts per contest, and the queries run concurrently;
                                // their results arrive after this loop and after the notify calls
                                // below.
                                getContestVideo(modal);
                            }

                            // Both placeholders are hidden while the per-contest video queries may
                            // still be pending, so video rows appear one by one as each query
                            // completes.
                            mRecyclerViewContestList.hideShimmerAdapter();
                            mRecyclerViewContestVideo.hideShimmerAdapter();
                            adapterContestVideos.notifyDataSetChanged();
                            adapterContestList.notifyDataSetChanged();

                        } else {
                            Log.w("Error", "Error getting documents.", task.getException());
                        }
                    }
                });

    }

    /**
     * Fetches at most AppUtils.CONTEST_TOP_VIDEO_PER_PAGE_LIMIT videos with status true for this
     * contest, highest likeCount first.
     */
    private void getContestVideo(final ContestModal contest) {
        FirebaseFirestore.getInstance()
                .collection("videos")
                .whereEqualTo("status", true)
                .whereEqualTo(AppUtils.VideoFeed.CONTEST_ID, contest.getContestId())
                .orderBy("likeCount", Query.Direction.DESCENDING)
                .limit(AppUtils.CONTEST_TOP_VIDEO_PER_PAGE_LIMIT)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            ArrayList<VideoFeed> arrayList = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                VideoFeed video = document.toObject(VideoFeed.class);
                                // The Firestore document id is kept on the object so that
                                // openVideoPlayer can later address the same document in its
                                // transaction.
                                video.setId(document.getId());
                                arrayList.add(video);
                            }
                            // An empty result still adds a row with an empty list for the contest,
                            // while a failed query adds no row at all.
                            updateContestVideoList(contest, arrayList);

                        } else {
                            Log.w("Error", "Error getting documents.", task.getException());
                        }
                    }
                });
    }

    /**
     * Wraps the contest and its videos in a fresh single-entry map and appends it. For example, if
     * contest B's query finishes before contest A's, the list becomes [{B: videos}, {A: videos}].
     */
    public void updateContestVideoList(final ContestModal contest, ArrayList<VideoFeed> arrayList) {
        contestVideoMap = new LinkedHashMap<>();
        contestVideoMap.put(contest, arrayList);
        contestVideoList.add(contestVideoMap);
        mRecyclerViewContestVideo.hideShimmerAdapter();
        adapterContestVideos.notifyDataSetChanged();

    }

    private class GetServerTime extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any exception leaves serverResponse unchanged, which is null on the first run.
                serverResponse = web.performGet(AppUtils.SERVER_TIME_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A null or malformed response throws here and is caught, so serverTime keeps the
                // local UTC value set in onCreateView.
                JSONObject object = new JSONObject(serverResponse);
                serverTime = object.getLong("time");
                adapterContestList.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onContestClick(ContestModal object) {
        Intent intent = new Intent(mContext, ContestDetailsActivity.class);
        intent.putExtra(AppUtils.Contest.CONTEST, object);
        startActivity(intent);

    }

    @Override
    public void onShareClick(ContestModal object) {
        // The deep link carries the contest id as a query parameter keyed by
        // AppUtils.Contest.CONTEST, so contest id "abc" gives "...?<CONTEST>=abc".
        String baseUrl = "https://contest-link.example/sZZL?" + AppUtils.Contest.CONTEST + "=" + object.getContestId();
        Uri deepLink = Uri.parse(baseUrl);
        String linkText = deepLink.toString();
        // Nests the deep link as the "link" parameter, which appendQueryParameter percent-encodes
        // so its own "?" and "=" survive, and adds the app's package name as "apn".
        Uri builtDynamicLink = new Uri.Builder()
                .scheme("https")
                .authority("contest-link.example")
                .path("/")
                .appendQueryParameter("link", linkText)
                .appendQueryParameter("apn", getContext().getPackageName())
                .build();

        String shareLink = builtDynamicLink.toString();
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Status");
            String shareMessage = "";

            // The sender's name goes into the message only when both ProfileFragment.userData and
            // its name are set; otherwise a generic invitation is used.
            if (ProfileFragment.userData != null && ProfileFragment.userData.getName() != null) {
                shareMessage = "Hey! " + ProfileFragment.userData.getName() +
                        " want you to participant in Video Contest " + object.getTitle()
                        + " and earn real cash from your videos: " + shareLink;

            } else {
                shareMessage = "Hey! " + "Participant in Video Contest " + object.getTitle() + " and earn real cash from your videos: " + shareLink;
            }
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(sharingIntent, "Choose one"));
        } catch (Exception e) {

        }
    }

    @Override
    public void onCoverClick(VideoFeed videoFeed) {
        // Raises only the local copy, so the player receives the incremented count (for example 41
        // becomes 42). The stored count is raised separately by the transaction from the server's
        // current value.
        videoFeed.setViewCount(videoFeed.getViewCount() + 1);
        openVideoPlayer(videoFeed);
    }

    private void openVideoPlayer(VideoFeed feedObject) {
        // Videos that are not approved or are rejected neither open nor count as a view.
        if (feedObject.isStatus() && !feedObject.isRejected) {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("video_data", feedObject);
            intent.setAction("com.google.android.exoplayer.musicallyvideo.action.VIEW");
            startActivity(intent);
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            final DocumentReference videoRef = db.collection("videos").document(feedObject.getId());

            // Reading and writing inside one transaction means concurrent viewers each add 1 to
            // the latest stored viewCount instead of overwriting each other with stale values.
            db.runTransaction(new Transaction.Function<Void>() {
                @Override
                public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                    DocumentSnapshot snapshot = transaction.get(videoRef);
                    long newViewCount = snapshot.getLong("viewCount") + 1;
                    transaction.update(videoRef, "viewCount", newViewCount);

                    // Success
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

    /**
     * Tapping a user does nothing on this screen.
     */
    @Override
    public void onUserClick(VideoFeed feedObject) {

    }

    @Override
    public void onMoreVideosClick(ContestModal object) {
        // Opens the same details screen as onContestClick, passing the whole contest object as the
        // extra.
        Intent intent = new Intent(mContext, ContestDetailsActivity.class);
        intent.putExtra(AppUtils.Contest.CONTEST, object);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadBannerAd(View v) {
        AdView mAdView = (AdView) v.findViewById(R.id.admob_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}

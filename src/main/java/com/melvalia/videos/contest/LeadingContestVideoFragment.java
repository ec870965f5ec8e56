/*
 * Lists the current contest's active videos ranked by likes, most liked first, in a two-column
 * staggered grid that loads pages on scroll. Queries go to the Firestore videos collection with
 * status true and the contest id from ContestDetailsActivity.contestDetails. lastLeadingDocument
 * holds the last document received, and each following query starts after it, so pages continue
 * down the like ranking. A page with no documents sets isAllLeadingVideoLoaded, which halts
 * further loading from scrolling.
 */
package com.melvalia.videos.contest;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.melvalia.videos.R;
import com.melvalia.videos.fragments.VideoFeedBaseFragment;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.tools.EndlessRecyclerViewScrollListener;
import com.melvalia.videos.utils.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class LeadingContestVideoFragment extends VideoFeedBaseFragment {
    View view;
    ContestVideoListAdapter rcLeadingVideoAdapter;

    FirebaseFirestore db;
    /**
     * Null before any page arrives, which selects the unpaged first query.
     */
    private QueryDocumentSnapshot lastLeadingDocument;

    /**
     * Turns true on the first empty page; nothing here turns it back.
     */
    private boolean isAllLeadingVideoLoaded = false;
    private LottieAnimationView ltFeedLoader;
    ArrayList<VideoFeed> videoList;
    private RecyclerView recyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        view = inflater.inflate(R.layout.fragment_leading_contest_videos, container, false);

        initLeadingVideo();
        return view;
    }

    private void initLeadingVideo() {
        videoList = new ArrayList<>();

        ltFeedLoader = view.findViewById(R.id.ivFeedLoader);

        db = FirebaseFirestore.getInstance();

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(false);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);
        // Passing this as the VideoFeedListner routes cover taps to the fragment.
        rcLeadingVideoAdapter = new ContestVideoListAdapter(recyclerView, getActivity(), videoList, this);
        recyclerView.setAdapter(rcLeadingVideoAdapter);

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Scroll-triggered loads stop once the end flag is set.
                if (!isAllLeadingVideoLoaded) {
                    Log.d("IsLoading", "Yes");
                    getLeadingVideos();
                }
            }
        });
        // Requests the first page as soon as the view is set up.
        getLeadingVideos();
    }

    /**
     * Each call fetches up to DEFAULT_VIDEO_LOAD_LIMIT active videos of the current contest,
     * ordered by likeCount from highest to lowest.
     */
    private void getLeadingVideos() {
        try {
            ltFeedLoader.setVisibility(View.VISIBLE);
            // Keeps the loader animation repeating up to 20 times until the request completes and
            // cancels it.
            ltFeedLoader.setRepeatCount(20);
            ltFeedLoader.playAnimation();
            Query videosQuery;
            // Only the cursor differs between the branches; the filters, the likeCount order and
            // the page size match.
            if (lastLeadingDocument == null) {
                videosQuery = db.collection("videos").
                        whereEqualTo("status", true).
                        whereEqualTo(AppUtils.VideoFeed.CONTEST_ID,ContestDetailsActivity.contestDetails.getContestId()).
                        orderBy("likeCount", Query.Direction.DESCENDING)
                        .limit(AppUtils.DEFAULT_VIDEO_LOAD_LIMIT);
            } else {
                // startAfter positions by the cursor document's place in the likeCount ordering.
                videosQuery = db.collection("videos").
                        whereEqualTo("status", true).
                        whereEqualTo(AppUtils.VideoFeed.CONTEST_ID,ContestDetailsActivity.contestDetails.getContestId()).
                        orderBy("likeCount", Query.Direction.DESCENDING)
                        .limit(AppUtils.DEFAULT_VIDEO_LOAD_LIMIT).startAfter(lastLeadingDocument);
            }

            videosQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    // Hides the loader before checking the result, so it goes away even on
                    // failure.
                    ltFeedLoader.cancelAnimation();
                    ltFeedLoader.setVisibility(View.GONE);
                    if (task.isSuccessful()) {
                        // Taken before appending; if a page of 0 documents leaves, say, 40 items
                        // at 40, the end flag is set.
                        int listStartPoint = videoList.size();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            VideoFeed videoFeed = document.toObject(VideoFeed.class);
                            videoFeed.setId(document.getId());
                            videoList.add(videoFeed);
                            // Each iteration overwrites it, leaving the least-liked document of
                            // this page as the next cursor.
                            lastLeadingDocument = document;
                        }
                        if (listStartPoint == videoList.size()) {
                            isAllLeadingVideoLoaded = true;
                        }
                        // Notifies the adapter, which shares videoList, then resets its loading
                        // flag.
                        rcLeadingVideoAdapter.notifyDataSetChanged();
                        rcLeadingVideoAdapter.setLoaded();
                    } else {
                        // A failed fetch changes neither the cursor nor the end flag, so a later
                        // scroll retries the same page.
                        Log.w(TAG, "Error getting documents.", task.getException());
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions raised while the query is built or sent, for example when contestDetails
            // is null, only hide the loader and print the trace.
            ltFeedLoader.cancelAnimation();
            ltFeedLoader.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }


}

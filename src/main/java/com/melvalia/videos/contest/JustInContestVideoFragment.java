/*
 * Shows the newest videos of the current contest in a two-column staggered grid and loads more as
 * the user scrolls. Pages come from the Firestore videos collection, filtered by status and by the
 * contest id held in ContestDetailsActivity.contestDetails. lastJustInDocument serves as the
 * cursor: each successful page sets it to its last document, and the next query starts after it.
 * An empty page sets isAllJustInVideoLoaded, which stops further scroll-triggered loads.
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
public class JustInContestVideoFragment extends VideoFeedBaseFragment {
    View view;
    ContestJustInVideoListAdapter rcJustInVideoAdapter;

    FirebaseFirestore db;
    /**
     * Null until the first page arrives; while it is null the query starts from the newest video.
     */
    private QueryDocumentSnapshot lastJustInDocument;

    /**
     * Set once a page returns no documents, and never reset in this fragment.
     */
    private boolean isAllJustInVideoLoaded = false;
    private LottieAnimationView ltFeedLoader;
    ArrayList<VideoFeed> videoList;
    private RecyclerView recyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        view = inflater.inflate(R.layout.fragment_justin_contest_videos, container, false);

        initJustInVideo();
        return view;
    }

    private void initJustInVideo() {
        videoList = new ArrayList<>();

        ltFeedLoader = view.findViewById(R.id.ivFeedLoader);

        db = FirebaseFirestore.getInstance();

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(false);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);
        // The fragment itself is passed as the VideoFeedListner, so cover taps come back here.
        rcJustInVideoAdapter = new ContestJustInVideoListAdapter(recyclerView, getActivity(), videoList, this);
        recyclerView.setAdapter(rcJustInVideoAdapter);

        // EndlessRecyclerViewScrollListener decides when onLoadMore fires; this fragment only adds
        // the guard on the end-of-list flag.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!isAllJustInVideoLoaded) {
                    Log.d("IsLoading", "Yes");
                    getJustInVideos();
                }
            }
        });
        // Loads the first page directly rather than waiting for the scroll listener.
        getJustInVideos();
    }

    /**
     * Each call fetches up to DEFAULT_VIDEO_LOAD_LIMIT videos of the current contest that have
     * status true, ordered by uploadedOn descending.
     */
    private void getJustInVideos() {
        try {
            ltFeedLoader.setVisibility(View.VISIBLE);
            // Repeats the loader animation up to 20 times while the request is out.
            ltFeedLoader.setRepeatCount(20);
            ltFeedLoader.playAnimation();
            Query videosQuery;
            // Both branches build the same filters and order; only later pages add startAfter on
            // the cursor.
            if (lastJustInDocument == null) {
                videosQuery = db.collection("videos").
                        whereEqualTo("status", true).
                        whereEqualTo(AppUtils.VideoFeed.CONTEST_ID,ContestDetailsActivity.contestDetails.getContestId()).
                        orderBy("uploadedOn", Query.Direction.DESCENDING)
                        .limit(AppUtils.DEFAULT_VIDEO_LOAD_LIMIT);
            } else {
                videosQuery = db.collection("videos").
                        whereEqualTo("status", true).
                        whereEqualTo(AppUtils.VideoFeed.CONTEST_ID,ContestDetailsActivity.contestDetails.getContestId()).
                        orderBy("uploadedOn", Query.Direction.DESCENDING)
                        .limit(AppUtils.DEFAULT_VIDEO_LOAD_LIMIT).startAfter(lastJustInDocument);
            }
            videosQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    // The loader is hidden on success and on failure alike.
                    ltFeedLoader.cancelAnimation();
                    ltFeedLoader.setVisibility(View.GONE);
                    if (task.isSuccessful()) {
                        // Records the size before appending so the page can be checked afterwards;
                        // for example, 20 items before and 20 after means the page was empty.
                        int listStartPoint = videoList.size();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            VideoFeed videoFeed = document.toObject(VideoFeed.class);
                            videoFeed.setId(document.getId());
                            videoList.add(videoFeed);
                            // Overwritten on each pass, so the cursor ends at the page's last and
                            // oldest document.
                            lastJustInDocument = document;
                        }
                        if (listStartPoint == videoList.size()) {
                            isAllJustInVideoLoaded = true;
                        }
                        // The adapter reads this same videoList, so notifyDataSetChanged redraws
                        // the grid with the new items.
                        rcJustInVideoAdapter.notifyDataSetChanged();
                        rcJustInVideoAdapter.setLoaded();
                    } else {
                        // On failure the cursor and end flag stay as they were, so the next
                        // onLoadMore asks for the same page again.
                        Log.w(TAG, "Error getting documents.", task.getException());
                    }
                }
            });

        } catch (Exception e) {
            // Any exception thrown while the query is built or sent, such as from a null
            // contestDetails, hides the loader and is printed.
            ltFeedLoader.cancelAnimation();
            ltFeedLoader.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }


}

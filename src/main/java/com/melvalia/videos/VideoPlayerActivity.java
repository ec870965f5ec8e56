/*
 * Plays one video passed in the "video_data" extra, preferring the local copy when a downloaded
 * row exists and its file is on disk. One VideoDBHelper is opened in onCreate and kept for the
 * activity's life. The download button, the report state and the local playback source all read
 * from it. downloadVideo queues the file with the system DownloadManager and writes the row at
 * once, without waiting for the download to finish. A Firestore query fills a horizontal list of
 * other approved videos of the same category, and tapping one replaces this player with a new one.
 */
package com.melvalia.videos;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.melvalia.videos.adapter.RelatedVideoAdapter;
import com.melvalia.videos.adapter.VideoFeedListner;
import com.melvalia.videos.helper.VideoDBHelper;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.modal.VideoReportedModel;
import com.melvalia.videos.utils.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays a video (the downloaded file when there is one), downloads it into the app's download
 * folder with a local videofeed row, reports it, and lists approved videos of its category.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    public static final String TAG = "VideoPlayerActivity";
    /**
     * Subfolder of the public Downloads directory; each file inside it is named after the feed id
     * plus ".mp4".
     */
    private static final String DOWNLOAD_FOLDER = "VideoStatus";

    VideoFeed videoFeed;
    VideoView videoView;
    Button btnDownload;
    Button btnReport;
    VideoDBHelper dbHelper;
    ArrayList<VideoFeed> relatedList;
    RelatedVideoAdapter relatedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // Every step below reads this feed, so the extra is required.
        videoFeed = getIntent().getParcelableExtra("video_data");

        videoView = (VideoView) findViewById(R.id.videoView);
        btnDownload = (Button) findViewById(R.id.btnDownload);
        btnReport = (Button) findViewById(R.id.btnReport);
        ((TextView) findViewById(R.id.tvTitle)).setText(videoFeed.getTitle());

        // The helper stays open until onDestroy closes it. A failing create() is only printed, and
        // the result of open() is not checked.
        dbHelper = new VideoDBHelper(this, 1);
        try {
            dbHelper.create();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dbHelper.open();

        String source = videoFeed.getVideoUrl();
        // A returned feed with a null id is taken to mean there is no downloaded row for this
        // video.
        VideoFeed downloaded = dbHelper.getVideoDetailsById(videoFeed.getId());
        if (downloaded.getId() != null) {
            // Already downloaded: keep the stored counts current and play the file once it is there.
            dbHelper.updateVideoFeedDetails(videoFeed);
            btnDownload.setVisibility(View.GONE);
            // The download runs in the background, so the row can exist before the file does.
            // Until the file appears, the remote url keeps playing.
            if (new File(downloaded.getDownloadLocation()).exists()) {
                source = downloaded.getDownloadLocation();
            }
        }
        // A video that is already reported has its report button hidden, so it cannot be reported
        // twice from here.
        if (dbHelper.isVideoReported(videoFeed.getId())) {
            btnReport.setVisibility(View.GONE);
        }

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(source));
        videoView.start();

        // The download button is hidden whenever a downloaded row exists, so this handler only
        // runs for videos not yet saved.
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadVideo();
            }
        });

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoReportedModel.addVideoReported(VideoPlayerActivity.this, videoFeed.getId());
                btnReport.setVisibility(View.GONE);
                Toast.makeText(VideoPlayerActivity.this, "Video reported", Toast.LENGTH_SHORT).show();
            }
        });

        initRelatedVideos();
    }

    /**
     * Without storage permission it only asks for it; the user taps again once granted.
     */
    private void downloadVideo() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request is fired and the method returns. Nothing resumes the download after a
            // grant, so the user has to tap again.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        // For example, an id of "abc" gives "VideoStatus/abc.mp4" under Downloads.
        String subPath = DOWNLOAD_FOLDER + "/" + videoFeed.getId() + ".mp4";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoFeed.getVideoUrl()));
        request.setTitle(videoFeed.getTitle());
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, subPath);
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);

        // Rebuilds the same subPath against the same public directory, so the stored location
        // matches where DownloadManager writes. It is recorded as soon as the download is queued,
        // not when it completes.
        videoFeed.setDownloadLocation(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), subPath).getAbsolutePath());
        dbHelper.addDownloadedVideoFeed(videoFeed);
        btnDownload.setVisibility(View.GONE);
        Toast.makeText(this, "Downloading...", Toast.LENGTH_SHORT).show();
    }

    private void initRelatedVideos() {
        relatedList = new ArrayList<>();
        RecyclerView rvRelatedVideos = (RecyclerView) findViewById(R.id.rvRelatedVideos);
        rvRelatedVideos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The like state is read from the list MusicallyMainActivity shares statically. It is
        // passed by reference, so it reflects whatever the feeds have filled in.
        relatedAdapter = new RelatedVideoAdapter(this, relatedList, MusicallyMainActivity.likeIds, new VideoFeedListner() {
            @Override
            public void onCoverClick(VideoFeed feed) {
                Intent intent = new Intent(VideoPlayerActivity.this, VideoPlayerActivity.class);
                intent.putExtra("video_data", feed);
                startActivity(intent);
                // Finishing here means following related videos swaps players instead of stacking
                // one per tap.
                finish();
            }

            // The related list only reports cover taps.
            @Override
            public void onLikeDisLikeClick(VideoFeed feed, boolean isLiked) {
            }

            @Override
            public void onVideoShareClick(VideoFeed feed) {
            }
        });
        rvRelatedVideos.setAdapter(relatedAdapter);

        // The query fetches approved videos (status true) of this category, newest first, capped
        // at DEFAULT_VIDEO_LOAD_LIMIT. The current video is skipped below, so the list can hold
        // one fewer than the limit.
        FirebaseFirestore.getInstance().collection("videos")
                .whereEqualTo("categoryId", videoFeed.getCategoryId())
                .whereEqualTo("status", true)
                .orderBy("uploadedOn", Query.Direction.DESCENDING)
                .limit(AppUtils.DEFAULT_VIDEO_LOAD_LIMIT)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                if (document.getId().equals(videoFeed.getId())) continue;
                                VideoFeed feed = document.toObject(VideoFeed.class);
                                // toObject maps only the document's fields; the id lives outside
                                // them and has to be copied in.
                                feed.setId(document.getId());
                                relatedList.add(feed);
                            }
                            // The adapter is notified once, after all rows are added. On failure
                            // the list simply stays empty.
                            relatedAdapter.notifyDataSetChanged();
                        } else {
                            Log.w(TAG, "Error getting documents.", task.getException());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }
}

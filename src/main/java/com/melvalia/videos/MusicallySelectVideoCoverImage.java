package com.melvalia.videos;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.melvalia.videos.modal.VideoFeed;

/**
 * Shows a frame of the given video as its cover and continues to the upload with that video.
 */
public class MusicallySelectVideoCoverImage extends AppCompatActivity {

    VideoFeed videoFeed;
    ImageView ivCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musically_select_video_cover_image);
        videoFeed = getIntent().getParcelableExtra("video_data");
        ivCover = (ImageView) findViewById(R.id.ivCover);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, Uri.parse(videoFeed.getVideoUrl()));
            ivCover.setImageBitmap(retriever.getFrameAtTime());
            retriever.release();
        } catch (Exception e) {
            // An unreadable video leaves the cover empty; the upload can still go on.
            e.printStackTrace();
        }

        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicallySelectVideoCoverImage.this, VideoUploadActivity.class);
                intent.putExtra("video_data", videoFeed);
                startActivity(intent);
                finish();
            }
        });
    }
}

/*
 * Tests the video player screen, opened with a VideoFeed in the video_data extra: the URL it
 * plays, related videos read from Firestore, a download that goes through DownloadManager and is
 * recorded in the VideoDBHelper database, and the report button tied to
 * MusicallyMainActivity.reportedIds. play builds and idles the activity so asynchronous queries
 * have landed before assertions, and db opens a new helper on each call to read what the player
 * stored. The last test also shows reported ids being loaded again when the main screen starts.
 */
package com.melvalia.videos;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.melvalia.videos.helper.VideoDBHelper;
import com.melvalia.videos.modal.VideoFeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player plays, downloads, reports and lists related videos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayerTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Builds an approved feed with like count 5 and view count 7, whose URL ends in the id plus
     * .mp4, so v1 plays v1.mp4.
     */
    private static VideoFeed feed(String id, String category) {
        VideoFeed feed = new VideoFeed();
        feed.setId(id);
        feed.setTitle("Video " + id);
        feed.setCategoryId(category);
        feed.setCategoryName("Funny");
        feed.setVideoUrl("https://videos.example/" + id + ".mp4");
        feed.setStatus(true);
        feed.setLikeCount(5);
        feed.setViewCount(7);
        return feed;
    }

    private static VideoPlayerActivity play(VideoFeed feed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        intent.putExtra("video_data", feed);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        TestSupport.idle();
        return player;
    }

    private static String playing(VideoPlayerActivity player) {
        return shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString();
    }

    private static VideoDBHelper db() {
        // Opened before returning, since the tests query it straight away.
        VideoDBHelper helper = new VideoDBHelper(RuntimeEnvironment.getApplication(), 1);
        helper.open();
        return helper;
    }

    @Test
    public void playsTheUrlAndOpensRelatedVideos() throws Exception {
        // Only r1 and r2 count as related: r3 is unapproved, r4 is in another category and v1 is
        // the video being played.
        TestSupport.put("videos", "r1", "title", "Older", "categoryId", "c1", "status", true, "uploadedOn", 1L);
        TestSupport.put("videos", "r2", "title", "Newer", "categoryId", "c1", "status", true, "uploadedOn", 2L);
        TestSupport.put("videos", "r3", "title", "Pending", "categoryId", "c1", "status", false, "uploadedOn", 3L);
        TestSupport.put("videos", "r4", "title", "Other", "categoryId", "c2", "status", true, "uploadedOn", 4L);
        TestSupport.put("videos", "v1", "title", "Itself", "categoryId", "c1", "status", true, "uploadedOn", 5L);

        VideoPlayerActivity player = play(feed("v1", "c1"));
        assertEquals("https://videos.example/v1.mp4", playing(player));

        RecyclerView related = (RecyclerView) player.findViewById(R.id.rvRelatedVideos);
        TestSupport.writePng(player.getWindow().getDecorView(), "player");
        // Two related videos, newest first: r2 with uploadedOn 2 comes before r1 with 1.
        assertEquals(2, related.getAdapter().getItemCount());
        // The click goes to the cover image, not the row, and opens another player with that row's
        // feed.
        related.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCover).performClick();
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r2", ((VideoFeed) next.getParcelableExtra("video_data")).getId());
    }

    @Test
    public void downloadStoresTheVideoWhichThenPlaysFromItsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With write permission already granted, one click is expected to enqueue the request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoPlayerActivity player = play(feed("v1", "c1"));
        player.findViewById(R.id.btnDownload).performClick();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("https://videos.example/v1.mp4", shadowOf(request).getUri().toString());
        VideoFeed stored = db().getVideoDetailsById("v1");
        // The database row keeps the same path the request downloads to, which is where the second
        // play looks for a file.
        assertEquals(shadowOf(request).getDestination().getPath(), stored.getDownloadLocation());
        // Once queued, the download button hides.
        assertEquals(View.GONE, player.findViewById(R.id.btnDownload).getVisibility());

        // Once the file is there, the player plays it and refreshes the stored counts.
        File file = new File(stored.getDownloadLocation());
        // An empty file at the stored path is enough for the player to choose the local copy over
        // the URL.
        file.getParentFile().mkdirs();
        file.createNewFile();
        VideoFeed newer = feed("v1", "c1");
        newer.setLikeCount(50);
        newer.setViewCount(70);
        // The second play brings counts 50 and 70, and the stored row is expected to take them in
        // place of 5 and 7.
        VideoPlayerActivity again = play(newer);
        assertEquals(file.getAbsolutePath(), playing(again));
        assertEquals(View.GONE, again.findViewById(R.id.btnDownload).getVisibility());
        stored = db().getVideoDetailsById("v1");
        assertEquals(50, stored.getLikeCount());
        assertEquals(70, stored.getViewCount());
    }

    @Test
    public void reportedVideoOffersNoReportAgain() {
        VideoPlayerActivity player = play(feed("v1", "c1"));
        // Reporting adds the id to the static reportedIds and hides the button.
        player.findViewById(R.id.btnReport).performClick();
        assertTrue(MusicallyMainActivity.reportedIds.contains("v1"));
        assertEquals(View.GONE, player.findViewById(R.id.btnReport).getVisibility());

        // A new player for v1 finds it in the static list and hides the button; v2 is not in it
        // and keeps the button.
        assertEquals(View.GONE, play(feed("v1", "c1")).findViewById(R.id.btnReport).getVisibility());
        assertEquals(View.VISIBLE, play(feed("v2", "c1")).findViewById(R.id.btnReport).getVisibility());

        // After clearing the in-memory list, starting the main screen brings back [v1], so reports
        // are kept somewhere that outlives the static list.
        MusicallyMainActivity.reportedIds.clear();
        Robolectric.buildActivity(MusicallyMainActivity.class).setup();
        assertEquals("[v1]", MusicallyMainActivity.reportedIds.toString());
    }
}

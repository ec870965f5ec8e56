/*
 * Exercises the local SQLite store through VideoDBHelper. Rows written by one helper must survive
 * a close and reopen with every column intact. Updates must report how many rows they touched, and
 * each helper call must release the file handles it opens. Every test resets shared state first
 * and gets an instance from helper(), which it closes itself; the last test checks that the main
 * activity loads stored likes into its static likeIds set at start.
 */
package com.melvalia.videos;

import com.melvalia.videos.helper.VideoDBHelper;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.modal.VideoFeedLikeModel;
import com.melvalia.videos.modal.VideoReportedModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The local database (shipped videostatus.sqlite) through VideoDBHelper and its models. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Builds a helper for database version 1 and calls create() before open(), the order every
     * test here uses; the first test calls it twice to check that an existing database keeps its
     * rows.
     */
    private static VideoDBHelper helper() throws Exception {
        VideoDBHelper helper = new VideoDBHelper(RuntimeEnvironment.getApplication(), 1);
        helper.create();
        helper.open();
        return helper;
    }

    @Test
    public void videoFeedRowsKeepTheirColumns() throws Exception {
        VideoFeed feed = new VideoFeed();
        feed.setId("v1");
        feed.setSeqNo(3);
        feed.setSubCategoryId("s1");
        feed.setTitle("Title");
        feed.setType("video");
        feed.setUploadedBy("a@mail.example");
        feed.setUploadedOn(1000);
        feed.setVideoUrl("https://videos.example/v1.mp4");
        feed.setCoverUrl("https://videos.example/v1.jpg");
        feed.setCategoryId("c1");
        feed.setCategoryName("Funny");
        feed.setSubCategoryName("Pranks");
        feed.setLikeCount(4);
        feed.setViewCount(5);
        feed.setTotalPlayTime(6);
        feed.setDownloadCount(7);
        feed.setDescription("Description");
        feed.setDownloadLocation("/sdcard/Download/VideoStatus/v1.mp4");
        VideoDBHelper first = helper();
        first.addDownloadedVideoFeed(feed);
        // The same feed object is reused, so v2 gets every column of v1 except its id, and the
        // feed keeps id v2 for the updates below.
        feed.setId("v2");
        first.addDownloadedVideoFeed(feed);
        first.close();

        // A second start finds the database already copied and keeps the rows.
        VideoDBHelper db = helper();
        VideoFeed row = db.getVideoDetailsById("v1");
        // All eighteen columns are joined with "|" into one string, so a single failed assertion
        // shows which column came back wrong.
        assertEquals("v1|3|s1|Title|video|a@mail.example|1000|https://videos.example/v1.mp4|https://videos.example/v1.jpg"
                        + "|c1|Funny|Pranks|4|5|6|7|Description|/sdcard/Download/VideoStatus/v1.mp4",
                row.getId() + "|" + row.getSeqNo() + "|" + row.getSubCategoryId() + "|" + row.getTitle() + "|"
                        + row.getType() + "|" + row.getUploadedBy() + "|" + row.getUploadedOn() + "|" + row.getVideoUrl()
                        + "|" + row.getCoverUrl() + "|" + row.getCategoryId() + "|" + row.getCategoryName() + "|"
                        + row.getSubCategoryName() + "|"
                        + row.getLikeCount() + "|" + row.getViewCount() + "|" + row.getTotalPlayTime() + "|"
                        + row.getDownloadCount() + "|" + row.getDescription() + "|" + row.getDownloadLocation());
        // An unknown id yields an empty VideoFeed whose id is null, not a null reference.
        assertNull(db.getVideoDetailsById("v3").getId());

        // The feed still has id v2 here, so the update touches exactly that row and returns 1;
        // once the id is v3 nothing matches and the count is 0.
        feed.setLikeCount(40);
        assertEquals(1, db.updateVideoFeedDetails(feed));
        feed.setId("v3");
        assertEquals(0, db.updateVideoFeedDetails(feed));

        // Starting from an empty list, both stored rows come back: v2 first, carrying the updated
        // like count 40, while v1 keeps 4.
        ArrayList<VideoFeed> all = db.getAllVideoFeeds(new ArrayList<VideoFeed>());
        assertEquals(2, all.size());
        assertEquals("v2", all.get(0).getId());
        assertEquals(40, all.get(0).getLikeCount());
        assertEquals(4, all.get(1).getLikeCount());
        db.close();
    }

    /** Every call closes the connection (and cursor) it opens: no file handle is left behind. */
    @Test
    public void callsLeaveNoConnectionOpen() throws Exception {
        VideoDBHelper db = helper();
        // The baseline is taken after helper() has opened its own connection, so that handle
        // counts in both numbers.
        int handles = openHandles();
        VideoFeed feed = new VideoFeed();
        feed.setId("v1");
        VideoFeedLikeModel like = new VideoFeedLikeModel();
        like.setVideo_feed_id("v1");
        VideoReportedModel report = new VideoReportedModel();
        report.setVideoFeedId("v1");
        // One call of each read and write method, covering feeds, likes and reports; after the
        // report is added, the reported check must see v1.
        db.addDownloadedVideoFeed(feed);
        db.updateVideoFeedDetails(feed);
        db.getVideoDetailsById("v1");
        db.getAllVideoFeeds(new ArrayList<VideoFeed>());
        db.addVideoFeedLike(like);
        db.getAllVideoFeedLikes();
        db.deleteVideoFeedLike(like);
        db.addReportedVideo(report);
        db.getAllReportedVideos();
        assertTrue(db.isVideoReported("v1"));
        // At most as many: an earlier test's unreachable connection may be finalized meanwhile.
        assertTrue(openHandles() + " > " + handles, openHandles() <= handles);
        db.close();
    }

    /** Open file descriptors of this process on the database file. */
    private static int openHandles() throws Exception {
        // Lists this process's descriptors under /proc/self/fd, so it works only on Linux; each
        // one whose resolved target ends in videostatus.sqlite counts once.
        int count = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            count += fd.getCanonicalPath().endsWith("videostatus.sqlite") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void likesAreLoadedAtStart() throws Exception {
        // The like is stored through the model's static helper before the activity exists. likeIds
        // is static, so it is cleared to drop anything an earlier test left in it.
        VideoFeedLikeModel.addVideoFeedLike(RuntimeEnvironment.getApplication(), "v2");
        MusicallyMainActivity.likeIds.clear();
        Robolectric.buildActivity(MusicallyMainActivity.class).setup();
        // Only the stored id v2 is present, which shows that start-up filled the set from the
        // database.
        assertEquals("[v2]", MusicallyMainActivity.likeIds.toString());
    }
}

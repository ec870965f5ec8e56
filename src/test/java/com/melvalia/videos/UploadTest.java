/*
 * Drives the upload screen against the Firestore map: validation toasts, picking a video and a
 * category, and the fields written to the new videos document. It also covers an upload opened
 * with a contest and a preset video, which must carry the contest id and stay unapproved, and a
 * video shared into the main screen, which is held in MusicallyMainActivity.OPEN_ACTION_URI until
 * sign-in opens the upload screen. setUp seeds a user allowed to upload with auto-approval and two
 * categories; ProfileTest supplies the sign-in helpers.
 */
package com.melvalia.videos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvalia.videos.modal.ContestModal;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Upload from the profile's button, and a video shared into the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // Ann may upload and is auto-approved, which the first test sees as status true on the
        // stored video.
        TestSupport.put("users", ProfileTest.ANN, "email", ProfileTest.ANN, "name", "Ann", "status", true,
                "canUploadVideo", true, "autoApproveVideo", true, "videoUploadLimit", 50L);
        // The categories come out on the spinner as funny then love, so position 1 in the first
        // test selects love.
        TestSupport.put("category", "funny", "cateName", "Funny", "cateIconUrl", "", "status", true, "seqNo", 1L);
        TestSupport.put("category", "love", "cateName", "Love", "cateIconUrl", "", "status", true, "seqNo", 2L);
    }

    @Test
    public void uploadButtonMakesVideoDocument() throws Exception {
        // Country comes from the SIM country code: lower-case in here is expected back as IN on
        // the document.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso("in");
        MusicallyMainActivity main = ProfileTest.signedInProfile(ProfileTest.ANN, "Ann");
        main.findViewById(R.id.btnUploadVideo).performClick();
        // The main screen only records the intent it started; building the upload activity from it
        // keeps whatever extras the button attached.
        VideoUploadActivity upload = Robolectric.buildActivity(VideoUploadActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.idle();

        // Validation order: an empty title is reported before a missing video, and neither refused
        // attempt writes a document.
        upload.findViewById(R.id.btnUpload).performClick();
        TestSupport.idle();
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.edtTitle)).setText("My dance");
        upload.findViewById(R.id.btnUpload).performClick();
        TestSupport.idle();
        assertEquals("Please choose a video", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.documents("videos").isEmpty());

        upload.findViewById(R.id.btnSelectVideo).performClick();
        // Choosing a video starts an activity for result; answering that same intent with a
        // content Uri is what sets the selected video.
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/video/7")));
        ((Spinner) upload.findViewById(R.id.spCategory)).setSelection(1);
        TestSupport.writePng(upload.getWindow().getDecorView(), "upload");
        upload.findViewById(R.id.btnUpload).performClick();
        TestSupport.idle();

        // Only one document exists, so the first value is the new video whatever id the store gave
        // it.
        Map<String, Object> video = TestSupport.documents("videos").values().iterator().next();
        assertEquals("My dance", video.get("title"));
        assertEquals("content://media/video/7", video.get("videoUrl"));
        assertEquals("love", video.get("categoryId"));
        assertEquals(ProfileTest.ANN, video.get("uploadedBy"));
        // uploadedOn must be a positive Long, and the counts are Long 0L, so an Integer 0 would
        // not compare equal.
        assertTrue((Long) video.get("uploadedOn") > 0);
        assertEquals(true, video.get("status"));
        assertEquals(0L, video.get("likeCount"));
        assertEquals(0L, video.get("viewCount"));
        assertEquals("IN", video.get("country"));
        assertTrue(upload.isFinishing());
    }

    @Test
    public void uploadForContestCarriesContestIdAndAwaitsApproval() {
        // Writing Ann again with the same id gives her document this shorter field set, with
        // autoApproveVideo false.
        TestSupport.put("users", ProfileTest.ANN, "email", ProfileTest.ANN, "status", true, "autoApproveVideo", false);
        ProfileTest.signedInProfile(ProfileTest.ANN, "Ann");
        ContestModal contest = new ContestModal();
        contest.setContestId("c1");
        // The contest and a VideoFeed holding only a video URL arrive as extras, so no chooser
        // step is needed before pressing upload.
        VideoUploadActivity upload = Robolectric.buildActivity(VideoUploadActivity.class, new Intent()
                .putExtra(AppUtils.Contest.CONTEST, contest).putExtra("video_data", videoFeed("content://media/video/8")))
                .setup().get();
        TestSupport.idle();
        ((EditText) upload.findViewById(R.id.edtTitle)).setText("For the contest");
        upload.findViewById(R.id.btnUpload).performClick();
        TestSupport.idle();
        Map<String, Object> video = TestSupport.documents("videos").values().iterator().next();
        assertEquals("c1", video.get("contestId"));
        // Without auto-approval the video is stored with status false.
        assertEquals(false, video.get("status"));
        assertEquals("content://media/video/8", video.get("videoUrl"));
    }

    @Test
    public void sharedVideoOpensUploadAfterSignIn() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/video/9"));
        // A SEND intent with a video stream makes the main screen keep the Uri in the static
        // OPEN_ACTION_URI while nobody is signed in.
        MusicallyMainActivity main = Robolectric.buildActivity(MusicallyMainActivity.class, send).setup().get();
        TestSupport.idle();
        assertEquals("content://media/video/9", MusicallyMainActivity.OPEN_ACTION_URI);
        ProfileTest.signInThroughLogin(main, ProfileTest.ANN, "Ann");

        // Signing in is what starts the upload screen for the held Uri, and that Uri is shown as
        // the selected video.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoUploadActivity.class.getName(), next.getComponent().getClassName());
        VideoUploadActivity upload = Robolectric.buildActivity(VideoUploadActivity.class, next).setup().get();
        TestSupport.idle();
        assertEquals("content://media/video/9", ((TextView) upload.findViewById(R.id.tvSelectedVideo)).getText().toString());
        ((EditText) upload.findViewById(R.id.edtTitle)).setText("Shared");
        upload.findViewById(R.id.btnUpload).performClick();
        TestSupport.idle();
        assertEquals("content://media/video/9", TestSupport.documents("videos").values().iterator().next().get("videoUrl"));
        // After the upload the static field is back to empty.
        assertEquals("", MusicallyMainActivity.OPEN_ACTION_URI);
    }

    /**
     * Only the video URL is set; every other field keeps its default.
     */
    private static VideoFeed videoFeed(String url) {
        VideoFeed feed = new VideoFeed();
        feed.setVideoUrl(url);
        return feed;
    }
}

/*
 * Exercises the downloader tab of the main screen: a pasted share link is loaded in a WebView, the
 * page HTML comes back through an evaluateJavascript callback, a video link found in it is handed
 * to DownloadManager, and the completion broadcast updates the progress views and the list of
 * downloaded files, whose rows open the player. setUp grants storage permission, seeds the
 * download folder with one .mp4 and one .txt, opens pager page 5 and finishes the first page load,
 * so each test starts with one listed video. Other tests cover bad URLs, load errors, pages
 * without a link, offline state and releasing the receiver.
 */
package com.melvalia.videos;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.melvalia.videos.musically.MusicallyToppersActivity;
import com.melvalia.videos.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video downloader tab: link -> WebView page -> video link -> DownloadManager -> list -> player. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoDownloaderTest {

    /**
     * A well-formed https share link; the tests check that it is loaded exactly as typed.
     */
    private static final String SHARE_LINK = "https://vm.tiktok.com/ZS8abc/";
    /**
     * The video src holds an escaped &amp;, and the download URI asserted below stops just before
     * it, at video_id=v123.
     */
    private static final String VIDEO_PAGE = "<head><title>video</title></head><body><div class=\"player\">"
            + "<video src=\"https://api2.musical.ly/aweme/v1/playwm/?video_id=v123&amp;line=0\"></video></div></body>";
    /**
     * A page without a video tag, which makes the screen wait for another page instead of failing
     * at once.
     */
    private static final String OTHER_PAGE = "<head><title>redirect</title></head><body><p>Loading...</p></body>";

    /**
     * Kept so a test can run pause, stop and destroy itself.
     */
    private ActivityController<MusicallyMainActivity> controller;
    private MusicallyMainActivity main;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only old.mp4 should be listed; notes.txt checks that other files are skipped, which
        // makes the starting count 1.
        File folder = new File(Environment.getExternalStorageDirectory(), "MusicalVidDownloader");
        folder.mkdirs();
        new File(folder, "old.mp4").createNewFile();
        new File(folder, "notes.txt").createNewFile();
        controller = Robolectric.buildActivity(MusicallyMainActivity.class).setup();
        main = controller.get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(5);
        TestSupport.idle();
        webView = (WebView) main.findViewById(R.id.ifView);
        // Runs the client's successful-load callbacks for the initial page before any test starts
        // a download.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
    }

    @Test
    public void foundVideoLinkIsDownloadedListedAndPlayed() throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rvDownloadedVideo);
        // One entry: old.mp4 from setUp.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.llNoDownloadedVideo).getVisibility());

        download(SHARE_LINK);
        assertEquals(SHARE_LINK, shadowOf(webView).getLastLoadedUrl());
        // While the page is searched, the progress row shows and the download button is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llDownloadProgress).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnDownload).getVisibility());
        TestSupport.writePng(main.getWindow().getDecorView(), "downloader");
        // Handing back VIDEO_PAGE is what makes the screen pull out the video link and enqueue it.
        pageHtml(VIDEO_PAGE);

        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query());
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("https://api2.musical.ly/aweme/v1/playwm/?video_id=v123", c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
        String file = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        // Saved as MusicallyVideo_ plus digits .mp4 in the download folder; the digits vary, hence
        // the pattern.
        assertTrue(file, file.matches("file:.*/MusicalVidDownloader/MusicallyVideo_\\d+\\.mp4"));

        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        // The receiver reads the request's status, not just the broadcast, so the status is set to
        // successful before sending it.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestSupport.idle();
        assertEquals(View.GONE, main.findViewById(R.id.llDownloadProgress).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnDownload).getVisibility());
        // Two files now: the new download and old.mp4.
        assertEquals(2, list.getAdapter().getItemCount());

        // The new download is first and old.mp4 second; each row passes its file's location to the
        // player in videourl.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(MusikallyPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file, play.getStringExtra("videourl"));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("videourl").endsWith("/MusicalVidDownloader/old.mp4"));
    }

    @Test
    public void failedDownloadLetsTheUserRetryAndClosingReleasesTheReceiver() {
        download(SHARE_LINK);
        pageHtml(VIDEO_PAGE);
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query());
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        // A failed status resets the buttons but adds nothing, so the list stays at the one file
        // from setUp.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestSupport.idle();
        assertEquals(View.GONE, main.findViewById(R.id.llDownloadProgress).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnDownload).getVisibility());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rvDownloadedVideo)).getAdapter().getItemCount());

        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The completion receiver is registered on the application while the screen lives and must
        // be gone after destroy; pause and stop come first as in a normal teardown.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(complete));
        controller.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(complete));
    }

    @Test
    public void invalidUrlLoadErrorNoLinkAndOfflineGiveTheirMessages() {
        // Empty, missing scheme and a scheme with a single slash are each refused before loading;
        // the url is the failure message if the toast differs.
        for (String url : new String[]{"", "vm.tiktok.com/ZS8abc/", "http:/vm.tiktok.com"}) {
            download(url);
            assertEquals(url, "Please Enter valid URL", ShadowToast.getTextOfLatestToast());
        }
        // None of the bad URLs reached the WebView.
        assertNull(shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        download(SHARE_LINK);
        // A load error for the share link ends in the same failure views as a page with no video.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", SHARE_LINK);
        assertFailureShown();

        download(SHARE_LINK);
        // Starting a new download hides the earlier failure status.
        assertEquals(View.GONE, main.findViewById(R.id.llDownloadStatus).getVisibility());
        pageHtml(OTHER_PAGE);
        // Neither a video tag outside the player div nor a link to another host starts a download;
        // the zero-count check at the end covers these too.
        pageHtml("<video src=\"https://api2.musical.ly/aweme/v1/playwm/?video_id=v123\"></video>");
        pageHtml("<a href=\"https://api2.musical.com/\">app</a>");
        // With the first page as page 1, redirects 2 to 6 each load a page without a link and
        // still show no failure.
        for (int page = 2; page <= 6; page++) {
            client.shouldOverrideUrlLoading(webView, "https://www.tiktok.com/redirect/" + page);
            pageHtml(OTHER_PAGE);
        }
        assertEquals(View.GONE, main.findViewById(R.id.llDownloadStatus).getVisibility());
        // The seventh page load ends the search with the failure views, without any HTML being
        // handed back.
        client.shouldOverrideUrlLoading(webView, "https://www.tiktok.com/redirect/7");
        TestSupport.idle();
        assertFailureShown();

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline when the link is found: the screen toasts and enqueues nothing, so the manager
        // still holds zero requests after all earlier cases in this test.
        shadowOf(cm).setActiveNetworkInfo(null);
        download(SHARE_LINK);
        pageHtml(VIDEO_PAGE);
        assertEquals("No Internet connection!!!", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, dm.query(new DownloadManager.Query()).getCount());
    }

    @Test
    public void copiedLinkHelpAndTips() {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        EditText field = (EditText) main.findViewById(R.id.edtVideoUrl);
        // A copied link from another site is ignored, while copied text that contains the share
        // link fills the field with only the link.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "https://www.youtube.com/watch?v=x"));
        TestSupport.idle();
        assertEquals("", field.getText().toString());
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "Look at this video " + SHARE_LINK));
        TestSupport.idle();
        assertEquals(SHARE_LINK, field.getText().toString());

        main.findViewById(R.id.btnHelp).performClick();
        // Help opens FAQS_URL in a VIEW intent, and the tips button starts the tips activity.
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(AppUtils.FAQS_URL, help.getDataString());

        main.findViewById(R.id.btnMusicallyTips).performClick();
        assertEquals(MusicallyToppersActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Types the URL, presses download and runs queued work, so the page load or the error toast
     * has happened before returning.
     */
    private void download(String url) {
        ((EditText) main.findViewById(R.id.edtVideoUrl)).setText(url);
        main.findViewById(R.id.btnDownload).performClick();
        TestSupport.idle();
    }

    /** Answers the page's HTML the way evaluateJavascript does: as a JSON string. */
    private void pageHtml(String innerHtml) {
        // The first idle lets the screen issue its evaluateJavascript call, whose callback is then
        // answered; the second idle runs what that answer posts.
        TestSupport.idle();
        // Quotes are escaped and the text wrapped in quotes, so <a href="x"> arrives as "<a
        // href=\"x\">".
        shadowOf(webView).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"" + innerHtml.replace("\"", "\\\"") + "\"");
        TestSupport.idle();
    }

    /**
     * Shared check for the no-video outcome: status text and toast shown, progress hidden,
     * download button back.
     */
    private void assertFailureShown() {
        assertEquals(View.VISIBLE, main.findViewById(R.id.llDownloadStatus).getVisibility());
        assertEquals("Unable to Download... Pleare try different video",
                ((TextView) main.findViewById(R.id.tvDownloadStatus)).getText().toString());
        assertEquals("No Video available", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.llDownloadProgress).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnDownload).getVisibility());
    }
}

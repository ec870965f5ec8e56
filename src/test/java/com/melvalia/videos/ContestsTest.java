/*
 * Robolectric tests of the contests tab on the main screen and of the contest details screen,
 * driven by documents seeded with TestSupport.put. Each test seeds `contest` and `videos`
 * documents, builds an activity and calls TestSupport.idle after each step before asserting on the
 * lists and on the intents that clicks start. AsyncTask work is queued rather than run, so a test
 * decides when the server-time request happens. A local HttpServer, reached through the http proxy
 * properties, answers that request or leaves it to fail. setUp and tearDown restore the shared
 * static state, the default time zone and the proxy settings.
 */
package com.melvalia.videos;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.melvalia.videos.adapter.ViewPagerAdapter;
import com.melvalia.videos.contest.ContestDetailsActivity;
import com.melvalia.videos.contest.ContestVideoPlayer;
import com.melvalia.videos.fragments.ContestFragment;
import com.melvalia.videos.fragments.ProfileFragment;
import com.melvalia.videos.modal.ContestModal;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.stubs.StatusServer;
import com.melvalia.videos.utils.AppUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contests tab and the contest details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContestsTest {

    /**
     * One hour in milliseconds: 3600 * 1000.
     */
    private static final long HOUR = 3600_000L;
    /**
     * Taken once; every contest time is set relative to it, so each phase holds while a test runs.
     */
    private static final long NOW = System.currentTimeMillis();

    /** Background work (the server-time request) waits here until the test runs it. */
    private final List<Runnable> background = new ArrayList<>();
    /**
     * Started only by the tests that need the server time; tearDown stops it when set.
     */
    private HttpServer server;
    /**
     * The default zone before the test, put back in tearDown because one test changes it for the
     * whole JVM.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Static and so shared across tests; it is cleared on both sides of each test so a
        // signed-in user cannot carry over.
        ProfileFragment.userData = null;
        zone = TimeZone.getDefault();
        // Each AsyncTask is added to background instead of running; runBackground executes them.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                background.add(command);
            }
        });
    }

    @After
    public void tearDown() {
        // Undoes useProxy so later HTTP goes direct.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // stop(0) closes at once without waiting for open exchanges.
        if (server != null) server.stop(0);
        TimeZone.setDefault(zone);
        ProfileFragment.userData = null;
    }

    @Test
    public void contestsTabShowsContestsAndTheirTopVideos() throws Exception {
        // c2 starts an hour after c1, and the strip puts it at index 0, as the cover and share
        // clicks below check; both still take uploads for an hour, hence "Join Before".
        contest("c1", "Dance", NOW - 2 * HOUR, NOW + HOUR, NOW + 2 * HOUR);
        contest("c2", "Comedy", NOW - HOUR, NOW + HOUR, NOW + 2 * HOUR);
        // status false, so the strip holds only c1 and c2.
        TestSupport.put("contest", "c3", "title", "Hidden", "status", false, "coverUrl", "c3.png",
                "startTime", NOW, "uploadEndTime", NOW + HOUR, "endTime", NOW + 2 * HOUR);
        // Likes and uploadedOn both equal i, so v11 leads and v1 drops out of a ten-item top list
        // whichever of the two orders it.
        for (int i = 1; i <= 11; i++) {
            video("v" + i, "c1", i, i);
        }
        // Unapproved but with the most likes; if it were counted it would lead the top list
        // instead of v11.
        TestSupport.put("videos", "unapproved", "status", false, "contestId", "c1", "likeCount", 50L,
                "viewCount", 0L, "coverUrl", "x.png", "uploadedBy", "u_unapproved");
        MusicallyMainActivity main = openContestsTab();
        // The NATIVE graphics mode lets the decor view render to a real bitmap for this PNG.
        TestSupport.writePng(main.getWindow().getDecorView(), "contests");

        RecyclerView strip = (RecyclerView) main.findViewById(R.id.rv_contest_list);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertTrue(line(strip, 0).startsWith("Join Before : "));
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.rv_contest_videos);
        assertEquals(2, rows.getAdapter().getItemCount());
        View danceRow = row(rows, "Dance");
        RecyclerView top = (RecyclerView) danceRow.findViewById(R.id.rv_contest_top_videos);
        // Ten of the eleven c1 videos, one page of CONTEST_TOP_VIDEO_PER_PAGE_LIMIT.
        assertEquals(AppUtils.CONTEST_TOP_VIDEO_PER_PAGE_LIMIT, top.getAdapter().getItemCount());
        // The top list shows uploadedBy ("u_" plus the id), not the user name the details grids
        // show.
        assertEquals("u_v11", ((TextView) top.getChildAt(0).findViewById(R.id.tvUploadedBy)).getText().toString());
        // Comedy has no videos, yet its row is still listed, with an empty top list.
        assertEquals(0, ((RecyclerView) row(rows, "Comedy").findViewById(R.id.rv_contest_top_videos))
                .getAdapter().getItemCount());

        // A cover opens the player and counts a view.
        top.getChildAt(0).findViewById(R.id.ivVideoCover).performClick();
        // Lets the view-count update settle before the store is read.
        TestSupport.idle();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("v11", ((VideoFeed) player.getParcelableExtra("video_data")).getId());
        // Seeded as 7 by video(), so one click gives 8.
        assertEquals(8L, TestSupport.documents("videos").get("v11").get("viewCount"));

        // The contest cover and "more" open the details of that contest.
        strip.getChildAt(0).findViewById(R.id.imgContestCover).performClick();
        // getNextStartedActivity hands back the started intents in order, so each click is checked
        // against its own intent.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ContestDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("c2", ((ContestModal) details.getParcelableExtra(AppUtils.Contest.CONTEST)).getContestId());
        danceRow.findViewById(R.id.tvContestMoreVideo).performClick();
        details = shadowOf(main).getNextStartedActivity();
        assertEquals("c1", ((ContestModal) details.getParcelableExtra(AppUtils.Contest.CONTEST)).getContestId());

        // Share: the chooser's text carries the contest's link; signed out, a generic invitation.
        strip.getChildAt(0).findViewById(R.id.ivShareContest).performClick();
        String text = sharedText(main);
        // The link must carry the contest that was shared, not just any contest.
        assertEquals("c2", sharedContestId(text));
        assertTrue(text, text.startsWith("Hey! Participant in Video Contest Comedy and earn"));

        // Signed in, the invitation is from the user.
        TestSupport.put("users", "mira@mail.example", "email", "mira@mail.example", "name", "Mira", "status", true);
        signIn();
        // A new main screen, built after signing in.
        main = openContestsTab();
        strip = (RecyclerView) main.findViewById(R.id.rv_contest_list);
        // Index 1 is c1, the earlier start.
        strip.getChildAt(1).findViewById(R.id.ivShareContest).performClick();
        text = sharedText(main);
        assertEquals("c1", sharedContestId(text));
        assertTrue(text, text.startsWith("Hey! Mira want you to participant in Video Contest Dance"));
    }

    @Test
    public void statusLineFollowsTheServerTime() throws Exception {
        // By the local clock the contest has not started; by the server's clock its uploads are closed.
        contest("c1", "Dance", NOW + HOUR, NOW + 2 * HOUR, NOW + 3 * HOUR);
        // 150 minutes past NOW: after c1's upload end (NOW + 2h) and before its end (NOW + 3h), so
        // by the server c1 awaits its result.
        final long serverNow = NOW + 150 * 60_000L;
        // Port 0 lets the system choose a free port, read back through getAddress.
        server = StatusServer.start(new File("target"), 0);
        server.createContext(StatusServer.TIME_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = ("{\"time\": " + serverNow + "}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        // Sends the app's plain-HTTP requests, the server-time one included, to this local server.
        useProxy(server.getAddress().getPort());
        MusicallyMainActivity main = openContestsTab();
        RecyclerView strip = (RecyclerView) main.findViewById(R.id.rv_contest_list);
        // Before the queued request runs, the line comes from the local clock, by which c1 has not
        // started.
        assertTrue(line(strip, 0).startsWith("Start On :"));

        // The request now runs and answers serverNow, which the fragment keeps and uses to redraw
        // the line.
        runBackground();
        assertEquals(serverNow, ContestFragment.serverTime);
        assertTrue(line(strip, 0), line(strip, 0).startsWith("Result On : "));
    }

    @Test
    public void statusLinesByPhaseInTheDeviceZoneWithLocalTimeWhenNoServerAnswers() throws Exception {
        // A zone away from UTC shows whether the dates follow the default zone; tearDown restores
        // it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        long y2100 = 4102444800000L; // 2100-01-01 00:00 UTC, 05:30 in Kolkata
        // Start, upload end and end all lie ahead: not started.
        contest("soon", "Soon", y2100, y2100, y2100);
        // Started, uploads still open.
        contest("open", "Open", NOW - HOUR, y2100, y2100);
        // Uploads closed, result still ahead.
        contest("judging", "Judging", NOW - 2 * HOUR, NOW - HOUR, y2100);
        // Every time has passed.
        contest("ended", "Ended", NOW - 3 * HOUR, NOW - 2 * HOUR, NOW - HOUR);
        // Its times say uploads are open, but isCompleted below makes it "Completed" with no share
        // button.
        contest("flagged", "Flagged", NOW - 4 * HOUR, y2100, y2100);
        TestSupport.documents("contest").get("flagged").put("isCompleted", true);
        // Started and stopped at once to get a port nobody listens on, so the time request fails.
        server = StatusServer.start(new File("target"), 0);
        server.stop(0);
        useProxy(server.getAddress().getPort());
        MusicallyMainActivity main = openContestsTab();
        // The value taken from the local clock before the request runs; a failed request must
        // leave it unchanged.
        long local = ContestFragment.serverTime;
        runBackground();
        assertEquals(local, ContestFragment.serverTime);

        RecyclerView strip = (RecyclerView) main.findViewById(R.id.rv_contest_list);
        // Strip order is the latest start first: soon, open, judging, ended, flagged.
        String[] lines = {"Start On :2100-01-01 05:30", "Join Before : 2100-01-01 05:30",
                "Result On : 2100-01-01 05:30", "Completed", "Completed"};
        for (int i = 0; i < lines.length; i++) {
            // bound, because the strip lays out only a few items at a time.
            View item = bound(strip, i);
            assertEquals(lines[i], ((TextView) item.findViewById(R.id.tvStartTime)).getText().toString());
            // The share button shows only for the three contests not completed.
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, item.findViewById(R.id.ivShareContest).getVisibility());
        }
    }

    @Test
    public void detailsPageLeadingAndJustInAndJoinUploadsIntoTheContest() throws Exception {
        // Likes equal i and uploadedOn is 7i mod 13, so the two pages sort differently; e.g. v11
        // has 77 mod 13 = 12, the latest upload, and v2 has 14 mod 13 = 1, the earliest.
        for (int i = 1; i <= 12; i++) {
            video("v" + i, "c1", i, (i * 7) % 13);
        }
        // Another contest's video with the most likes and the latest upload; it must appear in
        // neither c1 grid.
        video("other", "c2", 99, 999);
        // Unapproved, with likes and upload time above all the others; counted, it would top both
        // pages.
        TestSupport.put("videos", "unapproved", "status", false, "contestId", "c1", "likeCount", 50L,
                "uploadedOn", 999L, "uploadedByUserName", "unapproved");
        TestSupport.put("category", "fun", "cateName", "Funny", "status", true, "seqNo", 1L);
        ContestModal contest = new ContestModal();
        contest.setContestId("c1");
        contest.setTitle("Dance");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ContestDetailsActivity.class)
                .putExtra(AppUtils.Contest.CONTEST, contest);
        // setup runs create, start and resume before the grids are read.
        ContestDetailsActivity details = Robolectric.buildActivity(ContestDetailsActivity.class, open).setup().get();
        TestSupport.idle();

        List<Fragment> pages = details.getSupportFragmentManager().getFragments();
        // Page 0 orders by likes, highest first.
        assertEquals(names(12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), shown(pages.get(0)));
        // Page 1 orders by upload time, newest first: the uploadedOn values 12, 11, 10 … 1 belong
        // to v11, v9, v7 … v2.
        assertEquals(names(11, 9, 7, 5, 3, 1, 12, 10, 8, 6, 4, 2), shown(pages.get(1)));
        TestSupport.writePng(details.getWindow().getDecorView(), "contest_details");

        // Join: the upload is started with the contest.
        details.findViewById(R.id.btnJoinContest).performClick();
        Intent join = shadowOf(details).getNextStartedActivity();
        assertEquals(VideoUploadActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("c1", ((ContestModal) join.getParcelableExtra(AppUtils.Contest.CONTEST)).getContestId());

        // Play all: the vertical contest player, one page per video.
        details.findViewById(R.id.btnPlayAll).performClick();
        Intent play = shadowOf(details).getNextStartedActivity();
        ContestVideoPlayer player = Robolectric.buildActivity(ContestVideoPlayer.class, play).setup().get();
        TestSupport.idle();
        ViewPager pager = (ViewPager) player.findViewById(R.id.mainViewPaer);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(player.getSupportFragmentManager().getFragments().get(0) instanceof ViewPagerAdapter.VideoPageFragment);

        // A second contest's page open at the same time keeps each grid on its own contest's videos.
        ContestModal other = new ContestModal();
        other.setContestId("c2");
        ContestDetailsActivity second = Robolectric.buildActivity(ContestDetailsActivity.class,
                new Intent(open).putExtra(AppUtils.Contest.CONTEST, other)).setup().get();
        TestSupport.idle();
        // Page 1 of the second screen holds only the c2 video.
        assertEquals(singletonList("user other"), shown(second.getSupportFragmentManager().getFragments().get(1)));
        // The first screen's grids still hold c1's videos after the second screen loads.
        assertEquals(names(12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), shown(pages.get(0)));
        assertEquals(names(11, 9, 7, 5, 3, 1, 12, 10, 8, 6, 4, 2), shown(pages.get(1)));
    }

    /**
     * Page 3 of the main pager is the contests tab; idling after each step lets its fragment load.
     */
    private MusicallyMainActivity openContestsTab() {
        MusicallyMainActivity main = Robolectric.buildActivity(MusicallyMainActivity.class).setup().get();
        TestSupport.idle();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        TestSupport.idle();
        return main;
    }

    /**
     * Uploader names as video() sets them: "user v" plus the number.
     */
    private static List<String> names(int... numbers) {
        List<String> names = new ArrayList<>();
        for (int n : numbers) names.add("user v" + n);
        return names;
    }

    /** The uploader names of a details page's grid, in order. */
    private static List<String> shown(Fragment page) {
        // Each position is bound afresh, so items outside the visible part of the grid are read
        // too.
        RecyclerView grid = (RecyclerView) page.getView().findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) bound(grid, i).findViewById(R.id.tvUploadedBy)).getText().toString());
        }
        return names;
    }

    private static void signIn() {
        // A Google account for the email seeded in the `users` documents; its id token signs in to
        // FirebaseAuth.
        Intent account = new Intent().putExtra(GoogleSignIn.EXTRA_ID, "42")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "mira@mail.example").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Mira");
        String token = GoogleSignIn.getSignedInAccountFromIntent(account).getResult().getIdToken();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
    }

    /**
     * http.* properties cover plain-HTTP URLs only.
     */
    private void useProxy(int port) {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private void runBackground() {
        // Iterates over a copy, so a task that queues more work does not change the list while it
        // is walked.
        for (Runnable command : new ArrayList<>(background)) command.run();
        background.clear();
        // Lets the results the tasks post to the main thread reach the views.
        TestSupport.idle();
    }

    /** The item at a position as the adapter binds it (the strip shows only a few at once). */
    private static View bound(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder for the item's view type, bound directly so positions without a laid-out
        // child can be read.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * An approved contest (status true) whose cover is named after its id; times are epoch
     * milliseconds.
     */
    private static void contest(String id, String title, long start, long uploadEnd, long end) {
        TestSupport.put("contest", id, "title", title, "description", title + " contest", "status", true,
                "coverUrl", id + ".png", "startTime", start, "uploadEndTime", uploadEnd, "endTime", end);
    }

    /**
     * An approved video with viewCount 7, uploadedBy "u_" plus the id and uploadedByUserName "user
     * " plus the id.
     */
    private static void video(String id, String contestId, long likes, long uploadedOn) {
        TestSupport.put("videos", id, "status", true, "contestId", contestId, "likeCount", likes,
                "viewCount", 7L, "uploadedOn", uploadedOn, "coverUrl", id + ".png", "uploadedBy", "u_" + id,
                "uploadedByUserName", "user " + id, "videoUrl", "http://media.example/" + id + ".mp4");
    }

    private static String line(RecyclerView strip, int position) {
        // Reads a laid-out child, so only positions on screen work.
        return ((TextView) strip.getChildAt(position).findViewById(R.id.tvStartTime)).getText().toString();
    }

    private static View row(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Matches among laid-out rows only.
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) return row;
        }
        throw new AssertionError("no row " + title);
    }

    /** The contest id in the shared link, read as the app reads an incoming link. */
    private static String sharedContestId(String text) {
        // The link is the last space-separated word of the text; its `link` parameter holds
        // another URL, whose CONTEST parameter is the contest id.
        Uri link = Uri.parse(text.substring(text.lastIndexOf(' ') + 1));
        return Uri.parse(link.getQueryParameter("link")).getQueryParameter(AppUtils.Contest.CONTEST);
    }

    private static String sharedText(MusicallyMainActivity main) {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The share must go through a chooser; the text is on the wrapped send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}

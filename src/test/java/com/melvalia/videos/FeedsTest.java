/*
 * Robolectric tests drive the main activity's tabs against documents seeded through TestSupport
 * and a local video database, then read what the lists bind. Each test seeds data with video or
 * TestSupport.put, opens the activity once through openTab, switches the ViewPager page, and idles
 * so pending loads land. Assertions then read every adapter item with texts, or act on a shown
 * item with click and check the started intents and stored documents. The main field holds one
 * activity per test, and later tabs reuse it, so fragments created earlier still exist when a
 * later tab is checked.
 */
package com.melvalia.videos;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvalia.videos.fragments.CategoryFragment;
import com.melvalia.videos.fragments.DownloadedVideoFragment;
import com.melvalia.videos.fragments.MostLikedVideoFragment;
import com.melvalia.videos.fragments.StatusCategoryFragment;
import com.melvalia.videos.fragments.TradingFragment;
import com.melvalia.videos.helper.VideoDBHelper;
import com.melvalia.videos.modal.VideoFeed;
import com.melvalia.videos.modal.VideoFeedLikeModel;
import com.melvalia.videos.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trending, categories, latest, feed actions, downloaded videos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedsTest {

    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000. The L suffix keeps the products in
     * long arithmetic when it is multiplied further, such as 30 * DAY.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * The share text must contain this page. Rate us opens it when no store app resolves the
     * market intent.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.melvalia.videos";
    /**
     * Captured when the test instance is built, so every uploadedOn offset is measured from the
     * start of that test.
     */
    private final long now = System.currentTimeMillis();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null at the start of every test, because JUnit 4 builds a fresh instance for each test
     * method. openTab fills it on first use.
     */
    private MusicallyMainActivity main;

    @Before
    public void setUp() {
        // Runs before every test. Each test seeds its own documents after this call.
        TestSupport.reset();
    }

    // The rows of the trending tab.
    @Test
    public void trendingFillsItsRows() throws Exception {
        // Only the document with country "IN" is expected in the near-by row, so this lowercase
        // SIM code has to match it, and "US" must not.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        // The two recent approved videos are the only expected trending rows, listed recent1 then
        // recent2. The 21-day-old one and the one with status false must both stay out.
        video("recent1", now - 2 * DAY);
        video("recent2", now - DAY);
        video("old", now - 21 * DAY);
        video("pending", now - DAY, "status", false);
        // Thirty-day-old videos fall outside the trending row, so they show up only in the rows
        // that pick by country or uploader.
        video("local", now - 30 * DAY, "country", "IN");
        video("foreign", now - 30 * DAY, "country", "US");
        video("partner", now - 30 * DAY, "uploadedBy", AppUtils.VIDEO_BY_MBPATEL);
        // A blank videoUrl keeps this otherwise matching upload out of the first partner row,
        // which expects only "partner".
        video("partnerNoUrl", now - 31 * DAY, "uploadedBy", AppUtils.VIDEO_BY_MBPATEL, "videoUrl", " ");
        video("alex", now - 30 * DAY, "uploadedBy", AppUtils.VIDEO_BY_PRADIP);

        View root = openTab(0, TradingFragment.class).getView();
        TestSupport.writePng(main.getWindow().getDecorView(), "feeds-trending");
        assertEquals(asList("recent1", "recent2"), texts(root, R.id.rv_trading_video, R.id.tvTitle));
        assertEquals(singletonList("local"), texts(root, R.id.rv_near_by_video, R.id.tvTitle));
        assertEquals(singletonList("partner"), texts(root, R.id.rv_video_by_mb_patel, R.id.tvTitle));
        assertEquals(singletonList("alex"), texts(root, R.id.rv_video_by_bbkvideo, R.id.tvTitle));
        // The third partner row binds nothing, and its title must then be GONE while the titles of
        // non-empty rows stay VISIBLE.
        assertEquals(0, texts(root, R.id.rv_video_by_desiyaar, R.id.tvTitle).size());
        assertEquals(View.VISIBLE, root.findViewById(R.id.titleNearByVideo).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.titlePartnerVideo1).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.titlePartnerVideo2).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.titlePartnerVideo3).getVisibility());
    }

    @Test
    public void trendingPagingStopsAtTheTotalLimitAndAfterAnEmptyPage() {
        // Thirty-five videos one second apart, with t0 the newest. Pages of ten give 10, 20 and 30
        // items, and a fourth scroll still gives 30, so the total limit stops paging with five
        // videos unread.
        for (int i = 0; i < 35; i++) {
            video("t" + i, now - DAY - i * 1000L);
        }
        // Three partner uploads at thirty days, fewer than a page, so the first partner page
        // already holds all of them.
        for (int i = 0; i < 3; i++) {
            video("p" + i, now - 30 * DAY - i * 1000L, "uploadedBy", AppUtils.VIDEO_BY_MBPATEL);
        }
        View root = openTab(0, TradingFragment.class).getView();
        RecyclerView first = (RecyclerView) root.findViewById(R.id.rv_trading_video);
        RecyclerView partner = (RecyclerView) root.findViewById(R.id.rv_video_by_mb_patel);
        assertEquals(10, first.getAdapter().getItemCount());
        scrollToEnd(first);
        assertEquals(20, first.getAdapter().getItemCount());
        scrollToEnd(first);
        assertEquals(30, first.getAdapter().getItemCount());
        scrollToEnd(first);
        assertEquals(30, first.getAdapter().getItemCount());

        // This scroll asks for a further partner page and finds nothing. After that the list must
        // not ask again, so p3, added afterwards, never appears and the count stays 3.
        scrollToEnd(partner);
        assertEquals(3, partner.getAdapter().getItemCount());
        video("p3", now - 40 * DAY, "uploadedBy", AppUtils.VIDEO_BY_MBPATEL);
        scrollToEnd(partner);
        assertEquals(3, partner.getAdapter().getItemCount());
    }

    @Test
    public void trendingMenuAndSettings() {
        openTab(0, TradingFragment.class);
        ShadowActivity shadow = shadowOf(main);

        // Share app opens a chooser. The real share intent sits in EXTRA_INTENT, and its text must
        // carry the store page.
        shadow.clickMenuItem(R.id.action_shareapp);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_PAGE));

        // Rate us: without a store app the web page opens, with one the store.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, startActivity fails for intents nothing resolves. Only the web
        // page has a handler here, so rate us must fall back from the market intent to the web
        // page.
        installHandler(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)));
        shadow.clickMenuItem(R.id.action_rateus);
        assertEquals(STORE_PAGE, shadow.getNextStartedActivity().getDataString());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melvalia.videos"));
        // Once a handler for the market intent is installed, rate us must start that intent rather
        // than the web page.
        installHandler(market);
        shadow.clickMenuItem(R.id.action_rateus);
        assertEquals(market.getDataString(), shadow.getNextStartedActivity().getDataString());
        // Turned off again so the later menu intents need no registered handler.
        shadowOf(app).checkActivities(false);

        shadow.clickMenuItem(R.id.action_privacy);
        assertEquals(AppUtils.PRIVACY_URL, shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.action_moreapps);
        // More apps must search the store by the publisher name in AppUtils.MORE_APP_NAME.
        assertEquals("market://search?q=pub:" + AppUtils.MORE_APP_NAME, shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.action_setting);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(MusicallySettingActivity.class.getName(), settings.getComponent().getClassName());

        // The settings screen is built from the intent the menu started, so it runs with whatever
        // extras the main activity put in.
        ActivityController<MusicallySettingActivity> screen = Robolectric.buildActivity(MusicallySettingActivity.class, settings).setup();
        CheckBox notification = (CheckBox) screen.get().findViewById(R.id.cbNotification);
        // Notifications start checked. After one click and a full teardown, a new screen must show
        // the box unchecked, so the choice outlives the activity instance.
        assertTrue(notification.isChecked());
        notification.performClick();
        screen.pause().stop().destroy();
        screen = Robolectric.buildActivity(MusicallySettingActivity.class, settings).setup();
        assertFalse(((CheckBox) screen.get().findViewById(R.id.cbNotification)).isChecked());
    }

    // The category strip and the chosen category's videos.
    @Test
    public void categoriesShowTheChosenCategorysVideos() throws Exception {
        // Categories are inserted out of order. The strip must sort them by seqNo, Love (1) before
        // Funny (2), and drop c0 because its status is false.
        TestSupport.put("category", "c2", "cateName", "Funny", "cateIconUrl", "", "status", true, "seqNo", 2);
        TestSupport.put("category", "c1", "cateName", "Love", "cateIconUrl", "", "status", true, "seqNo", 1);
        TestSupport.put("category", "c0", "cateName", "Hidden", "cateIconUrl", "", "status", false, "seqNo", 0);
        video("love1", now - 2 * DAY, "categoryId", "c1");
        video("love2", now - DAY, "categoryId", "c1");
        // The newest Love video is not approved, so the first category's list must show only love2
        // then love1, newest first.
        video("lovePending", now, "categoryId", "c1", "status", false);
        video("fun1", now - 3 * DAY, "categoryId", "c2");

        View root = openTab(1, CategoryFragment.class).getView();
        TestSupport.writePng(main.getWindow().getDecorView(), "feeds-category");
        assertEquals(asList("Love", "Funny"), texts(root, R.id.rvVideoCategory, R.id.txtCategoryName));
        assertEquals(asList("love2", "love1"), texts(root, R.id.rv_categorywise_video, R.id.tvTitle));

        // Position 1 of the strip is Funny once seqNo ordering applies, and tapping it replaces
        // the list with fun1.
        click(root, R.id.rvVideoCategory, 1, R.id.lvCategoryContainer);
        assertEquals(singletonList("fun1"), texts(root, R.id.rv_categorywise_video, R.id.tvTitle));

        // fun2 is added after Funny was already chosen. Tapping Funny again must not reload, so
        // the list still shows only fun1.
        video("fun2", now, "categoryId", "c2");
        click(root, R.id.rvVideoCategory, 1, R.id.lvCategoryContainer);
        assertEquals(singletonList("fun1"), texts(root, R.id.rv_categorywise_video, R.id.tvTitle));
    }

    @Test
    public void categorySwitchDropsThePageOfThePreviousCategoryStillLoading() {
        TestSupport.put("category", "c1", "cateName", "Love", "cateIconUrl", "", "status", true, "seqNo", 1);
        TestSupport.put("category", "c2", "cateName", "Funny", "cateIconUrl", "", "status", true, "seqNo", 2);
        // Twelve Love videos, more than one page of ten, so scrolling to the bottom asks for a
        // second page.
        for (int i = 0; i < 12; i++) {
            video("love" + i, now - DAY - i * 1000L, "categoryId", "c1");
        }
        video("fun1", now - 3 * DAY, "categoryId", "c2");
        View root = openTab(1, CategoryFragment.class).getView();
        ((RecyclerView) root.findViewById(R.id.rv_categorywise_video)).scrollBy(0, 100000); // asks for page 2
        ((RecyclerView) root.findViewById(R.id.rvVideoCategory)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.lvCategoryContainer).performClick();
        // The page-2 request for Love and the switch to Funny both happen before this idle. Love's
        // late page must be dropped rather than appended, leaving only fun1.
        TestSupport.idle();
        assertEquals(singletonList("fun1"), texts(root, R.id.rv_categorywise_video, R.id.tvTitle));
    }

    // The latest feed and its menu.
    @Test
    public void latestShowsNewestFirstUpToTheTotalLimit() throws Exception {
        // %02d keeps names two digits wide. v00 is the newest at one day old, and each later index
        // is one second older.
        for (int i = 0; i < 32; i++) {
            video(String.format("v%02d", i), now - DAY - i * 1000L);
        }
        // This is the newest document, but its status is false, so it must never appear at the
        // head of the latest feed.
        video("pending", now, "status", false);

        View root = openTab(2, MostLikedVideoFragment.class).getView();
        TestSupport.writePng(main.getWindow().getDecorView(), "feeds-latest");
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rv_most_liked_video);
        assertEquals(asList("v00", "v01", "v02", "v03", "v04", "v05", "v06", "v07", "v08", "v09"), texts(root, R.id.rv_most_liked_video, R.id.tvTitle));
        scrollToEnd(list);
        assertEquals(20, list.getAdapter().getItemCount());
        // After the second page, index 19 must be v19, so page two continues in the same
        // newest-first order.
        assertEquals("v19", texts(root, R.id.rv_most_liked_video, R.id.tvTitle).get(19));
        scrollToEnd(list);
        assertEquals(30, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertEquals(30, list.getAdapter().getItemCount());

        // The downloaded-videos menu item of the latest tab must start the downloaded-videos
        // screen.
        shadowOf(main).clickMenuItem(R.id.action_downloaded_videos);
        assertEquals(MusicallyDownloadVideosActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void latestStopsAfterAnEmptyPage() {
        // Inserted as a, b, c with ages 3, 1 and 2 days. Newest first gives b, c, a.
        video("a", now - 3 * DAY);
        video("b", now - DAY);
        video("c", now - 2 * DAY);
        View root = openTab(2, MostLikedVideoFragment.class).getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rv_most_liked_video);
        scrollToEnd(list);
        assertEquals(asList("b", "c", "a"), texts(root, R.id.rv_most_liked_video, R.id.tvTitle));
        // The scroll above already found an empty page, so d, added afterwards, is never fetched
        // and the count stays 3.
        video("d", now - 4 * DAY);
        scrollToEnd(list);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    // Like and unlike from the category feed; trending and latest get the count, also after
    // the user has been to a far tab and back.
    @Test
    public void likeAndUnlikeUpdateTheDocumentTheLocalRowAndOtherFeeds() throws Exception {
        TestSupport.put("category", "c1", "cateName", "Love", "cateIconUrl", "", "status", true, "seqNo", 1);
        video("clip", now - DAY, "categoryId", "c1", "likeCount", 5);
        // Visiting tab 4 first, then tabs 0 and 1, covers the case where the user has been to a
        // far tab and back.
        openTab(4, StatusCategoryFragment.class);
        View trending = openTab(0, TradingFragment.class).getView();
        View category = openTab(1, CategoryFragment.class).getView();
        // Tab 2 is not opened. As the neighbour of the shown tab 1, ViewPager's default offscreen
        // limit of one page keeps its fragment alive, so it can be found directly.
        View latest = fragment(MostLikedVideoFragment.class).getView();

        // The first tap likes the video. likeCount goes from 5 to 6, stored as a Long, and the id
        // enters the static likeIds set and the local like table. Trending and latest must then
        // both bind "6".
        click(category, R.id.rv_categorywise_video, 0, R.id.lottieAnimationViewLikeDislike);
        assertEquals(6L, TestSupport.documents("videos").get("clip").get("likeCount"));
        assertTrue(MusicallyMainActivity.likeIds.contains("clip"));
        assertEquals(singletonList("clip"), localLikes());
        assertEquals(singletonList("6"), texts(trending, R.id.rv_trading_video, R.id.tvLikeCount));
        assertEquals(singletonList("6"), texts(latest, R.id.rv_most_liked_video, R.id.tvLikeCount));

        // A second tap on the same control unlikes it, and every one of those effects must go back
        // to 5 and to empty.
        click(category, R.id.rv_categorywise_video, 0, R.id.lottieAnimationViewLikeDislike);
        assertEquals(5L, TestSupport.documents("videos").get("clip").get("likeCount"));
        assertFalse(MusicallyMainActivity.likeIds.contains("clip"));
        assertEquals(0, localLikes().size());
        assertEquals(singletonList("5"), texts(trending, R.id.rv_trading_video, R.id.tvLikeCount));
        assertEquals(singletonList("5"), texts(latest, R.id.rv_most_liked_video, R.id.tvLikeCount));
    }

    @Test
    public void coverTapOpensThePlayerAndCountsOnlyApprovedViews() {
        // "ok" is newer, so it is item 0 of the latest feed. "rejected" is item 1.
        video("ok", now - DAY, "viewCount", 7);
        video("rejected", now - 2 * DAY, "viewCount", 3, "isRejected", true);
        View root = openTab(2, MostLikedVideoFragment.class).getView();

        // Tapping the cover starts the player with the VideoFeed parcelled under "video_data", and
        // raises the stored view count of an accepted video from 7 to 8.
        click(root, R.id.rv_most_liked_video, 0, R.id.ivCover);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("ok", ((VideoFeed) player.getParcelableExtra("video_data")).getId());
        assertEquals(8L, TestSupport.documents("videos").get("ok").get("viewCount"));

        // A rejected video still opens the player, but its view count must stay at 3.
        click(root, R.id.rv_most_liked_video, 1, R.id.ivCover);
        player = shadowOf(main).getNextStartedActivity();
        assertEquals("rejected", ((VideoFeed) player.getParcelableExtra("video_data")).getId());
        assertEquals(3L, TestSupport.documents("videos").get("rejected").get("viewCount"));
    }

    @Test
    public void shareOpensAChooserWithALinkToTheVideo() {
        video("clip", now - DAY);
        View root = openTab(2, MostLikedVideoFragment.class).getView();
        click(root, R.id.rv_most_liked_video, 0, R.id.fabShareVideo);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        Uri link = Uri.parse(Uri.parse(text.substring(text.indexOf("https://"))).getQueryParameter("link"));
        assertEquals("clip", link.getQueryParameter(AppUtils.VideoFeed.ID));
    }

    // The downloaded tab, its refresh, and the downloaded-videos screen.
    @Test
    public void downloadedTabListsLocalRowsNewestFirstAndRefreshes() throws Exception {
        // Before any download exists, the placeholder of tab 7 must be visible.
        View root = openTab(7, DownloadedVideoFragment.class).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.llNoVideo).getVisibility());

        // The rows go straight into the local table, so they only show after the refresh menu item
        // reloads the tab.
        download("first");
        download("second");
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        TestSupport.idle();
        TestSupport.writePng(main.getWindow().getDecorView(), "feeds-downloaded");
        // Neither row has a date, and the later insert, "second", must be listed first.
        assertEquals(asList("second", "first"), texts(root, R.id.rv_downloaded_video, R.id.tvTitle));
        assertEquals(View.GONE, root.findViewById(R.id.llNoVideo).getVisibility());
    }

    @Test
    public void downloadedScreenShowsThePlaceholderOnlyWithoutRows() throws Exception {
        // This first screen is built before any row exists, so it must show the placeholder.
        MusicallyDownloadVideosActivity screen = Robolectric.buildActivity(MusicallyDownloadVideosActivity.class).setup().get();
        TestSupport.idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoVideo).getVisibility());

        download("first");
        download("second");
        // A new screen is built after the inserts, so it reads both rows on creation without any
        // refresh.
        screen = Robolectric.buildActivity(MusicallyDownloadVideosActivity.class).setup().get();
        TestSupport.idle();
        View root = screen.getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.llNoVideo).getVisibility());
        assertEquals(asList("second", "first"), texts(root, R.id.rv_downloaded_video, R.id.tvTitle));
    }

    // --- helpers ---

    /** An approved video document titled by its id, with the fields that the feeds order by. */
    private static void video(String id, long uploadedOn, Object... more) {
        // Defaults are an approved status, zero counts and a unique video URL, with the title
        // equal to the id so lists can be checked by title.
        List<Object> fields = new ArrayList<>(Arrays.<Object>asList("title", id, "status", true, "uploadedOn", uploadedOn,
                "viewCount", 0, "likeCount", 0, "videoUrl", "https://videos.example/" + id + ".mp4", "coverUrl", ""));
        // Extra pairs come after the defaults. Tests that pass status false, or another likeCount,
        // expect the later value to take effect.
        fields.addAll(asList(more));
        // Flattens to alternating field names and values, the form TestSupport.put takes.
        TestSupport.put("videos", id, fields.toArray());
    }

    /** A row of the local videofeed table, written as the player does. */
    private void download(String id) throws Exception {
        // Version 1 of the helper. It is created and opened before use and closed afterwards, the
        // same order localLikes uses.
        VideoDBHelper db = new VideoDBHelper(app, 1);
        db.create();
        db.open();
        VideoFeed feed = new VideoFeed();
        feed.setId(id);
        feed.setTitle(id);
        db.addDownloadedVideoFeed(feed);
        db.close();
    }

    private List<String> localLikes() throws Exception {
        VideoDBHelper db = new VideoDBHelper(app, 1);
        db.create();
        db.open();
        List<String> ids = new ArrayList<>();
        // Collects the video id of every stored like row, so the like test can compare the ids
        // with a list.
        for (VideoFeedLikeModel like : db.getAllVideoFeedLikes()) {
            ids.add(like.getVideo_feed_id());
        }
        db.close();
        return ids;
    }

    /** Makes an app on the device handle the intent. */
    private void installHandler(Intent intent) {
        // The package and class names only need to exist. Registering the ResolveInfo makes the
        // package manager resolve the given intent, which matters while checkActivities is on.
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.handler";
        handler.activityInfo.name = "Handler";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    /** Starts the main activity once, then selects the tab as a user would. */
    private <T extends Fragment> T openTab(int position, Class<T> type) {
        // The activity is built only on the first call. Later calls switch pages on the same
        // instance, so fragments and their loaded lists carry over between tabs.
        if (main == null) {
            main = Robolectric.buildActivity(MusicallyMainActivity.class).setup().get();
            TestSupport.idle();
        }
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        // Idling lets the selected page create its fragment and finish its first load before the
        // caller inspects it.
        TestSupport.idle();
        return fragment(type);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first attached fragment of the given type. An AssertionError reports a tab
        // whose fragment was never created or was already released.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The text of one view in every item of a list, each item bound by the list's adapter. */
    @SuppressWarnings("unchecked")
    private static List<String> texts(View root, int listId, int textId) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A holder is built and bound for every position, rather than reading the on-screen
            // children, so items scrolled out of view are included too. The text view is assumed
            // to be a TextView.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Clicks a view of the shown item at a position of a list. */
    private static void click(View root, int listId, int position, int viewId) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        // findViewHolderForAdapterPosition returns only laid-out items, so the list scrolls there
        // and idles before the click. The idle after the click lets any load or update it starts
        // finish.
        list.scrollToPosition(position);
        TestSupport.idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        TestSupport.idle();
    }

    /** Scrolls a list back to its start and then to its last item, as a user paging through it. */
    private static void scrollToEnd(RecyclerView list) {
        // Going to position 0 first makes the jump to the last item a real scroll even when the
        // list already sits at its end. That way each call can trigger the next page load.
        list.scrollToPosition(0);
        TestSupport.idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.idle();
    }
}

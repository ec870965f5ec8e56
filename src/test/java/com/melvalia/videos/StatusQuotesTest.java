/*
 * Tests the status quotes screens against a local HTTP server. setUp writes twenty quotes for
 * category 3 to a temporary folder, starts StatusServer on it at a free port and points the JVM's
 * HTTP proxy properties at that port, so the app's plain HTTP requests reach it; tearDown undoes
 * both. Tests open the quotes screen, idle the main looper until the loaded cards appear, then
 * swipe cards and click their copy and share buttons. Card text is the quote between two EMOJI
 * lines.
 */
package com.melvalia.videos;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.melvalia.videos.stubs.StatusServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Status quotes: status categories -> quotes of the category from the status server as swipe cards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusQuotesTest {

    /**
     * The emoji line placed above and below each quote on a card.
     */
    private static final String EMOJI = "\uD83D\uDE02\uD83D\uDE04\uD83D\uDE0A\uD83D\uDE01\uD83D\uDE0D\uD83D\uDE0C\uD83D\uDE37";

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        File folder = Files.createTempDirectory("status").toFile();
        // The file lies at VideoStatus/status/3.json under the served folder, matching the
        // category id that the grid's third item sends.
        File status = new File(folder, "VideoStatus/status");
        status.mkdirs();
        StringBuilder json = new StringBuilder("[");
        // Builds a JSON array of twenty [title, quote] pairs, starting with ["T1","Quote 1"].
        for (int i = 1; i <= 20; i++) {
            json.append(i > 1 ? "," : "").append("[\"T").append(i).append("\",\"Quote ").append(i).append("\"]");
        }
        Files.write(new File(status, "3.json").toPath(), json.append("]").toString().getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system choose a free port, which is read back for the proxy setting.
        server = StatusServer.start(folder, 0);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Stops the server at once, with no delay.
        server.stop(0);
    }

    @Test
    public void categoryTapShowsItsQuotesAsSwipeCards() throws Exception {
        MusicallyMainActivity main = Robolectric.buildActivity(MusicallyMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(4);
        TestSupport.idle();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rvCategoryList);
        // Categories are laid out two per row.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View third = grid.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("AITBAAR", ((TextView) third.findViewById(R.id.tvCategoryName)).getText().toString());
        // Tapping the third category starts the quotes screen for a result with cate_id 3.
        third.performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MusicallySwipeQuoteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("cate_id", 0));

        SwipeFlingAdapterView cards = openQuotes(intent);
        // Cards start at the first quote, and each swipe, left or right, shows the next one.
        assertEquals(card("Quote 1"), topText(cards));
        TestSupport.writePng(cards.getRootView(), "status_quotes");
        swipe(cards, true);
        assertEquals(card("Quote 2"), topText(cards));
        swipe(cards, false);
        assertEquals(card("Quote 3"), topText(cards));
    }

    @Test
    public void cardActionsCopySendAndShare() throws Exception {
        SwipeFlingAdapterView cards = openQuotes(quotesIntent());
        MusicallySwipeQuoteActivity activity = (MusicallySwipeQuoteActivity) cards.getContext();
        // One swipe makes Quote 2 the top card that the buttons act on.
        swipe(cards, true);
        cards.getSelectedView().findViewById(R.id.imgCopyQuote).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(card("Quote 2"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        cards.getSelectedView().findViewById(R.id.imgWhatsAppShare).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The direct share is a plain-text send aimed at one fixed package.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("text/plain", sent.getType());
        assertEquals(card("Quote 2"), sent.getStringExtra(Intent.EXTRA_TEXT));

        Application app = RuntimeEnvironment.getApplication();
        // With activity checks on, starting an intent that no installed activity handles fails, so
        // the screen shows its not-installed toast; the checks are turned back off for the rest of
        // the test.
        shadowOf(app).checkActivities(true);
        cards.getSelectedView().findViewById(R.id.imgWhatsAppShare).performClick();
        assertEquals("WhatsApp have not been installed.", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        // The share button wraps a text intent in a chooser.
        cards.getSelectedView().findViewById(R.id.imgShareImg).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(card("Quote 2"), shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void everyNinthSwipeGoesThroughTheAdAndRunsNoAction() throws Exception {
        SwipeFlingAdapterView cards = openQuotes(quotesIntent());
        MusicallySwipeQuoteActivity activity = (MusicallySwipeQuoteActivity) cards.getContext();
        List<Integer> adSwipes = new ArrayList<>();
        // Eighteen swipes alternate between right and left. Each one is preceded by a share click
        // whose chooser is taken at once.
        for (int swipe = 1; swipe <= 18; swipe++) {
            // A share (action 3) is pending before each swipe; the ad swipe must not run it again.
            cards.getSelectedView().findViewById(R.id.imgShareImg).performClick();
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
            swipe(cards, swipe % 2 == 0);
            // actionType 4 marks a swipe that went through the ad, and the number of each such
            // swipe is recorded.
            if (MusicallySwipeQuoteActivity.actionType == 4) adSwipes.add(swipe);
            // After every swipe, ad or not, no further activity may have started, so the share
            // runs only on its own click.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // There must be two ad swipes nine apart, the first within the first nine. The eighteen
        // swipes move the cards from Quote 1 to Quote 19, so ad swipes advance the cards too.
        assertEquals(2, adSwipes.size());
        assertTrue(adSwipes.get(0) <= 9);
        assertEquals(9, adSwipes.get(1) - adSwipes.get(0));
        assertEquals(card("Quote 19"), topText(cards));
    }

    @Test
    public void failedLoadKeepsThePlaceholderCard() throws Exception {
        // Category 7 has no file on the server, so the load fails.
        MusicallySwipeQuoteActivity activity = Robolectric.buildActivity(MusicallySwipeQuoteActivity.class,
                quotesIntent().putExtra("cate_id", 7)).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Polls up to 500 times, sleeping 10 ms and advancing the main looper one second each
        // time, until the loading dialog is dismissed.
        for (int i = 0; i < 500 && loading.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertFalse(loading.isShowing());
        // After the failure, the card keeps the screen's own placeholder text.
        assertTrue(topText((SwipeFlingAdapterView) activity.findViewById(R.id.frame)).contains("Tumhare Bhi Dil"));
    }

    private static Intent quotesIntent() {
        // An explicit intent for the quotes screen with cate_id 3, the category whose file setUp
        // wrote.
        return new Intent(RuntimeEnvironment.getApplication(), MusicallySwipeQuoteActivity.class).putExtra("cate_id", 3);
    }

    /** Starts the quotes screen and waits for the status server's answer. */
    private static SwipeFlingAdapterView openQuotes(Intent intent) throws InterruptedException {
        MusicallySwipeQuoteActivity activity = Robolectric.buildActivity(MusicallySwipeQuoteActivity.class, intent).setup().get();
        SwipeFlingAdapterView cards = (SwipeFlingAdapterView) activity.findViewById(R.id.frame);
        // The server answers on its own thread, so each round sleeps to give it time and then
        // idles the main looper to deliver the answer. The loop gives up after 500 rounds and
        // returns the cards either way.
        for (int i = 0; i < 500 && !topText(cards).contains("Quote"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return cards;
    }

    private static void swipe(SwipeFlingAdapterView cards, boolean left) {
        if (left) {
            cards.getTopCardListener().selectLeft();
        } else {
            cards.getTopCardListener().selectRight();
        }
        // Advancing the main looper one second lets the swiped card's removal and the next card's
        // display finish before the caller reads the top card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String topText(SwipeFlingAdapterView cards) {
        View top = cards.getSelectedView();
        // Returns an empty string while no card is shown, so the waiting loops keep polling.
        return top == null ? "" : ((TextView) top.findViewById(R.id.bookText)).getText().toString();
    }

    private static String card(String quote) {
        // For example, card("Quote 2") is EMOJI, a line break, "Quote 2", a line break and EMOJI.
        return EMOJI + "\n" + quote + "\n" + EMOJI;
    }
}

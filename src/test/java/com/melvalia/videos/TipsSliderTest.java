/*
 * Checks that the tips screen opens with a five-page slider whose first and last pages show the
 * expected text, and that the screen finishes with a toast when there is no active network. Both
 * tests start from TestSupport.reset. shownTip finds the visible page by position, because the
 * pager also keeps neighbouring pages as children.
 */
package com.melvalia.videos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melvalia.videos.musically.MusicallyToppersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tips slider in its activity, closed when offline. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TipsSliderTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void sliderShowsItsPages() throws Exception {
        MusicallyToppersActivity activity = Robolectric.buildActivity(MusicallyToppersActivity.class).setup().get();
        TestSupport.idle();
        assertFalse(activity.isFinishing());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Five pages, so index 4 in the step below is the last tip.
        assertEquals(5, pager.getAdapter().getCount());
        TestSupport.writePng(activity.getWindow().getDecorView(), "tips");
        assertEquals("1. Open the video app and play the video you want to keep.", shownTip(pager));
        // With smooth scrolling off the pager jumps straight to the page, so one idle is enough
        // before reading it.
        pager.setCurrentItem(4, false);
        TestSupport.idle();
        assertTrue(shownTip(pager).startsWith("5. Your downloaded videos"));
    }

    @Test
    public void activityClosesWhenOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case; the activity must react during setup, since
        // isFinishing is checked right after it.
        shadowOf(cm).setActiveNetworkInfo(null);
        MusicallyToppersActivity activity = Robolectric.buildActivity(MusicallyToppersActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("Connect Internet", ShadowToast.getTextOfLatestToast());
    }

    /** The tip text of the page that the pager shows now. */
    private static String shownTip(ViewPager pager) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            String text = ((TextView) page.findViewById(R.id.tvTip)).getText().toString();
            // The page whose left edge equals the pager's horizontal scroll is the one on screen;
            // with 1080-wide pages and scrollX 4320, the child at left 4320, the fifth page, is
            // chosen.
            if (page.getLeft() - pager.getScrollX() == 0) return text;
            texts.add(text);
        }
        // The texts gathered on the way go into the failure message, showing which pages were
        // present but off screen.
        throw new AssertionError("no page in view: " + Arrays.toString(texts.toArray()));
    }
}

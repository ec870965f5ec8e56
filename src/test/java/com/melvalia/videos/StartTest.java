/*
 * Checks that the splash screen starts the main activity and finishes itself. The main activity,
 * built from that same intent, must open on a pager of nine pages at page 0, with a visible
 * TradingFragment as its first fragment.
 */
package com.melvalia.videos;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.melvalia.videos.fragments.TradingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start: the splash opens the main activity, whose first tab shows the trending feed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void splashOpensMainWithTrendingTab() {
        MusicallySplashActivity splash = Robolectric.buildActivity(MusicallySplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash must name the main activity as its next screen and be finishing.
        assertEquals(MusicallyMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MusicallyMainActivity main = Robolectric.buildActivity(MusicallyMainActivity.class, next).setup().get();
        TestSupport.idle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Nine pages; other tests use page 4 for status categories and page 8 for the profile.
        assertEquals(9, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof TradingFragment);
        // The first fragment must be visible, not only added.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isVisible());
    }
}

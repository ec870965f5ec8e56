/*
 * Runs the start-up path once for a visual check. The splash screen's next started intent is used
 * to build the main activity; then each tab title is printed with its index, and the main window
 * is written as a PNG named start. It asserts nothing and, unlike the other tests, calls no reset
 * first.
 */
package com.melvalia.videos;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/** The start: splash -> main activity; prints the tab titles and writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        MusicallySplashActivity splash = Robolectric.buildActivity(MusicallySplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The main activity is built from the splash's own intent, so it starts as it would from
        // the splash.
        MusicallyMainActivity main = Robolectric.buildActivity(MusicallyMainActivity.class, next).setup().get();
        TestSupport.idle();

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab " + i + ": " + tabs.getTabAt(i).getText());
        }
        TestSupport.writePng(main.getWindow().getDecorView(), "start");
    }
}

/*
 * Runs the full start on a 360 × 640 dp xxhdpi display, which is 1080 × 1920 px and so matches
 * App.screenshot's size. Native graphics mode makes the screenshot hold drawn pixels. After
 * App.start reaches the home feed, the test prints the screen's texts and the screenshot path,
 * then taps the other four tabs in turn.
 */
package com.milenor.fashionfenke;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.milenor.fashionfenke.ui.activitys.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: launcher, splash with global/init, first-run guide and gender, then the main tabs, on a phone's display. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest {

    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    @Test
    public void launcherLeadsToTheHomeFeed() throws Exception {
        MainActivity main = App.start();
        View screen = main.getWindow().getDecorView();
        System.out.println("screen: " + App.texts(screen));
        System.out.println("screenshot: " + App.screenshot(main, "main").getAbsolutePath());
        int[] tabs = {R.id.rb_category, R.id.rb_discovery, R.id.rb_brand, R.id.rb_personal};
        // Each entry is text that the tab at the same index must show; a match may be part of a
        // longer text.
        String[] shows = {"女士", "同款", "Bellamy", "登录"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            String expected = shows[i];
            assertTrue(expected, App.waitFor(() -> App.texts(screen).stream().anyMatch(t -> t.contains(expected))));
            System.out.println("tab " + (i + 1) + ": " + App.texts(screen));
        }
    }
}


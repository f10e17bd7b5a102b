package com.milenor.fashionfenke;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.WelcomeActivity;
import com.brinetor.app.view.autoviewpager.ConvenientBanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: launcher, splash with global/init, first-run guide and gender, then the main tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    @Test
    public void launcherLeadsToTheHomeFeed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = App.open(WelcomeActivity.class, launcher);
        // first run: the guide pages, then a tap on the last one shows the gender choice
        ConvenientBanner guide = welcome.findViewById(R.id.newerGuide).findViewById(R.id.convenientBanner);
        assertTrue("the first-run guide", App.waitFor(() -> guide.isShown() && guide.getViewPager().getChildCount() == 4));
        guide.getViewPager().setCurrentItem(3);
        App.waitFor(() -> guide.getViewPager().getCurrentItem() == 3);
        guide.getViewPager().getChildAt(3).findViewById(R.id.guideImage).performClick();
        assertTrue("the gender choice", App.waitFor(() -> welcome.findViewById(R.id.female).isShown()));
        welcome.findViewById(R.id.female).performClick();
        assertTrue(App.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        Activity main = App.next(welcome);
        assertTrue(main instanceof MainActivity);
        View screen = main.getWindow().getDecorView();
        assertTrue("the home feed from the catalogue", App.waitFor(() -> App.texts(screen).contains("条纹棉质衬衫")));
        System.out.println("screen: " + App.texts(screen));
        System.out.println("screenshot: " + App.screenshot(main, "main").getAbsolutePath());
        int[] tabs = {R.id.rb_category, R.id.rb_discovery, R.id.rb_brand, R.id.rb_personal};
        String[] shows = {"女士", "同款", "Bellamy", "登录"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            String expected = shows[i];
            assertTrue(expected, App.waitFor(() -> App.texts(screen).stream().anyMatch(t -> t.contains(expected))));
            System.out.println("tab " + (i + 1) + ": " + App.texts(screen));
        }
    }
}


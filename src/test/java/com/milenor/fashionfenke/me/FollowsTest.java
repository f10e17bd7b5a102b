/*
 * Tests of the Me tab's follows screen and of AttentionActivity, with follows made through the UI
 * or seeded with BackOffice.followBlogger on the Backend kept from backend(). The first test
 * follows a brand on the brand tab, opens the follows screen from the Me tab, unfollows on both
 * pager pages, then reopens it to find nothing left. The second test opens AttentionActivity by
 * class name and toggles a follow off and back on.
 */
package com.milenor.fashionfenke.me;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.AttentionActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackOffice;
import standin.Backend;

/** My follows (ConcernedBrandActivity): the brands and bloggers the stand-in holds for the user. */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {
    /**
     * Set once by backend() before any test, so BackOffice calls can seed data for whichever
     * account a test signs in.
     */
    private static Backend backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = App.backend();
    }

    @Test
    public void followedBrandsAndBloggersListAndUnfollow() throws Exception {
        MainActivity main = App.start();
        App.signIn("13800001603", "secret16");
        // Seeded after sign-in and before any screen reads the follows, so the bloggers' page
        // finds it on first load.
        BackOffice.followBlogger(backend, "13800001603", 1);
        main.findViewById(R.id.rb_brand).performClick();
        View tabs = main.getWindow().getDecorView();
        // Waits until text from the previous tab has gone and the brand has appeared, so the
        // follow tap lands in the brand tab's row.
        assertTrue(App.waitFor(() -> !App.texts(tabs).contains("限时抢购") && App.texts(tabs).contains("Aurelle")));
        Me.tapInRow(main.getWindow().getDecorView(), "Aurelle", R.id.imgbtn);
        main.findViewById(R.id.rb_personal).performClick();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.llyt_attention) != null));
        main.findViewById(R.id.llyt_attention).performClick();
        Activity follows = App.next(main);
        View screen = follows.getWindow().getDecorView();
        assertTrue(Me.shows(screen, "Aurelle") && Me.shows(screen, "已关注"));
        // Unfollows in place; the status label turns into the follow prompt.
        Me.tapInRow(screen, "Aurelle", R.id.tv_brand_status);
        assertTrue(Me.shows(screen, "+ 关注"));
        // the bloggers' tab: follower count and newest article, then unfollow
        ((ViewPager) follows.findViewById(R.id.collectPager)).setCurrentItem(1);
        // The message argument prints every visible text if the check fails, showing what the page
        // held instead.
        assertTrue(App.texts(screen).toString(), Me.shows(screen, "小鹿时尚笔记") && Me.shows(screen, "1关注") && Me.shows(screen, "一件大衣的五种穿法"));
        Me.tapInRow(screen, "小鹿时尚笔记", R.id.tv_brand_status);
        // The follower count falling to zero confirms the unfollow on this page.
        assertTrue(Me.shows(screen, "0关注"));
        // the stand-in holds no follows any more
        main.findViewById(R.id.llyt_attention).performClick();
        // A freshly opened follows screen reads from the backend, so this checks that both
        // unfollows were stored.
        View again = App.next(main).getWindow().getDecorView();
        assertTrue(Me.shows(again, "喜欢就关注吧"));
        assertFalse(App.texts(again).contains("Aurelle"));
    }

    @Test
    public void followedBloggersPageTogglesTheFollow() throws Exception {
        MainActivity main = App.start();
        App.signIn("13800001612", "secret16");
        BackOffice.followBlogger(backend, "13800001612", 2);
        // H5 pages open it by its class name (WebviewActivity's bridge)
        Intent intent = new Intent().setClassName(main, AttentionActivity.class.getName());
        // App.open launches with this exact intent, which names the activity by class name only.
        AttentionActivity page = App.open(AttentionActivity.class, intent);
        View screen = page.getWindow().getDecorView();
        assertTrue(Me.shows(screen, "阿杰的衣橱") && Me.shows(screen, "已关注"));
        Me.tapInRow(screen, "阿杰的衣橱", R.id.tv_takecare);
        // This screen's follow label has two spaces, unlike the one-space label on the follows
        // screen; Me.shows matches substrings, so the exact spacing matters.
        assertTrue(Me.shows(screen, "+  关注"));
        Me.tapInRow(screen, "阿杰的衣橱", R.id.tv_takecare);
        assertTrue(Me.shows(screen, "已关注"));
        // Reopening with the same intent shows the blogger still listed after the off-then-on
        // toggle.
        AttentionActivity again = App.open(AttentionActivity.class, intent);
        assertTrue(Me.shows(again, "阿杰的衣橱"));
    }
}

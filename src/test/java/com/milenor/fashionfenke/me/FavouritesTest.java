/*
 * Robolectric tests that mark items on the home feed and the discovery tab, then check that the Me
 * tab's favourites screen and the likes screen list them and that removing or unliking empties
 * them. Each test starts the app with App.start and signs in its own account, so data kept by the
 * shared backend prepared once in backend() stays apart between tests. Taps go through Me's
 * helpers, and App.next hands over the activity the previous tap started, so every step has to
 * follow the screen order.
 */
package com.milenor.fashionfenke.me;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.LikeActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.brinetor.app.view.PageListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Favourites (FavirateActivity) and likes (LikeActivity): what the user marked on other screens, kept by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once for the class before any test; App.start and App.signIn depend on the backend
        // it prepares, and its return value is not kept because nothing here reads the backend
        // directly.
        App.backend();
    }

    /** Likes the first same-style news on the discovery tab. */
    static void likeSameStyle(MainActivity main, String title) {
        // Switching tabs starts loading the same-style list, and its view may not exist yet, hence
        // the wait below.
        main.findViewById(R.id.rb_discovery).performClick();
        View screen = main.getWindow().getDecorView();
        // on a short screen both pages load, leaving the list at its end: back to its top
        assertTrue(App.waitFor(() -> screen.findViewById(R.id.recycle_samestyle) != null));
        PageListView list = screen.findViewById(R.id.recycle_samestyle);
        // Waiting for the end-of-list footer means no page is still arriving when the list is
        // moved back to its first row.
        assertTrue(Me.shows(list, "没有更多了"));
        list.getRefreshableView().setSelection(0);
        assertTrue(Me.shows(screen, title));
        // Me.tapInRow climbs from the title text to the nearest ancestor holding the collection
        // button, so the tap hits that news item's own button.
        Me.tapInRow(screen, title, R.id.goodsCollection);
        // Gives the like request time to reach the backend before the caller moves to another tab.
        Me.settle();
    }

    @Test
    public void favouritesListAndRemove() throws Exception {
        MainActivity main = App.start();
        App.signIn("13800001604", "secret16");
        View screen = main.getWindow().getDecorView();
        // guess-you-like on the home feed, all of it
        assertTrue(Me.shows(screen, "真丝印花连衣裙"));
        // This activity's collection button id differs from the discovery row's (goods_collection
        // against goodsCollection), so each screen is tapped with its own id.
        Me.tapInRow(screen, "查看更多", R.id.more);
        View liked = App.next(main).getWindow().getDecorView();
        assertTrue(Me.shows(liked, "真丝印花连衣裙"));
        Me.tapInRow(liked, "真丝印花连衣裙", R.id.goods_collection);
        likeSameStyle(main, "明星机场同款：驼色大衣");
        main.findViewById(R.id.rb_personal).performClick();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.llyt_collect) != null));
        main.findViewById(R.id.llyt_collect).performClick();
        Activity favourites = App.next(main);
        View list = favourites.getWindow().getDecorView();
        assertTrue(Me.shows(list, "真丝印花连衣裙"));
        ((ViewPager) favourites.findViewById(R.id.collectPager)).setCurrentItem(1);
        assertTrue(Me.shows(list, "明星机场同款：驼色大衣"));
        // remove the product, confirmed
        ((ViewPager) favourites.findViewById(R.id.collectPager)).setCurrentItem(0);
        Me.tapInRow(list, "真丝印花连衣裙", R.id.goods_collection);
        // ShadowDialog returns the most recently shown dialog, so this has to come straight after
        // the tap that opens the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.app_yes).performClick();
        assertTrue(Me.shows(list, "还没有收到你的小心心哟"));
        // Opening favourites again loads the list afresh, showing that the removal was stored and
        // not only hidden on the old screen.
        main.findViewById(R.id.llyt_collect).performClick();
        View again = App.next(main).getWindow().getDecorView();
        assertTrue(Me.shows(again, "还没有收到你的小心心哟"));
    }

    @Test
    public void likesListAndUnlike() throws Exception {
        MainActivity main = App.start();
        App.signIn("13800001605", "secret16");
        likeSameStyle(main, "明星机场同款：驼色大衣");
        LikeActivity likes = App.openFromPage(main, LikeActivity.class);
        assertTrue(App.waitFor(() -> likes.findViewById(R.id.btnPraise) != null));
        // Checked without waiting because the like button has already appeared, which means the
        // list has been filled.
        assertFalse(App.texts(likes.getWindow().getDecorView()).contains("亲，您还没有点赞的资讯哟"));
        likes.findViewById(R.id.btnPraise).performClick();
        Me.settle();
        // A new LikeActivity loads from the backend, so the empty text proves the unlike was
        // stored.
        LikeActivity again = App.openFromPage(main, LikeActivity.class);
        assertTrue(Me.shows(again, "亲，您还没有点赞的资讯哟"));
    }
}

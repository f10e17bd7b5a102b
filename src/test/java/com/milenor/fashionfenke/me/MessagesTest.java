/*
 * Tests of the footprint list and the message centre, both reached from the Me tab. The footprint
 * test views two products from the home feed, one of them twice, then checks the order, the single
 * entry per product, the time label and clearing. The message test seeds an order on the Backend,
 * opens the centre, enters both lists and reopens it to find the unread counts gone. Screens open
 * with CouponsTest.open and App.next, so each step reads the activity the previous tap started.
 */
package com.milenor.fashionfenke.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.Date;
import java.util.List;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.util.DateUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackOffice;
import standin.Backend;

/** Footprints (FootPrintActivity) and the message centre with its logistics and promotion lists. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private static Backend backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = App.backend();
    }

    @Test
    public void footprintsListNewestFirstAndClear() throws Exception {
        MainActivity main = App.start();
        App.signIn("13800001610", "secret16");
        // Captured before the first view, so the footprint's time label may match either this
        // moment or the moment of the check if the formatted time changes in between.
        Date before = new Date();
        // the coat from the home feed's sale banner, the shirt from its flash sale, then the coat again
        View home = main.getWindow().getDecorView();
        ((View) App.find(home, "羊毛混纺双排扣大衣").getParent()).performClick();
        // Waiting for the product page's title lets it load before the home screen is used again.
        assertTrue(Me.shows(App.next(main), "羊毛混纺双排扣大衣"));
        // The flash-sale product is opened through the buy-now button in its row.
        Me.tapInRow(home, "条纹棉质衬衫", R.id.tv_nowrob);
        assertTrue(Me.shows(App.next(main), "条纹棉质衬衫"));
        ((View) App.find(home, "羊毛混纺双排扣大衣").getParent()).performClick();
        assertTrue(Me.shows(App.next(main), "羊毛混纺双排扣大衣"));
        Activity footprints = CouponsTest.open(main, R.id.llyt_footprint);
        View screen = footprints.getWindow().getDecorView();
        assertTrue(Me.shows(screen, "羊毛混纺双排扣大衣"));
        List<String> texts = App.texts(screen);
        assertTrue("viewed now", texts.contains(DateUtils.formatTime(before)) || texts.contains(DateUtils.formatTime(new Date())));
        // indexOf on the visible texts follows screen order, so the coat, viewed last, sits above
        // the shirt.
        assertTrue(texts.indexOf("羊毛混纺双排扣大衣") < texts.indexOf("条纹棉质衬衫"));
        // Equal first and last positions mean the coat, viewed twice, is listed once.
        assertEquals(texts.indexOf("羊毛混纺双排扣大衣"), texts.lastIndexOf("羊毛混纺双排扣大衣"));
        View clear = footprints.findViewById(R.id.button_right);
        clear.performClick();
        assertTrue(App.waitFor(() -> !App.texts(screen).contains("条纹棉质衬衫")));
        // Once the list is empty, the clear button has no click listener left.
        assertFalse("inactive once empty", clear.hasOnClickListeners());
        Activity again = CouponsTest.open(main, R.id.llyt_footprint);
        assertTrue(Me.shows(again, "您还没有任何浏览痕迹哟!"));
    }

    @Test
    public void messageCentreListsDeliveriesAndPromotions() throws Exception {
        MainActivity main = App.start();
        App.signIn("13800001611", "secret16");
        // The seeded order gives the delivery list an entry when the centre loads.
        BackOffice.order(backend, "13800001611", 3, null, "100301");
        Activity centre = CouponsTest.open(main, R.id.llyt_msg);
        View screen = centre.getWindow().getDecorView();
        assertTrue(Me.shows(screen, "已发货") && Me.shows(screen, "春季上新：本周新品每日更新"));
        assertTrue("the chat row", Me.shows(screen, "在线客服"));
        List<String> counts = App.texts(screen);
        // The unread badges are bare number texts; contains on the list needs an exact match, so
        // digits inside longer texts do not count.
        assertTrue(counts.contains("1") && counts.contains("2"));
        Me.tapInRow(screen, "包裹快递", R.id.llyt_root);
        // Each list row opens a new activity from the centre, so App.next is called on the centre,
        // not on main.
        View deliveries = App.next(centre).getWindow().getDecorView();
        assertTrue(Me.shows(deliveries, "已发货") && Me.shows(deliveries, "Bellamy") && Me.shows(deliveries, "条纹棉质衬衫"));
        Me.tapInRow(screen, "优惠促销", R.id.llyt_root);
        View promotions = App.next(centre).getWindow().getDecorView();
        assertTrue(Me.shows(promotions, "春季上新") && Me.shows(promotions, "新人礼"));
        // both lists were read: the stand-in counts nothing new
        View read = CouponsTest.open(main, R.id.llyt_msg).getWindow().getDecorView();
        assertTrue(Me.shows(read, "已发货"));
        assertFalse(App.texts(read).contains("1") || App.texts(read).contains("2"));
    }
}

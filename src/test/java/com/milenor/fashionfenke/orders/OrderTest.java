/*
 * Tests the Me tab's order list, the order detail and the logistics screens against the backend.
 * myOrders signs a user in, creates orders at the given statuses through BackOffice, records their
 * numbers in the static numbers list and opens the order list. detail then opens an order by the
 * number at an index, so it must follow a myOrders call. AfterSaleTest reuses these static
 * helpers. rows reads a tab's row count through the list's header-wrapping adapter.
 */
package com.milenor.fashionfenke.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.brinetor.app.view.PageListView;
import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.manager.CartManager;
import com.milenor.fashionfenke.ui.activitys.CartActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.orders.LogisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.BackOffice;

/** Orders: the Me tab's order list and its tabs, the detail and its actions, logistics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class OrderTest extends Screens {
    /** The order numbers myOrders gave, in the order of its statuses. */
    static final List<String> numbers = new ArrayList<>();

    /** Signs in, gives the user an address and orders to it of the skus at the statuses, opens "my orders" from the Me tab. */
    static Activity myOrders(String phone, String[] skus, int... statuses) throws Exception {
        MainActivity main = App.start();
        App.signIn(phone, "secret");
        backend.addAddress(phone, "王小明", "北京市东城区东长安街1号");
        // Cleared on each call so that numbers.get(i) is the order made for statuses[i] of this
        // call only.
        numbers.clear();
        for (int status : statuses) {
            // Each order holds every sku passed, so with TWO_BRANDS every order has two products.
            numbers.add(BackOffice.order(backend, phone, status, null, skus));
        }
        main.findViewById(R.id.rb_personal).performClick();
        // The Me tab's layout appears only after the click, so the orders entry is awaited before
        // it is clicked.
        assertTrue(App.waitFor(() -> main.findViewById(R.id.llyt_order) != null));
        main.findViewById(R.id.llyt_order).performClick();
        return App.next(main);
    }

    static final String[] TWO_BRANDS = {"100301", "200401"};

    /** The detail of the order myOrders gave at index i, opened from its row. */
    static Activity detail(Activity orders, int i) throws Exception {
        // The row is found by its order number text, which must be shown on the list's current
        // page.
        tap(orders, numbers.get(i));
        Activity detail = App.next(orders);
        assertTrue(shows(detail, "订单编号：" + numbers.get(i)));
        return detail;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(View page) {
        // The list's adapter is wrapped to carry headers and footers; the wrapped adapter's count
        // is the orders alone.
        return ((HeaderViewListAdapter) ((PageListView) page.findViewById(R.id.orderList)).getRefreshableView()
                .getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void theTabsSortTheOrdersByStatus() throws Exception {
        // Statuses 1, 2, 3, 4, 2: the all tab counts all 5, the to-pay tab the one at 1, the
        // to-ship tab the two at 2, the to-receive tab the one at 3.
        Activity orders = myOrders("13800000201", TWO_BRANDS, 1, 2, 3, 4, 2);
        ViewPager pager = orders.findViewById(R.id.order_viewPager);
        // all, to pay, to ship, to receive, after-sale (paid orders that may be refunded)
        int[] expected = {5, 1, 2, 1, 2};
        for (int i = 0; i < expected.length; i++) {
            pager.setCurrentItem(i);
            // the after-sale page's first tab lists the orders that may be refunded
            View page = i < 4 ? pager.getChildAt(i)
                    : ((ViewGroup) pager.getChildAt(i).findViewById(R.id.order_viewPager)).getChildAt(1);
            // Copied to a local because the lambda needs an effectively final value.
            int want = expected[i];
            assertTrue("tab " + i, App.waitFor(() -> rows(page) == want));
        }
        // Each order's two products cost ¥890 and ¥1290, so a row's total is ¥2,180.0 for 2 items.
        assertTrue(shows(orders, "共2件  合计：¥2,180.0"));
    }

    @Test
    public void anUnpaidOrderIsPaidOrCancelled() throws Exception {
        Activity orders = myOrders("13800000202", TWO_BRANDS, 1);
        Activity detail = detail(orders, 0);
        // The countdown to pay shows as two digits, a colon and two digits.
        assertTrue(text(detail, R.id.time_down).matches("\\d\\d:\\d\\d"));
        assertTrue(shows(detail, "收货地址: 中国 北京市东城区东长安街1号"));
        // pay: the order is checked, then the methods are offered
        tap(detail, "去支付");
        // Only the dialog's text is checked; dismissing it leaves the order unpaid so it can still
        // be cancelled.
        dialog("支付宝支付").dismiss();
        tap(detail, "取消订单");
        assertTrue(shows(detail, "已取消"));
        // Once the order is cancelled, the detail's second action button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_function2).getVisibility());
        // the list still offers to pay; the stand-in refuses and the list reloads
        tap(orders, "去支付");
        // The dialog is matched by its exact text, and its confirm button is pressed rather than
        // dismissing it.
        dialog("订单已关闭或已支付，请刷新订单").findViewById(R.id.app_yes).performClick();
        assertTrue(shows(orders, "已取消"));
    }

    @Test
    public void aShippedOrderIsReceivedThenBoughtAgain() throws Exception {
        Activity orders = myOrders("13800000203", TWO_BRANDS, 3);
        Activity detail = detail(orders, 0);
        assertEquals("待收货", text(detail, R.id.order_status));
        tap(detail, "确认收货");
        assertTrue(shows(detail, "已完成"));
        // Read before buying again, so the count of 0 shows the cart starts empty and the later 2
        // comes only from buying again.
        CartManager.getInstance().refreshCartCount(detail);
        assertTrue(App.waitFor(() -> CartManager.cartCount == 0));
        tap(detail, "再次购买");
        assertTrue(App.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        // Taking the intent removes it from the queue, so later checks on this screen start empty.
        Intent bag = shadowOf(detail).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), bag.getComponent().getClassName());
        // The cart receives the order's skus as a JSON array, in the order they were ordered.
        assertEquals("[\"100301\",\"200401\"]", bag.getStringExtra(CartActivity.SKU_JSON_KEY));
        CartManager.getInstance().refreshCartCount(detail);
        assertTrue(App.waitFor(() -> CartManager.cartCount == 2));
        // copy the number
        detail.findViewById(R.id.copyOrderNo).performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the bare order number, without the "订单编号：" label the detail shows.
        assertEquals(numbers.get(0), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void buyingAgainWhatIsOffTheShelfIsRefused() throws Exception {
        // A single sku, 200801, at status 4; buying it again is refused with a toast naming the
        // product.
        Activity orders = myOrders("13800000204", new String[]{"200801"}, 4);
        Activity detail = detail(orders, 0);
        tap(detail, "再次购买");
        assertEquals("羊绒混纺大衣已下架", toast());
        // Nothing was started, so the cart never opened.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void remindingToShipIsSentOnceADay() throws Exception {
        Activity orders = myOrders("13800000205", TWO_BRANDS, 2);
        Activity detail = detail(orders, 0);
        View remind = detail.findViewById(R.id.tv_reminder);
        remind.performClick();
        // After the first reminder the button's text changes and a toast confirms it.
        assertTrue(shows(detail, "已提醒发货"));
        assertEquals("已提醒发货，请耐心等待", toast());
        // The second and third taps are not checked.
        remind.performClick();
        remind.performClick();
        // the fourth tap asks again; the stand-in has had today's reminder
        remind.performClick();
        assertEquals("今天已经提醒过了，请耐心等待", toast());
    }

    @Test
    public void logisticsShowOnePagePerPackage() throws Exception {
        Activity orders = myOrders("13800000206", TWO_BRANDS, 3, 2);
        Activity detail = detail(orders, 0);
        // Order 0 is at status 3 and went out in two packages, which the detail sums up.
        assertEquals("您的订单已发货，共2个包裹", text(detail, R.id.lasted_info));
        detail.findViewById(R.id.ll_status).performClick();
        Activity logistics = App.next(detail);
        // The logistics screen has a page per package; the second package's tab, carrier line and
        // events show.
        assertTrue(shows(logistics, "包裹二"));
        assertTrue(shows(logistics, "共1件商品 由 【顺丰速运】承运"));
        assertTrue(shows(logistics, "【深圳】顺丰速运已收取快件"));
        // a paid order not shipped yet: one page with the order's own events
        tap(orders, "查看物流");
        Activity waiting = App.next(orders);
        assertTrue(waiting instanceof LogisticsActivity);
        assertTrue(shows(waiting, "您的订单已付款，等待发货"));
        // With a single page, the package tabs are hidden.
        assertEquals(View.GONE, waiting.findViewById(R.id.layout_tabs).getVisibility());
    }

}

/*
 * Drives the refund flow end to end through the screens. One test applies for a refund from an
 * order's detail. The other applies from the orders list's after-sale tab, then follows the refund
 * in the after-sale records and cancels it. Both build their orders with OrderTest.myOrders, which
 * fills the shared order numbers that detail reads. Both tick the refund page's products with
 * tick, which waits on the total the backend works out.
 */
package com.milenor.fashionfenke.orders;

import static com.milenor.fashionfenke.orders.OrderTest.TWO_BRANDS;
import static com.milenor.fashionfenke.orders.OrderTest.detail;
import static com.milenor.fashionfenke.orders.OrderTest.myOrders;
import static com.milenor.fashionfenke.orders.OrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.orders.ApplyBackOrderActivity;
import com.milenor.fashionfenke.ui.activitys.orders.BackOrderDetailActivity;
import com.milenor.fashionfenke.ui.activitys.orders.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** After-sale: a refund applied for from the order, followed and cancelled from the orders' after-sale tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class AfterSaleTest extends Screens {

    /** Ticks the refund page's product at row, and waits for the amount the stand-in works out. */
    private static void tick(Activity apply, int row, String amount) {
        // The list fills asynchronously, so the row is awaited before its checkbox is clicked;
        // each click toggles that row, and the total is compared as text, currency sign included.
        ListView goods = apply.findViewById(R.id.goodsList);
        assertTrue(App.waitFor(() -> goods.getChildAt(row) != null));
        goods.getChildAt(row).findViewById(R.id.cb).performClick();
        assertTrue(App.waitFor(() -> text(apply, R.id.totalMoney).equals(amount)));
    }

    @Test
    public void aRefundOfOneProductIsAppliedForFromTheOrder() throws Exception {
        // One order at status 2, which the detail later shows as "待发货", holding both TWO_BRANDS
        // products.
        Activity orders = myOrders("13800000301", TWO_BRANDS, 2);
        Activity detail = detail(orders, 0);
        tap(detail, "申请退款");
        Activity apply = App.next(detail);
        assertTrue(apply instanceof ApplyBackOrderActivity);
        assertTrue(shows(apply, "麂皮低帮运动鞋"));
        // Submitting with nothing ticked is refused with a toast and leaves the page open.
        tap(apply, "提交申请");
        assertEquals("请选择要退款的商品", toast());
        // Ticking row 1 gives ¥1290, adding row 0 gives ¥2180, and clicking row 1 again unticks
        // it, so only row 0's ¥890 product is submitted.
        tick(apply, 1, "¥1290");
        tick(apply, 0, "¥2180");
        tick(apply, 1, "¥890");
        tap(apply, "提交申请");
        assertEquals("退款申请成功", toast());
        assertTrue(App.waitFor(apply::isFinishing));
        // the order and its list close; the order is still to ship, with one product left to refund
        assertTrue(detail.isFinishing() && orders.isFinishing());
        // Reopened from the closed detail's intent, which still names the same order.
        Activity again = App.open(OrderDetailActivity.class, detail.getIntent());
        assertTrue(shows(again, "待发货"));
        tap(again, "申请退款");
        Activity applyAgain = App.next(again);
        assertTrue(shows(applyAgain, "麂皮低帮运动鞋"));
        // Only the product left out of the first refund can still be refunded, so the list holds a
        // single row.
        assertEquals(1, ((ListView) applyAgain.findViewById(R.id.goodsList)).getAdapter().getCount());
    }

    @Test
    public void aRefundIsFollowedAndCancelledFromTheAfterSaleTab() throws Exception {
        Activity orders = myOrders("13800000302", TWO_BRANDS, 2);
        ViewPager pager = orders.findViewById(R.id.order_viewPager);
        // Page 4 is the after-sale tab; the tap is searched under that page's view so a matching
        // text on another page is not hit.
        pager.setCurrentItem(4);
        tap(pager.getChildAt(4), "申请退款");
        Activity apply = App.next(orders);
        // Both rows ticked: ¥890 plus ¥1290 makes ¥2180, the whole order.
        tick(apply, 0, "¥890");
        tick(apply, 1, "¥2180");
        tap(apply, "提交申请");
        assertTrue(App.waitFor(apply::isFinishing));
        // every product under refund: the order is refunding, and the record lists the refund
        Activity list = App.open(orders.getClass(), orders.getIntent());
        assertTrue(shows(list, "退款中"));
        ((ViewPager) list.findViewById(R.id.order_viewPager)).setCurrentItem(4);
        // Switches the after-sale page to its records before the refund's status row is tapped.
        list.findViewById(R.id.apply_sell_after_recorder).performClick();
        tap(list, "退款审核中");
        Activity refund = App.next(list);
        assertTrue(refund instanceof BackOrderDetailActivity);
        assertTrue(shows(refund, "¥2180"));
        assertTrue(shows(refund, "您的退款申请已提交，请等待审核"));
        tap(refund, "取消申请");
        assertTrue(App.waitFor(refund::isFinishing));
        // Cancelling the refund returns the order to the to-ship state.
        Activity order = App.next(refund);
        assertTrue(shows(order, "待发货"));
    }
}

/*
 * Drives the checkout screen end to end under Robolectric. Each test signs in its own number
 * through Shop and seeds the backend with ShopState. It then buys the coat from its detail page
 * and works the checkout, reading results from both the screen's texts and the backend's orders,
 * stock, coins and coupons. Screens the app starts are not run on their own: Shop.opened builds
 * them from the started intents, and results from child screens are handed back with
 * receiveResult. Because each test has its own user, one test's orders and unpaid-order rules
 * never reach another.
 */
package com.milenor.fashionfenke.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.AddressBean;
import com.milenor.fashionfenke.ui.activitys.DeliveryMethodActivity;
import com.milenor.fashionfenke.ui.activitys.SelecteCounponActivity;
import com.milenor.fashionfenke.ui.activitys.address.AddOrEditAddressActivity;
import com.milenor.fashionfenke.ui.view.layout.coupon.CouponsCodeInputView;
import com.alipay.sdk.app.PayTask;
import com.milenor.fashionfenke.ui.activitys.CheckstandActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.orders.OrderDetailActivity;
import com.milenor.fashionfenke.util.DateUtils;
import com.milenor.fashionfenke.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.milenor.fashionfenke.ui.activitys.PayResultActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.caltelio.sdk.wallet.web.WalletWebActivity;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import standin.BackOffice;
import standin.ShopState;

/** Checkout (CheckstandActivity) from a product bought at once, then the order, payment and its result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1280dp")
public class CheckoutTest {

    /**
     * Runs once before the tests, so the backend is up before any screen starts.
     */
    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    /**
     * Tearing down after every test keeps one test's screens and pending requests from acting in
     * the next.
     */
    @After
    public void close() {
        Shop.closeAll();
    }

    /** A new user, set up as given, buys the coat (size S) from the home feed at once; the checkout shown. */
    static Activity checkout(String phone, Consumer<ShopState> setup) throws Exception {
        // Sign-in comes first. Setup then runs on a state that already holds three units of SKU
        // 100101, so every checkout has stock and the order test can watch it drop to 2.
        Activity main = Shop.signedIn(phone);
        setup.accept(new ShopState(App.backend(), phone).withStock("100101", 3));
        Shop.tap(main.getWindow().getDecorView(), "羊毛混纺双排扣大衣");
        Activity detail = Shop.opened(ProductDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        // Waits for the sale price before tapping buy now, so the click lands on a loaded page.
        assertTrue(App.waitFor(() -> App.texts(screen).contains("¥2680")));
        screen.findViewById(R.id.btn_buyNow).performClick();
        // Lets the size popup open before its confirm button is clicked.
        Shop.idle();
        // btn_ok is looked up inside goodsAtrrWindow, which limits the search to the size popup.
        screen.findViewById(R.id.goodsAtrrWindow).findViewById(R.id.btn_ok).performClick();
        Activity checkstand = Shop.opened(CheckstandActivity.class);
        // The submit-order text shows that the checkout has loaded.
        assertTrue(App.waitFor(() -> App.texts(checkstand.getWindow().getDecorView()).contains("提交订单")));
        return checkstand;
    }

    static boolean shows(Activity activity, String... texts) {
        // containsAll needs every text on screen at once; waitFor retries until the screen catches
        // up.
        boolean shown = App.waitFor(() -> App.texts(activity.getWindow().getDecorView()).containsAll(List.of(texts)));
        // On a miss the texts actually shown are printed, since a failing assertTrue gives nothing
        // else to go on.
        if (!shown) {
            System.out.println("shown instead: " + App.texts(activity.getWindow().getDecorView()));
        }
        return shown;
    }

    @Test
    public void submitAndPayByAlipay() throws Exception {
        Activity checkstand = checkout("13900000301", ShopState::withAddress);
        assertTrue(shows(checkstand, "王小明", "北京市东城区东长安街1号", "羊毛混纺双排扣大衣", "实付款：", "¥2680"));
        // btn_settle submits the order.
        checkstand.findViewById(R.id.btn_settle).performClick();
        ShopState state = new ShopState(App.backend(), "13900000301");
        // The latest toast serves as the assertion message, so a refusal from the app shows up in
        // the failure.
        assertTrue(ShadowToast.getTextOfLatestToast(), App.waitFor(() -> state.orders().size() == 1));
        Map<String, Object> order = state.orders().get(0);
        // Status 1 right after submitting; the same status is checked again after the failed
        // payment.
        assertEquals(1, order.get("order_status"));
        // Stock went from 3 to 2 when the order was created, before anything was paid.
        assertEquals(2, state.stock("100101"));
        // The pay-method dialog is found by its default method's text; the second method must be
        // listed too.
        Dialog methods = Shop.dialog("支付宝支付");
        assertTrue(App.texts(methods.getWindow().getDecorView()).contains("微信支付"));
        // Without an answer set through PayTask.answerForTest, this payment comes back failed.
        methods.findViewById(R.id.btn_settle).performClick();
        Activity result = Shop.opened(PayResultActivity.class);
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertTrue(shows(result, "支付失败", "查看订单", "重新支付"));
        // The failed payment leaves the order's status as it was.
        assertEquals(1, state.orders().get(0).get("order_status"));
    }

    /** No address: the order is refused; the address screen's choice is shown and settled with. */
    @Test
    public void chooseTheAddress() throws Exception {
        // No setup, so the user has no address.
        Activity checkstand = checkout("13900000302", state -> { });
        assertTrue(shows(checkstand, "亲，您还没有添加默认收货地址，点击添加!"));
        // Settling without an address is refused with a toast, and no order is made.
        checkstand.findViewById(R.id.btn_settle).performClick();
        assertTrue(ShadowToast.showedToast("请填写收货地址"));
        checkstand.findViewById(R.id.layout_addressInfo).performClick();
        Activity address = Shop.opened(AddOrEditAddressActivity.class);
        // The address is added only while the address screen is open, so whatever the checkout
        // then shows must come from the returned result.
        ShopState state = new ShopState(App.backend(), "13900000302").withAddress();
        // The Gson round trip turns the stored address into the DeliveryAddressesBean that is put
        // under addressinfo_key.
        Intent chosen = new Intent().putExtra("addressinfo_key", new Gson().fromJson(new Gson().toJson(state.addresses().get(0)),
                AddressBean.AddressData.DeliveryAddressesBean.class));
        // Hands the result to the checkout as if the address screen had finished with RESULT_OK.
        shadowOf(checkstand).receiveResult(address.getIntent(), Activity.RESULT_OK, chosen);
        assertTrue(shows(checkstand, "王小明", "北京市东城区东长安街1号"));
        checkstand.findViewById(R.id.btn_settle).performClick();
        assertTrue(App.waitFor(() -> state.orders().size() == 1));
    }

    /** Overseas post costs ¥60 and offers tariff insurance (3% of the goods). */
    @Test
    public void deliveryMethodAndTariffInsurance() throws Exception {
        Activity checkstand = checkout("13900000303", ShopState::withAddress);
        checkstand.findViewById(R.id.layout_deliverymethod).performClick();
        Activity delivery = Shop.opened(DeliveryMethodActivity.class);
        assertTrue(shows(delivery, "国内直发", "海外直邮"));
        // Tapping the option sets the delivery screen's result; its code and intent are forwarded
        // to the checkout unchanged.
        Shop.tap(delivery.getWindow().getDecorView(), "海外直邮");
        shadowOf(checkstand).receiveResult(delivery.getIntent(), shadowOf(delivery).getResultCode(), shadowOf(delivery).getResultIntent());
        // Worked: 2680 for the goods plus 60 postage gives 2740 to pay; the ¥80.0 is the insurance
        // offered, not yet added.
        assertTrue(shows(checkstand, "海外直邮", " ¥60", "¥80.0", "¥2740"));
        checkstand.findViewById(R.id.layout_select_tariffmoney).performClick();
        // Picking the insurance adds it: 2740 + 80 = 2820.
        assertTrue(shows(checkstand, "¥2820"));
    }

    /** The best coupon comes by default; a friend's promotion code takes its place once the friend has activated it. */
    @Test
    public void couponOrPromotionCode() throws Exception {
        // The friend must exist before a promotion code can be approved for them.
        App.backend().addUser("13900000399", "secret1");
        String friends = BackOffice.approvePromotionCode(App.backend(), "13900000399");
        // withShareCoupon gives the user one coupon, applied by default: 2680 - 50 = 2630.
        Activity checkstand = checkout("13900000304", ShopState::withShareCoupon);
        assertTrue(shows(checkstand, "-¥50", "1张可用", "¥2630"));
        checkstand.findViewById(R.id.layout_select_coupon).performClick();
        Activity coupons = Shop.opened(SelecteCounponActivity.class);
        assertTrue(shows(coupons, "分享礼券"));
        View code = coupons.findViewById(R.id.couponsCode);
        ((EditText) code).setText(friends);
        View codePage = code;
        // Climbs from the input to its enclosing CouponsCodeInputView, so the btn_ok found next is
        // that view's own and not another view with the same id elsewhere on the screen.
        while (!(codePage instanceof CouponsCodeInputView)) {
            codePage = (View) codePage.getParent();
        }
        codePage.findViewById(R.id.btn_ok).performClick();
        // An approved code is still refused until its owner activates it.
        assertTrue(App.waitFor(() -> ShadowToast.showedToast("优惠码未激活")));
        // the friend activates it on their phone
        new ShopState(App.backend(), "13900000399").withPromotionCode(friends);
        // The same page is used again; this time the code is accepted and the coupons screen
        // finishes.
        codePage.findViewById(R.id.btn_ok).performClick();
        assertTrue(App.waitFor(coupons::isFinishing));
        // Forwards whatever result the coupons screen set.
        shadowOf(checkstand).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // The code replaces the coupon: 2680 - 134 = 2546, where 134 is 5% of 2680.
        assertTrue(shows(checkstand, "优惠码", "-¥134", "¥2546"));
    }

    /** Coins are spent once the pay password that the user set before is given; a wrong one counts down the tries. */
    @Test
    public void spendCoins() throws Exception {
        // The user is added so the pay password can be set for them before checkout.
        App.backend().addUser("13900000305", "secret1");
        new ShopState(App.backend(), "13900000305").withPayPassword("123456");
        Activity checkstand = checkout("13900000305", state -> state.withAddress().withCoins(5000));
        // 5000 coins are offered as 50.0 yuan, that is 100 coins a yuan.
        assertTrue(shows(checkstand, "可用5000粉币，可抵50.0元", "¥2680"));
        checkstand.findViewById(R.id.cb_fenbipayfor).performClick();
        // Ticking the coins box: 2680 - 50 = 2630.
        assertTrue(shows(checkstand, "¥2630"));
        checkstand.findViewById(R.id.btn_settle).performClick();
        Dialog password = Shop.dialog("请输入支付密码");
        ((EditText) password.findViewById(R.id.password)).setText("654321");
        // The wrong password leaves 2 tries and makes no order.
        Shop.dialog("支付密码错误，您还可以输入2次");
        ((EditText) password.findViewById(R.id.password)).setText("123456");
        ShopState state = new ShopState(App.backend(), "13900000305");
        assertTrue(App.waitFor(() -> state.orders().size() == 1));
        // All 5000 coins were spent on the order.
        assertEquals(0, state.coins());
    }

    /** Instalments are paid through the wallet: its page opens for the new order. */
    @Test
    public void instalmentsOpenTheWallet() throws Exception {
        Activity checkstand = checkout("13900000306", ShopState::withAddress);
        // The offer shows the 12-period rate before any plan is picked.
        assertTrue(shows(checkstand, "最多分12期，每期低至¥236.74"));
        Shop.tap(checkstand.getWindow().getDecorView(), "分期付款");
        Dialog plans = Shop.dialog("分3期  ¥902/期");
        // The plan list is the first child of the dialog's content view, and its first row is the
        // 3-period plan.
        ListView list = (ListView) ((ViewGroup) plans.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The plan charges 902.27 a period, and 3 × 902.27 = 2706.81, which is above the 2680
        // price; the dialog row shows the rounded ¥902.
        assertTrue(shows(checkstand, "已选3期", "分3期，每期¥902.27"));
        checkstand.findViewById(R.id.btn_settle).performClick();
        ShopState state = new ShopState(App.backend(), "13900000306");
        assertTrue(App.waitFor(() -> state.orders().size() == 1));
        // The backend keeps repaymentPeriods as the string "3".
        assertEquals("3", state.orders().get(0).get("repaymentPeriods"));
        Activity wallet = Shop.opened(WalletWebActivity.class);
        // The wallet page receives the order number inside extra_infoData.
        assertTrue(wallet.getIntent().getStringExtra("extra_infoData").contains((String) state.orders().get(0).get("order_no")));
    }

    /**
     * Picks the second row of the pay list; with no WeChat app on the device, the app refuses with
     * a toast instead of paying.
     */
    @Test
    public void wechatFindsNoWechatApp() throws Exception {
        Activity checkstand = checkout("13900000307", ShopState::withAddress);
        checkstand.findViewById(R.id.btn_settle).performClick();
        Dialog methods = Shop.dialog("微信支付");
        ListView list = methods.findViewById(R.id.payLsit);
        list.performItemClick(list.getChildAt(1), 1, 1);
        methods.findViewById(R.id.btn_settle).performClick();
        assertTrue(App.waitFor(() -> ShadowToast.showedToast("您未安装微信，请更换支付方式！")));
    }

    /** Closing the pay methods offers to go on paying (order/check); the same goods can't be ordered twice meanwhile. */
    @Test
    public void unpaidOrderWaits() throws Exception {
        Activity checkstand = checkout("13900000308", ShopState::withAddress);
        checkstand.findViewById(R.id.btn_settle).performClick();
        // Dismissing the method dialog leaves an unpaid order and brings up the continue-paying
        // prompt.
        Shop.dialog("支付宝支付").dismiss();
        // Confirming the prompt reopens the pay methods.
        Shop.dialog("继续支付").findViewById(R.id.app_yes).performClick();
        assertTrue(App.waitFor(() -> Shop.dialog("支付宝支付") != null));
        // Same user and no setup needed: the address and the unpaid order are still on the
        // backend.
        Activity again = checkout("13900000308", state -> { });
        again.findViewById(R.id.btn_settle).performClick();
        // Submitting again is refused while the first order is unpaid, and the backend still holds
        // one order.
        assertTrue(App.waitFor(() -> ShadowToast.showedToast("您有未支付的订单，请先支付或取消该订单")));
        assertEquals(1, new ShopState(App.backend(), "13900000308").orders().size());
    }

    /** WeChat's answer to a payment reaches WXPayEntryActivity, which hands it to the checkout: not paid. */
    @Test
    public void wechatResponseReachesThePayResult() throws Exception {
        Activity checkstand = checkout("13900000309", ShopState::withAddress);
        checkstand.findViewById(R.id.btn_settle).performClick();
        // Waiting for the pay methods means the order exists before the response arrives.
        Shop.dialog("微信支付");
        PayResp resp = new PayResp();
        // A user cancel, which the result page then reports as a failed payment.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The intent is built as WeChat would deliver it: the PayResp bundle plus message extras
        // naming this app's WECHAT_APPID.
        String content = "weixin://sendresp?appid=" + checkstand.getString(R.string.WECHAT_APPID);
        Intent answer = new Intent(checkstand, WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"));
        // setup runs the whole start; the entry screen hands the answer on and finishes at once.
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        Activity result = Shop.opened(PayResultActivity.class);
        // The expected expiry comes from the order's expire_time on the backend, formatted with
        // DateUtils.formatDate.
        assertTrue(shows(result, "支付失败", "支付金额：¥2680，该订单将会为您保留到"
                + DateUtils.formatDate(new Date((Long) new ShopState(App.backend(), "13900000309").orders().get(0).get("expire_time")))
                + "，之后将会自动取消，请您尽快支付！"));
    }

    /** The result page leads to the order, to paying again and, once paid, back to shopping. */
    @Test
    public void payResultLeadsOn() throws Exception {
        Activity checkstand = checkout("13900000310", ShopState::withAddress);
        checkstand.findViewById(R.id.btn_settle).performClick();
        Shop.dialog("支付宝支付").findViewById(R.id.btn_settle).performClick();
        Activity failed = Shop.opened(PayResultActivity.class);
        String orderNo = (String) new ShopState(App.backend(), "13900000310").orders().get(0).get("order_no");
        // Both buttons of a failed result lead to the same order's detail.
        failed.findViewById(R.id.left).performClick();
        assertEquals(orderNo, Shop.opened(OrderDetailActivity.class).getIntent().getStringExtra(OrderDetailActivity.EXTRA_ORDER_NO));
        failed.findViewById(R.id.right).performClick();
        assertEquals(orderNo, Shop.opened(OrderDetailActivity.class).getIntent().getStringExtra(OrderDetailActivity.EXTRA_ORDER_NO));
        // From here on the payment comes back as paid; the finally resets this so later tests see
        // failures again.
        PayTask.answerForTest("9000");
        try {
            // A second user is needed, since the first still holds an unpaid order and would be
            // refused.
            Activity again = checkout("13900000311", ShopState::withAddress);
            again.findViewById(R.id.btn_settle).performClick();
            Shop.dialog("支付宝支付").findViewById(R.id.btn_settle).performClick();
            Activity paid = Shop.opened(PayResultActivity.class);
            assertTrue(shows(paid, "支付成功", "支付金额：¥2680，我们将尽快为您发货!", "继续逛逛"));
            // After a successful payment, the right button returns to the home screen.
            paid.findViewById(R.id.right).performClick();
            Shop.opened(MainActivity.class);
        } finally {
            PayTask.answerForTest(null);
        }
    }
}

/*
 * Coupon tests cover the Me tab's coupon list, the promotion code page with its cash-back
 * withdrawal, and the bank-card form. They sign in through `App`, prepare data on the backend with
 * `BackOffice`, open Me-tab rows with `open`, and fill the card form with `fill`. The promotion
 * test depends on its order: the code is activated, the withdrawal asks for a bank card, the card
 * is added, and only then does the rebate pay out. The form test walks a table of inputs and
 * expects one toast per case.
 */
package com.milenor.fashionfenke.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.personal.CommitBankInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackOffice;
import standin.Backend;

/** Coupons (CouponListActivity), the promotion code with its cash-back (CouponCodeActivity) and the bank card. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
    private static Backend backend;

    @BeforeClass
    public static void backend() throws Exception {
        // Kept so the promotion test can add a second user and create an order on the same backend
        // the app talks to.
        backend = App.backend();
    }

    /** Opens a row of the Me tab. */
    static Activity open(MainActivity main, int row) throws Exception {
        // Switches to the Me tab and waits until the row is shown, since the tab's views may not
        // exist or may be hidden right after the switch.
        main.findViewById(R.id.rb_personal).performClick();
        assertTrue(App.waitFor(() -> main.findViewById(row) != null && main.findViewById(row).isShown()));
        main.findViewById(row).performClick();
        return App.next(main);
    }

    @Test
    public void sharedCouponListsUnusedOnce() throws Exception {
        MainActivity main = App.start();
        App.signIn("13800001606", "secret16");
        main.findViewById(R.id.rb_discovery).performClick();
        assertTrue(Me.shows(main, "同款"));
        // sharing the discovery channel grants the share coupon; a second share grants none while it is unused
        main.findViewById(R.id.button_right).performClick();
        Me.settle();
        main.findViewById(R.id.button_right).performClick();
        Me.settle();
        Activity coupons = open(main, R.id.llyt_coupon);
        View screen = coupons.getWindow().getDecorView();
        assertTrue(Me.shows(screen, "分享礼券"));
        List<String> texts = App.texts(screen);
        // Two shares must still list the share coupon exactly once.
        assertEquals(1, texts.stream().filter("分享礼券"::equals).count());
        assertTrue(texts.contains("50") && texts.contains("满500元可用"));
        ViewPager pager = coupons.findViewById(R.id.search_viewPager);
        // Page 1 of the pager holds used coupons and page 2 expired ones; for a new user both show
        // their empty texts.
        pager.setCurrentItem(1);
        assertTrue(Me.shows(screen, "暂无已使用的优惠券"));
        pager.setCurrentItem(2);
        assertTrue(Me.shows(screen, "暂无已过期的优惠券"));
    }

    @Test
    public void promotionCodeActivatesAndPaysItsCashBackToTheBankCard() throws Exception {
        MainActivity main = App.start();
        App.signIn("13800001607", "secret16");
        // The returned code is the one the promotion page must show, and the second user's order
        // is placed with it.
        String code = BackOffice.approvePromotionCode(backend, "13800001607");
        backend.addUser("13800001608", "secret16");
        BackOffice.order(backend, "13800001608", 2, code, "100101");
        main.findViewById(R.id.rb_personal).performClick();
        // The tag under the Me row is shown while the code is not yet active, and it hides once
        // the code is activated.
        assertTrue(App.waitFor(() -> main.findViewById(R.id.tv_codetag) != null && main.findViewById(R.id.tv_codetag).isShown()));
        Activity page = open(main, R.id.llyt_coupon_code);
        TextView button = page.findViewById(R.id.btn_activateCode);
        assertTrue(App.waitFor(() -> "激活".equals(button.getText().toString())));
        assertEquals(code, ((TextView) page.findViewById(R.id.couponCode)).getText().toString());
        button.performClick();
        // The button's text changes from "激活" to "复制" once activation succeeds.
        assertTrue(App.waitFor(() -> "复制".equals(button.getText().toString())));
        assertEquals("已经激活成功", ShadowToast.getTextOfLatestToast());
        assertTrue(App.waitFor(() -> !main.findViewById(R.id.tv_codetag).isShown()));
        // active: the order that used the code, its rebate to withdraw
        page = open(main, R.id.llyt_coupon_code);
        View screen = page.getWindow().getDecorView();
        // Reopening the page lists the second user's order with its rebate ¥134 and paid amount
        // ¥2680.
        assertTrue(Me.shows(screen, "¥134") && Me.shows(screen, "(实付¥2680)") && Me.shows(screen, "用户1608"));
        // no bank card yet: the withdrawal asks for one
        page.findViewById(R.id.btn_takeMoney).performClick();
        assertTrue(App.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // Confirming the dialog leads to the bank-card form, which `App.next` then opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.app_yes).performClick();
        Activity bank = App.next(page);
        fill(bank, "王小明", "11010519491231002X", "6222020200112233445", "北京市朝阳支行");
        bank.findViewById(R.id.btn_commit).performClick();
        assertTrue(App.waitFor(() -> "银行卡添加成功".equals(ShadowToast.getTextOfLatestToast()) && bank.isFinishing()));
        page.findViewById(R.id.btn_takeMoney).performClick();
        // With a card saved, the same withdrawal now ends in a "提现成功" dialog.
        assertTrue(App.waitFor(() -> Me.texts(ShadowDialog.getLatestDialog()).contains("提现成功")));
        // paid out: the order moved to the withdrawn list
        page = open(main, R.id.llyt_coupon_code);
        screen = page.getWindow().getDecorView();
        assertTrue(Me.shows(screen, "暂无未提现订单"));
        // The withdrawn tab then lists the order with the rebate as a negative amount and the
        // running total.
        page.findViewById(R.id.takeMoney).performClick();
        assertTrue(Me.shows(screen, "已提现") && Me.shows(screen, "-¥134") && Me.shows(screen, "累计已提现金额"));
    }

    @Test
    public void bankCardFormChecksEachFieldThenTheStandInChecksTheNumbers() throws Exception {
        App.start();
        App.signIn("13800001609", "secret16");
        CommitBankInfoActivity bank = App.open(CommitBankInfoActivity.class, new Intent());
        // Each row holds name, ID number, card number and bank address, then the expected toast;
        // empty fields are reported in form order, and two rows fill every field but make the ID
        // or card number malformed.
        String[][] cases = {
                {"", "", "", "", "请填写真实姓名!"},
                {"王小明", "", "", "", "请填写身份证号码!"},
                {"王小明", "11010519491231002X", "", "", "请填写银行卡卡号!"},
                {"王小明", "11010519491231002X", "6222020200112233445", "", "请填写开户行地址!"},
                {"王小明", "1101051949", "6222020200112233445", "北京", "身份证号码格式不正确"},
                {"王小明", "11010519491231002X", "6222-0202", "北京", "银行卡卡号格式不正确"}};
        for (String[] c : cases) {
            fill(bank, c[0], c[1], c[2], c[3]);
            bank.findViewById(R.id.btn_commit).performClick();
            assertTrue(c[4], App.waitFor(() -> c[4].equals(ShadowToast.getTextOfLatestToast())));
            // Clearing the toast stops one case's text from meeting the next case's wait before
            // its own click has run.
            ShadowToast.reset();
        }
        // No case may submit the form, so the activity must still be open.
        assertFalse(bank.isFinishing());
    }

    /**
     * All four fields are set on every call, so a case never keeps values left by the previous
     * one.
     */
    static void fill(Activity bank, String name, String id, String card, String address) {
        ((EditText) bank.findViewById(R.id.bindRealName)).setText(name);
        ((EditText) bank.findViewById(R.id.bindIdentify)).setText(id);
        ((EditText) bank.findViewById(R.id.bindAccount)).setText(card);
        ((EditText) bank.findViewById(R.id.bankAddress)).setText(address);
    }
}

/*
 * Checks the blogger alliance screens against the shared Backend: statistics, the award lists per
 * order state, the rules page, invite sharing and withdrawals. The statistics helper seeds a
 * blogger, an invited fan and four orders through AllianceApi before opening the page, so every
 * figure asserted follows from those orders. Tabs are tapped and popups found through TopicTest's
 * helpers, and shared links are read with App.page.
 */
package com.milenor.fashionfenke.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.alliance.AllianceStatisticsActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AllianceApi;
import standin.Backend;

/** The blogger's rewards: statistics, the award lists by state, withdrawals and their record. */
@RunWith(RobolectricTestRunner.class)
public class AllianceTest {
    private static Backend backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = App.backend();
    }

    /** A signed-in blogger with an invited user who placed orders at these statuses: 4 received 2680, 2 paid 890, -1 closed 1890, 1 unpaid 1590. */
    static AllianceStatisticsActivity statistics(String blogger, String fan) throws Exception {
        // The blogger signs in first and the fan is added afterwards, so the invite links two
        // existing users.
        MainActivity main = App.start();
        App.signIn(blogger, "secret1");
        backend.addUser(fan, "secret2");
        AllianceApi.invite(backend, blogger, fan);
        // The expected awards are a tenth of each order. The received 2680 gives the 268.00
        // balance and the paid 890 gives 89.00; together they make the 357.00 current income. The
        // closed 1890 shows 189.00 under 已失效. No figure is asserted for the unpaid order.
        AllianceApi.order(backend, fan, 4, 1001);
        AllianceApi.order(backend, fan, 2, 1003);
        AllianceApi.order(backend, fan, -1, 1002);
        AllianceApi.order(backend, fan, 1, 1005);
        return App.openFromPage(main, AllianceStatisticsActivity.class);
    }

    static String text(Activity a, int id) {
        // Reads a view's text once, with no wait; callers wrap it in App.waitFor when the value
        // arrives later.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shows(Activity a, String text) {
        // Polls until the text appears among the texts of the whole window.
        return App.waitFor(() -> App.texts(a.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void statisticsWithAwards() throws Exception {
        AllianceStatisticsActivity stats = statistics("13866660001", "13866660011");
        // The balance loads asynchronously, so it is awaited; the other labels are read once it
        // has arrived.
        assertTrue(App.waitFor(() -> text(stats, R.id.balance).equals("268.00")));
        assertEquals("1", text(stats, R.id.invitePersonCount));
        assertEquals("357.00", text(stats, R.id.currentIncomeCount));
        assertEquals("0.00", text(stats, R.id.preMouthIncome));
        // a reward for each paid order, by its state, with the fan's phone masked
        assertTrue(shows(stats, "138****0011") && shows(stats, "¥89.00"));
        // TopicTest.tap climbs from the tab's label to the view with a click listener, and each
        // state tab then lists that state's awards.
        TopicTest.tap(stats, "已结算");
        assertTrue(shows(stats, "¥268.00") && shows(stats, "¥2680.00"));
        TopicTest.tap(stats, "已失效");
        assertTrue(shows(stats, "¥189.00"));
        stats.findViewById(R.id.button_right).performClick();
        // The rules link starts a web view. Opening that intent and reading the page checks the
        // rules title.
        String rule = App.page(App.open(WebviewActivity.class, shadowOf(stats).getNextStartedActivity()));
        assertTrue(rule, rule.contains("博主联盟规则"));
        stats.findViewById(R.id.btn_share).performClick();
        assertTrue("the invite share sheet", App.waitFor(() -> TopicTest.popup() != null && TopicTest.popup().isShowing()));
        TopicTest.popup().getContentView().findViewById(R.id.share_h5).performClick();
        ClipboardManager clip = (ClipboardManager) stats.getSystemService(Context.CLIPBOARD_SERVICE);
        // The share copies a link to the clipboard. App.page fetches it, and the page must carry
        // the invitation.
        assertTrue(App.page(String.valueOf(clip.getText())).contains("邀请你加入"));
    }

    @Test
    public void aMemberWithoutRewardsIsToldHowToEarnThem() throws Exception {
        MainActivity main = App.start();
        App.signIn("13866660003", "secret1");
        AllianceStatisticsActivity stats = App.openFromPage(main, AllianceStatisticsActivity.class);
        // A member with no invited fans and no orders gets the empty hint instead of award rows.
        assertTrue(shows(stats, "暂无奖励，邀请粉丝获得奖励"));
    }

    @Test
    public void withdrawFromTheBalance() throws Exception {
        AllianceStatisticsActivity stats = statistics("13866660002", "13866660012");
        assertTrue(App.waitFor(() -> text(stats, R.id.balance).equals("268.00")));
        stats.findViewById(R.id.btn_withdraw).performClick();
        Activity withdraw = App.next(stats);
        assertEquals("268.00", text(withdraw, R.id.withdraw_balance));
        ((EditText) withdraw.findViewById(R.id.withdraw_amount)).setText("300");
        // 300 is more than the 268.00 balance, so it is refused with a toast and the screen stays
        // open.
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        assertTrue(App.waitFor(() -> "可提现余额不足".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        ((EditText) withdraw.findViewById(R.id.withdraw_amount)).setText("100");
        // 100 is within the balance, so the screen finishes, and 268.00 − 100 leaves the 168.00
        // awaited below.
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        assertTrue(App.waitFor(withdraw::isFinishing));
        assertEquals(withdraw.getString(R.string.taken_success_tips), String.valueOf(ShadowToast.getTextOfLatestToast()));
        // the statistics reload: the balance less the withdrawal, and its record
        assertTrue(App.waitFor(() -> text(stats, R.id.balance).equals("168.00")));
        stats.findViewById(R.id.lookWithdraw).performClick();
        Activity record = App.next(stats);
        // The record shows the withdrawn total, still in the 审核中 state.
        assertEquals("¥100.00", text(record, R.id.draw_total));
        assertTrue(shows(record, "审核中"));
    }
}

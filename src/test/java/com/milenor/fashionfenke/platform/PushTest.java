/*
 * Feeds JPush-style broadcasts to the app and checks what PushReceiver does with them. A received
 * order message raises an OrderNotifier event, sets the wait-receive flag and counts a pending
 * message. An opened message starts the screen its msg_type names. push builds the broadcast, and
 * inForeground sets through the shadow ActivityManager whether the app counts as foreground.
 * deliver empties the started-activity queue, broadcasts and returns the activity started next. In
 * the foreground the receiver starts MainActivity, which then starts the target screen.
 */
package com.milenor.fashionfenke.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.manager.OrderNotifier;
import com.milenor.fashionfenke.receiver.PushReceiver;
import com.milenor.fashionfenke.ui.activitys.CouponListActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.consult.ConsultDetailActivity;
import com.milenor.fashionfenke.ui.activitys.it.ITColumnDetailActivity;
import com.milenor.fashionfenke.ui.activitys.orders.OrderDetailActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.util.PreferenceHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Push messages: JPush's broadcasts reach PushReceiver, which sets the order flags and opens each message's screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    /** A notification as JPush broadcasts it to the app: its action, the app's category, the JSON extras. */
    private Intent push(String action, String extras) {
        // The category is the package name and the package is set, so only this app's receivers
        // get the broadcast.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        // The message JSON travels as a string in the EXTRA_EXTRA extra.
        return intent.putExtra(JPushInterface.EXTRA_EXTRA, extras).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
    }

    private Intent deliver(Intent push) {
        // No started intent names java.lang.Object, so this call only empties the queue of earlier
        // starts.
        DeepLinkTest.started(Object.class);
        app.sendBroadcast(push);
        // The receiver may start its screen asynchronously, so the start is awaited; if none
        // comes, null is returned.
        App.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private void inForeground(boolean foreground) {
        // A single running process for the app's package, at foreground or cached importance.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void orderPushFlagsTheOrderAndOpensIt() throws Exception {
        List<String> events = new ArrayList<>();
        // Records only each event's action.
        OrderNotifier.getInstance().addListener((action, reference) -> events.add(action));
        // Read first because the static count carries over from earlier broadcasts, so the check
        // is relative.
        int pending = PushReceiver.pendingCount;
        // A received notification rather than an opened one: msg_type 1000 with order_type 2.
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"msg_type\":1000,\"order_type\":2}"));
        assertTrue(App.waitFor(() -> events.contains("action_wait_receive_order")));
        assertTrue(PreferenceHelper.isWaitReceive(app, false));
        // The received notification adds exactly one pending message.
        assertEquals(pending + 1, PushReceiver.pendingCount);

        inForeground(false);
        Intent opened = deliver(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"msg_type\":1000,\"order_no\":\"X100\"}"));
        assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("X100", opened.getStringExtra(OrderDetailActivity.EXTRA_ORDER_NO));
        // Opening the screen from the intent shows that the intent alone is enough to display it.
        OrderDetailActivity screen = App.open(OrderDetailActivity.class, opened);
        assertTrue(screen.getWindow().getDecorView().isShown());
    }

    @Test
    public void eachMessageTypeOpensItsScreen() throws Exception {
        inForeground(false);
        // Each row holds the message JSON, the screen class expected, an extra to check or null,
        // and that extra's value.
        Object[][] routes = {
                {"{\"msg_type\":2000,\"news_type\":7,\"news_id\":\"5\"}", ITColumnDetailActivity.class, "key_news_id", "5"},
                {"{\"msg_type\":2000,\"news_type\":1,\"news_id\":\"6\",\"url\":\"u\"}", WebviewActivity.class, "key_id", "6"},
                {"{\"msg_type\":3000}", CouponListActivity.class, null, null},
                {"{\"msg_type\":4000,\"product_id\":\"3\"}", ProductDetailActivity.class, "product_id", "3"},
                {"{\"msg_type\":6000,\"url\":\"http://x/y\"}", WebviewActivity.class, "key_url", "http://x/y"},
                {"{\"msg_type\":7000}", MainActivity.class, MainActivity.KEY_WHICH_PAGE, "4"},
                {"{\"msg_type\":8000,\"consult_id\":\"9\"}", ConsultDetailActivity.class, "key_consultid", "9"},
                {"{\"msg_type\":5000}", MainActivity.class, null, null},
        };
        for (Object[] route : routes) {
            Intent opened = deliver(push(JPushInterface.ACTION_NOTIFICATION_OPENED, (String) route[0]));
            // The JSON is the failure message, so a failure names its route.
            assertEquals((String) route[0], ((Class<?>) route[1]).getName(), opened.getComponent().getClassName());
            if (route[2] != null) {
                // String.valueOf lets extras that are not strings be compared with the expected
                // text.
                assertEquals((String) route[0], route[3], String.valueOf(opened.getExtras().get((String) route[2])));
            }
        }
    }

    @Test
    public void aPushForAMissingItColumnSaysSo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        inForeground(false);
        // An IT column id the backend does not have; the screen must show its not-found text.
        Intent opened = deliver(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"msg_type\":2000,\"news_type\":7,\"news_id\":\"99999\"}"));
        View screen = App.open(ITColumnDetailActivity.class, opened).getWindow().getDecorView();
        assertTrue(App.waitFor(() -> App.texts(screen).contains("客官，很抱歉，数据不存在!")));
    }

    @Test
    public void inTheForegroundThePushGoesThroughMain() throws Exception {
        inForeground(true);
        // In the foreground the receiver starts MainActivity rather than the product screen.
        Intent main = deliver(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"msg_type\":4000,\"product_id\":\"3\"}"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        App.open(MainActivity.class, main);
        // MainActivity, once created from that intent, starts the product screen with product_id
        // 3.
        Intent product = DeepLinkTest.started(ProductDetailActivity.class);
        assertEquals("3", product.getStringExtra("product_id"));
    }

    @Test
    public void meTabPushOpensMainOnThatTab() throws Exception {
        inForeground(false);
        Intent main = deliver(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"msg_type\":7000}"));
        PreferenceHelper.setFirstGuide(app, false); // a returning user has passed the home screen's guide
        MainActivity screen = App.open(MainActivity.class, main);
        // msg_type 7000 opens MainActivity with the Me tab checked.
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_personal)).isChecked());
    }
}

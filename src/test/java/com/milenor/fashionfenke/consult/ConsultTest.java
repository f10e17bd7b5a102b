/*
 * Exercises consults end to end under Robolectric with native graphics. Covered are creating one
 * from the home icon with photos from a faked album, finding and accepting a quoted one in my
 * consults, the checks on photo count and missing address, and the customer-service chat through
 * JMessageClient. The backend field is set once before the class and lets tests seed addresses;
 * saved state is read back through ShopState. Two private helpers feed the create screen. addPhoto
 * answers the album pick with a PNG written to the cache dir and waits for the grid to grow.
 * consult makes a one-item consult and consumes the chat intent it starts.
 */
package com.milenor.fashionfenke.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.model.Conversation;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.jmessage.chatting.ChatActivity;
import com.milenor.fashionfenke.jmessage.chatting.constants.ChatConstants;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.WelcomeActivity;
import com.milenor.fashionfenke.ui.activitys.orders.OrderDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.Backend;
import standin.ShopState;

/** Consults (create, list, detail, accept and pay) and the customer-service chat, from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsultTest {
    /**
     * Shared by all tests. It is assigned once in backend() and later used to seed a user's
     * address.
     */
    private static Backend backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = App.backend();
    }

    @Test
    public void createAConsultFromTheHomeIcon() throws Exception {
        MainActivity main = App.start();
        main.findViewById(R.id.img_consult).performClick();
        // Each click that starts a screen is followed by App.next on the current activity, and the
        // activity it returns is the one driven next.
        Activity create = App.next(main);
        addPhoto(create);
        addPhoto(create);
        create.findViewById(R.id.brand_arrow_right).performClick();
        Activity brands = App.next(create);
        // The brand list fills in asynchronously, so the entry is awaited before the click.
        // Clicking it must finish the brand screen.
        assertTrue(App.waitFor(() -> App.find(brands.getWindow().getDecorView(), "Bellamy") != null));
        App.find(brands.getWindow().getDecorView(), "Bellamy").performClick();
        assertTrue(brands.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself, so the brand
        // screen's result code and intent are handed back to the create screen by hand.
        shadowOf(create).receiveResult(brands.getIntent(), shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        ((EditText) create.findViewById(R.id.et_size)).setText("M");
        ((EditText) create.findViewById(R.id.et_remark)).setText("蓝白条纹");
        // The first button_add stores an item with the picked brand, size and remark. The second
        // item gets a fresh photo and a typed brand, giving two rows in the list.
        create.findViewById(R.id.button_add).performClick();
        addPhoto(create);
        ((EditText) create.findViewById(R.id.et_brandName)).setText("Harlow");
        create.findViewById(R.id.button_add).performClick();
        // swipe the second item left and tap its "删除"
        ListView items = create.findViewById(R.id.consult_goods_list);
        // Two rows must be laid out before the second one can be swiped.
        assertTrue(App.waitFor(() -> items.getChildCount() == 2));
        swipeLeft(items, items.getChildAt(1));
        assertTrue(App.waitFor(() -> App.find(items.getChildAt(1), "删除") != null));
        App.find(items.getChildAt(1), "删除").performClick();
        View screen = create.getWindow().getDecorView();
        // The wait covers both the row removal and the photo counter "0/6" on the create screen.
        assertTrue(App.waitFor(() -> items.getChildCount() == 1 && App.texts(screen).contains("0/6")));
        assertTrue(App.texts(items).containsAll(List.of("Bellamy", "尺码：M", "蓝白条纹")));
        create.findViewById(R.id.button_commit).performClick();
        assertTrue(App.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null));
        ChatActivity chat = (ChatActivity) App.next(create);
        View chatScreen = chat.getWindow().getDecorView();
        assertTrue(App.waitFor(() -> App.texts(chatScreen).contains("询价消息  询价中")));
        assertTrue(App.texts(chatScreen).containsAll(List.of("Bellamy", "尺码：M", "蓝白条纹")));
        // The chat card carries only the remaining item, so the brand typed for the deleted item
        // must not appear there.
        assertFalse(App.texts(chatScreen).contains("Harlow"));
    }

    @Test
    public void acceptAQuotedConsultFromMyConsults() throws Exception {
        MainActivity main = App.start();
        App.signIn("13800001801", "secret18");
        backend.addAddress("13800001801", "李雷", "上海市 静安区 南京西路1号");
        // The country code is written into the backend's saved address directly. The later check
        // then shows that saving an edit from the popup keeps it.
        new ShopState(backend, "13800001801").addresses().get(0).put("country_code", "+852");
        consult(main, "bellamy", "m");
        // The sleep allows 100 ms over that second. A shorter wait could list the consult before
        // it is quoted.
        Thread.sleep(1100); // the buyers quote a consult a second after it is made
        main.findViewById(R.id.rb_personal).performClick();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.llyt_consult) != null));
        main.findViewById(R.id.llyt_consult).performClick();
        Activity list = App.next(main);
        View listScreen = list.getWindow().getDecorView();
        assertTrue(App.waitFor(() -> App.texts(listScreen).containsAll(List.of("待确认", "确认接受"))));
        View row = App.find(listScreen, "待确认");
        // The matched text sits inside the row. Climbing parents until the direct child of the
        // ListView gives the row itself, whose click opens the detail.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity detail = App.next(list);
        View screen = detail.getWindow().getDecorView();
        assertTrue(App.waitFor(() -> App.texts(screen).containsAll(List.of("条纹棉质衬衫 蓝白", "¥890", "确认接受"))));
        detail.findViewById(R.id.button_black).performClick();
        assertTrue(App.waitFor(() -> App.texts(screen).contains("¥890.0(含运费¥0.0)")));
        assertTrue(App.texts(screen).contains("上海市 静安区 南京西路1号"));
        // the address, edited in the popup, is saved with its country, its region and the detail typed
        detail.findViewById(R.id.layout_address).performClick();
        View addresses = detail.findViewById(R.id.layout_address_view);
        assertTrue(App.waitFor(() -> addresses.findViewById(R.id.edit) != null && addresses.findViewById(R.id.edit).isShown()));
        addresses.findViewById(R.id.edit).performClick();
        ((TextView) addresses.findViewById(R.id.etAddressDetail)).setText("2楼");
        addresses.findViewById(R.id.btn_save).performClick();
        ShopState state = new ShopState(backend, "13800001801");
        // The latest toast text is the failure message, so a failed save reports what the app
        // said. The saved value is the old address with the typed "2楼" appended after a space.
        assertTrue(ShadowToast.getTextOfLatestToast() + "", App.waitFor(() ->
                "上海市 静安区 南京西路1号 2楼".equals(state.addresses().get(0).get("address"))));
        assertEquals("+852", state.addresses().get(0).get("country_code"));
        // the price detail shows the freight with tax and the tariff on their own rows
        detail.findViewById(R.id.layout_infact_pay).performClick();
        View prices = detail.findViewById(R.id.layout_price_view);
        assertEquals("¥0.0", ((TextView) prices.findViewById(R.id.freightMoney)).getText().toString());
        assertEquals("¥0", ((TextView) prices.findViewById(R.id.tariff_money)).getText().toString());
        prices.findViewById(R.id.layout_head).performClick();
        detail.findViewById(R.id.btn_commit).performClick();
        assertTrue(App.waitFor(() -> App.texts(screen).containsAll(List.of("待支付", "去支付"))));
        // the pay methods open on the new order; Alipay answers unpaid, and the result page says so
        Dialog[] methods = {null};
        // The one-element array lets the lambda hand out the dialog it found. Of all dialogs still
        // showing "支付宝支付", reduce keeps the last one.
        assertTrue(App.waitFor(() -> (methods[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && App.texts(d.getWindow().getDecorView()).contains("支付宝支付")).reduce((first, last) -> last).orElse(null)) != null));
        methods[0].findViewById(R.id.btn_pay).performClick();
        assertTrue(App.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        assertTrue(App.texts(App.next(detail).getWindow().getDecorView()).contains("支付失败"));
        // back in my consults: the order to view, and the chat about it with the consult's card
        assertTrue(App.waitFor(() -> App.texts(listScreen).containsAll(List.of("待支付", "去支付", "查看订单"))));
        App.find(listScreen, "查看订单").performClick();
        // getNextStartedActivity consumes this intent, so the chat start that follows is the next
        // one seen.
        Intent order = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // Only the order number's presence is checked, not its value.
        assertTrue(order.getStringExtra(OrderDetailActivity.EXTRA_ORDER_NO).length() > 0);
        App.find(listScreen, "咨询客服").performClick();
        assertTrue(App.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null));
        View chat = App.next(list).getWindow().getDecorView();
        assertTrue(App.waitFor(() -> App.texts(chat).containsAll(List.of("询价消息  待支付  ¥890", "条纹棉质衬衫", "¥890"))));
    }

    @Test
    public void theChecksOnPhotosQuotesAndAddresses() throws Exception {
        MainActivity main = App.start();
        App.signIn("13800001802", "secret18");
        main.findViewById(R.id.img_consult).performClick();
        Activity create = App.next(main);
        create.findViewById(R.id.button_add).performClick();
        assertEquals(create.getString(R.string.please_select_img), ShadowToast.getTextOfLatestToast());
        // Six photos fill the grid. The add cell then sits at adapter position 6 (seven items) and
        // the counter reads "6/6", so tapping that cell must toast the limit.
        for (int i = 0; i < 6; i++) {
            addPhoto(create);
        }
        RecyclerView grid = create.findViewById(R.id.layout_image);
        assertTrue(App.waitFor(() -> grid.findViewHolderForAdapterPosition(6) != null && App.texts(grid).contains("6/6")));
        grid.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.layout_add_img).performClick();
        assertEquals(create.getString(R.string.up_to_max), ShadowToast.getTextOfLatestToast());
        // Two one-item consults are made; after the wait, the list is expected to show both "询价中"
        // and "待确认".
        consult(main, "Nobody Knows", "M");
        consult(main, "Corvin", "40");
        Thread.sleep(1100);
        main.findViewById(R.id.rb_personal).performClick();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.llyt_consult) != null));
        main.findViewById(R.id.llyt_consult).performClick();
        Activity list = App.next(main);
        View screen = list.getWindow().getDecorView();
        assertTrue(App.waitFor(() -> App.texts(screen).containsAll(List.of("询价中", "待确认"))));
        App.find(screen, "确认接受").performClick();
        assertTrue(App.waitFor(() -> App.texts(screen).contains("新增地址")));
        // With no address chosen, confirming must toast the missing-address message.
        list.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择收货地址!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatWithTheServiceFromTheMessageCentre() throws Exception {
        MainActivity main = App.start();
        main.findViewById(R.id.rb_personal).performClick();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.llyt_msg) != null));
        TextView badge = main.findViewById(R.id.tv_unread);
        // The wait's result is ignored, because the badge may stay hidden when nothing is unread.
        App.waitFor(badge::isShown);
        // Non-digits are stripped and "0" is prefixed, so "3条未读" becomes "03" (3) and an empty
        // text becomes "0" (0). Parsing therefore never fails on an empty badge.
        int before = Integer.parseInt("0" + badge.getText().toString().replaceAll("\\D", ""));
        main.findViewById(R.id.llyt_msg).performClick();
        Activity centre = App.next(main);
        assertTrue(App.waitFor(() -> centre.findViewById(R.id.rlyt_msg_service).isShown()));
        centre.findViewById(R.id.rlyt_msg_service).performClick();
        assertTrue(App.waitFor(() -> shadowOf(centre).peekNextStartedActivity() != null));
        // The chat is built from the centre's started intent with a controller so it can be
        // paused, stopped and destroyed below. The answer then arrives with no chat open.
        ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup();
        ChatActivity chat = opened.get();
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("请问大衣有M码吗");
        chat.findViewById(R.id.btn_chat_send).performClick();
        assertTrue(App.waitFor(() -> App.texts(chat.getWindow().getDecorView()).contains("请问大衣有M码吗")));
        chat.findViewById(R.id.button_left).performClick();
        opened.pause().stop().destroy();
        // the service answers while the chat is closed
        String me = JMessageClient.getMyInfo().getUserName();
        // Logs out and back in as the service account, then sends the user a custom message of
        // type MSG_TYPE_ONE carrying the answer text. It then returns to the user's own login,
        // with the user name passed as both arguments.
        JMessageClient.logout();
        JMessageClient.login(ChatConstants.currentUser, "service", null);
        CustomContent answer = new CustomContent();
        answer.setNumberValue(ChatConstants.TYPE, ChatConstants.MSG_TYPE_ONE);
        answer.setStringValue(ChatConstants.CONTENT, "有的，M码有货");
        JMessageClient.sendMessage(Conversation.createSingleConversation(me, null).createSendMessage(answer));
        JMessageClient.logout();
        JMessageClient.login(me, me, null);
        TextView unread = centre.findViewById(R.id.msgNum_service);
        assertTrue(App.waitFor(() -> unread.isShown() && unread.getText().toString().equals("1")));
        assertTrue(App.texts(centre.getWindow().getDecorView()).contains("有的，M码有货"));
        // The profile badge must grow by exactly one from the value read before the chat.
        assertEquals((before + 1) + "条未读", badge.getText().toString());
        // its notification opens the app at the chat, which reads the answer
        NotificationManager notifications = centre.getSystemService(NotificationManager.class);
        // The first notification's content PendingIntent is unwrapped to its saved intent and
        // opened on WelcomeActivity, as a notification tap would do.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Activity welcome = App.open(WelcomeActivity.class, tap);
        assertTrue(App.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        App.next(welcome);
        Intent started; // the home screen opens the chat (the splash may open home twice)
        do {
            // Started intents are consumed until a ChatActivity one appears. If the queue runs
            // dry, getNextStartedActivity gives null and the loop fails the test with an
            // exception.
            started = shadowOf(welcome).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(ChatActivity.class.getName()));
        View again = App.open(ChatActivity.class, started).getWindow().getDecorView();
        assertTrue(App.waitFor(() -> App.texts(again).containsAll(List.of("请问大衣有M码吗", "有的，M码有货"))));
        // Once the chat has shown the answer, the centre's service unread count must hide again.
        assertTrue(App.waitFor(() -> !unread.isShown()));
    }

    /**
     * Fakes a left swipe at the row's vertical centre with five events 20 ms apart: DOWN, three
     * MOVEs and UP. Each step is 15% of the list width further left, starting at 80%. For a 1000
     * px list, x goes 800, 650, 500, 350, 200. Each event is recycled after dispatch.
     */
    private static void swipeLeft(View list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        float from = list.getWidth() * 0.8f;
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(0, i * 20, action, from - i * list.getWidth() * 0.15f, y, 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** A consult of one item with a typed brand and size, made through the create screen from the home icon. */
    private static void consult(MainActivity main, String brand, String size) throws Exception {
        // Switches to the home tab first, because the consult icon is on the home feed and the
        // caller may be on the personal tab.
        main.findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.img_consult).performClick();
        Activity create = App.next(main);
        addPhoto(create);
        ((EditText) create.findViewById(R.id.et_brandName)).setText(brand);
        ((EditText) create.findViewById(R.id.et_size)).setText(size);
        create.findViewById(R.id.button_add).performClick();
        create.findViewById(R.id.button_commit).performClick();
        assertTrue(App.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null));
        // Consumes the chat intent; the chat screen itself is never built here.
        shadowOf(create).getNextStartedActivity();
    }

    /** Adds a photo through the grid's add cell, "从相册选择" and the album's answer, and waits for its upload. */
    private static void addPhoto(Activity create) throws Exception {
        // Read-storage permission is granted before the add cell is tapped, on every call.
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView grid = create.findViewById(R.id.layout_image);
        // The add cell is the grid's last item, at position count - 1. An empty grid has count 1,
        // with the add cell at 0.
        int count = grid.getAdapter().getItemCount();
        assertTrue(App.waitFor(() -> grid.findViewHolderForAdapterPosition(count - 1) != null));
        grid.findViewHolderForAdapterPosition(count - 1).itemView.findViewById(R.id.layout_add_img).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item id 2 is used as the album choice, "从相册选择".
        menu.getMenu().performIdentifierAction(2, 0);
        Intent pick = shadowOf(create).getNextStartedActivity();
        // The file name and red channel come from count, so each photo differs. Count 2 gives
        // "album2.png" with red 80; at count 7, 280 wraps to 24.
        File file = new File(create.getCacheDir(), "album" + count + ".png");
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40 * count % 256, 90, 160));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The upload is taken as done once the grid holds exactly one more item than before the
        // pick.
        assertTrue("uploaded", App.waitFor(() -> grid.getAdapter().getItemCount() == count + 1));
    }
}

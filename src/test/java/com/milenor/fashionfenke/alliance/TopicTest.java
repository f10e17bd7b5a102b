/*
 * Drives the blogger's promotion topic screens against the shared Backend. It covers creating a
 * topic with a cover, adding products from a sortable picker, editing, deleting, sharing, and
 * copying products between topics. Topics are either made through the screens or seeded through
 * AllianceApi with product ids. The static helpers walk the view tree depth-first to find a text,
 * a ListView or a GridView, tap the clickable ancestor of a label, and pick rows in the latest
 * popup; AllianceTest reuses tap and popup.
 */
package com.milenor.fashionfenke.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.spreads.TopicListActivity;
import com.milenor.fashionfenke.ui.activitys.spreads.TopicProductListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import standin.AllianceApi;
import standin.Backend;

/** The blogger's promotion topics: create one, fill it with products, list, edit, delete, copy and share. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    private static Backend backend;

    @BeforeClass
    public static void backend() throws Exception {
        backend = App.backend();
    }

    /**
     * Starts the app and signs in the phone with the fixed password. Unlike Steps.start, it does
     * not wait for the JMessage account.
     */
    static MainActivity signIn(String phone) throws Exception {
        MainActivity main = App.start();
        App.signIn(phone, "secret1");
        return main;
    }

    static boolean shows(Activity a, String text) {
        return App.waitFor(() -> App.texts(a.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void createATopicWithProducts() throws Exception {
        // A new blogger's list is empty, and button_right opens the create screen.
        TopicListActivity list = App.openFromPage(signIn("13855550001"), TopicListActivity.class);
        assertTrue(shows(list, "暂无专题"));
        list.findViewById(R.id.button_right).performClick();
        Activity create = App.next(list);
        create.findViewById(R.id.btn_create).performClick();
        // Creating without a cover is refused with a toast, with nothing filled in yet.
        assertEquals("请上传封面图", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // Grants the camera permission, invokes the menu item with id 1 and answers its started
        // intent with a bitmap, the same way Steps.takePhoto does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        create.findViewById(R.id.layoutCamera).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The camera area hides once the cover is in place, which the test takes as the upload
        // having finished.
        assertTrue("the cover is uploaded", App.waitFor(() -> !create.findViewById(R.id.layoutCamera).isShown()));
        ((EditText) create.findViewById(R.id.name)).setText("夏日衬衫");
        ((EditText) create.findViewById(R.id.discrib)).setText("清爽通勤");
        create.findViewById(R.id.btn_create).performClick();
        assertTrue(App.waitFor(create::isFinishing));
        // Only the result code is passed back. The list reloads on it and shows the new title.
        shadowOf(list).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), null);
        assertTrue(shows(list, "夏日衬衫"));
        tap(list, "夏日衬衫");
        TopicProductListActivity products = (TopicProductListActivity) App.next(list);
        assertTrue(shows(products, "暂无商品"));
        products.findViewById(R.id.btn_right).performClick();
        Activity picker = App.next(products);
        GridView found = grid(picker);
        // The picker fills asynchronously, and at least two cells are needed for the two ticks
        // below.
        assertTrue(App.waitFor(() -> found.getChildCount() >= 2));
        tap(picker, "综合排序");
        // The sort control opens a popup, and its list must hold the ascending price entry before
        // pick() can choose it.
        assertTrue("the sorts", App.waitFor(() -> popup() != null && find(popup().getContentView(), "价格(从低到高)") != null));
        pick("价格(从低到高)");
        // After sorting, the cheapest product, at ¥560, must be the first cell.
        assertTrue("the cheapest first", App.waitFor(() -> find(found.getChildAt(0), "¥560") != null));
        found.getChildAt(0).findViewById(R.id.layoutCheck).performClick();
        found.getChildAt(1).findViewById(R.id.layoutCheck).performClick();
        picker.findViewById(R.id.btn_inTopic).performClick();
        // the topic's screen reloads when the products are in
        GridView added = grid(products);
        // The grid is looked up again on the topic's screen, which must now hold both added
        // products.
        assertTrue(App.waitFor(() -> added.getChildCount() == 2));
        assertTrue(shows(products, "¥560") && shows(products, "¥680"));
    }

    @Test
    public void editAndDeleteTopics() throws Exception {
        MainActivity main = signIn("13855550002");
        // Seeds 通勤 with product 1001 and then 度假 with none.
        AllianceApi.topic(backend, "13855550002", "通勤", 1001);
        AllianceApi.topic(backend, "13855550002", "度假");
        TopicListActivity list = App.openFromPage(main, TopicListActivity.class);
        // The list shows the newest topic first, and find is depth-first in view order. So the
        // first 编辑 reached below belongs to the top row, 度假.
        assertTrue(shows(list, "通勤") && shows(list, "度假"));
        // the newest first: its swipe menu's edit
        tap(list, "编辑");
        Activity edit = App.next(list);
        assertTrue(shows(edit, "修改专题"));
        ((EditText) edit.findViewById(R.id.discrib)).setText(" ");
        edit.findViewById(R.id.btn_create).performClick();
        // A description made only of a space is refused, just like an empty one.
        assertEquals("请填写专题简介", String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((EditText) edit.findViewById(R.id.name)).setText("海边度假");
        ((EditText) edit.findViewById(R.id.discrib)).setText("防晒");
        edit.findViewById(R.id.btn_create).performClick();
        assertTrue(App.waitFor(edit::isFinishing));
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        assertTrue(shows(list, "海边度假") && shows(list, "防晒"));
        // The tap again reaches the top row's action: the edited topic is deleted and 通勤 stays.
        tap(list, "删除");
        assertTrue(App.waitFor(() -> find(list.getWindow().getDecorView(), "海边度假") == null));
        assertTrue(shows(list, "通勤"));
    }

    @Test
    public void shareCopyAndDeleteATopicsProducts() throws Exception {
        MainActivity main = signIn("13855550003");
        AllianceApi.topic(backend, "13855550003", "度假");
        // 度假 is seeded with no products and 通勤 with two.
        AllianceApi.topic(backend, "13855550003", "通勤", 1001, 1002);
        TopicListActivity list = App.openFromPage(main, TopicListActivity.class);
        assertTrue(shows(list, "度假"));
        tap(list, "度假");
        Activity empty = App.next(list);
        assertTrue(shows(empty, "暂无商品"));
        // On an empty topic, both sharing (LayoutLeft) and editing (button_right) are refused with
        // toasts.
        empty.findViewById(R.id.LayoutLeft).performClick();
        assertEquals("专题必须要有商品才能分享！", String.valueOf(ShadowToast.getTextOfLatestToast()));
        empty.findViewById(R.id.button_right).performClick();
        assertEquals("没有可操作的商品", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The list activity still exists under the empty product screen, so its row can be tapped
        // again.
        tap(list, "通勤");
        Activity products = App.next(list);
        GridView grid = grid(products);
        assertTrue(App.waitFor(() -> grid.getChildCount() == 2));
        products.findViewById(R.id.LayoutLeft).performClick();
        assertTrue("the share sheet", App.waitFor(() -> popup() != null && popup().isShowing()));
        popup().getContentView().findViewById(R.id.share_h5).performClick();
        ClipboardManager clip = (ClipboardManager) products.getSystemService(Context.CLIPBOARD_SERVICE);
        String shared = App.page(String.valueOf(clip.getText()));
        // The shared page must hold the topic's intro and a linked product name.
        assertTrue(shared, shared.contains("通勤简介") && shared.contains("真丝印花连衣裙</a>"));
        popup().dismiss();
        // edit: copy the first product into the other topic, not into this one
        products.findViewById(R.id.button_right).performClick();
        grid.getChildAt(0).findViewById(R.id.layoutCheck).performClick();
        // btn_mid opens a popup listing the blogger's topics, into which the ticked product is
        // copied.
        products.findViewById(R.id.btn_mid).performClick();
        assertTrue(App.waitFor(() -> find(popup().getContentView(), "度假") != null));
        pick("通勤");
        // Picking the topic that already holds the product is refused with a toast naming that
        // topic.
        assertEquals("\"通勤\"已经包含选中商品", String.valueOf(ShadowToast.getTextOfLatestToast()));
        pick("度假");
        // The copy into 度假 succeeds; the last lines check it through 度假's own product screen.
        assertTrue(App.waitFor(() -> "添加成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // select all and delete
        products.findViewById(R.id.LayoutLeft).performClick();
        // a tap on a ButterKnife button waits for the one before it to be dispatched
        shadowOf(Looper.getMainLooper()).idle();
        products.findViewById(R.id.btn_right).performClick();
        assertTrue(shows(products, "暂无商品"));
        tap(list, "度假");
        // 度假 now holds the copied first product, shown at ¥2680.
        assertTrue(shows(App.next(list), "¥2680"));
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks the topic in the topic popup's list. */
    static void pick(String title) {
        // Scans only the rows currently laid out and passes their adapter positions. Every
        // matching row is clicked, not just the first.
        ListView topics = (ListView) list(popup().getContentView());
        for (int i = 0; i < topics.getChildCount(); i++) {
            if (find(topics.getChildAt(i), title) != null) {
                topics.performItemClick(topics.getChildAt(i), topics.getFirstVisiblePosition() + i, 0);
            }
        }
    }

    static View list(View view) {
        // Returns the first ListView met depth-first, or null when the tree has none.
        if (view instanceof ListView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the clickable row that shows the text. */
    static void tap(Activity a, String text) {
        View view = find(a.getWindow().getDecorView(), text);
        // Climbs from the label to the nearest ancestor with a click listener, so the tap reaches
        // the row's handler; it expects such an ancestor to exist.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View view, String text) {
        // contentEquals compares the whole character sequence, so a view whose text merely
        // contains the wanted text is not matched, and styling spans are ignored.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The same depth-first search as list(), but for the first GridView.
     */
    static GridView grid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Searches the activity's whole window, so the first grid in view order is the one returned.
     */
    static GridView grid(Activity a) {
        return grid(a.getWindow().getDecorView());
    }
}

/*
 * Tests the bag reached from the home feed's bag button, at 360 by 1280 dp under native graphics.
 * Each test signs in its own phone number, so cart state is not shared between users, and
 * Shop.closeAll runs after each. bag() seeds cart rows through ShopState before opening the bag,
 * then waits until every seeded row shows its size line. tick and checkBox locate a row's
 * selection box from its product title, and confirm answers the latest dialog. Results are checked
 * both on screen and in the backend's cart, favourites and dialogs.
 */
package com.milenor.fashionfenke.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.CartActivity;
import com.milenor.fashionfenke.ui.activitys.CheckstandActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ShopState;

/** The bag from the home feed's bag icon: list, quantity, size, delete, move to favourites, settle and its rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1280dp")
public class CartTest {

    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    @After
    public void close() {
        Shop.closeAll();
    }

    /** The bag of a new user holding one of each of the given sizes (product id, sku id, ...), from the home feed. */
    static Activity bag(String phone, Object... rows) throws Exception {
        // rows must hold pairs: a product id (Integer) and then its sku id (String). For example,
        // 1001, "100101", 1009, "100901" seeds two rows of quantity 1. An odd length reads past
        // the end, and other types fail the casts.
        Activity main = Shop.signedIn(phone);
        ShopState state = new ShopState(App.backend(), phone);
        for (int i = 0; i < rows.length; i += 2) {
            state.withCartRow((Integer) rows[i], (String) rows[i + 1], 1);
        }
        main.findViewById(R.id.button_cart).performClick();
        Activity bag = Shop.opened(CartActivity.class);
        // Counting "尺码：" texts makes the wait end only when every seeded row has loaded, for
        // example three lines for three pairs.
        assertTrue(App.waitFor(() -> App.texts(bag.getWindow().getDecorView()).stream().filter(t -> t.startsWith("尺码：")).count()
                == rows.length / 2));
        Shop.idle(); // the bag's count that signing in asked for reloads the bag
        return bag;
    }

    /**
     * Clicking the box toggles the row, so ticking twice deselects it.
     */
    static void tick(Activity bag, String product) {
        checkBox(bag, product).performClick();
    }

    /**
     * Climbs from the title's view to the first ancestor holding a cb_selected, which is that
     * product's row.
     */
    static CheckBox checkBox(Activity bag, String product) {
        View row = App.find(bag.getWindow().getDecorView(), product);
        while (row.findViewById(R.id.cb_selected) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.cb_selected);
    }

    /**
     * The latest dialog is taken at call time, so the click that raises it must already have
     * happened. Only its showing state is awaited.
     */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(App.waitFor(dialog::isShowing));
        dialog.findViewById(R.id.app_yes).performClick();
    }

    @Test
    public void listAndChangeTheQuantity() throws Exception {
        Activity bag = bag("13900000201", 1001, "100101");
        View screen = bag.getWindow().getDecorView();
        assertTrue(App.texts(screen).containsAll(List.of("Aurelle", "羊毛混纺双排扣大衣", "尺码：S", "¥2680")));
        screen.findViewById(R.id.plus).performClick();
        ShopState state = new ShopState(App.backend(), "13900000201");
        // The plus tap must reach the backend as quantity 2 for the single row.
        assertTrue(App.waitFor(() -> state.cart().get(0).get("product_qty").equals(2)));
        tick(bag, "羊毛混纺双排扣大衣");
        // Once the row is ticked, the total is 2 × 2680 = 5360.
        assertTrue(App.waitFor(() -> App.texts(screen).contains("¥5360")));
        System.out.println("bag: " + App.texts(screen));
        System.out.println("screenshot: " + App.screenshot(bag, "bag").getAbsolutePath());
    }

    @Test
    public void changeTheSize() throws Exception {
        Activity bag = bag("13900000202", 1001, "100101");
        Shop.tap(bag.getWindow().getDecorView(), "尺码：S");
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(App.waitFor(popup::isShowing));
        ListView sizes = popup.getContentView().findViewById(R.id.sizeRecycler);
        App.waitFor(() -> sizes.getChildCount() == 2);
        // The second entry of the size list is picked. The backend row must then carry sku 100102,
        // and the bag must show size M.
        sizes.performItemClick(sizes.getChildAt(1), 1, 1);
        ShopState state = new ShopState(App.backend(), "13900000202");
        assertTrue(App.waitFor(() -> "100102".equals(state.cart().get(0).get("product_sku_id"))));
        assertTrue(App.waitFor(() -> App.texts(bag.getWindow().getDecorView()).contains("尺码：M")));
    }

    @Test
    public void deleteTheSelection() throws Exception {
        Activity bag = bag("13900000203", 1001, "100101", 1009, "100901");
        bag.findViewById(R.id.tv_editor).performClick();
        // In edit mode btn_settle deletes, and with nothing ticked it toasts instead.
        bag.findViewById(R.id.btn_settle).performClick();
        assertTrue(ShadowToast.showedToast("请选择要删除的商品"));
        tick(bag, "尼龙轻便双肩包");
        bag.findViewById(R.id.btn_settle).performClick();
        confirm();
        ShopState state = new ShopState(App.backend(), "13900000203");
        assertTrue(App.waitFor(() -> state.cart().size() == 1));
        // Only the unticked coat row, product 1001, remains in the backend cart.
        assertEquals(1001, state.cart().get(0).get("product_id"));
        assertTrue(App.waitFor(() -> !App.texts(bag.getWindow().getDecorView()).contains("尼龙轻便双肩包")));
    }

    @Test
    public void moveToFavourites() throws Exception {
        Activity bag = bag("13900000204", 1009, "100901");
        Shop.tap(bag.getWindow().getDecorView(), "移入收藏");
        ShopState state = new ShopState(App.backend(), "13900000204");
        assertTrue(App.waitFor(() -> state.cart().isEmpty() && state.favourite(1009)));
        assertTrue(App.waitFor(() -> App.texts(bag.getWindow().getDecorView()).contains("您的购物袋空空如也")));
    }

    @Test
    public void settleTheSelection() throws Exception {
        Activity bag = bag("13900000205", 1001, "100101", 1009, "100901");
        // Settling with nothing ticked must toast rather than open the checkstand.
        bag.findViewById(R.id.btn_settle).performClick();
        assertTrue(ShadowToast.showedToast("亲，请选择您要购买的商品"));
        tick(bag, "羊毛混纺双排扣大衣");
        tick(bag, "尼龙轻便双肩包");
        bag.findViewById(R.id.btn_settle).performClick();
        Activity checkstand = Shop.opened(CheckstandActivity.class);
        View screen = checkstand.getWindow().getDecorView();
        assertTrue(App.texts(screen).toString(), App.waitFor(() -> App.texts(screen).containsAll(
                List.of("羊毛混纺双排扣大衣", "尼龙轻便双肩包", "¥3440"))));
    }

    /** A 代购 item can't join own-stock goods; a presale that has ended stops the settling. */
    @Test
    public void mixedSourcesAndEndedPresale() throws Exception {
        Activity bag = bag("13900000206", 1001, "100101", 1005, "100501", 2007, "200701");
        tick(bag, "羊毛混纺双排扣大衣");
        tick(bag, "帆布拼皮手提包");
        // Ticking the 代购 item after an own-stock one raises a dialog at once, checked without
        // waiting; app_yes closes it.
        Dialog mixed = ShadowDialog.getLatestDialog();
        assertTrue(mixed.isShowing());
        mixed.findViewById(R.id.app_yes).performClick();
        tick(bag, "大容量旅行双肩包");
        bag.findViewById(R.id.btn_settle).performClick();
        // Settling with the ended presale must show a new dialog, and after idling no activity may
        // have started.
        assertTrue(ShadowDialog.getLatestDialog() != mixed && ShadowDialog.getLatestDialog().isShowing());
        Shop.idle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // select-all leaves the 代购 item out of the own-stock selection too
        ShadowDialog.getLatestDialog().dismiss();
        // The presale dialog is dismissed before the select-all box is tapped.
        bag.findViewById(R.id.cbSaveDefault_choice).performClick();
        Shop.idle();
        // After select-all, the 代购 item stays unticked while the other own-stock item is ticked.
        assertFalse(checkBox(bag, "帆布拼皮手提包").isChecked());
        assertTrue(checkBox(bag, "大容量旅行双肩包").isChecked());
    }
}

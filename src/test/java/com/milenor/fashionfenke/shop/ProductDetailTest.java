package com.milenor.fashionfenke.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.util.wheelview.widget.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.ShopState;

/** Product detail from the home feed: images, price, sizes, states; size, bag, buy now, favourite, share, chat, brand. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductDetailTest {

    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    /** The home feed's product, signed in as a new user; the detail shown. */
    static Activity detailFromHome(String phone, String product, String price) throws Exception {
        MainActivity main = Shop.home();
        if (phone != null) {
            App.signIn(phone, "secret1");
        }
        Shop.tap(main.getWindow().getDecorView(), product);
        Activity detail = App.next(main);
        assertTrue(product, App.waitFor(() -> App.texts(detail.getWindow().getDecorView()).contains(price)));
        return detail;
    }

    @Test
    public void productFromTheHomeFeed() throws Exception {
        Activity detail = detailFromHome(null, "羊毛混纺双排扣大衣", "¥2680");
        View screen = detail.getWindow().getDecorView();
        assertTrue(App.texts(screen).containsAll(java.util.List.of("Aurelle", "¥3580", "S", "加入购物袋", "立即购买")));
        System.out.println("detail: " + App.texts(screen));
        System.out.println("screenshot: " + App.screenshot(detail, "detail").getAbsolutePath());
    }

    @Test
    public void pickASizeAndAddToTheBag() throws Exception {
        Activity detail = detailFromHome("13900000101", "羊毛混纺双排扣大衣", "¥2680");
        View screen = detail.getWindow().getDecorView();
        screen.findViewById(R.id.btn_addCart).performClick();
        WheelView<?> sizes = screen.findViewById(R.id.wheel_size);
        assertTrue(App.waitFor(sizes::isShown));
        sizes.setSelection(1);
        App.waitFor(() -> App.texts(screen).contains("M"));
        screen.findViewById(R.id.btn_addcart_pop).performClick();
        ShopState state = new ShopState(App.backend(), "13900000101");
        assertTrue(App.waitFor(() -> state.cart().size() == 1));
        assertEquals("100102", state.cart().get(0).get("product_sku_id"));
        assertTrue(App.waitFor(() -> ShadowToast.showedToast("成功加入购物袋")));
        TextView badge = screen.findViewById(R.id.button_cart).findViewById(R.id.tv_number_car);
        assertTrue(App.waitFor(() -> badge.isShown() && "1".contentEquals(badge.getText())));
    }
}

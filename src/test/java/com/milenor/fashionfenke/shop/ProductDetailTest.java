/*
 * Opens product details, mostly by tapping a title on the home feed, and checks what the detail
 * shows and where its buttons lead. Tests that change backend state sign in with their own phone
 * number. Cart rows, favourites and coupons are then read back through ShopState, while opened
 * screens are checked through Shop.opened. The size wheel is moved with App.drag and settled with
 * Shop.idle before each button press. One test opens details directly by product id, and the last
 * fills a single section view from JSON.
 */
package com.milenor.fashionfenke.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.milenor.fashionfenke.jmessage.bean.SimpleMessageEntity;
import com.milenor.fashionfenke.jmessage.chatting.ChatActivity;
import com.milenor.fashionfenke.jmessage.chatting.constants.ChatConstants;
import com.milenor.fashionfenke.ui.activitys.CheckstandActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.activitys.search.ProductListByBrandActivity;
import com.milenor.fashionfenke.ui.view.layout.product.NewSecondGoodView;
import com.milenor.fashionfenke.util.wheelview.widget.WheelView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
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

    @After
    public void close() {
        Shop.closeAll();
    }

    /** The home feed's product, signed in as a new user; the detail shown. */
    static Activity detailFromHome(String phone, String product, String price) throws Exception {
        // A null phone opens the home feed without signing in. The wait on the price text confirms
        // the detail has loaded, and the product name labels a timeout failure.
        MainActivity main = phone == null ? Shop.home() : Shop.signedIn(phone);
        Shop.tap(main.getWindow().getDecorView(), product);
        Activity detail = Shop.opened(ProductDetailActivity.class);
        assertTrue(product, App.waitFor(() -> App.texts(detail.getWindow().getDecorView()).contains(price)));
        return detail;
    }

    @Test
    public void productFromTheHomeFeed() throws Exception {
        Activity detail = detailFromHome(null, "羊毛混纺双排扣大衣", "¥2680");
        View screen = detail.getWindow().getDecorView();
        // Besides the sale price, the detail must show the brand, a second price, size S and both
        // bottom buttons.
        assertTrue(App.texts(screen).containsAll(List.of("Aurelle", "¥3580", "S", "加入购物袋", "立即购买")));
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
        Shop.idle();
        // The wheel is taken as three rows tall. Dragging from 2.5 rows down to 0.5 rows moves up
        // two rows; at height 300 that drag goes from y 250 to 50. That lands on the last size,
        // which must toast as sold out.
        int row = sizes.getHeight() / 3;
        App.drag(sizes, row * 5 / 2, row / 2);
        Shop.idle();
        screen.findViewById(R.id.btn_addcart_pop).performClick();
        assertTrue("the last size, sold out", App.waitFor(() -> ShadowToast.showedToast("L码库存不足")));
        // Dragging from one row to two moves back by one row. The bag must then receive sku
        // 100102, and the bag badge must read 1.
        App.drag(sizes, row, row * 2);
        Shop.idle();
        screen.findViewById(R.id.btn_addcart_pop).performClick();
        ShopState state = new ShopState(App.backend(), "13900000101");
        assertTrue(App.waitFor(() -> state.cart().size() == 1));
        assertEquals("100102", state.cart().get(0).get("product_sku_id"));
        assertTrue(App.waitFor(() -> ShadowToast.showedToast("成功加入购物袋")));
        TextView badge = screen.findViewById(R.id.button_cart).findViewById(R.id.tv_number_car);
        assertTrue(App.waitFor(() -> badge.isShown() && "1".contentEquals(badge.getText())));
    }

    /** The heels come in two colours: a size of the second, picked on the wheel, goes to the bag. */
    @Test
    public void pickASizeOfTheSecondColour() throws Exception {
        Activity detail = detailFromHome("13900000106", "小羊皮尖头高跟鞋", "¥3200");
        View screen = detail.getWindow().getDecorView();
        screen.findViewById(R.id.btn_addCart).performClick();
        WheelView<?> sizes = screen.findViewById(R.id.wheel_size);
        assertTrue(App.waitFor(sizes::isShown));
        Shop.idle();
        for (int drag = 0; drag < 2; drag++) {
            // Each drag runs from 5/6 to 1/6 of the height, two thirds of the wheel, which on a
            // three-row wheel is two rows. After two such drags, the bag is expected to receive
            // sku 100404.
            App.drag(sizes, sizes.getHeight() * 5 / 6, sizes.getHeight() / 6);
            Shop.idle();
        }
        screen.findViewById(R.id.btn_addcart_pop).performClick();
        ShopState state = new ShopState(App.backend(), "13900000106");
        assertTrue(App.waitFor(() -> state.cart().size() == 1));
        assertEquals("100404", state.cart().get(0).get("product_sku_id"));
    }

    @Test
    public void buyNowOpensTheCheckstand() throws Exception {
        Activity detail = detailFromHome("13900000102", "羊毛混纺双排扣大衣", "¥2680");
        View screen = detail.getWindow().getDecorView();
        screen.findViewById(R.id.btn_buyNow).performClick();
        // The buy button lives inside the attribute window and is pressed only once shown and
        // idle.
        View buy = screen.findViewById(R.id.goodsAtrrWindow).findViewById(R.id.btn_ok);
        assertTrue(App.waitFor(buy::isShown));
        Shop.idle();
        buy.performClick();
        Activity checkstand = Shop.opened(CheckstandActivity.class);
        assertTrue(App.waitFor(() -> App.texts(checkstand.getWindow().getDecorView()).containsAll(List.of("羊毛混纺双排扣大衣", "¥2680"))));
    }

    @Test
    public void favouriteAndUnfavourite() throws Exception {
        Activity detail = detailFromHome("13900000103", "羊毛混纺双排扣大衣", "¥2680");
        ShopState state = new ShopState(App.backend(), "13900000103");
        View heart = detail.findViewById(R.id.goodsCollection);
        heart.performClick();
        assertTrue(App.waitFor(() -> state.favourite(1001)));
        // The second tap comes only after the favourite is stored and the main looper is idle, so
        // it is expected to remove it again.
        Shop.idle();
        heart.performClick();
        assertTrue(App.waitFor(() -> !state.favourite(1001)));
    }

    @Test
    public void shareGrantsACouponAndShowsTheSheet() throws Exception {
        Activity detail = detailFromHome("13900000104", "羊毛混纺双排扣大衣", "¥2680");
        detail.findViewById(R.id.goodsShare).performClick();
        ShopState state = new ShopState(App.backend(), "13900000104");
        // Sharing must grant exactly one coupon, with amount_yuan "50", besides showing the share
        // popup.
        assertTrue(App.waitFor(() -> state.coupons().size() == 1));
        assertEquals("50", state.coupons().get(0).get("amount_yuan"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertTrue(App.waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing()));
    }

    @Test
    public void chatAboutTheProduct() throws Exception {
        Activity detail = detailFromHome("13900000105", "羊毛混纺双排扣大衣", "¥2680");
        Shop.tap(detail.getWindow().getDecorView(), "在线客服");
        Activity chat = Shop.opened(ChatActivity.class);
        // The chat intent carries the product card as a Serializable extra, and its product_id
        // must match the product opened.
        SimpleMessageEntity card = (SimpleMessageEntity) chat.getIntent().getSerializableExtra(ChatConstants.CUSTOM_MSG_DATA);
        assertEquals("1001", card.product_id);
    }

    @Test
    public void openTheBrand() throws Exception {
        Activity detail = detailFromHome(null, "羊毛混纺双排扣大衣", "¥2680");
        detail.findViewById(R.id.llyt_brand).performClick();
        Activity brand = Shop.opened(ProductListByBrandActivity.class);
        // The brand screen receives the designer id as the string "1" under "key_designerid".
        assertEquals("1", brand.getIntent().getStringExtra("key_designerid"));
    }

    /** Sold out, off the shelf, a flash sale on now and one still to come: what the bottom bar offers. */
    @Test
    public void soldOutAndFlashSaleStates() throws Exception {
        Shop.home();
        // Each case pairs a product id with the only text the bottom bar may show. Comparing with
        // List.of means any extra button fails the case.
        String[][] cases = {{"1007", "已售罄"}, {"2008", "已下架"}, {"1003", "立即抢购"}, {"1006", "即将开抢"}};
        for (String[] c : cases) {
            // Details are opened straight by PRODUCT_ID_KEY, after Shop.home() has started the
            // app.
            Activity detail = App.open(ProductDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    ProductDetailActivity.class).putExtra(ProductDetailActivity.PRODUCT_ID_KEY, c[0]));
            View bar = detail.findViewById(R.id.layout_bottom);
            assertTrue(c[0], App.waitFor(() -> bar.isShown() && App.texts(bar).equals(List.of(c[1]))));
        }
    }

    @Test
    public void anEmptyNewsListHidesTheNewsBlock() throws Exception {
        // The section is built on a started MainActivity and fed a self-sourced product whose news
        // list is empty, so llyt_news must be GONE.
        NewSecondGoodView second = new NewSecondGoodView(App.start());
        second.setGoodsData(new Gson().fromJson("{\"source\":\"self\",\"designer_name\":\"Aurelle\",\"news\":[]}",
                GoodsDetailBean.GoodsData.class));
        assertEquals(View.GONE, second.findViewById(R.id.llyt_news).getVisibility());
    }
}

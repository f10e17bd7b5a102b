/*
 * Drives the home feed of a started MainActivity under Robolectric, tapping each homeV4 section in
 * turn and passing the expected activity and value to Screen.opened after each tap. Both tests use
 * one backend set up once before the class. The first walks the whole feed in one long sequence,
 * signed out until the last step. The second builds a single spot section from JSON and checks
 * only its visibility.
 */
package com.milenor.fashionfenke.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brinetor.app.view.autoviewpager.ConvenientBanner;
import com.google.gson.Gson;
import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.home.NewHomeInfo;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.login.LoginActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductsListActivity;
import com.milenor.fashionfenke.ui.activitys.consult.CreateConsultGoodsActivity;
import com.milenor.fashionfenke.ui.activitys.newbrand.NewAllBrandListlActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.activitys.search.NewFiltterActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.view.layout.HomeAvdView;
import com.milenor.fashionfenke.ui.view.layout.HomeHotBrandView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeAsosView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeGrabView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeNewProductsView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeNoticeView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeOddsSaleView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeSpotGoodView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home feed: each homeV4 section and where its taps lead. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /**
     * Runs once for the whole class, so both tests read the same backend data.
     */
    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    @Test
    public void everySectionLeadsToItsTarget() throws Exception {
        MainActivity main = App.start();
        View home = main.getWindow().getDecorView();
        // Printing the home screen's texts only helps when reading test output; nothing is
        // asserted on it.
        System.out.println(App.texts(home));
        Screen.tap(home.findViewById(R.id.img_search));
        Screen.opened(NewFiltterActivity.class, "");
        Screen.tap(home.findViewById(R.id.img_consult));
        Screen.opened(CreateConsultGoodsActivity.class, "");

        // The grab section is tapped twice on tv_nowrob, with an imgbtnnext tap between. The first
        // tap expects product 1003; after the step forward shows "厚底复古运动鞋", the same tap expects
        // 1006.
        HomeGrabView grab = Screen.find(home, HomeGrabView.class);
        Screen.tap(grab.findViewById(R.id.tv_nowrob));
        Screen.opened(ProductDetailActivity.class, "1003");
        Screen.tap(grab.findViewById(R.id.imgbtnnext));
        Screen.shows(grab, "厚底复古运动鞋");
        Screen.tap(grab.findViewById(R.id.tv_nowrob));
        Screen.opened(ProductDetailActivity.class, "1006");

        // The banner's first page is the ViewPager's child at index 0, so this needs the pager to
        // have laid out at least one page.
        ConvenientBanner<?> cb = Screen.find(Screen.find(home, HomeAvdView.class), ConvenientBanner.class);
        Screen.tap(cb.getViewPager().getChildAt(0));
        Screen.opened(WebviewActivity.class, "html/activity/1.html");
        Screen.tap(Screen.find(home, HomeNoticeView.class), "全场满1000减100，结算时自动使用");
        // The URL handed to the webview is loaded again through App.page, and its body must hold
        // the full offer wording, so the notice's link and its page have to agree.
        String notice = Screen.opened(WebviewActivity.class, "html/activity/3.html").getStringExtra(WebviewActivity.KEY_URL);
        assertTrue(App.page(notice).contains("全场商品满1000元减100元"));
        HomeOddsSaleView odds = Screen.find(home, HomeOddsSaleView.class);
        Screen.tap(odds, "羊毛混纺双排扣大衣");
        Screen.opened(ProductDetailActivity.class, "1001");
        Screen.tap(odds.findViewById(R.id.toH5));
        Screen.opened(WebviewActivity.class, "html/activity/4.html");
        Screen.tap(Screen.find(home, HomeSpotGoodView.class).findViewById(R.id.tv_more));
        Screen.opened(WebviewActivity.class, "html/activity/5.html");
        Screen.shows(home, "巴黎的轻奢女装");
        Screen.tap(Screen.find(home, HomeHotBrandView.class).findViewById(R.id.imgBrand));
        Screen.opened(WebviewActivity.class, "html/brand/1.html");
        // This tap and the next find their targets by text anywhere on the home screen, not inside
        // one section view.
        Screen.tap(home, "真丝印花连衣裙");
        Screen.opened(ProductDetailActivity.class, "1002");
        Screen.tap(home, "修改感兴趣的品牌");
        Screen.opened(NewAllBrandListlActivity.class, "");
        Screen.tap(Screen.find(home, HomeAsosView.class).findViewById(R.id.img_asos));
        Screen.opened(WebviewActivity.class, "html/activity/6.html");
        Screen.tap(Screen.find(home, HomeNewProductsView.class).findViewById(R.id.bgImage));
        Screen.opened(WebviewActivity.class, "html/activity/7.html");

        // guess-you-like in full, for a user who is signed in
        Screen.tap(home, "查看更多");
        // While signed out, '查看更多' must lead to LoginActivity. Only after App.signIn does the same
        // tap open the product list.
        Screen.opened(LoginActivity.class, "");
        App.signIn("13800000131", "secret1");
        Screen.tap(home, "查看更多");
        // Screen.open hands back the list activity itself, so its own window can be searched for a
        // product title.
        View list = Screen.open(ProductsListActivity.class).getWindow().getDecorView();
        Screen.shows(list, "条纹棉质衬衫");
    }

    @Test
    public void aSpotSectionWithoutALinkIsHidden() throws Exception {
        // The section is built outside the feed, on a started MainActivity as context. It is fed a
        // block whose url and products are both empty, and then the whole layout_spot_goods block
        // must be GONE.
        HomeSpotGoodView spot = new HomeSpotGoodView(App.start());
        spot.setData(new Gson().fromJson("{\"title\":\"神店好货\",\"url\":\"\",\"products\":[]}",
                NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.class));
        assertEquals(View.GONE, spot.findViewById(R.id.layout_spot_goods).getVisibility());
    }
}

/*
 * Opens each content page under Robolectric the way the program reaches it. Some are launched by
 * their own static start methods from a bare activity, and others are opened from a page served to
 * the main screen. The tests check the page's texts, its web content and where its taps lead.
 * Favouriting is checked against the backend's own state through ShopState rather than the screen.
 * Pages fed by the server can fill in after a tap returns, so most checks poll with App.waitFor.
 */
package com.milenor.fashionfenke.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebView;

import com.milenor.fashionfenke.App;
import com.brinetor.app.view.pulltorefresh.PullToRefreshViewPager;
import com.qq.e.track.GDTTracker;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ITColumnListBean.ITColumnListData.ITColumnInfo;
import com.milenor.fashionfenke.ui.activitys.BlockbustersActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.NewsSearchActivity;
import com.milenor.fashionfenke.ui.activitys.StyleCollocationActivity;
import com.milenor.fashionfenke.ui.activitys.it.ITColumnDetailActivity;
import com.milenor.fashionfenke.ui.activitys.it.ITColumnListActivity;
import com.milenor.fashionfenke.ui.activitys.photos.PictrueDisplayerActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.activitys.video.VideoDetailActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.view.layout.StyleVerticalView;

import standin.ShopState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The content pages, each opened as the screen or the served page that leads to it opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ContentTest {

    @BeforeClass
    public static void backend() throws Exception {
        App.backend();
    }

    /** The device as the start leaves it: phone state granted, the ad tracker set up (WelcomeActivity). */
    @Before
    public void started() {
        // This runs before each test, so every page here starts with the phone-state permission
        // already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        GDTTracker.init(RuntimeEnvironment.getApplication(), "ANDROID");
    }

    /** The screen that opens the one under test, standing in for the one that the program has. */
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Takes the activity of the given type that the last start launched and returns its root view
     * for text lookups.
     */
    private static View open(Class<? extends Activity> type) {
        return Screen.open(type).getWindow().getDecorView();
    }

    @Test
    public void videoPageShowsItsArticleAndGoods() {
        // The static start launches the page from the bare activity; open then picks up that page.
        VideoDetailActivity.start(from, "321");
        View page = open(VideoDetailActivity.class);
        Screen.shows(page, "三分钟学会系丝巾");
        WebView web = page.findViewById(R.id.webView);
        // String.valueOf turns a missing URL into "null", so the condition stays false instead of
        // throwing until the article's page is loaded.
        assertTrue(App.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("html/news/321.html")));
        Screen.tap(page.findViewById(R.id.btnPlayer));
        // The backend offers no video-on-demand service, so pressing play leaves a toast that says
        // so.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no VOD service"));
        Screen.tap(page.findViewById(R.id.videoAttachGoods));
        Screen.tap(page, "Solene");
        // The goods attached to the video are expected to lead to product 1007.
        Screen.opened(ProductDetailActivity.class, "1007");

        VideoDetailActivity.start(from, "999");
        // An unknown id shows the not-found text instead of a video.
        Screen.shows(open(VideoDetailActivity.class), "内容不存在或已下线");
    }

    @Test
    public void styleCollocationsByStyle() throws Exception {
        View page = App.openFromPage(App.start(), StyleCollocationActivity.class).getWindow().getDecorView();
        Screen.shows(page, "¥490");
        // the first style's looks are in before another style is picked, so they can't come after its own
        ViewPager looks = ((PullToRefreshViewPager) page.findViewById(R.id.viewpagerStyle)).getRefreshableView();
        // Picking another style is held back until the pager has at least one look, as the comment
        // above explains.
        assertTrue(App.waitFor(() -> looks.getAdapter() != null && looks.getAdapter().getCount() > 0));
        Screen.tap(page, "休闲");
        // The style choices come up in a popup, and the new style is picked there.
        Screen.tap(Screen.popup(), "通勤");
        Screen.shows(page, "¥2680");
        Screen.tap(page.findViewById(R.id.button_right));
        // the pager shows the new style's looks once they arrive, which may be after the tap
        assertTrue(App.waitFor(() -> Screen.find(page, StyleVerticalView.class) != null
                && App.texts(Screen.find(page, StyleVerticalView.class)).contains("¥3200")));
    }

    /** A look's product, favourited and then unfavourited on its own page, with the looks behind it. */
    @Test
    public void aLooksProductFavouritedAndUnfavourited() throws Exception {
        MainActivity main = App.start();
        App.signIn("13900000301", "secret1");
        View page = App.openFromPage(main, StyleCollocationActivity.class).getWindow().getDecorView();
        Screen.shows(page, "¥490");
        Screen.tap(page.findViewById(R.id.button_right));
        assertTrue(App.waitFor(() -> Screen.find(page, StyleVerticalView.class) != null
                && !Screen.withId(Screen.find(page, StyleVerticalView.class), R.id.item_root).isEmpty()));
        View look = Screen.withId(Screen.find(page, StyleVerticalView.class), R.id.item_root).get(0);
        // Takes the look's first text starting with "¥" as its price, and falls back to "¥" when
        // there is none. The assert below prints this value if it fails.
        String price = App.texts(look).stream().filter(t -> t.startsWith("¥")).findFirst().orElse("¥");
        Screen.tap(look);
        Activity detail = Screen.open(ProductDetailActivity.class);
        assertTrue(price, App.waitFor(() -> App.texts(detail.getWindow().getDecorView()).contains(price)));
        // The product id comes from the detail page's intent as a string; parseInt throws if it is
        // missing.
        int product = Integer.parseInt(detail.getIntent().getStringExtra(ProductDetailActivity.PRODUCT_ID_KEY));
        // ShopState reads the same user's favourites from the backend, so the heart is judged by
        // the stored state, not by its icon.
        ShopState state = new ShopState(App.backend(), "13900000301");
        View heart = detail.findViewById(R.id.goodsCollection);
        heart.performClick();
        assertTrue(App.waitFor(() -> state.favourite(product)));
        // the heart's animation ends before it answers again
        int[] n = {0};
        // Lets six polls pass before the next click and ignores the result: n goes 1, 2 up to 6,
        // and the condition is first true on the sixth call.
        App.waitFor(() -> ++n[0] > 5);
        heart.performClick();
        // The second click must remove the product from the stored favourites.
        assertTrue(App.waitFor(() -> !state.favourite(product)));
    }

    @Test
    public void blockbustersLeadToTheirPages() throws Exception {
        View page = App.openFromPage(App.start(), BlockbustersActivity.class).getWindow().getDecorView();
        // Exactly two blockbuster images must load before the second one is tapped; it leads to
        // page 342.
        assertTrue(App.waitFor(() -> Screen.withId(page, R.id.blockbusterImage).size() == 2));
        Screen.tap(Screen.withId(page, R.id.blockbusterImage).get(1));
        Screen.opened(WebviewActivity.class, "342");
    }

    @Test
    public void newsByTag() throws Exception {
        View page = App.openFromPage(App.start(), NewsSearchActivity.class).getWindow().getDecorView();
        // The header shows the tag and a count of 4, and four images must then load.
        Screen.shows(page, "“通勤”共4条资讯");
        assertTrue(App.waitFor(() -> Screen.withId(page, R.id.blockbusterImage).size() == 4));
        Screen.tap(Screen.withId(page, R.id.blockbusterImage).get(0));
        String news = App.page(App.open(WebviewActivity.class, Screen.opened(WebviewActivity.class, "353")));
        // The article must contain the item's name both as text and as a link.
        assertTrue(news, news.contains("本周IT包：帆布拼皮手提包") && news.contains("帆布拼皮手提包</a>"));
    }

    @Test
    public void itColumnsListAndDetail() throws Exception {
        View page = App.openFromPage(App.start(), ITColumnListActivity.class).getWindow().getDecorView();
        Screen.shows(page, "本周IT鞋：厚底复古运动鞋");
        // A tag on the first column's cover is expected to open the style looks with key_type=1.
        Screen.tap(App.find(Screen.withId(page, R.id.newsTags).get(0), "休闲"));
        Screen.opened(StyleCollocationActivity.class, "key_type=1");
        for (View cover : Screen.withId(page, R.id.news_cover)) {
            // Only the cover whose tag holds news 351 is tapped; the instanceof test skips covers
            // whose tag is null or of another type.
            if (cover.getTag() instanceof ITColumnInfo && ((ITColumnInfo) cover.getTag()).news_id == 351) {
                Screen.tap(cover);
            }
        }
        Screen.shows(open(ITColumnDetailActivity.class), "厚底复古运动鞋");
        ITColumnDetailActivity.startById(from, "353", 8);
        Screen.shows(open(ITColumnDetailActivity.class), "帆布拼皮手提包");
    }

    @Test
    public void photoViewer() throws Exception {
        // The images are served next to the API, so a base URL ending in "api/" becomes one ending
        // in "img/".
        String img = App.backend().baseUrl().replace("api/", "img/");
        // The viewer gets two images and starts at index 1.
        PictrueDisplayerActivity.launch(from, new ArrayList<>(Arrays.asList(img + "a.png", img + "b.png")), 1);
        PictrueDisplayerActivity viewer = Screen.open(PictrueDisplayerActivity.class);
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        ImageView dot = (ImageView) ((ViewGroup) viewer.findViewById(R.id.loPageTurningPoint)).getChildAt(0);
        // After moving to the first image, the first indicator dot must show the focused drawable.
        assertEquals(R.drawable.ic_page_indicator_focused, shadowOf(dot.getDrawable()).getCreatedFromResId());

        PictrueDisplayerActivity.launch(from, new ArrayList<String>(), 0);
        // An empty list makes the viewer show its no-image text instead of pages.
        Screen.shows(open(PictrueDisplayerActivity.class), "亲！您选择的图片不存在哦！");
    }
}

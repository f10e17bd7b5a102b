/*
 * WebviewTest drives H5 pages: it opens WebviewActivity from home-screen views, checks which URL
 * the WebView loaded, and calls the JS bridge the page registered with the first `actionMutual`
 * argument found in the page's HTML. It then sends base64-encoded JSON commands to the same bridge
 * and checks which activity each one starts. One test covers the title and search commands, a
 * token request that goes through login, finishing the page, and a brand page reached a second
 * way.
 */
package com.milenor.fashionfenke.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.webkit.WebView;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.login.LoginActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.activitys.search.ProductListByBrandActivity;
import com.milenor.fashionfenke.ui.activitys.search.SearchResultActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebJavaScriptBridge;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.view.layout.HomeHotBrandView;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeOddsSaleView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** H5 pages: WebviewActivity loads the page the stand-in serves, whose links call the app's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebviewTest {

    @BeforeClass
    public static void backend() throws Exception {
        // The backend is started once for the class before any activity is launched.
        App.backend();
    }

    /** The page WebviewActivity loaded, and its bridge, which the page's links call. */
    private static WebJavaScriptBridge load(WebviewActivity h5, String page) throws Exception {
        // `load` checks the loaded URL by suffix only, so the backend's host and port never need
        // to be known here.
        WebView web = h5.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith(page));
        String html = App.page(h5);
        // Takes the quoted argument of the first `actionMutual('...')` call in the HTML, the same
        // value a tap on that link would pass.
        Matcher call = Pattern.compile("actionMutual\\('([^']+)'\\)").matcher(html);
        assertTrue(html, call.find());
        // Gets the object the activity registered under the JS name "ffskAndroid" and calls it
        // directly, as the page's script would.
        WebJavaScriptBridge bridge = (WebJavaScriptBridge) shadowOf(web).getJavascriptInterface("ffskAndroid");
        bridge.actionMutual(call.group(1));
        return bridge;
    }

    private static String base64(String json) {
        // Encodes as UTF-8 first, so Chinese titles and keywords reach the bridge intact.
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void pagesCallTheBridge() throws Exception {
        MainActivity main = App.start();
        View home = main.getWindow().getDecorView();
        Screen.tap(Screen.find(home, HomeOddsSaleView.class).findViewById(R.id.toH5));
        WebviewActivity h5 = Screen.open(WebviewActivity.class);
        WebJavaScriptBridge bridge = load(h5, "html/activity/4.html");
        // The first link on the activity page opens a product detail whose extras contain "1001".
        Screen.opened(ProductDetailActivity.class, "1001");
        bridge.actionMutual(base64("{\"type\":\"title\",\"title\":\"每日特惠\"}"));
        Screen.shows(h5.getWindow().getDecorView(), "每日特惠");
        bridge.actionMutual(base64("{\"type\":\"keyword_search\",\"keyword\":\"大衣\"}"));
        Screen.opened(SearchResultActivity.class, "search_key=大衣");

        // Before sign-in the bridge hands the page an empty token.
        assertEquals("", bridge.transmitToken());
        // A payload with needToken set and the page's own URL as fromUrl sends the user to
        // LoginActivity first.
        bridge.actionMutual(base64("{\"needToken\":\"1\",\"fromUrl\":\"" + App.backend().baseUrl() + "html/activity/4.html\"}"));
        Intent toLogin = Screen.opened(LoginActivity.class, "");
        LoginActivity login = App.open(LoginActivity.class, toLogin);
        App.backend().addUser("13800000135", "secret5");
        // Login is only attempted once JMessageHelper reports a local user name.
        assertTrue(App.waitFor(() -> !TextUtils.isEmpty(JMessageHelper.getInstance().getLocalUserName())));
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000135");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret5");
        Screen.tap(login.findViewById(R.id.bt_login));
        assertTrue(App.waitFor(login::isFinishing));
        // Robolectric does not return the login result on its own, so RESULT_OK is fed back to the
        // H5 activity by hand; only after that does the token contain a "token" field.
        shadowOf(h5).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertTrue(bridge.transmitToken().contains("\"token\""));
        bridge.finishActivity();
        App.waitFor(h5::isFinishing);
        assertTrue(h5.isFinishing());

        // A second route: a hot-brand image opens the brand page, whose first link lists that
        // brand's products.
        Screen.tap(Screen.find(home, HomeHotBrandView.class).findViewById(R.id.imgBrand));
        load(Screen.open(WebviewActivity.class), "html/brand/1.html");
        Screen.opened(ProductListByBrandActivity.class, "key_designerid=1");
    }
}

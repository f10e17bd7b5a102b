/*
 * Hosts an HTML5 page in a WebView and connects its JavaScript to native screens and services. The
 * intent extras set by the static start helpers give the URL, an optional id and type codes.
 * onCreate reads them, configures the WebView with the JavaScript bridge, appends id and login
 * parameters to the URL, clears cookies and loads it. The bridge reports page actions through
 * onItemAction, which only posts messages to messageHandler, so login, sharing, navigation, wallet
 * and buy-now work runs on the handler's thread. The WebView clients handle tel links, links to
 * other hosts, SSL errors and 404 pages, and a successful login result reloads the page with the
 * user's token.
 */
package com.milenor.fashionfenke.ui.activitys.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.LoginBean;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.entity.WebViewScriptBean;
import com.milenor.fashionfenke.jmessage.chatting.login.JMessageLoginHelper;
import com.milenor.fashionfenke.manager.CartCountNotifier;
import com.milenor.fashionfenke.manager.CouponManager;
import com.milenor.fashionfenke.manager.JavaScriptEventDispatcher;
import com.milenor.fashionfenke.manager.JsBridgeNotifier;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.MultiEventNotifier;
import com.milenor.fashionfenke.manager.PayManager;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.manager.share.ShareData;
import com.milenor.fashionfenke.manager.share.ShareHelper;
import com.milenor.fashionfenke.ui.activitys.CheckstandActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.activitys.search.ProductListByBrandActivity;
import com.milenor.fashionfenke.ui.activitys.search.SearchResultActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.ui.view.layout.WithRedPoint;
import com.milenor.fashionfenke.ui.view.popup.OptionPopup;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.CallUtil;
import com.brinetor.app.util.Logger;
import com.umeng.socialize.UMShareAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: WebviewActivity
 * @Description: 通用的HTML5即时加载页面
 */
public class WebviewActivity extends BaseActivity implements OnClickListener,
        LifecycleNotifier.LifecycleListener, OnItemActionListener, OptionPopup.OnOptionSelectedListener {

    /**
     * Public intent extra keys read back in readIntent; KEY_URL_TYPE picks the id parameter name
     * in buildUrl, and KEY_TYPE is passed along with every JS interaction event in handler case 2.
     */
    public static final String KEY_URL_TYPE = "key_url_type";
    public static final String KEY_ID = "key_id";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_URL = "key_url";
    public static final String KEY_TYPE = "key_type";

    /**
     * Private keys, written only by the start helpers of this class; missing extras read back as
     * 0.
     */
    private static final String KEY_ALTERNATELY_TYPE = "key_alternatelytype";
    private static final String KEY_HIDE_TOP_BAR = "key_hidetopbar";

    /**
     * Default arg1 for handler case 2, which sends the event to JsBridgeNotifier instead of
     * JavaScriptEventDispatcher.
     */
    private final static int UNIT_VALUE = 1;

    //跳转的webview是由这一类型生成的是不一样的
    private int urlType;
    private int alternatelyType;
    private WebView webView;
    /**
     * Registered on the WebView under the name "ffskAndroid" in initViews; onPageStarted updates
     * its page flag on every navigation.
     */
    private WebJavaScriptBridge bridge;
    private ProgressBar progressBar;
    private String url;//在url后拼接所需id值，拼接后的url
    /**
     * Also overwritten by a JS login request (handler case 0), so that after login buildAuthUrl
     * rebuilds from the page that asked for it.
     */
    private String originalUrl;//url原始值
    private String title, id;
    private int hideTopBar;
    /**
     * Set only in handler case 0; when non-empty, buildAuthUrl places it right after "?" in front
     * of the login parameters.
     */
    private String paramsStr;//JS传来的参数

    /**
     * Distinguishes the call-phone permission result from share permission results in
     * onRequestPermissionsResult.
     */
    private static final int CALL_PHONE_REQUEST_CODE = 789;
    /**
     * Kept so the call can be retried with the same number once the permission is granted.
     */
    private String pendingPhone;
    /**
     * True from onPageStarted to onPageFinished; shouldOverrideUrlLoading hands links to other
     * hosts to outside apps only while this is false, so redirects during a load stay in the
     * WebView.
     */
    private boolean isPageLoading = true;
    /**
     * From KEY_TYPE (default 0); passed unchanged to the dispatcher or notifier in handler case 2.
     */
    private int type;
    /**
     * Remembered by buyNow so handleResponse can pass the same SKU on to CheckstandActivity.
     */
    private String skuId;
    private WithRedPoint redPointLayout;
    /**
     * Created lazily on the first logged-in wallet request (case 14), reused afterwards, and
     * released in onDestroy.
     */
    private PayManager payManager;

    /**
     * Created while the activity is constructed, so messages run on the main thread; message what
     * codes match the action codes posted by onItemAction, and codes with no case (3, 13) are
     * dropped.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The page and its parameters are saved before the login screen opens, because
                // onActivityResult for request code 3 rebuilds the URL from them; the stored user
                // is then cleared and the chat login helper is called.
                case 0:// 登录
                    if (msg.obj != null) {
                        JavaScriptBean jsb = (JavaScriptBean) msg.obj;
                        originalUrl = jsb.fromUrl;
                        paramsStr = jsb.paramsStr;//用于拼接url登陆后访问
                    }
                    LoginNavigator.toLoginForResult(WebviewActivity.this, 3);
                    UserManager.getInstance(WebviewActivity.this).setUser((LoginBean.UserBean) null);
                    JMessageLoginHelper.getInstance().login(WebviewActivity.this);
                    break;
                // obj must be a ShareInfo; the share sheet opens only after CouponManager reports
                // a coupon id through its callback.
                case 1://带优惠券分享
                    if (msg.obj != null) {
                        final ShareData.ShareInfo shareInfo = (ShareData.ShareInfo) msg.obj;
                        CouponManager.getInstance().addCoupon(WebviewActivity.this, new CouponManager.CouponCallback() {
                            @Override
                            public void onCouponAdded(String couponId) {
                                if(!TextUtils.isEmpty(shareInfo.content)){
                                    // The coupon id is joined with "&" if content already has a
                                    // query, else with "?": "page" with id "7" becomes
                                    // "page?coupon_id=7", "page?a=1" becomes
                                    // "page?a=1&coupon_id=7"; an empty id leaves "coupon_id=" with
                                    // no value.
                                    if(shareInfo.content.contains("?")){
                                        shareInfo.content+="&coupon_id="+ (TextUtils.isEmpty(couponId)?"":couponId) ;
                                    }else{
                                        shareInfo.content+="?coupon_id="+ (TextUtils.isEmpty(couponId)?"":couponId) ;
                                    }
                                }
                                // Created lazily here; onRequestPermissionsResult forwards other
                                // request codes to this same instance once it exists.
                                if(shareHelper==null){
                                    shareHelper = new ShareHelper(WebviewActivity.this);
                                }
                                shareHelper.showBottomShareSheet(shareInfo);
                            }
                        });
                    }
                    break;
                case 2://java与js互动
                    if (msg.obj != null) {
                        final JavaScriptBean jsb = (JavaScriptBean) msg.obj;
                        // arg1 was chosen in onItemAction from urlType: 0 goes to
                        // JavaScriptEventDispatcher, any other value to JsBridgeNotifier.
                        if(msg.arg1==0){
                            JavaScriptEventDispatcher.getInstance().dispatch(type,jsb);
                        }else{
                            JsBridgeNotifier.getInstance().notifyJsEvent(type,jsb);
                        }
                    }
                    break;
                case 4://商品详情
                    // An analytics event with the product id is recorded before the detail screen
                    // opens; an empty product_id does nothing.
                    if (msg.obj != null) {
                        JavaScriptBean jsb = (JavaScriptBean) msg.obj;
                        if (jsb != null && !TextUtils.isEmpty(jsb.product_id)) {
                            Map<String, String> eventParams = new HashMap<String, String>();
                            eventParams.put("productID", String.valueOf(jsb.product_id));
                            EventTracker.getInstance().recordEventWithParams(WebviewActivity.this, "product_detail_enter", eventParams);

                            ProductDetailActivity.launch(WebviewActivity.this, jsb.product_id);
                        }
                    }
                    break;
                case 5:
                    // A non-empty page-supplied title is passed to setMessage; an empty one is
                    // ignored.
                    if (msg.obj != null) {
                        JavaScriptBean jsb = (JavaScriptBean) msg.obj;
                        if (jsb != null && !TextUtils.isEmpty(jsb.title)) {
                            setMessage(jsb.title);
                        }
                    }
                    break;
                case 6:
                    // choice_id "1" to "4" maps to values 0 to 3 on event 1 (for example "3" sends
                    // 2); any other non-empty id sends no event but still opens MainActivity.
                    if (msg.obj != null) {
                        JavaScriptBean jsb = (JavaScriptBean) msg.obj;
                        if (jsb != null && !TextUtils.isEmpty(jsb.choice_id)) {
                            if ("1".equals(jsb.choice_id)) {
                                MultiEventNotifier.getInstance().notifyObjectEvent(
                                        1,
                                        Integer.valueOf(0));
                            } else if ("2".equals(jsb.choice_id)) {
                                MultiEventNotifier.getInstance().notifyObjectEvent(1,
                                        Integer.valueOf(1));
                            } else if ("3".equals(jsb.choice_id)) {
                                MultiEventNotifier.getInstance().notifyObjectEvent(1,
                                        Integer.valueOf(2));
                            } else if ("4".equals(jsb.choice_id)) {
                                MultiEventNotifier.getInstance().notifyObjectEvent(
                                        1,
                                        Integer.valueOf(3));
                            }
                            MainActivity.start(WebviewActivity.this);
                        }
                    }
                    break;
                case 7://查看品牌
                    if (msg.obj != null) {
                        JavaScriptBean jsb = (JavaScriptBean) msg.obj;
                        // Opens the brand's product list with the brand extension type stored in
                        // preferences; an empty designer_id does nothing.
                        if (jsb != null && !TextUtils.isEmpty(jsb.designer_id)) {
                            ProductListByBrandActivity.start(WebviewActivity.this,
                                    PreferenceHelper.getBrandsExtType(getApplicationContext()),
                                    jsb.designer_id);
                        }
                    }
                    break;
                case 8://查看具体分类的页面
                    if (msg.obj != null) {
                        JavaScriptBean jsb = (JavaScriptBean) msg.obj;
                        // category_name is passed as both of the first two text arguments, along
                        // with the category id and the stored category extension type.
                        if (jsb != null && !TextUtils.isEmpty(jsb.category_id)) {
                            SearchResultActivity.start(WebviewActivity.this, jsb.category_name, jsb.category_name,
                                    jsb.category_id,
                                    PreferenceHelper.getCatesExtType(getApplicationContext()));
                        }
                    }
                    break;
                case 9://搜索
                    if (msg.obj != null) {
                        JavaScriptBean jsb = (JavaScriptBean) msg.obj;
                        // Same search screen as case 8, with the keyword in both text arguments
                        // and an empty category id.
                        if (jsb != null && !TextUtils.isEmpty(jsb.keyword)) {
                            SearchResultActivity.start(WebviewActivity.this, jsb.keyword, jsb.keyword, "",
                                    PreferenceHelper.getCatesExtType(getApplicationContext()));
                        }
                    }
                    break;
                case 10://购物车数量
                    if (msg.obj != null) {
                        JavaScriptBean jsb = (JavaScriptBean) msg.obj;
                        // The page's cart count is forwarded as is; no check is made on
                        // shoppingCartNum.
                        CartCountNotifier.getInstance().updateCartCount(jsb.shoppingCartNum);
                    }
                    break;
                case 11:

                    // Unlike the other cases, obj here is a WebViewScriptBean naming a screen
                    // class and its params for LoginNavigator to start.
                    if (msg.obj != null) {
                        WebViewScriptBean bean = (WebViewScriptBean) msg.obj;
                        LoginNavigator.startByClassName(WebviewActivity.this, bean.getClassName(), bean.getParams());

                    }
                    break;
                case 12:
                    // Goes back in page history if possible, otherwise closes this screen, like
                    // the back key.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }

                    break;

                case 14:
                    // A logged-out user is sent to login with request code 3 as in case 0, but
                    // originalUrl and paramsStr are not updated, so the later reload builds on
                    // their current values.
                    if (!UserManager.getInstance(getApplicationContext()).isLogin()) {
                        LoginNavigator.toLoginForResult(WebviewActivity.this, 3);
                        UserManager.getInstance(WebviewActivity.this).setUser((LoginBean.UserBean) null);
                        JMessageLoginHelper.getInstance().login(WebviewActivity.this);
                    } else {
                        if (payManager == null) {
                            payManager = new PayManager(WebviewActivity.this, new PayManager.PayCallback() {
                                @Override
                                public void onPayStatus(String status) {

                                }

                                @Override
                                public void onPayStatusDetail(String message, String status, String type) {

                                    if (TextUtils.equals(status, "1")) {
                                        if (TextUtils.equals(type, "11")) {
                                            //申请钱包
                                            showToast("米么钱包申请成功!10分钟后需激活才能使用!");
                                        } else if (TextUtils.equals(type, "12")) {
                                            showToast("米么钱包激活成功!可以使用分期购物功能了哟!");
                                        }
                                    } else {
                                        if (TextUtils.equals(type, "11")) {
                                            showToast("米么钱包申请失败!!");
                                        } else if (TextUtils.equals(type, "12")) {
                                            showToast("米么钱包激活失败!!");
                                        }
                                    }

                                }
                            });

                        }
                        payManager.requestPayInfo("3", "", false);

                    }

                    break;
                case 15:

                    // Both the SKU id and the quantity must be non-empty before a buy-now request
                    // is made.
                    if (msg.obj != null) {
                        JavaScriptBean bean = (JavaScriptBean) msg.obj;
                        if (bean != null && !TextUtils.isEmpty(bean.product_sku_id)
                                && !TextUtils.isEmpty(bean.product_qty)) {
                            buyNow(bean);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Logged-out users go to login without a request code, so no reload follows; otherwise a
     * settle request is sent as request 1 and its result arrives in handleResponse.
     */
    private void buyNow(JavaScriptBean jsb) {
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.toLogin(this);
        } else {

            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(this).getAccessToken());
            skuId = jsb.product_sku_id;
            params.put("product_sku_id", String.valueOf(skuId));//商品SKU ID
            params.put("product_qty", String.valueOf(jsb.product_qty));
            params.put("product_qty", String.valueOf(jsb.product_qty));//商品数量
            // 是否使用优惠码
            params.put("use_code", "1");
            startRequestDeferred(1, NetApi.get("settle/buynow", params, SettleOrderBean.class));
        }
    }

    /**
     * Only request 1 (buy now) is handled: a successful response with data records an analytics
     * event and opens the checkout screen with the remembered skuId; a failed response or missing
     * data shows the error message.
     */
    @Override
    public void handleResponse(int type, Response response) {
        super.handleResponse(type, response);
        stopTracking();
        switch (type) {
            case 1:
                if (response.isSuccess()) {
                    SettleOrderBean bean = (SettleOrderBean) response;
                    SettleOrderBean.SettleOrderData data = bean.getData();
                    if (data != null) {

                        Map<String, String> eventParams = new HashMap<String, String>();
                        eventParams.put("empty", "empty");
                        EventTracker.getInstance().recordEventWithParams(this, "instant_buy_order_enter", eventParams);

                        CheckstandActivity.start(this, data, 0, skuId, "", null);


                    } else {
                        showToast(response.getErrorMessage());
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drives the horizontal progress bar from load progress.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden with GONE; below 100 only an INVISIBLE bar is made visible
            // and starts tracking, while a bar in any other state just gets the new value.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                stopTracking();
            } else {
                if (View.INVISIBLE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                    startTracking();
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.debug("dev", "onReceivedTitle");
            // Any title containing "404" stops the load and offers a retry that reloads the
            // activity's url field, not the failed address.
            if (title.contains("404")) {
                view.stopLoading();
                showConfirmDialogDefault(R.drawable.ic_nowifi, getString(R.string.network_disconnect), getString(R.string.try_again2), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(url)) {
                            webView.loadUrl(url);
                        }
                    }
                });
            }
        }
    };


    /**
     * Handles page start and finish, SSL errors, link clicks and HTTP errors for the WebView.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            isPageLoading = false;
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isPageLoading = true;
            // Only pages on the host that this screen opened may call the bridge.
            String host = Uri.parse(url).getHost();
            // The parameter url shadows the field, hence WebviewActivity.this.url; hosts compare
            // case-insensitively, and a null host on the new page gives false.
            bridge.setTrustedPage(host != null && host.equalsIgnoreCase(Uri.parse(WebviewActivity.this.url).getHost()));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so the page is never shown with a bad certificate.
            handler.cancel();// 证书有误时取消加载
        }

        // Every URL is handled here and true is always returned, so the WebView never follows a
        // link on its own.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Logger.debug("dev", "shouldOverrideUrlLoading == url>>>" + URLDecoder.decode(url, "utf-8"));
                String dUrl = URLDecoder.decode(url, "utf-8");
                // The part after the first colon is used as the number, for example "tel:12345"
                // gives "12345", and a confirmation dialog is shown instead of loading.
                if (dUrl.startsWith("tel")) {
                    String[] splits = dUrl.split(":");
                    String phoneStr = splits[1];
                    callPhone(phoneStr);
                    return true;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // getUrl can be null before the first page, in which case the link is loaded in this
            // WebView.
            String pageHost = view.getUrl() == null ? null : Uri.parse(view.getUrl()).getHost();
            // Only when no load is running and the link's host differs from the current page is it
            // sent to an outside app; if no app can open it the exception is logged and the link
            // is still consumed.
            if (!isPageLoading && pageHost != null && !pageHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            webView.loadUrl(url);
            return true;
        }

        // Called on API 21 and above for error status codes of any request.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, final WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            String path = request.getUrl().getPath();
            if (!TextUtils.isEmpty(path)) {
                // Paths with a dot, such as "/img/a.png", are skipped so failed resources don't
                // trigger the dialog; "/shop/list" with a 404 does.
                if (!path.contains(".")) {
                    if (errorResponse.getStatusCode() == 404) {
                        showConfirmDialogDefault(R.drawable.ic_nowifi, getString(R.string.network_disconnect), getString(R.string.try_again2), new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(url)) {
                                    webView.loadUrl(url);
                                }
                            }
                        });
                    }
                }
            }
        }
    };


    /**
     * 用于跳转Webview
     *
     * @param context
     * @param title   标题
     * @param url     URL
     */
    public static void startWithType(Context context, String title, String url, int type) {
        // Sets only title, URL and KEY_TYPE; the other extras read back as 0 or null.
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }


    public static void start(Context context, String title, String url) {
        // Same as startAlternately with alternate type 0.
        startAlternately(context, title, url, 0);
    }


    /**
     * @param context
     * @param title
     * @param url
     * @param alternateType
     */
    public static void startAlternately(Context context, String title, String url, int alternateType) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_ALTERNATELY_TYPE, alternateType);
        context.startActivity(intent);
    }

    public static void startWithTopBarFlag(Context context, String title, String url, int alternateType, int hideTopBar) {
        // The only helper that sets the top bar flag.
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_HIDE_TOP_BAR, hideTopBar);
        intent.putExtra(KEY_ALTERNATELY_TYPE, alternateType);
        context.startActivity(intent);
    }

    public static void startWithId(Context context, int type, String id, String title, String url) {
        // Same as startWithIdAndType with alternate type 0.
        startWithIdAndType(context, type, id, title, url, 0);
    }

    /**
     * @param context
     * @param type          要拼接的url信息id的类型
     * @param id            要拼接的url信息id
     * @param title
     * @param url           原始Url，没有拼接信息
     * @param alternateType
     */
    public static void startWithIdAndType(Context context, int type, String id, String title, String url, int alternateType) {
        // KEY_URL_TYPE with KEY_ID makes buildUrl append the matching id parameter and login
        // parameters.
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_URL_TYPE, type);//这样画面跳转的url不一样
        intent.putExtra(KEY_ALTERNATELY_TYPE, alternateType);
        context.startActivity(intent);
    }


    public static void startWithTitleAndId(Context context, int type, String title, String id, String url) {
        // Same extras as startWithIdAndType except the alternate type, which reads back as 0.
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_URL_TYPE, type);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    public static void startWithTitleIdType(Context context, int type, String title, String id, String url, int idType) {
        // Also sets KEY_TYPE, the value passed with JS interaction events.
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_URL_TYPE, type);
        intent.putExtra(KEY_TYPE, idType);
        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // readIntent must run before buildUrl, which needs id, urlType and originalUrl, and
        // initViews must run before loadUrl; an empty URL leaves the WebView blank.
        readIntent();
        initViews();
        buildUrl();
        if (!TextUtils.isEmpty(url)) {
            // Cookies are removed before the first load, so the page starts without earlier
            // session cookies.
            clearCookies();
            webView.loadUrl(url);
        }
    }

    private void clearCookies() {

        // Session cookies and then all cookies are removed, and the sync manager flushes the
        // change.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();//移除
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
    }

    /**
     * Runs only when an id was given; urlType 1 to 5 choose the parameter name, and any other
     * value appends the id with no name or separator.
     */
    private void buildUrl() {
        if (!TextUtils.isEmpty(id)) {
            String idStr = "";
            switch (urlType) {
                case 1:
                    // "?" starts a query if originalUrl has none, else "&" extends it.
                    idStr += originalUrl.indexOf("?") == -1 ? "?" : "&";
                    idStr += "product_id=";
                    break;
                case 2:
                    idStr += originalUrl.indexOf("?") == -1 ? "?" : "&";
                    idStr += "blockbuster_id=";
                    break;
                case 3:
                    idStr += originalUrl.indexOf("?") == -1 ? "?" : "&";
                    idStr += "article_id=";
                    break;
                case 4:
                    idStr += originalUrl.indexOf("?") == -1 ? "?" : "&";
                    idStr += "news_id=";
                    break;
                case 5:
                    idStr += originalUrl.indexOf("?") == -1 ? "?" : "&";
                    idStr += "cat_id=";
                    break;
            }
            // For example originalUrl "page", urlType 1 and id "42" give
            // "page?product_id=42&access_token=T&user_id=U"; with "page?a=1" the id is joined with
            // "&".
            url = originalUrl + idStr + id;
            url += "&access_token=" + UserManager.getInstance(this).getAccessToken() + "&user_id=" + UserManager.getInstance(this).getUid();//每次都拼接用户信息user_id和access_token
        }
    }

    private ShareHelper shareHelper;

    /**
     * originalUrl starts as the raw KEY_URL value; url is replaced by buildUrl or after login,
     * while originalUrl keeps the base.
     */
    private void readIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra(KEY_TITLE);
        url = intent.getStringExtra(KEY_URL);
        originalUrl = url;
        id = intent.getStringExtra(KEY_ID);
        type = intent.getIntExtra(KEY_TYPE, 0);
        hideTopBar = intent.getIntExtra(KEY_HIDE_TOP_BAR, 0);
        urlType = intent.getIntExtra(KEY_URL_TYPE, 0);
        alternatelyType = intent.getIntExtra(KEY_ALTERNATELY_TYPE, 0);
    }


    /**
     * 显示引导图
     */
    private void showGuide() {
        // The guide popup shows until onOptionSelected stores true under the key "zx".
        boolean first = PreferenceHelper.getFgBoolean(this, "zx", false);
        if (!first) {
            OptionPopup popup = new OptionPopup(this, new int[]{R.drawable.img_guide_zx},
                    MyApplication.screenMinSide, MyApplication.screenMaxSide);
            popup.setListener(this);
            popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * The bridge is registered before any page loads, so the first page can already call it.
     */
    @SuppressLint("JavascriptInterface")
    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings ws = webView.getSettings();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // On API 21 and above, compatibility mode lets HTTPS pages load some plain-HTTP
            // content.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        ws.setJavaScriptEnabled(true);
        bridge = new WebJavaScriptBridge(this).setActionListener(this);
        webView.addJavascriptInterface(bridge, "ffskAndroid");
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，总是从网络加载
        webView.setWebChromeClient(chromeClient);
        ws.setUseWideViewPort(true);// 缩放至屏幕的大小
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setSupportZoom(true);// 支持缩放

    }

    /**
     * The number is dialed only after the user confirms; the number is saved first so
     * onRequestPermissionsResult can retry the call after the permission prompt.
     */
    private void callPhone(final String phone) {
        try {
            CommonDialogs.showAlert(WebviewActivity.this, phone, getString(R.string.dial_phone_num), getString(R.string.lable_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    pendingPhone = phone;
                    CallUtil.callPhone(WebviewActivity.this, CALL_PHONE_REQUEST_CODE, phone);
                }
            }, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Phone permission results retry the pending call when granted, or offer a dialog that opens
     * the app settings; every other request code goes to the share helper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CALL_PHONE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CallUtil.callPhone(this, CALL_PHONE_REQUEST_CODE, pendingPhone);
                } else {
                    try {
                        // prompt stays empty unless the first requested permission equals
                        // WRITE_EXTERNAL_STORAGE.
                        String prompt = "";
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                            prompt = "电话拨打权限";
                        }

                        CommonDialogs.showAlert(WebviewActivity.this, getString(R.string.app_name) + "app需要" + prompt, getString(R.string.to_setting), getString(R.string.suanle), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = LoginNavigator.getAppSettingsIntent(WebviewActivity.this);
                                startActivity(intent);
                            }
                        }, null);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                // shareHelper exists only after a share was started in handler case 1.
                if (shareHelper != null) {
                    shareHelper.onPermissionResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history while there is any; only with no history does the base
        // class handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                // From an index above 1 the WebView jumps back to entry 1, for example index 4
                // gives goBackOrForward(-3); at index 0 or 1 nothing happens.
                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                if (mWebBackForwardList.getCurrentIndex() > 1)
                    webView.goBackOrForward(1 - mWebBackForwardList.getCurrentIndex());//设置历史记录为首页
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful login (request 3) reloads: the auth URL replaces url when originalUrl
        // is set, otherwise the current url is reloaded.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    String authUrl = buildAuthUrl();
                    if (!TextUtils.isEmpty(authUrl)) {
                        url = authUrl;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        webView.loadUrl(url);
                    }
                    break;

                default:
                    break;
            }
        }
        // The share library receives every result, whatever the request or result code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 创建授权路径
     *
     * @return URL
     */
    private String buildAuthUrl() {
        String url = "";
        if (!TextUtils.isEmpty(originalUrl)) {
            if (TextUtils.isEmpty(paramsStr)) {
                url = originalUrl + "?access_token=" + UserManager.getInstance(this).getAccessToken() + "&user_id=" + UserManager.getInstance(this).getUid();
            } else {
                url = originalUrl + "?" + paramsStr + "&access_token=" + UserManager.getInstance(this).getAccessToken() + "&user_id=" + UserManager.getInstance(this).getUid();
            }
        }
        return url;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onLifecycleStart() {

    }

    @Override
    public void onLifecycleStop() {

    }

    @Override
    public void onDestroy() {
        // The wallet helper exists only if case 14 ran for a logged-in user.
        super.onDestroy();
        if (payManager != null) {
            payManager.release();
        }
        LifecycleNotifier.getInstance().removeListener(this);
    }

    /**
     * Each bridge action code is posted to messageHandler under the same what code; codes 3, 13
     * and unknown codes are dropped here.
     */
    @Override
    public void onItemAction(int what, Object obj) {
        switch (what) {
            case 0://登录
                messageHandler.obtainMessage(0, obj).sendToTarget();
                break;
            case 1:
                messageHandler.obtainMessage(1, obj).sendToTarget();
                break;
            case 2://java与js互动
                // For example a page opened with urlType 4 keeps 1 and goes to JsBridgeNotifier.
                int argN = UNIT_VALUE;
                // 仅urlType为4时走JsBridgeNotifier，其余走JavaScriptEventDispatcher
                switch (urlType){
                    case 3:
                        argN = 0;
                        break;
                    case 4:
                        break;
                    default:
                        argN = 0;
                        break;
                }
                messageHandler.obtainMessage(2, argN, 0, obj).sendToTarget();
                break;
            case 4://商品详情
                messageHandler.obtainMessage(4, obj).sendToTarget();
                break;
            case 5:
                messageHandler.obtainMessage(5, obj).sendToTarget();
                break;
            case 6:
                messageHandler.obtainMessage(6, obj).sendToTarget();
                break;
            case 7://查看品牌
                messageHandler.obtainMessage(7, obj).sendToTarget();
                break;
            case 8://查看具体分类的页面
                messageHandler.obtainMessage(8, obj).sendToTarget();
                break;
            case 9:
                messageHandler.obtainMessage(9, obj).sendToTarget();
                break;
            case 10:
                messageHandler.obtainMessage(10, obj).sendToTarget();
                break;
            case 11:
                messageHandler.obtainMessage(11, obj).sendToTarget();//自定义的方法，用于跳转处理

                break;
            case 12:
                messageHandler.obtainMessage(12, obj).sendToTarget();//自定义的方法，用于关闭
                break;

            case 14:
                //激活钱包
                messageHandler.obtainMessage(14, obj).sendToTarget();
                break;
            case 15:
                //buy now
                messageHandler.obtainMessage(15, obj).sendToTarget();
                break;
            default:
                break;
        }

    }

    @Override
    public void onOptionSelected(View view, int index, Object object) {
        // Marks the guide as seen so showGuide shows it no more.
        PreferenceHelper.putFgBoolean(this, "zx", true);
    }

}

/*
 * Hosts a web page inside a home tab and turns calls from the page's script bridge into native
 * actions. Script calls reach onItemAction, which forwards them as handler messages, so
 * handleMessage runs them on the handler's thread: sharing, product and search screens, login,
 * cart count, back, wallet requests and buy-now. Buy-now sends a background request whose reply
 * comes back through onResponse, using the SKU saved in productSkuId. The url field is shared
 * state: loadUrlWithParams sets it once, and the lifecycle reload, same-origin link check and
 * retry buttons all reuse it.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome.style;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.LoginBean;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.entity.WebViewScriptBean;
import com.milenor.fashionfenke.entity.home.HomeTabBean;
import com.milenor.fashionfenke.manager.CartCountNotifier;
import com.milenor.fashionfenke.manager.CouponManager;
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
import com.milenor.fashionfenke.ui.activitys.webview.JavaScriptBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebJavaScriptBridge;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.CallUtil;
import com.brinetor.app.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be released through release() so it leaves LifecycleNotifier; the constructor registers it
 * there, and otherwise the notifier keeps a reference and keeps reloading the page.
 */
public class HomeStyleView_2 extends BaseView implements
        LifecycleNotifier.LifecycleListener, OnItemActionListener {
    /**
     * Request code passed to CallUtil when dialing, so the permission or call result can be
     * matched to this request.
     */
    private static final int REQUEST_CALL_PHONE = 789;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * The last page passed to loadUrlWithParams, with any extra query parameters already appended;
     * retry, lifecycle reload and isSameOrigin all read it.
     */
    private String url;
    /**
     * Defaults to false, so the progress bar is never updated unless setShowProgress(true) is
     * called.
     */
    private boolean showProgress;
    private static final int BUY_NOW_TYPE = 1;
    /**
     * Created on the first coupon share and reused after that.
     */
    private ShareHelper webPageOpener;
    /**
     * Created on the first wallet request (message 14) and reused, so its callback stays the same
     * for the life of the view.
     */
    private PayManager miWalletManager;
    /**
     * Saved by buyNow and read in onResponse, because the checkout screen needs the SKU and the
     * response does not carry it; a second buy-now before the first reply would overwrite it.
     */
    private String productSkuId;

    public HomeStyleView_2(Context context) {
        this(context, null);
    }

    public HomeStyleView_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeStyleView_2(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before initWebView, which looks up the WebView and progress
        // bar by id.
        LayoutInflater.from(context).inflate(R.layout.layout_home_style_2, this);
        initWebView();
        LifecycleNotifier.getInstance().addListener(this);
    }

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * the view. Routing bridge actions through it keeps the UI and activity calls below off the
     * caller's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 sends the user to the login flow and also clears the stored user,
                    // so the app treats the session as ended.
                    LoginNavigator.navigate(getContext(), 3);
                    UserManager.getInstance(getContext()).setUser((LoginBean.UserBean) null);
                    break;
                case 1:
                    if (msg.obj != null) {
                        final ShareData.ShareInfo info = (ShareData.ShareInfo) msg.obj;
                        // The coupon is added first; the share sheet opens only once the callback
                        // returns a coupon id to put in the shared link.
                        CouponManager.getInstance().addCoupon(getContext(), new CouponManager.CouponCallback() {
                            @Override
                            public void onCouponAdded(String couponId) {
                                if (!TextUtils.isEmpty(info.content)) {
                                    // Picks the separator from the existing query: "x?a=1" with id
                                    // "c9" becomes "x?a=1&coupon_id=c9", and "x" becomes
                                    // "x?coupon_id=c9". An empty id still adds "coupon_id=" with
                                    // no value.
                                    if (info.content.contains("?")) {
                                        info.content += "&coupon_id=" + (TextUtils.isEmpty(couponId) ? "" : couponId);
                                    } else {
                                        info.content += "?coupon_id=" + (TextUtils.isEmpty(couponId) ? "" : couponId);
                                    }
                                }
                                if (webPageOpener == null) {
                                    webPageOpener = new ShareHelper(getContext());
                                }
                                webPageOpener.showBottomShareSheet(info);
                            }
                        });
                    }
                    break;
                case 4:
                    if (msg.obj != null) {
                        JavaScriptBean bean = (JavaScriptBean) msg.obj;
                        if (bean != null && !TextUtils.isEmpty(bean.product_id)) {
                            Map<String, String> params1 = new HashMap<String, String>();
                            params1.put("productID", String.valueOf(bean.product_id));
                            // The analytics event is recorded before the detail screen opens, and
                            // only when a product id is present.
                            EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_enter", params1);
                            ProductDetailActivity.launch(getContext(), bean.product_id);
                        }
                    }

                    break;
                case 5:
                    if (msg.obj != null) {
                        JavaScriptBean bean = (JavaScriptBean) msg.obj;
                        if (bean != null && !TextUtils.isEmpty(bean.title)) {
                            setTopBarTitle(bean.title);
                        }
                    }

                    break;
                case 6:
                    if (msg.obj != null) {
                        JavaScriptBean bean = (JavaScriptBean) msg.obj;
                        if (bean != null && !TextUtils.isEmpty(bean.choice_id)) {
                            // Maps choice_id "1" to "4" onto indexes 0 to 3 of event 1; for
                            // example "3" sends notifyObjectEvent(1, 2). Any other non-empty id
                            // sends no event but still opens MainActivity.
                            if ("1".equals(bean.choice_id)) {
                                MultiEventNotifier.getInstance().notifyObjectEvent(1, 0);
                            } else if ("2".equals(bean.choice_id)) {
                                MultiEventNotifier.getInstance().notifyObjectEvent(1, 1);
                            } else if ("3".equals(bean.choice_id)) {
                                MultiEventNotifier.getInstance().notifyObjectEvent(1, 2);
                            } else if ("4".equals(bean.choice_id)) {
                                MultiEventNotifier.getInstance().notifyObjectEvent(1, 3);
                            }
                            MainActivity.start(getContext());
                        }
                    }
                    break;
                case 7:
                    if (msg.obj != null) {
                        JavaScriptBean bean = (JavaScriptBean) msg.obj;
                        if (bean != null && !TextUtils.isEmpty(bean.designer_id)) {
                            // The brand list is opened with the extension type stored in
                            // preferences, together with the designer id from the page.
                            ProductListByBrandActivity.start(getContext(), PreferenceHelper.getBrandsExtType(getContext()),
                                    bean.designer_id);
                        }
                    }
                    break;
                case 8:
                    if (msg.obj != null) {
                        JavaScriptBean bean = (JavaScriptBean) msg.obj;
                        if (bean != null && !TextUtils.isEmpty(bean.category_id)) {
                            // A category search passes the category name as the title, an empty
                            // keyword, and the category id.
                            SearchResultActivity.start(getContext(), bean.category_name, "",
                                    bean.category_id, PreferenceHelper.getCatesExtType(getContext()));
                        }
                    }
                    break;
                case 9:
                    if (msg.obj != null) {
                        JavaScriptBean bean = (JavaScriptBean) msg.obj;
                        if (bean != null && !TextUtils.isEmpty(bean.keyword)) {
                            // A keyword search uses the keyword as both title and query and passes
                            // no category id.
                            SearchResultActivity.start(getContext(), bean.keyword, bean.keyword, "",
                                    PreferenceHelper.getCatesExtType(getContext()));
                        }
                    }
                    break;
                case 10:
                    if (msg.obj != null) {
                        JavaScriptBean bean = (JavaScriptBean) msg.obj;
                        CartCountNotifier.getInstance().
                                updateCartCount(bean.shoppingCartNum);
                    }
                    break;
                case 11:
                    if (msg.obj != null) {
                        WebViewScriptBean scriptBean = (WebViewScriptBean) msg.obj;
                        // Opens the screen named by the script, with the parameters it supplied,
                        // through LoginNavigator.
                        LoginNavigator.navigate(getContext(), scriptBean.
                                getClassName(), scriptBean.getParams());
                    }
                    break;
                case 12:
                    // Goes back in the page history first, and finishes the hosting activity only
                    // when there is nothing to go back to; this needs the context to be an
                    // Activity.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        ((Activity) getContext()).finish();
                    }
                    break;
                case 14:
                    // A wallet request needs a login; without one it takes the same path as
                    // message 0.
                    if (!UserManager.getInstance(getContext().getApplicationContext()).isLogin()) {
                        LoginNavigator.navigate(getContext(), 3);
                        UserManager.getInstance(getContext()).setUser((LoginBean.UserBean) null);
                    } else {
                        if (miWalletManager == null) {
                            miWalletManager = new PayManager(getContext(),
                                    new PayManager.PayCallback() {
                                        @Override
                                        public void onPayStatus(String status) {
                                        }

                                        @Override
                                        public void onPayStatusDetail(String
                                                                              msgTitle, String errorCode, String paytype) {
                                            // errorCode "1" picks a success toast and anything
                                            // else a failure toast, and paytype "11" or "12"
                                            // chooses which message; other paytypes show nothing.
                                            if (TextUtils.equals(errorCode, "1")) {
                                                if (TextUtils.equals(paytype, "11")) {
                                                    showLongToast("米么钱包申请成功!10分钟后需激活才能使用!");
                                                } else if (TextUtils.equals(paytype, "12")) {
                                                    showLongToast("米么钱包激活成功!可以使用分期购物功能了哟!");

                                                }
                                            } else {
                                                if (TextUtils.equals(paytype, "11")) {
                                                    showLongToast("米么钱包申请失败!!");
                                                } else if (TextUtils.equals(paytype,
                                                        "12")) {
                                                    showLongToast("米么钱包激活失败!!");
                                                }
                                            }
                                        }
                                    });
                        }
                        // The onPayStatus callback does nothing, so the user sees only the toasts
                        // from onPayStatusDetail.
                        miWalletManager.requestPayInfo("3", "", false);
                    }
                    break;
                case 15:
                    if (msg.obj != null) {
                        JavaScriptBean bean = (JavaScriptBean) msg.obj;
                        if (bean != null && !TextUtils.isEmpty(bean.product_sku_id) && !TextUtils.
                                isEmpty(bean.product_qty)) {
                            // Buy-now runs only when both the SKU and quantity are non-empty.
                            buyNow(bean);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Sends the user to login when no one is logged in. Otherwise it sends the settle/buynow
     * request with the access token, SKU and quantity under token BUY_NOW_TYPE, so onResponse can
     * tell which reply it has.
     */
    private void buyNow(JavaScriptBean bean) {
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.navigate(getContext());
        } else {
            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
            this.productSkuId = bean.product_sku_id;
            params.put("product_sku_id", String.valueOf(bean.product_sku_id));
            params.put("product_qty", String.valueOf(bean.product_qty));
            sendBackgroundRequest(BUY_NOW_TYPE, NetApi.get("settle/buynow", params, SettleOrderBean.class));
        }
    }

    @Override
    public void onResponse(int token, Response response) {
        super.onResponse(token, response);
        // Loading is stopped for every reply before the token is checked, so a failed request
        // still clears the loading state.
        stopLoading();
        switch (token) {
            case BUY_NOW_TYPE:
                if (response.isSuccess()) {
                    SettleOrderBean.SettleOrderData settleDataDetail = ((SettleOrderBean) response).getData();
                    // A successful reply with no data is treated as an error and shows the
                    // server's message instead of opening checkout.
                    if (settleDataDetail != null) {
                        Map<String, String> params2 = new HashMap<String, String>();
                        params2.put("empty", "empty");
                        EventTracker.getInstance().recordEventWithParams(getContext(), "instant_buy_order_enter", params2);
                        // Opens checkout with the settle data and the SKU that buyNow saved.
                        CheckstandActivity.start(getContext(), settleDataDetail, 0, productSkuId, "", null);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                } else {
                    showLongToast(response.getErrorMessage());
                }
                break;
        }
    }

    @Override
    public void release() {
        super.release();
        LifecycleNotifier.getInstance().removeListener(this);
    }

    /**
     * Loads a page with no extra query parameters.
     */
    public void loadUrl(String url) {
        loadUrlWithParams(url, (List<HomeTabBean.HomeTabData.HomeTabTitleInfo.RequestParams>) null);
    }

    /**
     * Runs only once. pendingLoad becomes false after the first non-empty URL is loaded, so later
     * calls change nothing, not even the stored url. An empty URL leaves pendingLoad true so a
     * later call can still load.
     */
    public void loadUrlWithParams(String url, List<HomeTabBean.HomeTabData.HomeTabTitleInfo.RequestParams> params) {
        if (pendingLoad) {
            this.url = url;
            //先解析参数再拼接
            if (params != null && !params.isEmpty()) {
                String temp = this.url + (this.url.contains("?") ? "&" : "?");
                for (int i = 0; i < params.size(); i++) {
                    HomeTabBean.HomeTabData.HomeTabTitleInfo.RequestParams p = params.get(i);
                    temp += p.getKey() + "=" + p.getValue() + "&";
                }
                this.url = temp.substring(0, temp.length() - 1);
            }
            if (!TextUtils.isEmpty(this.url)) {
                // Clears cookies before the first load so the page starts with no earlier session
                // or stored cookies.
                this.clearCookies();
                webView.loadUrl(this.url);
                pendingLoad = false;
            }
        }
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    private void clearCookies() {
        // The sync manager flushes the removals at the end, after cookies are switched on and both
        // session and stored cookies are deleted.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
    }

    private void initWebView() {
        this.progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to reach the bridge, which is exposed to it as
        // "ffskAndroid" and sends its actions to onItemAction.
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(
                new WebJavaScriptBridge(getContext()).setActionListener(this).setHideHeader(true),
                "ffskAndroid");
        webView.setWebViewClient(webViewClient);
        // Caching is off, so every load fetches fresh content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(chromeClient);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);
    }

    /**
     * Handles link clicks inside the page; every branch returns true, so the WebView never follows
     * a link on its own.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Logger.log("lsj", "shouldOverrideUrlLoading == url>>>" + URLDecoder.decode(url, "utf-8"));
                String decodedUrl = URLDecoder.decode(url, "utf-8");
                // A tel link opens the dial prompt instead. "tel:123" splits on ":" into "123". If
                // decoding fails, the URL goes on to the origin check.
                if (decodedUrl.startsWith("tel")) {
                    callPhone((decodedUrl.split(":")[1]));
                    return true;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Links whose scheme, host or port differ from the home page go to an external app. If
            // no app can handle the link, it is dropped.
            if (!isSameOrigin(url)) {
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Same-origin links load in this WebView.
            webView.loadUrl(url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            super.onReceivedHttpError(view, request, errorResponse);
            //错误码的话就加载默认网络错误页面
            if (request.isForMainFrame() && errorResponse.getStatusCode() == 404) {
                showEmptyMessage(R.drawable.ic_nowifi, getString(R.string.network_disconnect),
                        getString(R.string.try_again), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry reloads the stored home URL, not the page that failed.
                                if (!TextUtils.isEmpty(url)) {
                                    webView.loadUrl(url);
                                }
                            }
                        });
            }
        }
    };

    private boolean isSameOrigin(String target) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) {
            return false;
        }
        Uri home = Uri.parse(url);
        Uri dest = Uri.parse(target);
        return TextUtils.equals(home.getScheme(), dest.getScheme())
                && TextUtils.equals(home.getHost(), dest.getHost())
                && home.getPort() == dest.getPort();
    }

    /**
     * Asks for confirmation first; the dial happens only when the positive button is pressed, and
     * cancel does nothing. Any error while showing the dialog is logged and ignored.
     */
    private void callPhone(final String phone) {
        try {
            CommonDialogs.showAlert(getContext(), phone,
                    getString(R.string.dial_phone_num),
                    getString(R.string.lable_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CallUtil.callPhone((Activity) getContext(), REQUEST_CALL_PHONE, phone);
                        }
                    }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // At 100 the bar is hidden with GONE; during loading it is made visible only if it is
            // currently INVISIBLE, and then its progress is set.
            if (showProgress) {
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
            }

            super.onProgressChanged(webView, progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.log("lsj", "onReceivedTitle");
            // A title containing "404" is treated as a missing page. Loading stops and the same
            // retry view as onReceivedHttpError is shown.
            if (title.contains("404")) {
                view.stopLoading();
                showEmptyMessage(R.drawable.ic_nowifi, getString(R.string.network_disconnect),
                        getString(R.string.try_again), new View.OnClickListener() {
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

    @Override
    public void onItemAction(int itemType, Object obj) {
        switch (itemType) {
            case 0:
                handler.obtainMessage(0, obj).sendToTarget();
                break;
            case 1:
                handler.obtainMessage(1, obj).sendToTarget();
                break;
            case 4:
                handler.obtainMessage(4, obj).sendToTarget();
                break;
            case 5:
                handler.obtainMessage(5, obj).sendToTarget();
                break;
            case 6:
                handler.obtainMessage(6, obj).sendToTarget();
                break;
            case 7:
                handler.obtainMessage(7, obj).sendToTarget();
                break;
            case 8:
                handler.obtainMessage(8, obj).sendToTarget();
                break;
            case 9:
                handler.obtainMessage(9, obj).sendToTarget();
                break;
            case 10:
                handler.obtainMessage(10, obj).sendToTarget();
                break;
            case 11:
                handler.obtainMessage(11, obj).sendToTarget();
                break;
            case 12:
                handler.obtainMessage(12, obj).sendToTarget();
                break;
            case 14:
                handler.obtainMessage(14, obj).sendToTarget();
                break;
            case 15:
                handler.obtainMessage(15, obj).sendToTarget();
                break;
        }
    }

    /**
     * True until loadUrlWithParams has loaded a non-empty URL.
     */
    private boolean pendingLoad = true;

    @Override
    public void onLifecycleStart() {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onLifecycleStop() {
    }
}

/*
 * Exposes methods that H5 pages in a WebView call through JavascriptInterface, turning each call
 * into an integer action code plus payload handed to one OnItemActionListener. The screen builds
 * the bridge from an Activity, sets the listener and header flag with the chained setters, and
 * flips setTrustedPage as pages load. While that flag is false, every entry point except
 * transmitExtraData ignores the call, and transmitToken answers with an empty string. actionMutual
 * takes an encoded JSON payload and routes it by needToken and type, executeAndroidJavaScript
 * takes plain JSON for a WebViewScriptBean, and the transmit methods return JSON strings to the
 * page.
 */
package com.milenor.fashionfenke.ui.activitys.webview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.WebViewScriptBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.share.ShareData;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.util.crypt.Base642;
import com.google.gson.Gson;
import com.brinetor.app.util.DeviceUtils;
import com.brinetor.app.util.Logger;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供H5页面通过JavascriptInterface调用的接口，把JS传来的数据转交给界面处理
 */
public class WebJavaScriptBridge {

    /**
     * 请求token
     */
    public static final int ACTION_TOKEN = 0;
    /**
     * 分享，参数为分享信息
     **/
    public static final int ACTION_SHARE = 1;
    public static final int ACTION_ZAMBIA = 2;
    public static final int ACTION_RESERVED_3 = 3;
    /**
     * 商品详情
     **/
    public static final int ACTION_PRODUCT_DETAIL = 4;
    /**
     * 标题
     **/
    public static final int ACTION_TITLE = 5;
    public static final int ACTION_SHOP = 6;
    /**
     * 设计师商品
     **/
    public static final int ACTION_DESIGNER_PRODUCTS = 7;
    /**
     * 分类搜索
     **/
    public static final int ACTION_CATEGORY_SEARCH = 8;
    /**
     * 关键字搜索
     **/
    public static final int ACTION_KEYWORD_SEARCH = 9;
    /**
     * 购物车
     **/
    public static final int ACTION_SHOPPING_CART = 10;
    /**
     * 执行JS传来的WebViewScriptBean
     **/
    public static final int ACTION_EXECUTE_SCRIPT = 11;
    /**
     * 关闭页面
     **/
    public static final int ACTION_FINISH = 12;
    /**
     * 视频
     **/
    public static final int ACTION_VIDEO = 13;
    /**
     * applyMiMe sends ACTION_APPLY_MIME with a null payload, so listeners must not read the second
     * argument for this code.
     */
    public static final int ACTION_APPLY_MIME = 14;
    public static final int ACTION_BUY_NOW = 15;
    /**
     * The TYPE_ values are matched against the bean's type with equals, so matching is exact and
     * case-sensitive: "Share" matches no branch and the call is dropped.
     */
    public static final String TYPE_TITLE = "title";
    public static final String TYPE_SHOP = "shop";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_BUY_NOW = "buyNow";
    public static final String TYPE_PRODUCT_DETAIL = "productDetail";
    public static final String TYPE_DESIGNER_PRODUCTS = "designer_products";
    public static final String TYPE_CATEGORY_SEARCH = "category_search";
    public static final String TYPE_KEYWORD_SEARCH = "keyword_search";
    public static final String TYPE_SHOPPING_CART = "shoppingCart";
    public static final String TYPE_SHARE = "share";
    public static final String TYPE_ZAMBIA = "zambia";
    /**
     * Compared as a string, so a page must send needToken as "1"; any other value falls through to
     * the type checks.
     */
    public static final String NEED_TOKEN_YES = "1";
    public static final String FLAG_ONE = "1";
    public static final String FLAG_TWO = "2";
    public static final String FLAG_THREE = "3";
    /**
     * Used only as the Context for UserManager and DeviceUtils lookups.
     */
    private Activity activity;
    /**
     * 处理界面与WEBVIEW的交互事件
     */
    private OnItemActionListener listener;
    // 不显示HEADER，给应用的标识
    private boolean hideHeader;
    // Cleared while the WebView shows a page on a host that its screen does not trust
    private volatile boolean trustedPage = true;

    public WebJavaScriptBridge(Context context) {
        // The context must really be an Activity; any other Context throws ClassCastException
        // here.
        this.activity = (Activity) context;
    }

    /**
     * @param listener 事件监听器
     * @return this
     */
    public WebJavaScriptBridge setActionListener(OnItemActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * @param hideHeader 是否隐藏headerView
     * @return this
     */
    public WebJavaScriptBridge setHideHeader(boolean hideHeader) {
        this.hideHeader = hideHeader;
        return this;
    }

    /**
     * @param trustedPage 当前页面是否可以调用本接口；为false时调用被忽略，transmitToken返回空串
     */
    public void setTrustedPage(boolean trustedPage) {
        // Unlike the other setters this returns void, so it cannot be chained.
        this.trustedPage = trustedPage;
    }

    /**
     * 通知界面关闭当前页面
     */
    @JavascriptInterface
    public void finishActivity() {
        // The listener is invoked on the WebView bridge thread, not the main thread, so it must
        // post any view work itself.
        if (trustedPage && listener != null) {
            listener.onItemAction(ACTION_FINISH, null);
        }
    }

    /**
     * 可信页面且已登录时返回包含token和uid的Json，否则返回空串
     * @return token Json
     */
    @JavascriptInterface
    public String transmitToken() {
        String transmitToken = "";
        // Both the trust flag and a logged-in user are required; otherwise the page gets "" and
        // cannot tell the two cases apart.
        if (trustedPage && UserManager.getInstance(activity).isLogin()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token",
                        UserManager.getInstance(activity).getAccessToken());
                jsonObject.put("uid",
                        UserManager.getInstance(activity).getUid());
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON failure also yields "", the same answer as a logged-out user.
                return "";
            }
            transmitToken = jsonObject.toString();
        }
        return transmitToken;
    }

    /** 给JS传递需要的数据 **/
    @JavascriptInterface
    public String transmitExtraData() {
        // Not gated by trustedPage, so any loaded page can read the version code and header flag.
        String extraDatas;
        JSONObject jsonObject = new JSONObject();
        try {
            // json对象
            jsonObject.put("versionCode",
                    DeviceUtils.getVersionCode(activity));
            // Reports the hideHeader value last set through setHideHeader, false if it was never
            // set.
            jsonObject.put("actionNoHeader", hideHeader);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        extraDatas = jsonObject.toString();
        return extraDatas;
    }

    /**
     * @param jsonString 解码后转为JavaScriptBean类
     **/
    @JavascriptInterface
    public void actionMutual(String jsonString) {
        // Returns before any decoding, so an untrusted page's payload is neither logged nor
        // parsed.
        if (!trustedPage) {
            return;
        }
        JavaScriptBean javaScriptBean = null;
        try {
            // An empty or null string leaves the bean null and the method returns without
            // notifying the listener.
            if (!TextUtils.isEmpty(jsonString)) {
                Gson gson = new Gson();
                // The payload is decoded twice, once for the log and once for parsing.
                Logger.log("lsj", "actionMutual=="
                        + Base642.decode(jsonString));
                javaScriptBean = gson.fromJson(Base642.decode(jsonString),
                        JavaScriptBean.class);
            }
        } catch (Exception e) {
            // Decode or Gson errors are swallowed here; the null bean then ends the call quietly.
            e.printStackTrace();
        }
        if (null == javaScriptBean) {
            return;
        }
        // needToken is checked before type, so {"needToken":"1","type":"share"} produces only
        // ACTION_TOKEN with the bean, and no share is built.
        if (NEED_TOKEN_YES.equals(javaScriptBean.needToken)) {
            if (listener != null) {
                listener.onItemAction(ACTION_TOKEN, javaScriptBean);
            }
        } else if (TYPE_PRODUCT_DETAIL.equals(javaScriptBean.type)) {
            if (listener != null) {
                listener.onItemAction(ACTION_PRODUCT_DETAIL, javaScriptBean);
            }
        } else if (TYPE_DESIGNER_PRODUCTS.equals(javaScriptBean.type)) {// 设计师商品
            if (listener != null) {
                listener.onItemAction(ACTION_DESIGNER_PRODUCTS, javaScriptBean);
            }
        } else if (TYPE_CATEGORY_SEARCH.equals(javaScriptBean.type)) {
            if (listener != null) {
                listener.onItemAction(ACTION_CATEGORY_SEARCH, javaScriptBean);
            }
        } else if (TYPE_SHOPPING_CART.equals(javaScriptBean.type)) {
            if (listener != null) {
                listener.onItemAction(ACTION_SHOPPING_CART, javaScriptBean);
            }
        } else if (TYPE_KEYWORD_SEARCH.equals(javaScriptBean.type)) {
            if (listener != null) {
                listener.onItemAction(ACTION_KEYWORD_SEARCH, javaScriptBean);
            }
        } else if (TYPE_SHARE.equals(javaScriptBean.type)) {
            if (null != listener) {
                // Only this branch converts the bean before dispatch, so the ACTION_SHARE payload
                // is a ShareData.ShareInfo rather than the bean.
                ShareData.ShareInfo shareInfo = buildShareParams(javaScriptBean);
                listener.onItemAction(ACTION_SHARE, shareInfo);
            }
        } else if (TYPE_ZAMBIA.equals(javaScriptBean.type)) {
            if (null != listener) {
                listener.onItemAction(ACTION_ZAMBIA, javaScriptBean);
            }
        } else if (TYPE_TITLE.equals(javaScriptBean.type)) {
            if (null != listener) {
                listener.onItemAction(ACTION_TITLE, javaScriptBean);
            }
        } else if (TYPE_SHOP.equals(javaScriptBean.type)) {
            if (null != listener) {
                listener.onItemAction(ACTION_SHOP, javaScriptBean);
            }
        } else if (TYPE_VIDEO.equals(javaScriptBean.type)) {
            if (null != listener) {
                listener.onItemAction(ACTION_VIDEO, javaScriptBean);
            }
        } else if (TYPE_BUY_NOW.equals(javaScriptBean.type)) {
            if (null != listener) {
                listener.onItemAction(ACTION_BUY_NOW, javaScriptBean);
            }
        }
    }

    /***
     * @param bean 构建分享参数
     */
    @NonNull
    private ShareData.ShareInfo buildShareParams(JavaScriptBean bean) {
        ShareData.ShareInfo shareInfo = new ShareData.ShareInfo();
        // With no image URL the shareType is set to the launcher icon and summary stays unset;
        // with one, summary holds the URL and shareType keeps its default.
        if (TextUtils.isEmpty(bean.shareImageUrl)) {
            shareInfo.shareType = R.mipmap.ic_launcher;
        } else {
            shareInfo.summary = bean.shareImageUrl;
        }
        shareInfo.content = bean.shareUrl;
        // If shareText is null, string concatenation yields "null-OFF".
        shareInfo.targetUrl = bean.shareText + "-OFF";
        shareInfo.title = bean.shareTitle;
        return shareInfo;
    }

    @JavascriptInterface
    public void applyMiMe() {
        if (trustedPage && listener != null) {
            listener.onItemAction(ACTION_APPLY_MIME, null);
        }
    }

    /**
     * 解析JS传来的WebViewScriptBean并交给界面执行
     **/
    @JavascriptInterface
    public void executeAndroidJavaScript(String paramsJson) {
        // Logged before the trust check, so calls from untrusted pages still appear in the log.
        Logger.log("lsj", "executeAndroidJavaScript==" + paramsJson);
        // paramsJson is parsed as plain JSON, unlike actionMutual's encoded input; an empty string
        // passes this check, and the null bean it parses to returns at the later check.
        if (!trustedPage || paramsJson == null) {
            return;
        }
        Gson gson = new Gson();
        try {
            WebViewScriptBean scriptBean = gson.fromJson(paramsJson,
                    WebViewScriptBean.class);
            Logger.log("lsj", "scriptBean==" + String.valueOf(scriptBean));
            if (scriptBean == null) {
                return;
            }
            // The loop only logs each key and its value's class name and leaves the map unchanged.
            if (scriptBean.getParams() != null) {
                Iterator<Map.Entry<String, String>> iterator = scriptBean
                        .getParams().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    Log.e("lsj", "key==" + entry.getKey() + "==" + (entry.getValue() == null
                            ? null : entry.getValue().getClass().getName()));
                }
            }
            // The parsed WebViewScriptBean is passed as is; the listener decides what to run.
            if (listener != null) {
                listener.onItemAction(ACTION_EXECUTE_SCRIPT, scriptBean);
            }
        } catch (Exception e) {
            // Malformed JSON lands here, so the listener is not called and nothing reaches the
            // page.
            e.printStackTrace();
            Logger.log("lsj", "Exception==" + e.getMessage());
        }
    }
}

/*
 * Acts as a bridge that page JavaScript calls with a URL-encoded JSON string. callFFSKAndroid
 * decodes it as UTF-8, parses it with Gson into a JavaScriptBean, maps it to one of the ACTION_
 * codes and passes it to the CallBack registered through setCallBack. The callback must be set
 * before the page calls in, or events are dropped. The constructor casts the Context to Activity,
 * so passing any other Context throws ClassCastException.
 */
package com.milenor.fashionfenke.ui.activitys.webview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.milenor.fashionfenke.manager.share.ShareMessageInfo;
import com.milenor.fashionfenke.ui.interfaces.CallBack;
import com.google.gson.Gson;

import java.net.URLDecoder;

/**
 * js 调用 android 方法
 *
 */
public class JavaScriptObject {
    private Activity mContext;
    private CallBack mCallBack;
    //type 类型
    public final static String GOTO_SHARE = "share";
    public final static String GOTO_NEWSDETAIL = "1";   //时尚资讯
    public final static String GOTO_BLOGDETAIL = "2";   //博客
    public final static String GOTO_BLOCKBUSTERDETAIL = "3";    //大片
    public final static String GOTO_PRODUCT_DETAIL = "productDetail";    //商品
    public final static String GOTO_ZAMBIA = "zambia";    //赞
    public final static String GOTO_SHOP = "shop";    //进入店铺详情
    public final static String IS_LOGIN = "1";      //是否需要登录
    public final static String OBTION_TITLE = "title";      //获取Title


    public final static int REQUESTCODE_LOGIN = 3;    //去登录

    /**
     * Codes handed to CallBack.onBackData to tell the receiver what kind of object follows.
     */
    public final static int ACTION_TO_LOGIN = 0;
    public final static int ACTION_SHARE = 1;   //分享
    public final static int ACTION_PRAISE = 2;   //赞
    public final static int ACTION_TO_PRODUCTDETAIL = 4;   //点击商品，进入商品详情

    public final static int ACTION_OBTION_TITLE = 5;
    public final static int ACTION_GOTO_SHOP = 6;


    public JavaScriptObject(Context mContext) {
        this.mContext = (Activity) mContext;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public JavaScriptObject setCallBack(CallBack mCallBack) {
        this.mCallBack = mCallBack;
        return this;
    }

    /**
     * 由页面中的 js 调用，解析 URL 编码的 JSON 并分发给回调
     *
     * @param params
     */
    @JavascriptInterface
    public void callFFSKAndroid(String params) {
        // Null input, empty input, a decoding error or bad JSON all leave the bean null, and the
        // call then returns without any callback. The method runs on the WebView's JavaScript
        // thread, not the UI thread, so the callback runs there too.
        JavaScriptBean javaScriptBean = null;
        try {
            if (!TextUtils.isEmpty(params)) {
                Log.e("lsj","callFFSKAndroid>>>>" +URLDecoder.decode(params, "UTF-8"));
                Gson gson = new Gson();
                javaScriptBean = gson.fromJson(URLDecoder.decode(params, "UTF-8"), JavaScriptBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (javaScriptBean == null) {
            return;
        }
        //是否需要登录
        if (IS_LOGIN.equals(javaScriptBean.needToken)) {
            if (mCallBack != null) {
                mCallBack.onBackData(ACTION_TO_LOGIN, javaScriptBean);
            }
        } else if (GOTO_PRODUCT_DETAIL.equals(javaScriptBean.type)) {

            if (mCallBack != null) {
                mCallBack.onBackData(ACTION_TO_PRODUCTDETAIL, javaScriptBean);
            }
        } else if (GOTO_SHARE.equals(javaScriptBean.type)) {

            // Only the share action passes a converted ShareMessageData; the other actions pass
            // the bean itself. A type that matches no branch is ignored.
            if (mCallBack != null) {
                ShareMessageInfo.ShareMessageData shareData = getShareMessageData(javaScriptBean);
                mCallBack.onBackData(ACTION_SHARE, shareData);
            }
        } else if (GOTO_ZAMBIA.equals(javaScriptBean.type)) {
            if (mCallBack != null) {
                mCallBack.onBackData(ACTION_PRAISE, javaScriptBean);
            }
        } else if (OBTION_TITLE.equals(javaScriptBean.type)) {
            if (mCallBack != null) {
                mCallBack.onBackData(ACTION_OBTION_TITLE, javaScriptBean);
            }
        } else if(GOTO_SHOP.equals(javaScriptBean.type)) {
            if (mCallBack != null) {
                mCallBack.onBackData(ACTION_GOTO_SHOP, javaScriptBean);
            }
        }
    }

    @NonNull
    private ShareMessageInfo.ShareMessageData getShareMessageData(JavaScriptBean bean) {
        ShareMessageInfo.ShareMessageData shareData = new ShareMessageInfo.ShareMessageData();
        shareData.image = bean.shareImageUrl;
        shareData.link = bean.shareUrl;
        shareData.message = bean.shareText;
        shareData.title = bean.shareTitle;
        return shareData;
    }
}

/*
 * Carries the fields an H5 page sends to the app, filled by Gson from the decoded JSON in
 * WebJavaScriptBridge.actionMutual. needToken and type pick the action the bridge raises, and the
 * bean itself goes to the listener. Share is the exception: its share fields are copied into a
 * ShareData.ShareInfo instead.
 */
package com.milenor.fashionfenke.ui.activitys.webview;

import java.io.Serializable;

/** H5页面传给应用的数据对象 */
public class JavaScriptBean implements Serializable {

    /** 需要Token */
    public String needToken;
    /** 设计师ID */
    public String designer_id;
    /** 设计师名字 */
    public String designer_name;
    /** 分类ID */
    public String category_id;
    /**
     * Gson fills a field only when the JSON has a key with exactly this name; absent keys leave it
     * null.
     */
    public String category_name;
    public String choice_id;
    /** 搜索关键字 */
    public String keyword;
    /** 文章ID */
    public String articleId;
    /** 商品ID */
    public String product_id;
    /** 商品数量 */
    public String product_qty;
    /** 商品号 */
    public String product_sku_id;
    public String paramsStr;
    public String zamId;
    public String zamNum;
    /** 视频ID */
    public String videoId;
    public String fromType;
    public String fromUrl;
    /** 交互类型 */
    public String type;
    /** 主题ID */
    public String topicId;
    /** 标题 */
    public String title;
    /** 新闻ID */
    public String newsId;
    /** 分享标题 */
    public String shareTitle;
    /** 分享网址 */
    public String shareUrl;
    /** 分享图片 */
    public String shareImageUrl;
    /** 分享文案 */
    public String shareText;
    /** 购物车商品数量 */
    public int shoppingCartNum;
}

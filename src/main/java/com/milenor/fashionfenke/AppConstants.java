/*
 * Collects the app's shared fixed values: integer codes for types, modes, message kinds, login
 * kinds and request codes; string keys and tags; and web page addresses. The integers and string
 * literals are compile-time constants, so javac copies them into every class that uses them, and
 * changing one means recompiling those users. The URL_ and _TAG fields and MAX_MEMORY are computed
 * once, when this class is first initialized. Each URL_ field joins AppConfigManager.baseUrl to a
 * relative page path, so AppConstants should first be touched only after baseUrl holds its final
 * value. A later change to baseUrl is never seen by these fields.
 */
package com.milenor.fashionfenke;

import com.milenor.fashionfenke.manager.AppConfigManager;

public class AppConstants {

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;

    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    /**
     * An alias that equals MODE_2 (2), so a switch cannot carry case labels for both names.
     */
    public static final int MODE_2_ALT = MODE_2;

    /**
     * Equals TYPE_1, so the default type is 1, and changing TYPE_1 moves the default with it.
     */
    public static final int TYPE_DEFAULT = AppConstants.TYPE_1;
    public static final String CHAT_TYPE_ROOM = "chat_room";
    public static final String CHAT_TYPE_ROBOT = "chat_robot";


    public static final int MESSAGE_TYPE_TEXT = 1;
    public static final int MESSAGE_TYPE_IMAGE = 2;
    public static final int MESSAGE_TYPE_VOICE = 3;

    public static final String SIMPLE_MESSAGE_ENTITY_KEY = "hx_data_simple_message_entity";
    public static final String LAUNCHER_VIDEO_URL = "file:///android_asset/luncher.mp4";
    public static final String RES_URI_PREFIX = "res:// /";
    public static final String FILE_URI_PREFIX = "file:// /";
    public static final String PLATFORM_ANDROID = "ANDROID";
    public static final String PLATFORM_UNION_ANDROID = "UNIONANDROID";
    public static final int SORT_MODE_TWO = 2;
    public static final String TEST_USER_NAME = "haha";
    public static final String TEST_PASSWORD = "PASSWORD_PLACEHOLDER";
    public static final String TEST_ADMIN_NAME = "imadmin";
    public static final String HX_APP_KEY = "HX_APP_KEY_PLACEHOLDER";
    public static final long PUSH_APP_ID = 48022;
    public static final long PUSH_CHANNEL_ID = 35;
    public static final String EVENT_ACCOUNT_REMOVED = "account_removed";
    public static final String EVENT_CONFLICT = "conflict";
    public static final int REQUEST_CODE_ONE = 100;
    public static final int REQUEST_CODE_TWO = 101;
    public static final int REQUEST_CODE_THREE = 102;
    public static final String KEY_MSG_TYPE = "msgtype";
    public static final String SHARE_PLATFORM_WECHAT = "weichat";
    /**
     * STATE_NONE and STATE_DEFAULT share the value 0, so code cannot tell them apart and a switch
     * can hold only one of them as a label.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_DEFAULT = 0;
    public static final String KEY_MSG_FROM = "hx_msg_from";
    public static final String EXTRA_MESSAGE_TO = "message_to_intent_extra";
    public static final String SERVICE_PHONE = "4000000000";
    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_SHOW_USERNICK = "extra_show_usernick";
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final String NEW_FRIENDS_USERNAME = "new_friends_username";
    public static final String GROUP_USERNAME = "group_username";
    public static final String CHAT_CLIENT = "chat_client";
    /**
     * Each of these begins with '?', so it goes onto an image URL that has no query of its own.
     * They ask for jpg at quality 70, a fit within 700 by 700, and a 260 by 260 crop.
     */
    public static final String IMAGE_SUFFIX_JPG = "?x-oss-process=image/format,jpg/quality,q_70";
    public static final String IMAGE_SUFFIX_RESIZE = "?x-oss-process=image/resize,m_lfit,h_700,w_700";
    public static final String IMAGE_SUFFIX_CROP = "?x-oss-process=image/crop,x_-120,y_0,w_260,h_260,g_north";


    public static final String RESULT_SUCCESS = "SUCCESS";
    public static final String RESULT_FAIL = "FAIL";

    public static final String FRESCO_CACHE_DIR = "fresco_image_cache";
    public static final int VIEW_TYPE_ONE = 1;
    public static final int VIEW_TYPE_TWO = 2;

    public static final class IntKinds {

        public static final int KIND_1 = 1;
        public static final int KIND_2 = 2;
        public static final int KIND_3 = 3;
        public static final int KIND_4 = 4;
    }

    /**
     * Numbered 1 to 11. CodeStrings below gives text forms for 1 to 9 only, so codes 10 and 11
     * have no string twin.
     */
    public static final class IntCodes {

        public static final int CODE_1 = 1;
        public static final int CODE_2 = 2;
        public static final int CODE_3 = 3;
        public static final int CODE_4 = 4;
        public static final int CODE_5 = 5;
        public static final int CODE_6 = 6;
        public static final int CODE_7 = 7;
        public static final int CODE_8 = 8;
        public static final int CODE_9 = 9;
        public static final int CODE_10 = 10;
        public static final int CODE_11 = 11;
    }

    /**
     * Each CODE_n is the decimal text of IntCodes.CODE_n; for example, CODE_3 is "3". Adding a
     * code means keeping both classes in step by hand.
     */
    public static final class CodeStrings {

        public static final String CODE_1 = "1";
        public static final String CODE_2 = "2";
        public static final String CODE_3 = "3";
        public static final String CODE_4 = "4";
        public static final String CODE_5 = "5";
        public static final String CODE_6 = "6";
        public static final String CODE_7 = "7";
        public static final String CODE_8 = "8";
        public static final String CODE_9 = "9";
    }

    /**
     * Holds the same texts as CodeStrings.CODE_1 and CODE_2 under separate names.
     */
    public static final class ValueStrings {

        public static final String VALUE_1 = "1";
        public static final String VALUE_2 = "2";

    }

    /**
     * Numbered 1 to 5 with no zero value, so 0 can only come from an unset int field, never from
     * one of these.
     */
    public static final int LOGIN_TYPE_PASSWORD = 1;
    public static final int LOGIN_TYPE_CODE = 2;
    public static final int LOGIN_TYPE_THIRD = 3;
    public static final int LOGIN_TYPE_FAST = 4;
    public static final int LOGIN_TYPE_OTHER = 5;

    /**
     * KEY_BLOCKBUSTER_ID, KEY_ARTICLE_ID and KEY_NEWS_ID here, and KEY_PRODUCT_ID below, match the
     * query names the detail URLs end with. The detail pages include URL_SHOOT_PIC and
     * URL_BLOG_DETAILS.
     */
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_BLOCKBUSTER_ID = "blockbuster_id";
    public static final String KEY_ARTICLE_ID = "article_id";
    /**
     * The heap limit in bytes from Runtime.maxMemory, read at class initialization and narrowed
     * from long to int. It is exact only for limits up to Integer.MAX_VALUE bytes.
     */
    public static final int MAX_MEMORY = (int) Runtime.getRuntime().maxMemory();

    /**
     * Pages under html/static/ and those directly under html/ are both joined to the same baseUrl,
     * with no slash added, so baseUrl must supply its own trailing separator.
     */
    public static final String URL_CONTACT = AppConfigManager.baseUrl + "html/static/contact.html";
    public static final String URL_HELP_FREIGHT = AppConfigManager.baseUrl + "html/static/help_freight_explain.html";
    public static final String URL_BE_AN_OFFER = AppConfigManager.baseUrl + "html/static/beAnOffer.html";
    public static final String URL_CODE_SHARE = AppConfigManager.baseUrl + "html/CodeShare-wx.html";
    public static final String URL_REFUND_INSTRUCTIONS = AppConfigManager.baseUrl + "html/static/refund_instructions.html";
    public static final String URL_SHAPE_EXPLAIN = AppConfigManager.baseUrl + "html/static/shapeExplain.html";
    public static final String URL_HELP = AppConfigManager.baseUrl + "html/static/helppage.html";
    public static final String URL_SIZE_PAGE = AppConfigManager.baseUrl + "html/static/sizepage-new.html";
    public static final String URL_PRESALE = AppConfigManager.baseUrl + "html/static/presale.html";
    public static final String URL_AGREEMENT = AppConfigManager.baseUrl + "html/static/agreement.html";
    /**
     * URL_SHOOT_PIC, URL_BLOG_DETAILS, URL_NEWS_DETAILS, URL_PRODUCT_DETAILS and
     * URL_SERVICE_ORDER_DETAILS all end in "=", so the caller appends the id. For example,
     * URL_BLOG_DETAILS + "42" ends in blogdetails.html?article_id=42.
     */
    public static final String URL_SHOOT_PIC = AppConfigManager.baseUrl + "html/shootspic.html?blockbuster_id=";
    public static final String URL_BLOG_DETAILS = AppConfigManager.baseUrl + "html/blogdetails.html?article_id=";
    public static final String URL_NEWS_DETAILS = AppConfigManager.baseUrl + "html/information.html?news_id=";
    public static final String URL_PRODUCT_DETAILS = AppConfigManager.baseUrl + "html/productdetails.html?product_id=";
    public static final String KEY_NEWS_ID = "news_id";
    public static final String KEY_PRODUCT_ID = "product_id";
    public static final String KEY_CAT_ID = "cat_id";
    public static final String URL_FIND_PAGE = AppConfigManager.baseUrl + "html/findPage.html";
    public static final String URL_BLOGGERS_LIST = AppConfigManager.baseUrl + "html/bloggersList.html";
    public static final String URL_QUOTA_WXPAY = AppConfigManager.baseUrl + "html/static/quota_wxpay.html";
    public static final String URL_QUOTA_ALIPAY = AppConfigManager.baseUrl + "html/static/quota_alipay.html";
    public static final String URL_IDENTITY = AppConfigManager.baseUrl + "html/static/identity.html";
    public static final String URL_SERVICE_ORDER_DETAILS = AppConfigManager.baseUrl + "html/serviceOrderDetails.html?order_no=";
    public static final String URL_MY_PROFIT = AppConfigManager.baseUrl + "html/cashback/myProfit.html";
    public static final String URL_BLOGGER_SHARE = AppConfigManager.baseUrl + "html/bloggerShare.html";
    /**
     * Pages without the id; WebviewActivity.buildUrl appends the id key of its url type.
     */
    public static final String ARTICLE_TAG = AppConfigManager.baseUrl + "html/blogdetails.html";
    /**
     * NEWS_TAG and TOPIC_TAG are the bare forms of URL_NEWS_DETAILS and URL_SHOOT_PIC, just as
     * ARTICLE_TAG is of URL_BLOG_DETAILS.
     */
    public static final String NEWS_TAG = AppConfigManager.baseUrl + "html/information.html";
    public static final String TOPIC_TAG = AppConfigManager.baseUrl + "html/shootspic.html";




}

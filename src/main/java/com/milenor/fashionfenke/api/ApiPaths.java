/*
 * Lists the relative server paths the app calls. None begins with a slash, because NetApi.request
 * joins each one directly after a base URL as baseUrl + url. The same string is also signed:
 * addSignature puts it into the hashed text as method:<path>, so editing a value changes both the
 * address and the signature. Most paths take a group/action form such as order/list, while some
 * are bare single segments like search or homev2 that sit at the base URL's root. Only the string
 * values reach the request; the constant names are never sent.
 */
package com.milenor.fashionfenke.api;

public class ApiPaths {


    /**
     * news/ paths appear in several blocks of this class, not only here, so check the whole class
     * for an existing value before adding one.
     */
    public static final String GET_NEWS_LIST = "news/getNewsList";
    public static final String FIND_NEWS_BY_TAG = "news/findNewsByTag";
    public static final String BLOCKBUSTERS = "blockbusters";
    public static final String GET_PRODUCT_INFORMATION = "product/getProductInformation";
    public static final String GET_STAGING_INFO_BY_PRODUCT_ID = "product/getStagingInfoByProductId";
    public static final String GET_MIME_STAGING_INFO = "mime/getMiMeStagingInfo";
    public static final String FIND_DESIGNER_PRODUCTS = "product/findDesignerProducts";
    /**
     * NetApi sends a gender parameter on every request. It takes it from
     * PreferenceHelper.getSexType unless the caller has already put one in the map, so a caller
     * sets gender here only to override it.
     */
    public static final String FIND_DESIGNER_PRODUCTS_BY_GENDER = "product/findDesingerProductsByGender";
    public static final String SEARCH = "search";
    public static final String SEARCH_PRODUCT = "product/searchProduct";
    /**
     * cart/update and cart/updateCount, a few lines apart, are separate endpoints, and the
     * constant chosen decides which one is hit.
     */
    public static final String UPDATE_CART = "cart/update";
    /**
     * stylelist sits at the root, unlike product/getStyleList below, and both exist side by side.
     */
    public static final String STYLE_LIST = "stylelist";
    public static final String GET_ROW_STYLE_LIST = "product/getRowStyleList";
    public static final String GET_STYLE_MENUS = "product/getStyleMenus";
    public static final String GET_STYLE_LIST = "product/getStyleList";
    /**
     * Search-condition paths live in three places: getSearchCondition at the root, and
     * searchProductCondition and getDesignerSearchCondition under product/.
     */
    public static final String GET_SEARCH_CONDITION = "getSearchCondition";
    public static final String SEARCH_PRODUCT_CONDITION = "product/searchProductCondition";
    public static final String GET_DESIGNER_SEARCH_CONDITION = "product/getDesignerSearchCondition";
    public static final String ITSHOESITBAG = "itshoesitbag";

    public static final String ADD_TO_CART = "cart/add";
    public static final String UPDATE_CART_COUNT = "cart/updateCount";
    /**
     * cart/list and cart/cartList are two different paths with near-identical names, so choose by
     * value, not by constant name.
     */
    public static final String CART_LIST = "cart/list";
    public static final String GET_CART_LIST = "cart/cartList";
    public static final String DELETE_CART = "cart/del";
    public static final String TO_COLLECT = "cart/toCollect";
    public static final String BUY_NOW = "settle/buynow";
    public static final String INIT = "global/init";
    /**
     * The Zambia article paths live under user/, while the news ones (ADD_NEWS_ZAMBIA,
     * CANCEL_NEWS_ZAMBIA, GET_ZAMBIA_NEWS) live under news/.
     */
    public static final String GET_ZAMBIA_ARTICLES = "user/getZambiaArticles";
    public static final String ADD_ARTICLE_ZAMBIA = "user/addArticleZambia";
    public static final String CANCEL_ARTICLE_ZAMBIA = "user/cancelArticleZambia";
    public static final String WAIT_ORDER = "order/wait";
    public static final String ADD_NEWS_ZAMBIA = "news/addNewsZambia";
    public static final String CANCEL_NEWS_ZAMBIA = "news/cancelNewsZambia";
    public static final String FEEDBACK = "user/feedback";
    public static final String CART_COUNTS = "cart/cartCounts";
    public static final String GET_USER_COUPONS = "user/getUserCoupons";
    public static final String FILTER_COUPONS = "user/filterCoupons";
    public static final String ADD_COUPON = "user/addCoupon";
    public static final String SEARCH_HOME = "searchHome";
    /**
     * The V2 value is not SEARCH_HOME plus a suffix but a different word, getSearchHomeV2, so
     * versioned paths cannot be built by a string rule.
     */
    public static final String SEARCH_HOME_V2 = "getSearchHomeV2";
    public static final String CHECK_COUPON = "user/checkCoupon";
    public static final String GET_THEMES = "news/getThemes";
    public static final String GET_REFUND_ORDER_DETAIL = "order/getRefundOrderDetail";
    /**
     * Home versions differ in case: homev2 here, homeV3 and homeV4 further down. URL paths are
     * case-sensitive, so copy the exact text.
     */
    public static final String HOME_V2 = "homev2";
    public static final String GET_RECOMMEND_PRODUCTS = "getRecommendProducts";
    public static final String SEND_VOICE = "user/sendVoice";

    public static final String GET_FOLLOW_DESIGNERS = "product/getFollowDesigners";
    public static final String GET_CLASSIFICATION_HOME = "product/getClassificationHome";
    public static final String GET_DESIGNER_HOME = "product/getDesignerHome";
    public static final String GET_CLASSIFICATION_DETAIL = "product/getClassificationDetail";
    public static final String GET_DESIGNER_STORY = "product/getDesignerStory";
    public static final String CANCEL_FOLLOW_DESIGNER = "product/cancelFollowDesigner";
    public static final String FOLLOW_DESIGNER = "product/followDesigner";
    public static final String ADD_PRODUCT_ARRIVAL_REMINDER = "product/addProductArrivalReminder";
    public static final String CHECKOUT = "settle/checkout";
    public static final String ORDER_LIST = "order/list";
    public static final String GET_ORDER_BY_STATUS = "order/getOrderByStatus";
    public static final String CREATE_ORDER = "order/create";
    public static final String ORDER_DETAIL = "order/detail";
    /**
     * Versioned order paths use yet other forms: detailver2 here and refund2 below.
     */
    public static final String ORDER_DETAIL_V2 = "order/detailver2";
    public static final String GET_PAY_INFO = "pay/getpayinfo";
    public static final String SUBMIT_APPLY_INFO = "mime/miMeSubmitApplyInfo";

    public static final String REFUND_ORDER_V2 = "order/refund2";
    public static final String GET_REFUND = "order/getRefund";
    public static final String TO_REFUND = "order/torefund";
    public static final String CONFIRM_ORDER = "order/confirm";
    public static final String RECEIVED_ORDER = "order/receivedOrder";
    public static final String CHECK_ORDER = "order/check";
    public static final String QUERY_DELIVERY_BY_ORDER_NO = "delivery/queryByOrderNo";

    public static final String GET_ALL_CATEGORYS = "product/getAllCategorys";
    public static final String UPLOAD_FILE = "file/upload";
    /**
     * Ends with "?access_token=", so the caller appends the token. Sent through NetApi, that whole
     * string, query included, becomes part of both the URL and the signed method: field.
     */
    public static final String UPLOAD_IDCARD = "file/uploadIdcard?access_token=";
    public static final String GET_DELIVERY_ADDRESS = "user/getDeliveryAddress";
    public static final String REMOVE_DELIVERY_ADDRESS = "user/removeDeliveryAddress";
    public static final String RESET_PASSWORD = "user/resetUserPasswd";
    public static final String ADD_DELIVERY_ADDRESS = "user/addDeliveryAddress";
    public static final String GET_COUNTRY_CODE = "global/getCountryCode";
    public static final String MODIFY_DELIVERY_ADDRESS = "user/modifyDeliveryAddress";
    public static final String GET_ZAMBIA_NEWS = "news/getZambiaNews";
    public static final String REGISTER = "user/register";
    public static final String GET_ORDER_DELIVERIES = "order/getOrderDeliveries";
    public static final String GET_ORDER_TRACE = "order/getOrderTrace";
    public static final String ADD_BATCH = "cart/addBatch";
    public static final String CANCEL_REFUND_ORDER = "order/cancelRefundOrder";
    /**
     * Bare root paths continue here (getHomeTitle, getPersonalPreferenceProducts), mixed in among
     * grouped ones.
     */
    public static final String GET_HOME_TITLE = "getHomeTitle";
    public static final String GET_PERSONAL_PREFERENCE_PRODUCTS = "getPersonalPreferenceProducts";
    public static final String GET_MSG_CENTER = "message/getMsgCenter";
    public static final String GET_GLOBAL_NOTIFY_MSG = "message/getGlobalNotifyMsg";
    public static final String GET_DELIVERY_MSG = "message/getDeliveryMsg";
    public static final String COUNT_SEARCH_PRODUCT = "product/countSearchProduct";
    public static final String SET_TOUCH = "user/setTouch";
    public static final String TOUCH_LOGIN = "user/touchLogin";
    public static final String GET_CATEGORY_WITH_GENDER = "product/getCategoryWithGender";
    public static final String GET_PROMOTION_CODE_ORDER = "order/getPromotionCodeOrder";
    public static final String GET_USER_PROMOTION_CODE = "global/getUserPromotionCode";
    public static final String ACTIVATE_PROMOTION_CODE = "global/activatePromotionCode";
    public static final String APPLY_FOR_CASH = "order/applyForCash";
    public static final String ADD_USER_BANK = "global/addUserBank";
    public static final String CHANGE_GENDER_VERSION = "user/changeGenderVersion";

    public static final String GET_JMESSAGE_NAME = "global/getJMessageName";
    public static final String ADD_CONSULT = "consult/addConsult";
    public static final String GET_CONSULT_BY_ID = "consult/getConsultById";
    public static final String GET_CONSULTS_BY_DEVICE_NO = "consult/getConsultsByDeviceNo";
    public static final String ADD_JMESSAGE = "message/addJMessage";
    public static final String VALID_PROMOTION_CODE = "user/validPromotionCode";
    public static final String GET_FOOTMARK_LIST = "user/getFootmarkList";
    public static final String CLEAR_FOOTMARK = "user/clearFootmark";
    public static final String GET_ORDER_COUNT_BY_STATUS = "order/getOrderCountByStatus";
    public static final String GET_DESIGNER_PRODUCTS = "product/getDesignerProducts";
    public static final String GET_MENUS = "news/getMenus";
    public static final String GET_COLLOCATIONS = "getCollocations";
    public static final String GET_COLLOCATION_MENUS = "getCollocationMenus";
    public static final String GET_SAME_STYLES = "news/getSameStyles";
    /**
     * The value carries WithGender while the constant name does not. The gender itself still
     * arrives through NetApi's default gender parameter.
     */
    public static final String GET_DEFAULT_SEARCH_WORD = "getDefaultSearchWordWithGender";
    public static final String GET_SEARCH_WORD = "getSearchWord";
    public static final String GET_BLOGGERS = "news/getBloggers";
    public static final String GET_ATTENTION_BLOGGERS = "news/getAttentionBloggers";
    public static final String ADD_AUTHOR_ATTENTION = "news/addAuthorAttention";
    public static final String CANCEL_AUTHOR_ATTENTION = "news/cancelAuthorAttention";
    /**
     * Same action name as GET_BLOGGER_ARTICLES further down, but under news/ instead of user/, so
     * the two constants reach different endpoints.
     */
    public static final String GET_BLOGGER_NEWS_ARTICLES = "news/getBloggerArticles";
    public static final String GET_BLOGGER_BY_ID = "news/getBloggerById";

    public static final String GET_VIDEOS = "news/getVideos";
    public static final String GET_VIDEO_BY_ID = "news/getVideoById";
    public static final String GET_ACTIVITY_CONFIG = "getActivityConfig";
    public static final String SET_COIN_PAY_PASSWD = "user/setCoinPayPasswd";
    public static final String MODIFY_COIN_PAY_PASSWD = "user/modifyCoinPayPasswd";
    public static final String VERIFY_COIN_PAY_PASSWD = "user/verifyCoinPayPasswd";
    public static final String CANCEL_UNPAID_ORDER = "order/cancelUnpaidOrder";
    public static final String REMIND_ORDER = "order/remindOrder";
    public static final String COUNT_USER_COIN = "user/countUserCoin";
    public static final String GET_APPLY_FOR_REFUND = "order/getApplyForRefund";

    public static final String GET_SHORTEN_URL = "getShortenUrl";

    //---------------------------------登陆相关---------------------------------------------
    public static final String SEND_VCODE = "user/sendVcode";
    public static final String LOGIN = "user/login";
    public static final String THIRD_LOGIN = "user/thirdlogin";
    public static final String BIND_THIRD_PARTY = "user/bindThirdParty";
    public static final String FAST_LOGIN = "user/fastlogin";
    public static final String MODIFY_USER = "user/modifyUser";


    //---------------------------------首页---------------------------------------------
    public static final String HOME = "home";//首页
    public static final String HOME_V3 = "homeV3";//首页
    public static final String HOME_V4 = "homeV4";//首页


    //---------------------------------收藏---------------------------------------------
    public static final String GET_COLLECTION_PRODUCTS = "product/getCollectionProducts";//获得收藏的商品列表
    public static final String GET_SAME_STYLE_COLLECTIONS = "news/getSameStyleCollections";//查看收藏详情

    //---------------------------------今日推荐---------------------------------------------
    public static final String TODAY_PRODUCTS = "home/todayproducts";//获取今日推荐商品
    public static final String GET_WEEK_NEWS_PRODUCT = "news/getWeekNewsProduct";

    //---------------------------------精选---------------------------------------------
    public static final String GET_CHOICE_PRODUCTS = "product/getChoiceProducts";//获取精选商品
    public static final String ADD_COLLECTION_PRODUCT = "product/addCollectionProduct";//添加收藏
    public static final String REMOVE_COLLECTION_PRODUCT = "product/removeCollectionProduct";//删除收藏


    public static final String GET_COLUMN_ARTICLES = "user/getColumnArticles";//获取专栏文章
    public static final String GET_BLOGGER_ARTICLES = "user/getBloggerArticles";//获取博主文章
    public static final String GET_COLUMN_BLOGGERS = "user/getColumnBloggers";//获取专栏博主


    //-----------------------------资讯------------------------------------------------
    public static final String NEWS_HOME = "news/home";//获得首页列表
    /**
     * These two sit in the news block of this class, but their paths are under product/.
     */
    public static final String GET_ALL_DESIGNERS = "product/getAllDesigners";
    public static final String GET_X_DESIGNERS = "product/getXDesigners";
    public static final String GET_TODAY_NEWS = "news/getTodayNews";//今日活动
    public static final String GET_WEEK_NEWS = "news/getWeekNews";//本周活动

}

/*
 * Holds the Umeng analytics event ids as string constants, which are passed as the key to
 * EventTracker; ShareHelper uses share. Most are final snake_case ids grouped by screen (home,
 * category, discovery, designer, cart, mall, news), and the ones starting with a double underscore
 * are plain static fields. Several names share one value, so their events are counted under the
 * same key.
 */
package com.milenor.fashionfenke.manager.analytics;

/**
 * <pre>
 *     功能: 友盟事件的key
 * </pre>
 */
public class EventKeys {

    /**
     * Same value as categoryAlt, so both names record the one "category" event.
     */
    public static final String categoryEvent = "category";
    public static final String homeNavBtn = "home_nav_btn";
    public static final String homeBloggerHead = "home_blogger_head";
    public static final String homeBlog = "home_blog";
    public static final String homeFavourable = "home_favourable";
    public static final String homeFavourablePay = "home_favourable_pay";
    public static final String homePreparation = "home_preparation";
    public static final String homeAdWonderful = "home_ad_wonderful";
    public static final String homeHotCategory = "home_hot_category";
    /**
     * Duplicates categoryEvent's value; using either name records the same key.
     */
    public static final String categoryAlt = "category";
    public static final String homeBloggerMore = "home_blogger_more";
    public static final String homeBrandHot = "home_brand_hot";
    public static final String homeHot = "home_hot";
    public static final String homeAd = "home_ad";
    public static final String homeHotProduct = "home_hot_product";
    public static final String categoryNav = "category_nav";
    public static final String categoryDetail = "category_detail";
    public static final String brandDetail = "brand_detail";
    /**
     * This value and startAdEnter start with an upper-case S, unlike the other ids. The string is
     * sent exactly as written, so it is a different key from "start_ad_skip".
     */
    public static final String startAdSkip = "Start_ad_skip";
    public static final String startAdEnter = "Start_ad_enter";
    public static final String homeBottomHome = "home_bottom_home";
    public static final String homeBottomCategory = "home_bottom_category";
    public static final String homeBottomDiscovery = "home_bottom_discovery";
    public static final String homeBottomCart = "home_bottom_cart";
    public static final String homeBottomMine = "home_bottom_mine";
    public static final String homeTopRoll = "home_top_roll";
    public static final String discoveryBlogger = "discovery_blogger";
    public static final String newArrivals = "new_arrivals";
    public static final String homeCarousel = "home_carousel";
    public static final String asos = "asos";
    public static final String domesticArrivalMore = "domestic_arrival_more";
    public static final String domesticArrivalProduct = "domestic_arrival_product";
    public static final String specialOfferDay = "special_offer_day";
    public static final String homeHotNews = "home_hot_news";
    public static final String recommendProduct = "recommend_product";
    public static final String recommendDesigner = "recommend_designer";
    public static final String searchHomeEnter = "search_home_enter";
    public static final String cartHomeEnter = "cart_home_enter";
    public static final String categoryMain = "category_main";
    public static final String cartCategoryEnter = "cart_category_enter";
    /**
     * Same value as cartCategoryEnter, so the two names record one event.
     */
    public static final String cartCategoryEnterAlt = "cart_category_enter";
    public static final String discoverySameStyle = "discovery_same_style";
    public static final String discoveryVideo = "discovery_video";
    public static final String discoveryBloggerNew = "discovery_blogger_new";
    public static final String discoveryNewsDetail = "discovery_news_detail";
    public static final String designerMainDetail = "designer_main_detail";
    public static final String designerCollection = "designer_collection";
    public static final String designerUncollection = "designer_uncollection";
    public static final String designerCartEnter = "designer_cart_enter";
    public static final String collectionDesignerEnter = "collection_designer_enter";
    /**
     * Not final, unlike most keys here, so code can reassign it at runtime. The leading double
     * underscore sets these action ids apart from the screen ids.
     */
    public static String registerAction = "__register";
    public static String loginAction = "__login";
    public static final String brand = "brand";
    public static final String home = "home";
    public static final String mine = "mine";
    public static final String brandDetailProduct = "brand_detail_product";
    public static final String categoryDetailProduct = "category_detail_product";
    public static final String homeNewsList = "home_news";
    /**
     * These ids name the steps from product detail through cart, order and payment, with
     * instant_buy_ variants alongside the cart ones.
     */
    public static final String productDetailEnter = "product_detail_enter";
    public static final String productDetailCart = "product_detail_cart";
    public static final String cartSubOrder = "cart_sub_order";
    public static final String productDetailCartOnce = "product_detail_cart_once";
    public static final String cartEnterOrder = "cart_enter_order";
    public static final String instantBuyOrderEnter = "instant_buy_order_enter";
    public static final String cartEnterPay = "cart_enter_pay";
    public static final String instantBuyPayEnter = "instant_buy_pay_enter";
    public static final String cartPaySuccess = "cart_pay_success";
    public static final String homeFreshProduct = "home_fresh_product";
    public static final String discoveryColList = "discovery_col_list";
    public static final String discoveryVideoList = "discovery_video_list";
    public static final String discoveryParagraphList = "discovery_paragraph_list";
    public static final String discoveryBloggerList = "discovery_blogger_list";
    public static final String discoveryBlogList = "discovery_blog_list";
    public static final String discoveryCol = "discovery_col";
    public static final String discoveryColProduct = "discovery_col_product";
    public static final String discoveryParagraphProduct = "discovery_paragraph_product";
    public static final String discoveryParagraph = "discovery_paragraph";
    public static final String discoveryBlog = "discovery_blog";
    public static final String homePresellBtn = "home_presell_btn";
    /**
     * Like registerAction and loginAction, these four action ids are non-final statics.
     */
    public static String collectAction = "__collect";
    public static String addCartAction = "__add_cart";
    public static String submitPaymentAction = "__submit_payment";
    public static String finishPaymentAction = "__finish_payment";
    public static final String homePresellImg = "home_presell_img";
    /**
     * Same "home_news" value as homeNewsList, so both names count as one event.
     */
    public static final String homeNewsEntry = "home_news";
    public static final String mallPresell = "mall_presell";
    public static final String mallSift = "mall_sift";
    public static final String mallSearch = "mall_search";
    public static final String newsBlockbuster = "news_blockbuster";
    public static final String newsHot = "news_hot";
    public static final String newsShare = "news_share";
    public static final String newsWill = "news_will";
    public static final String newsAnalysis = "news_analysis";
    public static final String newsTrend = "news_trend";
    public static final String brandSearch = "brand_search";
    /**
     * The value uses the "usr_" prefix, as do userLike and userCart, not the "user" of the field
     * names.
     */
    public static final String userFavorites = "usr_favorites";   //收藏
    public static final String userLike = "usr_like";
    public static final String userCart = "usr_cart";
    public static final String login = "login";
    /**
     * ShareHelper records this id once after each successful share.
     */
    public static final String share = "share";

    public static final String homeItShoe = "home_it_shoe";
    public static final String homeItBag = "home_it_bag";

    public static final String homeFreshBtn = "home_fresh_btn";
    public static final String homeFreshImg = "home_fresh_img";
    public static final String homeStyleGoods = "home_style_goods";
    public static final String homeStyleMore = "home_style_more";

    public static final String mallStyle = "mall_style";
    public static final String mallFresh = "mall_fresh";
}

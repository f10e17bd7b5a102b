/*
 * Collects fixed values shared across the app: Fresco cache sizing derived from the runtime heap
 * limit, grid spacing, extra and query-parameter keys, integer codes for web page kinds, order
 * states and payment types, and page addresses. The detail addresses end in a key followed by "=",
 * so a caller appends an id to get a complete query string.
 */
package com.milenor.fashionfenke;

import com.milenor.fashionfenke.manager.AppConfigManager;

/**
 * 常用常量类
 *
 */
public class Constants {
	
	/** fresco 内存管理相关*/
    public static final int MEMORY_HEAP_MAX_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * One sixth of the heap ceiling, by integer division; a 192 MB maxMemory gives a 32 MB cache.
     */
    public static final int MEMORY_CACHE_SIZE = MEMORY_HEAP_MAX_SIZE / 6;
    public static final String CACHE_DISK_NAME = "fresco_image_cache";
    
    public static final int PRODUCT_HORIZONTALSPACING = 2;
    public static final int PRODUCT_VERTICALSPACING = 2;
    
    public static final String PRODUCT_ID = "product_id";
    public static final String USER_ID = "user_id";
    
    public static final String BLOCKBUSTER_ID = "blockbuster_id";
    public static final String ARTICLE_ID = "article_id";
    public static final String NEWS_ID = "news_id";
    public static final String ACCESS_TOKEN = "access_token";
    
    /**
     * Codes 1 to 3 select which kind of web detail page to show.
     */
    public static final int WEB_BLOCKBUSTER = 0x01;
    public static final int WEB_NEWS_DETAIL = 0x02;
    public static final int WEB_BLOG_DETAIL = 0x03;
    
    /**
     * Order states run from 0 to 4 with no gaps.
     */
    public static final int ORDER_STATUS_WAIT_PAY = 0x00;
    public static final int ORDER_STATUS_WAIT_RECEIVE = 0x01;
    public static final int ORDER_STATUS_FINISHED = 0x02;
    public static final int ORDER_STATUS_PREPARE_GOODS_SECOND = 0x03;
    public static final int ORDER_STATUS_OTHER = 0x04;
    
    public static final int PAY_TYPE_ALIPAY = 0x01;
    public static final int PAY_TYPE_WECHAT = 0x02;
    
    public final static String APP_INDEX_URL = "http://www.fashionfinger.com/";
    
    /**
     * These are built once when Constants loads, from whatever AppConfigManager.baseUrl holds at that moment.
     */
    public static final String CONTACTS_US_URL = AppConfigManager.baseUrl + "html/static/contact.html";
    public static final String HELP_URL = AppConfigManager.baseUrl + "html/static/helppage.html";
    public static final String SIZE_GUIDE_URL = AppConfigManager.baseUrl + "html/static/sizepage.html";
    public static final String REGISTER_ARGUEMENT_URL = AppConfigManager.baseUrl + "html/static/agreement.html";
    
    /**
     * Appending an id completes the query, so BLOCKBUSTER_DETAIL_URL + "abc" yields baseUrl +
     * "html/shootspic.html?blockbuster_id=abc".
     */
    public static final String BLOCKBUSTER_DETAIL_URL = AppConfigManager.baseUrl + "html/shootspic.html?" + Constants.BLOCKBUSTER_ID + "=";
    public static final String BLOG_DETAIL_URL = AppConfigManager.baseUrl + "html/blogdetails.html?" + Constants.ARTICLE_ID + "=";
    public static final String NEWS_DETAIL_URL = AppConfigManager.baseUrl + "html/information.html?" + Constants.NEWS_ID + "=";
    public static final String PRODUCT_DETAIL_URL = AppConfigManager.baseUrl + "html/productdetails.html?" + Constants.PRODUCT_ID + "=";
    
}

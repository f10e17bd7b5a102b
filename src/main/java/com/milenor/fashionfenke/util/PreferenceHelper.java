/*
 * Wraps SpUtils' generic get and put calls with fixed keys, so each app setting gets a typed
 * getter and setter, all in one preferences file. The three per-page gender getters fall back to
 * getSexType when their own key is absent, so they follow the gender version until a page stores
 * its own choice. setRemindValidTime turns the moment of a tick into an expiry time; the order
 * flags, consult counters and payment flags just pass values through. The last group takes its key
 * from the caller, so callers must keep those keys apart from the fixed ones here.
 */
package com.milenor.fashionfenke.util;

import android.content.Context;

import com.brinetor.app.util.SpUtils;

/**
 * Typed settings of the app, all kept in the one preferences file of SpUtils (whose generic
 * putString/getString/putBoolean/getInt... are inherited here).
 * Gender values: "1" = female version, "2" = male version.
 */
public class PreferenceHelper extends SpUtils {

    private static final String KEY_SEX_TYPE = "key_sex_type";
    private static final String KEY_SEARCH_SEX_TYPE = "key_search_sex_type";
    private static final String KEY_CATES_EXT_TYPE = "key_cates_ext_type";
    private static final String KEY_BRANDS_EXT_TYPE = "key_brands_ext_type";
    private static final String KEY_REMIND_UPDATE = "key_remind_version_update";
    private static final String KEY_REMIND_VALID_TIME = "key_remind_valid_time";
    private static final String KEY_WAIT_SEND = "key_order_wait_send";
    private static final String KEY_WAIT_RECEIVE = "key_order_wait_receive";
    private static final String KEY_BACK_ORDER = "key_order_back";
    private static final String KEY_PREPARED_ORDER = "key_order_prepared";
    private static final String KEY_ORDER_LIST_PAY_MONEY = "key_order_list_pay_money";
    private static final String KEY_ORDER_LIST_ORDER_NO = "key_order_list_order_no";
    private static final String KEY_OPEN_FINGERPRINT = "key_open_fingerprint";
    private static final String KEY_FINISH_FINGERPRINT = "key_finish_fingerprint";
    private static final String KEY_MSG_SALE_TIMESTAMP = "key_msg_sale_timestamp";
    private static final String KEY_FIRST_GUIDE = "key_first_guide";
    private static final String KEY_HOME_TITLE_VERSION = "key_home_title_version";
    /**
     * Joined with a chat user name to give one counter key per user; userName "abc" gives
     * key_zx_unread_abc.
     */
    private static final String KEY_ZX_PREFIX = "key_zx_unread_";

    /** "Don't remind me" of an optional update holds for this long after it is ticked. */
    private static final long REMIND_SILENT_PERIOD = 7L * 24 * 60 * 60 * 1000;

    // 性别版本（首次启动选择，个人中心切换）
    public static String getSexType(Context context) {
        // Returns an empty string while no gender version is stored, which callers can tell apart
        // from "1" or "2".
        return getString(context, KEY_SEX_TYPE, "");
    }

    public static void setSexType(Context context, String sexType) {
        putString(context, KEY_SEX_TYPE, sexType);
    }

    // 搜索页选择的性别，未选时跟随性别版本
    public static String getSearchSexType(Context context) {
        // The fallback is read fresh on each call, so until setSearchSexType stores a value this
        // follows every change of the gender version; once a value is stored, it no longer does.
        return getString(context, KEY_SEARCH_SEX_TYPE, getSexType(context));
    }

    public static void setSearchSexType(Context context, String sexType) {
        putString(context, KEY_SEARCH_SEX_TYPE, sexType);
    }

    // 分类页当前性别，未选时跟随性别版本
    public static String getCatesExtType(Context context) {
        // Same fallback rule as getSearchSexType, under its own key, so the category page and the
        // search page keep separate choices.
        return getString(context, KEY_CATES_EXT_TYPE, getSexType(context));
    }

    public static void setCatesExtType(Context context, String type) {
        putString(context, KEY_CATES_EXT_TYPE, type);
    }

    // 品牌页当前性别，未选时跟随性别版本
    public static String getBrandsExtType(Context context) {
        return getString(context, KEY_BRANDS_EXT_TYPE, getSexType(context));
    }

    public static void setBrandsExtType(Context context, String type) {
        putString(context, KEY_BRANDS_EXT_TYPE, type);
    }

    // 版本更新提醒
    public static boolean isRemindVersionUpdate(Context context) {
        // false when the flag was never written.
        return getBoolean(context, KEY_REMIND_UPDATE, false);
    }

    public static void setRemindVersionUpdate(Context context, boolean remind) {
        putBoolean(context, KEY_REMIND_UPDATE, remind);
    }

    /** The moment until which optional update prompts stay silent; 0 when none. */
    public static long getRemindValidTime(Context context) {
        return getLong(context, KEY_REMIND_VALID_TIME, 0L);
    }

    /** time is when "don't remind" was ticked; 0 clears it. */
    public static void setRemindValidTime(Context context, long time) {
        // A tick at time t stores t + 604800000 ms (seven days); a time of 0 or below stores 0,
        // which getRemindValidTime reports as none.
        putLong(context, KEY_REMIND_VALID_TIME, time > 0 ? time + REMIND_SILENT_PERIOD : 0L);
    }

    // 订单红点（推送设置，个人中心查看后清除）
    public static void setWaitSend(Context context, boolean value) {
        putBoolean(context, KEY_WAIT_SEND, value);
    }

    /**
     * def is returned only when the flag was never written; the other order flags below follow the
     * same rule.
     */
    public static boolean isWaitSend(Context context, boolean def) {
        return getBoolean(context, KEY_WAIT_SEND, def);
    }

    public static void setWaitReceive(Context context, boolean value) {
        putBoolean(context, KEY_WAIT_RECEIVE, value);
    }

    public static boolean isWaitReceive(Context context, boolean def) {
        return getBoolean(context, KEY_WAIT_RECEIVE, def);
    }

    public static void setBackOrder(Context context, boolean value) {
        putBoolean(context, KEY_BACK_ORDER, value);
    }

    public static boolean isBackOrder(Context context, boolean def) {
        return getBoolean(context, KEY_BACK_ORDER, def);
    }

    public static void setPreparedOrder(Context context, boolean value) {
        putBoolean(context, KEY_PREPARED_ORDER, value);
    }

    public static boolean isPrepareOrder(Context context, boolean def) {
        return getBoolean(context, KEY_PREPARED_ORDER, def);
    }

    // 订单列表中正在支付的订单
    public static void setOrderListPayMoney(Context context, float money) {
        putFloat(context, KEY_ORDER_LIST_PAY_MONEY, money);
    }

    public static float getOrderListPayMoney(Context context) {
        // 0 is returned when no amount was stored; float storage keeps only float precision of the
        // amount.
        return getFloat(context, KEY_ORDER_LIST_PAY_MONEY, 0F);
    }

    public static void setOrderListOrderNo(Context context, String orderNo) {
        putString(context, KEY_ORDER_LIST_ORDER_NO, orderNo);
    }

    public static String getOrderListOrderNo(Context context) {
        return getString(context, KEY_ORDER_LIST_ORDER_NO, "");
    }

    // 指纹登录：开关和服务端给的 touch token
    public static boolean isOpenFingerprint(Context context) {
        return getBoolean(context, KEY_OPEN_FINGERPRINT, false);
    }

    public static void setOpenFingerprint(Context context, boolean open) {
        putBoolean(context, KEY_OPEN_FINGERPRINT, open);
    }

    public static String getFinishFingerprint(Context context) {
        // Uses SpUtils' two-argument getString, so the value for an absent key is SpUtils'
        // default, not the empty string used elsewhere here.
        return getString(context, KEY_FINISH_FINGERPRINT);
    }

    public static void setFinishFingerprint(Context context, String touchToken) {
        putString(context, KEY_FINISH_FINGERPRINT, touchToken);
    }

    // 消息中心：上次读取促销消息的时间
    public static String getMsgSaleTimestamp(Context context) {
        return getString(context, KEY_MSG_SALE_TIMESTAMP, "");
    }

    public static void setMsgSaleTimestamp(Context context, long timestamp) {
        // Stored as decimal text, so getMsgSaleTimestamp returns a string such as "12345", or ""
        // before the first save.
        putString(context, KEY_MSG_SALE_TIMESTAMP, String.valueOf(timestamp));
    }

    // 首页咨询引导
    public static boolean isFirstGuide(Context context) {
        // true until something stores false.
        return getBoolean(context, KEY_FIRST_GUIDE, true);
    }

    public static void setFirstGuide(Context context, boolean first) {
        putBoolean(context, KEY_FIRST_GUIDE, first);
    }

    public static String getHomeTitleVersion(Context context) {
        return getString(context, KEY_HOME_TITLE_VERSION);
    }

    public static void saveHomeTitleVersion(Context context, String version) {
        putString(context, KEY_HOME_TITLE_VERSION, version);
    }

    /** Unread consult (咨询) messages of the given chat user. */
    public static int getZxInt(Context context, String userName) {
        // 0 when no count is stored for this user.
        return getInt(context, KEY_ZX_PREFIX + userName, 0);
    }

    public static void setZxInt(Context context, String userName, int count) {
        putInt(context, KEY_ZX_PREFIX + userName, count);
    }

    // 一次性提示等标记，键由调用方给出
    public static boolean getBoolean2(Context context, String key) {
        // getBoolean2 and getString3 pass a caller-chosen key to SpUtils' two-argument getters, so
        // the value for an absent key is SpUtils' own default.
        return getBoolean(context, key);
    }

    public static String getString3(Context context, String key) {
        return getString(context, key);
    }

    /**
     * The Fg, News and Bag pairs have identical bodies; only the key the caller passes decides
     * which stored value is read or written.
     */
    public static boolean getFgBoolean(Context context, String key, boolean def) {
        return getBoolean(context, key, def);
    }

    public static void putFgBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static boolean getNewsBoolean(Context context, String key, boolean def) {
        return getBoolean(context, key, def);
    }

    public static void putNewsBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static boolean getBagBoolean(Context context, String key, boolean def) {
        return getBoolean(context, key, def);
    }

    public static void putBagBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    // 收银台上次选择的支付方式
    public static void putWeixinBoolean(Context context, String key, boolean value) {
        // Both write a boolean under the caller's key; which payment method it marks depends
        // entirely on that key.
        putBoolean(context, key, value);
    }

    public static void putZfbBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }
}

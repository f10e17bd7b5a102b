/*
 * Holds app-wide constants, including cache and database directories built under the application's
 * external cache directory.
 */
package com.milenor.fashionfenke.manager;

import com.milenor.fashionfenke.MyApplication;

public class AppConstants {

    // db,local data
    public static final String DB_NAME = "fashion_ssfk_area_db2.db3";

    // constant
    public static final String PLATFORM = "ANDROID";
    /**
     * This is evaluated once, when the class is first loaded, so MyApplication.getInstance() must
     * already return the running application at that point.
     */
    public static final String CACHE_ROOT = MyApplication.getInstance()
            .getApplicationContext().getExternalCacheDir() + "/fashion/ssfk/";
    public static final String DB_DIR = CACHE_ROOT + "data/db/";

    public static final AppConfigManager.NET_TYPE netType = AppConfigManager.NET_TYPE.RELEASE;

    public static boolean enableLogging = true;
    public static final String WXPAY_ACTION = "ACTION_WXPAY_RESP";

}

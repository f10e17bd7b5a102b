/*
 * Fixed configuration values: cache and database paths under the app's external cache directory, a
 * loading delay in milliseconds, and action and file names.
 */
package com.milenor.fashionfenke.manager;

import com.milenor.fashionfenke.MyApplication;

/**
 * 应用的配置信息  
 * 
 *
 */
public class Config {

	/**
	 * Evaluated once when Config loads, so MyApplication.getInstance() must already return the
	 * application before any field here is read.
	 */
	public static final String EXTERNALCACHEDIR_PATH = MyApplication.getInstance().getExternalCacheDir()+"/fashion/ssfk/";
	public static final String DB_LOCATION = EXTERNALCACHEDIR_PATH + "data/db/";
	public static final int LOADING_AD_DELAYED = 3000;
	
	public static final String WX_KEY = "";
	
	public static final String ACTION_WXPAY_RESP = "ACTION_WXPAY_RESP";
	
	public static final String AREADBNAME = "fashion_ssfk_area_db2.db3";
}

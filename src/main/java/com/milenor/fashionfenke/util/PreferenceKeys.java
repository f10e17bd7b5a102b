/*
 * Holds the string keys for stored user, login, first-launch, remember-account, system-parameter
 * and connected-device values, so that readers and writers use the same names.
 */
package com.milenor.fashionfenke.util;

public class PreferenceKeys {

	public final static String KEY_APPTYPE = "app_type";

	public final static String KEY_USERINFO = "key_userinfo";
	public final static String KEY_TOKEN ="key_token";
	public final static String KEY_USERNAME="key_username";
	public final static String KEY_SECRET="key_secret";
	public final static String KEY_ISFIRST_ENTER = "key_isfirst_enter";
	public final static String KEY_REMEMBERACCOUNT="key_rememberaccount";

	public final static String KEY_SYSTEM_PARAMS = "key_system_params";
	public final static String KEY_CONNECT_DEVICE_MAC = "key_connect_device_mac";




    /**
     * This key text has a capital I, unlike the all-lowercase keys above, so lookups must match
     * the case exactly.
     */
    public static final String KEY_USERID="key_userId";


}

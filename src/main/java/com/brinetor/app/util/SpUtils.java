/*
 * Thin wrappers over one private SharedPreferences file named by preferenceName. Every put opens
 * an editor, writes a single key and commits synchronously, returning whether the write was saved;
 * every get reads with either the caller's default or a fixed one. A stored server timestamp lets
 * callers measure how far the local clock has moved past it.
 */
package com.brinetor.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference 工具
 * 
 */
public class SpUtils {
	
	/**
	 * Public and non-final, so reassigning it moves every later read and write to another file;
	 * values already stored stay in the old one.
	 */
	public static String preferenceName = "com.brinetor.ssfk_preferences";

	public static boolean putString(Context context, String id, String value) {
		SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(id, value);
		// commit writes on the calling thread and returns false when the write fails, unlike
		// apply.
		return editor.commit();
	}

	public static String getString(Context context, String id) {
		return getString(context, id, null);
	}

	public static String getString(Context context, String id, String def) {
		SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		return prefs.getString(id, def);
	}

	public static boolean putInt(Context context, String id, int value) {
		SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(id, value);
		return editor.commit();
	}

	public static int getInt(Context context, String id) {
		// The -1 default cannot be told apart from a stored -1; use contains to check presence.
		// Reading a key stored as another type throws ClassCastException.
		return getInt(context, id, -1);
	}

	public static int getInt(Context context, String id, int def) {
		SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		return prefs.getInt(id, def);
	}

	public static boolean putLong(Context context, String id, long value) {
		SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(id, value);
		return editor.commit();
	}

	public static long getLong(Context context, String id) {
		return getLong(context, id, -1L);
	}

	public static long getLong(Context context, String id, long def) {
		SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		return prefs.getLong(id, def);
	}

	public static boolean putFloat(Context context, String id, float value) {
		SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(id, value);
		return editor.commit();
	}

	public static float getFloat(Context context, String id) {
		return getFloat(context, id, -1.0F);
	}

	public static float getFloat(Context context, String id, float def) {
		SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		return prefs.getFloat(id, def);
	}

	public static boolean putBoolean(Context context, String id, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(id, value);
		return editor.commit();
	}

	public static boolean getBoolean(Context context, String id) {
		return getBoolean(context, id, false);
	}

	public static boolean getBoolean(Context context, String id, boolean def) {
		SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		return prefs.getBoolean(id, def);
	}

	public static boolean contains(Context context, String id) {
		SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		return prefs.contains(id);
	}
	
	public static boolean putServerTime(Context context, long serverTime) {
		SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Stored under the fixed key serverTime, which getServerTimeOffset reads back.
		editor.putLong("serverTime", serverTime);
		return editor.commit();
	}
	
	public static long getServerTimeOffset(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		long localTime = System.currentTimeMillis();
		long serverTime = prefs.getLong("serverTime", 0);
		// Local minus stored: with 1,000,000 stored and a local time of 1,000,500 the result is
		// 500 ms. With nothing stored the server value defaults to 0, so the result equals the
		// local epoch time.
		return localTime - serverTime;
	}

}

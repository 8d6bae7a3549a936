package com.ixvirex.browser.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * These are thin wrappers over private SharedPreferences files. prefsName names the file, and
 * each call looks it up again.
 */
public class AdroiSharedUtils {

	/**
	 * 获取ADroi默认存储容器
	 */
	public static SharedPreferences getSharedPreferences(Context context, String prefsName) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * 存储Int值
	 * 
	 * @param key
	 * @param value
	 */
	public static void putInt(Context context,String prefsName, String key, int value) {
		SharedPreferences settings = getSharedPreferences(context, prefsName);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		// commit writes synchronously and its boolean result is dropped. A call on the main thread
		// waits for the disk write.
		editor.commit();
	}

	/**
	 * 获取存储的Int值
	 * 
	 * @param key
	 */
	public static int getInt(Context context,String prefsName, String key) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// A missing key reads as 0, so an absent value looks the same as a stored 0. Use
		// isContains to tell them apart.
		return sp.getInt(key, 0);
	}

	/**
	 * 存储String值
	 * 
	 * @param key
	 * @param value
	 */
	public static void putString(Context context, String prefsName, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 获取存储的String值
	 * 
	 * @param key
	 */
	public static String getString(Context context, String prefsName, String key, String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	/**
	 * 存储boolean值
	 * 
	 * @param key
	 * @param value
	 */
	public static void putBoolean(Context context, String prefsName, String key, final boolean value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 获取存储的boolean值
	 * 
	 * @param key
	 * @return 存储的值，不存在时返回defaultValue
	 */
	public static boolean getBoolean(Context context, String prefsName, String key, boolean defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}

	/**
	 * 判断是否存在某个key
	 * 
	 * @param key
	 */
	public static boolean isContains(Context context, String prefsName, final String key) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.contains(key);
	}

}

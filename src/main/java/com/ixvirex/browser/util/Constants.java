/*
 * Gathers server addresses, server message codes and cache folder paths, choosing the server by a
 * manifest flag and the cache root by whether external storage is mounted. The static fields are
 * built once when the class loads, and that reads BrowserApplication.mInstance, so the instance
 * must exist before the class is first used.
 */
package com.ixvirex.browser.util;

import android.os.Environment;

import com.ixvirex.browser.BrowserApplication;

public class Constants {
	/**
	 * 系统包名scheme
	 */
	public static final String PACKAGE_URL_SCHEME = "package:";
	
	/**
	 * cache存储的根路径
	 */
	public static final String INTERNAL_STORAGE_FILE = BrowserApplication.mInstance.getCacheDir().getAbsolutePath();
	/**
	 * Both storage roots must stay above the cache folder fields: static initializers run in text
	 * order, so moving them lower would make getStroagePath read null during class loading.
	 */
	public static final String EXTERNAL_STROAGE_FILE = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	/**
	 * 渠道号
	 */
	public static final String BROWSER_CHANNEL = "zy0000";

	public static final String BROWSER_CUSTOMER = "droill01";
	
	/*
	 * 内网地址
	 */
	public static final String INTERNAL_SERVER_URL = "http://browser.example:3061";
	/*
	 * 测试地址
	 */
	public static final String TEST_SERVER_URL = "http://203.0.113.59:3061";
	
	public static final String ADMOB_TEST_SERVER_URL = "http://203.0.113.162:3001";

	/*
	 * 外网地址
	 */
	public static final String FOREIGN_SERVER_URL = "http://media.example:3061";
	
	public static String getServerUrl() {
		String serverUrl = null;

		// The test address is used only when isTestServer reports true for the IS_TEST_SERVER key;
		// every other case gets the public server.
		if (MainfestUtils.isTestServer("IS_TEST_SERVER")) {
			serverUrl = TEST_SERVER_URL;
		} else {
			serverUrl = FOREIGN_SERVER_URL;
		}
		return serverUrl;
	}
	
	public static final String ADMOB_SERVER_URL = "http://adswitch.example:2901";

	public static final String LOADING="loading";
	public static final String WEBSITE="website";
	public static final String ENGINE = "engine";
	/**
	 * Resolved once when the class loads, so a later mount or unmount does not move these folders;
	 * with storage mounted, this becomes the external root plus "/loading".
	 */
	public static final String BROWSER_LOADING_CACHE_FILE = getStroagePath() + "/"
			+ LOADING;
	public static final String BROWSER_WEBSITE_CACHE_FILE = getStroagePath() + "/"
			+ WEBSITE;
	public static final String BROWSER_ENGINE_CACHE_FILE = getStroagePath() + "/"
			+ ENGINE;
	
	/*
     *   服务端消息码
     */
	public static final int MESSAGE_CODE_LOADING_PAGE_PICTURES = 100300;
	public static final int MESSAGE_CODE_ENGINE_PICTURES = 100301;
	public static final int MESSAGE_CODE_VERSION_INFO = 100302;
	
	public static final int MESSAGE_CODE_ADMOB = 100002;
	
	
	public static String getStroagePath(){
		String stroagePath = null;
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				stroagePath = EXTERNAL_STROAGE_FILE;
			} else {
				stroagePath = INTERNAL_STORAGE_FILE;
			}
		} catch (Exception e) {
			// If the storage state check throws, the exception is only logged and null is
			// returned.
			LogHelper.showDebug("Constants", "exception=="+e.toString());
		}
		return stroagePath;
	}
}

package com.ixvirex.browser.util;

import android.util.Log;

/**
 * Debug logging. Constants calls it while it loads, so it must not use Constants.
 */
public class LogHelper {
	private static final String TAG = "Browser";

	public static void showDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void catchExceptions(Exception e) {
		Log.w(TAG, e);
	}
}

/*
 * Writes debug log lines prefixed with the calling source file and line number, and only while the
 * DEBUG flag is set.
 */
package com.jalvetra.newsflow.request.utils;

import android.util.Log;

public class ILog {
	private static boolean DEBUG = true;
	private static String TAG = "xgf";

	public static void d(String msg) {
		if (DEBUG) {
			// Index 0 of a fresh Throwable's stack is this method itself, so index 1 is the caller
			// whose file and line get printed.
			StackTraceElement element = new Throwable().getStackTrace()[1];
			Log.d(TAG, element.getFileName() + ": Line " + element.getLineNumber() + "->"
					+ msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			StackTraceElement element = new Throwable().getStackTrace()[1];
			Log.d(tag, element.getFileName() + ": Line " + element.getLineNumber() + "->"
					+ msg);
		}
	}
}

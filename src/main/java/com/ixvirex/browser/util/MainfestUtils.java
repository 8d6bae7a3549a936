package com.ixvirex.browser.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixvirex.browser.BrowserApplication;

/**
 * Reads the application's manifest meta-data.
 */
public class MainfestUtils {

	/** True only when the manifest's meta-data sets the key to true. */
	public static boolean isTestServer(String key) {
		try {
			ApplicationInfo info = BrowserApplication.mInstance.getPackageManager().getApplicationInfo(
					BrowserApplication.mInstance.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData != null && info.metaData.getBoolean(key, false);
		} catch (PackageManager.NameNotFoundException e) {
			LogHelper.catchExceptions(e);
			return false;
		}
	}
}

package com.ixvirex.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The browser's settings: the default preferences file, which the settings pages' own
 * preferences also write.
 */
public class BrowserSettings implements PreferenceKeys {
	private static BrowserSettings sInstance;

	public static BrowserSettings getInstance() {
		if (sInstance == null) {
			sInstance = new BrowserSettings();
		}
		return sInstance;
	}

	public SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(BrowserApplication.mInstance);
	}

	/** The stored homepage, the factory one until another is set. */
	public String getHomePage() {
		return getPreferences().getString(PREF_HOMEPAGE, getFactoryResetHomeUrl(BrowserApplication.mInstance));
	}

	public void setHomePage(String value) {
		getPreferences().edit().putString(PREF_HOMEPAGE, value).commit();
	}

	public static String getFactoryResetHomeUrl(Context context) {
		return context.getString(R.string.homepage_base);
	}
}

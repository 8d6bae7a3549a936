package com.ixvirex.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The browser's settings: the default preferences file, which the settings pages' own
 * preferences also write. Each setting with a counterpart in the page view is applied to it, at
 * start and whenever one changes.
 */
public class BrowserSettings implements PreferenceKeys, SharedPreferences.OnSharedPreferenceChangeListener {
	private static BrowserSettings sInstance;
	private final List<WeakReference<WebSettings>> mManagedSettings = new ArrayList<WeakReference<WebSettings>>();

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

	/** Applies the settings to a page view's settings now and whenever one changes. */
	public void startManagingSettings(WebSettings settings) {
		getPreferences().registerOnSharedPreferenceChangeListener(this);
		mManagedSettings.add(new WeakReference<WebSettings>(settings));
		syncSettings(settings);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		for (WeakReference<WebSettings> ref : mManagedSettings) {
			WebSettings settings = ref.get();
			if (settings != null) {
				syncSettings(settings);
			}
		}
	}

	/** The defaults are the settings pages' own. */
	private void syncSettings(WebSettings settings) {
		SharedPreferences prefs = getPreferences();
		// The text size page's slider runs from 0 to 30 with 10, its default, at 100 %: 50 % to 200 %.
		settings.setTextZoom(100 + (prefs.getInt(PREF_TEXT_ZOOM, 10) - 10) * 5);
		settings.setJavaScriptEnabled(prefs.getBoolean(PREF_ENABLE_JAVASCRIPT, true));
		settings.setJavaScriptCanOpenWindowsAutomatically(!prefs.getBoolean(PREF_BLOCK_POPUP_WINDOWS, true));
		settings.setLoadWithOverviewMode(prefs.getBoolean(PREF_LOAD_PAGE, true));
		settings.setLayoutAlgorithm(prefs.getBoolean(PREF_AUTOFIT_PAGES, true)
				? WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING : WebSettings.LayoutAlgorithm.NORMAL);
		settings.setSaveFormData(prefs.getBoolean(PREF_SAVE_FORMDATA, true));
		settings.setSavePassword(prefs.getBoolean(PREF_REMEMBER_PASSWORDS, true));
		settings.setGeolocationEnabled(prefs.getBoolean(PREF_ENABLE_GEOLOCATION, true));
		settings.setLoadsImagesAutomatically(!prefs.getBoolean(NOT_PICTURE_BROWSERING, false));
		CookieManager.getInstance().setAcceptCookie(prefs.getBoolean(PREF_ACCEPT_COOKIES, true));
	}
}

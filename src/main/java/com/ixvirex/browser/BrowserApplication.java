package com.ixvirex.browser;

import android.app.Application;
import android.content.Context;

public class BrowserApplication extends Application {
	/** Set as soon as the application has its context, before providers and activities run. */
	public static BrowserApplication mInstance;
	/** The preferences file holding search_engine and search_engine_icon_id. */
	public static String PREFERENCE_KEY = "com.ixvirex.browser_preferences";
	public static BaseUi mUi;

	public boolean isOnItemLongKey;
	public boolean mainPageAddressBarIsClick;
	public boolean isGetDataFromServer;
	public boolean isShowAdmob;
	public boolean onConfigChange;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		mInstance = this;
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}

package com.ixvirex.browser;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvirex.browser.util.Constants;
import com.ixvirex.browser.util.LogHelper;
import com.ixvirex.browser.util.NetworkUtils;
import com.jalvetra.newsflow.request.utils.RequestEnity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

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

	@Override
	public void onCreate() {
		super.onCreate();
		// Asks the ad-switch server once, off the main thread; ads stay off until it says 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("channel", Constants.BROWSER_CHANNEL);
				map.put("customer", Constants.BROWSER_CUSTOMER);
				String reply = NetworkUtils.post(Constants.ADMOB_SERVER_URL,
						new RequestEnity.Builder(Constants.MESSAGE_CODE_ADMOB, map).getJson().toString());
				try {
					isShowAdmob = reply != null && new JSONObject(reply).optInt("admob") == 1;
				} catch (Exception e) {
					LogHelper.catchExceptions(e);
				}
			}
		}, "ad-switch").start();
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	/** True when the build names a factory homepage, so the settings offer the homepage picker. */
	public boolean hasFactoryHomePage() {
		return !TextUtils.isEmpty(BrowserSettings.getFactoryResetHomeUrl(this));
	}

	/** Holds oldVersionCode, the server's icon version when the icons were last fetched. */
	public SharedPreferences getVersionInfoSP() {
		return getSharedPreferences("version_info", Context.MODE_PRIVATE);
	}

	/**
	 * Asks the server for its icon version (blocking, on a worker thread) and compares it with the
	 * stored oldVersionCode: true, with the new version stored, when the icons must be fetched again
	 * (a newer version, or none fetched yet; a failed icon resets oldVersionCode to 0).
	 */
	public boolean checkVersionInfo() {
		final String[] reply = new String[1];
		Thread request = new Thread(new Runnable() {
			@Override
			public void run() {
				reply[0] = NetworkUtils.requestFromServer(Constants.MESSAGE_CODE_VERSION_INFO);
			}
		}, "checkVersionInfo");
		request.start();
		try {
			request.join();
		} catch (InterruptedException e) {
			return false;
		}
		int versionCode = 0;
		try {
			versionCode = new JSONObject(reply[0]).getJSONObject("body").getInt("versionCode");
		} catch (Exception e) {
			LogHelper.catchExceptions(e);
		}
		int oldVersionCode = getVersionInfoSP().getInt("oldVersionCode", 0);
		if (oldVersionCode != 0 && versionCode <= oldVersionCode) {
			return false;
		}
		getVersionInfoSP().edit().putInt("oldVersionCode", versionCode).commit();
		return true;
	}
}

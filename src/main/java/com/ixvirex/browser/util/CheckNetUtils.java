/*
 * Reports whether the device has a usable connection by querying the connectivity and telephony
 * services through the application instance. isConnect combines the Wi-Fi and mobile checks, and
 * both checks write the shared isCmwap flag: a connected Wi-Fi clears it, and a mobile network
 * whose extra info contains "wap" sets it. When the app lacks ACCESS_NETWORK_STATE, both checks
 * return true without probing.
 */
package com.ixvirex.browser.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ixvirex.browser.BrowserApplication;

public class CheckNetUtils {
	/**
	 * Written only by the two checks below and not cleared when a later mobile check finds no
	 * "wap", so it keeps the last value written.
	 */
	public static boolean isCmwap = false;
	public static String TAG = "ChcekNetUtils";
	/**
	 * 浏览器是否能访问因特网
	 */
	public static final boolean isConnect() {
		// Wi-Fi is checked first, so when it is connected the mobile check and its isCmwap update
		// are skipped.
		return isWifiEnable() || isDataConnectionEnable();
	}

	/**
	 * wifi是否开启
	 */
	public static final boolean isWifiEnable() {
		boolean result = false;
		if (BrowserApplication.mInstance
				.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
			try {
				NetworkInfo info = getConnectivityManager().getNetworkInfo(
						ConnectivityManager.TYPE_WIFI);
				// If the Wi-Fi lookup returns null, this call throws; the exception is logged and
				// result stays false.
				if (info.isConnected()) {
					isCmwap = false;
					result = true;
				}
			} catch (Exception e) {
				LogHelper.catchExceptions(e);
			}
			LogHelper.showDebug(TAG, "Wifi state: "+result);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * gprs是否开启
	 */
	public static final boolean isDataConnectionEnable() {
		boolean result = false;
		if (BrowserApplication.mInstance
				.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
			try {
				NetworkInfo info = getConnectivityManager().getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE);
				if (info != null) {
					String extra = info.getExtraInfo();
					if (extra != null) {
						if (extra.toLowerCase().contains("wap")) {
							isCmwap = true;
						}
					}
				}

				// Network info is used first; when it is neither connected nor connecting, the
				// telephony data state can still report a connection.
				if (info.isConnectedOrConnecting()) {
					result = true;
				} else if (getTelephonyManager().getDataState() == TelephonyManager.DATA_CONNECTED) {
					result = true;
				}
			} catch (Exception e) {
				LogHelper.catchExceptions(e);
			}
			LogHelper.showDebug(TAG, "DataConnect state: "+result);
		} else {
			result = true;
		}
		return result;
	}

	public static String getNetType(Context context) {
		String type = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// Gives "wifi" for a Wi-Fi network and otherwise the lower-cased extra info; any
			// failure, such as no active network, returns null.
			type = netInfo.getTypeName().toLowerCase();
			if (!type.equals("wifi")) {
				type = netInfo.getExtraInfo().toLowerCase();
			}
		} catch (Exception e) {
			type = null;
		}
		return type;
	}

	public static ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) BrowserApplication.mInstance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) BrowserApplication.mInstance
				.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public static void openSetting(Activity activity) {
		// Opens the system wireless settings screen by explicit component, and the result comes
		// back to the activity with request code 0.
		Intent intent = new Intent("/");
		ComponentName component = new ComponentName("com.android.settings",
				"com.android.settings.WirelessSettings");
		intent.setComponent(component);
		intent.setAction(Intent.ACTION_VIEW);
		activity.startActivityForResult(intent, 0);
	}
}

package com.ixvirex.browser.hots.utils;

import android.content.Context;

import com.ixvirex.browser.util.CheckNetUtils;

/**
 * The cards' requests to the browser's server (blocking: call them off the main thread) and the
 * network state they depend on.
 */
public class NetworkUtils {

	/**
	 * The server's reply for one message code, or null when the request fails.
	 */
	public static String getStringFromServer(int msgCode) {
		return com.ixvirex.browser.util.NetworkUtils.requestFromServer(msgCode);
	}

	public static String getHotWordStringFromServer(int msgCode) {
		return getStringFromServer(msgCode);
	}

	/**
	 * The album list that ResultUtils.spiltAbulmInfo reads.
	 */
	public static String getOnlineHotVideoInfo(Context context) {
		return getStringFromServer(MessageCode.MESSAGE_CODE_HOT_VIDEOS);
	}

	/**
	 * The keywords that ResultUtils.spiltHotVideoKeywords reads.
	 */
	public static String getOnlineHotVideoKeyWordsInfo(Context context) {
		return getStringFromServer(MessageCode.MESSAGE_CODE_HOT_VIDEO_KEYWORDS);
	}

	/**
	 * The ConnectivityManager type of the connected network, or -1 when there is none.
	 */
	public static int getNetworkType(Context context) {
		return DownloadUtils.getAvailableNetWorkType(context);
	}

	public static boolean isWifiEnabled(Context context) {
		return CheckNetUtils.isWifiEnable();
	}

	public static boolean isNetworkConnected(Context context) {
		return CheckNetUtils.isConnect();
	}
}

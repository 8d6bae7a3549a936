/*
 * Builds the JSON strings a statistics log is made of and finds the file they are stored in. A
 * StatisticInfo carries one event: infoToJsonStr serialises ad and click events,
 * startAndEndTimeInfoToJsonStr serialises timed spans, and getCommonInfoJsonStr gives a per-device
 * header with UUID, OS release, model, IMSI, IMEI, MAC and app version. Device-wide values live in
 * static fields: UUID is fetched once at class load, and getNetworkType caches its latest result
 * in sNetworkType. createFile reuses a file in the statistics directory whose name holds UUID, or
 * else creates one named UUID_timestamp.
 */
package com.ixvirex.browser.hots.statistic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixvirex.browser.hots.dao.Settings;
import com.ixvirex.browser.hots.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalUtil {

	/**
	 * One logged event; unset fields stay null or 0, and each serializer copies only its own
	 * subset of them.
	 */
	public static class StatisticInfo {
		public String ac_id;
		public String op_id;
		public String col_id;
		public String pos_id;
		public String pos_id_2;
		public String ad;
		public String ad_n;
		public String f;
		public String ct;
		public String net_t;
		/**
		 * s_dt holds System.currentTimeMillis() when filled by the save methods below.
		 */
		public long s_dt;
		public long e_dt;
	}

	public static final String NETWORK_UNKOWN = "unkown";
	public static final String NETWORK_WIFI = "wifi";
	public static final String NETWORK_2G = "2g";
	public static final String NETWORK_3G = "3g";
	public static final String NETWORK_LTE = "lte";

	public static final String DEFAULT_IMEI = "TYDTECHDEFAULTIMEI";
	public static final String DEFAULT_WIFI_MAC = "TYDTECHDEFAULTWIFIMAC";
	public static final String DEFAULT_IMSI = "";
	public static final String STATISTIC_FILE_PATHNAME = "/.security/User_improvement/001004/";

	private static final String XM = "001004";
	private static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Resolved once during class initialisation; it is an empty string when the reflective lookup
	 * fails.
	 */
	public static final String UUID = getDeviceUUID();
	public static final String AND = Build.VERSION.RELEASE;
	public static final String MD = Build.MODEL;

	public static String sWifiMac = DEFAULT_WIFI_MAC;
	/**
	 * Last value computed by getNetworkType; stays NETWORK_UNKOWN until that method has run.
	 */
	public static String sNetworkType = NETWORK_UNKOWN;

	/**
	 * Maps the active connection to one label: mobile subtypes GPRS, EDGE, CDMA and 1xRTT give 2g,
	 * LTE gives lte, any other mobile subtype gives 3g, Wi-Fi gives wifi, and no active network,
	 * another transport type or any exception gives unkown.
	 */
	public static String getNetworkType(Context context) {
		String netType = NETWORK_UNKOWN;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo == null) {
				return netType;
			}
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				int netSubType = networkInfo.getSubtype();
				if (netSubType == TelephonyManager.NETWORK_TYPE_GPRS
						|| netSubType == TelephonyManager.NETWORK_TYPE_EDGE
						|| netSubType == TelephonyManager.NETWORK_TYPE_CDMA
						|| netSubType == TelephonyManager.NETWORK_TYPE_1xRTT) {
					netType = NETWORK_2G;
				} else if (netSubType == TelephonyManager.NETWORK_TYPE_LTE) {
					netType = NETWORK_LTE;
				} else {
					netType = NETWORK_3G;
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = NETWORK_WIFI;
			}
		} catch (Exception e) {
		}

		// Stored on every call, including failed lookups, so sNetworkType always matches the
		// latest result.
		sNetworkType = netType;
		return netType;
	}
	
	/**
	 * Returns an empty string for a null info or on a JSON error; net_t and e_dt are not written
	 * here.
	 */
	public static String infoToJsonStr(StatisticInfo info){
		String ret = "";
		if(info != null){
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("ac_id", info.ac_id);
				jsonObject.put("op_id", info.op_id);
				jsonObject.put("col_id", info.col_id);
				jsonObject.put("pos_id", info.pos_id);
				jsonObject.put("pos_id_2", info.pos_id_2);
				jsonObject.put("ad", info.ad);
				jsonObject.put("ad_n", info.ad_n);
				jsonObject.put("f", info.f);
				jsonObject.put("ct", info.ct);
				jsonObject.put("s_dt", info.s_dt);
				
				ret = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	
	/**
	 * Serialises a timed span with ac_id, start and end times and net_t, with the same
	 * empty-string results as infoToJsonStr.
	 */
	public static String startAndEndTimeInfoToJsonStr(StatisticInfo info) {
		String ret = "";
		if (info != null) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("ac_id", info.ac_id);
				jsonObject.put("s_dt", info.s_dt);
				jsonObject.put("e_dt", info.e_dt);
				jsonObject.put("net_t", info.net_t);

				ret = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static String getCommonInfoJsonStr(Context context) {
		String ret = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uuid", UUID);
			jsonObject.put("v", Build.VERSION.RELEASE);
			jsonObject.put("xm", XM);
			// IMSI and IMEI are read through Utils on each call, while mac is the static sWifiMac,
			// initially DEFAULT_WIFI_MAC.
			jsonObject.put("IS", Utils.getImsi(context));
			jsonObject.put("IE", Utils.getImei(context));
			jsonObject.put("MD", MD);
			jsonObject.put("mac", sWifiMac);
			jsonObject.put("AND", AND);
			jsonObject.put("v_2", String.valueOf(Settings.getsAppVersion()));

			ret = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Builds an ad-display event from the first map of list only, so list must be non-empty and
	 * that map needs non-null values for id and for each of title and account that is reached,
	 * because toString is called on them. The name prefers title, then account, then an empty
	 * string; state is stored as f.
	 */
	public static String saveAdExhibitInfo(String acid, String positionId, int state,ArrayList<Map<String, Object>> list){
		StatisticInfo info = new StatisticInfo();
		info.ac_id = acid;
		info.pos_id = positionId;
		info.ad = list.get(0).get("id").toString();
		if(!TextUtils.isEmpty(list.get(0).get("title").toString())){
			info.ad_n = list.get(0).get("title").toString();
		}else if(!TextUtils.isEmpty(list.get(0).get("account").toString())){
			info.ad_n = list.get(0).get("account").toString();
		}else{
			info.ad_n = "";
		}
		info.f = String.valueOf(state);
		info.s_dt = System.currentTimeMillis();
		return infoToJsonStr(info);
	}

	/**
	 * Like saveAdExhibitInfo, but fixed to the app banner position, records bannerIndex as
	 * pos_id_2 and prefers account over title for the name.
	 */
	public static String saveBannerAdExhibitInfo(String acid, int state,int bannerIndex,ArrayList<Map<String, Object>> list){
		StatisticInfo info = new StatisticInfo();
		info.ac_id = acid;
		info.pos_id = StatisticUtil.APPBANNER_POSITION_ID;
		info.ad = list.get(0).get("id").toString();
		if(!TextUtils.isEmpty(list.get(0).get("account").toString())){
			info.ad_n = list.get(0).get("account").toString();
		}else if(!TextUtils.isEmpty(list.get(0).get("title").toString())){
			info.ad_n = list.get(0).get("title").toString();
		}else{
			info.ad_n = "";
		}
		info.pos_id_2 = String.valueOf(bannerIndex);
		info.f = String.valueOf(state);
		info.s_dt = System.currentTimeMillis();
		return infoToJsonStr(info);
	}
	
	/**
	 * Index 0 maps to APPS_AD_POSITION_ID, indexes 1 to 3 map to fixed ids, and any other index
	 * gives an empty string.
	 */
	public static String getAdPositionId(int index){
		String positionId = "";
		switch (index) {
		case 0:
			positionId = StatisticUtil.APPS_AD_POSITION_ID; 
			break;
		case 1:
			positionId = "107"; 
			break;
		case 2:
			positionId = "106"; 
			break;
		case 3:
			positionId = "108"; 
			break;
		default:
			break;
		}
		
		return positionId;
	}

	/**
	 * Appends the fixed relative path, which ends in a slash, so createFile can join a file name
	 * directly onto it.
	 */
	public static String getStatisticFilePathName() {
		return getSdCardDirectory() + STATISTIC_FILE_PATHNAME;
	}

	/**
	 * Returns null when external storage is not mounted.
	 */
	public static String getSdCardDirectory() {
		String sdcardPath = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			sdcardPath = sdcardDir.getAbsolutePath();
		}
		return sdcardPath;
	}

	/**
	 * Expects path to end with a separator. If path is an existing directory, the first regular
	 * file whose name contains UUID is returned as is; otherwise the directory is created. A new
	 * file named UUID, underscore and the current time as yyyyMMddHHmmss is then created, and null
	 * is returned if that name already exists or creation throws.
	 */
	public static File createFile(String path) {
		File root = new File(path);
		File tmpFile = null;
		if (root.exists() && root.isDirectory()) {
			File[] files = root.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isFile() && file.getName().contains(UUID)) {
						return file;
					}
				}
			}
		} else {
			root.mkdirs();
		}

		String now = DATEFORMAT.format(new Date());
		String fileName = path + UUID + "_" + now;
		tmpFile = new File(fileName);

		try {
			if (!tmpFile.createNewFile()) {
				tmpFile = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			tmpFile = null;
		}

		return tmpFile;
	}

	/**
	 * Gets the binder of the named service through the hidden ServiceManager class by reflection,
	 * wraps it with the stub's asInterface and invokes getDeviceUUID on the result; any missing
	 * class or method, or a null binder, ends in the catch and yields an empty string.
	 */
	public static String getDeviceUUID() {
		Object result = null;
		try {
			Class<?> classType = Class.forName("android.os.ServiceManager");
			Object serviceManager = classType.newInstance();
			Method getServiceMethod = classType.getMethod("getService", String.class);
			Object miscBinder = getServiceMethod.invoke(serviceManager,
					"TydNativeMisc");
			Class<?> stubClass = Class
					.forName("com.tallalix.internal.server.INativeMiscService$Stub");
			Method asInterfaceMethod = stubClass.getMethod("asInterface",
					IBinder.class);
			Object miscService = asInterfaceMethod.invoke(stubClass,
					miscBinder);
			final Class<?> miscServiceClass = miscService.getClass();
			Method getDeviceUuidMethod = miscServiceClass.getMethod("getDeviceUUID");
			result = getDeviceUuidMethod.invoke(miscService);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result != null ? result.toString() : "";
	}

}

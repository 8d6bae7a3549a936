/*
 * Records usage events as JSON lines in a per-project folder on external storage. staticLight
 * checks that the code has eight characters and that it is not on a disable list read from another
 * package's shared preferences, caches the app version once, then starts a thread that calls the
 * synchronized writeFile. writeFile appends to the first file found in the folder, or creates one
 * named from a device UUID and the current time. appendFile writes a header line of device
 * identifiers first when the target file is empty. The context, start time, version fields and uid
 * are static fields shared by all these calls.
 */
package com.tallalix.statisticaldatalight;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticalUtil {
	private static String mOperateCode;
	private static long mOperateTime;
	/**
	 * Reset on each code ending in 0001, or on the first write while still zero; every record
	 * reports it as its start time.
	 */
	private static long mStartTime;
	private static long mEndTime;
	/**
	 * Appended to the external storage root and followed by STATISTICAL_NUM, so all records share
	 * one folder per project number.
	 */
	private static final String PATH = "/.security/User_improvement/";
	private static String STATISTICAL_NUM = "001008";
	private static Context mContext;
	private static String status;
	private static String uid;
	private static String versionName;
	private static int versionCode;
	/**
	 * Written into the header under the channel key; it stays empty here.
	 */
	private static String BUSYNIESS_CHANNEL = "";
	
	/**
	 * 常用操作埋点统计
	 * @param context
	 * @param operateCode 由8位编码组成:
	 * 						1.第1-3位表示业务名称,用于判断该业务是否被禁用统计;
	 * 						2.以0001结尾表示启动(入口统计)、以0002结尾表示退出(同时记下结束时间)
	 */
	public static void staticLight(final Context context,final String operateCode) {
		// Kept for appendFile and getMacFromWifi, which run later on the writer thread.
		mContext = context;
		// Codes of any other length are dropped without notice; a null code throws here.
		if (operateCode.length() != 8) {
			return;
		}
		if(isOpen(mContext,operateCode)){
			mOperateCode = operateCode;
			// Version fields are filled once per process; if the package lookup fails, both stay
			// unset and the lookup is tried again on the next call.
			if (TextUtils.isEmpty(versionName)) {
				try {
					//获取packagemanager的实例
					 PackageManager packageManager = mContext.getPackageManager();
					  versionCode = packageManager.getPackageInfo(
				                mContext.getPackageName(), 0).versionCode;
					//获取versionCode版本号
					  versionName = packageManager.getPackageInfo(mContext.getPackageName(), 0).versionName;
					//获取versionName 版本名称
				}catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			//检查文件或文件夹操作放入子线程
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					writeFile(operateCode);
				}
			};
			thread.start();
		}
	}
	
	/**
	 * 写文件,将数据写入文件
	 * @param operateCode 存储的业务编码
	 */
	private synchronized static void writeFile(String operateCode) {
		// Nothing is written while external storage is not mounted.
		if(getSdcardPath()==null){
			return;
		}
		String path = getSdcardPath() + PATH + STATISTICAL_NUM + "/";
		File businessCodeDir = new File(path);
		if (!businessCodeDir.exists()) {
			businessCodeDir.mkdirs();
		}
		
		// Example: if 00030002 is the first event, mStartTime is still zero, so the current time
		// becomes its start; a later 00030001 resets it.
		if (operateCode.endsWith("0001") || mStartTime == 0 ) {// 启动0001时(或尚无起始时间时)记下起始时间
			mStartTime = System.currentTimeMillis();
		}
		JSONObject contentJsonObject = new JSONObject();
		String content;
		try {
			contentJsonObject.put("op", operateCode);
			contentJsonObject.put("n", 1);
			contentJsonObject.put("s", Long.toString(mStartTime));
			// Codes ending in 0002 also carry an end time, taken when the thread writes rather
			// than when staticLight was called.
			if (operateCode.endsWith("0002")) {
				mEndTime = System.currentTimeMillis();
				contentJsonObject.put("e", Long.toString(mEndTime));
			}
			contentJsonObject.put("vc", Integer.toString(versionCode));
			contentJsonObject.put("vn", versionName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		content = contentJsonObject.toString() + "\n";
		if(businessCodeDir!=null&&businessCodeDir.isDirectory()){
			// With several files present, the record goes to the one listed first, and listFiles
			// promises no particular order.
			File[] files = businessCodeDir.listFiles();
			if(files!=null&&files.length>0){
				appendFile(files[0].getAbsolutePath(), content); // 追加
			}else{
				// 没有文件时以设备UUID和当前时间命名新建文件
				Time time = new Time("GMT+8");
				time.setToNow();
				// uid must be set before appendFile, which puts it into the new file's header.
				uid = getDeviceUUID();
				String timeStr = "" + time.year + time.month + time.monthDay
						+ time.hour + time.minute + time.second;
				String fileName = uid + "_" + timeStr;
				appendFile(path + "/" + fileName, content); // 追加
			}
		}
	}
	
	/**
	 * Reaches a system service through reflection and asks it for a device UUID; any exception
	 * along the way, including a missing class or a null service, yields no_uuid.
	 */
	private static String getDeviceUUID(){
		Object value = null;
        Class c = null;
        Method m = null ;
        Object nativeMiscService = null;
        
        try {
            c = Class.forName("android.os.ServiceManager");
            Object serviceManager = c.newInstance();
            m = c.getMethod("getService", String.class);
            nativeMiscService = m.invoke(serviceManager, "TydNativeMisc"); 
            c = Class.forName("com.tallalix.internal.server.INativeMiscService$Stub");
            m = c.getMethod("asInterface", IBinder.class);
            nativeMiscService = m.invoke(c, nativeMiscService);
            c = nativeMiscService.getClass();
            m = c.getMethod("getDeviceUUID");
            value = m.invoke(nativeMiscService);

        } catch (Exception e) {
        }
        
        return (value != null) ? value.toString() : "no_uuid";
    }
	/**
	 * Same steps as writeFile(String), but it reads the code from mOperateCode and resets the
	 * start time only for codes ending in 0001.
	 */
	private static void writeFile() {
		if(getSdcardPath()==null){
			return;
		}
		String path = getSdcardPath() + PATH + STATISTICAL_NUM + "/";
		File businessCodeDir = new File(path);
		if (!businessCodeDir.exists()) {
			businessCodeDir.mkdirs();
		}
		
		if (mOperateCode.endsWith("0001")) {// 启动0001时记下起始时间
			mStartTime = System.currentTimeMillis();
		}
		JSONObject contentJsonObject = new JSONObject();
		String content;
		try {
			contentJsonObject.put("op", mOperateCode);
			contentJsonObject.put("n", 1);
			contentJsonObject.put("s", Long.toString(mStartTime));
			if (mOperateCode.endsWith("0002")) {
				mEndTime = System.currentTimeMillis();
				contentJsonObject.put("e", Long.toString(mEndTime));
			}
			contentJsonObject.put("vc", Integer.toString(versionCode));
			contentJsonObject.put("vn", versionName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		content = contentJsonObject.toString() + "\n";
		if(businessCodeDir!=null&&businessCodeDir.isDirectory()){
			File[] files = businessCodeDir.listFiles();
			if(files!=null&&files.length>0){
				appendFile(files[0].getAbsolutePath(), content); // 追加
			}else{
				// 没有文件时以设备UUID和当前时间命名新建文件
				Time time = new Time("GMT+8");
				time.setToNow();
				uid = getDeviceUUID();
				String timeStr = "" + time.year + time.month + time.monthDay
						+ time.hour + time.minute + time.second;
				String fileName = uid + "_" + timeStr;
				appendFile(path + "/" + fileName, content); // 追加
			}
		}
	}

	/**
	 * 追加文件：
	 * 使用RandomAccessFile
	 * 
	 * @param fileName
	 * @param content
	 */
	private static void appendFile(String fileName, String content) {
		// 打开一个随机访问文件流，按读写方式
		try (RandomAccessFile randomFile = new RandomAccessFile(fileName, "rw")) {
			// 文件长度，字节数
			long fileLength = randomFile.length();
			// An empty file first receives a header line of device details, then the record; a
			// file that already has content receives only the record, at its end.
			if (fileLength == 0) {
				TelephonyManager tm = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				// A null IMEI or IMSI becomes an empty string so that its key still appears in the
				// header.
				if (imei == null) {
					imei = "";
				}
				String imsi = tm.getSubscriberId();
				if (imsi == null) {
					imsi = "";
				}
				// mac is null when Wi-Fi is not connected, and org.json put then leaves the mac
				// key out.
				String mac = getMacFromWifi();
				String tallalixOSVersion = getSystemProperty("ro.build.version.freemeos");

				JSONObject headInfoJsonObject = new JSONObject();
				String headinfo;
				try {
					headInfoJsonObject.put("imei", imei);
					headInfoJsonObject.put("v", tallalixOSVersion);
					headInfoJsonObject.put("xm", STATISTICAL_NUM);
					headInfoJsonObject.put("uuid", uid);
					headInfoJsonObject.put("ywch", BUSYNIESS_CHANNEL);
					headInfoJsonObject.put("imsi", imsi);
					headInfoJsonObject.put("cst", "");
					headInfoJsonObject.put("mac", mac);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				headinfo = headInfoJsonObject.toString()+"\n";
				randomFile.writeBytes(headinfo);
				randomFile.writeBytes(content);
			} else {
				// Seeking to the end makes the write an append instead of overwriting the header.
				randomFile.seek(fileLength);
				randomFile.writeBytes(content);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the storage root only when its state is mounted; callers treat null as "do not
	 * write".
	 */
	private static String getSdcardPath(){
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}

	/**
	 * 获取属性信息
	 * @param key 属性Key
	 * @return Value
	 */
	private static String getSystemProperty(String key) {
		Object value = null;
        Class c = null;
        Method m = null ;
        Object sysProps = null;
        
        try {
            c = Class.forName("android.os.SystemProperties");
            sysProps = c.newInstance();
            m = c.getMethod("get", new Class[]{ String.class });
            value = m.invoke(sysProps, key);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        
        return (value != null) ? value.toString() : "";
    }
	
	/**
	 * 获取手机的mac地址
	 * 
	 * @return
	 */
	private static String getMacFromWifi() {
		boolean isWifiConnected;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		isWifiConnected = (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
		
		String mac = null;
		if(isWifiConnected){
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
			}
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			mac = wifiInfo.getMacAddress();
		}
		return mac;
	}
	
	/**
	 * An empty, missing or unreadable list enables every code. Otherwise a code is blocked when
	 * its first three characters appear anywhere in the list; for example, the list 003,007 blocks
	 * 00030002. Codes shorter than three characters throw.
	 */
	public static boolean isOpen(Context context,String operateCode) {
		String disableList = "";
		boolean result = false;
		String businessCode = operateCode.substring(0, 3);
		try {
			Context statsContext = context.createPackageContext("com.tallalix.statisticaldata",Context.CONTEXT_IGNORE_SECURITY);
			if(statsContext!=null){
				SharedPreferences remotePreferences = statsContext
						.getSharedPreferences("STATISTICALDATA_NET",
								Context.MODE_MULTI_PROCESS);
				// The default of null counts as empty in the check below.
				disableList = remotePreferences.getString("statisticalLight_disableList", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(disableList)){
			return true;
		}
		if (!disableList.contains(businessCode)) {
			result = true;
		}
		return result;
	}
	
	
	/**
	 * Writes whatever mOperateCode holds when the thread runs, not when it was created.
	 */
	private static class MyThread extends Thread {
		@Override
		public void run() {
			writeFile(mOperateCode);
		}
	}
}

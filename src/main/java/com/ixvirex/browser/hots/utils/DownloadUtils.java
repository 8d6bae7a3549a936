/*
 * Static helpers for the hot-content and card features. init(Context) stores two raw-resource
 * strings and the screen size in static fields, and the plain getters return them, so those
 * getters give null or 0 until init has run with a non-null context. Card data is kept as files
 * under the card data folder on external storage, whose root comes from getSDPath. That root is
 * null when storage is not mounted; getCacheWebPath and getCacheImagePath then return null, and
 * the card read and save methods do nothing. Other methods query PackageManager for installed
 * packages and versions, report the first connected network type, and fetch a URL body as a
 * string.
 */
package com.ixvirex.browser.hots.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.dao.Settings;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class DownloadUtils {
	/**
	 * Base file names for the cached content kinds; NEW_HOT_WORDS_FILE_NAME has the same value as
	 * HOT_WORDS_FILE_NAME, so both name one file.
	 */
	public static final String HOT_WEBSITES_FILE_NAME = "hot_websites";
	public static final String SEARCH_ENGINE_FILE_NAME = "search_engine";
	public static final String HOT_WORDS_FILE_NAME = "hot_words";
	public static final String HOT_APPS_FILE_NAME = "hot_apps";
	public static final String FUNNY_PICTURES_FILE_NAME = "funny_pictures";
	public static final String HOT_NOVELS_FILE_NAME = "hot_novels";
	public static final String NEW_HOT_WORDS_FILE_NAME = "hot_words";
	public static final String HOT_VEDIOS_FILE_NAME = "hot_vedios";
	public static final String HOT_VEDIOS_KEYWORDS_FILE_NAME = "hot_vedios_keywords";
	public static final String WIDGET_LOGO_FILE_NAME = "widget_logo";
	public static final String CARD_MANAGER_FILE_NAME = "card_manager";
	public static final String CARD_AD_BANNER = "card_ads_banner";
	
	/**
	 * Set only by init and read through the getters below.
	 */
	private static String mDisplaySize = null;
	private static String mProjectName = null;
	private static String mCustomerName = null;
	private static int mDisplayWidth;
	private static int mDisplayHeight;
	
	/**
	 * Relative to the external storage root from getSDPath; the card paths end with a slash so a
	 * file name can be appended directly.
	 */
	public static final String CACHE_PATH = "/droiBrowser/cache";
	public static final String CACHE_CARD_WEB_PATH = "/droiBrowser/cache/cardWebData/";
	public static final String CACHE_CARD_IMAGE_PATH = "/droiBrowser/cache/cardImage/";
	public static final String CACHE_CARD_DATA_PATH = "/droiBrowser/cache/cardData/";

	/**
	 * A null context leaves every cached value unchanged. The size string is width then height,
	 * e.g. 1080 wide and 1920 high gives "1080x1920".
	 */
	public static void init(Context context) {
		if(context != null){
			mProjectName = getRawData(context, R.raw.td);
			mCustomerName = getRawData(context, R.raw.cp);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			mDisplaySize = Integer.toString(dm.widthPixels) + "x"
					+ Integer.toString(dm.heightPixels);
			mDisplayWidth = dm.widthPixels;
			mDisplayHeight = dm.heightPixels;
		}
	}

	public static String getDownLoadPath() {
		return getSDPath()+ CACHE_PATH;
	}
	/**
	 * Checks storage first so callers get null rather than a partial path when nothing is mounted.
	 */
	public static String getCacheWebPath(){
		String sdPath = getSDPath();
		if(TextUtils.isEmpty(sdPath))
			return null;
		return getSDPath()+ CACHE_CARD_WEB_PATH;
	}
	public static String getCacheImagePath(){
		String sdPath = getSDPath();
		if(TextUtils.isEmpty(sdPath))
			return null;
		return getSDPath()+CACHE_CARD_IMAGE_PATH;
	}
	
	/**
	 * Returns 0 when the package is not installed, because NameNotFoundException is caught and
	 * versionCode keeps its initial value.
	 */
	public static int getInstalledApkVersionCode(final Context context, final String packageName){
		PackageManager pm = null;
        PackageInfo pinfo = null;
        int versionCode = 0;
        
		try {
    	     pm = context.getPackageManager();
             pinfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
             versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
		return versionCode;
	}
	
	/**
	 * An empty or null versionCode counts as 0, which also matches a package that is not
	 * installed, since getInstalledApkVersionCode returns 0 then. A non-numeric string makes
	 * parseInt throw NumberFormatException.
	 */
	public static boolean isEqualsVersionCode(final Context context, final String versionCode, final String packageName){
		boolean result = false;
		int code = 0;
		if (!TextUtils.isEmpty(versionCode)) {
			code = Integer.parseInt(versionCode);
		}
		int installed_apk_code = DownloadUtils.getInstalledApkVersionCode(context, packageName);
		if (code == installed_apk_code) {
			result = true;
		}
		return result;
	}

	/**
	 * Any exception from the lookup is treated as not installed, and a null package name returns
	 * false without a lookup.
	 */
	public static boolean checkInstalled(Context context, String packageName) {
		if (packageName != null) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(packageName,
						0);
			} catch (Exception e) {
				// package not found
			}
			if (packageInfo == null) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	public static boolean checkSystemApp(Context context, String packageName) {
		if (packageName != null) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(packageName,
						0);
			} catch (Exception e) {
				// package not found
			}
			if (packageInfo != null) {
				// A set FLAG_SYSTEM bit in the application flags marks a system app; missing
				// packages and null names return false.
				if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}
		return false;
	}
	
	public static String getDisplaySize(){
        return mDisplaySize;
    }
	
	public static String getProjectName(){
		return mProjectName;
	}
	
	public static int getDisplayWidth(){
		return mDisplayWidth;
	}
	
	public static int getDisplayHeight(){
		return mDisplayHeight;
	}
	
	public static String getCustomerName() {
		return mCustomerName;
	}
	
	/**
	 * Same lookup as getInstalledApkVersionCode but without printing the missing-package case; it
	 * returns 0 then.
	 */
	public static int getVersionCode(final Context context, final String packageName){
		PackageManager pm = null;
        PackageInfo pinfo = null;
        int versionCode = 0;
        
		try {
    	     pm = context.getPackageManager();
             pinfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
             versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}  
		return versionCode;
	}
	
	/**
	 * Returns -1 when the service, the network list or a connected network is absent, or when an
	 * exception occurs. Otherwise it returns the ConnectivityManager type of the first entry that
	 * is both connected and available.
	 */
	public static int getAvailableNetWorkType(Context context) {
		int netWorkType = -1;
		try {
			ConnectivityManager connetManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connetManager == null) {
				return netWorkType;
			}
			NetworkInfo[] infos = connetManager.getAllNetworkInfo();
			if (infos == null) {
				return netWorkType;
			}
			for (int i = 0; i < infos.length; i++) {
				// A null entry ends the scan, so entries after it are not checked.
				if (infos[i] == null) {
					break;
				}
				if (infos[i].isConnected() && infos[i].isAvailable()) {
					netWorkType = infos[i].getType();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return netWorkType;
	}

	/**
	 * Reads the whole response one byte at a time into a growable buffer, then decodes it with the
	 * given charset; any failure returns null.
	 */
	public static String openUrlGetResult(String urlStr, String charSet){
		InputStream is = null;
		BufferedInputStream bis = null;
		String result = null;
		URL url = null;
		URLConnection conn = null;
		ByteArrayBuffer baf = null;
		try {
			url = new URL(urlStr);
			conn = url.openConnection();
			// The connection may take up to 10 s to open and each read up to 25 s.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(25000);
			is = conn.getInputStream();
			bis = new BufferedInputStream(is);
			baf = new ByteArrayBuffer(1024);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			result = EncodingUtils.getString(baf.toByteArray(),
					charSet);
			// A body that is exactly "zero" is treated the same as no result.
			if(result != null && result.equals("zero")){
				result = null;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Runs whether or not the read succeeded, so the buffer is cleared and both streams
			// closed on every path.
			if (baf != null) {
				baf.clear();
			}
			try {
				if (bis != null) {
					bis.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns "" when storage is unmounted or the file is missing. Lines are joined without their
	 * line breaks, so a file with lines "a" and "b" yields "ab".
	 */
	public static String getCardViewData(String cardFileName){
		BufferedReader br = null;
		String data = "";
		String result = "";
		String sdPath = DownloadUtils.getSDPath();
		if(TextUtils.isEmpty(sdPath))
			return result;
		String cardDataPath = sdPath + DownloadUtils.CACHE_CARD_DATA_PATH;
		File cardDataDir = new File(cardDataPath);
		// Creates the card data folder on first use so later reads and saves have a place to go.
		if(cardDataDir != null && !cardDataDir.exists())
			cardDataDir.mkdirs();
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(cardDataPath + cardFileName)));
			while((data = br .readLine()) != null){
				result += data;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Sizes the buffer from available() and decodes a single read of the default_app raw resource
	 * as UTF-8; it returns null if opening or reading fails.
	 */
	public static String readFile(Context context){
		InputStream is = null;
		String res = null;
		Resources resources = context.getResources();
		try {
			is = resources.openRawResource(R.raw.default_app);
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			res = EncodingUtils.getString(buffer, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}
	
	/**
	 * Replaces any existing file of that name, written with the default charset of
	 * OutputStreamWriter, the same one getCardViewData reads with. Nothing is written when storage
	 * is unmounted.
	 */
	public static void saveCardViewData(String data, String cardFileName){
		OutputStreamWriter osw = null;
		String sdPath = DownloadUtils.getSDPath();
		if(TextUtils.isEmpty(sdPath))
			return;
		String cardDataPath = sdPath + DownloadUtils.CACHE_CARD_DATA_PATH;
		File cardDataDir = new File(cardDataPath);
		if(cardDataDir != null && !cardDataDir.exists())
			cardDataDir.mkdirs();
		try{
			osw = new OutputStreamWriter(new FileOutputStream(cardDataPath + cardFileName));
			if(osw != null){
				osw.write(data, 0, data.length());
				osw.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
        }finally {
        	if(osw != null){
        		try {
					osw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
	}
	/**
	 * Only the MEDIA_MOUNTED state counts as present; any other state returns null.
	 */
	public static String getSDPath(){
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		return sdCardExist ? Environment.getExternalStorageDirectory()
				.toString() : null;
	}
	
	/**
	 * Inflates with no parent, so the layout's root params take effect only when the caller adds
	 * the view to a parent.
	 */
	public static View getContentViewByLayout(Context ctx, int layoutId){
		return LayoutInflater.from(ctx).inflate(ctx.getResources().getLayout(
				layoutId), null);
	}
	
	/**
	 * PNG is lossless, so the quality value 100 does not change the output.
	 */
	public static byte[] createBitByteArray(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Keeps at most the first two entries whose text starts with the screen height in pixels, and
	 * unused slots stay null. For a height of 1920, "1920x1080" and "1920x1200" would fill both
	 * slots and end the scan.
	 */
	public static String[] getAvailableResolutionForThisDevice(Context context, String[] perferResolutions) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		String screenHeight = Integer
				.toString(displayMetrics.heightPixels);
		String[] choiceResolutions = new String[2];
		int count = 0;
		for (int i = 0; i < perferResolutions.length; i++) {
			if (!perferResolutions[i].startsWith(screenHeight)) {
				continue;
			}
			choiceResolutions[count++] = perferResolutions[i];
			if (count == 2) {
				return choiceResolutions;
			}
		}
		return choiceResolutions;
	}
	
	/**
	 * Appends the words unchanged to the engine URL from Settings, with no URL encoding.
	 */
	public static String getSearchUrl(String words){
		String searchUrlStr = Settings.getSearchEngineUrl();
		return searchUrlStr + words;
	}
	
	/**
	 * Reads the whole raw resource, sized by available(), decodes it with the platform default
	 * charset and trims surrounding whitespace.
	 */
	public static String getRawData(Context context, int id) {
		InputStream is = context.getResources().openRawResource(id);
		DataInputStream dis = new DataInputStream(is);
		byte[] buffer = null;
		try {
			buffer = new byte[is.available()];
			dis.readFully(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return new String(buffer).trim();
	}
}

/*
 * Fetches a statistics configuration from a server and caches it in one shared preferences file,
 * "STATISTICALDATA_NET", alongside helpers for upload timing and network state. The background
 * task builds a JSON envelope from a head (buildHeadData) and a body holding the stored version,
 * then sends it through accessNetworkByPost. It hands any non-empty reply to parseJson, which
 * records today's day of year and, when the result code is 0, the switches, rates and business
 * numbers. The isTimeOK overloads later compare those stored days and rates with the current day
 * of year. Network type is cached in a static field that the isCurr methods fill lazily.
 */
package com.tallalix.statisticaldata.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tallalix.statisticaldata.FeatureConfig;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class NetUtils {

	/**
	 * Inner, non-static task, so it needs an enclosing NetUtils instance; params[0] must be a
	 * Context, and the task returns the decrypted reply, or "" when the request fails.
	 */
	public class getResultFromNet extends AsyncTask<Object, Object, String> {  
		
		Context context;
    	
        @Override  
        protected void onPreExecute() {  
            super.onPreExecute();
        }  
  
        @Override  
        protected String doInBackground(Object... params) {
        	
        	// Kept for parseJson; a first argument that is not a Context throws
        	// ClassCastException.
        	context = (Context) params[0];
        	JSONObject jsonObjBody = new JSONObject();  
    		JSONObject envelope = new JSONObject();  
    		try {  
    			// getSecurityNetSPVersion defaults to "0", so the first request sends version "0"
    			// until parseJson has stored the server's version.
    			jsonObjBody.put("version", getSecurityNetSPVersion(context,"version"));
    			jsonObjBody.put("channel", "examplebrand");
    			
    			String body = jsonObjBody.toString();  
    			envelope.put("head", buildHeadData(FeatureConfig.msgCode));
    			// body is added as a string, so the envelope carries JSON text nested inside it
    			// rather than a nested object.
    			envelope.put("body", body);
    			
    		} catch (JSONException e) {  
    			// A JSONException here leaves the envelope partly filled, and it is still sent
    			// below.
    			e.printStackTrace();  
    		}
    		String contents = envelope.toString();
    		
    		String result = "";
			// Only an IOException from closing the stream reaches this catch; every other failure
			// is caught inside accessNetworkByPost and yields "".
			try {
				result = accessNetworkByPost("http://stats.example:3061",contents);
			} catch (IOException e) {
				e.printStackTrace();
			}
    		
			vlog("result of net --" + result);
			
    		if(!TextUtils.isEmpty(result)){
    			try {
    				// only checks that the response carries a "result" field
    				JSONObject jObject = new JSONObject(result);
    				// A failure here is only printed, and parseJson below still runs.
    				jObject.getInt("result");
    				
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			// parseJson expects the reply's "body" field to be a JSON string that holds the
    			// result object.
    			parseJson(result,context);
    		}

            return result;
        }  
  
        @Override  
        protected void onPostExecute(String result) {  
            super.onPostExecute(result);  
        }
    }  
	
	/**
	 * The day is stored before any parsing, so a malformed reply or a non-zero result still counts
	 * as today's fetch for isTimeOK(Context); on day 45 of the year, "day" becomes "45".
	 */
	private void parseJson(String result, Context context) {
		Set<String> businessNumSet;
		Calendar c = Calendar.getInstance();
		String theDay = c.get(Calendar.DAY_OF_YEAR) + "";
		setSecurityNetSP(context,"day",theDay);
		try {
			JSONObject jsonObject = new JSONObject(result);
	        String body=jsonObject.getString("body");

			JSONObject json = new JSONObject(body);
			// Only result 0 updates the cached settings; any other code leaves the earlier values
			// in place.
			int resultCode=json.getInt("result");
			if(resultCode==0){
				String mainSwitch = json.getString("mainSwitch");
				int version = json.getInt("version");
				String bigHz = json.getString("bigHz");
				String timeQuantum = json.getString("timeQuantum");
				
				// The stored version is what the next request sends, read through
				// getSecurityNetSPVersion.
				setSecurityNetSP(context,"version",version + "");
				setSecurityNetSP(context,"mainSwitch",mainSwitch);
				setSecurityNetSP(context,"bigHz",bigHz);
				setSecurityNetSP(context,"timeQuantum",timeQuantum);
				
				String businessCodeList = json.getString("businessCodeList");
				
				// businessCodeList is itself a JSON string holding an array of objects, each with
				// smallHz and businessNum fields.
				JSONArray  businessCodeArray=new JSONArray(businessCodeList);
				int len = businessCodeArray.length();
				
				businessNumSet = new HashSet<String>();
				
				for(int i=0;i<len;i++){
					JSONObject obj = businessCodeArray.getJSONObject(i);
					String smallHz = obj.getString("smallHz");
					String businessnum= obj.getString("businessNum");
					
					// Each business number is stored under its own name, and its smallHz under
					// that name with "uprate" appended; a duplicate number overwrites its earlier
					// rate and appears once in the set.
					setSecurityNetSP(context,businessnum,businessnum);
					setSecurityNetSP(context,businessnum + "uprate",smallHz);
					businessNumSet.add(businessnum);
				}
				
				// Replaces the whole set, so numbers missing from this reply drop out of it,
				// although their per-number keys stay stored.
				setToPreferences_set(context, businessNumSet, "businessNumSet");
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
	}
	
	public static int cData = 0;
	
	private static final int NO_NETWORK_AVAILABLE = -1;
    private static final int UN_INIT_TYPE = -2;
            
	/**
	 * Holds a ConnectivityManager type, NO_NETWORK_AVAILABLE when nothing is connected, or
	 * UN_INIT_TYPE until onNetworkStatusChangeOrInit first runs.
	 */
	private static int mCurrNetworkType = UN_INIT_TYPE;
	
	/**
	 * True when the stored "day" differs from today's day of year; an empty store reads as day 0,
	 * so any day passes. Because the difference is absolute, a stored 365 with today at 1 also
	 * passes.
	 */
	public static boolean isTimeOK(Context context){
		boolean isOtherDay = false;
		Calendar c = Calendar.getInstance();
        int theDay = c.get(Calendar.DAY_OF_YEAR);

        String day = getSecurityNetSP(context, "day");
        
        int lastDay = 0;
		if(TextUtils.isEmpty(day))
			lastDay = 0;
		else
			lastDay = Integer.parseInt(day);
		
		isOtherDay = Math.abs(theDay - lastDay) >= 1;

		return isOtherDay;
	}
	
	/**
	 * Rate is a count of days read from upRateKey, and the last upload day comes from upDayKey;
	 * isDouble requires twice the rate. For example, with rate 3, last day 40 and today 45, single
	 * passes (5 >= 3) and double fails (5 < 6). An empty rate reads as 0, which always passes, and
	 * non-numeric stored values throw NumberFormatException.
	 */
	public static boolean isTimeOK(Context context, String upDayKey,String upRateKey,boolean isDouble){
		int rate = 0;
		boolean isPassed = false;
		Calendar c = Calendar.getInstance();
        int theDay = c.get(Calendar.DAY_OF_YEAR);

        String day = getSecurityNetSP(context, upDayKey);
        
        String rateStr = getSecurityNetSP(context, upRateKey);
        int lastUploadDay = 0;
    	
		if(TextUtils.isEmpty(rateStr))
			rate = 0;
		else
			rate = Integer.parseInt(rateStr);
		
		// a rate of -1 disables uploading
		if(rate != -1){
			if(TextUtils.isEmpty(day))
				lastUploadDay = 0;
			else
				lastUploadDay = Integer.parseInt(day);
			
			if(isDouble){
				isPassed = Math.abs(theDay - lastUploadDay) >= 2*rate;
				
				if(isPassed)
					vlog("double time is ok");
				else{
					vlog("no time can upload");
				}
			}else{
				isPassed = Math.abs(theDay - lastUploadDay) >= rate;
				if(isPassed)
					vlog("single time is ok");
				else
					vlog("no time can upload");
			}
		}
	
		return isPassed;
	}
	
	/**
	 * Every accessor opens the same file; a missing key reads as "".
	 */
	public static String getSecurityNetSP(Context context, String key){
		SharedPreferences sp = context.getSharedPreferences("STATISTICALDATA_NET", Context.MODE_WORLD_READABLE);
		String result = sp.getString(key, "");
		return result;
	}
	
	public static boolean getSecurityNetSP_boolean(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"STATISTICALDATA_NET", Context.MODE_WORLD_READABLE);
		boolean flag = sp.getBoolean(key, false);
		return flag;
	}
		
	/**
	 * Same as getSecurityNetSP but defaults to "0", so the result parses as an integer; canNet
	 * depends on this.
	 */
	public static String getSecurityNetSPVersion(Context context, String key){
		SharedPreferences sp = context.getSharedPreferences("STATISTICALDATA_NET", Context.MODE_WORLD_READABLE);
		String result = sp.getString(key, "0");
		return result;
	}
	
	public static void setSecurityNetSP(Context context, String key,String value){
		SharedPreferences sp = context.getSharedPreferences("STATISTICALDATA_NET", Context.MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes to disk synchronously on the calling thread before returning.
		editor.commit();
	}
	
	public static void setSecurityNetSP_boolean(Context context, String key,boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("STATISTICALDATA_NET", Context.MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, flag);
		editor.commit();
	}
	
	/**
	 * Removes the key and then writes the new set in two separate commits, so the stored set is
	 * replaced wholesale instead of merged.
	 */
	public static void setToPreferences_set(Context context, Set set, String name) {
		SharedPreferences preferences = context.getSharedPreferences("STATISTICALDATA_NET", Context.MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = preferences.edit();
        editor.remove(name);
        editor.commit();
        editor = preferences.edit();
        editor.putStringSet(name, set);
        editor.commit();
	}
	
	public static Set getFromPreferences_set(Context context, String name) {
		SharedPreferences preferences = context.getSharedPreferences("STATISTICALDATA_NET",Context.MODE_WORLD_READABLE);
		// Returns null when the set was never stored.
		return preferences.getStringSet(name, null);
	}
	
	public static void vlog(String msg){
		// Logging happens only when FeatureConfig.LOG is set.
		if(FeatureConfig.LOG)
			Log.i("StatisticalData", msg);
	}
        
    /**
     * Returns the day of year for a millisecond timestamp, with 0 mapped to 0, the same value
     * isTimeOK uses for an empty stored day.
     */
    public static int getDateStr(long timetamp){
		int day;
		if(timetamp == 0)
			day = 0;
		else{
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(timetamp);
	        day = cal.get(Calendar.DAY_OF_YEAR);
		}
		return day;
	}
    
    /**
     * Encrypts the contents with DESUtil under FeatureConfig.ENCODE_DECODE_KEY, posts the bytes,
     * reads the whole reply and decrypts it. Any failure inside the try is caught and yields "",
     * so only closing the stream can throw IOException to the caller.
     */
    public static String accessNetworkByPost(String url, String contents)
			throws IOException {
		String decompressString = "";
		HttpURLConnection connection = null;
		BufferedInputStream in = null;
		ByteArrayBuffer buffer = null;
		try {

			byte[] postDatas = DESUtil.encrypt(contents.getBytes("utf-8"),FeatureConfig.ENCODE_DECODE_KEY.getBytes());
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(20 * 1000);
			connection.setRequestMethod("POST");
			connection.setInstanceFollowRedirects(true);
			connection.setRequestProperty("contentType", "utf-8");
			connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Length", "" + postDatas.length);

			DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
			outputStream.write(postDatas);
			outputStream.flush();
			outputStream.close();

			int b;
			in = new BufferedInputStream(connection.getInputStream());
			buffer = new ByteArrayBuffer(1024);
			// Boolean.valueOf returns false for a missing (null) header, so such replies are
			// decrypted but not decompressed.
			boolean isPress = Boolean.valueOf(connection.getHeaderField("isPress"));
			while ((b = in.read()) != -1) {
				buffer.append((byte) b);
			}
			if (buffer.length() > 0) {
				if (isPress) {
					byte[] unCompressByte = ZipUtil.uncompress(DESUtil.decrypt(buffer.toByteArray(),FeatureConfig.ENCODE_DECODE_KEY.getBytes()));
					// new String without a charset decodes with the platform default.
					decompressString = new String(unCompressByte);
				} else {
					byte[] unCompressByte = DESUtil.decrypt(buffer.toByteArray(),FeatureConfig.ENCODE_DECODE_KEY.getBytes());
					decompressString = new String(unCompressByte);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null)
				in.close();
			if (buffer != null)
				buffer.clear();
		}
		// trim removes surrounding whitespace; on failure the result stays "".
		return decompressString.trim();
	}
    
    /**
     * Splits a random 128-bit UUID into two longs that become the transaction ids, so each request
     * carries a fresh id; the other header fields are fixed, and the result is the header's
     * toString.
     */
    private String buildHeadData(int msgCode) {
		UUID uuid = UUID.randomUUID();
		Header header = new Header();
		header.setBasicVer((byte) 1);
		header.setLength(84);
		header.setType((byte) 1);
		header.setReserved((short) 0);
		header.setFirstTransaction(uuid.getMostSignificantBits());
		header.setSecondTransaction(uuid.getLeastSignificantBits());
		header.setMessageCode(msgCode);
		return header.toString();
	}
    
    public static void onNetworkStatusChangeOrInit(Context context) {
           
        // Reset first so the value stays -1 when no network qualifies; in the loop, the last
        // network that is both connected and available wins.
        mCurrNetworkType = NO_NETWORK_AVAILABLE;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
        	Log.e("StatisticalData","getAvailableNetworkType(): connectivity manager is null");
        } else {
            NetworkInfo[] networkInfos = connectivityManager
                    .getAllNetworkInfo();

            if (networkInfos == null) {
            	Log.e("StatisticalData","getAvailableNetworkType(): network infos is null");
            } else {
                for (NetworkInfo net : networkInfos) {
                    if (net.isConnected() && net.isAvailable()) {
                        mCurrNetworkType = net.getType();
                    }
                }
            }
        }
        // Logs at error level every time, whether or not FeatureConfig.LOG is set.
        Log.e("StatisticalData","getAvailableNetworkType(): network type is " + mCurrNetworkType);
    }
    
    /**
     * Initializes only on first use; after that the cached type persists until
     * onNetworkStatusChangeOrInit runs again.
     */
    public static boolean isCurrNetworkAvailable(Context context) {
        if (mCurrNetworkType == UN_INIT_TYPE) {
            onNetworkStatusChangeOrInit(context);
        }
        return (mCurrNetworkType != NO_NETWORK_AVAILABLE);
    }
    
    public static boolean isCurrWifiAvailable(Context context) {
        if (mCurrNetworkType == UN_INIT_TYPE) {
            onNetworkStatusChangeOrInit(context);
        }
        return (mCurrNetworkType == ConnectivityManager.TYPE_WIFI);
    }
    
    /**
     * Returns 3 for Wi-Fi, no active network or any other type; 2 for the mobile subtypes UMTS,
     * HSDPA, EVDO_0 and EVDO_A; and 1 for any other mobile subtype.
     */
    public static byte getNetworkType(Context context) {

		byte netStatus = 3;
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
				netStatus = 3;
			else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				int subType = info.getSubtype();
				if (subType == TelephonyManager.NETWORK_TYPE_UMTS
						|| subType == TelephonyManager.NETWORK_TYPE_HSDPA
						|| subType == TelephonyManager.NETWORK_TYPE_EVDO_0
						|| subType == TelephonyManager.NETWORK_TYPE_EVDO_A)
					netStatus = 2;
				else
					netStatus = 1;

			}
		}

		return netStatus;
	}
    
    /**
     * The first ten calls return false and raise "COUNT_NET" from 0 to 10; from the eleventh call
     * on, it returns true without writing again.
     */
    public static boolean canNet(Context context){
    	
		String countNet = NetUtils.getSecurityNetSPVersion(context, "COUNT_NET");
		int count = Integer.parseInt(countNet);
		if(count < 10){
			setSecurityNetSP(context, "COUNT_NET", (count+1) + "");
			return false;
		}else
			return true;
	}
}

/*
 * Decides whether a given package may update on this call by counting calls in the private
 * "UPDATE_INFO" preferences and rotating among the packages. Each call raises the counter, and
 * below 15 nothing updates. During the first ten minutes of uptime the increment is undone. After
 * that, count mod 15 (3 times the 5 packages) selects the package whose ordinal times 3 matches,
 * giving each package one slot in every 15 counts.
 */
package com.tallalix.statisticaldata.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

public class UpdateSwUtil {
    private static final String TAG = "UpdateSwUtil";

    /**
     * PKG_MAX_COUNT's ordinal, 5, sets the cycle length, so any new package must be declared
     * before it.
     */
    public enum UpdatePackage {
        PKG_SECURITY_CENTER,
        PKG_SECURITY_SERVICE,
        PKG_OBTEZO_ACCCOUNT,
        PKG_ZHUYI_XINGQU,
        PKG_OBTEZO_PUBLIC_MODULE,
        PKG_MAX_COUNT
    }

    public final static String UPDATE_INFO_FILE = "UPDATE_INFO";
    private final static int MIN_COUNT = 15;
    private static final  String KEY_WIFI_CONNECT_COUNT = "wifi_connect_count";
    private final static int INTERVAL_COUNT = 3;
    
	public static boolean judguUpdateByPkgName(Context context,UpdatePackage pkg){
        Log.d(TAG,"judguUpdateByPkgName pkg:"+pkg);
        final int MIN_UPTIME_MS = 10 * 60 * 1000;

        boolean shouldUpdate = false;
        int count = getSharedPreferencesInt(context, KEY_WIFI_CONNECT_COUNT, 0)+1;
        setSharedPreferences(context, KEY_WIFI_CONNECT_COUNT, count);
        if (count < MIN_COUNT){
            Log.d(TAG,"judguUpdateByPkgName MIN >count:"+count);
            return shouldUpdate;
        }

        if (SystemClock.elapsedRealtime() < MIN_UPTIME_MS){
            // power on < 10 min can not start update
            Log.d(TAG,"judguUpdateByPkgName power on< 10 min return ");
            // Rolls the counter back so calls blocked by uptime do not advance the rotation.
            setSharedPreferences(context, KEY_WIFI_CONNECT_COUNT, count-1);
            return shouldUpdate;
        }

        final int LOOP_COUNT = INTERVAL_COUNT*UpdatePackage.PKG_MAX_COUNT.ordinal();

        int countMod = count%LOOP_COUNT;
        int pkgorder = pkg.ordinal();
        // For example, count 15 gives mod 0, which selects PKG_SECURITY_CENTER, and count 18 gives
        // mod 3, which selects PKG_SECURITY_SERVICE.
        if (countMod == pkgorder*INTERVAL_COUNT){
            Log.d(TAG,"judguUpdateByPkgName update pkg:"+pkg);
            shouldUpdate =true;
        }else {
            Log.d(TAG,"judguUpdateByPkgName no-update pkg:"+pkg+",countmod:"+countMod+",pkgnum:"+pkgorder);
        }
        return shouldUpdate;
    }
       
    private static void setSharedPreferences(Context context,String name,int value){
        SharedPreferences sprefs = context.getSharedPreferences(UPDATE_INFO_FILE,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putInt(name, value);
        editor.commit();
    }
    
    private static int getSharedPreferencesInt(Context context,String name,int defValue){
        SharedPreferences sprefs = context.getSharedPreferences(UPDATE_INFO_FILE,Context.MODE_PRIVATE);
        return sprefs.getInt(name, defValue);
    }

}

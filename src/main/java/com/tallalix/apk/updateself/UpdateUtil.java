/*
 * Static helpers behind an in-app self-update flow: they locate the download file under external
 * storage, check storage space and network type, hash a downloaded file with MD5, and install an
 * APK by running the package manager command in a child process. Persistent state lives in two
 * private SharedPreferences files. One holds download, network, schedule and refusal bookkeeping,
 * and the other holds the advertised new version; each is opened lazily on first use and cached in
 * a static field. needQueryNew and saveUpdatePolicy share a stored next-check date, and
 * updateRefuseTime and enableShowDialog share a version:count record. saveBeforeVersion must run
 * before needShowNotification can report an upgrade.
 */
package com.tallalix.apk.updateself;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.ixvirex.browser.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UpdateUtil {
    public static final String TAG = "updateSelf";
    public static final String SP_UPDATE_SELF = "updateSelfSp";
    /**
     * Name of the second preferences file, which only getNewInfo and saveNewInfo use, through the
     * title, content, version code, policy, url and md5 keys; all other keys go to SP_UPDATE_SELF.
     */
    public static final String SP_NEW_INFO = "newInfoSp";
    public final static String KEY_INSTALL_STR = "installStr";
    public final static String KEY_DOWNINFO_STR = "downInfoStr";
    public static final String KEY_LAST_NETWORK_STATE = "lastNTState";
    /**
     * Holds the next query date as a yyyy-MM-dd string, written by needQueryNew and
     * saveUpdatePolicy.
     */
    public static final String KEY_DATE = "date";
    /**
     * Interval in days between update queries; both readers default it to 1 when it is absent.
     */
    public static final String KEY_UPDATE_SELF_POLICY = "updateSelfPolicy";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_VERCODE = "versionCode";
    public static final String KEY_POLICY = "policy";
    public static final String KEY_URL = "url";
    public static final String KEY_MD5 = "md5";
    public static final String KEY_TITLE = "title";
    /**
     * Version code recorded by saveBeforeVersion; a read of -1 means nothing is recorded.
     */
    public static final String KEY_BEFORE_VERSION = "beforeVersion";
    /**
     * Stored as versionCode:count, e.g. 105:2, where count is how many times the update to that
     * version was refused.
     */
    public static final String KEY_UPDATE_REFUSE_VERSION = "updateRefuseVersion";

    /**
     * Opened on first use by whichever method runs first, then reused with whatever Context opened
     * it; holds every key except the new-version ones.
     */
    private static SharedPreferences mSharedPref = null;
    /**
     * Same lazy pattern as above, for the SP_NEW_INFO file.
     */
    private static SharedPreferences mNewInfoSharedPref = null;

    /**
     * Sentinel below every ConnectivityManager type constant, so it cannot collide with a real
     * type such as TYPE_MOBILE, which is 0.
     */
    private final static int NO_NETWORK_AVAILABLE = -1;

    /**
     * Result codes of checkSdcardIsAvailable: LOSE when storage is not mounted, INSUFFICIENT when
     * free bytes are below the requested minimum, OK otherwise.
     */
    public static class SdcardState {
        public final static int STATE_LOSE = 0;
        public final static int STATE_OK = 1;
        public final static int STATE_INSUFFICIENT = 2;
    }

    /*
     * Get the device external storage path.
     */
    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Appends Custom.UPDATE_DIR_PATH directly to the storage root, with no separator inserted
     * between them.
     */
    public static String getDownloadPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getSdcardPath());
        sb.append(Custom.UPDATE_DIR_PATH);
        return sb.toString();
    }

    /**
     * File.length returns 0 when the file does not exist, so a missing download reads as size 0
     * rather than failing.
     */
    public static long getDownloadFileSize(String fileName) {
        File file = getDownloadFile(fileName);
        return file.length();
    }

    /**
     * Builds the path as download directory, separator and file name; the file is not created or
     * checked here.
     */
    public static File getDownloadFile(String fileName) {
        StringBuilder sb = new StringBuilder(getDownloadPath());
        sb.append(File.separator);
        sb.append(fileName);
        return new File(sb.toString());
    }

    /*
     * check the current network.
     */
    private static int getCurrNetworkType (Context context) {
        // Starts at the sentinel and scans every network; the last entry that is both connected
        // and available wins, so with Wi-Fi and mobile both up the result depends on the order of
        // the returned array.
        int currNetType = NO_NETWORK_AVAILABLE;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either null case returns the sentinel, so callers treat it as no network.
        if (cm == null) {
            Log.e(TAG, "getAvailableNetworkType(): connectivity manager is null");
            return currNetType;
        }
        NetworkInfo[] infos = cm.getAllNetworkInfo();
        if (infos == null) {
            Log.e(TAG, "getAvailableNetworkType(): network infos is null");
            return currNetType;
        }
        for (NetworkInfo info : infos) {
            if (info.isConnected() && info.isAvailable()) {
                currNetType = info.getType();            		
            }
        }
        return currNetType;            
    }

    /**
     * True for any connected type, whether Wi-Fi, mobile or other.
     */
    public static boolean isCurrNetworkAvailable(Context context) {
        int networkType = getCurrNetworkType(context);
        return networkType != NO_NETWORK_AVAILABLE;
    }


    /**
     * Uses the same last-match rule, so with several networks up this can be false while Wi-Fi is
     * connected if a later entry is also connected.
     */
    public static boolean isCurrWifiAvailable(Context context) {
        int networkType = getCurrNetworkType(context);
        return networkType == ConnectivityManager.TYPE_WIFI;
    }	

    /**
     * Grades only the active network: 3 for Wi-Fi, 2 for the four listed mobile subtypes, 1 for
     * any other mobile subtype. The starting value of 3 is also returned when there is no active
     * network or its type is neither Wi-Fi nor mobile. Example: an active mobile network with
     * subtype HSDPA gives 2, and one with subtype EDGE gives 1.
     */
    public static byte getNetworkType(Context context) {
        byte netStatus = 3;
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null) {

            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netStatus = 3;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();
                if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                    netStatus = 2;
                } else {
                    netStatus = 1;
                }
            }
        }
        return netStatus;
    }

    /*
     * Returns 1 for Wi-Fi, 2 for mobile, 0 otherwise.
     */
    public static int isNetworkTypeForMobile(Context context) {
        int netType = 0;
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = 2;
            }
        }           
        return netType;
    }

    /**
     * Returns 0 on active Wi-Fi, 1 on active mobile and 2 when there is no active network. It also
     * records the current kind as wifi or mobile in KEY_LAST_NETWORK_STATE so a later call can see
     * the switch. Example: with wifi stored and the device now on mobile, it returns 1 and
     * rewrites the stored value to mobile.
     */
    public static int isWifiToMobileNt(Context context) {
        int netStatus = 2;
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        String lastNTState = getLastNetworkState(context);
        if (info != null) {
            // First call with no stored state: any non-mobile type counts as Wi-Fi, returning 0
            // and storing wifi.
            if (lastNTState == null) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    saveLastNetworkState(context, "mobile");
                    netStatus = 1;
                } else {
                    netStatus = 0;
                    saveLastNetworkState(context, "wifi");
                }
            } else {
                // With a stored state, a type that is neither Wi-Fi nor mobile keeps the initial 2
                // and leaves the stored value alone; the state is rewritten only when it changes.
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    netStatus = 0;
                    if ("mobile".equals(lastNTState)) {
                        saveLastNetworkState(context, "wifi");
                    }               	
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    netStatus = 1;
                    if ("wifi".equals(lastNTState)) {
                        saveLastNetworkState(context, "mobile");  
                    }
                }
            }
        }
        return netStatus;
    }

    /**
     * Returns null when the package is not installed; the NameNotFoundException is only printed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo pinfo = null;
        try {
            final int flags = PackageManager.GET_CONFIGURATIONS;
            PackageManager pm = context.getPackageManager();
            pinfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pinfo;
    }

    /**
     * Only the mounted state counts; a read-only mount and every other state return false.
     */
    public static boolean isSdcardAvailable(Context context) {
        boolean result = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        Log.i(TAG, "isSdcardAvailable(): " + result);
        return result;
    }


    /**
     * Runs pm install -r on the file as a child process and waits by draining its output. Stderr
     * is read to its end first, then stdout. Both go into one log buffer, while only stdout forms
     * the result.
     */
    public static boolean backgroundInstallAPK(File file) {
        logI(TAG, "install apk background, file:"+file.getPath(), "");

        String[] args = new String[] { "pm", "install", "-r", file.getPath() };
        String result = null;
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        Process process = null;
        InputStream errIs = null;
        InputStream inIs = null;                                               
        try {
            int read = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ByteArrayOutputStream baosRet = new ByteArrayOutputStream();
            process = processBuilder.start();
            errIs = process.getErrorStream();
            while ((read = errIs.read()) != -1) {
                baos.write(read);
            }
            // The newline separates the stderr text from the stdout text in the logged output.
            baos.write('\n');
            inIs = process.getInputStream();
            while ((read = inIs.read()) != -1) {
                baosRet.write(read);
                baos.write(read);
            }
            byte[] data = baosRet.toByteArray();
            result = new String(data);
            logI(TAG, "install result:"+new String(baos.toByteArray()), "");
        } catch (Exception e) {
            // On any exception, result stays null, so the method reports failure.
            logE(TAG, "backgroundInstallAPK", ""+e.getMessage());
        } finally {
            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inIs != null) {
                    inIs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Destroyed after the streams are closed, on success and failure alike.
            if (process != null) {
                process.destroy();
            }
        }
        // Success requires stdout to start with the literal Success; empty output or any other
        // first word counts as failure.
        boolean isSuccess = (result != null && result.startsWith("Success"));

        if (isSuccess) {
            Log.i("backgroundInstallAPK()", "install success");
        } else {
            Log.i("backgroundInstallAPK()", "install failed");
        }

        return isSuccess;
    }

    /*
     * Check whether the sdcard is available or enough.
     */
    public static int checkSdcardIsAvailable(final Context context, long miniSize) {
        Log.i(TAG, "checkSdcardIsAvailable(): miniSize = " + miniSize);
        // Starts as LOSE, which is also kept when storage is not mounted or the path is null.
        int checkResult = SdcardState.STATE_LOSE;
        if (isSdcardAvailable(context)) {
            String sdcardPath = getSdcardPath();
            if (sdcardPath != null) {
                StatFs stat = new StatFs(sdcardPath);
                long blockSize = stat.getBlockSize();
                long blockCount = stat.getAvailableBlocks();
                // Free bytes are block size times available blocks. For example, 4096 times 1000
                // gives 4,096,000, so a miniSize of 5,000,000 yields INSUFFICIENT and a miniSize
                // of 4,096,000 yields OK.
                long sdcardFreeSize = blockSize * blockCount;
                if (sdcardFreeSize < miniSize) {
                    checkResult = SdcardState.STATE_INSUFFICIENT;
                    Log.i(TAG, "checkSdcardIsAvailable(): miniSize = " + miniSize);
                } else {
                    checkResult = SdcardState.STATE_OK;
                }
            }
        }
        return checkResult;
    }  

    /*
     * get file md5
     */
    public static String getFileMd5(String filePath) {
        // Returns null when the file cannot be opened or read. The digest is fed in 1 MiB chunks,
        // so the whole file is never held in memory at once.
        FileInputStream in = null;
        String md5 = null;
        StringBuffer strBuff = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[1024*1024];
            int length = -1;
            while ((length = in.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }
            byte[] bytes = md.digest();
            if (bytes == null) {
                return md5;
            }
            for (int i = 0; i < bytes.length; ++i) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes ff
                // instead of ffffffff. Single-digit values get a leading zero, e.g. 0x0A becomes
                // 0a, which keeps the result at 32 lowercase hex characters.
                String hex = Integer.toHexString(0xFF & bytes[i]);
                if(hex.length() == 1){
                    strBuff.append("0");
                }
                strBuff.append(hex);
            }
            md5 = strBuff.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }

    /**
     * Every save here uses commit, which writes synchronously before returning.
     */
    public static void saveInstallInfo(Context context, String value) {
        if (mSharedPref == null) {
            mSharedPref = context.getSharedPreferences(SP_UPDATE_SELF, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(KEY_INSTALL_STR, value);
        editor.commit();
    }

    public static String getInstallInfo(Context context) {
        if (mSharedPref == null) {
            mSharedPref = context.getSharedPreferences(SP_UPDATE_SELF, Context.MODE_PRIVATE);
        }
        return mSharedPref.getString(KEY_INSTALL_STR, null);
    }

    /**
     * Stores the string form from DownloadInfo.getDownloadInfoStr; getDownloadInfo rebuilds the
     * object from that same string.
     */
    public static void saveDownloadInfo(Context context, DownloadInfo downloadInfo) {
        if (mSharedPref == null) {
            mSharedPref = context.getSharedPreferences(SP_UPDATE_SELF, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(KEY_DOWNINFO_STR, downloadInfo.getDownloadInfoStr());
        editor.commit();
    }

    public static void saveLastNetworkState(Context context, String state) {
        // A null state is ignored, leaving any stored value in place.
        if (state == null) return;
        if (mSharedPref == null) {
            mSharedPref = context.getSharedPreferences(SP_UPDATE_SELF, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(KEY_LAST_NETWORK_STATE, state);
        editor.commit();
    }

    public static String getLastNetworkState(Context context) {
        if (mSharedPref == null) {
            mSharedPref = context.getSharedPreferences(SP_UPDATE_SELF, Context.MODE_PRIVATE);
        }

        return mSharedPref.getString(KEY_LAST_NETWORK_STATE, null);
    }

    public static void clearLastNetworkState(Context context) {
        if (mSharedPref == null) {
            mSharedPref = context.getSharedPreferences(SP_UPDATE_SELF, Context.MODE_PRIVATE);
        }

        // Removing the key makes the next isWifiToMobileNt call take its first-call branch.
        mSharedPref.edit().remove(KEY_LAST_NETWORK_STATE).commit();
    }

    public static void clearDownloadInfo(Context context) {
        if (mSharedPref == null) {
            mSharedPref = context.getSharedPreferences(SP_UPDATE_SELF, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.remove(KEY_DOWNINFO_STR);
        editor.commit();			
    }

    /**
     * Returns null when nothing has been saved or the key was cleared.
     */
    public static DownloadInfo getDownloadInfo(Context context) {
        if (mSharedPref == null) {
            mSharedPref = context.getSharedPreferences(SP_UPDATE_SELF, Context.MODE_PRIVATE);
        }

        DownloadInfo downloadInfo = null;
        String infoStr = mSharedPref.getString(KEY_DOWNINFO_STR, null);
        if (infoStr != null) {
            downloadInfo = new DownloadInfo(infoStr);
        }
        return downloadInfo;
    }

    /**
     * Returns the stored info only when its version code is above the installed one and both url
     * and md5 are present; otherwise it returns null. With nothing stored, the code reads as 0, so
     * any installed versionCode of 0 or more gives null.
     */
    public static HttpManager.NewUpdateInfo getNewInfo(Context context) {
        if (mNewInfoSharedPref == null) {
            mNewInfoSharedPref = context.getSharedPreferences(SP_NEW_INFO, Context.MODE_PRIVATE);
        }

        HttpManager.NewUpdateInfo newInfo = new HttpManager.NewUpdateInfo();
        newInfo.verCode = mNewInfoSharedPref.getInt(KEY_VERCODE, 0);
        String pkgName = context.getPackageName();
        PackageInfo pkgInfo = getPackageInfo(context, pkgName);
        if (newInfo.verCode <= pkgInfo.versionCode) {
            newInfo = null;
        } else {
            newInfo.dContent = mNewInfoSharedPref.getString(KEY_CONTENT, null);
            newInfo.dTitle = mNewInfoSharedPref.getString(KEY_TITLE, null);
            // Policy defaults to 2 when absent.
            newInfo.policy = mNewInfoSharedPref.getInt(KEY_POLICY, 2);
            newInfo.fileUrl = mNewInfoSharedPref.getString(KEY_URL, null);
            newInfo.md5 = mNewInfoSharedPref.getString(KEY_MD5, null);

            if (newInfo.fileUrl == null || newInfo.md5 == null) {
                newInfo = null;
            }
        }

        return newInfo;
    }

    /*          
     * Save the new version info in shared preference.
     */
    public static void saveNewInfo(Context context, HttpManager.NewUpdateInfo newInfo) {
        // Overwrites all six new-version keys in one commit; getNewInfo reads them back.
        if (mNewInfoSharedPref == null) {
            mNewInfoSharedPref = context.getSharedPreferences(SP_NEW_INFO, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = mNewInfoSharedPref.edit();
        editor.putString(KEY_TITLE, newInfo.dTitle);
        editor.putString(KEY_CONTENT, newInfo.dContent);
        editor.putInt(KEY_VERCODE, newInfo.verCode);
        editor.putInt(KEY_POLICY, newInfo.policy);
        editor.putString(KEY_URL, newInfo.fileUrl);
        editor.putString(KEY_MD5, newInfo.md5);
        editor.commit();          
    }

    /*          
     * Save the new version info in shared preference.
     */
    public static void saveNewInfo(Context context, String title, String content, int versionCode,
            int policy, String url, String md5) {
        // Writes the same six keys as the other overload, taken from separate arguments instead of
        // a NewUpdateInfo.
        if (mNewInfoSharedPref == null) {
            mNewInfoSharedPref = context.getSharedPreferences(SP_NEW_INFO, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = mNewInfoSharedPref.edit();
        editor.putString(KEY_TITLE, title);
        editor.putString(KEY_CONTENT, content);
        editor.putInt(KEY_VERCODE, versionCode);
        editor.putInt(KEY_POLICY, policy);
        editor.putString(KEY_URL, url);
        editor.putString(KEY_MD5, md5);
        editor.commit();          
    }

    /**
     * Decides whether an update query is due and, if so, moves the stored next date forward. The
     * stored date defaults to today, parsed as midnight, so the first call is due. Example with
     * policy 3 on day D: it returns true and stores D+3. On D+1 and D+2 the current time is before
     * midnight of D+3, so it returns false; from D+3 on it is true again.
     */
    public static boolean needQueryNew(Context context) {
        if (mSharedPref == null) {
            mSharedPref = context.getSharedPreferences(SP_UPDATE_SELF, Context.MODE_PRIVATE);
        }                
        final String format = "yyyy-MM-dd";
        SimpleDateFormat myFmt = new SimpleDateFormat(format);
        Calendar now = Calendar.getInstance();
        Date currDate = now.getTime();
        Date nextDate = now.getTime();
        String currDateStr = myFmt.format(currDate);
        try {
            // If parsing fails, nextDate keeps the same instant as currDate, so the comparison is
            // equal and the query counts as due.
            nextDate = myFmt.parse(
                    mSharedPref.getString(KEY_DATE, currDateStr));             
        } catch (ParseException e) {
            logE(TAG, "needQueryNew",e.getMessage());
        }
        logI(TAG, "needQueryNew", "currDate = " 
                + currDate + ",nextDate = " +  nextDate);
        boolean needQuery = currDate.compareTo(nextDate) >= 0;
        int policy =  mSharedPref.getInt(KEY_UPDATE_SELF_POLICY, 1);
        // The lenient Calendar rolls an overflowing day into the next month; e.g. day 31 plus 1
        // becomes day 1 of the following month.
        now.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) + policy);
        if (needQuery) {
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.putString(KEY_DATE, myFmt.format(now.getTime())).commit();
        }

        return needQuery;
    }

    /**
     * Stores a new interval only when it differs from the current one, and then restarts the
     * schedule so the next query falls policy days from today. An unchanged policy leaves the
     * stored date as it is.
     */
    public static void saveUpdatePolicy(Context context, int policy) {
        if (mSharedPref == null) {
            mSharedPref = context.getSharedPreferences(SP_UPDATE_SELF, Context.MODE_PRIVATE);
        }
        int savedPolicy = mSharedPref.getInt(KEY_UPDATE_SELF_POLICY, 1);
        if (policy != savedPolicy) {
            final String format = "yyyy-MM-dd";
            SimpleDateFormat myFmt = new SimpleDateFormat(format);
            Calendar now = Calendar.getInstance();
            now.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) + policy);
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.putInt(KEY_UPDATE_SELF_POLICY, policy);
            editor.putString(KEY_DATE, myFmt.format(now.getTime()));
            editor.commit();
        }

    }

    /**
     * Updates the version:count record. Not refusing resets it to count 0 for that version.
     * Refusing starts at 1 for an empty record or a different version, and increments the count
     * for the same version up to 3, where it stays. Example: 105:2 plus a refusal of 105 gives
     * 105:3, a further refusal leaves 105:3, and a refusal of 106 gives 106:1.
     */
    public static void updateRefuseTime(Context context, int versionCode, boolean isRefuse) {
        if (mSharedPref == null) {
            mSharedPref = context.getSharedPreferences(SP_UPDATE_SELF, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mSharedPref.edit();
        if (!isRefuse) {
            editor.putString(KEY_UPDATE_REFUSE_VERSION, versionCode + ":" + 0).commit();
        } else {
            String refuseStr = mSharedPref.getString(KEY_UPDATE_REFUSE_VERSION, "");
            if ("".equals(refuseStr)) {
                editor.putString(KEY_UPDATE_REFUSE_VERSION, versionCode + ":" + 1).commit();
            } else {
                String[] splitRs = refuseStr.split(":");
                // Reads the count before comparing versions, so the stored string is expected to
                // have both parts.
                int refuseCount = Integer.valueOf(splitRs[1]);
                if (versionCode == Integer.valueOf(splitRs[0]) && refuseCount < 3) {
                    refuseCount++;
                    editor.putString(KEY_UPDATE_REFUSE_VERSION, versionCode + ":" + refuseCount).commit();
                } else if (versionCode != Integer.valueOf(splitRs[0])){
                    editor.putString(KEY_UPDATE_REFUSE_VERSION, versionCode + ":" + 1).commit();
                }
            }
        }
    }

    /**
     * Shows the dialog unless the record names this exact version with a count of 3 or more; an
     * empty record, another version or a lower count all allow it. Example: record 105:3 hides the
     * dialog for 105 but allows it for 106.
     */
    public static boolean enableShowDialog(Context context, int versionCode) {
        if (mSharedPref == null) {
            mSharedPref = context.getSharedPreferences(SP_UPDATE_SELF, Context.MODE_PRIVATE);
        }
        String refuseStr = mSharedPref.getString(KEY_UPDATE_REFUSE_VERSION, "");
        if (!"".equals(refuseStr)) {
            String[] splitRs = refuseStr.split(":");
            int refuseCount = Integer.valueOf(splitRs[1]);
            logI(TAG, "enableShowDialog", splitRs[0] +","+ splitRs[1]);
            return versionCode != Integer.valueOf(splitRs[0]) || refuseCount < 3;
        }
        return true;
    }

    /**
     * Records the installed versionCode ahead of an update; any failure is silently ignored,
     * leaving the previous value.
     */
    public static void saveBeforeVersion(Context context) {
        if (mSharedPref == null) {
            mSharedPref = context.getSharedPreferences(SP_UPDATE_SELF, Context.MODE_PRIVATE);
        }
        try {
            PackageManager pm = context.getPackageManager();

            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            mSharedPref.edit().putInt(KEY_BEFORE_VERSION, pi.versionCode).commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true once after an upgrade: when the installed versionCode exceeds the recorded one,
     * the record is removed so later calls return false. With no record, or an unchanged or lower
     * version, it returns false and keeps the record.
     */
    public static boolean needShowNotification(Context context) {
        if (mSharedPref == null) {
            mSharedPref = context.getSharedPreferences(SP_UPDATE_SELF, Context.MODE_PRIVATE);
        }
        int beforeVersion = mSharedPref.getInt(KEY_BEFORE_VERSION, -1);
        if (beforeVersion != -1) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                logI(TAG, "needShowNotification", "beforeVersion = " + beforeVersion + "," +pi.versionCode);
                if (pi.versionCode > beforeVersion) {
                    mSharedPref.edit().remove(KEY_BEFORE_VERSION).commit();
                    return true;
                }
            } catch (Exception e) {
                logE(TAG, "needShowNotification", e.getMessage());
            }
        }
        return false;
    }

    /**
     * The tag argument appears only inside the bracket prefix, and the Android log tag is always
     * TAG. Example: logI(TAG, "needQueryNew", "x") logs [updateSelf]needQueryNew():x.
     */
    public static void logI(String tag, String method, String msg) {
        String logStr = "["+tag+"]"+ method + "():" + msg;
        Log.i(TAG, logStr);
    }

    public static void logE(String tag, String method, String msg) {
        String logStr = "["+tag+"]"+ method + "():" + msg;
        Log.e(TAG, logStr);
    }

    public static void logV(String tag, String method, String msg) {
        String logStr = "["+tag+"]"+ method + "():" + msg;
        Log.v(TAG, logStr);
    }

    /**
     * Reads a whole asset into a buffer sized by available(), then returns it decoded with the
     * platform default charset and trimmed; any IO failure yields an empty string.
     */
    public static String getProductData(Context context, String name) {
        String text = "";
        AssetManager am = context.getResources().getAssets();
        DataInputStream input = null;
        byte[] bytes = null;
        try {
            input = new DataInputStream(am.open(name));
            bytes = new byte[input.available()];
            input.readFully(bytes);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (bytes != null) {
            text = new String(bytes).trim();
        }

        return text;
    }

    /**
     * Returns true only when startActivity returns normally. A SecurityException or
     * ActivityNotFoundException shows a toast, is logged together with item, and gives false; item
     * is used only for that log text.
     */
    public static boolean startActivitySafely(Context context, Intent intent, Object item) {
        boolean success = false;
        // The flag lets the launch work from a non-Activity context such as a service or
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            success = true;
        } catch (SecurityException e) {
            Toast.makeText(context, R.string.update_self_activity_not_found,
                    Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Launcher does not have the permission to launch " + intent +
                    ". Make sure to create a MAIN intent-filter for the corresponding activity " +
                    "or use the exported attribute for this activity. "
                    + "tag="+ item + " intent=" + intent, e);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.update_self_activity_not_found,
                    Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to launch. tag=" + item + " intent=" + intent, e);
        }
        return success;
    }

}

/*
 * Gathers device identifiers, launch helpers and display formatters for the hot-content screens.
 * The MAC and IMEI getters cache a real value in public static fields, and they query the system
 * service again while the field still holds its default. The IMSI getter queries on every call.
 * The launch helpers build an Intent and pass it to startActivitySafely, which adds
 * FLAG_ACTIVITY_NEW_TASK and turns launch failures into a toast or a caller's callback.
 */
package com.ixvirex.browser.hots.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.model.HotVideo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    public static final String URL_HTTP_HEAD = "http://";
    public static final String URL_HTTPS_HEAD = "https://";

    public static final String DEFAULT_WIFI_MAC = "TYDTECHDEFAULTWIFIMAC";
    public static final String DEFAULT_IMEI = "012345678912345";
    public static final String DEFAULT_IMSI = "";

    public static final String DEFAULT_UA_ID = "h3";

    /**
     * Public and mutable, so any caller can overwrite these. The MAC and IMEI getters treat a
     * default value as not yet fetched.
     */
    public static String sWifiMac = DEFAULT_WIFI_MAC;
    public static String sImei = DEFAULT_IMEI;
    public static String sImsi = DEFAULT_IMSI;

    /**
     * Once a non-default value is cached, it is returned without a query. If the query throws or
     * yields an empty value, the field is reset to the default, so the next call tries again.
     */
    public static String getWifiMacAddr(Context context) {
        if (!sWifiMac.equals(DEFAULT_WIFI_MAC)) {
            return sWifiMac;
        }
        try {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();

            if (info.getMacAddress() != null) {
                sWifiMac = info.getMacAddress();
            }
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(sWifiMac)) {
            sWifiMac = DEFAULT_WIFI_MAC;
        }
        return sWifiMac;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, so with several
     * active networks the pick depends on that order. Any exception, or no match, yields
     * 127.0.0.1.
     */
    public static String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "127.0.0.1";
    }

    /**
     * There is no cache. A thrown exception keeps the previous sImsi, and a null result is
     * replaced with the default.
     */
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            sImsi = tm.getSubscriberId();
        } catch (Exception e) {
        }
        if (sImsi == null) {
            sImsi = DEFAULT_IMSI;
        }
        return sImsi;
    }

    /**
     * Only a value equal to the default triggers a new query, and an empty device id falls back to
     * the default.
     */
    public static String getImei(Context context) {
        if (!sImei.equals(DEFAULT_IMEI)) {
            return sImei;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            sImei = tm.getDeviceId();
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(sImei)) {
            sImei = DEFAULT_IMEI;
        }
        return sImei;
    }

    /**
     * Sends an implicit ACTION_VIEW for the URL exactly as given, so the system picks any handler.
     */
    public static void startTrueBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivitySafely(context, intent, url);
    }

    public static void startBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith(URL_HTTP_HEAD) && !url.startsWith(URL_HTTPS_HEAD)) {
            url = URL_HTTP_HEAD + url;
        }
        // The launch resolves only if an installed activity declares this custom action. The URL
        // travels in the "extra_website_url" extra.
        Intent intent = new Intent("tallalix.intent.browser.WebViewActivity");
        intent.putExtra("extra_website_url", url);
        startActivitySafely(context, intent, url);
    }

    /**
     * Returns true unconditionally; the context is not read.
     */
    public static boolean getHotAppsEnabled(Context context) {
        return true;
    }

    /**
     * A null video does nothing. Otherwise the method builds a deep-link URI with the video's aid
     * and cid plus fixed query values. setPackage limits the intent to that one package.
     */
    public static void startPlayActivity(Context context, HotVideo hotVideo, final Runnable callback) {
        String aid, cid;
        if (hotVideo != null) {
            aid = hotVideo.getAid();
            cid = hotVideo.getCid();

            StringBuilder playerUri = new StringBuilder(32);
            playerUri.append( "qiyimobile://self/res.made" );
            playerUri.append("?").append("identifier").append("=").append("qymobile");
            playerUri.append("&").append("aid").append("=").append(aid);
            playerUri.append("&").append("cid").append("=").append(cid);
            playerUri.append("&").append("to").append("=").append("1");
            playerUri.append("&").append("from_type").append("=").append("27");
            playerUri.append("&").append("from_sub_type").append("=").append("111");
            playerUri.append("&").append("progress").append("=").append("0");
            playerUri.append("&").append("feedback_broadCast").append("=").append("com.online.vedio.play.records");

            Intent intent = new Intent();
            intent.setData(Uri.parse(playerUri.toString()));
            intent.setAction("android.intent.action.qiyivideo.player");
            intent.setPackage("com.qiyi.video");
            // This wrapper is never null, so when the player is missing, startActivitySafely runs
            // it instead of showing the toast. With a null callback, nothing visible happens.
            startActivitySafely(context, intent, "Video", new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.run();
                    }
                }
            });
        }
    }

    /**
     * Only ActivityNotFoundException is caught and shown as a toast; other failures reach the
     * caller.
     */
    public static final void downloadApp(Context context, String downloadUrl) {
        try {
            final Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse(downloadUrl));
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Call this to start a named activity.
     *
     * @param context The context that initiates the activity start.
     * @param intent  The intent used to start the activity.
     * @param tag     Used for logging purposes.
     * @return true if the activity started successfully, false otherwise.
     */
    public static boolean startActivitySafely(Context context, Intent intent, Object tag) {
        return startActivitySafely(context, intent, tag, null);
    }

    /**
     * Call this to start a named activity.
     *
     * @param context  The context that initiates the activity start.
     * @param intent   The intent used to start the activity.
     * @param tag      Used for logging purposes.
     * @param callback run instead of the toast if no activity is found
     * @return true if the activity started successfully, false otherwise.
     */
    public static boolean startActivitySafely(Context context, Intent intent, Object tag, Runnable callback) {
        // The flag is added to the caller's own intent, which lets a non-Activity context start
        // it. A SecurityException always toasts and ignores the callback. Returns true only if
        // startActivity returned normally.
        boolean started = false;
        Log.d(TAG, "startActivity intent = " + intent + ", tag = " + tag);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            started = true;
        } catch (SecurityException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Launcher does not have the permission to launch " + intent +
                    ". Make sure to create a MAIN intent-filter for the corresponding activity " +
                    "or use the exported attribute for this activity. "
                    + "tag=" + tag + " intent=" + intent, e);
        } catch (ActivityNotFoundException e) {
            Log.i("luch", "activity_not_found");

            if (callback != null) {
                callback.run();
            } else {
                Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }

            Log.e(TAG, "Unable to launch. tag=" + tag + " intent=" + intent, e);
        }

        return started;
    }

    /**
     * Picks the largest power of unit not above bytes. With si false, 1536 gives exp 1, prefix K
     * and "1.50 KB"; with si true it gives "1.54 kB". Values below unit, negatives included, print
     * as plain bytes. String.format follows the default locale's decimal separator.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
        return String.format("%.2f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Counts below 10000 pass the raw long. Otherwise exp is the floor of log base 10000. For
     * example, 25000 gives exp 1 and passes 2.5 to the ten-thousand string, while 300000000 gives
     * exp 2 and passes 3.0 to the hundred-million string.
     */
    public static String humanReadableDownloadNum(Context context, long num) {
        String result = "";
        int unit = 10000; /* 万：10^4; 亿： 10^8 */
        if (num < unit) {
            result = context.getResources().getString(R.string.app_download_num, num);
        } else {
            int exp = (int) (Math.log(num) / Math.log(unit));
            if (exp == 1) {
                result = context.getResources().getString(R.string.ten_thousand, num / Math.pow(unit, exp));
            } else {
                result = context.getResources().getString(R.string.one_hundred_millon, num / Math.pow(unit, exp));
            }
        }
        return result;
    }
}

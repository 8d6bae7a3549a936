package com.tallalix.apk.updateself;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ixvirex.browser.util.NetworkUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the update server. A query is a POST of {"packageName", "versionCode"} as JSON to
 * Custom.getUpdateQueryUrl() + "/query"; the answer is {"hasNew": false} or {"hasNew": true, "versionCode",
 * "title", "content", "policy", "fileUrl", "md5"}. The file is fetched from fileUrl, resumed with a
 * Range header when a partial file is left.
 */
public class HttpManager {
    public final static String TAG = "HttpManager";
    private final static String QUERY_PATH = "/query";
    private final static int TIMEOUT = 15000;

    private Context mContext;
    private ProgressCallback mCallback;

    public interface ProgressCallback {
        void updateProgress(int progress);
    }

    public static class NewUpdateInfo {
        public int verCode;
        public String dTitle;
        public String dContent;
        public int policy;
        public String fileUrl;
        public String md5;
    }

    public HttpManager(Context context) {
        mContext = context;
    }

    public void setCallback(ProgressCallback callback) {
        mCallback = callback;
    }

    public int queryUpdate() {
        try {
            String pkgName = mContext.getPackageName();
            PackageInfo pkgInfo = UpdateUtil.getPackageInfo(mContext, pkgName);
            JSONObject request = new JSONObject();
            request.put("packageName", pkgName);
            request.put("versionCode", pkgInfo.versionCode);

            String reply = NetworkUtils.post(Custom.getUpdateQueryUrl() + QUERY_PATH, request.toString());
            if (reply == null) {
                return UpdateManager.QueryRes.HTTP_ERROR;
            }
            JSONObject answer = new JSONObject(reply);
            if (!answer.getBoolean("hasNew")) {
                return UpdateManager.QueryRes.NO_NEW;
            }
            NewUpdateInfo newInfo = new NewUpdateInfo();
            newInfo.verCode = answer.getInt("versionCode");
            newInfo.dTitle = answer.optString("title", null);
            newInfo.dContent = answer.optString("content", null);
            newInfo.policy = answer.getInt("policy");
            newInfo.fileUrl = answer.getString("fileUrl");
            newInfo.md5 = answer.getString("md5");
            UpdateUtil.saveNewInfo(mContext, newInfo);
            return UpdateManager.QueryRes.FOUND_NEW;
        } catch (Exception e) {
            UpdateUtil.logE(TAG, "queryUpdate", String.valueOf(e));
            return UpdateManager.QueryRes.HTTP_ERROR;
        }
    }

    /**
     * Fetches the file into downInfo's partial file, then keeps it as the apk file if its md5 is
     * the offered one; a file with another md5 is deleted and counts as an HTTP error.
     */
    public int downloadUpdate(DownloadInfo downInfo) {
        if (!UpdateUtil.isSdcardAvailable(mContext)) {
            return UpdateManager.DownloadRes.SDCARD_LOST;
        }
        File tmpFile = downInfo.getDownloadFile();
        File apkFile = downInfo.getApkFile();
        tmpFile.getParentFile().mkdirs();
        long done = tmpFile.exists() ? tmpFile.length() : 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(downInfo.fileUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                UpdateUtil.logE(TAG, "downloadUpdate", "response code " + code);
                return UpdateManager.DownloadRes.HTTP_ERROR;
            }
            long left = conn.getContentLength();
            int sdcardState = UpdateUtil.checkSdcardIsAvailable(mContext, left);
            if (sdcardState == UpdateUtil.SdcardState.STATE_LOSE) {
                return UpdateManager.DownloadRes.SDCARD_LOST;
            } else if (sdcardState == UpdateUtil.SdcardState.STATE_INSUFFICIENT) {
                return UpdateManager.DownloadRes.NO_ENOUGH_SPACE;
            }

            long total = done + left;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmpFile, done > 0);
            byte[] buffer = new byte[4096];
            int length;
            int lastProgress = -1;
            try {
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                    done += length;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress && mCallback != null) {
                        mCallback.updateProgress(progress);
                    }
                    lastProgress = progress;
                }
            } finally {
                out.close();
                in.close();
            }

            String fileMd5 = UpdateUtil.getFileMd5(tmpFile.getAbsolutePath());
            if (fileMd5 == null || !fileMd5.equals(downInfo.md5)) {
                UpdateUtil.logE(TAG, "downloadUpdate", "md5 " + fileMd5 + " is not " + downInfo.md5);
                tmpFile.delete();
                return UpdateManager.DownloadRes.HTTP_ERROR;
            }
            apkFile.delete();
            if (!tmpFile.renameTo(apkFile)) {
                return UpdateManager.DownloadRes.SDCARD_LOST;
            }
            return UpdateManager.DownloadRes.DOWNLOAD_COMPLETE;
        } catch (Exception e) {
            UpdateUtil.logE(TAG, "downloadUpdate", String.valueOf(e));
            return UpdateManager.DownloadRes.HTTP_ERROR;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

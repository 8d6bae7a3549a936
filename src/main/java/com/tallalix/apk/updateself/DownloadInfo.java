package com.tallalix.apk.updateself;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * One update download: the offer it fetches and how far it got. Saved in the preferences as the
 * string getDownloadInfoStr() gives; the apk and its partial file are named by the md5.
 */
public class DownloadInfo {
    public final static int STATE_WAITING = 1;
    public final static int STATE_DOWNLOADING = 2;
    public final static int STATE_PAUSED = 3;
    public final static int STATE_COMPLETE = 4;

    public String md5;
    public String fileUrl;
    public int downType;
    public int versionCode;
    public int state = STATE_WAITING;

    public DownloadInfo(String md5, String fileUrl, int downType, int versionCode) {
        this.md5 = md5;
        this.fileUrl = fileUrl;
        this.downType = downType;
        this.versionCode = versionCode;
    }

    public DownloadInfo(String infoStr) {
        try {
            JSONObject json = new JSONObject(infoStr);
            md5 = json.getString("md5");
            fileUrl = json.getString("fileUrl");
            downType = json.getInt("downType");
            versionCode = json.getInt("versionCode");
            state = json.getInt("state");
        } catch (JSONException e) {
            UpdateUtil.logE(UpdateUtil.TAG, "DownloadInfo", e.getMessage());
        }
    }

    public String getDownloadInfoStr() {
        JSONObject json = new JSONObject();
        try {
            json.put("md5", md5);
            json.put("fileUrl", fileUrl);
            json.put("downType", downType);
            json.put("versionCode", versionCode);
            json.put("state", state);
        } catch (JSONException e) {
            UpdateUtil.logE(UpdateUtil.TAG, "getDownloadInfoStr", e.getMessage());
        }
        return json.toString();
    }

    public File getApkFile() {
        return UpdateUtil.getDownloadFile(md5 + ".apk");
    }

    public File getDownloadFile() {
        return UpdateUtil.getDownloadFile(md5 + ".tmp");
    }

    public void startDownload() {
        state = STATE_DOWNLOADING;
    }

    public void downloadPaused() {
        state = STATE_PAUSED;
    }

    public void downloadComplete() {
        state = STATE_COMPLETE;
    }
}

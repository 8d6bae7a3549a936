/*
 * Drives the app's self-update. Static helpers send Intents to UpdateSelfService, each with a
 * START_FLAG asking it to query, start or resume a download, ignore data traffic, or refresh the
 * notification. The lazily created singleton hands querying and downloading to an HttpManager. It
 * registers itself as that manager's progress callback, so download progress comes back through
 * updateProgress. Progress and final outcome are all drawn into one notification with id 1, built
 * from a single reused builder.
 */
package com.tallalix.apk.updateself;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.Toast;

import com.ixvirex.browser.R;

public class UpdateManager implements HttpManager.ProgressCallback {
    public final static String TAG = "DownManager";
    /**
     * Created on the first getInstance call and kept afterwards; it holds the context from that
     * first call.
     */
    private static UpdateManager sSelf;

    private Context mContext;
    /**
     * Only stored and returned here; this class never starts or joins the thread itself.
     */
    private Thread mDownloadThread;

    /**
     * Title for in-progress notifications, loaded once in the constructor.
     */
    private String mProgressText;

    private HttpManager mHttpManager;
    /**
     * Created on first use and then reused, so any field an earlier notification set stays unless
     * a later call overwrites it.
     */
    private Notification.Builder mBuilder;
    private NotificationManager mNotificationManager;

    /**
     * Input codes for updateNotification; the failure codes 0, 2 and 3 and STATE_SUCCESS 1 are
     * numerically equal to DownloadRes HTTP_ERROR, SDCARD_LOST, NO_ENOUGH_SPACE and
     * DOWNLOAD_COMPLETE.
     */
    public final static int STATE_SUCCESS = 1;
    public final static int STATE_FAILURE_HTTP_ERROR = 0;
    public final static int STATE_FAILURE_SDCARD_LOST = 2;
    public final static int STATE_FAILURE_NO_ENOUGH_SPACE = 3;

    public final static int STATE_INSTALLING = 4;
    public final static int STATE_UPDATE_SUCCESS = 5;

    public static class QueryRes {
        public final static int FOUND_NEW = 0;
        public final static int NO_NEW = 1;
        public final static int HTTP_ERROR = 2;
    }

    public static class DownloadRes {
        public final static int HTTP_ERROR = 0;
        public final static int DOWNLOAD_COMPLETE = 1;
        public final static int SDCARD_LOST = 2;
        public final static int NO_ENOUGH_SPACE = 3;
    }

    /**
     * Registering this instance as the callback is what routes HttpManager progress into
     * updateProgress.
     */
    private UpdateManager(Context context) {
        mContext = context;
        mHttpManager = new HttpManager(context);
        mHttpManager.setCallback(this);
        mProgressText = context.getResources().getString(R.string.update_self_downloading);
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static UpdateManager getInstance(Context context) {
        if (sSelf == null) {
            sSelf = new UpdateManager(context);
        }

        return sSelf;
    }

    public Thread getDownloadThread() {
        return mDownloadThread;
    }

    public void setDownloadThread(Thread downloadThread) {
        mDownloadThread = downloadThread;
    }

    public static void updateServiceStartDown(Context context) {
        Intent it = new Intent(context, UpdateSelfService.class);
        it.putExtra(UpdateSelfService.START_FLAG, UpdateSelfService.MSG_START_DOWNLOAD);
        context.startService(it);
    }

    public static void updateServiceResumeDown(Context context) {
        Intent it = new Intent(context, UpdateSelfService.class);
        it.putExtra(UpdateSelfService.START_FLAG, UpdateSelfService.MSG_RESUME_DOWNLOAD);
        context.startService(it);
    }

    /**
     * The toast only warns that a download is already running; the query Intent is sent either
     * way.
     */
    public static void updateServiceQueryNew(Context context, boolean showToast) {
        if (UpdateUtil.getDownloadInfo(context) != null) {
            if (UpdateUtil.getDownloadInfo(context).state == DownloadInfo.STATE_DOWNLOADING) {
                Toast.makeText(context, context.getString(R.string.update_self_downloading), Toast.LENGTH_SHORT).show();
            }
        }
        Intent it = new Intent(context, UpdateSelfService.class);
        it.putExtra(UpdateSelfService.SHOW_TOAST, showToast);
        it.putExtra(UpdateSelfService.START_FLAG, UpdateSelfService.MSG_QUERY_UPDATE);
        context.startService(it);
    }

    public static void updateServiceDataTraffic(Context context) {
        Intent it = new Intent(context, UpdateSelfService.class);
        it.putExtra(UpdateSelfService.START_FLAG, UpdateSelfService.MSG_IGNORE_DATA_TRAFFIC);
        context.startService(it);
    }

    public static void updateNotificationIfNeed(Context context) {
        Intent it = new Intent(context, UpdateSelfService.class);
        it.putExtra(UpdateSelfService.START_FLAG, UpdateSelfService.MSG_UPDATE_NOTIFICATION);
        context.startService(it);
    }

    public int queryUpdate() {
        return mHttpManager.queryUpdate();
    }

    public int downloadUpdate(DownloadInfo downInfo) {
        return mHttpManager.downloadUpdate(downInfo);
    }

    /**
     * A progress of 0 or more shows a bar out of 100 with "n%" as info and no text, so 42 gives a
     * bar at 42 and "42%". A negative value hides the bar (max 0) and shows the text instead. Text
     * and info are set to null explicitly because the builder is reused; otherwise values from an
     * earlier call would remain.
     */
    public Notification createNotification(String title, String text, int progress) {
        UpdateUtil.logI(TAG, "createNotification", "progress = " + progress + "," + text);
        if (mBuilder == null) {
            mBuilder = new Notification.Builder(this.mContext);
            mBuilder.setSmallIcon(R.drawable.stat_sys_download);
        }

        mBuilder.setContentTitle(title);

        if (progress >= 0) {
            mBuilder.setContentText(null);
            mBuilder.setContentInfo(progress + "%");
            mBuilder.setProgress(100, progress, false);
        } else {
            mBuilder.setContentText(text);
            mBuilder.setContentInfo(null);
            mBuilder.setProgress(0, 0, false);
        }

        return mBuilder.build();
    }

    public void showNotification() {
        // Every notification uses id 1, so each one replaces the last; this one starts the bar at
        // 0%.
        mNotificationManager.notify(1, createNotification(mProgressText, null, 0));
    }


    @Override
    public void updateProgress(int progress) {
        Notification noti = createNotification(mProgressText, null, progress);
        // Keeps the in-progress notification from being removed by the user's clear-all.
        noti.flags = Notification.FLAG_NO_CLEAR;
        mNotificationManager.notify(1, noti);
    }

    /**
     * The title defaults to the success string; only the failure, installing and update-success
     * cases change it, so STATE_SUCCESS and unknown states keep it. Success and installing get
     * progress 100 for a full bar, and every other state gets -1, which shows the text with no
     * bar.
     */
    public void updateNotification(int state) {
        String title = null;
        String text = "";

        Resources res = this.mContext.getResources();
        title = res.getString(R.string.update_self_success);

        int progress = -1;
        if (state == UpdateManager.STATE_SUCCESS || state == UpdateManager.STATE_INSTALLING) {
            progress = 100;
        }

        switch (state) {
            case STATE_FAILURE_HTTP_ERROR:
                title = res.getString(R.string.update_self_failure);
                text = res.getString(R.string.update_self_http_error);
                break;
            case STATE_FAILURE_SDCARD_LOST:
                title = res.getString(R.string.update_self_failure);
                text = res.getString(R.string.update_self_no_sdcard);
                break;
            case STATE_FAILURE_NO_ENOUGH_SPACE:
                title = res.getString(R.string.update_self_failure);
                text = res.getString(R.string.update_self_no_space);
                break;
            case STATE_SUCCESS:
                break;
            case STATE_INSTALLING:
                title = res.getString(R.string.update_self_installing);
                break;
            case STATE_UPDATE_SUCCESS:
                // Null means the package lookup failed; the title then has no app name and the
                // text stays empty.
                String[] appInfo = getAppNameAndVersion();
                if (appInfo == null) {
                    title = res.getString(R.string.update_self_update_success);
                } else {
                    title = appInfo[0] + res.getString(R.string.update_self_update_success);
                    text = appInfo[1];
                }

                break;
        }

        Notification noti = createNotification(title, text, progress);
        // Replaces the no-clear flag set during progress, so the final notification can be
        // dismissed and is cancelled when tapped.
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(1, noti);
    }

    /**
     * Returns {label, "Version:" + versionName}, or null if anything in the package lookup throws.
     */
    private String[] getAppNameAndVersion() {
        String[] appInfo = new String[2];

        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            ApplicationInfo applicationInfo = pi.applicationInfo;
            String applicationName = applicationInfo.loadLabel(pm).toString();
            appInfo[0] = applicationName;
            appInfo[1] = "Version:" + pi.versionName;
        } catch (Exception e) {
            appInfo = null;
        }

        return appInfo;
    }
}

/*
 * Runs the app's self-update cycle as a service. Each intent carries a START_FLAG code that is
 * replayed as a message on mHandler, which runs on the main thread and either starts work or shows
 * UI. A query runs on its own thread and cleans up or reuses files from an earlier download.
 * Depending on the update policy, it then either posts an update dialog or starts a background
 * download. Downloads go through UpdateManager on a single tracked thread, with progress saved as
 * DownloadInfo through UpdateUtil so a paused partial file can be resumed later. A finished APK is
 * installed only when its MD5 matches and it carries this app's package name and signatures: first
 * through backgroundInstallAPK and, if that returns false, through the system installer.
 */
package com.tallalix.apk.updateself;

import android.app.Dialog;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixvirex.browser.R;
import com.tallalix.apk.updateself.HttpManager.NewUpdateInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static com.tallalix.apk.updateself.UpdateUtil.backgroundInstallAPK;
import static com.tallalix.apk.updateself.UpdateUtil.clearDownloadInfo;
import static com.tallalix.apk.updateself.UpdateUtil.enableShowDialog;
import static com.tallalix.apk.updateself.UpdateUtil.getDownloadInfo;
import static com.tallalix.apk.updateself.UpdateUtil.getFileMd5;
import static com.tallalix.apk.updateself.UpdateUtil.getInstallInfo;
import static com.tallalix.apk.updateself.UpdateUtil.getNewInfo;
import static com.tallalix.apk.updateself.UpdateUtil.logE;
import static com.tallalix.apk.updateself.UpdateUtil.logI;
import static com.tallalix.apk.updateself.UpdateUtil.logV;
import static com.tallalix.apk.updateself.UpdateUtil.saveBeforeVersion;
import static com.tallalix.apk.updateself.UpdateUtil.saveDownloadInfo;
import static com.tallalix.apk.updateself.UpdateUtil.saveInstallInfo;
import static com.tallalix.apk.updateself.UpdateUtil.saveUpdatePolicy;
import static com.tallalix.apk.updateself.UpdateUtil.updateRefuseTime;

/**
 * IntentService stops itself once its queued intents are handled, so the query and download
 * threads started below can keep running after onHandleIntent has returned.
 */
public class UpdateSelfService extends IntentService {
    public static final String TAG = "updateService";
    public static final String START_FLAG = "startFlag";
    public static final String SHOW_TOAST = "showToast";

    /**
     * Each MSG_ code is both a START_FLAG value accepted by onHandleIntent and a what code for
     * mHandler; only MSG_QUERY_UPDATE arrives from an intent with a payload.
     */
    public static final int MSG_QUERY_UPDATE = 1;
    public static final int MSG_RESUME_DOWNLOAD = 2;
    public static final int MSG_START_DOWNLOAD = 3;
    public static final int MSG_IGNORE_DATA_TRAFFIC = 4;
    public static final int MSG_UPDATE_DIALOG = 5;
    public static final int MSG_DOWNLOAD_DIALOG = 6;
    public static final int MSG_STOP_SELF = 7;
    public static final int MSG_NOT_FOUND_NEW = 8;
    public static final int MSG_HTTP_ERROR = 9;//http连接异常
    public static final int MSG_UPDATE_NOTIFICATION = 10;

    /**
     * Dialog kinds passed to showDialog; the button listeners capture the same type to decide what
     * a click does.
     */
    private static final int SELF_UPDATE_DIALOG = 0;
    private static final int NETWORK_TIP_DIALOG = 1;

    private UpdateManager mUpdateManager;
    private Thread mQueryThread;
    /**
     * Created once together with mBuilder in showAlertDialog and reused for both dialog kinds.
     */
    private CommonDialog mCustomDialog = null;
    private CommonDialog.Builder mBuilder;
    /**
     * Set when MSG_UPDATE_DIALOG is handled; the update dialog's text and its button listeners
     * read the version code from here.
     */
    private NewUpdateInfo mUpdateInfo;
    /**
     * True when the pending update dialog came from a user-started query; a refusal is then not
     * recorded against the version.
     */
    private boolean mUserActive = false;

    /**
     * Built when the service object is constructed, so it is bound to the main looper. Every case
     * here runs on the main thread, which dialogs and toasts need, while network work is moved to
     * separate threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            logI(TAG, "handleMessage", "msg what is:" + msg.what + "," + this);

            switch (msg.what) {
                case MSG_QUERY_UPDATE:
                    // The payload is the SHOW_TOAST extra, used as "the user asked": it lifts the
                    // dialog throttle and enables the result toasts.
                    boolean userActive = (Boolean) msg.obj;
                    queryUpdate(userActive);
                    break;
                case MSG_RESUME_DOWNLOAD:
                    resumeDownNewUpdate();
                    break;
                case MSG_START_DOWNLOAD:
                    // Reads the update info saved by the last query; nothing happens if none is
                    // stored.
                    NewUpdateInfo info = getNewInfo(UpdateSelfService.this);

                    if (info != null) {
                        // policy 4: download in background
                        if (info.policy == 4) {
                            startDownNewUpdate(info, true);
                        } else {
                            startDownNewUpdate(info, false);
                        }
                    }
                    break;
                case MSG_IGNORE_DATA_TRAFFIC:
                    // Continues with the download info that downloadUpdate saved before posting
                    // the network-tip dialog.
                    DownloadInfo downInfo = getDownloadInfo(UpdateSelfService.this);
                    downloadIgnoreDataTraffic(downInfo);
                    break;
                case MSG_UPDATE_DIALOG:
                    mUpdateInfo = getNewInfo(UpdateSelfService.this);
                    mUserActive = (Boolean) msg.obj;
                    if (mUpdateInfo == null) {
                        mCustomDialog.dismiss();
                    } else {
                        showDialog(SELF_UPDATE_DIALOG);
                    }
                    break;
                case MSG_DOWNLOAD_DIALOG:
                    showDialog(NETWORK_TIP_DIALOG);
                    break;
                case MSG_STOP_SELF:
                    stopSelf();
                    break;
                case MSG_NOT_FOUND_NEW:
                    Toast.makeText(UpdateSelfService.this, R.string.update_self_no_new,
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_HTTP_ERROR:
                    Toast.makeText(UpdateSelfService.this, R.string.update_self_http_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_UPDATE_NOTIFICATION:
                    updateNotification();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * IntentService uses this name for its worker thread.
     */
    public UpdateSelfService() {
        super("UpdateSelfService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mUpdateManager = UpdateManager.getInstance(this);
    }

    /**
     * Runs on the IntentService worker thread and only turns the intent into a message, so the
     * real handling happens on the main thread. A pending message with the same code is removed
     * first, which collapses repeated requests into one. A missing START_FLAG (read as -1) is
     * ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            int startFlag = intent.getIntExtra(START_FLAG, -1);

            if (startFlag != -1) {
                if (mHandler.hasMessages(startFlag)) {
                    mHandler.removeMessages(startFlag);
                }

                if (startFlag == MSG_QUERY_UPDATE) {
                    boolean showToast = intent.getBooleanExtra(SHOW_TOAST, false);
                    mHandler.obtainMessage(startFlag, showToast).sendToTarget();
                } else {
                    mHandler.sendEmptyMessage(startFlag);
                }
            }
        }
    }

    /**
     * Marks an in-progress download as paused when the service is destroyed, because
     * deleteUselessFiles keeps a partial file only when the saved state is STATE_PAUSED; otherwise
     * the next query would delete it and start again from zero.
     */
    @Override
    public void onDestroy() {
        // check download state, if downloading, into paused
        DownloadInfo downInfo = getDownloadInfo(this);

        if (downInfo != null && downInfo.state == DownloadInfo.STATE_DOWNLOADING) {
            downInfo.downloadPaused();
            saveDownloadInfo(this, downInfo);
        }

        super.onDestroy();
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Runs the query on a new thread because handleMessage calls this on the main thread; a
     * request made while the previous query thread is alive is logged and dropped. When userActive
     * is true, a dialog is shown whatever enableShowDialog says, and HTTP_ERROR and NO_NEW become
     * toasts; automatic queries stay silent on those results.
     */
    private void queryUpdate(boolean userActive) {
        if (mQueryThread != null && mQueryThread.isAlive()) {
            logE(TAG, "onReceive", "queryUpdate still alive!");
        } else {
            mQueryThread = new Thread() {
                @Override
                public void run() {
                    logI(TAG, "onReceive", "QueryThread start!");
                    int result = mUpdateManager.queryUpdate();
                    logI(TAG, "onReceive", "QueryThread result = " + result);

                    if (result == UpdateManager.QueryRes.FOUND_NEW) {
                        NewUpdateInfo info = getNewInfo(UpdateSelfService.this);
                        // 0 means nothing usable is left from an earlier download, 1 means a
                        // finished, verified APK is already being installed, and 2 means a paused
                        // partial file was kept.
                        int resultInt = deleteUselessFiles(info);
                        logI(TAG, "onReceive", "QueryThread resultInt = " + resultInt + "," + info);

                        // For results 1 and 2 the saved download info must survive, so the thread
                        // returns before clearDownloadInfo; result 2 continues the partial
                        // download on this same thread.
                        if (resultInt > 0) {
                            if (resultInt == 2) {
                                resumeDownNewUpdate();
                            }
                            return;
                        }
                        // clear download info in preference
                        clearDownloadInfo(UpdateSelfService.this);

                        // Policies 1 and 2 ask the user through the dialog on the main thread,
                        // policy 4 starts a background download straight from this thread, and any
                        // other policy does nothing. Calling removeMessages first keeps at most
                        // one dialog message pending.
                        if (info != null
                                && (userActive ||
                                enableShowDialog(UpdateSelfService.this, info.verCode))) {
                            // update dialog
                            if (info.policy == 1) {
                                mHandler.removeMessages(MSG_UPDATE_DIALOG);
                                mHandler.obtainMessage(MSG_UPDATE_DIALOG, userActive).sendToTarget();
                            } else if (info.policy == 2) {
                                mHandler.removeMessages(MSG_UPDATE_DIALOG);
                                mHandler.obtainMessage(MSG_UPDATE_DIALOG, userActive).sendToTarget();
                            } else if (info.policy == 4) {
                                startDownNewUpdate(info, true);
                            }
                        }
                    } else if (result == UpdateManager.QueryRes.HTTP_ERROR) {
                        if (userActive) {
                            mHandler.sendEmptyMessage(MSG_HTTP_ERROR);
                        }
                    } else if (result == UpdateManager.QueryRes.NO_NEW) {
                        if (userActive) {
                            mHandler.sendEmptyMessage(MSG_NOT_FOUND_NEW);
                        }
                    }

                    logI(TAG, "onReceive", "mQueryThread end!");
                }
            };
            mQueryThread.start();
        }
    }

    private void resumeDownNewUpdate() {
        // Expects saved download info to exist. It is reached after deleteUselessFiles found one,
        // or by an explicit resume request.
        DownloadInfo downInfo = getDownloadInfo(this);
        File apkFile = downInfo.getApkFile();

        // A complete APK with the expected MD5 is installed at once and the service stops; a
        // missing file, or one with another MD5, goes to downloadUpdate, which decides whether to
        // download now or ask first.
        if (apkFile.exists()) {
            String fileMd5 = getFileMd5(apkFile.getAbsolutePath());

            if (fileMd5.equals(downInfo.md5)) {// downloaded, then install
                installApkFile(downInfo);
                stopSelf();
            } else {
                downloadUpdate(downInfo);
            }
        } else {
            downloadUpdate(downInfo);
        }
    }

    /**
     * Builds fresh download info from the query result and saves it before touching any file,
     * replacing earlier saved info; downType is 1 normally and 2 when isBg, as for policy 4. An
     * already complete APK with the right MD5 is installed without downloading again.
     */
    private void startDownNewUpdate(NewUpdateInfo newInfo, boolean isBg) {
        int downType = 1;

        if (isBg) {
            downType = 2;
        }

        DownloadInfo downInfo = new DownloadInfo(newInfo.md5, newInfo.fileUrl,
                downType, newInfo.verCode);
        saveDownloadInfo(this, downInfo);
        File apkFile = downInfo.getApkFile();

        if (apkFile.exists()) {
            String fileMd5 = getFileMd5(apkFile.getAbsolutePath());

            if (fileMd5.equals(downInfo.md5)) {// downloaded, then install
                installApkFile(downInfo);
                stopSelf();
            } else {
                downloadUpdate(downInfo);
            }
        } else {
            downloadUpdate(downInfo);
        }
    }

    /**
     * isWifiToMobileNt returns a code. 0 starts the download at once; 1 saves the info and posts
     * the network-tip dialog so the user decides; any other value does nothing.
     */
    private void downloadUpdate(final DownloadInfo downInfo) {
        int result = UpdateUtil.isWifiToMobileNt(this);

        if (result == 0) {
            downloadIgnoreDataTraffic(downInfo);
        } else if (result == 1) {
            saveDownloadInfo(this, downInfo);
            mHandler.removeMessages(MSG_DOWNLOAD_DIALOG);
            mHandler.obtainMessage(MSG_DOWNLOAD_DIALOG).sendToTarget();
        }
    }

    /**
     * The new thread is handed to mUpdateManager before it starts, so a call arriving meanwhile
     * sees it alive.
     */
    private void downloadIgnoreDataTraffic(final DownloadInfo downInfo) {
        Thread downThread = mUpdateManager.getDownloadThread();
        logV(TAG, "downThread", "downloadThread = " + downThread);

        // Only one download thread, held by mUpdateManager. A second request while it is alive is
        // dropped.
        if (downThread != null && downThread.isAlive()) {
            logV(TAG, "downThread", "downloadThread is Alive!");
        } else {
            downThread = new Thread() {
                @Override
                public void run() {
                    mUpdateManager.showNotification();

                    // The started state is saved before the blocking download, so onDestroy can
                    // find it as STATE_DOWNLOADING and mark it paused.
                    downInfo.startDownload();
                    saveDownloadInfo(UpdateSelfService.this, downInfo);

                    int result = mUpdateManager.downloadUpdate(downInfo);
                    logV(TAG, "downThread", "result = " + result);
                    mUpdateManager.updateNotification(result);

                    // A complete download is marked complete and installed at once. HTTP_ERROR,
                    // NO_ENOUGH_SPACE and SDCARD_LOST all save the info as paused, so
                    // deleteUselessFiles can keep the partial file for a later resume.
                    if (result == UpdateManager.DownloadRes.DOWNLOAD_COMPLETE) {
                        downInfo.downloadComplete();
                        saveDownloadInfo(UpdateSelfService.this, downInfo);

                        installApkFile(downInfo);
                    } else if (result == UpdateManager.DownloadRes.HTTP_ERROR) {
                        downInfo.downloadPaused();
                        saveDownloadInfo(UpdateSelfService.this, downInfo);
                    } else if (result == UpdateManager.DownloadRes.NO_ENOUGH_SPACE) {
                        downInfo.downloadPaused();
                        saveDownloadInfo(UpdateSelfService.this, downInfo);
                    } else if (result == UpdateManager.DownloadRes.SDCARD_LOST) {
                        downInfo.downloadPaused();
                        saveDownloadInfo(UpdateSelfService.this, downInfo);
                    }

                    // The thread slot is cleared before the stop request, so a later call can
                    // start a new download thread; MSG_STOP_SELF goes through the handler so
                    // stopSelf runs on the main thread.
                    mUpdateManager.setDownloadThread(null);
                    mHandler.removeMessages(MSG_STOP_SELF);
                    mHandler.obtainMessage(MSG_STOP_SELF).sendToTarget();
                }
            };
            mUpdateManager.setDownloadThread(downThread);
            downThread.start();
        }
    }

    /**
     * Reconciles the files of the previously saved download with the newly queried version and
     * returns 0, 1 or 2 as used by queryUpdate. With no saved info or no new info it touches
     * nothing and returns 0.
     */
    private int deleteUselessFiles(NewUpdateInfo info) {
        int result = 0;
        DownloadInfo preDownInfo = getDownloadInfo(this);

        if (preDownInfo == null) {
            logI(TAG, "deleteUnuselessFile",
                    "no history download info exist, do nothing");
        } else if (info == null) {
            logI(TAG, "deleteUnuselessFile",
                    "no new download info exist, do nothing");
        } else {
            // If the MD5 differs, the old files belong to another version and are deleted; the
            // checks below then find no files and the result stays 0.
            if (!preDownInfo.md5.equals(info.md5)) { // new version come
                logI(TAG, "deleteUnuselessFile",
                        "delete history download info exist, do nothing");
                File preApkFile = preDownInfo.getApkFile();

                if (preApkFile.exists()) {
                    preApkFile.delete();
                }

                File preTmpFile = preDownInfo.getDownloadFile();

                if (preTmpFile.exists()) {
                    preTmpFile.delete();
                }
            }

            File preApkFile = preDownInfo.getApkFile();

            // An existing APK is reused only if its MD5 matches the saved value and hasSameSigner
            // passes; any other APK file is deleted. Unlike installApkFile, this path does not
            // consult the once-a-day install record.
            if (preApkFile.exists()) {
                String fileMd5 = getFileMd5(preApkFile.getAbsolutePath());

                if (fileMd5.equals(preDownInfo.md5) && hasSameSigner(preApkFile)) {
                    Intent it = new Intent("android.intent.action.INSTALL_APK_QUIETLY");
                        it.putExtra("package", this.getPackageName());
                        this.sendBroadcast(it);
                    boolean installRes = backgroundInstallAPK(preApkFile);

                    if (!installRes) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(preApkFile),
                                "application/vnd.android.package-archive");
                        startActivity(intent);
                    }
                    return 1;
                } else {
                    preApkFile.delete();
                }
            }

            File preTmpFile = preDownInfo.getDownloadFile();

            // For example, a 5000-byte partial file in STATE_PAUSED, last modified two days ago,
            // is kept and gives 2. The same file at 1024 bytes, in another state, or exactly seven
            // days old is deleted and the result stays 0.
            if (preTmpFile.exists()) {
                // keep a paused partial download younger than a week so it can be resumed
                if (preTmpFile.length() <= 1024 || preDownInfo.state != DownloadInfo.STATE_PAUSED ||
                        (System.currentTimeMillis() - preTmpFile.lastModified()) >= DateUtils.WEEK_IN_MILLIS) {
                    preTmpFile.delete();
                } else {
                    result = 2;
                }
            }
        }

        return result;
    }

    /**
     * A call is skipped when the saved install info starts with today's date and ends with this
     * version. The record is written before the MD5 and signer checks, so a call that fails them
     * still uses up today's attempt for this version.
     */
    private void installApkFile(DownloadInfo downInfo) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        String version = String.valueOf(downInfo.versionCode);
        String installInfo = getInstallInfo(this);

        // For example, with version 57 and saved info "<today>:57" nothing happens, while
        // "<yesterday>:57" or "<today>:56" lets the install proceed.
        if (installInfo == null || !installInfo.startsWith(date) || !installInfo.endsWith(version)) {
            // remember "date:version" so the same version is installed at most once a day
            saveInstallInfo(this, date + ":" + version);

            File apkFile = downInfo.getApkFile();
            String fileMd5 = getFileMd5(apkFile.getAbsolutePath());

            if (!fileMd5.equals(downInfo.md5)) {
                logI(TAG, "installApkFile", "apk file incorrect, file md5: " + fileMd5);
                logI(TAG, "installApkFile", "apk file incorrect, right md5:" + downInfo.md5);
            } else if (!hasSameSigner(apkFile)) {
                logI(TAG, "installApkFile", "apk file incorrect, package or signature mismatch");
            } else {
                // The broadcast goes out and the notification switches to installing before
                // backgroundInstallAPK is called.
                Intent it = new Intent("android.intent.action.ZHUOYOU_INSTALL_APK_QUIETLY");
                it.putExtra("package", this.getPackageName());
                this.sendBroadcast(it, "com.obtezo.app.permission.INTERNEL_FLAG");
                mUpdateManager.updateNotification(UpdateManager.STATE_INSTALLING);

                saveBeforeVersion(this);
                boolean installRes = backgroundInstallAPK(apkFile);

                // If backgroundInstallAPK returns false, the notification is set to STATE_SUCCESS
                // and the system package installer is opened on the file; FLAG_ACTIVITY_NEW_TASK
                // is needed because a Service has no activity task to start it in.
                if (!installRes) {
                    mUpdateManager.updateNotification(UpdateManager.STATE_SUCCESS);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(apkFile),
                            "application/vnd.android.package-archive");
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Accepts an APK only if the package manager can parse it with signatures, its package name
     * equals this app's, and its signature array equals the installed app's, element by element
     * and in order. A failed parse or a failed lookup of this package gives false.
     */
    private boolean hasSameSigner(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);

        if (archiveInfo == null || archiveInfo.signatures == null
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }

        try {
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(ownInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reached through MSG_UPDATE_NOTIFICATION; it sets the notification to STATE_UPDATE_SUCCESS.
     * The null check covers a call before onCreate has set mUpdateManager.
     */
    public void updateNotification() {
		if (mUpdateManager != null) {
			mUpdateManager.updateNotification(UpdateManager.STATE_UPDATE_SUCCESS);
		}
    }

    /**
     * A dialog that is already showing is left alone, so a second request while one is open is
     * dropped; otherwise the existing dialog is dismissed and refilled for the requested type.
     */
    private void showDialog(int type) {
        if (mCustomDialog == null) {
            showAlertDialog(type);
        } else {
            if (!mCustomDialog.isShowing()) {
                mCustomDialog.dismiss();
                showAlertDialog(type);
            }
        }
    }

    /**
     * mBuilder and mCustomDialog are created on first use and then reused, and each call resets
     * the title, message and both buttons for the given type. The update dialog takes its text
     * from mUpdateInfo and falls back to string resources when the title or content is null.
     */
    private void showAlertDialog(final int type) {
        if (mBuilder == null) {
            mBuilder = new CommonDialog.Builder(this);
            mCustomDialog = mBuilder.create();
        }

        if (type == SELF_UPDATE_DIALOG) {
            if (mUpdateInfo.dTitle == null) {
                mBuilder.setTitle(R.string.update_self_dialog_title);
            } else {
                mBuilder.setTitle(mUpdateInfo.dTitle);
            }

            if (mUpdateInfo.dContent == null) {
                mBuilder.setMessage(R.string.update_self_dialog_content);
            } else {
                mBuilder.setMessage(mUpdateInfo.dContent);
            }
        }

        if (type == NETWORK_TIP_DIALOG) {
            mBuilder.setTitle(R.string.update_networktip_title);
            mBuilder.setMessage(R.string.update_self_networktip_content);
        }

        // On the update dialog, confirm clears the refusal for this version code, saves policy 1
        // and asks UpdateManager to start the download; on the network tip, it hands over to
        // UpdateManager.updateServiceDataTraffic.
        mBuilder.setPositiveButton(getString(R.string.update_self_dialog_confirm_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (type == SELF_UPDATE_DIALOG) {
                            updateRefuseTime(getApplicationContext(), mUpdateInfo.verCode, false);
                            saveUpdatePolicy(getApplicationContext(), 1);
                            UpdateManager.updateServiceStartDown(getApplicationContext());
                        }

                        if (type == NETWORK_TIP_DIALOG) {
                            UpdateManager.updateServiceDataTraffic(getApplicationContext());
                        }

                        mCustomDialog.dismiss();
                    }
                });

        // On the update dialog, cancel saves policy 7 and records a refusal time for this version
        // code; a user-started query never records one.
        mBuilder.setNegativeButton(getString(R.string.update_self_dialog_cancel_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (type == SELF_UPDATE_DIALOG) {
                            if (!mUserActive) {
                                updateRefuseTime(getApplicationContext(), mUpdateInfo.verCode, true);
                            }

                            saveUpdatePolicy(getApplicationContext(), 7);
                        }

                        mCustomDialog.dismiss();
                    }
                });

        // Touches outside the dialog cannot dismiss it, so the user must pick a button.
        mCustomDialog.setCanceledOnTouchOutside(false);
        setLocation(mCustomDialog);
        mCustomDialog.show();
    }

    /**
     * Centers the dialog and gives its window the TYPE_TOAST type, because a Service has no
     * activity window token for a normal dialog to attach to.
     */
    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();

        wmlp.gravity = Gravity.CENTER;
        wmlp.type = WindowManager.LayoutParams.TYPE_TOAST;
        window.setAttributes(wmlp);
    }
}

package com.tallalix.apk.updateself;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import com.ixvirex.browser.BrowserActivity;
import com.ixvirex.browser.BrowserPreferencesPage;
import com.ixvirex.browser.R;
import com.ixvirex.browser.preferences.SettingPreferencesFragmentTest;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateSelfServiceTest {
    private static final String FILE_URL = "http://update-foreign.example:2520/update/browser-2.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    private final Signature[] signer = {new Signature("0a0b0c")};
    private PackageInfo installed;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        for (String name : new String[] {"mSharedPref", "mNewInfoSharedPref"}) {
            Field f = UpdateUtil.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field self = UpdateManager.class.getDeclaredField("sSelf");
        self.setAccessible(true);
        self.set(null, null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        network(ConnectivityManager.TYPE_WIFI);
        installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 1;
        installed.signatures = signer;
    }

    private void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the service the way Android would for the last startService call. */
    private Intent runStartedService() {
        Intent it = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UpdateSelfService.class, it).create().startCommand(0, 1);
        return it;
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private void waitForDownloadEnd() throws InterruptedException {
        waitFor(() -> UpdateManager.getInstance(app).getDownloadThread() == null
                && UpdateUtil.getDownloadInfo(app) != null
                && UpdateUtil.getDownloadInfo(app).state > DownloadInfo.STATE_DOWNLOADING);
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
    }

    @Test
    public void userCheckFromTheSettingsWithNothingNewerIsToldSo() throws Exception {
        installed.versionCode = 2;
        BrowserActivity browser = Robolectric.setupActivity(BrowserActivity.class);
        shadowOf(browser).clickMenuItem(R.id.preferences_menu_id);
        BrowserPreferencesPage settings = Robolectric.buildActivity(BrowserPreferencesPage.class,
                shadowOf(browser).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearStartedServices();
        SettingPreferencesFragmentTest.click((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content), "pref_update");
        runStartedService();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.update_self_no_new), ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.REQUESTS.contains("update-foreign.example:2520 /query"));
    }

    @Test
    public void newerVersionAskedConfirmedDownloadedCheckedAndHandedToInstaller() throws Exception {
        UpdateManager.updateServiceQueryNew(app, false);
        runStartedService();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Browser 2.0", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        HttpManager.NewUpdateInfo offer = UpdateUtil.getNewInfo(app);
        File apk = new DownloadInfo(offer.md5, offer.fileUrl, 1, offer.verCode).getApkFile();
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signer;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, runStartedService().getIntExtra("startFlag", -1));
        waitForDownloadEnd();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(offer.md5, UpdateUtil.getFileMd5(apk.getPath()));
        assertEquals(app.getString(R.string.update_self_success),
                notification().extras.getString(Notification.EXTRA_TITLE));

        // the version before the update was kept, so the updated version is told
        installed.versionCode = 2;
        assertTrue(UpdateUtil.needShowNotification(app));
        UpdateManager.getInstance(app).updateNotification(UpdateManager.STATE_UPDATE_SUCCESS);
        assertTrue(notification().extras.getString(Notification.EXTRA_TITLE).startsWith("Browser"));
    }

    @Test
    public void wrongMd5DeletesTheFileAndDoesNotInstall() throws Exception {
        UpdateUtil.saveNewInfo(app, null, null, 2, 2, FILE_URL, "00000000000000000000000000000000");
        UpdateManager.updateServiceStartDown(app);
        runStartedService();
        waitForDownloadEnd();

        DownloadInfo info = UpdateUtil.getDownloadInfo(app);
        assertFalse(info.getApkFile().exists());
        assertFalse(info.getDownloadFile().exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.update_self_failure),
                notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void pausedDownloadResumesWithProgressToTheEnd() throws Exception {
        File served = StubServer.data("update/browser-2.apk");
        byte[] whole = Files.readAllBytes(served.toPath());
        DownloadInfo info = new DownloadInfo(UpdateUtil.getFileMd5(served.getPath()), FILE_URL, 1, 2);
        info.getDownloadFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(info.getDownloadFile())) {
            out.write(whole, 0, 5000);
        }

        assertEquals(UpdateManager.DownloadRes.DOWNLOAD_COMPLETE, UpdateManager.getInstance(app).downloadUpdate(info));
        assertArrayEquals(whole, Files.readAllBytes(info.getApkFile().toPath()));
        assertFalse(info.getDownloadFile().exists());
        assertEquals(100, notification().extras.getInt(Notification.EXTRA_PROGRESS));
    }

    @Test
    public void mobileDataTipDownloadsOnlyWhenConfirmed() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        UpdateUtil.saveNewInfo(app, null, null, 2, 2, FILE_URL, "00000000000000000000000000000000");
        UpdateManager.updateServiceStartDown(app);
        runStartedService();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.update_networktip_title),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        dialog.findViewById(R.id.negativeButton).performClick();
        assertNull(shadowOf(app).getNextStartedService());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(4, shadowOf(app).getNextStartedService().getIntExtra("startFlag", -1));
    }
}

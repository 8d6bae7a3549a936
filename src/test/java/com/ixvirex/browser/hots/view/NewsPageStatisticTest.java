package com.ixvirex.browser.hots.view;

import static com.ixvirex.browser.task.ShowSearchEngineTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import com.ixvirex.browser.BrowserActivity;
import com.ixvirex.browser.BrowserApplication;
import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.dao.NewsSettingActivity;
import com.ixvirex.browser.hots.dao.Settings;
import com.ixvirex.browser.hots.statistic.LocalUtil;
import com.ixvirex.browser.hots.statistic.StatisticDBHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** The home page as the news page's host: its visits into the statistics file, and the notices it passes on. */
@RunWith(RobolectricTestRunner.class)
public class NewsPageStatisticTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<BrowserActivity> controller;
    private HotWordsView words;

    @Before
    public void startOnWifi() throws Exception {
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        wifi(true);
    }

    @After
    public void close() {
        StatisticDBHelper.getInstance(context).cleanup();
    }

    /** Wi-Fi on or off, mobile data the other way. */
    private void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean connected = on == (type == ConnectivityManager.TYPE_WIFI);
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        words = controller.get().findViewById(R.id.card_hotwords);
        await(() -> words.mDownloadInfo != null);
    }

    @Test
    public void eachVisitWithItsClicksReachesTheStatisticsFile() throws Exception {
        start();
        // A hot word opens a page over the home page, which ends the visit; back starts another.
        GridView grid = words.findViewById(R.id.hot_words_grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        controller.get().onBackPressed();
        controller.pause();

        File[] files = new File(LocalUtil.getStatisticFilePathName()).listFiles();
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath());
        assertEquals(6, lines.size());
        assertEquals("001004", new JSONObject(lines.get(0)).getString("xm"));
        JSONObject start = new JSONObject(lines.get(1));
        assertEquals("1", start.getString("ac_id"));
        assertEquals(0, start.getLong("e_dt"));
        assertEquals("3", new JSONObject(lines.get(2)).getString("ac_id"));
        JSONObject end = new JSONObject(lines.get(3));
        assertEquals("2", end.getString("ac_id"));
        assertEquals(start.getLong("s_dt"), end.getLong("s_dt"));
        JSONObject again = new JSONObject(lines.get(4));
        assertEquals("1", again.getString("ac_id"));
        assertEquals(end.getLong("e_dt"), again.getLong("e_dt"));
        assertEquals("2", new JSONObject(lines.get(5)).getString("ac_id"));
    }

    @Test
    public void theHostsNoticesReachTheCards() throws Exception {
        android.provider.Settings.System.putInt(context.getContentResolver(), Settings.KEY_SHOW_ALL_CARD, 1);
        start();
        controller.pause().resume();
        words = controller.get().findViewById(R.id.card_hotwords);
        int screen = BrowserApplication.mInstance.getScreenHeight();
        assertEquals(screen, (int) ReflectionHelpers.getField(words, "mScreenHeight"));

        HotAppsView apps = controller.get().findViewById(R.id.card_hotapps);
        long now = SystemClock.uptimeMillis();
        controller.get().findViewById(R.id.scroll_view).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(screen, (int) ReflectionHelpers.getField(apps, "mScreenHeight"));

        wifi(false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse((boolean) ReflectionHelpers.getField(words, "isConnected"));

        // Clearing the cache on the news settings screen empties the cards.
        NewsSettingActivity settings = Robolectric.buildActivity(NewsSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_clear_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> words.mDownloadInfo == null);
        assertNull(apps.mDownloadInfo);
    }
}

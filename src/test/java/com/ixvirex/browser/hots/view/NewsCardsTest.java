package com.ixvirex.browser.hots.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.ixvirex.browser.BrowserActivity;
import com.ixvirex.browser.BrowserApplication;
import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.adapter.HotWordsAdapter;
import com.ixvirex.browser.hots.dao.NewsSettingActivity;
import com.ixvirex.browser.hots.dao.Settings;
import com.ixvirex.browser.hots.statistic.StatisticDBHelper;
import com.ixvirex.browser.hots.view.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.StubServer;

/** The cards of the home page's own news page, filled from the stub server, with every card shown. */
@RunWith(RobolectricTestRunner.class)
public class NewsCardsTest {
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;
    private CardContainerView container;

    @Before
    public void mountStorage() throws Exception {
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.KEY_SHOW_ALL_CARD, 1);
    }

    /** The cards' click records would otherwise stay in the shared statistics database. */
    @After
    public void close() {
        StatisticDBHelper.getInstance(RuntimeEnvironment.getApplication()).cleanup();
        StubServer.DATA.clear();
    }

    /** Asks the ad-switch server as the application does when it starts, and waits for its reply. */
    private static void askAdSwitch() throws InterruptedException {
        BrowserApplication.mInstance.onCreate();
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("ad-switch")) t.join();
    }

    private static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, !on));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, on));
    }

    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Starts the browser; its home page holds the news page. */
    private void start() {
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = controller.get();
        container = activity.findViewById(R.id.card_container);
    }

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    private <T extends View> T card(Class<T> type) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (type.isInstance(container.getChildAt(i))) return type.cast(container.getChildAt(i));
        }
        return null;
    }

    /** Starts on Wi-Fi and waits until every card has its server data. */
    private void loadAll() throws Exception {
        wifi(true);
        start();
        waitUntil(() -> card(HotVideoView.class) != null && card(HotVideoView.class).mDownloadInfo != null
                && card(HotNovelsView.class).mDownloadInfo != null && card(HotAppsView.class).mDownloadInfo != null
                && card(HotWordsView.class).mDownloadInfo != null
                && card(FunnyPictureView.class).findViewById(R.id.card_body).getVisibility() == View.VISIBLE
                && "http://search.example/search?q=".equals(Settings.getSearchEngineUrl())
                && ((Banner) card(HeaderView.class).findViewById(R.id.logo_banner)).getChildCount() == 2);
    }

    private static List<String> texts(GridView grid, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            texts.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void click(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void hotWordsSearchATitleOrOpenTheirUrlInTheBrowser() throws Exception {
        loadAll();
        GridView grid = card(HotWordsView.class).findViewById(R.id.hot_words_grid);
        assertEquals("[World cup, Weather today, Stock market, New phones, Movie times, Recipes]",
                texts(grid, R.id.hot_words_text).toString());
        WebView web = activity.findViewById(R.id.webview);
        click(grid, 0);
        assertEquals("https://www.google.com/search?q=World%20cup", shadowOf(web).getLastLoadedUrl());
        click(grid, 2);
        assertEquals("http://news.example/markets", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void hotAppsShowServerAppsAndBannersAndOpenAppDetails() throws Exception {
        loadAll();
        HotAppsView apps = card(HotAppsView.class);
        GridView grid = apps.findViewById(R.id.hot_apps_grid);
        assertEquals("[Notes, Maps, Music, Camera]", texts(grid, R.id.hot_app_title).toString());
        assertEquals("1.50 MB", texts(grid, R.id.hot_app_size).get(0));
        assertEquals(2, ((Banner) apps.findViewById(R.id.banner)).getChildCount());
        waitUntil(() -> ((ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.hot_app_icon))
                .getDrawable() instanceof BitmapDrawable);
        click(grid, 2);
        Intent intent = started();
        assertEquals("com.obtezo.appDetailInfo", intent.getAction());
        assertEquals(303, intent.getIntExtra("refId", 0));

        // Once Maps is installed, the browser tells the news page and the card leaves it out.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.example.maps";
        maps.activityInfo.name = "com.example.maps.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, maps);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        ShadowLooper.idleMainLooper();
        assertFalse(texts(grid, R.id.hot_app_title).contains("Maps"));
    }

    @Test
    public void picturesAndNovelsOpenInTheBrowser() throws Exception {
        loadAll();
        click((GridView) card(FunnyPictureView.class).findViewById(R.id.funny_pics_grid), 1);
        Intent intent = started();
        // This browser takes the intent and opens the picture.
        assertEquals(BrowserActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals("http://img.example/fun/2.jpg", shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());

        HotNovelsView novels = card(HotNovelsView.class);
        GridView grid = novels.findViewById(R.id.hot_novels_grid);
        assertEquals("The Long Road", texts(grid, R.id.title).get(0));
        assertEquals(3, ((ViewGroup) novels.findViewById(R.id.novel_key_words)).getChildCount());
        click(grid, 4);
        assertEquals("http://books.example/2", started().getStringExtra("extra_website_url"));
    }

    @Test
    public void videosPlayOrOfferThePlayerDownload() throws Exception {
        loadAll();
        HotVideoView videos = card(HotVideoView.class);
        GridView grid = videos.findViewById(R.id.hot_videos_grid);
        assertEquals("[Ocean Deep, City Lights, Mountain Run, Ocean Deep, City Lights, Mountain Run]",
                texts(grid, R.id.title).toString());
        assertEquals(4, ((ViewGroup) videos.findViewById(R.id.video_key_words)).getChildCount());
        click(grid, 1);
        Intent play = started();
        assertEquals("com.qiyi.video", play.getPackage());
        assertTrue(play.getDataString().contains("aid=5002&cid=2"));

        shadowOf(activity.getApplication()).checkActivities(true);
        click(grid, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.download_video_warning_message), shadowOf(dialog).getMessage());
        shadowOf(activity.getApplication()).checkActivities(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://qrscan.example/qiyClient/", started().getDataString());
    }

    @Test
    public void clearingTheCacheEmptiesThePictureNovelAndVideoGrids() throws Exception {
        loadAll();
        NewsSettingActivity settings = Robolectric.buildActivity(NewsSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_clear_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> card(HotNovelsView.class).findViewById(R.id.card_body).getVisibility() == View.GONE);
        for (int id : new int[] {R.id.funny_pics_grid, R.id.hot_novels_grid, R.id.hot_videos_grid}) {
            GridView grid = container.findViewById(id);
            grid.measure(0, 0);
            assertEquals(0, grid.getAdapter().getCount());
        }
    }

    @Test
    public void headerShowsServerLogosAndOpensNewsSettings() throws Exception {
        loadAll();
        Banner logos = card(HeaderView.class).findViewById(R.id.logo_banner);
        waitUntil(() -> ((ImageView) ((ViewGroup) logos.getChildAt(0)).getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        View button = card(HeaderView.class).findViewById(R.id.setting_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(NewsSettingActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aResumeKeepsUnchangedCardsAndPausesAndResumesThem() throws Exception {
        loadAll();
        View[] cards = new View[container.getChildCount()];
        for (int i = 0; i < cards.length; i++) cards[i] = container.getChildAt(i);
        controller.pause();
        assertTrue(card(HotWordsView.class).paused);
        controller.resume();
        assertEquals(cards.length, container.getChildCount());
        for (int i = 0; i < cards.length; i++) assertSame(cards[i], container.getChildAt(i));
        assertFalse(card(HotWordsView.class).paused);
    }

    @Test
    public void mobileDataAsksBeforeTheCardsLoad() throws Exception {
        wifi(false);
        start();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && activity.getString(R.string.update_card_networktip_content)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        HotWordsView words = card(HotWordsView.class);
        GridView grid = words.findViewById(R.id.hot_words_grid);
        assertNull(((HotWordsAdapter) grid.getAdapter()).getItemInfo(0));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> words.mDownloadInfo != null);
        assertEquals("World cup", ((HotWordsAdapter) grid.getAdapter()).getItemInfo(0).getTitle());
    }

    @Test
    public void theAdCardFollowsTheAdSwitch() throws Exception {
        askAdSwitch();
        assertTrue(StubServer.REQUESTS.contains("adswitch.example:2901 /"));
        wifi(true);
        start();
        View ad = container.getChildAt(2);
        assertTrue(((ViewGroup) ad).getChildAt(0) instanceof NativeExpressAdView);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, ad.getVisibility());

        // The server now says no ads for this channel.
        StubServer.DATA.put("adswitch/switch.json", "{\"default\": {\"default\": 0}}");
        askAdSwitch();
        start();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            assertFalse(child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof NativeExpressAdView);
        }
    }
}

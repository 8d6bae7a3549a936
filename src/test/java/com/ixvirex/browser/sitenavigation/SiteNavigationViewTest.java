package com.ixvirex.browser.sitenavigation;

import static com.ixvirex.browser.task.ShowSearchEngineTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvirex.browser.BrowserActivity;
import com.ixvirex.browser.BrowserApplication;
import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.dao.NewsSettingActivity;
import com.ixvirex.browser.hots.view.NewsPage;
import com.ixvirex.browser.view.SearchEngineAlertDialog;
import com.ixvirex.browser.zxing.MipcaActivityCapture;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** The home page as BrowserActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class SiteNavigationViewTest {
    /** The tiles, each list ending with the add tile. */
    private static final List<String> PREDEFINED = Arrays.asList("Google", "YouTube", "Wikipedia", "Yahoo", "Add");
    private static final List<String> SERVER = Arrays.asList("Google", "Facebook", "YouTube", "Twitter",
            "Wikipedia", "Amazon", "eBay", "LinkedIn", "Add");
    private SharedPreferences sp;
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;
    private SiteNavigationView home;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("websites", Context.MODE_PRIVATE);
    }

    private void start() {
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = controller.get();
        home = (SiteNavigationView) ((ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(0);
    }

    private ViewGroup grid() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (ViewGroup) ((ViewGroup) home.findViewById(R.id.my_recyclerview)).getChildAt(0);
    }

    private List<String> tiles() {
        List<String> names = new ArrayList<String>();
        ViewGroup grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++)
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.gridview_title)).getText().toString());
        return names;
    }

    private String loaded() {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void serverTilesReplaceThePredefinedOnesAndTheirReplyServesTwoHours() throws Exception {
        sp.edit().putLong("time", System.currentTimeMillis() - 3600 * 1000).commit();
        start();
        await(() -> BrowserApplication.mInstance.isGetDataFromServer);
        await(() -> tiles().equals(PREDEFINED));

        sp.edit().putLong("time", System.currentTimeMillis() - 3 * 3600 * 1000).commit();
        start();
        await(() -> tiles().equals(SERVER));
        long time = sp.getLong("time", 0);
        assertTrue(System.currentTimeMillis() - time < 60 * 1000);

        start();
        await(() -> tiles().equals(SERVER));
        Thread.sleep(500);
        tiles();
        assertEquals(time, sp.getLong("time", 0));
    }

    @Test
    public void anEmptyOrBadReplyLeavesTheTilesAndTheCache() throws Exception {
        start();
        await(() -> tiles().equals(SERVER));
        String reply = sp.getString("website", null);
        for (String bad : new String[] {null, "", "not json", "{\"body\":{\"websites\":[]}}"}) {
            home.parse(bad, sp);
        }
        assertEquals(SERVER, tiles());
        assertEquals(reply, sp.getString("website", null));
    }

    @Test
    public void aTileTapOpensItsSiteAndLogsItsEvent() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start();
        await(() -> tiles().equals(SERVER));
        grid().getChildAt(2).performClick();
        assertEquals("http://www.youtube.com/", loaded());
        assertEquals(View.GONE, home.getVisibility());
        File events = new File(Environment.getExternalStorageDirectory(), ".security/User_improvement/001008");
        await(() -> events.list() != null && events.list().length == 1);
        await(() -> read(events.listFiles()[0]).contains("\"op\":\"00120012\""));
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void aSearchBarTapOpensTheAddressBarUnlessAnItemIsLongPressed() {
        start();
        View addressBar = activity.findViewById(R.id.url);
        BrowserApplication.mInstance.isOnItemLongKey = true;
        home.findViewById(R.id.relative_searchbar).performClick();
        assertEquals(View.GONE, addressBar.getVisibility());
        BrowserApplication.mInstance.isOnItemLongKey = false;
        home.findViewById(R.id.relative_searchbar).performClick();
        assertEquals(View.VISIBLE, addressBar.getVisibility());
        assertTrue(addressBar.hasFocus());
    }

    @Test
    public void theEngineLogoOpensTheChooserAndTheHeaderFollows() {
        start();
        home.findViewById(R.id.searchengine_ll).performClick();
        SearchEngineAlertDialog chooser = SearchEngineAlertDialog.getInstance();
        assertTrue(chooser.getDialog().isShowing());
        assertEquals(R.drawable.arrowup_main_page, shadowOf(((ImageView) home.findViewById(R.id.arrow_main_page)).getDrawable()).getCreatedFromResId());
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.quicksearchbox", broadcast.getPackage());

        ListView list = chooser.getDialog().findViewById(R.id.search_engine_lv);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chooser.getDialog().isShowing());
        assertEquals(R.drawable.arrowdown_main_page, shadowOf(((ImageView) home.findViewById(R.id.arrow_main_page)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bing_image_bc_icon, shadowOf(home.findViewById(R.id.search_engine_bc_img).getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0xff008373, activity.getWindow().getStatusBarColor());

        // Words typed in the search bar are searched on the chosen engine.
        home.findViewById(R.id.relative_searchbar).performClick();
        TextView addressBar = activity.findViewById(R.id.url);
        addressBar.setText("weather today");
        addressBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://www.bing.com/search?q=weather%20today", loaded());

        // Opened again, the chooser marks the chosen engine.
        home.findViewById(R.id.searchengine_ll).performClick();
        list = chooser.getDialog().findViewById(R.id.search_engine_lv);
        shadowOf(list).populateItems();
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.radiobutton)).isChecked());
        assertFalse(((RadioButton) list.getChildAt(0).findViewById(R.id.radiobutton)).isChecked());
    }

    @Test
    public void theScanButtonOpensTheScannerAndADecodedCodeOpens() throws Exception {
        start();
        home.findViewById(R.id.sweep).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(2, scan.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(preview.getHolder());
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
        assertFalse(capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame("http://example.com/scanned", size.width, size.height));
        assertTrue(capture.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("http://example.com/scanned", loaded());
    }

    @Test
    public void theNewsPageInsideTheHomeShowsItsCards() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean wifi = type == ConnectivityManager.TYPE_WIFI;
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        start();
        NewsPage page = home.findViewById(R.id.news_page);
        GridView words = page.findViewById(R.id.hot_words_grid);
        await(() -> words.getAdapter().getCount() > 0 && "World cup".equals(
                ((TextView) words.getAdapter().getView(0, null, words).findViewById(R.id.hot_words_text)).getText().toString()));
        assertTrue(page.findViewById(R.id.logo_banner).isShown());
        // A card switched off on the news settings screen is gone when the browser resumes.
        activity.getSharedPreferences("NewsPrivatePage", Context.MODE_PRIVATE).edit()
                .putBoolean(NewsSettingActivity.CARD_KEYS[0] + NewsSettingActivity.CARD_TOGGLE_SUFFIX, false).commit();
        assertNotNull(page.findViewById(R.id.card_hotwords));
        controller.pause().resume();
        assertNull(page.findViewById(R.id.card_hotwords));
    }

    /** A camera preview frame (NV21) showing the text as a QR code, or a blank one. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 200);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int y = 0; y < 240; y++)
                for (int x = 0; x < 240; x++)
                    if (code.get(x, y)) frame[(y + (height - 240) / 2) * width + x + (width - 240) / 2] = 20;
        }
        return frame;
    }
}

package com.ixvirex.browser.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixvirex.browser.BrowserApplication;
import com.ixvirex.browser.dao.EngineInfo;
import com.ixvirex.browser.util.AdroiSharedUtils;
import com.ixvirex.browser.util.Constants;
import com.ixvirex.browser.util.JsonParserUtils;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShowSearchEngineTaskTest {
    private static final String[] ENGINES = {"google", "bing", "yahoo"};
    private Application app;

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Fetches the engines from the stub server and waits until their icons are cached. */
    public static void fetchEngines(Application app) throws Exception {
        StubServer.start();
        for (String name : ENGINES) icon(name).delete();
        new ShowSearchEngineTask(app).execute(Constants.MESSAGE_CODE_ENGINE_PICTURES).get();
        await(() -> icon("google").isFile() && icon("bing").isFile() && icon("yahoo").isFile());
    }

    private static File icon(String name) {
        return new File(Constants.BROWSER_ENGINE_CACHE_FILE, "http___icon.example_engine_" + name + ".png");
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void fetchesTheServersEnginesAndCachesTheirIcons() throws Exception {
        fetchEngines(app);
        assertTrue(BrowserApplication.mInstance.isGetDataFromServer);
        EngineInfo first = JsonParserUtils.getInstance().getEngineInfos().get(0);
        assertEquals("Google", first.getIconName());
        assertEquals("http://icon.example/engine/google.png", first.getIconUrl());
        assertEquals(1, first.getIsDefault());
        assertEquals("Bing", AdroiSharedUtils.getString(app, "engine_config", "Bing", null));
        // The server's icon version for this channel is now stored: no fetch again until it
        // changes or an icon has failed.
        assertEquals(3, BrowserApplication.mInstance.getVersionInfoSP().getInt("oldVersionCode", 0));
        assertFalse(BrowserApplication.mInstance.checkVersionInfo());
        BrowserApplication.mInstance.getVersionInfoSP().edit().putInt("oldVersionCode", 0).commit();
        assertTrue(BrowserApplication.mInstance.checkVersionInfo());
    }

    @Test
    public void aReplyWithoutEnginesLeavesTheLocalOnes() throws Exception {
        StubServer.start();
        StubServer.DATA.put("site/navigation.json", "{\"en\": {\"websites\": [], \"engines\": []}}");
        try {
            new ShowSearchEngineTask(app).execute(Constants.MESSAGE_CODE_ENGINE_PICTURES).get();
        } finally {
            StubServer.DATA.clear();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(StubServer.REQUESTS.contains("media.example:3061 /"));
        assertFalse(BrowserApplication.mInstance.isGetDataFromServer);
        assertEquals(0, BrowserApplication.mInstance.getVersionInfoSP().getInt("oldVersionCode", 0));
    }
}

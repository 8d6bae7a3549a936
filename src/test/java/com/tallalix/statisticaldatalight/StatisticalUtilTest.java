package com.tallalix.statisticaldatalight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticalUtilTest {
    private final File dir = new File(Environment.getExternalStorageDirectory(),
            ".security/User_improvement/001008");

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private List<String> waitForLines(int count) throws Exception {
        for (int i = 0; i < 100; i++) {
            File[] files = dir.listFiles();
            if (files != null && files.length == 1) {
                List<String> lines = Files.readAllLines(files[0].toPath());
                if (lines.size() >= count) return lines;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no statistics file with " + count + " lines");
    }

    @Test
    public void testActivityAppendsEventsAfterOneHeadLine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StatisticalUtil.staticLight(context, "00030001");
        List<String> lines = waitForLines(2);
        JSONObject head = new JSONObject(lines.get(0));
        assertEquals("001008", head.getString("xm"));
        JSONObject start = new JSONObject(lines.get(1));
        assertEquals("00030001", start.getString("op"));
        assertFalse(start.has("e"));

        Robolectric.buildActivity(TestActivity.class).create();
        lines = waitForLines(3);
        JSONObject end = new JSONObject(lines.get(2));
        assertEquals("00030002", end.getString("op"));
        assertEquals(start.getString("s"), end.getString("s"));
        assertTrue(end.has("e"));
    }

    @Test
    public void codeOfWrongLengthWritesNothing() throws Exception {
        StatisticalUtil.staticLight(RuntimeEnvironment.getApplication(), "0003001");
        Thread.sleep(200);
        assertFalse(dir.exists());
    }
}

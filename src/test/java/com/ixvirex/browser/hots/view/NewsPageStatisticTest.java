package com.ixvirex.browser.hots.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.ixvirex.browser.hots.statistic.LocalUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The start and end records of a news page visit, through the database into the file. */
@RunWith(RobolectricTestRunner.class)
public class NewsPageStatisticTest {

    @Test
    public void visitsReachTheStatisticsFileOnce() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NewsPage page = new NewsPage(RuntimeEnvironment.getApplication());
        page.onCommand(9, null, "screen");
        page.onCommand(8, null, "screen");
        page.onCommand(9, null, "screen");
        page.onCommand(8, null, "screen");

        File[] files = new File(LocalUtil.getStatisticFilePathName()).listFiles();
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath());
        assertEquals(5, lines.size());
        assertEquals("001004", new JSONObject(lines.get(0)).getString("xm"));
        JSONObject start = new JSONObject(lines.get(1));
        JSONObject end = new JSONObject(lines.get(2));
        assertEquals("1", start.getString("ac_id"));
        assertEquals(0, start.getLong("e_dt"));
        assertEquals("2", end.getString("ac_id"));
        assertEquals(start.getLong("s_dt"), end.getLong("s_dt"));
        assertEquals(end.getLong("e_dt"), new JSONObject(lines.get(3)).getLong("e_dt"));
        assertFalse(lines.get(4).contains("xm"));
    }
}

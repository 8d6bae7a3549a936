package com.jalvetra.newsflow.request.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilTest {
    private final List<String> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    private void enqueue(int msgCode, Map map) throws InterruptedException {
        int before = replies.size();
        OkHttpUtil.getInstance().enqueue(msgCode, map, new MainCallback(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(String result) {
                replies.add(result);
            }

            @Override
            public void onFailure(String msg) {
                replies.add("failure " + msg);
            }
        });
        for (long end = System.currentTimeMillis() + 10000; replies.size() == before && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void enqueueHandsTheDecodedReplyToTheCallback() throws Exception {
        enqueue(300101, OkHttpUtil.createCommonParams());
        Map<String, Object> english = new HashMap<>();
        english.put("common", new JSONObject("{\"language\":\"en_US\",\"areaSn\":\"north\"}"));
        enqueue(300101, english);

        assertEquals(2, replies.size());
        JSONObject chinese = new JSONObject(replies.get(0));
        assertEquals("quanguoXljhd", chinese.getString("areaSn"));
        assertEquals("今日要闻：城市地铁新线路开通", chinese.getJSONArray("list").getJSONObject(0).getString("title"));
        JSONObject plain = new JSONObject(replies.get(1));
        assertEquals("north", plain.getString("areaSn"));
        assertEquals("New metro line opens", plain.getJSONArray("list").getJSONObject(0).getString("title"));
    }

    @Test
    public void aFailureReachesOnFailureOnce() throws Exception {
        enqueue(999, OkHttpUtil.createCommonParams());
        assertEquals(1, replies.size());
        assertTrue(replies.get(0), replies.get(0).startsWith("failure "));
    }
}

package com.ixvirex.browser;

import static org.junit.Assert.assertEquals;

import android.util.EventLog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogTagTest {
    @Test
    public void eachEventIsLoggedWithItsFields() throws Exception {
        LogTag.logBookmarkAdded("http://a.example/", "menu");
        LogTag.logPageFinishedLoading("http://b.example/", 120);
        LogTag.logTimeOnPage("http://c.example/", 3000);
        List<EventLog.Event> events = new ArrayList<>();
        EventLog.readEvents(new int[] {70101}, events);
        assertEquals(3, events.size());
        assertEquals("http://a.example/|menu", events.get(0).getData());
        assertEquals("http://b.example/|120", events.get(1).getData());
        assertEquals("http://c.example/|3000", events.get(2).getData());
        assertEquals(70101, events.get(2).getTag());
    }
}

package com.ixvirex.browser;

import static com.ixvirex.browser.task.ShowSearchEngineTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvirex.browser.sitenavigation.SiteNavigation;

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
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The add-navigation screen as the home page's add tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class AddNavigationActivityTest {
    private static final List<String> SERVER = Arrays.asList("Google", "Facebook", "YouTube", "Twitter",
            "Wikipedia", "Amazon", "eBay", "LinkedIn");
    private ActivityController<BrowserActivity> browser;
    private ActivityController<AddNavigationActivity> controller;
    private ListView list;

    /** Starts the browser and taps its add tile, the last of the home tiles. */
    @Before
    public void openFromTheAddTile() throws Exception {
        StubServer.start();
        browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        await(() -> tiles().equals(with("Add")));
        grid().getChildAt(grid().getChildCount() - 1).performClick();
        Intent intent = shadowOf(browser.get()).getNextStartedActivity();
        assertEquals(AddNavigationActivity.class.getName(), intent.getComponent().getClassName());
        browser.pause();
        controller = Robolectric.buildActivity(AddNavigationActivity.class, intent).setup();
        list = controller.get().findViewById(R.id.recommended_site_list);
        shadowOf(list).populateItems();
    }

    private ViewGroup grid() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (ViewGroup) ((ViewGroup) browser.get().findViewById(R.id.my_recyclerview)).getChildAt(0);
    }

    private List<String> tiles() {
        List<String> names = new ArrayList<String>();
        ViewGroup grid = grid();
        for (int i = 0; grid != null && i < grid.getChildCount(); i++)
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.gridview_title)).getText().toString());
        return names;
    }

    private static List<String> with(String... added) {
        List<String> names = new ArrayList<String>(SERVER);
        names.addAll(Arrays.asList(added));
        return names;
    }

    private String loaded() {
        return shadowOf((WebView) browser.get().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void listsTheRecommendedSitesAndATapAddsOneThenOpensIt() {
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Facebook", ((TextView) list.getChildAt(1).findViewById(R.id.textView_name)).getText().toString());
        assertEquals("http://www.facebook.com/", ((TextView) list.getChildAt(1).findViewById(R.id.textView_url)).getText().toString());
        shadowOf(list).performItemClick(2);
        assertFalse(controller.get().isFinishing());
        shadowOf(list).performItemClick(2);
        assertTrue(controller.get().isFinishing());
        assertEquals("http://www.youtube.com/", loaded());
    }

    @Test
    public void addedSitesAndAnOwnWebsiteShowAmongTheHomeTilesAndOpen() {
        // Pinterest has no stored thumbnail.
        ContentValues noThumbnail = new ContentValues();
        noThumbnail.putNull("thumbnail");
        controller.get().getContentResolver().update(ContentUris.withAppendedId(SiteNavigation.SITE_NAVIGATION_URI, 10),
                noThumbnail, null, null);
        controller.pause().resume();
        shadowOf(list).performItemClick(9);
        shadowOf(list).performItemClick(10);
        assertFalse(controller.get().isFinishing());

        controller.get().findViewById(R.id.self_define_website).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CustomizeWebsiteActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause();
        CustomizeWebsiteActivity own = Robolectric.buildActivity(CustomizeWebsiteActivity.class, intent).setup().get();
        ((EditText) own.findViewById(R.id.title)).setText("My Blog");
        own.findViewById(R.id.OK).performClick();
        assertEquals(own.getString(R.string.customize_website_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(own.isFinishing());
        ((EditText) own.findViewById(R.id.address)).setText("myblog.example");
        own.findViewById(R.id.OK).performClick();
        assertTrue(own.isFinishing());

        // The add-navigation screen lists only the recommended sites.
        controller.resume();
        assertEquals(12, list.getAdapter().getCount());
        controller.get().findViewById(R.id.back).performClick();
        assertTrue(controller.get().isFinishing());
        browser.resume();
        assertEquals(with("Pinterest", "Flickr", "My Blog", "Add"), tiles());
        grid().getChildAt(10).performClick();
        assertEquals("http://myblog.example/", loaded());
    }
}

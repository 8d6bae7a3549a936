package com.ixvirex.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvirex.browser.sitenavigation.SiteNavigation;
import com.ixvirex.browser.sitenavigation.SubSiteNavigationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddNavigationActivityTest {
    private BrowserActivity browser;
    private ActivityController<AddNavigationActivity> controller;
    private ListView list;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        browser = Robolectric.setupActivity(BrowserActivity.class);
        resolver = browser.getContentResolver();
        controller = Robolectric.buildActivity(AddNavigationActivity.class).setup();
        list = controller.get().findViewById(R.id.recommended_site_list);
        shadowOf(list).populateItems();
    }

    private Cursor query(Uri uri, String selection, String... args) {
        Cursor cursor = resolver.query(uri, SubSiteNavigationProvider.WEBSITE_PROJECTION, selection, args, null);
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void listsTheRecommendedSites() {
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Facebook", ((TextView) list.getChildAt(1).findViewById(R.id.textView_name)).getText().toString());
        assertEquals("http://www.facebook.com/", ((TextView) list.getChildAt(1).findViewById(R.id.textView_url)).getText().toString());
    }

    @Test
    public void tapAddsTheSiteThenOpensIt() {
        shadowOf(list).performItemClick(2);
        assertEquals(1, query(ContentUris.withAppendedId(SiteNavigation.SITE_NAVIGATION_URI, 3), null).getInt(8));
        Cursor part = query(SiteNavigation.SITE_NAVIGATION_PART_URI, null);
        assertEquals(1, part.getCount());
        assertEquals("YouTube", part.getString(1));
        assertNotNull(part.getBlob(5));
        assertFalse(controller.get().isFinishing());

        shadowOf(list).performItemClick(2);
        assertEquals("http://www.youtube.com/", shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(controller.get().isFinishing());
        assertEquals(1, query(SiteNavigation.SITE_NAVIGATION_PART_URI, null).getCount());
    }

    @Test
    public void backClosesAndOwnWebsiteOpensItsScreen() {
        controller.get().findViewById(R.id.self_define_website).performClick();
        assertEquals(CustomizeWebsiteActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.get().findViewById(R.id.back).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void ownWebsiteIsAddedAndAnEmptyFieldRefused() {
        CustomizeWebsiteActivity own = Robolectric.setupActivity(CustomizeWebsiteActivity.class);
        ((EditText) own.findViewById(R.id.title)).setText("Example");
        own.findViewById(R.id.OK).performClick();
        assertEquals(own.getString(R.string.customize_website_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(own.isFinishing());
        assertEquals(0, query(SiteNavigation.SITE_NAVIGATION_URI, "is_customize = 1").getCount());

        ((EditText) own.findViewById(R.id.address)).setText("example.com");
        own.findViewById(R.id.OK).performClick();
        assertTrue(own.isFinishing());
        Cursor added = query(SiteNavigation.SITE_NAVIGATION_URI, "is_customize = 1 AND is_add = 1 AND title = ?", "Example");
        assertEquals("example.com", added.getString(2));
        assertEquals(1, query(SiteNavigation.SITE_NAVIGATION_PART_URI, "title = ?", "Example").getCount());
        // The add-navigation screen lists only the recommended sites.
        controller.pause().resume();
        assertEquals(12, list.getAdapter().getCount());
    }
}

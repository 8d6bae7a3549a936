package com.ixvirex.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvirex.browser.sitenavigation.SiteNavigation;
import com.ixvirex.browser.sitenavigation.SiteNavigationView;
import com.tallalix.apk.updateself.UpdateSelfService;
import com.tallalix.apk.updateself.UpdateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private BrowserActivity activity;
    private EditText addressBar;
    private WebView webView;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(BrowserActivity.class);
        addressBar = activity.findViewById(R.id.url);
        webView = activity.findViewById(R.id.webview);
    }

    @Test
    public void launcherOpensTheBrowserScreen() {
        assertSame(activity.getApplication(), BrowserApplication.mInstance);
        assertSame(activity, activity.findViewById(R.id.main_content).getContext());
        assertTrue(((ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(0) instanceof SiteNavigationView);
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.GONE, addressBar.getVisibility());
    }

    @Test
    public void menuOpensBookmarksAndSettings() {
        shadowOf(activity).clickMenuItem(R.id.bookmarks_menu_id);
        assertEquals(EditBookmarkActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.preferences_menu_id);
        assertEquals(BrowserPreferencesPage.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOpenPageIsSavedFromTheMenuAndListedOnTheBookmarksScreen() {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.save_to_bookmarks_menu_id).isVisible());
        BrowserApplication.mUi.loadUrl("http://example.com/");
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.save_to_bookmarks_menu_id).isVisible());
        shadowOf(activity).clickMenuItem(R.id.save_to_bookmarks_menu_id);
        AddBookmarkPage page = Robolectric.buildActivity(AddBookmarkPage.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("http://example.com/", ((EditText) page.findViewById(R.id.address)).getText().toString());
        ((EditText) page.findViewById(R.id.title)).setText("Example");
        page.findViewById(R.id.OK).performClick();
        assertTrue(page.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.bookmarks_menu_id);
        EditBookmarkActivity bookmarks = Robolectric.buildActivity(EditBookmarkActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = bookmarks.findViewById(R.id.bookmarks_list);
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        assertEquals("Example", ((TextView) list.getChildAt(0).findViewById(R.id.label)).getText().toString());
    }

    @Test
    public void enteredAddressLoadsAsAPage() {
        BrowserApplication.mUi.responseMainPageAddressBar();
        assertEquals(View.VISIBLE, addressBar.getVisibility());
        addressBar.setText("example.com");
        addressBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.com/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, addressBar.getVisibility());

        // Other text is searched on the default engine, the words URL-encoded.
        BrowserApplication.mUi.responseMainPageAddressBar();
        addressBar.setText("weather today");
        addressBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://www.google.com/search?q=weather%20today", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backGoesThroughThePagesHistoryThenHomeThenLeaves() {
        View home = ((ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(0);
        // Two pages in the page's history, as loading them makes it.
        BrowserApplication.mUi.loadUrl("http://example.com/");
        shadowOf(webView).pushEntryToHistory("http://example.com/");
        BrowserApplication.mUi.loadUrl("http://example.org/");
        shadowOf(webView).pushEntryToHistory("http://example.org/");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(View.VISIBLE, webView.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, home.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStoredHomepageOpensAtStart() {
        SharedPreferences prefs = BrowserSettings.getInstance().getPreferences();
        prefs.edit().putString("homepage", "http://start.example/").commit();
        BrowserActivity started = Robolectric.setupActivity(BrowserActivity.class);
        assertEquals("http://start.example/", shadowOf((WebView) started.findViewById(R.id.webview)).getLastLoadedUrl());

        prefs.edit().putString("homepage", SiteNavigation.SITE_NAVIGATION_URI.toString()).commit();
        started = Robolectric.setupActivity(BrowserActivity.class);
        assertNull(shadowOf((WebView) started.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, ((ViewGroup) started.findViewById(R.id.main_content)).getChildAt(0).getVisibility());
    }

    @Test
    public void theSettingsReachThePageView() {
        WebSettings settings = webView.getSettings();
        assertEquals(100, settings.getTextZoom());
        assertTrue(settings.getJavaScriptEnabled());
        BrowserSettings.getInstance().getPreferences().edit().putInt("text_zoom", 20)
                .putBoolean("enable_javascript", false).commit();
        assertEquals(150, settings.getTextZoom());
        assertFalse(settings.getJavaScriptEnabled());
    }

    @Test
    public void withAutoUpdateOnTheCheckStartsOnTheDueDayOnlyAndTheUpdatedNoticeIsAskedFor() {
        ReflectionHelpers.setStaticField(UpdateUtil.class, "mSharedPref", null);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        activity.getSharedPreferences(UpdateUtil.SP_UPDATE_SELF, Context.MODE_PRIVATE).edit()
                .putString(UpdateUtil.KEY_DATE, today).commit();
        shadowOf(activity.getApplication()).clearStartedServices();
        Robolectric.setupActivity(BrowserActivity.class);
        Intent query = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(UpdateSelfService.MSG_QUERY_UPDATE, query.getIntExtra(UpdateSelfService.START_FLAG, -1));
        assertFalse(query.getBooleanExtra(UpdateSelfService.SHOW_TOAST, true));
        assertEquals(UpdateSelfService.MSG_UPDATE_NOTIFICATION,
                shadowOf(activity.getApplication()).getNextStartedService().getIntExtra(UpdateSelfService.START_FLAG, -1));

        Robolectric.setupActivity(BrowserActivity.class);
        assertEquals(UpdateSelfService.MSG_UPDATE_NOTIFICATION,
                shadowOf(activity.getApplication()).getNextStartedService().getIntExtra(UpdateSelfService.START_FLAG, -1));
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        // A start before the due day leaves that day where it is.
        String inThreeDays = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * 86400000L));
        SharedPreferences prefs = activity.getSharedPreferences(UpdateUtil.SP_UPDATE_SELF, Context.MODE_PRIVATE);
        prefs.edit().putString(UpdateUtil.KEY_DATE, inThreeDays).commit();
        Robolectric.setupActivity(BrowserActivity.class);
        assertEquals(inThreeDays, prefs.getString(UpdateUtil.KEY_DATE, null));
    }

    @Test
    public void emptyEntryChangesNothing() {
        BrowserApplication.mUi.responseMainPageAddressBar();
        addressBar.setText("   ");
        addressBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, addressBar.getVisibility());
    }
}

package com.ixvirex.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    public void emptyEntryChangesNothing() {
        BrowserApplication.mUi.responseMainPageAddressBar();
        addressBar.setText("   ");
        addressBar.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, addressBar.getVisibility());
    }
}

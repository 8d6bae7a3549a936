package com.ixvirex.browser.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvirex.browser.BrowserActivity;
import com.ixvirex.browser.BrowserApplication;
import com.ixvirex.browser.BrowserPreferencesPage;
import com.ixvirex.browser.BrowserSettings;
import com.ixvirex.browser.R;
import com.jalvetra.newsflow.PrivacyActivity;
import com.tallalix.apk.updateself.UpdateSelfService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The browser settings dashboard in its page: sub-pages, reset, auto update, homepage, links, update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingPreferencesFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BrowserPreferencesPage activity;
    private SettingPreferencesFragment dashboard;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(BrowserPreferencesPage.class).setup().get();
        dashboard = (SettingPreferencesFragment) top();
    }

    private Fragment top() {
        ShadowLooper.idleMainLooper();
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the row with this key in the fragment's list, as the user would. */
    public static void click(PreferenceFragment fragment, String key) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no row " + key);
    }

    /** Picks an entry in the list dialog a ListPreference row opened. */
    private void choose(int index) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachRowOpensItsSubPageAndBackReturns() {
        Object[][] rows = {
                {"search_engine", SearchEngineSettings.class, "search_engine"},
                {"pref_privacy_security_title", PrivacySecurityPreferencesFragment.class, "accept_cookies"},
                {"pref_advanced_title", AdvancedPreferencesFragment.class, "enable_javascript"},
                {"clear_data", ClearDataPreferencesFragment.class, "privacy_clear_cookies"},
                {"webpage_text_size", AccessibilityPreferencesFragment.class, "text_zoom"},
                {"pref_about_title", AboutFragment.class, null}};
        for (Object[] row : rows) {
            click(dashboard, (String) row[0]);
            Fragment page = top();
            assertEquals(row[1], page.getClass());
            if (row[2] != null) {
                assertNotNull((String) row[2], ((PreferenceFragment) page).findPreference((String) row[2]));
            } else {
                // The app's version, from the manifest.
                assertTrue(((TextView) page.getView().findViewById(R.id.version_tv)).getText().toString().endsWith(" 1.0"));
            }
            // Back, as Activity.onBackPressed does it (Robolectric's shadow of it only finishes).
            assertTrue(activity.getFragmentManager().popBackStackImmediate());
            assertSame(dashboard, top());
        }
    }

    @Test
    public void anEngineChosenHereIsSavedAsTheChooserSavesItAndTheHomeHeaderFollowsOnReturn() {
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        View header = browser.get().findViewById(R.id.search_engine_bc_img);
        assertEquals(R.drawable.google_image_bc_icon, shadowOf(header.getBackground()).getCreatedFromResId());
        shadowOf(browser.get()).clickMenuItem(R.id.preferences_menu_id);
        browser.pause();
        activity = Robolectric.buildActivity(BrowserPreferencesPage.class,
                shadowOf(browser.get()).getNextStartedActivity()).setup().get();
        click((PreferenceFragment) top(), "search_engine");
        PreferenceFragment page = (PreferenceFragment) top();
        click(page, "search_engine");
        choose(1);
        SharedPreferences prefs = app.getSharedPreferences(BrowserApplication.PREFERENCE_KEY, Context.MODE_PRIVATE);
        assertEquals("bing", prefs.getString("search_engine", null));
        assertEquals("bing_search_engine", prefs.getString("search_engine_icon_id", null));

        browser.resume();
        assertEquals(R.drawable.bing_image_bc_icon, shadowOf(header.getBackground()).getCreatedFromResId());
    }

    @Test
    public void resetRestoresDefaultsAndRefusesUnchecking() {
        SharedPreferences prefs = BrowserSettings.getInstance().getPreferences();
        prefs.edit().putInt("text_zoom", 3).putBoolean("accept_cookies", false)
                .putBoolean("enable_javascript", false).putBoolean("allow_apptabs", true).commit();
        click(dashboard, "scroll_using_volume");
        click(dashboard, "pre_auto_update");
        assertTrue(prefs.getBoolean("scroll_using_volume", false));

        click(dashboard, "reset_default_preferences");
        assertEquals(app.getString(R.string.reset_setting_success), ShadowToast.getTextOfLatestToast());
        assertEquals(10, prefs.getInt("text_zoom", 0));
        assertTrue(prefs.getBoolean("accept_cookies", false));
        assertTrue(prefs.getBoolean("enable_javascript", false));
        assertFalse(prefs.getBoolean("allow_apptabs", true));
        assertFalse(prefs.getBoolean("scroll_using_volume", true));
        assertTrue(prefs.getBoolean("pre_auto_update", false));

        CheckBoxPreference reset = (CheckBoxPreference) dashboard.findPreference("reset_default_preferences");
        assertTrue(reset.isChecked());
        click(dashboard, "reset_default_preferences");
        assertTrue(reset.isChecked());
    }

    @Test
    public void autoUpdateIsSavedInItsOwnFile() {
        CheckBoxPreference auto = (CheckBoxPreference) dashboard.findPreference("pre_auto_update");
        assertTrue(auto.isChecked());
        click(dashboard, "pre_auto_update");
        assertFalse(auto.isChecked());
        assertFalse(app.getSharedPreferences("pre_auto_update", Context.MODE_PRIVATE)
                .getBoolean("pre_auto_update", true));
    }

    @Test
    public void homepagePickerStoresSiteNavigationOrTheFactoryHome() {
        assertTrue(BrowserApplication.mInstance.hasFactoryHomePage());
        ListPreference picker = (ListPreference) dashboard.findPreference("homepage_picker");
        assertEquals(SettingPreferencesFragment.DEFAULT, picker.getValue());
        click(dashboard, "homepage_picker");
        choose(1);
        assertEquals("content://com.ixvirex.browser.site_navigation/websites",
                BrowserSettings.getInstance().getHomePage());
        assertEquals(SettingPreferencesFragment.SITE_NAVIGATION, picker.getValue());
        click(dashboard, "homepage_picker");
        choose(0);
        assertEquals(app.getString(R.string.homepage_base), BrowserSettings.getInstance().getHomePage());
    }

    @Test
    public void privacyAndTermsRowsOpenTheBundledPages() throws Exception {
        String[][] rows = {{"pref_privacy", "privacy.html"}, {"pref_term", "term.html"}};
        for (String[] row : rows) {
            click(dashboard, row[0]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
            PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("file:///android_asset/" + row[1], shadowOf(web).getLastLoadedUrl());
            page.getAssets().open(row[1]).close();
        }
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void updateCheckStartsTheQueryOrSaysThereIsNoNetwork() {
        click(dashboard, "pref_update");
        Intent query = shadowOf(app).getNextStartedService();
        assertEquals(UpdateSelfService.class.getName(), query.getComponent().getClassName());
        assertEquals(UpdateSelfService.MSG_QUERY_UPDATE, query.getIntExtra(UpdateSelfService.START_FLAG, -1));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        click(dashboard, "pref_update");
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.network_connection), ShadowToast.getTextOfLatestToast());
    }
}

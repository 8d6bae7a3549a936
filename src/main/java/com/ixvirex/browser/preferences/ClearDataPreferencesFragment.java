package com.ixvirex.browser.preferences;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.Toast;

import com.ixvirex.browser.PreferenceKeys;
import com.ixvirex.browser.R;

/**
 * The clear data page: each row clears one kind of web data and says so.
 */
public class ClearDataPreferencesFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.clear_data_preferences);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        int message;
        if (PreferenceKeys.PREF_PRIVACY_CLEAR_CACHE.equals(key)) {
            new WebView(getActivity()).clearCache(true);
            message = R.string.cache_is_cleared;
        } else if (PreferenceKeys.PREF_PRIVACY_CLEAR_COOKIES.equals(key)) {
            CookieManager.getInstance().removeAllCookies(null);
            message = R.string.cookies_is_cleared;
        } else if (PreferenceKeys.PREF_PRIVACY_CLEAR_FORM_DATA.equals(key)) {
            WebViewDatabase.getInstance(getActivity()).clearFormData();
            message = R.string.formdata_is_cleared;
        } else if (PreferenceKeys.PREF_PRIVACY_CLEAR_PASSWORDS.equals(key)) {
            WebViewDatabase.getInstance(getActivity()).clearHttpAuthUsernamePassword();
            message = R.string.password_is_cleared;
        } else {
            return false;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        return true;
    }
}

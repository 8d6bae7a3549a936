package com.ixvirex.browser.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.ixvirex.browser.R;

/**
 * The privacy and security page: warnings, cookies, form data, location and passwords.
 */
public class PrivacySecurityPreferencesFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.privacy_security_preferences);
    }
}

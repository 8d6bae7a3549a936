package com.ixvirex.browser.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.ixvirex.browser.R;

/**
 * The text size page: the web page text zoom.
 */
public class AccessibilityPreferencesFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.accessibility_preferences_op01);
    }
}

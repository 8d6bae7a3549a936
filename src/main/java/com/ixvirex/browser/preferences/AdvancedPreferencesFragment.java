package com.ixvirex.browser.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.ixvirex.browser.R;

/**
 * The advanced page: JavaScript, pop-ups, page loading and fitting, app tabs.
 */
public class AdvancedPreferencesFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.advanced_preferences);
    }
}

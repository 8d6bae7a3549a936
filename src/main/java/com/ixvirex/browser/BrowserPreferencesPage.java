package com.ixvirex.browser;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.ixvirex.browser.preferences.SettingPreferencesFragment;

/**
 * The browser settings screen: the dashboard, and in its place each sub-page it opens (back
 * returns to the dashboard).
 */
public class BrowserPreferencesPage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingPreferencesFragment()).commit();
		}
	}

	public void replaceFragment(Fragment fragment, String tag) {
		getFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag)
				.addToBackStack(tag).commit();
	}
}

package com.ixvirex.browser.preferences;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.ixvirex.browser.BrowserApplication;
import com.ixvirex.browser.PreferenceKeys;
import com.ixvirex.browser.R;
import com.ixvirex.browser.search.SearchEngineInfo;
import com.ixvirex.browser.search.SearchEngines;
import com.ixvirex.browser.util.AdroiSharedUtils;

import java.util.List;

/**
 * The search engine page: a list of the local engines. The choice is saved as the chooser dialog
 * saves it, search_engine and search_engine_icon_id in the default preferences file.
 */
public class SearchEngineSettings extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        getPreferenceManager().setSharedPreferencesName(BrowserApplication.PREFERENCE_KEY);
        List<SearchEngineInfo> infos = SearchEngines.getSearchEngineInfos(context);
        String[] labels = new String[infos.size()];
        String[] names = new String[infos.size()];
        for (int i = 0; i < infos.size(); i++) {
            labels[i] = infos.get(i).getLabel();
            names[i] = infos.get(i).getName();
        }
        ListPreference engine = new ListPreference(context);
        engine.setKey(PreferenceKeys.PREF_SEARCH_ENGINE);
        engine.setTitle(R.string.pref_content_search_engine);
        engine.setDialogTitle(R.string.pref_content_search_engine);
        engine.setEntries(labels);
        engine.setEntryValues(names);
        engine.setDefaultValue(names[0]);
        engine.setOnPreferenceChangeListener(this);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        screen.addPreference(engine);
        engine.setSummary(engine.getEntry());
        setPreferenceScreen(screen);
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object objValue) {
        SearchEngineInfo info = new SearchEngineInfo(getActivity(), (String) objValue);
        AdroiSharedUtils.putString(getActivity(), BrowserApplication.PREFERENCE_KEY,
                PreferenceKeys.PREF_SEARCH_ENGINE_FAVICON, info.getIconName());
        pref.setSummary(info.getLabel());
        return true;
    }
}

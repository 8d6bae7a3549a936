/*
 * Builds the browser's top-level settings list and routes each tap or value change to the right
 * handler. onCreate loads one of two header resources, depending on whether the application has a
 * factory home page, then looks up each preference by key. It attaches this fragment as the click
 * or change listener and records six sub-screens in an ordered list. onPreferenceClick turns a
 * tapped screen's index in that list into a child fragment, created once and shown through the
 * host BrowserPreferencesPage. onPreferenceChange applies the reset, auto-update and homepage
 * choices. Two dialogs and onActivityResult form a loop, using request codes 111 and 222, that
 * guides the user toward making this app the default browser.
 */
package com.ixvirex.browser.preferences;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceFrameLayout;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvirex.browser.BrowserApplication;
import com.ixvirex.browser.BrowserPreferencesPage;
import com.ixvirex.browser.BrowserSettings;
import com.ixvirex.browser.PreferenceKeys;
import com.ixvirex.browser.R;
import com.ixvirex.browser.sitenavigation.SiteNavigation;
import com.ixvirex.browser.util.CheckNetUtils;
import com.ixvirex.browser.view.CustomAlertDialog;
import com.tallalix.apk.updateself.UpdateManager;
import com.jalvetra.newsflow.PrivacyActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves as both change and click listener for the preferences wired in onCreate, so
 * every event from them arrives here and is told apart by key or by list position.
 */
public class SettingPreferencesFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private CheckBoxPreference notPictureBrowsering;
    private CheckBoxPreference volumeSettings;
    private CheckBoxPreference autoUpSettings;
    private CheckBoxPreference autoUpdateSettings;
    private PreferenceScreen searchEngineSettings;
    private PreferenceScreen privateSecuritySettings;
    private PreferenceScreen clearSettings;
    private PreferenceScreen advancedSettings;
    private PreferenceScreen textSizeSettings;
    private PreferenceScreen aboutSettings;
    private SearchEngineSettings engineSettings;
    private Preference update;
    private BrowserPreferencesPage activity;
    private Context mContext;
    /**
     * Value that restoreDefaultSetting writes under the text zoom key.
     */
    private static final int TEXT_SIZE = 10;
    private PrivacySecurityPreferencesFragment pSecurityPreferencesFragment;
    private AdvancedPreferencesFragment advancedPreferencesFragment;
    private ClearDataPreferencesFragment clearDataPreferencesFragment;
    private AccessibilityPreferencesFragment accessibilityPreferencesFragment;
    private AboutFragment aboutFragment;
    private String language;
    private BrowserSettings settings;
    /**
     * Order matters: onPreferenceClick switches on a screen's index in this list, not on its key.
     */
    private List<PreferenceScreen> preferenceScreens;

    /**
     * DEFAULT and SITE_NAVIGATION are the homepage picker's values; onPreferenceChange compares
     * against them and getHomepageValue returns one of them.
     */
    public static final String DEFAULT = "default";
    public static final String SITE_NAVIGATION = "site_navigation";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a BrowserPreferencesPage; any other host
        // throws ClassCastException here.
        activity = (BrowserPreferencesPage) getActivity();
        mContext = getActivity();
        settings = BrowserSettings.getInstance();
        // Read once; showClearDialog, showSettingDialog and openSetDefaultGuide treat "zh"
        // specially and everything else as the English variant.
        language = Locale.getDefault().getLanguage();
        // Only the second resource contains the homepage picker, so the picker is looked up and
        // wired only in that branch.
        if(!BrowserApplication.mInstance.hasFactoryHomePage()){
            addPreferencesFromResource(R.xml.preference_headers);
        }else{
            addPreferencesFromResource(R.xml.can_sethomepage_preference_headers);
            ListPreference pref = (ListPreference) findPreference(PreferenceKeys.PREF_HOMEPAGE_PICKER);
            pref.setWidgetLayoutResource(R.layout.preference_screen);
            String keyValue = pref.getValue();
            // A null value means nothing was stored yet. Otherwise the value is recomputed from
            // the current homepage so the picker matches it; for example, a homepage equal to
            // SITE_NAVIGATION_URI selects "site_navigation".
            if (keyValue == null) {//If key is null, save the default value
                pref.setValue(DEFAULT);
            } else {
                pref.setValue(getHomepageValue());
            }
            pref.setOnPreferenceChangeListener(this);
        }

        // The lookups from here on run for both header resources, so each key must exist in
        // whichever one was loaded; a missing key yields null and the next call on it throws.
        searchEngineSettings = (PreferenceScreen) findPreference(PreferenceKeys.PREF_SEARCH_ENGINE);
        searchEngineSettings.setOnPreferenceClickListener(this);
        searchEngineSettings.setWidgetLayoutResource(R.layout.preference_screen);

        // These two checkboxes get no listener; restoreDefaultSetting is the only code here that
        // changes them.
        notPictureBrowsering = (CheckBoxPreference) findPreference(PreferenceKeys.NOT_PICTURE_BROWSERING);
        volumeSettings = (CheckBoxPreference) findPreference(PreferenceKeys.SCROLL_USING_VILUME);
        textSizeSettings = (PreferenceScreen) findPreference(PreferenceKeys.WEBPAGE_TEXT_SIZE);
        textSizeSettings.setOnPreferenceClickListener(this);
        textSizeSettings.setWidgetLayoutResource(R.layout.preference_screen);

        privateSecuritySettings = (PreferenceScreen) findPreference(PreferenceKeys.PRIVATE_SECURITY);
        privateSecuritySettings.setOnPreferenceClickListener(this);
        privateSecuritySettings.setWidgetLayoutResource(R.layout.preference_screen);

        clearSettings = (PreferenceScreen) findPreference(PreferenceKeys.CLEAR_DATA);
        clearSettings.setOnPreferenceClickListener(this);
        clearSettings.setWidgetLayoutResource(R.layout.preference_screen);
        advancedSettings = (PreferenceScreen) findPreference(PreferenceKeys.PREF_ADVANCED_TITLE);
        advancedSettings.setOnPreferenceClickListener(this);
        advancedSettings.setWidgetLayoutResource(R.layout.preference_screen);
        aboutSettings = (PreferenceScreen) findPreference(PreferenceKeys.PREF_ABOUT_TITLE);
        aboutSettings.setOnPreferenceClickListener(this);
        aboutSettings.setWidgetLayoutResource(R.layout.preference_screen);
        // Changes are routed to onPreferenceChange, which mirrors the value into a separate
        // preferences file.
        autoUpdateSettings = (CheckBoxPreference) findPreference(PreferenceKeys.PREF_AUTO_UPDATE);
        autoUpdateSettings.setOnPreferenceChangeListener(this);
        update = findPreference(PreferenceKeys.PREF_UPDATE);
        update.setOnPreferenceClickListener(this);
        // The reset entry is handled as a change rather than a click, so its new checked value
        // decides whether the reset runs.
        Preference resetSettings = findPreference(PreferenceKeys.PREF_RESET_DEFAULT_PREFERENCES);
        resetSettings.setOnPreferenceChangeListener(this);
        // The positions 0 to 5 match the cases in onPreferenceClick. The text-size screen sits at
        // position 4, which opens AccessibilityPreferencesFragment.
        preferenceScreens = new ArrayList<PreferenceScreen>();
        preferenceScreens.add(searchEngineSettings);
        preferenceScreens.add(privateSecuritySettings);
        preferenceScreens.add(advancedSettings);
        preferenceScreens.add(clearSettings);
        preferenceScreens.add(textSizeSettings);
        preferenceScreens.add(aboutSettings);
    }

    /**
     * Sets the summary to the displayed entry of the currently selected value.
     */
    void updateListPreferenceSummary(ListPreference e) {
        e.setSummary(e.getEntry());
    }

    public boolean onPreferenceChange(Preference pref, Object objValue) {
            // mContext is only assigned in onCreate; returning false rejects the change, so the
            // preference keeps its old value.
            if (mContext == null) {
                Log.w("PageContentPreferencesFragment",
                        "onPreferenceChange called from detached fragment!");
                return false;
            }
            else if (pref.getKey().equals(PreferenceKeys.PREF_RESET_DEFAULT_PREFERENCES)) {
                // Only a true value is accepted: the reset runs and the change is kept. An
                // unchecked value returns false and leaves the stored state as it was.
                Boolean checkResult = (Boolean) objValue;
                if (checkResult) {
                    Toast.makeText(mContext, R.string.reset_setting_success, Toast.LENGTH_SHORT)
                            .show();
                    restoreDefaultSetting();
                    return true;
                } else {
                    return false;
                }
            }
            else if (pref.getKey().equals(PreferenceKeys.PREF_AUTO_UPDATE)) {
                Boolean autoUpdate = (Boolean) objValue;
                // Copies the value into a separate private file, alongside the store the
                // CheckBoxPreference itself writes to once true is returned; commit writes
                // synchronously.
                SharedPreferences mSharedPrefs = mContext.getSharedPreferences("pre_auto_update", Context.MODE_PRIVATE);
                mSharedPrefs.edit().putBoolean(PreferenceKeys.PREF_AUTO_UPDATE, autoUpdate).commit();
                return true;
            }else if(pref.getKey().equals(PreferenceKeys.PREF_HOMEPAGE_PICKER)){
                // Any picker value other than the two constants still returns true but leaves the
                // homepage unchanged.
                if(DEFAULT.equals(objValue)){
                    settings.setHomePage(BrowserSettings.getFactoryResetHomeUrl(getActivity()));
                }else if(SITE_NAVIGATION.equals(objValue)){
                    settings.setHomePage(SiteNavigation.SITE_NAVIGATION_URI.toString());
                }
                return true;
            }
        return false;
    }

    /**
     * Writes all fixed defaults through one editor and a single synchronous commit. It then sets
     * three checkboxes directly, so their on-screen state and persisted values follow.
     */
    private void restoreDefaultSetting() {
        SharedPreferences mSharedPrefs = settings.getPreferences();
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putInt(PreferenceKeys.PREF_TEXT_ZOOM, TEXT_SIZE);
        editor.putInt("text_size_result",20);
        editor.putBoolean(PreferenceKeys.PREF_SHOW_SECURITY_WARNINGS, true);
        editor.putBoolean(PreferenceKeys.PREF_ACCEPT_COOKIES, true);
        editor.putBoolean(PreferenceKeys.PREF_SAVE_FORMDATA, true);
        editor.putBoolean(PreferenceKeys.PREF_ENABLE_GEOLOCATION, true);
        editor.putBoolean(PreferenceKeys.PREF_REMEMBER_PASSWORDS, true);
        editor.putBoolean(PreferenceKeys.PREF_ENABLE_JAVASCRIPT, true);
        editor.putBoolean(PreferenceKeys.PREF_ALLOW_APP_TABS, false);
        editor.putBoolean(PreferenceKeys.PREF_LOAD_PAGE, true);
        editor.putBoolean(PreferenceKeys.PREF_AUTOFIT_PAGES, true);
        editor.putBoolean(PreferenceKeys.PREF_BLOCK_POPUP_WINDOWS, true);
        editor.commit();
        volumeSettings.setChecked(false);
        autoUpdateSettings.setChecked(true);
        notPictureBrowsering.setChecked(false);
    }

    /**
     * Returns true only for a non-null, non-empty name that the package manager can resolve.
     * GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled but kept their data, and
     * a NameNotFoundException yields false.
     */
    private boolean checkApplication(String packageName) {
        boolean change = false;

        if (packageName != null && !"".equals(packageName)) {
            try {
                mContext.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                change = true;
            }catch (PackageManager.NameNotFoundException e) {
                change = false;
            }
        }
        return change;
    }

    /**
     * Resolves an ACTION_VIEW intent for an http URL with MATCH_DEFAULT_ONLY. When no default
     * browser is set, Android resolves to its chooser, whose package is "android", and
     * onActivityResult relies on that.
     */
    private String getDefaultBrowser() {
        final PackageManager pm = mContext.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.google.com"));
        final ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info.activityInfo.packageName;
    }

    /**
     * The image explains how to clear the current default browser. The button opens the system
     * app-details screen for packageName with request code 111, so onActivityResult checks the
     * default again on return.
     */
    private void showClearDialog(final String packageName) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mContext);
        builder.setTitle(R.string.clear_setting_title);
        ImageView img = new ImageView(mContext);
        if(language.equals("zh")){
            img.setImageResource(R.drawable.clear_tip);
        }else{
            img.setImageResource(R.drawable.clear_tip_en);
        }
        builder.setContentView(img);
        builder.setSingleButton(R.string.clear_setting_action, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", packageName, null);
                intent.setData(uri);
                startActivityForResult(intent, 111);
            }
        });
        CustomAlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shown when no default browser is set; its button leads to openSetDefaultGuide.
     */
    private void showSettingDialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mContext);
        builder.setTitle(R.string.how_to_set_title);
        ImageView img = new ImageView(mContext);
        if(language.equals("zh")){
            img.setImageResource(R.drawable.setting_tip);
        }else{
            img.setImageResource(R.drawable.setting_tip_en);
        }
        builder.setContentView(img);
        builder.setSingleButton(R.string.how_to_set_action, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openSetDefaultGuide();
            }
        });
        CustomAlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Starts a browsable ACTION_VIEW intent for a guide page chosen by language, with request code
     * 222, so onActivityResult can check afterwards whether this app became the default.
     */
    private void openSetDefaultGuide() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if(language.equals("zh")){
            intent.setData(Uri.parse("http://service-browser.example:8010/remind"));
        }else{
            intent.setData(Uri.parse("http://service-osbrowser.example:2010/remind"));
        }
        // Pinning the system resolver activity makes Android show the app chooser instead of
        // opening the page in the current default.
        intent.setComponent(new ComponentName("android",
                "com.android.internal.app.ResolverActivity"));
        startActivityForResult(intent, 222);
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        // indexOf returns -1 for preferences not in the list, such as the update entry, so they
        // fall through to the default case.
        int position = preferenceScreens.indexOf(pref);
        switch (position) {
            case 0:
                // Each child fragment is created on the first tap and reused afterwards; the
                // string argument is the tag given to replaceFragment.
                if(engineSettings == null)
                    engineSettings = new SearchEngineSettings();
                activity.replaceFragment(engineSettings, "engineSettings");
                break;
            case 1:
                if(pSecurityPreferencesFragment == null)
                    pSecurityPreferencesFragment = new PrivacySecurityPreferencesFragment();
                activity.replaceFragment(pSecurityPreferencesFragment, "pSecurityPreferencesFragment");
                break;
            case 2:
                if(advancedPreferencesFragment == null)
                    advancedPreferencesFragment = new AdvancedPreferencesFragment();
                activity.replaceFragment(advancedPreferencesFragment, "advancedPreferencesFragment");
                break;
            case 3:
                if(clearDataPreferencesFragment == null)
                    clearDataPreferencesFragment = new ClearDataPreferencesFragment();
                activity.replaceFragment(clearDataPreferencesFragment, "clearDataPreferencesFragment");
                break;
            case 4:
                if(accessibilityPreferencesFragment == null)
                    accessibilityPreferencesFragment = new AccessibilityPreferencesFragment();
                activity.replaceFragment(accessibilityPreferencesFragment, "accessibilityPreferencesFragment");
                break;
            case 5:
                if(aboutFragment == null){
                    aboutFragment = new AboutFragment();
                }
                activity.replaceFragment(aboutFragment, "aboutFragment");
                break;
            default:
                // update
                if (pref.getKey().equals(PreferenceKeys.PREF_UPDATE)) {
                    if (CheckNetUtils.isConnect()) {
                        UpdateManager.updateServiceQueryNew(mContext,true);
                    } else {
                        Toast.makeText(mContext, R.string.network_connection, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        // Returning false reports the click as unhandled, so Android's normal preference handling
        // still runs.
        return false;
    }

    /**
     * Here pref_privacy opens the bundled privacy page and pref_term the terms page. Returning
     * false keeps the normal tree-click handling.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference.getKey().equals("pref_privacy")) {
            PrivacyActivity.start("file:///android_asset/privacy.html",getActivity());
        } else if (preference.getKey().equals(PreferenceKeys.PREF_TERM)) {
            PrivacyActivity.start("file:///android_asset/term.html",getActivity());
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the dashboard layout in place of the default preference list view.
        View view = inflater.inflate(R.layout.dashboard, container, false);
        // If the container's parent uses PreferenceFrameLayout layout params, removeBorders is set
        // so the frame drops its border padding around this view.
        if(container != null){
            ViewGroup prefView = (ViewGroup)container.getParent();
            ViewGroup.LayoutParams layoutParams = prefView.getLayoutParams();
            if(layoutParams instanceof PreferenceFrameLayout.LayoutParams) {
                ((PreferenceFrameLayout.LayoutParams)layoutParams).removeBorders = true;
            }
        }
        return view;
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The default browser is looked up again after every return, whichever request code came
        // back.
        String packageName = getDefaultBrowser();
        // After the app-details screen: "android" means no default is set any more, so the
        // set-default guide follows. Any other package means some app is still the default, so the
        // clear dialog is shown again for that package.
        if (requestCode == 111) {
            if (packageName.equals("android")) {
                showSettingDialog();
            } else {
                showClearDialog(packageName);
                Toast.makeText(mContext, R.string.clear_setting_again, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 222) {
            // After the chooser guide, success means this app's own package now resolves as the
            // default; otherwise the guide dialog is offered again.
            if (packageName.equals(mContext.getPackageName())) {
                Toast.makeText(mContext, R.string.set_default_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.set_default_failed, Toast.LENGTH_SHORT).show();
                showSettingDialog();
            }
        }
    }

    /**
     * Starts from DEFAULT and switches to SITE_NAVIGATION only when the homepage equals
     * SITE_NAVIGATION_URI. TextUtils.equals tolerates nulls, and because the factory-URL branch
     * assigns DEFAULT again, a homepage matching neither still yields DEFAULT.
     */
    String getHomepageValue() {
        String value = DEFAULT;
        BrowserSettings settings = BrowserSettings.getInstance();
        String homepage = settings.getHomePage();
        if(SiteNavigation.SITE_NAVIGATION_URI.toString().equals(homepage)){
            value = SITE_NAVIGATION;
        }else{
            String defaultV = BrowserSettings.getFactoryResetHomeUrl(getActivity());
            if(TextUtils.equals(defaultV,homepage)){
                value = DEFAULT;
            }

        }
        return value;
    }
}

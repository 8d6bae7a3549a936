/*
 * Gathers the string keys used for the app's settings as constants in an interface, so other
 * classes can name them directly or, by implementing it, use them unqualified. Interface fields
 * are implicitly public, static and final, so each value is a compile-time constant copied into
 * the code that uses it. A lookup depends only on the string value, never on the constant's name,
 * and several names differ from their values.
 */
package com.ixvirex.browser;

/**
 * Keys used in the shared preferences.
 */
public interface PreferenceKeys {


    /**
     * The stored key is the string value, so a lookup depends on this text and not on how the
     * constant is spelled.
     */
    public static final String SCROLL_USING_VILUME = "scroll_using_volume";
    public static final String SLIDING_SCREEN = "sliding_screen";
    public static final String PREF_TERM = "pref_term";
    /**
     * The value ends in passwords while the name says all data; only the value decides which entry
     * is read or written.
     */
    public static final String PREF_PRIVACY_CLEAR_ALL_DATA = "clear_all_data_passwords";
    public static final String PREF_FORCE_USERSCALABLE = "force_userscalable";
    /**
     * The name and the value differ here as well, and the value is the key that storage sees.
     */
    public static final String NOT_PICTURE_BROWSERING = "not_picture_to_browser";
    public static final String CLEAR_DATA = "clear_data";
    public static final String PRIVATE_SECURITY = "pref_privacy_security_title";
    public static final String WEBPAGE_TEXT_SIZE = "webpage_text_size";

    // Default text encoding
    public final static String PREF_DEFAULT_TEXT_ENCODING = "default_text_encoding";
    /**
     * Current options are:<br></br>
     * <li>false = OFF</li>
     * <li>true = ON</li>
     */
    public final static String PREF_SYNC_WITH_CHROME = "sync_with_chrome";

    public final static String KEY_LAST_RUN_PAUSED = "last_paused";

    public final static String KEY_LAST_RECOVERED = "last_recovered";

    // Open webpages in overview mode
    /**
     * Current options are:<br></br>
     * <li>false = OFF</li>
     * <li>true = ON</li>
     */
    public final static String PREF_AUTOFIT_PAGES = "autofit_pages";

    /**
     * Current options are:<br></br>
     * <li>false = OFF</li>
     * <li>true = ON</li>
     */
    public final static String PREF_LOAD_PAGE = "load_page";

    public final static String PREF_DOWNLOAD_DIRECTORY_SETTING = "download_directory_setting";
    public final static String PREF_RESTORE_DOWNLOAD_DIRECTORY = "restore_download_directory";
    public final static String PREF_SEARCH_ENGINE = "search_engine";
    public final static String PREF_SEARCH_ENGINE_FAVICON = "search_engine_icon_id";

    /**
     * Current options are:<br></br>
     * <li>false = OFF</li>
     * <li>true = ON</li>
     */
    public final static String PREF_ENABLE_LIGHT_TOUCH = "enable_light_touch";

    // Geolocation
    /**
     * Current options are:<br></br>
     * <li>false = OFF</li>
     * <li>true = ON</li>
     */
    public final static String PREF_ENABLE_GEOLOCATION = "enable_geolocation";

    // Page navigation preferences
    /**
     * Current options are:<br></br>
     * <li>false = OFF</li>
     * <li>true = ON</li>
     */
    public final static String PREF_ENABLE_QUICK_CONTROLS = "enable_quick_controls";

    // GPU enable
    public final static String PREF_ENABLE_HARDWARE_ACCEL = "enable_hardware_accel";
    /**
     * The value adds a _skia suffix to the previous key, so the two name separate entries despite
     * the shared stem.
     */
    public final static String PREF_ENABLE_HARDWARE_ACCEL_SKIA = "enable_hardware_accel_skia";

    // Generate time log
    public final static String PREF_ENABLE_TRACING = "enable_tracing";
    public final static String PREF_ENABLE_NAV_DUMP = "enable_nav_dump";
    public final static String PREF_ENABLE_VISUAL_INDICATOR = "enable_visual_indicator";
    public final static String PREF_ENABLE_CPU_UPLOAD_PATH = "enable_cpu_upload_path";

    // Start Settings
    public final static String PREF_HOMEPAGE = "homepage";
    public final static String PREF_HOMEPAGE_PICKER = "homepage_picker";
    public static final String DEFAULT_BROWSER = "default_browser";
    /**
     * This holds the same string as PREF_TEXT_ZOOM, so both constants address one stored entry,
     * and a write through either is seen through the other.
     */
    public static final String TEXT_ZOOM = "text_zoom";

    public static final String PREF_RESET_PRELOGIN = "reset_prelogin";
    
    public static final String PREF_WEBSITE_SETTINGS = "website_settings";

    public static final String PREF_DEBUG_MENU = "debug_menu";

    public static final String PREF_ABOUT_TITLE = "pref_about_title";

    public static final String PREF_PRIVACY_CLEAR_CACHE = "privacy_clear_cache";
    public static final String PREF_PRIVACY_CLEAR_HISTORY = "privacy_clear_history";
    public static final String PREF_PRIVACY_CLEAR_COOKIES = "privacy_clear_cookies";
    public static final String PREF_PRIVACY_CLEAR_PASSWORDS = "privacy_clear_passwords";
    public static final String PREF_PRIVACY_CLEAR_FORM_DATA = "privacy_clear_form_data";
    public static final String PREF_PRIVACY_CLEAR_GEOLOCATION_ACCESS = "privacy_clear_geolocation_access";
    public static final String PREF_AUTOFILL_ENABLED = "autofill_enabled";
    public static final String PREF_AUTOFILL_ACTIVE_PROFILE_ID = "autofill_active_profile_id";

    public static final String PREF_ACCEPT_COOKIES = "accept_cookies";

    public static final String PREF_REMEMBER_PASSWORDS = "remember_passwords";

    public static final String PREF_ALLOW_APP_TABS = "allow_apptabs";
    public static final String PREF_OPEN_IN_BACKGROUND = "open_in_background";
    public static final String PREF_BLOCK_POPUP_WINDOWS = "block_popup_windows";
    public static final String PREF_SAVE_FORMDATA = "save_formdata";
    /**
     * This value and the next one end in _when, a suffix their constant names do not carry.
     */
    public static final String PREF_DATA_PRELOAD = "preload_when";
    public static final String PREF_LINK_PREFETCH = "link_prefetch_when";
    public static final String PREF_ADVANCED_TITLE = "pref_advanced_title";

    public static final String PREF_USER_AGENT = "user_agent";
    public static final String PREF_TEXT_SIZE = "text_size";
    /**
     * Same value as TEXT_ZOOM above.
     */
    public static final String PREF_TEXT_ZOOM = "text_zoom";
    public static final String PREF_DOUBLE_TAP_ZOOM = "double_tap_zoom";
    public static final String PREF_MIN_FONT_SIZE = "min_font_size";
    public static final String PREF_SHOW_SECURITY_WARNINGS = "show_security_warnings";
    public static final String PREF_FONT_FAMILY = "font_family";
    public static final String PREF_PLUGIN_STATE = "plugin_state";
    public static final String PREF_ENABLE_JAVASCRIPT = "enable_javascript";
    public static final String PREF_JAVASCRIPT_CONSOLE = "javascript_console";
    public static final String PREF_JS_ENGINE_FLAGS = "js_engine_flags";
    public static final String PREF_LOAD_IMAGES = "load_images";
    public static final String PREF_WIDE_VIEWPORT = "wide_viewport";
    public static final String PREF_NORMAL_LAYOUT = "normal_layout";
    public static final String PREF_SMALL_SCREEN = "small_screen";
    public static final String PREF_FULLSCREEN = "fullscreen";
    public static final String PREF_LANDSCAPEONLY = "landscape_only";
    public static final String PREF_RESET_DEFAULT_PREFERENCES = "reset_default_preferences";

    /**
     * The value begins with pre_ rather than the pref_ used by PREF_UPDATE on the next line, so
     * the two keys differ in more than their last word.
     */
    public static final String PREF_AUTO_UPDATE = "pre_auto_update";
    public static final String PREF_UPDATE = "pref_update";
}

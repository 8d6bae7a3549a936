/*
 * Shows one shared dialog that lists search engines, and keeps the chosen engine's logo, header
 * background and status bar color in step with the choice. The list comes from the caller's local
 * beans, or from engine entries held by JsonParserUtils when the device is online and the
 * application flag allows it. generateView picks between them by whether updateEngineData returned
 * a new list. A click stores the choice in shared preferences, marks the chosen bean and dismisses
 * the dialog; updateMainPageTopIcon and updateBackgroundIcon later read those preferences to set
 * images. createDialog must run before the content, location, show or getDialog calls, since they
 * all use the AlertDialog it builds.
 */
package com.ixvirex.browser.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixvirex.browser.BrowserApplication;
import com.ixvirex.browser.PreferenceKeys;
import com.ixvirex.browser.R;
import com.ixvirex.browser.SearchEngineAdapter;
import com.ixvirex.browser.SearchEngineBean;
import com.ixvirex.browser.dao.EngineInfo;
import com.ixvirex.browser.search.SearchEngineInfo;
import com.ixvirex.browser.search.SearchEngines;
import com.ixvirex.browser.statisticdata.StatisticUtil;
import com.ixvirex.browser.util.AdroiSharedUtils;
import com.ixvirex.browser.util.CacheBitmapUtils;
import com.ixvirex.browser.util.CheckNetUtils;
import com.ixvirex.browser.util.Constants;
import com.ixvirex.browser.util.JsonParserUtils;
import com.ixvirex.browser.util.LogHelper;
import com.ixvirex.browser.util.SystemBarTintManager;
import com.tallalix.statisticaldatalight.StatisticalUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchEngineAlertDialog {

    private AlertDialog mAlertDialog;
    private Context mContext;
    private ArrayList<SearchEngineBean> searchEngineBeans;
    private SearchEngineAdapter adapter;
    /**
     * Shared instance, created on the first getInstance call and reused for the rest of the
     * process.
     */
    public static SearchEngineAlertDialog mInstance;
    private ImageView searchEngineImage;
    private RelativeLayout home_bg_up;
    public boolean SearchEngineAlertDialogFalg = false;
    /**
     * Soft-reference bitmap cache built once per instance; it is passed to every adapter and read
     * by getServerEngineIcon, so downloaded icons are shared between the list and the header.
     */
    private CacheBitmapUtils cacheBitmapUtils;

    /**
     * Color taken from the top-left pixel of the current header background, so the status bar can
     * match it.
     */
    public int backgroundColor;
    /**
     * Previous header color; updateMainPageTopIcon passes it with the new one to
     * SystemBarTintManager.
     */
    public int backgroundColorPrior;

    /**
     * Starts with the application context; setContext may replace it before createDialog,
     * inflation and preference access.
     */
    public SearchEngineAlertDialog() {
        mContext = BrowserApplication.mInstance;
        Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
        this.cacheBitmapUtils = new CacheBitmapUtils(imageCache);
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public static SearchEngineAlertDialog getInstance () {
        if (mInstance == null) {
            mInstance = new SearchEngineAlertDialog();
        }
        return mInstance;
    }

    /**
     * The dialog is built once per call, so a second call replaces the earlier dialog and later
     * show or dismiss calls act on the new one.
     */
    public void createDialog() {
        mAlertDialog = new AlertDialog.Builder(mContext,R.style.dialog).create();
    }

    /**
     * Needs createDialog first; it also rebuilds the adapter and list from the given beans each
     * time.
     */
    public void setContentView(ViewGroup.LayoutParams params, ArrayList<SearchEngineBean> beans) {
        View view = generateView(beans);
        mAlertDialog.setContentView(view,params);
    }

    private View generateView (final ArrayList<SearchEngineBean> beans) {
        searchEngineBeans = beans;
        LinearLayout  view = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_window_search_engine, null);
        ListView listView = (ListView) view.findViewById(R.id.search_engine_lv);

        // If the server list is empty, updateEngineData throws; the catch keeps the caller's
        // beans, so the dialog falls back to local data.
        try {
            searchEngineBeans = updateEngineData(searchEngineBeans);
        } catch (Exception e) {
            LogHelper.catchExceptions(e);
        }
        // The server's engines are shown only when updateEngineData built a list from them.
        final boolean fromServer = searchEngineBeans != beans;

        adapter = new SearchEngineAdapter(mContext, searchEngineBeans, fromServer, cacheBitmapUtils);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                setStatisticAction(position);
                // Tapping the entry whose check flag is already set only closes the dialog without
                // writing anything.
                if(searchEngineBeans.get(position).isCheck()) {
                    mAlertDialog.dismiss();
                } else {
                    // The position indexes the local engine infos, the bean list and, for server
                    // data, JsonParserUtils' engine list alike, so all of them must share one
                    // order.
                    List<SearchEngineInfo> infos = SearchEngines.getSearchEngineInfos(mContext);
                    SearchEngineInfo info = infos.get(position);

                    AdroiSharedUtils.putString(mContext, BrowserApplication.PREFERENCE_KEY, PreferenceKeys.PREF_SEARCH_ENGINE, info.getName());
                    AdroiSharedUtils.putString(mContext, BrowserApplication.PREFERENCE_KEY, PreferenceKeys.PREF_SEARCH_ENGINE_FAVICON, info.getIconName());

                    // Local data marks the selection with the check flag, while server data marks
                    // it with isDefault. The adapter is built with the same fromServer value.
                    if (!fromServer) {
                        for(int i = 0; i < searchEngineBeans.size(); i++) {
                            if(i == position) {
                                searchEngineBeans.get(i).setCheck(true);
                            } else {
                                searchEngineBeans.get(i).setCheck(false);
                            }
                        }
                    } else {
                        // Server choices are also saved under the engine_config preferences;
                        // updateEngineData and getServerEngineIcon read the name and icon URL back
                        // from there.
                        ArrayList<EngineInfo> engineInfos = JsonParserUtils.getInstance().getEngineInfos();
                        EngineInfo engineInfo = engineInfos.get(position);
                        AdroiSharedUtils.putString(mContext, "engine_config", "engineName", engineInfo.getIconName());
                        AdroiSharedUtils.putString(mContext, "engine_config", "engineIconUrl", engineInfo.getIconUrl());

                        for(int i = 0; i < searchEngineBeans.size(); i++) {
                            if(i == position) {
                                searchEngineBeans.get(i).setIsDefault(1);
                            }else{
                                searchEngineBeans.get(i).setIsDefault(0);
                            }
                        }
                    }
                    // Refreshes the list so the new mark is drawn before the dialog closes.
                    adapter.notifyDataSetChanged();
                    mAlertDialog.dismiss();
                }
            }
        });

        return view;
    }

    public SearchEngineAdapter getAdapter() {
        return adapter;
    }

    /**
     * x and y are offsets measured from the edge chosen by gravity, as WindowManager.LayoutParams
     * defines them.
     */
    public void setLocation(int gravity, int x, int y) {
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.gravity = gravity;
        wmlp.x = x;   //x position
        wmlp.y = y;
        window.setAttributes(wmlp);
    }

    /** The cached icon of the engine chosen from the server's list, or null when there is none. */
    private Bitmap getServerEngineIcon() {
        if (CheckNetUtils.isConnect()) {
            if (BrowserApplication.mInstance.isGetDataFromServer) {
                String engineIconUrl = AdroiSharedUtils.getString(mContext, "engine_config", "engineIconUrl", null);
                if (engineIconUrl != null) {
                    return cacheBitmapUtils.getBitmapFromMemory(Constants.BROWSER_ENGINE_CACHE_FILE, engineIconUrl);
                }
            }
        }
        return null;
    }

    /**
     * A cached server icon wins; otherwise the saved favicon name is looked up as a drawable.
     */
    public void updateBackgroundIcon(ImageView searchEngineImage) {
        Bitmap serverIcon = getServerEngineIcon();
        if (serverIcon != null) {
            searchEngineImage.setImageBitmap(serverIcon);
            return;
        }

        // Default image used when no favicon name has been saved yet.
        int resId = R.drawable.baidu_search_engine;
        String iconName = AdroiSharedUtils.getString(mContext, BrowserApplication.PREFERENCE_KEY, PreferenceKeys.PREF_SEARCH_ENGINE_FAVICON, "");
        if (!TextUtils.isEmpty(iconName)) {
            resId = mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName());
        }
        searchEngineImage.setImageResource(resId);
    }

    /**
     * Reuses the views stored by the two-argument overload, which must therefore have been called
     * first.
     */
    public void updateMainPageTopIcon () {
        updateMainPageTopIcon(this.searchEngineImage, this.home_bg_up);
    }

    public void updateMainPageTopIcon (ImageView searchEngineImage, RelativeLayout home_bg_up) {
        this.searchEngineImage = searchEngineImage;
        this.home_bg_up = home_bg_up;
        // Defaults used when no favicon name has been saved.
        int searchEngineImageId = R.drawable.google_logo_icon;
        int searchEngineBackgroundId = R.drawable.google_image_bc_icon;
        String iconName = AdroiSharedUtils.getString(mContext, BrowserApplication.PREFERENCE_KEY, PreferenceKeys.PREF_SEARCH_ENGINE_FAVICON, "");
        if (!TextUtils.isEmpty(iconName)) {
            SharedPreferences sp = AdroiSharedUtils.getSharedPreferences(mContext,"statebarcolor");
            SharedPreferences.Editor editor = sp.edit();

            // Keeps the text before the first underscore, so a saved name such as
            // abc_search_engine gives abc, and the lookups ask for abc_logo_icon and
            // abc_image_bc_icon.
            iconName = iconName.substring(0, iconName.indexOf("_"));
            searchEngineImageId = mContext.getResources().getIdentifier(iconName + "_logo_icon", "drawable", mContext.getPackageName());
            searchEngineBackgroundId = mContext.getResources().getIdentifier(iconName + "_image_bc_icon", "drawable", mContext.getPackageName());

            //保存statebar颜色
            editor.putInt("searchenginebackgroundid", searchEngineBackgroundId);
            // commit writes synchronously, so the saved id is in place before this method goes on.
            editor.commit();

        }

        // Moves the last color into the prior slot before a new one is computed, so the status bar
        // call gets the old and new colors.
        if (backgroundColor != backgroundColorPrior) {
            backgroundColorPrior = backgroundColor;
        }

        // getIdentifier returns 0 when no background drawable has the derived name, so the default
        // header is used instead.
        if (searchEngineBackgroundId == 0) {
            home_bg_up.setBackgroundResource(R.drawable.google_image_bc_icon);
            searchEngineImage.setImageResource(R.drawable.google_logo_icon);
            Bitmap src = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.google_image_bc_icon);
            backgroundColor = getBackgroundColor(src);
            SystemBarTintManager.setStateBarcolor(mContext, backgroundColorPrior, backgroundColor);
        } else {
            Bitmap src = BitmapFactory.decodeResource(mContext.getResources(), searchEngineBackgroundId);
            backgroundColor = getBackgroundColor(src);
            searchEngineImage.setImageResource(searchEngineImageId);
            home_bg_up.setBackgroundResource(searchEngineBackgroundId);
            SystemBarTintManager.setStateBarcolor(mContext, backgroundColorPrior, backgroundColor);
        }

        // The server's engine icon, when there is one, comes last so that it replaces the logo.
        Bitmap serverIcon = getServerEngineIcon();
        if (serverIcon != null) {
            searchEngineImage.setImageBitmap(serverIcon);
        }
    }

    /**
     * Keeps only the RGB of the top-left pixel and forces full opacity, e.g. 0x80336699 gives red
     * 0x33, green 0x66, blue 0x99 and returns 0xff336699.
     */
    private int getBackgroundColor(Bitmap src) {
        int pixelColor = src.getPixel(0, 0);
        int red = Color.red(pixelColor);
        int green = Color.green(pixelColor);
        int blue = Color.blue(pixelColor);
        return 0xff000000 | ((red & 0x00ff) << 16) | ((green & 0x0000ff) << 8) | (blue & 0x000000ff);
    }

    /**
     * Returns the same list it was given unless the device is online and the flag is set; in that
     * case it builds a new list, which generateView detects by reference.
     */
    public ArrayList<SearchEngineBean> updateEngineData(ArrayList<SearchEngineBean> beans) throws Exception {
        if (CheckNetUtils.isConnect()) {
            if (BrowserApplication.mInstance.isGetDataFromServer) {
                ArrayList<EngineInfo> engineInfos = JsonParserUtils.getInstance().getEngineInfos();
                // Throws rather than returning an empty list, so the caller keeps its local beans.
                if (engineInfos == null || engineInfos.size() < 1) {
                    throw new Exception("get data is null ");
                }
                beans = new ArrayList<>();
                for (int i = 0; i < engineInfos.size(); i++) {
                    SearchEngineBean engine = new SearchEngineBean();
                    engine.setLabel(engineInfos.get(i).getIconName());

                    // With no saved choice, the server's own default flag is used; once the user
                    // has chosen, only the entry with the saved icon name is marked default.
                    String engineName =  AdroiSharedUtils.getString(mContext, "engine_config", "engineName", null);
                    //是不是默认搜索引擎
                    if (engineName == null ) {
                        engine.setIsDefault(engineInfos.get(i).getIsDefault());
                    } else {
                        if (engineName.equals(engineInfos.get(i).getIconName())) {
                            engine.setIsDefault(1);
                        }else{
                            engine.setIsDefault(0);
                        }
                    }

                    engine.setIconUrl(engineInfos.get(i).getIconUrl());
                    beans.add(engine);
                }
            }
        }
        return beans;
    }

    /**
     * Only positions 0 to 2 have action codes; any other position reports an empty id.
     */
    private void setStatisticAction(int position) {
        String id = "";
        if (position == 0) {
            id = StatisticUtil.ACTIONCODE_CLICK_GOOGLE;
        } else if (position == 1) {
            id = StatisticUtil.ACTIONCODE_CLICK_BING;
        } else if (position == 2) {
            id = StatisticUtil.ACTIONCODE_CLICK_YAHOO;
        }
        StatisticalUtil.staticLight(mContext, id);
    }

    public AlertDialog getDialog() {
        return mAlertDialog;
    }

    /**
     * Needs createDialog and setContentView first, or the dialog shows without the engine list.
     */
    public void showAlertDialog () {
        mAlertDialog.show();
    }
}

package com.ixvirex.browser.search;

import android.content.Context;

import com.ixvirex.browser.BrowserApplication;
import com.ixvirex.browser.R;
import com.ixvirex.browser.SearchEngineBean;
import com.ixvirex.browser.util.AdroiSharedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The local search engines, in the order of the search_engines array; the chosen one is the
 * preference "search_engine", the first engine until one is chosen.
 */
public class SearchEngines {

    public static List<SearchEngineInfo> getSearchEngineInfos(Context context) {
        List<SearchEngineInfo> infos = new ArrayList<SearchEngineInfo>();
        for (String name : context.getResources().getStringArray(R.array.search_engines)) {
            infos.add(new SearchEngineInfo(context, name));
        }
        return infos;
    }

    /** The chosen engine, the first until one is chosen. */
    public static SearchEngineInfo getChosenSearchEngineInfo(Context context) {
        return getChosen(context, getSearchEngineInfos(context));
    }

    private static SearchEngineInfo getChosen(Context context, List<SearchEngineInfo> infos) {
        String chosen = AdroiSharedUtils.getString(context, BrowserApplication.PREFERENCE_KEY, "search_engine", null);
        for (SearchEngineInfo info : infos) {
            if (info.getName().equals(chosen)) {
                return info;
            }
        }
        return infos.get(0);
    }

    /** The engines as the chooser lists them, the chosen one checked. */
    public static ArrayList<SearchEngineBean> getSearchEngineBeans(Context context) {
        List<SearchEngineInfo> infos = getSearchEngineInfos(context);
        String chosen = getChosen(context, infos).getName();
        ArrayList<SearchEngineBean> beans = new ArrayList<SearchEngineBean>();
        for (SearchEngineInfo info : infos) {
            SearchEngineBean bean = new SearchEngineBean();
            bean.setLabel(info.getLabel());
            bean.setIcon(context.getResources().getIdentifier(info.getIconName(), "drawable", context.getPackageName()));
            bean.setCheck(info.getName().equals(chosen));
            beans.add(bean);
        }
        return beans;
    }
}

package com.ixvirex.browser.search;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

/**
 * One local search engine, named by an entry of the search_engines array; the array of that name
 * holds its label and its search address, and its icon is the drawable "name_search_engine".
 */
public class SearchEngineInfo {
    private final String mName;
    private final String mLabel;
    private final String mSearchUri;

    public SearchEngineInfo(Context context, String name) {
        mName = name;
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "array", context.getPackageName());
        String[] data = res.getStringArray(id);
        mLabel = data[0];
        mSearchUri = data[1];
    }

    public String getName() {
        return mName;
    }

    public String getLabel() {
        return mLabel;
    }

    /** The address that searches this engine for the words, URL-encoded. */
    public String getSearchUriForQuery(String query) {
        return mSearchUri + Uri.encode(query);
    }

    public String getIconName() {
        return mName + "_search_engine";
    }
}

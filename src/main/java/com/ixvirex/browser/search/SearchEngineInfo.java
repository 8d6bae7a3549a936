package com.ixvirex.browser.search;

import android.content.Context;
import android.content.res.Resources;

/**
 * One local search engine, named by an entry of the search_engines array; the array of that name
 * holds its label, and its icon is the drawable "name_search_engine".
 */
public class SearchEngineInfo {
	private final String mName;
	private final String mLabel;

	public SearchEngineInfo(Context context, String name) {
		mName = name;
		Resources res = context.getResources();
		int id = res.getIdentifier(name, "array", context.getPackageName());
		mLabel = res.getStringArray(id)[0];
	}

	public String getName() {
		return mName;
	}

	public String getLabel() {
		return mLabel;
	}

	public String getIconName() {
		return mName + "_search_engine";
	}
}

/*
 * Declares what each search engine offers: a display label and name, an optional Cursor of
 * suggestions for typed text, whether an empty query is accepted, starting a search with extra
 * data, and closing.
 */
package com.ixvirex.browser.search;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

public interface SearchEngine {

    public static final String BAIDU = "baidu";
    public static final String GOOGLE = "google";

    public CharSequence getLabel();

    public void close();

    public boolean wantsEmptyQuery();

    public boolean supportsSuggestions();

    public String getName();

    public Cursor getSuggestions(Context context, String text);

    public void startSearch(Context context, String query, Bundle appData, String extraData);
}

package com.ixvirex.browser;

import android.database.Cursor;

/**
 * What a bookmarks page reports back when the user picks entries.
 */
interface BookmarksPageCallbacks {
    // Invoked when the user selects a bookmark.
    boolean onBookmarkSelected(Cursor c, boolean canOpenInNew);

    // Opens the specified urls in a new window.
    boolean onOpenInNewWindow(String... urls);

}

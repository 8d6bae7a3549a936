package com.ixvirex.browser;

import android.util.EventLog;

/**
 * {@hide} Contains a list of tags for log entries.
 */
public class LogTag {

    /**
     * Logged when the user adds a bookmark.
     * @param url The url of the bookmarked page.
     * @param where The UI used to add the bookmark.
     */
    public static void logBookmarkAdded(String url, String where) {
        // Text is the two fields joined by "|", so a "|" inside the url makes the split ambiguous.
        EventLog.writeEvent(70101, url + "|" + where);
    }

	/**
	 * All three methods log under the same tag, so only the text tells the entries apart.
	 */
	public static void logPageFinishedLoading(String url, long duration) {
        EventLog.writeEvent(70101, url + "|" + duration);
	}

	public static void logTimeOnPage(String url, long duration) {
        EventLog.writeEvent(70101, url + "|" + duration);
	}
}

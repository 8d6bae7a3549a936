/*
 * Holds the directory name and path used for self-update files, and the server address that update
 * queries are sent to.
 */
package com.tallalix.apk.updateself;

public class Custom {
    public final static String UPDATE_DIR_NAME = "UpdateSelf";
    public final static String UPDATE_DIR_PATH = "/SailUILite/" + UPDATE_DIR_NAME;
    private final static String INTERNAL_WIDGET_UPDATE_QUERY_URL = "http://update-internal.example:2520";
    private final static String FOREIGN_WIDGET_UPDATE_QUERY_URL = "http://update-foreign.example:2520";

    public static String getUpdateQueryUrl() {
        return FOREIGN_WIDGET_UPDATE_QUERY_URL;
    }
}

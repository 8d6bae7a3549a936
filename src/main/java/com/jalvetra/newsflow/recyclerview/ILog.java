/*
 * Debug logging that prefixes each message with the calling file name and line number, and logs
 * only while DEBUG is true.
 */
package com.jalvetra.newsflow.recyclerview;

import android.util.Log;

public class ILog {
    private static boolean DEBUG = true;
    private static String TAG = "devlog";

    // Debug
    public static void d(String message) {
        if (DEBUG) {
            // Index 0 of a fresh stack trace is this method, so index 1 is its caller.
            final StackTraceElement ste = new Throwable().getStackTrace()[1];
            Log.d(TAG, ste.getFileName() + ": Line " + ste.getLineNumber() + "-------->" + message);
        }
    }

    public static void d(String tag, String message) {
        if (DEBUG) {
            final StackTraceElement ste = new Throwable().getStackTrace()[1];
            Log.d(tag, ste.getFileName() + ": Line " + ste.getLineNumber() + "-------->" + message);
        }
    }


}

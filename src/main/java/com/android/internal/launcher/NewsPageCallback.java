/*
 * Lifecycle callbacks for a news page, plus an apps-changed notification.
 */
package com.android.internal.launcher;

import android.content.Context;

public interface NewsPageCallback {
    void onCreate(Context context);
    void onDestory();
    void onResume();
    void onPause();
    void onAppsChanged();
}

package com.ixvirex.browser.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Colours an activity's status bar.
 */
public class StatusBarUtils {

	public static void changeStatusBarColors(Activity activity, int colorRes) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
	}
}

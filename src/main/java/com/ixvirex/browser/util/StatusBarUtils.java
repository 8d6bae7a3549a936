package com.ixvirex.browser.util;

import android.app.Activity;

public class StatusBarUtils {

	/**
	 * Paints the status bar in the given colour resource; before Android 5 it stays as it is.
	 */
	public static void changeStatusBarColors(Activity activity, int colorRes) {
		SystemBarTintManager.setStateBarcolor(activity, 0, activity.getResources().getColor(colorRes));
	}
}

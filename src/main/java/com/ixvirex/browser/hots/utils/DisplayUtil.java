package com.ixvirex.browser.hots.utils;

import android.content.Context;

public class DisplayUtil {

	/**
	 * Pixels to density-independent pixels, rounded: 1080 px at density 3 gives 360.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}

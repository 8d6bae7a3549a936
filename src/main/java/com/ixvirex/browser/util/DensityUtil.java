package com.ixvirex.browser.util;

import android.content.Context;

/**
 * Converts between density-independent and screen pixels.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

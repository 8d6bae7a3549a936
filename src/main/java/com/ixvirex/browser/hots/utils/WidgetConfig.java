/*
 * Holds two compile-time debug switches, both fixed to true.
 */
package com.ixvirex.browser.hots.utils;

public class WidgetConfig {
	public static final boolean DEBUG_BANNER_AUTO_REMOVE = true;

	public static final boolean DEBUG = true;

}

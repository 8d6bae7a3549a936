package com.ixvirex.browser.hots.model;

import java.util.ArrayList;

/**
 * Both lists start empty.
 */
public class HotAppBody extends Body {
	private ArrayList<HotApp> hotApps = new ArrayList<HotApp>();
	private ArrayList<HotAppBanner> hotAppBanners = new ArrayList<HotAppBanner>();

	public ArrayList<HotApp> getHotApps() {
		return hotApps;
	}

	public ArrayList<HotAppBanner> getHotAppBanners() {
		return hotAppBanners;
	}
}

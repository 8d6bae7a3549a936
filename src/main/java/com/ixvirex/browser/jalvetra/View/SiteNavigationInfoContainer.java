package com.ixvirex.browser.jalvetra.View;

import com.ixvirex.browser.util.WebsiteInfo;

import java.util.List;

/**
 * The sites of the home page, shown together as one block of tiles.
 */
public class SiteNavigationInfoContainer {
	private final List<WebsiteInfo> websiteInfos;

	public SiteNavigationInfoContainer(List<WebsiteInfo> websiteInfos) {
		this.websiteInfos = websiteInfos;
	}

	public List<WebsiteInfo> getWebsiteInfos() {
		return websiteInfos;
	}
}

package com.ixvirex.browser.jalvetra.View;

import com.ixvirex.browser.sitenavigation.SiteNavigationInfo;
import com.ixvirex.browser.util.WebsiteInfo;

import java.util.List;

/**
 * The sites of the home page, shown together as one block of tiles: the server's (or predefined)
 * sites, then the sites the user added, the add tile last.
 */
public class SiteNavigationInfoContainer {
	private final List<WebsiteInfo> websiteInfos;
	private final List<SiteNavigationInfo> addedInfos;

	public SiteNavigationInfoContainer(List<WebsiteInfo> websiteInfos, List<SiteNavigationInfo> addedInfos) {
		this.websiteInfos = websiteInfos;
		this.addedInfos = addedInfos;
	}

	public List<WebsiteInfo> getWebsiteInfos() {
		return websiteInfos;
	}

	public List<SiteNavigationInfo> getAddedInfos() {
		return addedInfos;
	}
}

package com.ixvirex.browser.hots.model;

import java.util.ArrayList;

public class HotSiteBody extends Body {
	/**
	 * Package-private, so same-package code can read it directly.
	 */
	ArrayList<WebSite> webSiteList = new ArrayList<WebSite>();

	/**
	 * @return the webSiteList
	 */
	public ArrayList<WebSite> getWebSiteList() {
		return webSiteList;
	}

	/**
	 * @param webSiteList
	 *            the webSiteList to set
	 */
	public void setWebSiteList(ArrayList<WebSite> webSiteList) {
		this.webSiteList = webSiteList;
	}
}

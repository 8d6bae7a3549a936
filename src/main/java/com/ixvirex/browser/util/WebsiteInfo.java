package com.ixvirex.browser.util;

/**
 * One site of the server's site list: its name, address and icon address.
 */
public class WebsiteInfo {
	private String iconName;
	private String url;
	private String iconUrl;

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}

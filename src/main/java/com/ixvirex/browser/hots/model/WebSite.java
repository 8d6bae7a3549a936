package com.ixvirex.browser.hots.model;

public class WebSite {
	private String name;
	private String iconUrl;
	private String websiteUrl;
	private String code;

	public void setName(String name) {
		this.name = name;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

	public void setCode(String code) {
		this.code = code;
	}
}

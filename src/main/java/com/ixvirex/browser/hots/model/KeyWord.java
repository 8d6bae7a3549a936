package com.ixvirex.browser.hots.model;

/**
 * A keyword or category; websiteUrl stays null when the name is to be searched.
 */
public class KeyWord {
	private String name;
	private String websiteUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}
}

package com.ixvirex.browser.dao;

/**
 * One search engine of the server's engine list: its name, icon address and whether it is the
 * default engine (1) or not (0).
 */
public class EngineInfo {
	private String iconName;
	private String iconUrl;
	private int isDefault;

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}

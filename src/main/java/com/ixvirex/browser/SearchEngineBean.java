package com.ixvirex.browser;

/**
 * A row of the search-engine chooser. A local engine has its icon drawable and is marked chosen
 * by the check flag; an engine from the server has its icon address and is marked by isDefault.
 */
public class SearchEngineBean {
	private String label;
	private int icon;
	private String iconUrl;
	private boolean check;
	private int isDefault;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}

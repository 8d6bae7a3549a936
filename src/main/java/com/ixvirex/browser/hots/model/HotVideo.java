package com.ixvirex.browser.hots.model;

/**
 * A video album: aid and cid are the album and channel ids the player is opened with.
 */
public class HotVideo {
	private String aid;
	private String cid;
	private String iconUrl;
	private String title;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

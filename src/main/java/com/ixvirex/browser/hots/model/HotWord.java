package com.ixvirex.browser.hots.model;

/**
 * Read by Gson, so the field names are the server's keys. isNew is 1 for a word marked new.
 */
public class HotWord {
	private String title;
	private String showUrl;
	private int isNew;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShowUrl() {
		return showUrl;
	}

	public int isNew() {
		return isNew;
	}

	public void setNew(int isNew) {
		this.isNew = isNew;
	}
}

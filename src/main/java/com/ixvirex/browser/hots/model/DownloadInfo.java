package com.ixvirex.browser.hots.model;

/**
 * One card's downloaded data.
 */
public class DownloadInfo {
	public Body mBodyInfo;

	public Body getBodyInfo() {
		return mBodyInfo;
	}
}

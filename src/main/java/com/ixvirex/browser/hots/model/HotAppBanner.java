package com.ixvirex.browser.hots.model;

/**
 * Plain holder. apkId is 0 and imageUrl is null until set.
 */
public class HotAppBanner {
	private int apkId;	
	private String imageUrl;
	/**
	 * @return the apkId
	 */
	public int getApkId() {
		return apkId;
	}
	/**
	 * @param apkId the apkId to set
	 */
	public void setApkId(int apkId) {
		this.apkId = apkId;
	}
	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}
	/**
	 * @param imageUrl the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}

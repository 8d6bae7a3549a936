package com.ixvirex.browser.hots.model;

import java.util.ArrayList;

/**
 * moreVer is an int here, while HotNovelBody keeps a String of the same name.
 */
public class FunnyPictureBody extends Body {
	private String moreUrl;
	private int moreVer;
	/**
	 * Starts empty. setEdList stores the caller's list, not a copy.
	 */
	private ArrayList<String> edList = new ArrayList<String>();
	/**
	 * @return the moreUrl
	 */
	public String getMoreUrl() {
		return moreUrl;
	}
	/**
	 * @param moreUrl the moreUrl to set
	 */
	public void setMoreUrl(String moreUrl) {
		this.moreUrl = moreUrl;
	}
	/**
	 * @return the moreVer
	 */
	public int getMoreVer() {
		return moreVer;
	}
	/**
	 * @param moreVer the moreVer to set
	 */
	public void setMoreVer(int moreVer) {
		this.moreVer = moreVer;
	}
	/**
	 * @return the edList
	 */
	public ArrayList<String> getEdList() {
		return edList;
	}
	/**
	 * @param edList the edList to set
	 */
	public void setEdList(ArrayList<String> edList) {
		this.edList = edList;
	}
	

}

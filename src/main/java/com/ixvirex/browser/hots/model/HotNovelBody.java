package com.ixvirex.browser.hots.model;

import java.util.ArrayList;

/**
 * moreVer is a String here. Both lists start empty, and their setters keep the caller's list
 * instead of copying it.
 */
public class HotNovelBody extends Body{
	private String moreUrl;
	private String moreVer;
	private ArrayList<Novel> novelList = new ArrayList<Novel>();
	private ArrayList<KeyWord> novelCategorieList = new ArrayList<KeyWord>();	
	/**
	 * @return the moreVer
	 */
	public String getMoreVer() {
		return moreVer;
	}
	/**
	 * @param moreVer the moreVer to set
	 */
	public void setMoreVer(String moreVer) {
		this.moreVer = moreVer;
	}
	/**
	 * @return the novelList
	 */
	public ArrayList<Novel> getNovelList() {
		return novelList;
	}
	/**
	 * @param novelList the novelList to set
	 */
	public void setNovelList(ArrayList<Novel> novelList) {
		this.novelList = novelList;
	}
	/**
	 * @return the novelCategorieList
	 */
	public ArrayList<KeyWord> getNovelCategorieList() {
		return novelCategorieList;
	}
	/**
	 * @param novelCategorieList the novelCategorieList to set
	 */
	public void setNovelCategorieList(ArrayList<KeyWord> novelCategorieList) {
		this.novelCategorieList = novelCategorieList;
	}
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
}

/*
 * Constant codes for statistic events: action ids, column ids, click codes and ad position ids.
 */
package com.ixvirex.browser.hots.statistic;

public class StatisticUtil {

	/**
	 * Action ids, numbered from 1 to 5.
	 */
	public static final String AD_CLICK_ACTIONID = "5";
	public static final String AD_SHOW_ACTIONID = "4";
	public static final String CLICK_OPERATE_ACTIONID = "3";
	public static final String END_NEWSPAGE_ACTIONID = "2";
	public static final String START_NEWSPAGE_ACTIONID = "1";
	
	public static final String SEARCH_COL_ID = "01";
	public static final String HOTWEB_COL_ID = "02";
	public static final String HOTWORD_COL_ID = "03";
	public static final String FUNNYPICTURE_COL_ID = "04";
	public static final String APPS_COL_ID = "05";
	public static final String VIDEO_COL_ID = "06";
	
	/**
	 * Click codes have four digits: the first two repeat the column id and the last two number the
	 * control within it, so CLICK_MORE_VIDEO "0603" falls under VIDEO_COL_ID "06".
	 */
	public static final String CLICK_SEARCH_BOX = "0101";
	public static final String CLICK_SEARCH_WEB = "0102";
	public static final String CLICK_HOT_WEB = "0201";
	public static final String CLICK_HOT_WORDS = "0301";
	public static final String CLICK_HOT_WORDS_REFRESH = "0302";
	public static final String CLICK_FUNNY_PICTURE = "0401";
	public static final String CLICK_APPS_BANNER = "0501";
	public static final String CLICK_APPS = "0502";
	public static final String CLICK_APPS_REFRESH = "0503";
	public static final String CLICK_MORE_APPS = "0504";
	public static final String CLICK_VIDEO = "0601";
	public static final String CLICK_WIDEO_REFRESH = "0602";
	public static final String CLICK_MORE_VIDEO = "0603";
	
	/**
	 * APPS_AD_POSITION_ID is returned by LocalUtil.getAdPositionId for index 0, and
	 * APPBANNER_POSITION_ID is written by saveBannerAdExhibitInfo.
	 */
	public static final String APPS_AD_POSITION_ID = "105";
	public static final String HOTWORD_AD_POSITION_ID = "109";
	public static final String CARD_AD_POSITION_ID = "102";
	public static final String APPBANNER_POSITION_ID = "104";
}

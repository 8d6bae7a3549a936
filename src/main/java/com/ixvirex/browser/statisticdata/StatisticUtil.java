/*
 * Holds fixed eight-digit action code strings, one for each tracked search-switch, search-engine
 * or shortcut-icon event; the class has only constants and no methods or state.
 */
package com.ixvirex.browser.statisticdata;

public class StatisticUtil {
	
	/**
	 * Every code shares the same leading four digits, and the last four count up by one from 0001
	 * with no gaps through 0021, so each code is unique.
	 */
	public static final String ACTIONCODE_TURN_ON = "00120001"; // 搜索开关打开
	public static final String ACTIONCODE_CLOSE = "00120002"; // 搜索开关关闭
	public static final String ACTIONCODE_CLICK_SEARCH = "00120003"; // 搜索框点击搜索次数
	public static final String ACTIONCODE_CLICK_GOOGLE = "00120004"; // Google点击次数
	public static final String ACTIONCODE_CLICK_BING = "00120005"; // bing点击次数
	public static final String ACTIONCODE_CLICK_YAHOO = "00120006"; // yahoo点击次数
	public static final String ACTIONCODE_GOOGLE_SUCCESS = "00120007"; // Google点击成功
	public static final String ACTIONCODE_BING_SUCCESS = "00120008"; // bing点击成功
	public static final String ACTIONCODE_YAHOO_SUCCESS = "00120009"; // yahoo点击成功
	/**
	 * The twelve position codes map a slot index to a code by adding ten in the last four digits:
	 * position 0 gives 00120010, position 3 gives 00120013 and position 11 gives 00120021.
	 */
	public static final String ACTIONCODE_CLICK_URL_POSITION_0 = "00120010"; // 默认url图标点击位置为0
	public static final String ACTIONCODE_CLICK_URL_POSITION_1 = "00120011"; // 默认url图标点击位置为1
	public static final String ACTIONCODE_CLICK_URL_POSITION_2 = "00120012"; // 默认url图标点击位置为2
	public static final String ACTIONCODE_CLICK_URL_POSITION_3 = "00120013"; // 默认url图标点击位置为3
	public static final String ACTIONCODE_CLICK_URL_POSITION_4 = "00120014"; // 默认url图标点击位置为4
	public static final String ACTIONCODE_CLICK_URL_POSITION_5 = "00120015"; // 默认url图标点击位置为5
	public static final String ACTIONCODE_CLICK_URL_POSITION_6 = "00120016"; // 默认url图标点击位置为6
	public static final String ACTIONCODE_CLICK_URL_POSITION_7 = "00120017"; // 默认url图标点击位置为7
	public static final String ACTIONCODE_CLICK_URL_POSITION_8 = "00120018"; // 默认url图标点击位置为8
	public static final String ACTIONCODE_CLICK_URL_POSITION_9 = "00120019"; // 默认url图标点击位置为9
	public static final String ACTIONCODE_CLICK_URL_POSITION_10 = "00120020"; // 默认url图标点击位置为10
	public static final String ACTIONCODE_CLICK_URL_POSITION_11 = "00120021"; // 默认url图标点击位置为11
	
	
}

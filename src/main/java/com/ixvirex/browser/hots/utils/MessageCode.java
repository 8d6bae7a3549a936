/*
 * Integer codes that tag messages for each kind of hot content, the logo and the card manager,
 * plus the self-update check; NONE, -1, stands for no code. All values differ from one another, so
 * a single switch can tell them apart.
 */
package com.ixvirex.browser.hots.utils;

public class MessageCode {
	public static final int NONE = -1;
	public static final int MESSAGE_CODE_HOT_SITES = 141201;
	public static final int MESSAGE_CODE_SEARCH_ENGINE = 141202;
	public static final int MESSAGE_CODE_HOT_WORDS = 141203;
	public static final int MESSAGE_CODE_HOT_APPS = 141205;
	public static final int MESSAGE_CODE_LOGO = 152858;
	public static final int MESSAGE_CODE_FUNNY_PICTURES = 141206;
	public static final int MESSAGE_CODE_HOT_NOVELS = 141207;
	public static final int MESSAGE_CODE_CARD_MANAGER = 141208;
	public static final int MESSAGE_CODE_NEW_HOT_WORDS = 141209;
	public static final int MESSAGE_CODE_HOT_VIDEOS = 141204;
	public static final int MESSAGE_CODE_HOT_VIDEO_KEYWORDS = 141210;

	public static final int APK_CHECK_SELF_UPDATE = 103001;
}

/*
 * Static factory methods that each return a new, empty body object of one type, so every call
 * gives the caller its own instance and no state is shared.
 */
package com.ixvirex.browser.hots.model;

public class BodyFactory {

	public static CardManagerBody createCardManagerBody() {
		return new CardManagerBody();
	}
	
	public static HotNovelBody createHotNovelBody() {
		return new HotNovelBody();
	}

	public static HotAppBody createHotAppBody() {
		return new HotAppBody();
	}
	
	public static FunnyPictureBody createFunnyPictureBody() {
		return new FunnyPictureBody();
	}
		
	public static HotWordBody createHotWordBody() {
		return new HotWordBody();
	}

	public static HotSiteBody createHotSiteBody() {
		return new HotSiteBody();
	}

	public static LogoBody createLogoBody() {
		return new LogoBody();
	}

}

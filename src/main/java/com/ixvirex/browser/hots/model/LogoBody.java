package com.ixvirex.browser.hots.model;

import java.util.ArrayList;

/**
 * The news header's logos: one image URL per entry, starting empty.
 */
public class LogoBody extends Body {
	private ArrayList<String> logoList = new ArrayList<String>();

	public ArrayList<String> getLogoList() {
		return logoList;
	}
}

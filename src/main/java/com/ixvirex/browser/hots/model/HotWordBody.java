package com.ixvirex.browser.hots.model;

import java.util.ArrayList;

public class HotWordBody extends Body {
	ArrayList<HotWord> hotWords = new ArrayList<HotWord>();

	/**
	 * @return the titleList
	 */
	public ArrayList<HotWord> getTitleList() {
		return hotWords;
	}

	/**
	 * @param titleList
	 *            the titleList to set
	 */
	public void setTitleList(ArrayList<HotWord> titleList) {
		this.hotWords = titleList;
	}


}

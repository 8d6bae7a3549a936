package com.ixvirex.browser.hots.model;

import java.util.ArrayList;

public class HotWordBody extends Body {
	ArrayList<HotWord> hotWords = new ArrayList<HotWord>();

	/**
	 * @return the hotWords
	 */
	public ArrayList<HotWord> getHotWords() {
		return hotWords;
	}

	/**
	 * @param hotWords
	 *            the hotWords to set
	 */
	public void setHotWords(ArrayList<HotWord> hotWords) {
		this.hotWords = hotWords;
	}


}

package com.ixvirex.browser.hots.model;

import java.util.ArrayList;

/**
 * Both lists start empty. The setters replace them with the caller's list.
 */
public class HotVideoBody extends Body{
	private ArrayList<HotVideo> hotVideos = new ArrayList<HotVideo>();
	private ArrayList<KeyWord> hotVideoWords = new ArrayList<KeyWord>();
	/**
	 * @return the hotVideos
	 */
	public ArrayList<HotVideo> getHotVideos() {
		return hotVideos;
	}
	/**
	 * @param hotVideos the hotVideos to set
	 */
	public void setHotVideos(ArrayList<HotVideo> hotVideos) {
		this.hotVideos = hotVideos;
	}
	/**
	 * @return the hotVideoWords
	 */
	public ArrayList<KeyWord> getHotVideoWords() {
		return hotVideoWords;
	}
	/**
	 * @param hotVideoWords the hotVideoWords to set
	 */
	public void setHotVideoWords(ArrayList<KeyWord> hotVideoWords) {
		this.hotVideoWords = hotVideoWords;
	}		
}

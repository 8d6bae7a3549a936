package com.ixvirex.browser.hots.model;

import com.ixvirex.browser.hots.dao.NewsSettingActivity;
import com.ixvirex.browser.hots.dao.Settings;

import java.util.ArrayList;

/**
 * Server card-manager settings: websites flag, user-manager flag, refresh interval, card list, ad
 * switch and ad time.
 */
public class CardManagerBody extends Body{
	private boolean showHotWebsites;
    private boolean userManagerEnable;
    private long updateDeltaTime;
	/**
	 * Starts empty. The setter stores the given list itself.
	 */
	private ArrayList<NewsSettingActivity.CardItem> cardShowList = new ArrayList<NewsSettingActivity.CardItem>();
	private int adswitch;//adswitch表示广告开关。为0时，表示关闭广告；为1时，表示开启广告；
	//需要控制广告时间段时，才看adtime
	private String adtime;
	/**
	 * @return the showHotWebsites
	 */
	public boolean isShowHotWebsites() {
		return showHotWebsites;
	}
	/**
	 * @param showHotWebsites the showHotWebsites to set
	 */
	public void setShowHotWebsites(boolean showHotWebsites) {
		this.showHotWebsites = showHotWebsites;
	}
	/**
	 * @return the userManagerEnable
	 */
	public boolean isUserManagerEnable() {
		return userManagerEnable;
	}
	/**
	 * @param userManagerEnable the userManagerEnable to set
	 */
	public void setUserManagerEnable(boolean userManagerEnable) {
		this.userManagerEnable = userManagerEnable;
	}
	/**
	 * @return the cardShowList
	 */
	public ArrayList<NewsSettingActivity.CardItem> getCardShowList() {
		return cardShowList;
	}
	/**
	 * @param cardShowList the cardShowList to set
	 */
	public void setCardShowList(ArrayList<NewsSettingActivity.CardItem> cardShowList) {
		this.cardShowList = cardShowList;
	}
	/**
	 * @return the updateDeltaTime
	 */
	public long getUpdateDeltaTime() {
		return updateDeltaTime;
	}
	/**
	 * @param updateDeltaTime the updateDeltaTime to set, in days
	 */
	public void setUpdateDeltaTime(int updateDeltaTime) {
		this.updateDeltaTime = updateDeltaTime*Settings.UPDATE_TIME_UNIT;
	}
	public int getAdswitch() {
		return adswitch;
	}
	public void setAdswitch(int adswitch) {
		this.adswitch = adswitch;
	}
	public String getAdtime() {
		return adtime;
	}
	public void setAdtime(String adtime) {
		this.adtime = adtime;
	}
	
	
}

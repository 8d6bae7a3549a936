/*
 * Holds the app's settings in static fields that init fills from stored preferences and system
 * settings, after which callers read and change them through static accessors. Setters change
 * memory only, but the three time checks write corrected timestamps back to preferences. The ad
 * switch and ad time are not loaded by init and only take values through their setters.
 * needSaveServerDataAndShowAllCard records the interval that needTryToUpdateAllCard later compares
 * against.
 */
package com.ixvirex.browser.hots.dao;

import android.content.Context;

import com.ixvirex.browser.hots.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Settings {
	private static boolean mUserManager;
	public static final boolean DEFAULT_USER_MANAGER = false;
	public static final String DEFAULT_SEARCH_ENGINE = "http://m.baidu.com/s?from=1000953e&word=";
	    
	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	public static final long UPDATE_DELTA_TIME = 1 * 24 * 60 * 60 * 1000;
	public static final long UPDATE_TIME_UNIT = 1 * 24 * 60 * 60 * 1000;//一天
	/**
	 * One minute in milliseconds: 60 * 1000 = 60,000.
	 */
	public static final long TMP_UPDATE_TIME_UNIT = 1 * 60 * 1000;//一分钟
	
	private static String mSearchEngineUrl = null;

    private static long sFirstUpdateTime = -1;
    private static boolean sShowWebsitesCard;
    
    private static boolean sShowAllCard = false;
	
	public static final String KEY_SHOW_ALL_CARD = "key_show_all_card";
	
	/**
	 * Stays -1 until needSaveServerDataAndShowAllCard or setUpdateDeltaTime runs, and
	 * needTryToUpdateAllCard treats a negative value as not yet known.
	 */
	private static long sUpdateDeltaTime = -1;
	private static long cardManagerUpdateTime;
	
	public static final String AdTag = "AdsDebug";
	
	public static final boolean CLOSE_BANNER_ADS = true;//关闭广告开关
	//adswitch表示广告开关。为0时，表示关闭广告；为1时，表示开启广告；
	//需要控制广告时间段时，才看adtime
	private static int adswitch = 0;
	private static String adtime = null;
	
	public static final boolean SHOW_ADS_LOG = true;//显示广告log
	
	 private static int sAppVersion = 0;//表示服务器适配的应用版本
	    
	private static List<NewsSettingActivity.CardItem> cardItems = new ArrayList<NewsSettingActivity.CardItem>();
	
	/**
	 * Must run before the getters are used, or they return the field defaults; sAppVersion is
	 * reset to 0 on every call.
	 */
	public static void init(Context context){
		mSearchEngineUrl = PreferencesUtils.getString(context, "extra_search_enging_url", DEFAULT_SEARCH_ENGINE);
		mUserManager = PreferencesUtils.getBoolean(context, "user_manager", DEFAULT_USER_MANAGER);
		cardManagerUpdateTime = PreferencesUtils.getLong(context, "user_manager_update_time");		
		cardItems = NewsSettingActivity.getAllCards(context);
		sShowWebsitesCard = PreferencesUtils.getBoolean(context, "show_website_card");
        sFirstUpdateTime = PreferencesUtils.getLong(context, "user_first_update_time", -1);        
        // Read from the system settings table, not from app preferences; only a stored value of 1
        // turns it on.
        sShowAllCard = android.provider.Settings.System.getInt(context.getContentResolver(), Settings.KEY_SHOW_ALL_CARD, 0) == 1;
        sAppVersion = 0;
	}
	
	public static int getsAppVersion() {
		return sAppVersion;
	}

	public static void setsAppVersion(int sAppVersion) {
		Settings.sAppVersion = sAppVersion;
	}

	public static String getSearchEngineUrl() {
		return mSearchEngineUrl;
	}
	public static void setSearchEngineUrl(String mSearchEngineUrl) {
		Settings.mSearchEngineUrl = mSearchEngineUrl;
	}
	public static boolean isUserManager() {
		return mUserManager;
	}
	public static void setUserManager(boolean mUserManager) {
		Settings.mUserManager = mUserManager;
	}		
	public static void setShowAdswitch(int adswitch) {
		Settings.adswitch = adswitch;
	}
	public static int getShowAdswitch() {
		return adswitch;
	}
	public static String getAdTime() {
		return adtime;
	}
	public static void setAdTime(String mAdTime) {
		Settings.adtime = mAdTime;
	}

	public static boolean isShowWebsitesCard() {
		return sShowWebsitesCard;
	}

	public static void setShowWebsitesCard(boolean show) {
		sShowWebsitesCard = show;		
	}

	public static boolean needShowWebsitesCard() {
		// True when either flag is set, so enabling the user manager shows the websites card even
		// if its own flag is off.
		return sShowWebsitesCard || mUserManager;
	}	
	
	public static long getCardManagerUpdateTime() {
		return cardManagerUpdateTime;
	}
	public static void setCardManagerUpdateTime(long mCardManagerUpdateTime) {
		Settings.cardManagerUpdateTime = mCardManagerUpdateTime;
	}	
	
	public static List<NewsSettingActivity.CardItem> getCardItems() {
		return cardItems;
	}
	public static void setCardItems(List<NewsSettingActivity.CardItem> cardItems) {
		Settings.cardItems = cardItems;
	}

	/**
	 * True only when more than one full day has passed since the stored time. If the clock is
	 * behind the stored time, the time is reset to now and saved, and false is returned.
	 */
	public static boolean needUpdateCardManagerData(Context context) {
		final long deltaTime = System.currentTimeMillis()-cardManagerUpdateTime;

		if (deltaTime < 0) {
			cardManagerUpdateTime = System.currentTimeMillis();
			PreferencesUtils.putLong(context, "user_manager_update_time", cardManagerUpdateTime);
		}

		return deltaTime > UPDATE_TIME_UNIT;
	}

    public static long getFirstUpdateTime() {        
        return sFirstUpdateTime;
    }

    public static void updateFirstUpdateTime(Context context){
    	final long time = System.currentTimeMillis();
    	// Keeps the earliest time: it is set only when unset (-1) or when it lies in the future,
    	// for example after a clock change.
    	if (sFirstUpdateTime == -1 || sFirstUpdateTime>time) {
			sFirstUpdateTime = time;			
			PreferencesUtils.putLong(context, "user_first_update_time", sFirstUpdateTime);
		}
    }

    /**
     * Returns true straight away when show-all is on; otherwise the given interval is stored for
     * needTryToUpdateAllCard. If sFirstUpdateTime is still -1, delta is now + 1, which exceeds any
     * realistic interval, so the result is true.
     */
    public static boolean needSaveServerDataAndShowAllCard(Context context, long deltaTime){
    	boolean result = true;
    	if (!sShowAllCard) {
			final long currentTime = System.currentTimeMillis();
			final long delta =  currentTime - sFirstUpdateTime;
			sUpdateDeltaTime = deltaTime;
			// A future first-update time is reset to now and saved, and the result is false.
			if (delta<0) {
                sFirstUpdateTime = currentTime;
                PreferencesUtils.putLong(context, "user_first_update_time", sFirstUpdateTime);
                result = false;
            } else if(delta>deltaTime) {
            	result = true;
            }else {
                result = false;
            }
		}
    	return result;
    }
    
  //query是否可播放广告
    public static boolean needShowAdsData(){
    	Calendar c = Calendar.getInstance();      
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int current = hour*60+minute;
        boolean inAdTime = false;
        
        // Ad time holds ranges of whole hours joined by "|", each written as "start-end". For
        // example, "8-12" covers 480 to 720 minutes, so 12:00 (720) counts as inside but 12:30
        // (750) does not.
        final String[] times = getAdTime().split("\\|");
	    for (int i = 0; i < times.length; i++) {
	    	String[] time = times[i].split("-");
		    int start = Integer.valueOf(time[0])*60;
		    int end = Integer.valueOf(time[1])*60;
		    if(current<=end&&current>=start){
		    	inAdTime = true;
		    	break;
		    }
		}
        
	    return inAdTime;
	}
    
    public static boolean needTryToUpdateAllCard(Context context){
    	boolean result = false;
    	if (!sShowAllCard) {    		
			// Runs the time check only when both the interval and the first-update time are known;
			// if either is still negative, the result is true.
			if (sUpdateDeltaTime>=0 && sFirstUpdateTime>=0) {
				final long currentTime = System.currentTimeMillis();
				final long delta =  currentTime - sFirstUpdateTime;
				result = delta>sUpdateDeltaTime;
			}else {
				result = true;
			}
		}
    	return result;
    }

	public static boolean isShowAllCard() {
		return sShowAllCard;
	}

	public static void setShowAllCard(boolean show) {
		sShowAllCard = show;
	}

	/**
	 * @return the sUpdateDeltaTime
	 */
	public static long getUpdateDeltaTime() {
		return sUpdateDeltaTime;
	}

	/**
	 * @param updateDeltaTime the sUpdateDeltaTime to set
	 */
	public static void setUpdateDeltaTime(long updateDeltaTime) {
		sUpdateDeltaTime = updateDeltaTime;
	}	
        
}

package com.ixvirex.browser.hots.view;

/**
 * Hooks that CardContainerView and the hosting screen deliver to each card view.
 */
public interface CardCallback {

	public void OnAddCard();
	
	public void OnRemoveCard();

	/**
	 * when click on card header, it implements this method.
	 */
	public void OnHeadClick();

	/**
	 * when click on card footer, it implements this method.
	 */
	public void OnFooterClick();
	
	/**
	 * when click on btn clear cache, it implements this method.
	 */
	public void OnClearCache();
	
	/**
	 * when on first refresh, it implements this method.
	 */
	public void onFirstRefresh();

	/**
	 * when on refresh, it implements this method.
	 */
	public void OnRefresh(String resultData);
	
	public void onResume();

	public void onPause();
	
	public void onWifiStateChanged(boolean connected);

	/**
	 * 
	 * @param screenHeight
	 * @param statusBarHeight
	 */
	public void onActionUp(int screenHeight, int statusBarHeight);
	
	/**
	 * 
	 * @param screenHeight
	 * @param statusBarHeight
	 */
	public void onResumeData(int screenHeight, int statusBarHeight);
	
	public void onAppsChanged();
}

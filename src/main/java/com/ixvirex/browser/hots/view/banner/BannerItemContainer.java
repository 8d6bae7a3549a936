package com.ixvirex.browser.hots.view.banner;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;

/**
 * One banner page: its logo image and, for an ad page, the ad list it shows.
 */
public class BannerItemContainer extends FrameLayout {

	private ImageView mLogoView;
	private boolean mAdBanner;
	private ArrayList<Map<String, Object>> mAdList;

	public BannerItemContainer(Context context) {
		super(context);
	}

	public ImageView getLogoView() {
		return mLogoView;
	}

	public void setLogoView(ImageView logoView) {
		mLogoView = logoView;
	}

	public boolean isAdBanner() {
		return mAdBanner;
	}

	public void setAdBanner(boolean adBanner) {
		mAdBanner = adBanner;
	}

	public ArrayList<Map<String, Object>> getAdList() {
		return mAdList;
	}

	public void setAdList(ArrayList<Map<String, Object>> adList) {
		mAdList = adList;
	}
}

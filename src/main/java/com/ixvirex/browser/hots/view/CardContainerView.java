/*
 * Vertical container that inflates the card layouts enabled in NewsSettingActivity, tracks them in
 * mCardViews and can insert an AdMob native express ad among them. Its hierarchy listener passes
 * each child add and remove to children that implement CardCallback, so a card starts or stops its
 * work as it is inserted or removed. applyCardSettings rebuilds every tracked view when the
 * enabled layouts or the websites setting differ from what initCards last used.
 */
package com.ixvirex.browser.hots.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvirex.browser.BrowserApplication;
import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.dao.NewsSettingActivity;
import com.ixvirex.browser.hots.dao.Settings;
import com.ixvirex.browser.hots.utils.DisplayUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a container for card views.
 * 
 */

public class CardContainerView extends LinearLayout implements ViewGroup.OnHierarchyChangeListener {

	/**
	 * Card list from the last initCards; configHasChanged compares against it, so it is null until
	 * the first inflation.
	 */
	private List<NewsSettingActivity.CardItem> mCurrentConfig;
	private boolean showWebsites = true;
	private List<View> mCardViews = new ArrayList<View>();
	private LinearLayout mAdsLayout;
	private NativeExpressAdView nativeExpressAdView;

	public CardContainerView(Context context) {

		this(context, null);
	}

	public CardContainerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Registering itself means every addView and removeView in initCards, createAdsView and
		// removeAllCards calls OnAddCard or OnRemoveCard on the card.
		setOnHierarchyChangeListener(this);

	}

	@Override
	public void onChildViewAdded(View parent, View child) {

		if (child instanceof CardCallback) {
			CardCallback callback = (CardCallback) child;
			callback.OnAddCard();
		}
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {

		if (child instanceof CardCallback) {
			CardCallback callback = (CardCallback) child;
			callback.OnRemoveCard();
		}
	}

	@Override
	protected void onFinishInflate() {
		initCards();
	}

	public void applyCardSettings() {
		if (configHasChanged()) {
			removeAllCards();
			initCards();
		}
	}

	private boolean configHasChanged() {
		final List<NewsSettingActivity.CardItem> newConfig = NewsSettingActivity.getEnabledCards(getContext());
		// Checks the websites flag first, then the list size, then the layout ids position by
		// position. Example: old layouts [A, B] and new [B, A] have the same size but differ at
		// index 0, so the cards are rebuilt. Only layout ids are compared.
		if (showWebsites != Settings.needShowWebsitesCard()) {
			return true;
		} else if (mCurrentConfig.size() != newConfig.size()) {
			return true;
		}
		for (int i = 0; i < newConfig.size(); i++) {
			NewsSettingActivity.CardItem oldCard = mCurrentConfig.get(i);
			NewsSettingActivity.CardItem newCard = newConfig.get(i);

			if (oldCard.layout != newCard.layout) {
				return true;
			}
		}

		return false;
	}

	private void removeAllCards() {
		// Only tracked views, the inflated cards and the ad layout, are removed; other children
		// stay.
		for (View cardView : mCardViews) {
			removeView(cardView);
		}

		mCardViews.clear();
	}

	public void initCards() {
		// Each card goes at its list position plus one, after whatever child sits at index 0.
		int cardPositionOffset=1;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final List<NewsSettingActivity.CardItem> cards = NewsSettingActivity.getEnabledCards(getContext());
		for (NewsSettingActivity.CardItem card : cards) {
			// attachToRoot is false, so the layout params come from this container while the view
			// is added at a chosen index.
			View cardView = inflater.inflate(card.layout, this, false);
			addView(cardView,cards.indexOf(card)+cardPositionOffset);
			mCardViews.add(cardView);
		}
		// The ad layout goes in at index 2 (at the end when fewer cards are shown), and moves later
		// children down by one.
		mAdsLayout = createAdsView(mContext);
		mCurrentConfig = cards;
		showWebsites = Settings.needShowWebsitesCard();
	}

	public LinearLayout createAdsView(Context context) {
		LinearLayout adsLayout=null;
		// Returns null and adds nothing when AdMob ads are off.
		if(BrowserApplication.mInstance.isShowAdmob) {
			// After a configuration change, the old ad layout is taken out of the view tree and
			// out of mCardViews before a new one is built. The flag is then cleared, so this runs
			// once per change.
			if(BrowserApplication.mInstance.onConfigChange){
				if(nativeExpressAdView!=null){
					//移除上次添加的广告view
					removeView(mAdsLayout);
				}
				if(mAdsLayout!=null){
					mCardViews.remove(mAdsLayout);
				}
				BrowserApplication.mInstance.onConfigChange=false;
			}
			adsLayout = new LinearLayout(context);
			LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			adsLayout.setLayoutParams(parentLayoutParams);

			nativeExpressAdView = new NativeExpressAdView(context);
			LinearLayout.LayoutParams nativeExpressAdViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			adsLayout.addView(nativeExpressAdView, nativeExpressAdViewParams);

			int width = BrowserApplication.mInstance.getScreenWidth();
			final int height=150;
			// AdSize takes dp, so the pixel screen width is converted; the height is fixed at 150
			// dp.
			AdSize adSize = new AdSize(DisplayUtil.px2dip(mContext,width), height);
			nativeExpressAdView.setAdSize(adSize);
			nativeExpressAdView.setAdUnitId(context.getResources().getString(R.string.banner_ad_unit_id));
			AdRequest request = new AdRequest.Builder().build();

			if(BrowserApplication.mInstance.onConfigChange){
				adsLayout.setVisibility(View.VISIBLE);
			}else{
				final LinearLayout layoutToShow = adsLayout;
				nativeExpressAdView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						layoutToShow.setVisibility(View.VISIBLE);
					}
				});
			}
			nativeExpressAdView.loadAd(request);
			// The layout stays GONE until the listener's onAdLoaded shows it, so no empty space
			// appears while the ad loads or if it never loads.
			adsLayout.setVisibility(View.GONE);
			addView(adsLayout,Math.min(2, getChildCount()));
			// Tracking it lets removeAllCards remove the ad along with the cards.
			mCardViews.add(adsLayout);
		}
		return adsLayout;
	}
}

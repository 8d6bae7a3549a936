/*
 * Shows a card advertisement inside a CardContainerView and records ad exposure statistics. The
 * pause, Wi-Fi, first-refresh and null-refresh callbacks call getServerCardAdsData. That method
 * either queues one refresh message on mHandler or cancels queued refreshes and hides the parent's
 * child at index 3. On each touch release, onActionUp measures how much of the banner image is on
 * screen and writes a statistics record only when the banner enters the fully or half visible
 * state. mAdcardState holds the last logged state and mAdCardBannerVisibleState the latest
 * measured one, and comparing the two keeps repeated scrolls from logging duplicates.
 */
package com.ixvirex.browser.hots.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.dao.AsyncImageCache;
import com.ixvirex.browser.hots.dao.Settings;
import com.ixvirex.browser.hots.statistic.LocalUtil;
import com.ixvirex.browser.hots.statistic.StatisticDBHelper;
import com.ixvirex.browser.hots.statistic.StatisticUtil;
import com.ixvirex.browser.hots.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CardAdsView extends CardView {

	private ImageView mCardImageView = null;
	private ImageButton mCardCancel;
	private ExecutorService mReportThreadPool = Executors.newFixedThreadPool(1);
	private boolean mIsSendingNotify = false;
	/**
	 * Last exposure state written to the statistics database. It is null until the first record
	 * and is reset to INVISIBLE once the banner leaves the screen, so a later appearance logs
	 * again.
	 */
	private AdViewVisibleState mAdcardState = null;
	private int[] mLocation = new int[2];
	private int mCardBannerAdHeight;
	private int mCardBannerAdWidth;
	/**
	 * Banner body height in pixels, read from resources; the visibility test uses it as the
	 * banner's vertical extent.
	 */
	private int cardBannerHeight;
	private int mStatusBarHeight;
	private int mScreenHeight;
	private AdViewVisibleState mAdCardBannerVisibleState;
	private boolean isCardViewNativeAdsComplete = true;
	private static final int CARD_REFRESH_CODE = 1;
	private boolean isConnected;
	private LinearLayout mCardAdGraphiLayout;
	private ImageView mIconImageView;
	private TextView mTitleText;
	private TextView mDescriptionText;
	private StatisticDBHelper mStatisticDBHelper;
	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that constructs the view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CARD_REFRESH_CODE:
				// Acts only while a network is marked connected and the card is resumed, and then
				// clears any other queued refresh messages.
				if (isConnected && !paused) {
					mHandler.removeMessages(CARD_REFRESH_CODE);
					Message cardMsg = mHandler.obtainMessage();
					cardMsg.what = CARD_REFRESH_CODE;
				}
				break;
			default:
				break;
			}
		}
	};

	private ArrayList<Map<String, Object>> mCardNativeAdsList;
	private LocalUtil.StatisticInfo mInfo;
	private boolean isAddCardAd;

	public CardAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStatisticDBHelper = StatisticDBHelper.getInstance(context);
		mAsyncImageCache = AsyncImageCache.from(context);
		cardBannerHeight = context.getResources().getDimensionPixelSize( R.dimen.card_ad_body_height);
	}

	@Override
	protected void onFinishInflate() {
		// super.onFinishInflate wires the header and footer and then calls onFirstRefresh, so the
		// first refresh request runs before the child views below are looked up.
		super.onFinishInflate();
		mCardImageView = (ImageView) findViewById(R.id.card_ad_banner);
		mCardCancel = (ImageButton) findViewById(R.id.card_ad_cancel);
		mIconImageView = (ImageView) findViewById(R.id.card_ad_graphi_image);
		mTitleText = (TextView) findViewById(R.id.card_ad_graphi_title);
		mDescriptionText = (TextView) findViewById(R.id.card_ad_graphi_desription);
		mCardAdGraphiLayout = (LinearLayout) findViewById(R.id.card_ad_graphi);
		mCardCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				((CardContainerView) getParent()).getChildAt(3).setVisibility(GONE);
				// The dismissed card clears isAddCardAd and any queued refresh; onFirstRefresh or
				// a null OnRefresh sets the flag again.
				isAddCardAd=false;
				mHandler.removeMessages(CARD_REFRESH_CODE);
			}
		});
	}

	@Override
	public void onPause() {
		// super.onPause sets paused first, so a refresh message handled while still paused does
		// nothing in the handler.
		super.onPause();
		getServerCardAdsData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only ever sets isConnected to true; if Wi-Fi is off, the previous value stays in place.
		if (NetworkUtils.isWifiEnabled(mContext)) {
			isConnected = true;
		}
	}

	private void getServerCardAdsData() {
		// Both the ad switch (value 1) and Settings.needShowAdsData must allow ads before a
		// refresh is queued.
		if (Settings.getShowAdswitch() == 1 && Settings.needShowAdsData()) {
			// Removing first keeps at most one CARD_REFRESH_CODE message in the queue, however
			// often this is called.
			mHandler.removeMessages(CARD_REFRESH_CODE);
			Message adMessage = mHandler.obtainMessage();
			adMessage.what = CARD_REFRESH_CODE;
			mHandler.sendMessage(adMessage);
		} else {
			mHandler.removeMessages(CARD_REFRESH_CODE);
			// With no ad list there is nothing to hide, so the parent is left untouched; otherwise
			// the parent's child at index 3 is set to GONE.
			if (null == mCardNativeAdsList) {
				return;
			}
			((CardContainerView) getParent()).getChildAt(3).setVisibility(GONE);
		}

	}

	@Override
	public void onWifiStateChanged(boolean connected) {
		super.onWifiStateChanged(connected);
		isConnected = connected;
		if (connected) {
			getServerCardAdsData();
		} else {
			// Pending refreshes are dropped first; if another network is still connected,
			// getServerCardAdsData runs again, and the handler then sees isConnected as false.
			mHandler.removeMessages(CARD_REFRESH_CODE);
			if (NetworkUtils.isNetworkConnected(mContext)) {
				getServerCardAdsData();
			}
		}
	}

	@Override
	public void onActionUp(int screenHeight, int statusBarHeight) {
		super.onActionUp(screenHeight, statusBarHeight);
		final CardContainerView parent = (CardContainerView) getParent();
		// Visibility is measured before the early return, so the state, including the INVISIBLE
		// reset of mAdcardState, stays current even when nothing is logged.
		checkCardIsVisible(screenHeight, statusBarHeight);
		if ((parent.getVisibility() != VISIBLE) || (null == mCardNativeAdsList) || (mCardNativeAdsList.size() <= 0)) {
			return;
		}
		// A record is written only on entering a state: staying fully visible across several touch
		// releases logs once, and moving from full to half writes one half record.
		if ((mAdCardBannerVisibleState == AdViewVisibleState.FULLVISIBLE) && (mAdcardState != AdViewVisibleState.FULLVISIBLE)) {
			saveCardAdBannerFullVisableInfo(mCardNativeAdsList);
			return;
		}
		if ((mAdCardBannerVisibleState == AdViewVisibleState.HALFVISIBLE) && (mAdcardState != AdViewVisibleState.HALFVISIBLE)) {
			saveCardAdBannerHalfVisableInfo(mCardNativeAdsList);
			return;
		}
	}

	private void saveCardAdBannerFullVisableInfo(ArrayList<Map<String, Object>> list) {
		// Visibility flag 1 marks a full exposure; the half variant below passes 0 with the same
		// action and position ids.
		String infoStr = LocalUtil.saveAdExhibitInfo(StatisticUtil.AD_SHOW_ACTIONID,
				StatisticUtil.CARD_AD_POSITION_ID, 1, list);
		mStatisticDBHelper.insertToDb(infoStr);
		mAdcardState = AdViewVisibleState.FULLVISIBLE;
	}

	private void saveCardAdBannerHalfVisableInfo(ArrayList<Map<String, Object>> list) {
		String infoStr = LocalUtil.saveAdExhibitInfo(StatisticUtil.AD_SHOW_ACTIONID,
				StatisticUtil.CARD_AD_POSITION_ID, 0, list);
		mStatisticDBHelper.insertToDb(infoStr);
		mAdcardState = AdViewVisibleState.HALFVISIBLE;
	}

	@Override
	public void onResumeData(int screenHeight, int statusBarHeight) {
		super.onResumeData(screenHeight, statusBarHeight);
		mScreenHeight = screenHeight;
		mStatusBarHeight = statusBarHeight;
	}

	private void checkCardIsVisible(int screenHeight, int statusBarHeight) {
		mCardImageView.getLocationInWindow(mLocation);
		// Top of the banner measured from below the status bar. Example with cardBannerHeight 200
		// and screenHeight 1000: a top of 100 gives FULLVISIBLE (100 > 0 and 300 < 1000), a top of
		// -50 or 900 gives HALFVISIBLE, and a top of 1000 or -200 gives INVISIBLE.
		int bannerTopOffset = mLocation[1] - statusBarHeight;
		// All bounds are strict. A top at exactly -cardBannerHeight or at screenHeight counts as
		// INVISIBLE, and a top of 0 counts only as half visible.
		if ((bannerTopOffset > -cardBannerHeight) && (bannerTopOffset < screenHeight)) {
			if ((bannerTopOffset > 0) && ((cardBannerHeight + bannerTopOffset) < screenHeight)) {
				mAdCardBannerVisibleState = AdViewVisibleState.FULLVISIBLE;// 广告完全在可见区域内
			} else {
				mAdCardBannerVisibleState = AdViewVisibleState.HALFVISIBLE;// 广告部分可见
			}
		} else {
			mAdCardBannerVisibleState = AdViewVisibleState.INVISIBLE;
			// Resetting the logged state lets the next scroll back into view produce a new
			// exposure record.
			mAdcardState = AdViewVisibleState.INVISIBLE;
		}
	}

	private void showImageAdView(ArrayList<Map<String, Object>> list) {
		mCardImageView.setVisibility(VISIBLE);
		mCardAdGraphiLayout.setVisibility(View.INVISIBLE);
		String url = list.get(0).get("img").toString();
		mAsyncImageCache.displayImage(mCardImageView, R.drawable.default_card_ad, new AsyncImageCache.NetworkImageGenerator(url, url),
				10);
	}

	private void showTextIconAdView(ArrayList<Map<String, Object>> list) {
		mCardImageView.setVisibility(View.INVISIBLE);
		mCardAdGraphiLayout.setVisibility(View.VISIBLE);
		String url = list.get(0).get("logo").toString();
		if (!TextUtils.isEmpty(url)) {
			mIconImageView.setVisibility(VISIBLE);
			mAsyncImageCache.displayImage(mIconImageView, R.drawable.default_card_icom,
					new AsyncImageCache.NetworkImageGenerator(url, url), 10);
		}else{
			mIconImageView.setVisibility(GONE);
		}
		mTitleText.setText(list.get(0).get("title").toString());
		mDescriptionText.setText(list.get(0).get("desc").toString());
	}

	private void updateCardImageView(ArrayList<Map<String, Object>> resultList) {
		if (isAddCardAd && (null != resultList && (resultList.size() > 0))) {
			if (TextUtils.isEmpty(resultList.get(0).get("title").toString())) {
				showImageAdView(resultList);
			} else {
				showTextIconAdView(resultList);
			}
			mCardNativeAdsList = resultList;
			CardContainerView parent = (CardContainerView) getParent();
			parent.getChildAt(3).setVisibility(VISIBLE);
			checkCardIsVisible(mScreenHeight, mStatusBarHeight);
			if (parent.getVisibility() == VISIBLE) {
				if (mAdCardBannerVisibleState == AdViewVisibleState.FULLVISIBLE) {
					saveCardAdBannerFullVisableInfo(resultList);
				} else if (mAdCardBannerVisibleState == AdViewVisibleState.HALFVISIBLE) {
					saveCardAdBannerHalfVisableInfo(resultList);
				}
			}
			return;
		}

	}

	@Override
	public void onFirstRefresh() {
		super.onFirstRefresh();
		// CardView calls this from onFinishInflate and from OnAddCard when the view is added to
		// its container.
		isAddCardAd = true;
		getServerCardAdsData();
	}

	@Override
	public void OnRefresh(String resultData) {
		super.OnRefresh(resultData);
		// Only a null result triggers a new ad request; a non-null result is just passed to the
		// base class for logging.
		if(resultData == null){
			isAddCardAd=true;
			getServerCardAdsData();
		}
	}

	@Override
	public void OnRemoveCard() {
		super.OnRemoveCard();
		// The base class cancels its AsyncTask; clearing queued refreshes here leaves no refresh
		// message behind for a removed card.
		mHandler.removeMessages(CARD_REFRESH_CODE);
	}
}

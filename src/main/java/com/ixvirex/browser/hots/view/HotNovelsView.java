/*
 * Shows a card of popular novels made of a header, a grid of novels, a keyword strip and a footer
 * link. A refresh starts a GetOnlineHotNovelsData task on the thread pool. In the background that
 * task reads cached text or fetches and caches fresh text, then parses it into a DownloadInfo. On
 * the UI thread it hands that result to updateCard, which fills the adapter and keywords and
 * stores the result in mDownloadInfo for OnFooterClick to read. The card stays hidden through
 * setCardEnable until a non-empty novel list arrives.
 */
package com.ixvirex.browser.hots.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.adapter.HotNovelsAdapter;
import com.ixvirex.browser.hots.model.DownloadInfo;
import com.ixvirex.browser.hots.model.HotNovelBody;
import com.ixvirex.browser.hots.model.KeyWord;
import com.ixvirex.browser.hots.model.Novel;
import com.ixvirex.browser.hots.utils.DownloadUtils;
import com.ixvirex.browser.hots.utils.MessageCode;
import com.ixvirex.browser.hots.utils.NetworkUtils;
import com.ixvirex.browser.hots.utils.ResultUtils;
import com.ixvirex.browser.hots.utils.Utils;

import java.util.ArrayList;

public class HotNovelsView extends CardView {

	private CardHeaderView mHotNovelsHeader = null;
	private CardFooterView mHotNovelsFooter = null;
	private View mHotNovelsBody = null;
	private GridView mHotNovelsGrid = null;
    private KeyWordsView mHotNovelsKeyWordsView = null;
	private HotNovelsAdapter mHotNovelsAdapter = null;
	/**
	 * Starts true so that the setCardEnable(false) call in onFinishInflate differs from it and
	 * really hides the body and footer; starting false would skip that call and leave them
	 * visible.
	 */
	private boolean mEnabled = true;

    public HotNovelsView(Context context, AttributeSet attrs) {
    	
    	super(context, attrs);

    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHotNovelsHeader = (CardHeaderView)findViewById(R.id.card_header);
		mHotNovelsHeader.mTitleText.setText(R.string.hot_novel_title);
		mHotNovelsFooter = (CardFooterView)findViewById(R.id.card_footer);
		mHotNovelsFooter.mTitleText.setText(R.string.hot_novel_footer_title);
		mHotNovelsBody = findViewById(R.id.card_body);
		mHotNovelsGrid = (GridView)findViewById(R.id.hot_novels_grid);
        mHotNovelsGrid.setOnItemClickListener(this);
        // An empty adapter makes the grid valid before any data exists; updateCard later swaps the
        // list in.
        mHotNovelsAdapter = new HotNovelsAdapter(getContext(), null);
        mHotNovelsGrid.setAdapter(mHotNovelsAdapter);
        mHotNovelsKeyWordsView = (KeyWordsView)findViewById(R.id.novel_key_words);
        setCardEnable(false);
	}


    @Override
    public void onFirstRefresh() {
    	super.onFirstRefresh();
    	// Cancelling the earlier task with cancel(true) stops its onPostExecute, so an older load
    	// cannot overwrite newer data. The argument true makes the task read cached data rather
    	// than the server.
    	if (mAsyncTask != null) {
    		mAsyncTask.cancel(true);
    	}
    	mAsyncTask = new GetOnlineHotNovelsData();
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
    }

    @Override
    public void OnRefresh(String resultData) {
    	super.OnRefresh(resultData);
    	// Only a null resultData triggers a server fetch (argument false); any non-null value
    	// leaves the card unchanged.
    	if (resultData == null) {
    		if (mAsyncTask != null) {
        		mAsyncTask.cancel(true);
        	}
        	mAsyncTask = new GetOnlineHotNovelsData();
            mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
    	}
    }

	@Override
	public void OnFooterClick() {
		super.OnFooterClick();
		// mDownloadInfo stays null until a load succeeds, so a footer click before then does
		// nothing; an empty more-link is ignored too.
		if (mDownloadInfo != null) {
			HotNovelBody hotNovelBody = (HotNovelBody)mDownloadInfo.getBodyInfo();
			String url = hotNovelBody.getMoreUrl();
			if (!TextUtils.isEmpty(url)) {
				Utils.startBrowser(mContext, url);
			}
		}
	}

	@Override
    public void OnClearCache() {
    	super.OnClearCache();
    	if (mHotNovelsAdapter != null) {
    		// Empties the grid and hides body and footer, but mDownloadInfo is not cleared.
    		mHotNovelsAdapter.setHotNovelsList(null);
    		setCardEnable(false);
    	}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		super.onItemClick(parent, v, position, id);
		if (mHotNovelsAdapter != null) {
			mHotNovelsAdapter.itemClick(position);
		}
	}

	public void updateCard(DownloadInfo downloadInfo) {
		// A null downloadInfo, as from a failed load, changes nothing. An empty novel list leaves
		// the enabled state as it was, yet keywords and mDownloadInfo are still replaced.
		if (downloadInfo != null) {
			HotNovelBody hotNovelBody = (HotNovelBody)downloadInfo.getBodyInfo();
			ArrayList<Novel> hotNovelList = hotNovelBody.getNovelList();
			if (hotNovelList != null && hotNovelList.size() > 0) {
				if (mHotNovelsAdapter == null) {
					mHotNovelsAdapter = new HotNovelsAdapter(mContext, hotNovelList);
					mHotNovelsGrid.setAdapter(mHotNovelsAdapter);
				} else {
					mHotNovelsAdapter.setHotNovelsList(hotNovelList);
				}
				setCardEnable(true);
			}
			
			ArrayList<KeyWord> keyWordList = hotNovelBody.getNovelCategorieList();
			mHotNovelsKeyWordsView.setKeywordList(keyWordList);
			mDownloadInfo = downloadInfo;
		}
	}

	public void setCardEnable(boolean enable) {
		// Acts only on a real change of state. Enabling makes the refresh icon invisible;
		// disabling, e.g. after OnClearCache, shows it again.
		if (mEnabled != enable) {
			mEnabled = enable;
			if (mEnabled) {
				mHotNovelsBody.setVisibility(View.VISIBLE);
				mHotNovelsFooter.setVisibility(View.VISIBLE);
			} else {
				mHotNovelsBody.setVisibility(View.GONE);
				mHotNovelsFooter.setVisibility(View.GONE);
			}
			mHotNovelsHeader.setCardHeaderEnable(mEnabled);
			mHotNovelsHeader.setRefreshImageVisiblity(enable ? View.INVISIBLE : View.VISIBLE);
		}
	}


	public class GetOnlineHotNovelsData extends AsyncTask<Boolean, Void, DownloadInfo> {

		@Override
		protected DownloadInfo doInBackground(Boolean... params) {
			DownloadInfo downloadInfo = null;
			// Any exception in here is printed and the task returns null, which updateCard
			// ignores.
			try {
				String result = null;
				// true: read the cached data, false: fetch from the server and cache it
				if (params[0]) {
					result = DownloadUtils.getCardViewData("hot_novels");
				} else {
					result = NetworkUtils.getStringFromServer(MessageCode.MESSAGE_CODE_HOT_NOVELS);
					// Only a non-empty response overwrites the cache, so a failed fetch keeps the
					// previous data under the same key.
					if (!TextUtils.isEmpty(result)) {
						DownloadUtils.saveCardViewData(result, "hot_novels");
					}
				}
				if (!TextUtils.isEmpty(result)) {
					downloadInfo = ResultUtils.splitHotNovelsServerData(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return downloadInfo;
		}
		
		@Override
		protected void onPreExecute() {
	        super.onPreExecute();
        }
		
		@Override
		protected void onPostExecute(DownloadInfo result) {
			super.onPostExecute(result);
			updateCard(result);
		}    	
    }
		


}

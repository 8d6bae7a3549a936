/*
 * Shows a card with a grid of pictures, loaded either from locally cached card data or from the
 * server, and keeps the card's body and footer hidden until a non-empty list arrives. Inflation
 * wires up the header, footer, body and grid, then collapses the card. onFirstRefresh loads from
 * the cache and OnRefresh(null) loads from the server; each runs a background task and first
 * cancels the one before it. The task's result goes to updateFunnyPics, which fills or refreshes
 * the adapter, keeps the parsed data for the footer link and opens the card again.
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
import com.ixvirex.browser.hots.adapter.FunnyPicsAdapter;
import com.ixvirex.browser.hots.model.DownloadInfo;
import com.ixvirex.browser.hots.model.FunnyPictureBody;
import com.ixvirex.browser.hots.utils.DownloadUtils;
import com.ixvirex.browser.hots.utils.MessageCode;
import com.ixvirex.browser.hots.utils.NetworkUtils;
import com.ixvirex.browser.hots.utils.ResultUtils;
import com.ixvirex.browser.hots.utils.Utils;

import java.util.ArrayList;

public class FunnyPictureView extends CardView {

    private CardHeaderView mFunnyPicsHeader = null;
    private CardFooterView mFunnyPicsFooter = null;
    private View mFunnyPicsBody = null;

    private GridView mFunnyPicsGrid = null;
    private FunnyPicsAdapter mFunnyPicsAdapter = null;
    /**
     * Holds the last data that was actually shown. OnFooterClick reads its more-link from here, so
     * it stays null until a load produces a non-empty list.
     */
    private DownloadInfo mDownloadInfo;

    /**
     * Starts as true so that setCardEnable(false) at the end of inflation sees a change and really
     * hides the body and footer.
     */
    private boolean mEnabled = true;

    public FunnyPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
	protected void onFinishInflate() {
        super.onFinishInflate();

        mFunnyPicsHeader = (CardHeaderView) findViewById(R.id.card_header);
        mFunnyPicsHeader.mTitleText.setText(R.string.funny_pics_title);

        mFunnyPicsFooter = (CardFooterView) findViewById(R.id.card_footer);
        mFunnyPicsFooter.mTitleText.setText(R.string.funny_pics_footer_title);

        mFunnyPicsBody = findViewById(R.id.card_body);

        mFunnyPicsGrid = (GridView) findViewById(R.id.funny_pics_grid);
        // The card itself listens for grid taps, which arrive in onItemClick below.
        mFunnyPicsGrid.setOnItemClickListener(this);

        setCardEnable(false);
    }
    
    /**
     * Acts only when the state changes, so a repeated call with the same value does nothing. When
     * enabled, the body and footer show and the header's refresh image is hidden; when disabled,
     * it is the reverse.
     */
    public void setCardEnable(boolean enable) {
        if (mEnabled != enable) {
            mEnabled = enable;

            if (mEnabled) {
                mFunnyPicsBody.setVisibility(View.VISIBLE);
                mFunnyPicsFooter.setVisibility(View.VISIBLE);
            } else {
                mFunnyPicsBody.setVisibility(View.GONE);
                mFunnyPicsFooter.setVisibility(View.GONE);
            }

            mFunnyPicsHeader.setCardHeaderEnable(mEnabled);
            mFunnyPicsHeader.setRefreshImageVisiblity(enable ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
	public void onFirstRefresh() {
        super.onFirstRefresh();
        // Cancelling the running load first stops an older task from overwriting the grid after
        // this one finishes.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }

        mAsyncTask = new GetOnlineFunnyPicturesData();
        // true selects the cached copy, so the first display needs no network.
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
    }

    @Override
    public void OnRefresh(String resultData) {
        super.OnRefresh(resultData);
        // Only a null resultData triggers a server load; any other value is ignored here.
        if (resultData == null) {
            if (mAsyncTask != null) {
                mAsyncTask.cancel(true);
            }

            mAsyncTask = new GetOnlineFunnyPicturesData();
            // false forces a server fetch, which also rewrites the cache when it succeeds.
            mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        }
    }

    @Override
    public void OnFooterClick() {
        super.OnFooterClick();
        // Does nothing until a successful load has stored data.
        if (mDownloadInfo != null) {
        	FunnyPictureBody body = (FunnyPictureBody) mDownloadInfo.getBodyInfo();
        	String moreUrl = body.getMoreUrl();
        	if (!TextUtils.isEmpty(moreUrl)) {
        		Utils.startBrowser(mContext, moreUrl);
        	}
        }
    }

    @Override
    public void OnClearCache() {
        super.OnClearCache();
        if (mFunnyPicsAdapter != null) {
            // Empties the grid and collapses the card. This runs only once an adapter exists, that
            // is, after data has been shown at least once.
            mFunnyPicsAdapter.setFunnyPicList(null);
            setCardEnable(false);
        }
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	super.onItemClick(parent, view, position, id);
    	// The adapter decides what a tap on a cell does. Before any data there is no adapter, so
    	// taps are ignored.
    	if (mFunnyPicsAdapter != null) {
    		mFunnyPicsAdapter.itemClick(position);
    	}
	}

    /**
     * Runs the load off the UI thread and returns the parsed data, or null when the source was
     * empty or any step threw.
     */
    public class GetOnlineFunnyPicturesData extends AsyncTask<Boolean, Void, DownloadInfo> {
        @Override
        protected DownloadInfo doInBackground(Boolean... params) {

            DownloadInfo downloadInfo = null;

            try {
            	String serverString = null;
            	
            	// if params[0] is true, use the cached card data instead of the server
                if (params[0]) {
                	serverString = DownloadUtils.getCardViewData("funny_pictures");
                } else {
                    serverString = NetworkUtils.getStringFromServer(MessageCode.MESSAGE_CODE_FUNNY_PICTURES);
                    // Only non-empty responses are cached, so a failed fetch leaves the earlier
                    // cached copy for the next cached load.
                    if (!TextUtils.isEmpty(serverString)) {
                    	DownloadUtils.saveCardViewData(serverString, "funny_pictures");
                    }
                }

                if (!TextUtils.isEmpty(serverString)) {
                	downloadInfo = ResultUtils.splitFunnyPicturesServerData(serverString);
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
        protected void onPostExecute(DownloadInfo info) {
            super.onPostExecute(info);

            updateFunnyPics(info);
        }
    }

    private void updateFunnyPics(DownloadInfo downloadInfo) {
    	
    	// A null result, like an empty list below, leaves the grid, the stored data and the card
    	// state as they were, so a failed refresh keeps the old pictures on screen.
    	if (downloadInfo == null) {
    		return;
    	}
    	
    	FunnyPictureBody body = (FunnyPictureBody) downloadInfo.getBodyInfo();
    	ArrayList<String> edList = body.getEdList();
    	
    	if (edList == null || edList.size() <= 0) {
    		return;
    	}

        // The adapter is created once and reused; later loads only swap its list.
        if (mFunnyPicsAdapter == null) {
            mFunnyPicsAdapter = new FunnyPicsAdapter(getContext(), edList);
            mFunnyPicsGrid.setAdapter(mFunnyPicsAdapter);
        } else {
            mFunnyPicsAdapter.setFunnyPicList(edList);
        }
        
        // Stored only after the grid has been updated, so the footer link matches what is on
        // screen.
        mDownloadInfo = downloadInfo;
        setCardEnable(true);
    }

}

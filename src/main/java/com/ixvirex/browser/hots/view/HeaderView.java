/*
 * Runs the top header card: a logo banner, a settings button shown only to managers, and a
 * background refresh of the search engine URL and the logo images. On inflation it shows logos
 * from the cached "widget_logo" data at once, falling back to a single default logo. Each
 * OnRefresh cancels any earlier task and starts a new one that fetches the search engine data and
 * then the logo data, caching each raw response that parses. Back on the UI thread the search URL
 * is stored and the banner is rebuilt from the new logo list. Pause and resume stop and restart
 * its auto scrolling.
 */
package com.ixvirex.browser.hots.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.dao.NewsSettingActivity;
import com.ixvirex.browser.hots.dao.Settings;
import com.ixvirex.browser.hots.model.DownloadInfo;
import com.ixvirex.browser.hots.model.LogoBody;
import com.ixvirex.browser.hots.utils.DownloadUtils;
import com.ixvirex.browser.hots.utils.MessageCode;
import com.ixvirex.browser.hots.utils.NetworkUtils;
import com.ixvirex.browser.hots.utils.PreferencesUtils;
import com.ixvirex.browser.hots.utils.ResultUtils;
import com.ixvirex.browser.hots.utils.Utils;
import com.ixvirex.browser.hots.view.banner.AutoScrollLoopBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HeaderView extends CardView {

	/**
	 * These two keys name the entries of the map passed from the background task to onPostExecute.
	 * Each entry is present only if its fetch and parse succeeded.
	 */
	private static final String KEY_SEARCHENGINE = "key_searchengine";

	private static final String KEY_LOGO = "key_logo";

	private static final String TAG = HeaderView.class.getSimpleName();

	private Context mContext = null;

    private AutoScrollLoopBanner mLogoBinner = null;
    
    private ImageView mSettingButton;
    /**
     * Kept so that a new refresh can cancel the previous one.
     */
    private AsyncTask<Boolean, Object, HashMap<String, Object>> mHeadAsyncTask;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLogoBinner = (AutoScrollLoopBanner)findViewById(R.id.logo_banner);
        mLogoBinner.setBannerCanScroll(false);
        mSettingButton = (ImageView)findViewById(R.id.setting_btn);
        // Visibility is set here and again on each OnRefresh, so a change in manager status shows
        // up on the next refresh.
        mSettingButton.setVisibility(Settings.isUserManager() ? View.VISIBLE : View.GONE);
        mSettingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NewsSettingActivity.class);
				Utils.startActivitySafely(mContext, intent, "SearchActivity");
			}
        	
		});
        
		// Stays null when there is no cache, the cache fails to parse or it has no body.
		// showNewsLogo then shows the default logo.
		ArrayList<String> imgUrlList = null;
		String newsLogoData = DownloadUtils.getCardViewData("widget_logo");
        if(!TextUtils.isEmpty(newsLogoData)) {
        	DownloadInfo newsLogo = ResultUtils.splitNewsLogoServerData(newsLogoData);
			if (newsLogo != null) {
				LogoBody body = (LogoBody) newsLogo.mBodyInfo;
				if (body != null) {
					imgUrlList = body.getLogoList();
				}
			}
        }
		showNewsLogo(imgUrlList);
    }

    @Override
	public void onFirstRefresh() {
    	super.onFirstRefresh();
	}
    
    @Override
    public void OnRefresh(String resultData) {
    	Log.i(TAG, "refresh HeaderView!");
    	if (mSettingButton != null) {
    		mSettingButton.setVisibility(Settings.isUserManager() ? View.VISIBLE : View.GONE);
    	}
        // Cancelling first keeps two refreshes from racing to rebuild the banner.
        if (mHeadAsyncTask != null) {
            mHeadAsyncTask.cancel(true);
        }
        mHeadAsyncTask = new GetOnlineSearchEngineAndLogoData();
        // No parameters are passed; the task never reads them.
        mHeadAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

	@Override
	public void OnRemoveCard() {
	}

	@Override
	public void OnAddCard() {
	}
    
    @Override
    public void OnClearCache() {
    	super.OnClearCache();
    	// An empty string leaves the banner with only the default logo, and this overload does not
    	// restart auto scrolling.
    	showNewsLogo("");
    }
    
    @Override
    public void onPause() {
		super.onPause();
        // The banner is null until inflation has finished.
        if (mLogoBinner != null) {
            mLogoBinner.stopAutoScroll();
        }
	}
    
    @Override
    public void onResume() {
    	super.onResume();
        if (mLogoBinner != null) {
            mLogoBinner.startAutoScroll();
        }
    }

    public class GetOnlineSearchEngineAndLogoData extends AsyncTask<Boolean, Object, HashMap<String, Object>> {
        @Override
        protected HashMap<String, Object> doInBackground(Boolean... params) {

        	// A task cancelled before it starts returns null, which onPostExecute ignores.
        	if (isCancelled()) {
        		return null;
        	}
        	
        	HashMap<String, Object> hashMap = new HashMap<String, Object>();
        	
            try {
				String resultData = NetworkUtils.getStringFromServer(MessageCode.MESSAGE_CODE_SEARCH_ENGINE);
				Map<String, String> searchEngine = ResultUtils
						.splitSearchEngineServerData(resultData);
				// The response is cached only when it parses to a map, so a bad response never
				// replaces the stored copy.
				if (searchEngine != null) {
					DownloadUtils.saveCardViewData(resultData, "search_engine");
					hashMap.put(KEY_SEARCHENGINE, searchEngine);
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        	// Checked between the two requests so a cancelled task skips the logo fetch, while
        	// still returning any search engine result already gathered.
        	if (!isCancelled()) {
	            try {
	            	String resultData = NetworkUtils.getStringFromServer(MessageCode.MESSAGE_CODE_LOGO);
	            	DownloadInfo downloadInfo = ResultUtils.splitNewsLogoServerData(resultData);
	            	
	            	if (downloadInfo != null) {
	                	DownloadUtils.saveCardViewData(resultData, "widget_logo");
	                	hashMap.put(KEY_LOGO, downloadInfo);
	            	}
	            	
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
        	}

        	// The map is empty when both requests failed, and onPostExecute then changes nothing.
        	return hashMap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> hashMap) {
            super.onPostExecute(hashMap);
            
        	if (isCancelled() || hashMap == null) {
        		return;
        	}
        	
    		Map<String, String> searchEngine = (Map<String, String>) hashMap.get(KEY_SEARCHENGINE);
    		if (searchEngine != null) {
    			// The same URL is written to preferences and to Settings.
    			String searchUrl = searchEngine.get("url").toString();
    			PreferencesUtils.putString(mContext, "extra_search_enging_url",
    					searchUrl);
    			Settings.setSearchEngineUrl(searchUrl);
    		}
    		
    		DownloadInfo newsLogo = (DownloadInfo) hashMap.get(KEY_LOGO);
			// A missing logo result leaves the banner as it was.
			if (newsLogo != null) {
				LogoBody body = (LogoBody) newsLogo.mBodyInfo;
				if (body != null) {
					showNewsLogo(body.getLogoList());
				}
			}
        }
    }
    
    /**
     * Replaces every banner page with a single page, which is the default logo when imgUrl is null
     * or empty. Auto scroll stays stopped.
     */
    public void showNewsLogo(String imgUrl) {
    	mLogoBinner.stopAutoScroll();
    	mLogoBinner.removeAllViews();
    	addNewsLogo(imgUrl);
    }
    
    public void showNewsLogo(ArrayList<String> imgUrlList) {
    	// For null or empty input the banner gets one default logo and is left without scrolling.
    	if (imgUrlList == null || imgUrlList.size() <= 0) {
    		mLogoBinner.stopAutoScroll();
    		mLogoBinner.removeAllViews();
    		addNewsLogo(null);
    		return;
    	}
    	mLogoBinner.stopAutoScroll();
    	mLogoBinner.removeAllViews();
    	for (String imgUrl : imgUrlList) {
    		addNewsLogo(imgUrl);
    	}
    	// Scrolling restarts only while the view is not paused; otherwise onResume starts it
    	// later. For example, a list of three URLs builds three pages and scrolls them unless the
    	// view is paused.
    	if (!paused) {
        	mLogoBinner.startAutoScroll();
    	}
    }
    
    public void addNewsLogo(String imgUrl) {
    	
    	View child;
    	
    	// without an url, show the default logo
    	if (TextUtils.isEmpty(imgUrl)) {
    		child = initBinner(R.drawable.default_logo);
    	} else {
    		child = initBinner(imgUrl, R.drawable.default_logo);
    	}
    	
    	// Clears the page's background so only the logo image shows.
    	child.setBackgroundDrawable(null);
    	mLogoBinner.addView(child);
    }

}

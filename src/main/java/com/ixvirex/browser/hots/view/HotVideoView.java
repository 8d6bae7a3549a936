/*
 * Shows a card of popular videos with a grid, a keyword strip and a footer, and records footer
 * clicks in a statistics database. refreshFromNetwork starts a GetOnlineHotVideosData task, which
 * loads a video list and a keyword list, each from cache or from the network. The task builds a
 * DownloadInfo only when videos are present, and onPostExecute hands it to updateCard on the UI
 * thread. Grid and footer clicks launch an external video app and pass mDownloadAppRunnable to
 * helpers. That runnable opens an app-detail screen and in turn passes on mDialogAppRunnable,
 * which shows a download prompt.
 */
package com.ixvirex.browser.hots.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.adapter.HotVideosAdapter;
import com.ixvirex.browser.hots.model.DownloadInfo;
import com.ixvirex.browser.hots.model.HotVideo;
import com.ixvirex.browser.hots.model.HotVideoBody;
import com.ixvirex.browser.hots.model.KeyWord;
import com.ixvirex.browser.hots.statistic.LocalUtil;
import com.ixvirex.browser.hots.statistic.StatisticDBHelper;
import com.ixvirex.browser.hots.statistic.StatisticUtil;
import com.ixvirex.browser.hots.utils.DownloadUtils;
import com.ixvirex.browser.hots.utils.NetworkUtils;
import com.ixvirex.browser.hots.utils.ResultUtils;
import com.ixvirex.browser.hots.utils.Utils;

import java.util.ArrayList;

public class HotVideoView extends CardView {

	private CardHeaderView mHotVideosHeader = null;
	private CardFooterView mHotVideosFooter = null;
	private View mHotVideosBody = null;
	private GridView mHotVideosGrid = null;
    private KeyWordsView mHotVideosKeyWordsView = null;
	private HotVideosAdapter mHotVideosAdapter = null;
	private AlertDialog mDownloadVideoWarningDialog;
	/**
	 * Begins true so the first setCardEnable(false) in onFinishInflate actually hides the body and
	 * footer; a false start would skip that change.
	 */
	private boolean mEnabled = true;

	private StatisticDBHelper mStatisticDBHelper;
    private LocalUtil.StatisticInfo mInfo;

    public HotVideoView(Context context, AttributeSet attrs) {
    	
    	super(context, attrs);
        // The helper is fetched once here and reused for every footer-click record.
        mStatisticDBHelper = StatisticDBHelper.getInstance(context);
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHotVideosHeader = (CardHeaderView)findViewById(R.id.card_header);
		mHotVideosHeader.mTitleText.setText(R.string.hot_video_title);
		mHotVideosFooter = (CardFooterView)findViewById(R.id.card_footer);
		mHotVideosFooter.mTitleText.setText(R.string.hot_video_footer_title);
		mHotVideosBody = findViewById(R.id.card_body);
		mHotVideosGrid = (GridView)findViewById(R.id.hot_videos_grid);
        mHotVideosGrid.setOnItemClickListener(this);
        mHotVideosAdapter = new HotVideosAdapter(getContext(), null);
        mHotVideosGrid.setAdapter(mHotVideosAdapter);
        mHotVideosKeyWordsView = (KeyWordsView)findViewById(R.id.video_key_words);
        setCardEnable(false);
	}


    @Override
    public void onFirstRefresh() {
    	super.onFirstRefresh();
    	// true makes the task read cached data; a later OnRefresh with null data passes false to
    	// fetch from the network instead.
    	refreshFromNetwork(true);
    	
    }

    @Override
    public void OnRefresh(String resultData) {
    	super.OnRefresh(resultData);
    	if (resultData == null) {
        	refreshFromNetwork(false);
    	}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		super.onItemClick(parent, v, position, id);
		if (mHotVideosAdapter != null) {
			// The adapter receives mDownloadAppRunnable along with the position, so item clicks
			// can lead into the same app-detail and download-prompt chain as the footer.
			mHotVideosAdapter.itemClick(position, mDownloadAppRunnable);
		}
	}

	@Override
	public void OnFooterClick() {
		super.OnFooterClick();

		try {
			// The explicit component opens a page with default_page 1; FLAG_ACTIVITY_NEW_TASK lets
			// startActivity run from a context that is not an activity.
			ComponentName componentName = new ComponentName("com.tallalix.onlinevideo", "com.tallalix.onlinevideo.VideoGalleryActivity");
			Intent intent = new Intent();
			intent.setComponent(componentName);
			intent.putExtra("default_page", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// fall back to the video app's own entry activity
			Intent intent = new Intent();
			// Only ActivityNotFoundException is caught. The fallback targets a different package
			// and goes through Utils.startActivitySafely, which is handed mDownloadAppRunnable.
			intent.setClassName("com.qiyi.video", "com.qiyi.video.WelcomeActivity");
			intent.putExtra("default_page", 1);
			Utils.startActivitySafely(mContext, intent, "OnFooterClick", mDownloadAppRunnable);
		}

        // Recorded after either branch, but any other exception thrown above skips this line and
        // leaves the click unrecorded.
        saveFooterClickInfo();
	}

	private void saveFooterClickInfo() {
        // Each click gets a fresh record with action, operation and column ids plus the click time
        // in epoch milliseconds. The record is serialised to JSON text and stored, so mInfo only
        // ever holds the latest record.
        mInfo = new LocalUtil.StatisticInfo();
        mInfo.ac_id = StatisticUtil.CLICK_OPERATE_ACTIONID;
        mInfo.op_id = StatisticUtil.CLICK_MORE_VIDEO;
        mInfo.col_id = StatisticUtil.VIDEO_COL_ID;
        mInfo.s_dt = System.currentTimeMillis();
        String statisticInfo = LocalUtil.infoToJsonStr(mInfo);
        mStatisticDBHelper.insertToDb(statisticInfo);
	}

	@Override
    public void OnClearCache() {
    	super.OnClearCache();
    	if (mHotVideosAdapter != null) {
    		mHotVideosAdapter.setHotVideosList(null);
    		setCardEnable(false);
    	}
    }

	public void setCardEnable(boolean enable) {
		if (mEnabled != enable) {
			mEnabled = enable;
			if (mEnabled) {
				mHotVideosBody.setVisibility(View.VISIBLE);
				mHotVideosFooter.setVisibility(View.VISIBLE);
			} else {
				mHotVideosBody.setVisibility(View.GONE);
				mHotVideosFooter.setVisibility(View.GONE);
			}
			mHotVideosHeader.setCardHeaderEnable(mEnabled);
			mHotVideosHeader.setRefreshImageVisiblity(enable ? View.INVISIBLE : View.VISIBLE);
		}
	}

	public void refreshFromNetwork(boolean isFirst) {
		// cancel(true) keeps the old task's onPostExecute from running, so a slower earlier load
		// cannot overwrite newer data.
		if (mAsyncTask != null) {
    		mAsyncTask.cancel(true);
    	}
    	mAsyncTask = new GetOnlineHotVideosData();
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, isFirst);
	}

	public void updateCard(DownloadInfo downloadInfo) {
		// Null, as from a failed load or one with no videos, leaves the card untouched. The
		// keyword list may be null here when only the keyword fetch failed, and it still replaces
		// the shown keywords.
		if (downloadInfo != null) {
			HotVideoBody hotVideoBody = (HotVideoBody)downloadInfo.getBodyInfo();
			ArrayList<HotVideo> hotVideoList = hotVideoBody.getHotVideos();
			if (hotVideoList != null && hotVideoList.size() > 0) {
				if (mHotVideosAdapter == null) {
					mHotVideosAdapter = new HotVideosAdapter(mContext, hotVideoList);
					mHotVideosGrid.setAdapter(mHotVideosAdapter);
				} else {
					mHotVideosAdapter.setHotVideosList(hotVideoList);
				}
				setCardEnable(true);
			}
			
			ArrayList<KeyWord> keyWordsList = hotVideoBody.getHotVideoWords();
			mHotVideosKeyWordsView.setKeywordList(keyWordsList);
			mDownloadInfo = downloadInfo;
		}
	}


	public class GetOnlineHotVideosData extends AsyncTask<Boolean, Void, DownloadInfo> {

		@Override
		protected DownloadInfo doInBackground(Boolean... params) {
			DownloadInfo downloadInfo = null;
			try {
				String result = null;
				String keyWordsResult = null;
				// true: read the cached data, false: fetch from the server and cache it
				if (params[0]) {
					result = DownloadUtils.getCardViewData("hot_vedios");
					keyWordsResult = DownloadUtils.getCardViewData("hot_vedios_keywords");
				} else {
					result = NetworkUtils.getOnlineHotVideoInfo(mContext);
					keyWordsResult = NetworkUtils.getOnlineHotVideoKeyWordsInfo(mContext);
					// Each text is cached separately and only when non-empty, so a failed keyword
					// fetch keeps older cached keywords while fresh videos are still saved.
					if (!TextUtils.isEmpty(result)) {
						DownloadUtils.saveCardViewData(result, "hot_vedios");
					}
					if (!TextUtils.isEmpty(keyWordsResult)) {
						DownloadUtils.saveCardViewData(keyWordsResult, "hot_vedios_keywords");
					}
				}
				ArrayList<HotVideo> hotVideoList = null;
				ArrayList<KeyWord> keyWordList = null;
				if (!TextUtils.isEmpty(result)) {
					hotVideoList = ResultUtils.spiltAbulmInfo(result, mContext);
				}

				if (!TextUtils.isEmpty(keyWordsResult)) {
					keyWordList = ResultUtils.spiltHotVideoKeywords(keyWordsResult, mContext);
				}

				// Without at least one video no DownloadInfo is built, so keywords alone never
				// reach the card; e.g. zero videos and five keywords returns null.
				if (hotVideoList != null && hotVideoList.size() > 0) {
					downloadInfo = new DownloadInfo();
					HotVideoBody hotVideoBody = new HotVideoBody();
					downloadInfo.mBodyInfo = hotVideoBody;
					hotVideoBody.setHotVideos(hotVideoList);
					hotVideoBody.setHotVideoWords(keyWordList);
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

	Runnable mDialogAppRunnable = new Runnable() {
		@Override
		public void run() {
			// Dismisses a prompt still showing from an earlier attempt, so only one is on screen
			// at a time.
			if ((mDownloadVideoWarningDialog != null)
					&& (mDownloadVideoWarningDialog.isShowing())) {
				mDownloadVideoWarningDialog.dismiss();
			}

			mDownloadVideoWarningDialog = new AlertDialog.Builder(mContext)
					.setTitle(mContext.getString(R.string.download_app_warning_title))
					.setMessage(mContext.getString(R.string.download_video_warning_message))
					.setPositiveButton(mContext.getString(R.string.dialog_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Utils.downloadApp(mContext, "https://qrscan.example/qiyClient/");
								}
							})
					.setNegativeButton(mContext.getString(R.string.dialog_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();

			// The system-alert window type lets the dialog appear without an activity window
			// behind it.
			mDownloadVideoWarningDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			mDownloadVideoWarningDialog.show();
		}
	};

    Runnable mDownloadAppRunnable = new Runnable() {
        @Override
        public void run() {
            // Asks an app-detail screen to show the video package, with NEW_TASK plus CLEAR_TOP
            // flags; mDialogAppRunnable is handed on as the next step of the chain.
            Intent intent = new Intent("com.obtezo.appDetailInfo");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("refId", 441741);
            intent.putExtra("packageName", "com.qiyi.video");
            intent.putExtra("from_path", "TydLauncher");
            Utils.startActivitySafely(mContext, intent, "aiqiyi", mDialogAppRunnable);
        }
    };

}

/*
 * Shows a grid of hot words on a card, loads them from a saved copy or from the server on a
 * background task, and writes click and ad-exhibit statistics to a database helper. The first
 * refresh reads the saved copy, while the plain refresh, header clicks and onResume go to the
 * server. Each finished task hands its result to updateHotWords on the UI thread, which fills the
 * adapter and then re-evaluates ad messages through getServerAdsData. mDownloadInfo holds the last
 * accepted data and is used to spot an unchanged version, and mAsyncTask holds the one task slot
 * that the refresh methods test, cancel and replace.
 */
package com.ixvirex.browser.hots.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.ixvirex.browser.Controller;
import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.adapter.HotWordsAdapter;
import com.ixvirex.browser.hots.dao.Settings;
import com.ixvirex.browser.hots.model.Body;
import com.ixvirex.browser.hots.model.DownloadInfo;
import com.ixvirex.browser.hots.model.HotWord;
import com.ixvirex.browser.hots.model.HotWordBody;
import com.ixvirex.browser.hots.statistic.LocalUtil;
import com.ixvirex.browser.hots.statistic.StatisticDBHelper;
import com.ixvirex.browser.hots.statistic.StatisticUtil;
import com.ixvirex.browser.hots.utils.DownloadUtils;
import com.ixvirex.browser.hots.utils.MessageCode;
import com.ixvirex.browser.hots.utils.NetworkUtils;
import com.ixvirex.browser.hots.utils.ResultUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HotWordsView extends CardView {
    /**
     * The what code of ad refresh messages: getServerAdsData queues one, and OnRemoveCard,
     * getServerAdsData and loss of wifi remove any pending one.
     */
    private static final int WORD_AD_REFRESH_CODE = 101;
    private CardHeaderView mHotWordsHeader = null;
    private GridView mHotWordsGrid = null;
    private HotWordsAdapter mWordsAdapter = null;
    private boolean needSavaData = false;
    /**
     * Used by saveData to turn the current HotWordBody back into JSON for the saved copy.
     */
    Gson gson=new Gson();
    /**
     * Replaced by a fresh record on every header or word click, so it only ever holds the latest
     * statistic.
     */
    private LocalUtil.StatisticInfo mInfo;
    private StatisticDBHelper mStatisticDBHelper;
    private boolean mIsSendingNotify;
    /**
     * When non-null, onActionUp records exhibits for this list; getServerAdsData resets it to null
     * and clears the adapter's ad words when ads are switched off.
     */
    private ArrayList<Map<String, Object>> mHotWordNativeAdsList;

    private boolean isConnected;
    /**
     * Screen and status bar heights stored by onResumeData, used when visibility is checked
     * outside a touch event.
     */
    private int mScreenHeight;
    private int mStatusBarHeight;
    /**
     * Measured grid height, refreshed on every layout; visibility checks use a quarter of it.
     */
    private int mHotWordsGridHeight;
    /**
     * Reused buffer for getLocationInWindow, where index 1 receives the grid's top y in window
     * pixels.
     */
    private int[] mLocation = new int[2];
    private ExecutorService mReportThreadPool = Executors.newFixedThreadPool(1);
    private boolean isNativeHotWordAdsComplete = true;
    // Ad refresh messages are only queued and removed; nothing is handled here.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    // 是否提醒过流量提醒
    private boolean hasWarnedDataTraficUsing = false;
    /**
     * Kept so that a second warning dismisses the first before a new dialog is shown.
     */
    private AlertDialog mUpdateAlertDialog;
    /**
     * Last visibility level that was recorded; comparing it with the current level stops the same
     * exhibit being recorded again on every touch while the grid stays on screen.
     */
    private AdViewVisibleState mWordAdIsVisibleSaveState;
    private AdViewVisibleState mWordAdIsVisibleState;


    /**
     * Only the statistics helper is set here; the header and grid are found in onFinishInflate, so
     * methods that touch them need inflation to be finished first.
     */
    public HotWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStatisticDBHelper = StatisticDBHelper.getInstance(mContext);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHotWordsHeader = (CardHeaderView) findViewById(R.id.card_header);
        mHotWordsHeader.mTitleText.setText(R.string.hot_words_card_title);

        mHotWordsGrid = (GridView) findViewById(R.id.hot_words_grid);
        // Word taps arrive in onItemClick below.
        mHotWordsGrid.setOnItemClickListener(this);
    }

    @Override
    public void OnRemoveCard() {
        super.OnRemoveCard();
        // Drops any queued ad refresh so no message is delivered after the card is removed.
        mHandler.removeMessages(WORD_AD_REFRESH_CODE);
    }

    /**
     * A null info or a null body leaves the list null and keeps the previous mDownloadInfo. The
     * adapter is created on the first call even with a null list. After that, a null list is
     * passed on only when the adapter holds no data, so a failed or unchanged fetch keeps the
     * words already shown.
     */
    public void updateHotWords(DownloadInfo info) {
        ArrayList<HotWord> hotWordList = null;
        if (info != null) {
            Body body = info.getBodyInfo();
            if (body != null) {
                // The cast requires every body reaching this card to be a HotWordBody.
                hotWordList = ((HotWordBody) body).getHotWords();
                mDownloadInfo = info;
            }
        }

        if (mWordsAdapter == null) {
            mWordsAdapter = new HotWordsAdapter(mContext, hotWordList);
            mHotWordsGrid.setAdapter(mWordsAdapter);
        } else {
            if (hotWordList == null) {
                if (!mWordsAdapter.hasData()) {
                    mWordsAdapter.setHotWordsList(hotWordList);
                }
            } else {
                mWordsAdapter.setHotWordsList(hotWordList);
            }
        }

        // The header's refresh icon follows the adapter's answer after each update.
        if (mWordsAdapter.needShowRefreshImg()) {
            mHotWordsHeader.setRefreshImageVisiblity(View.VISIBLE);
        } else {
            mHotWordsHeader.setRefreshImageVisiblity(View.INVISIBLE);
        }
        getServerAdsData();
    }

    /**
     * 获取服务器数据
     */
    private void getServerAdsData() {
        // Ads are requested only when the switch equals 1 and needShowAdsData agrees; the pending
        // message is removed before sending, so at most one refresh message is queued.
        if (Settings.getShowAdswitch() == 1 && Settings.needShowAdsData()) {
            mHandler.removeMessages(WORD_AD_REFRESH_CODE);
            Message adMessage = mHandler.obtainMessage();
            adMessage.what = WORD_AD_REFRESH_CODE;
            mHandler.sendMessage(adMessage);
        } else {
            mHandler.removeMessages(WORD_AD_REFRESH_CODE);
            if (mHotWordNativeAdsList != null) {
                mHotWordNativeAdsList = null;
                mWordsAdapter.clearAdsWordList();
                mWordsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * After the adapter takes the new ad entries, visibility is checked against the stored heights
     * and an exhibit is recorded at the level found, with nothing recorded when the grid is
     * invisible.
     */
    private void updateHotWordAd(ArrayList<Map<String, Object>> list) {
        if (list == null) return;
        if (mWordsAdapter == null) return;
        mWordsAdapter.refreshAdData(list);
        mWordsAdapter.notifyDataSetChanged();
        checkWordAdIsVisible(mScreenHeight, mStatusBarHeight);
        if (mWordAdIsVisibleState == AdViewVisibleState.FULLVISIBLE) {
            saveWordAdFullVisibleInfo(list);
        } else if (mWordAdIsVisibleState == AdViewVisibleState.HALFVISIBLE) {
            saveWordAdHalfVisibleInfo(list);
        }
    }

    /**
     * 保存Native 广告完全可见的数据
     *
     * @param list ad ads
     */
    private void saveWordAdFullVisibleInfo(ArrayList<Map<String, Object>> list) {
        // The 1 marks a fully visible exhibit; setting the saved state makes onActionUp skip the
        // same level until the grid leaves the screen.
        String infoStr = LocalUtil.saveAdExhibitInfo(StatisticUtil.AD_SHOW_ACTIONID, StatisticUtil.HOTWORD_AD_POSITION_ID, 1, list);
        mStatisticDBHelper.insertToDb(infoStr);
        mWordAdIsVisibleSaveState = AdViewVisibleState.FULLVISIBLE;
    }

    /**
     * 保存NativeAd 部分可见的数据
     *
     * @param list ad ads
     */
    private void saveWordAdHalfVisibleInfo(ArrayList<Map<String, Object>> list) {
        // Same as the full case with 0 for a partly visible exhibit.
        String infoStr = LocalUtil.saveAdExhibitInfo(StatisticUtil.AD_SHOW_ACTIONID, StatisticUtil.HOTWORD_AD_POSITION_ID, 0, list);
        mStatisticDBHelper.insertToDb(infoStr);
        mWordAdIsVisibleSaveState = AdViewVisibleState.HALFVISIBLE;
    }

    /**
     * 检测WordAD是否可见
     *
     * @param screenHeight    总高度
     * @param statusBarHeight 状态栏高度
     */
    @SuppressLint("NewApi")
    private void checkWordAdIsVisible(int screenHeight, int statusBarHeight) {
        // Only the top quarter of the grid height is tested. Example: grid 400 px, so the quarter
        // is 100, and screenHeight is 1800. An offset of -50 is half visible, 200 is fully visible,
        // 1750 is half visible (1750 + 100 > 1800), and -150 is invisible. Before the first layout
        // the height is 0, so HALFVISIBLE cannot occur.
        mHotWordsGrid.getLocationInWindow(mLocation);
        //得到AD的左上角距离状态栏底部的偏移
        int gridTopOffset = mLocation[1] - statusBarHeight;
        // 先判断广告任意一部分是在屏幕可见范围内,不完全可见算可见.
        if ((gridTopOffset > -(mHotWordsGridHeight / 4)) && gridTopOffset < screenHeight) {
            //判断广告完全可见
            if ((gridTopOffset > 0) && (gridTopOffset + (mHotWordsGridHeight / 4) < screenHeight)) {
                mWordAdIsVisibleState = AdViewVisibleState.FULLVISIBLE;
            } else {
                mWordAdIsVisibleState = AdViewVisibleState.HALFVISIBLE;
            }
        } else {
            //判断广告不可见
            mWordAdIsVisibleState = AdViewVisibleState.INVISIBLE;
            // Resetting the recorded level lets the next appearance of the grid be recorded again.
            mWordAdIsVisibleSaveState = AdViewVisibleState.INVISIBLE;
        }
    }

    /**
     * Builds a refresh-click record with action, operation and column ids and a timestamp,
     * serializes it to JSON and stores it.
     */
    private void saveHeadClickInfo() {
        //new info object
        mInfo = new LocalUtil.StatisticInfo();
        mInfo.ac_id = StatisticUtil.CLICK_OPERATE_ACTIONID;
        mInfo.op_id = StatisticUtil.CLICK_HOT_WORDS_REFRESH;
        mInfo.col_id = StatisticUtil.HOTWORD_COL_ID;
        // Wall-clock time in milliseconds.
        mInfo.s_dt = System.currentTimeMillis();
        String infoStr = LocalUtil.infoToJsonStr(mInfo);
        mStatisticDBHelper.insertToDb(infoStr);
    }

    @Override
    public void onActionUp(int screenHeight, int statusBarHeight) {
        super.onActionUp(screenHeight, statusBarHeight);
        // Uses the heights passed with this touch event, not the ones stored by onResumeData.
        checkWordAdIsVisible(screenHeight, statusBarHeight);
        if (mHotWordNativeAdsList != null) {
            // 广告数据不为空情况下判断广告位的可见度
            // 如果广告位完全可见, 触发广告的展示事件, 但是相同广告如果一直都在屏幕上的话,不需要重复上报.
            if ((mWordAdIsVisibleState == AdViewVisibleState.FULLVISIBLE) &&
                    (mWordAdIsVisibleSaveState != AdViewVisibleState.FULLVISIBLE)) {
                saveWordAdFullVisibleInfo(mHotWordNativeAdsList);
            } else
                // 如果广告位部分可见, 触发广告的展示事件, 但是相同广告如果一直都在屏幕上的话,不需要重复上报.
                if ((mWordAdIsVisibleState == AdViewVisibleState.HALFVISIBLE) &&
                        (mWordAdIsVisibleSaveState != AdViewVisibleState.HALFVISIBLE)) {
                    saveWordAdHalfVisibleInfo(mHotWordNativeAdsList);
                }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Captured after each layout because the grid height is unknown until it has been
        // measured.
        mHotWordsGridHeight = mHotWordsGrid.getMeasuredHeight();
    }

    @Override
    public void onResumeData(int screenHeight, int statusBarHeight) {
        super.onResumeData(screenHeight, statusBarHeight);
        // Stored for updateHotWordAd, which has no heights of its own.
        mScreenHeight = screenHeight;
        mStatusBarHeight = statusBarHeight;
    }

    @Override
    public void OnHeadClick() {
        super.OnHeadClick();
        if (mWordsAdapter != null) {
            // The network steps below run only when refresh() returns true; the click is recorded
            // either way.
            boolean completed = mWordsAdapter.refresh();

            // 记录点击卡片头部事件
            saveHeadClickInfo();

            if (completed) {
                // A negative type means no network. On a non-wifi network the first click asks for
                // consent; once the user accepts, later clicks fetch directly, and only when no
                // task is already running.
                int networkType = NetworkUtils.getNetworkType(mContext);
                if (networkType < 0) {
                    Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
                }else if (networkType != ConnectivityManager.TYPE_WIFI && !hasWarnedDataTraficUsing){
                    // 如果有网络, 但是不是wifi网络, 且未提醒用户流量提示, 弹出对话框提示
                    showDataNetWorkWarningDialog();
                }else{
                    refreshWordsFromNetWorkIfNotRunning();
                }
            }
        }
        //获取服务器数据
        getServerAdsData();

    }

    @Override
    public void OnRefresh(String resultData) {
        super.OnRefresh(resultData);
        // resultData is ignored; any running task is cancelled and a new server fetch starts.
        refreshWordsFromNetwork(false);
    }

    @Override
    public void onFirstRefresh() {
        super.onFirstRefresh();
        // The first refresh reads the saved copy instead of the server.
        refreshWordsFromNetwork(true);
    }

    @Override
    public void onWifiStateChanged(boolean connected) {
        super.onWifiStateChanged(connected);
        isConnected = connected;
        // When wifi is lost the pending ad message is dropped, then requested again if another
        // network is still connected.
        if (connected) {
            getServerAdsData();
        } else {
            mHandler.removeMessages(WORD_AD_REFRESH_CODE);
            if (NetworkUtils.isNetworkConnected(mContext)) {
                getServerAdsData();
            }
        }
    }

    @Override
    public void OnClearCache() {
        super.OnClearCache();
        if (mWordsAdapter != null) {
            // Only the adapter is cleared; mDownloadInfo stays set, so onResume does not start a
            // fetch because of this.
            mWordsAdapter.setHotWordsList(null);
            mHotWordsHeader.setRefreshImageVisiblity(View.INVISIBLE);
        }
    }

    /**
     * Cancels any running task and always starts a new one; the second argument true allows the
     * "no more new words" toast when the server version is unchanged.
     */
    public void refreshWordsFromNetwork(boolean fromCache) {
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }

        mAsyncTask = new GetOnlineHotWordsData();
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fromCache, true);
    }

    public void refreshWordsFromNetWorkIfNotRunning() {
        // Starts a fetch only if the slot is empty or its task was cancelled; onPostExecute
        // empties the slot, so a finished task does not block the next one.
        if (mAsyncTask == null || mAsyncTask.isCancelled()) {
            Log.d(TAG, "HotWordsView try to update itself.");
            mAsyncTask = new GetOnlineHotWordsData();
            mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false, true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Launch a update task when onResume(), if data doesn't exist.
        if (mDownloadInfo == null && NetworkUtils.isNetworkConnected(mContext)) {
            // Fetches from the server, never from the saved copy.
            refreshWordsFromNetWorkIfNotRunning();
        }

        if (NetworkUtils.isWifiEnabled(mContext)) {
            isConnected = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ad messages are re-evaluated whenever the host pauses.
        getServerAdsData();
    }

    /**
     * Writes the current body under the key "hot_words", the same key the task reads when asked
     * for the saved copy. mDownloadInfo is read when the thread runs, not when saveData is called.
     */
    public void saveData() {
        Thread t = new Thread() {
            @Override
            public void run() {
                if (mDownloadInfo != null) {
                    HotWordBody body = (HotWordBody) mDownloadInfo.mBodyInfo;
                    String json = gson.toJson(body);
                    DownloadUtils.saveCardViewData(json, "hot_words");
                }
            }
        };
        t.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);
        // A null item or an empty title makes the tap do nothing.
        HotWord hotWord = mWordsAdapter.getItemInfo(position);
        if (hotWord != null && !TextUtils.isEmpty(hotWord.getTitle())) {
            String urlStr;
            // A show URL takes precedence. Otherwise the title itself is loaded, and only in that
            // branch is a new flag of 1 cleared, redrawn and persisted.
            if (hotWord.getShowUrl() != null && !TextUtils.isEmpty(hotWord.getShowUrl())) {
                urlStr = hotWord.getShowUrl();
            } else {
                if (hotWord.isNew() == 1) {
                    hotWord.setNew(0);
                    mWordsAdapter.notifyDataSetChanged();
                    saveData();
                }
                urlStr = hotWord.getTitle();
            }
            // The click is recorded with grid position and title before navigation starts.
            saveHotWordsClickInfo(position, hotWord.getTitle());
            Controller.mController.loadUrlForSiteNavigation(urlStr);
        }

    }

    /**
     * 保存HotWord点击上报日志
     *
     * @param position GridView position
     * @param title    热词标题
     */
    private void saveHotWordsClickInfo(int position, String title) {
        mInfo = new LocalUtil.StatisticInfo();
        mInfo.ac_id = StatisticUtil.CLICK_OPERATE_ACTIONID;
        mInfo.op_id = StatisticUtil.CLICK_HOT_WORDS;
        mInfo.col_id = StatisticUtil.HOTWORD_COL_ID;
        mInfo.pos_id = String.valueOf(position);
        mInfo.ct = title;
        mInfo.s_dt = System.currentTimeMillis();
        String infoStr = LocalUtil.infoToJsonStr(mInfo);
        mStatisticDBHelper.insertToDb(infoStr);
    }

    /**
     * Accepting sets the warned flag and forces a server fetch, cancelling any running task.
     * Declining leaves the flag false, so the next qualifying header click asks again. Touches
     * outside the dialog do not close it.
     */
    public void showDataNetWorkWarningDialog(){
        // 如果流量提示展示在前, 取消
        if (mUpdateAlertDialog!=null && mUpdateAlertDialog.isShowing()){
            mUpdateAlertDialog.dismiss();
        }

        // 显示弹出框
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                mContext, R.style.WidgetTheme));
        builder.setTitle(R.string.update_networktip_title);
        builder.setMessage(R.string.update_card_networktip_content);
        builder.setPositiveButton(R.string.update_networktip_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hasWarnedDataTraficUsing = true;
                        refreshWordsFromNetwork(false);
                    }
                });
        builder.setNegativeButton(R.string.update_networktip_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
        mUpdateAlertDialog = builder.create();
        mUpdateAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mUpdateAlertDialog.setCanceledOnTouchOutside(false);
        mUpdateAlertDialog.show();
    }

    /**
     * params[0] chooses the saved copy (true) or the server (false); params[1] enables the toast
     * shown when the version is unchanged.
     */
    public class GetOnlineHotWordsData extends AsyncTask<Boolean, Void, DownloadInfo> {

        @Override
        protected DownloadInfo doInBackground(Boolean... params) {
            DownloadInfo result = null;
            String body = null;

            try {
                // A server reply is reduced to its body before parsing; an empty reply leaves body
                // null and the result null.
                if (params[0]) {
                    body = DownloadUtils.getCardViewData("hot_words");
                } else {
                    String serverString = NetworkUtils.getHotWordStringFromServer(MessageCode.MESSAGE_CODE_NEW_HOT_WORDS);
                    if (!TextUtils.isEmpty(serverString)) {
                        body = ResultUtils.splitHotWordsServerDataBody(serverString);
                    }
                }

                if (!TextUtils.isEmpty(body)) {
                    result = ResultUtils.splitHotWordsServerData(body);
                    if (result != null) {
                        // A version equal to the current one nulls the result, so updateHotWords
                        // keeps the shown list. The toast is posted because this method runs off
                        // the UI thread. Any other parsed result, or every result when
                        // mDownloadInfo is null, is written to the saved copy.
                        if (mDownloadInfo != null &&
                                result.getBodyInfo().getVersion().equals(mDownloadInfo.getBodyInfo().getVersion())) {
                            if (params[1] != null && params[1]) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext,
                                                R.string.no_more_new_words, Toast.LENGTH_LONG).show();
                                    }
                                });

                            }
                            result = null;
                        } else
                            DownloadUtils.saveCardViewData(body, "hot_words");
                    }
                }
            } catch (Exception e) {
                // An exception is printed and whatever result was reached is returned; an
                // exception thrown while saving still returns the parsed data.
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(DownloadInfo result) {
            super.onPostExecute(result);
            // Runs on the UI thread; a null result still reaches updateHotWords, which keeps the
            // existing words and re-evaluates ads.
            updateHotWords(result);
            // Emptying the slot lets refreshWordsFromNetWorkIfNotRunning start again.
            mAsyncTask = null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clears the slot only if it still holds this task, because refreshWordsFromNetwork
            // may already have stored a replacement.
            if (mAsyncTask == this) {
                mAsyncTask = null;
            }
        }
    }
}

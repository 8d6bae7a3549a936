/*
 * Hosts a page of cards that a launcher drives through NewsPageCallback action codes. Construction
 * sets up Settings, download paths and image-cache limits. Once the layout is inflated, a
 * background task fetches the card-manager JSON and stores the card order and flags in Settings
 * and preferences. It then refreshes every card on Wi-Fi, or asks first on other networks. Most
 * lifecycle and launcher events are passed to each child of the card container that implements
 * CardCallback. Page enter and leave commands also write start and end times to the statistics
 * database, and the last end time is kept in shared preferences.
 */
package com.ixvirex.browser.hots.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.internal.launcher.NewsPageCallback;
import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.dao.AsyncImageCache;
import com.ixvirex.browser.hots.dao.NewsSettingActivity;
import com.ixvirex.browser.hots.dao.NewsSettingActivity.CardItem;
import com.ixvirex.browser.hots.dao.Settings;
import com.ixvirex.browser.hots.model.CardManagerBody;
import com.ixvirex.browser.hots.model.DownloadInfo;
import com.ixvirex.browser.hots.statistic.LocalUtil;
import com.ixvirex.browser.hots.statistic.StatisticDBHelper;
import com.ixvirex.browser.hots.statistic.StatisticUtil;
import com.ixvirex.browser.hots.utils.DownloadUtils;
import com.ixvirex.browser.hots.utils.MessageCode;
import com.ixvirex.browser.hots.utils.NetworkUtils;
import com.ixvirex.browser.hots.utils.PreferencesUtils;
import com.ixvirex.browser.hots.utils.ResultUtils;
import com.ixvirex.browser.view.ObservableScrollView;
import com.tallalix.widget.newspage.view.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Cards are reached only by scanning the children of mCardContainerLayout. That field stays null
 * until onFinishInflate, so every pass over the cards before inflation does nothing.
 */
public class NewsPage extends FrameLayout implements NewsPageCallback {
    public static final String TAG = NewsPage.class.getSimpleName();
    public static final boolean DEBUG = true;

    /**
     * Constructor for NewsPage
     *
     * @param context instance
     */
    public NewsPage(Context context) {
        this(context, null);

    }

    /**
     * Constructor for NewsPage
     *
     * @param context instance
     * @param attrs Attribute of NewsPage
     */
    public NewsPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor for NewsPage
     *
     * @param context Context instance
     * @param attrs Attribute of NewsPage
     * @param defStyleAttr ,style of default
     */
    public NewsPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Log.d(TAG, "NewsPage new object.");

        mContext = context;
        mTouchSlop = getResources().getDimensionPixelSize(R.dimen.search_touch_slop);
        mStatisticDBHelper = StatisticDBHelper.getInstance(mContext);
        // The file holds the endTime written by saveEndNewsPageTime and read back by
        // saveStartNewsPageTime. MODE_MULTI_PROCESS is combined with private mode so that later
        // reads can pick up writes from other processes of the app.
        mTimePreferences = context.getSharedPreferences("NewsPrivatePage", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        // init is static and runs on every construction, so the settings and cache limits are
        // reapplied for each new page. It runs before onFinishInflate starts the fetch task, which
        // uses DownloadUtils and Settings.
        init(mContext);
    }

    /**
     * Called when View inflated finished
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The task's onPostExecute reaches the cards through this field, so the lookup must come
        // before the task is started below.
        mCardContainerLayout = (CardContainerView) findViewById(R.id.card_container);

        // Only one fetch should write results. cancel(true) may interrupt the running worker, and
        // the cancelled task's onPostExecute body is skipped by its isCancelled check.
        if (mUpdateAsyncTask != null) {
            mUpdateAsyncTask.cancel(true);
        }

        // try to get new data from server.
        mUpdateAsyncTask = new GetDataTask();
        mUpdateAsyncTask.execute();
    }

    /**
     * Builds a click record for the search box at position "0", stamped with the current time, and
     * stores its JSON form in the statistics database.
     */
    private void saveSearchClickInfo() {
        mInfo = new LocalUtil.StatisticInfo();
        mInfo.ac_id = StatisticUtil.CLICK_OPERATE_ACTIONID;
        mInfo.op_id = StatisticUtil.CLICK_SEARCH_BOX;
        mInfo.col_id = StatisticUtil.SEARCH_COL_ID;
        mInfo.pos_id = "0";
        mInfo.s_dt = System.currentTimeMillis();
        String infoStr = LocalUtil.infoToJsonStr(mInfo);
        mStatisticDBHelper.insertToDb(infoStr);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The height is captured only when the window gains focus, so it holds the height from the
        // last focus gain, not from every layout pass.
        if (hasWindowFocus) {
            newsPageHeight = this.getHeight();
        }
    }

    /**
     * Returns true while the offset t has not passed the search bar's distance to the top. For
     * example, with a distance of 120, t = 100 gives true and t = 121 gives false.
     */
    private boolean checkIsSearchFullVisible(int t) {
        return t <= mSearchBarToTopHeight;
    }

    /**
     * Reads the status_bar_height resource id by reflection from the framework's internal dimen
     * class by parsing the field value's string form. Any failure, such as a missing class or
     * field, is caught and leaves 0 as the result.
     */
    public int getStatusBarHeight() {
        int height = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int statusBarHeightResId = Integer.parseInt(field.get(dimenInstance).toString());
            height = getResources().getDimensionPixelSize(statusBarHeightResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * Calls OnRefresh(null) on each CardCallback child and skips other children. It runs after a
     * fetch on Wi-Fi, or after the user accepts the mobile-data warning.
     */
    public void updateAllCardData() {
        if (mCardContainerLayout != null) {
            int childNum = mCardContainerLayout.getChildCount();
            for (int index = 0; index < childNum; index++) {
                View view = mCardContainerLayout.getChildAt(index);
                if (view != null && view instanceof CardCallback) {
                    CardCallback cardCallback = (CardCallback) view;
                    cardCallback.OnRefresh(null);
                }
            }
        }
    }

    /**
     * Any warning already on screen is dismissed first, so at most one is shown. "Yes" sets
     * hasWarnedDataTraficUsing, so later fetches on this page object refresh without asking again.
     * "No" does nothing, and the cards keep their current data.
     */
    public void showDataNetWorkWarningDialog() {
        if (mUpdateAlertDialog != null && mUpdateAlertDialog.isShowing()) {
            mUpdateAlertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.WidgetTheme));
        builder.setTitle(R.string.update_networktip_title);
        builder.setMessage(R.string.update_card_networktip_content);
        builder.setPositiveButton(R.string.update_networktip_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                hasWarnedDataTraficUsing = true;
                updateAllCardData();
            }
        });
        builder.setNegativeButton(R.string.update_networktip_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mUpdateAlertDialog = builder.create();
        // TYPE_SYSTEM_ALERT lets the dialog show without an activity window token. On Android this
        // window type needs the system alert window permission.
        mUpdateAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Touches outside the dialog do not close it, so the user has to pick a button.
        mUpdateAlertDialog.setCanceledOnTouchOutside(false);
        mUpdateAlertDialog.show();
    }

    /**
     * DownloadUtils.init runs before getCacheImagePath is read for the disk cache directory. Both
     * caches are capped at 20 * 1024 * 1024 = 20971520 bytes, and the disk cache also holds at
     * most 128 entries.
     */
    public static void init(Context context) {

        Log.d(TAG, "NewsPage init.");

        Settings.init(context);
        DownloadUtils.init(context);
        Settings.setsAppVersion(getAppVersionCode(context));
        AsyncImageCache.setDiskCacheEnable(true);
        AsyncImageCache.setDiskCacheDir(DownloadUtils.getCacheImagePath());
        AsyncImageCache.setDiskCacheSize(20 * 1024 * 1024);
        AsyncImageCache.setDiskCacheCount(128);
        AsyncImageCache.setMemoryCacheSize(20 * 1024 * 1024);
    }

    /**
     * Returns the app's versionCode, or 0 if the package lookup throws.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            //get the packagemanager reference
            PackageManager packageManager = context.getPackageManager();
            //getPackageName() is current context packageName
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // get the app version code
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }

    @Override
    public void onCreate(Context context) {
        Log.d(TAG, "NewsPage onCreate.");
    }

    @Override
    public void onPause() {
        Log.d(TAG, "NewsPage onPause.");

        pauseAllCard();
    }

    @Override
    public void onResume() {
        // Card settings are reapplied to the container before the cards are resumed.
        updateCard();
        resumeAllCard();
        Log.d(TAG, "NewsPage onResume.");
    }

    @Override
    public void onDestory() {
        // Only the image cache loader is stopped. No card callbacks are invoked.
        AsyncImageCache.from(mContext).stop();

        Log.d(TAG, "NewsPage onDestory.");
    }

    // Saves the statistic infos from the database to a file.
    private void savaTofileFromDB() {
        // cleanup is called only after the save call returns.
        mStatisticDBHelper.saveInfosToFileFromDB(mContext);
        mStatisticDBHelper.cleanup();
    }

    @Override
    public void onAppsChanged() {
        Log.d(TAG, "NewsPage onAppsChanged.");

        if (mCardContainerLayout != null) {
            int childNum = mCardContainerLayout.getChildCount();
            for (int index = 0; index < childNum; index++) {
                View view = mCardContainerLayout.getChildAt(index);
                if (view != null && view instanceof CardCallback) {
                    CardCallback cardCallback = (CardCallback) view;
                    cardCallback.onAppsChanged();
                }
            }
        }
    }

    /**
     * A null obj is ignored. Setting pausedAllCards stops action 7 from resuming the cards until
     * resumedPage clears the flag.
     */
    public void pausedPage(Object obj) {
        if (obj != null) {
            pausedAllCards = true;
            pauseAllCard();
        }
    }

    /**
     * Clears the pause flag and resumes the cards. It starts a fetch only when Settings reports an
     * update is due and Wi-Fi is enabled.
     */
    public void resumedPage(Object obj) {
        if (obj != null) {
            pausedAllCards = false;
            resumeAllCard();

            if (Settings.needTryToUpdateAllCard(mContext) && NetworkUtils.isWifiEnabled(mContext)) {
                // The field is null once a task finishes or is cancelled. A cancelled task still
                // referenced here can also be replaced.
                if (mUpdateAsyncTask == null || mUpdateAsyncTask.isCancelled()) {
                    Log.d(TAG, "NewsPage try to update all card.");
                    mUpdateAsyncTask = new GetDataTask();
                    mUpdateAsyncTask.execute();
                }
            }
        }
    }

    /**
     * Does nothing before inflation, because the container is still null then.
     */
    public void updateCard() {

        if (mCardContainerLayout != null) {
            mCardContainerLayout.applyCardSettings();
        }
    }

    public void pauseAllCard() {

        Log.d(TAG, "NewsPage pauseAllCard.");

        if (mCardContainerLayout != null) {
            int childNum = mCardContainerLayout.getChildCount();
            for (int index = 0; index < childNum; index++) {
                View view = mCardContainerLayout.getChildAt(index);
                if (view != null && view instanceof CardCallback) {
                    CardCallback cardCallback = (CardCallback) view;
                    cardCallback.onPause();
                }
            }
        }
    }

    public void resumeAllCard() {

        Log.d(TAG, "NewsPage resumeAllCard.");

        if (mCardContainerLayout != null) {
            int childNum = mCardContainerLayout.getChildCount();
            for (int index = 0; index < childNum; index++) {
                View view = mCardContainerLayout.getChildAt(index);
                if (view != null && view instanceof CardCallback) {
                    CardCallback cardCallback = (CardCallback) view;
                    cardCallback.onResume();
                }
            }
        }
    }

    /**
     * Stops the image loader, then runs init again to reapply the cache settings before each card
     * is told to clear its own cache.
     */
    public void clearCache() {
        AsyncImageCache.from(mContext).stop();
        init(mContext);

        if (mCardContainerLayout != null) {
            int childNum = mCardContainerLayout.getChildCount();
            for (int index = 0; index < childNum; index++) {
                View view = mCardContainerLayout.getChildAt(index);
                if (view != null && view instanceof CardCallback) {
                    CardCallback cardCallback = (CardCallback) view;
                    cardCallback.OnClearCache();
                }
            }
        }
    }

    /**
     * Passes the Wi-Fi state to each CardCallback child unchanged.
     */
    public void wifiStateChanged(boolean connected) {
        if (mCardContainerLayout != null) {
            int childNum = mCardContainerLayout.getChildCount();
            for (int index = 0; index < childNum; index++) {
                View view = mCardContainerLayout.getChildAt(index);
                if (view != null && view instanceof CardCallback) {
                    CardCallback cardCallback = (CardCallback) view;
                    cardCallback.onWifiStateChanged(connected);
                }
            }
        }
    }

    /**
     * On Action up
     *
     * @param screenHeight    screen height
     * @param statusBarHeight status bar height
     */
    public void onActionUp(int screenHeight, int statusBarHeight) {
        if (mCardContainerLayout != null) {
            int childNum = mCardContainerLayout.getChildCount();
            for (int index = 0; index < childNum; index++) {
                View view = mCardContainerLayout.getChildAt(index);
                if (view != null && view instanceof CardCallback) {
                    CardCallback cardCallback = (CardCallback) view;
                    cardCallback.onActionUp(screenHeight, statusBarHeight);
                }
            }
        }
    }

    /**
     * On resume data
     *
     * @param screenHeight    screen height
     * @param statusBarHeight status bar height
     */
    public void onResumeData(int screenHeight, int statusBarHeight) {
        if (mCardContainerLayout != null) {
            int childNum = mCardContainerLayout.getChildCount();
            for (int index = 0; index < childNum; index++) {
                View view = mCardContainerLayout.getChildAt(index);
                if (view != null && view instanceof CardCallback) {
                    CardCallback cardCallback = (CardCallback) view;
                    cardCallback.onResumeData(screenHeight, statusBarHeight);
                }
            }
        }
    }

    /**
     * The first update time is recorded for any non-null data. The card list is rebuilt only when
     * Settings decides the server's update delta makes saving due. Then the in-memory Settings and
     * the persisted preferences are both written from the same filtered list.
     */
    public void updateCardManagerData(CardManagerBody data) {
        if (data != null) {
            Settings.updateFirstUpdateTime(mContext);
            // need check is time to update server data
            if (Settings.needSaveServerDataAndShowAllCard(mContext, data.getUpdateDeltaTime())) {
                boolean isUserManager = data.isUserManagerEnable();
                boolean isShowWebsites = data.isShowHotWebsites();
                ArrayList<CardItem> validCardShowList = new ArrayList<CardItem>();
                ArrayList<CardItem> cardShowList = data.getCardShowList();

                if (cardShowList != null && cardShowList.size() > 0) {
                    for (int idx = 0; idx < cardShowList.size(); ++idx) {
                        CardItem cardItem = cardShowList.get(idx);
                        cardItem.layout = NewsSettingActivity.getCardLayout(mContext, cardItem.key);
                        // A layout id of 0 or less means the key has no known card, so the item is
                        // dropped.
                        if (cardItem.layout > 0) {
                            cardItem.title = NewsSettingActivity.getCardTitle(mContext, cardItem.key);
                            // Positions are renumbered contiguously over the kept cards. If the
                            // server sends keys A, B and C and only B has no layout, A gets 0 and
                            // C gets 1.
                            cardItem.position = validCardShowList.size();
                            validCardShowList.add(cardItem);
                        }
                    }
                }
                Settings.setUserManager(isUserManager);
                Settings.setCardItems(validCardShowList);
                // The time is stamped once and then persisted through the getter, so memory and
                // preferences hold the same value.
                Settings.setCardManagerUpdateTime(System.currentTimeMillis());
                Settings.setShowWebsitesCard(isShowWebsites);

                PreferencesUtils.putBoolean(mContext, "user_manager", isUserManager);
                PreferencesUtils.putLong(mContext, "user_manager_update_time", Settings.getCardManagerUpdateTime());
                PreferencesUtils.putBoolean(mContext, "show_website_card", isShowWebsites);

                for (int i = 0; i < validCardShowList.size(); ++i) {
                    CardItem cardItem = validCardShowList.get(i);
                    // Each kept card stores its position and enabled flag under keys built from
                    // its own key, for example "news_server_position" for key "news".
                    PreferencesUtils.putInt(mContext, cardItem.key + "_server_position", cardItem.position);
                    PreferencesUtils.putBoolean(mContext, cardItem.key + "_server_enabled", cardItem.enabled);
                }
            }
        }
    }

    /**
     * Handles six action codes and always returns null. Any other code is only logged. Action 6
     * pauses cards without setting the pause flag, while 8 and 9 leave and enter the page with
     * statistics.
     */
    public Object onCommand(int action, int[] data, Object obj) {
        Log.d("Greg", "action = " + action + "  " + printCommandAction(DEBUG, action));

        switch (action) {
            case 6:
                pauseAllCard();
                break;
            case 7:
                if (!pausedAllCards) {
                    // The literal 0 is boxed to a non-null Integer, so resumedPage's null check
                    // passes.
                    resumedPage(0);
                }
                break;
            case 8:
                pausedPage(obj);
                // The end record is inserted before the flush, so it is already in the database
                // when it is saved to the file.
                saveEndNewsPageTime();
                savaTofileFromDB();
                break;
            case 9:
                resumedPage(obj);
                saveStartNewsPageTime();
                break;
            case 11:
                onPause();
                break;
            case 12:
                onResume();
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Stores the current time as start and the previous session's stored endTime as end, which is
     * 0 if none was saved. It also records the network type. The start time is kept for the
     * matching end record.
     */
    private void saveStartNewsPageTime() {
        long endTime = mTimePreferences.getLong("endTime", 0);
        mInfo = new LocalUtil.StatisticInfo();
        mInfo.ac_id = StatisticUtil.START_NEWSPAGE_ACTIONID;
        mInfo.s_dt = System.currentTimeMillis();
        mSaveStartTime = mInfo.s_dt;
        mInfo.e_dt = endTime;
        mInfo.net_t = LocalUtil.getNetworkType(mContext);
        String infoStr = LocalUtil.startAndEndTimeInfoToJsonStr(mInfo);
        mStatisticDBHelper.insertToDb(infoStr);
    }

    /**
     * Uses the start time kept by saveStartNewsPageTime, which is 0 if no start was recorded on
     * this object. commit writes endTime synchronously before the record is inserted.
     */
    private void saveEndNewsPageTime() {
        mInfo = new LocalUtil.StatisticInfo();
        mInfo.ac_id = StatisticUtil.END_NEWSPAGE_ACTIONID;
        mInfo.s_dt = mSaveStartTime;
        mInfo.e_dt = System.currentTimeMillis();
        mTimeEditor = mTimePreferences.edit();
        mTimeEditor.putLong("endTime", mInfo.e_dt);
        mTimeEditor.commit();
        String infoStr = LocalUtil.startAndEndTimeInfoToJsonStr(mInfo);
        mStatisticDBHelper.insertToDb(infoStr);
    }

    /**
     * Returns a log label for an action code. Codes with no case, such as 1, 3 or anything above
     * 18 except 100, get only the bare prefix.
     */
    private String printCommandAction(boolean isPrint, int action) {
        String s = "command , action = ";
        switch (action) {
            case COMMAND_LAUNCHER_START:
                s = "command , action = COMMAND_LAUNCHER_START";
                break;
            case 2:
                s = "command , action = AppWidgetHostView.COMMAND_LAUNCHER_RECYCLEWIDGET_BITMAP";
                break;
            case 4:
                s = "command , action = AppWidgetHostView.COMMAND_LAUNCHER_ADDWIDGET";
                break;
            case 5:
                s = "command , action = AppWidgetHostView.COMMAND_LAUNCHER_UPDATEWIDGET_POS";
                break;
            case 6:
                s = "command , action = AppWidgetHostView.COMMAND_LAUNCHER_ENTER_MINI_STATE";
                break;
            case 7:
                s = "command , action = AppWidgetHostView.COMMAND_LAUNCHER_EXIT_MINI_STATE";
                break;
            case 8:
                s = "command , action = AppWidgetHostView.COMMAND_LAUNCHER_SCREENCHANGE_BEGIN";
                break;
            case 9:
                s = "command , action = AppWidgetHostView.COMMAND_LAUNCHER_SCREENCHANGE_END";
                break;
            case 10:
                s = "command , action = AppWidgetHostView.COMMAND_LAUNCHER_LONGCLICK_WIDGET";
                break;
            case 11:
                s = "command , action = AppWidgetHostView.COMMAND_LAUNCHER_PAUSE";
                break;
            case 12:
                s = "command , action = AppWidgetHostView.COMMAND_LAUNCHER_RESUME";
                break;
            case 13:
                s = "command , action = AppWidgetHostView.COMMAND_LAUNCHER_SHOW_ALLAPPS";
                break;
            case 14:
                s = "command , action = AppWidgetHostView.COMMAND_LAUNCHER_HIDE_ALLAPPS";
                break;
            case 15:
                s = "command , action = AppWidgetHostView.COMMAND_LAUNCHER_SHOW_3D_PREVIEW";
                break;
            case 16:
                s = "command , action = AppWidgetHostView.COMMAND_LAUNCHER_HIDE_3D_PREVIEW";
                break;
            case 17:
                s = "command , action = AppWidgetHostView.COMMAND_LAUNCHER_OPEN_FOLDER";
                break;
            case 18:
                s = "command , action = AppWidgetHostView.COMMAND_LAUNCHER_CLOSE_FOLDER";
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * The network type is read on the main thread before the worker runs. The worker fetches and
     * parses the card-manager data, and the main thread then applies it and decides how to refresh
     * the cards.
     */
    private class GetDataTask extends AsyncTask<Void, Void, DownloadInfo> {

        /**
         * Stays -1 until onPreExecute runs. A negative value means there is no connection.
         */
        private int networkType = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            networkType = NetworkUtils.getNetworkType(mContext);
        }

        @Override
        protected DownloadInfo doInBackground(Void... params) {
            DownloadInfo downloadData = null;

            // With no connection, the server is not contacted and the result stays null.
            if (networkType >= 0) {
                String jsonString = NetworkUtils.getStringFromServer(MessageCode.MESSAGE_CODE_CARD_MANAGER);
                // An empty or null response is not saved, so any copy saved earlier under
                // "card_manager" stays in place.
                if (!TextUtils.isEmpty(jsonString)) {
                    DownloadUtils.saveCardViewData(jsonString, "card_manager");
                }
                // Parsing runs even on an empty response. A null result is handled in
                // onPostExecute.
                downloadData = ResultUtils.splitCardManagerServerData(jsonString);
            }
            return downloadData;
        }

        protected void onPostExecute(DownloadInfo result) {
            // A cancelled task touches nothing here, and onCancelled clears the field instead.
            if (!isCancelled()) {
                if (networkType < 0) {
                    Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
                } else {
                    if (result != null) {
                        CardManagerBody data = (CardManagerBody) result.getBodyInfo();
                        if (data != null) {
                            updateCardManagerData(data);
                            // Runs after updateCardManagerData, so the container applies the card
                            // list just stored.
                            updateCard();
                            Settings.setShowAdswitch(data.getAdswitch());
                            Settings.setAdTime(data.getAdtime());
                        }
                    }

                    // This check runs even when parsing gave no data, so on Wi-Fi the cards
                    // refresh regardless.
                    if (networkType == ConnectivityManager.TYPE_WIFI || hasWarnedDataTraficUsing) {
                        updateAllCardData();
                    } else {
                        showDataNetWorkWarningDialog();
                    }
                }

                super.onPostExecute(result);
                // Clearing the field lets resumedPage start a new fetch.
                mUpdateAsyncTask = null;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            mUpdateAsyncTask = null;
        }
    }

    private Context mContext = null;

    private CardContainerView mCardContainerLayout = null;

    private ObservableScrollView mObservableScrollView;

    private RelativeLayout mHeaderRelativeLayout;

    private PullToRefreshObservableScrollView mPullToRefreshObservableScrollView;

    private RelativeLayout mSearchRelativeLayout;

    private RelativeLayout mSearchTopRelativeLayout;
    private SearchBoxView mSearchView;
    private SearchBoxView mSearchViewTop;
    private int mSearchBarToTopHeight;
    /**
     * Kept per page object only and never persisted, so a new page asks again on mobile data.
     */
    private boolean hasWarnedDataTraficUsing = false;
    private AlertDialog mUpdateAlertDialog;

    /**
     * Starts true, so action 7 resumes nothing until an action 9 with a non-null object calls
     * resumedPage.
     */
    private boolean pausedAllCards = true;
    private boolean isSearchScroll = false;
    private int preDownOffset, preDownScrollY;
    private int preUpOffset, preUpScrollY;
    private int mTouchSlop;
    private int viewHeight;
    private int newsPageHeight;
    private LocalUtil.StatisticInfo mInfo;
    private long mSaveStartTime;
    private SharedPreferences.Editor mTimeEditor;
    private SharedPreferences mTimePreferences;
    private StatisticDBHelper mStatisticDBHelper;

    /**
     * Used only as a case label when naming actions for the log.
     */
    private static final int COMMAND_LAUNCHER_START = 100;

    private boolean isConnected;

    /**
     * Non-null while a fetch is pending. It is set in onFinishInflate and resumedPage, and cleared
     * by the task itself.
     */
    AsyncTask<Void, Void, DownloadInfo> mUpdateAsyncTask = null;

    PullToRefreshBase.OnRefreshListener<ObservableScrollView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
        }
    };
}

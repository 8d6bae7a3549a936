/*
 * Renders a card with a grid of hot apps and a paged banner, fills both from cached or server
 * data, and records ad impressions and clicks as JSON rows through StatisticDBHelper.
 * GetOnlineHotAppsData loads and parses the data off the main thread, then hands the apps to
 * updateHotApps and the banners to updateHotAppBanners. Each of those then calls
 * getServerHotAppsAdsData or getServerHotBannerAdsData, which post a request to mHandler when the
 * ad switch allows it and cancel any queued one otherwise. Scroll and resume callbacks feed screen
 * and status-bar heights into checkGridViewFirstRowIsVisible and checkAppBannerIsVisible. Those
 * checks share the mLocation buffer, and the resulting visibility state decides whether a full or
 * a half impression is written.
 */
package com.ixvirex.browser.hots.view;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.adapter.HotAppsAdapter;
import com.ixvirex.browser.hots.dao.AsyncImageCache;
import com.ixvirex.browser.hots.dao.Settings;
import com.ixvirex.browser.hots.model.DownloadInfo;
import com.ixvirex.browser.hots.model.HotApp;
import com.ixvirex.browser.hots.model.HotAppBanner;
import com.ixvirex.browser.hots.model.HotAppBody;
import com.ixvirex.browser.hots.statistic.LocalUtil;
import com.ixvirex.browser.hots.statistic.StatisticDBHelper;
import com.ixvirex.browser.hots.statistic.StatisticUtil;
import com.ixvirex.browser.hots.utils.DownloadUtils;
import com.ixvirex.browser.hots.utils.MessageCode;
import com.ixvirex.browser.hots.utils.NetworkUtils;
import com.ixvirex.browser.hots.utils.ResultUtils;
import com.ixvirex.browser.hots.utils.Utils;
import com.ixvirex.browser.hots.view.banner.AutoScrollLoopBanner;
import com.ixvirex.browser.hots.view.banner.Banner;
import com.ixvirex.browser.hots.view.banner.BannerItemContainer;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HotAppsView extends CardView {
    /**
     * The two message codes keep grid-ad and banner-ad requests apart in mHandler, so
     * removeMessages can cancel one kind without touching the other.
     */
    private static final int APP_REFRESH_CODE = 1;
    private static final int APP_BANNER_REFRESH_CODE = 5;
    private CardHeaderView mHotAppsHeader = null;
    private CardFooterView mHotAppsFooter = null;
    private AutoScrollLoopBanner mHotAppsBanner = null;
    private GridView mHotAppsGrid = null;
    private HotAppsAdapter mHotAppsAdapter = null;
    private int mBannerAdIndex = 0;
    private ExecutorService mReportThreadPool = Executors.newFixedThreadPool(1);
    private boolean mIsSendingNotify = false;
    private int mAppsRequstIndecx = 0;
    private boolean isHotAppsNativeAdsComplete = true;
    private boolean isHotBannerNativeAdsComplete = true;
    /**
     * isConnected is set true in onResume only when Wi-Fi is enabled and is overwritten by
     * onWifiStateChanged. mHandler reads it before acting on a grid-ad request.
     */
    private long actionupFristTime ;
    private long actionupLastTime ;
    private boolean isConnected ;
    /**
     * The current states come from the visibility checks. mAdGridVisibleStateSave holds the last
     * grid state written to the database, so repeated ACTION_UP events in the same state do not
     * insert duplicate impressions.
     */
    private AdViewVisibleState mAdBannerVisibleState ;
    private AdViewVisibleState mAdGridVisibleState ;
    private AdViewVisibleState mAdGridVisibleStateSave;
    /**
     * Both heights are captured in onLayout and serve as margins in the visibility checks. They
     * stay 0 until the first layout pass.
     */
    private int appBannerHeight;
    private int appGridAdHeight;
    private LocalUtil.StatisticInfo mInfo;
    private ArrayList<HotApp> hotApp;
    private AlertDialog mDownloadAppWarningDialog;

    /**
     * Native ad maps for the grid. Null means there are no ads, and getServerHotAppsAdsData resets
     * it to null when ads are switched off.
     */
    private ArrayList<Map<String, Object>> mHotAppsNativeAdsList ;
    private ArrayList<Map<String, Object>> mHotBannerNativeAdsList ;
    /**
     * The last geometry reported by onResumeData or onActionUp. updateHotAppAd and the banner page
     * listener reuse it because they receive no geometry of their own.
     */
    private int mScreenHeight,mStatusBarHeight;

    /**
     * Computes banner sizes from resources. The width is the display width minus the right padding
     * counted twice, so a 1080-pixel display with 16-pixel padding gives 1048.
     */
    public HotAppsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHotBannerHeight = context.getResources().getDimensionPixelSize(R.dimen.hot_apps_card_body_banner_height);
        mHotBannerWidth = DownloadUtils.getDisplayWidth() - context.getResources().getDimensionPixelSize(R.dimen.hot_apps_card_body_padding_right) * 2;
        mBannerImageWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.hot_apps_card_banner_width);
        mBannerImageHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.hot_apps_card_banner_height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHotAppsHeader = (CardHeaderView) findViewById(R.id.card_header);
        mHotAppsHeader.mTitleText.setText(R.string.hot_apps_title);
        mHotAppsFooter = (CardFooterView) findViewById(R.id.card_footer);
        mHotAppsFooter.mTitleText.setText(R.string.hot_apps_footer_title);
        mHotAppsBanner = (AutoScrollLoopBanner) findViewById(R.id.banner);
        mHotAppsBanner.setBannerCanScroll(false);
        mHotAppsGrid = (GridView) findViewById(R.id.hot_apps_grid);
        mHotAppsGrid.setOnItemClickListener(this);
    }

    @Override
    public void OnHeadClick() {
        super.OnHeadClick();
        if(mHotAppsAdapter!=null){
            mHotAppsAdapter.refresh();
        }
        getServerHotAppsAdsData();
        getServerHotBannerAdsData();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        appBannerHeight = mHotAppsBanner.getMeasuredHeight();
        appGridAdHeight = mHotAppsGrid.getMeasuredHeight();
    }

    @Override
    public void OnClearCache() {
        super.OnClearCache();
        if (mHotAppsAdapter != null) {
            mHotAppsAdapter.setHotAppsList(null);
            mHotAppsHeader.setRefreshImageVisiblity(View.INVISIBLE);
            updateDefaultBanners();
        }
    }

    @Override
    public void onAppsChanged() {
        super.onAppsChanged();
        if (mHotAppsAdapter != null && mDownloadInfo != null) {
            HotAppBody body = (HotAppBody) mDownloadInfo.getBodyInfo();
            ArrayList<HotApp> hotApps = (ArrayList<HotApp>) body.getHotApps().clone();
            if (hotApps != null && hotApps.size() > 0) {
                ResultUtils.filterInstalledApps(mContext, hotApps);
                mHotAppsAdapter.setHotAppsList(hotApps);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHotAppsBanner != null) {
            mHotAppsBanner.stopAutoScroll();
        }
        getServerHotAppsAdsData();
        getServerHotBannerAdsData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHotAppsBanner != null) {
            mHotAppsBanner.startAutoScroll();
        }
        if(NetworkUtils.isWifiEnabled(mContext)){
            isConnected = true;
        }
    }

    /**
     * Posts a banner-ad request when the ad switch equals 1 and needShowAdsData agrees. Removing
     * queued messages first leaves at most one banner request pending. Otherwise it just cancels
     * any pending request.
     */
    private void getServerHotBannerAdsData() {
        if(Settings.getShowAdswitch()==1&& Settings.needShowAdsData()) {
            mHandler.removeMessages(APP_BANNER_REFRESH_CODE);
            Message bannerMessage = mHandler.obtainMessage();
            bannerMessage.what = APP_BANNER_REFRESH_CODE;
            mHandler.sendMessage(bannerMessage);
        }else{
            mHandler.removeMessages(APP_BANNER_REFRESH_CODE);
        }
    }

    @Override
    public void onWifiStateChanged(boolean isWifi) {
        super.onWifiStateChanged(isWifi);
        isConnected = isWifi;
        if(isWifi){
            getServerHotAppsAdsData();
            getServerHotBannerAdsData();
        }else{
            mHandler.removeMessages(APP_REFRESH_CODE);
            mHandler.removeMessages(APP_BANNER_REFRESH_CODE);
            if(NetworkUtils.isNetworkConnected(mContext)) {
                getServerHotAppsAdsData();
                getServerHotBannerAdsData();
            }
        }
    }

    @Override
    public void onResumeData(int screenHeight,int statusBarHeight) {
        super.onResumeData(screenHeight,statusBarHeight);
        mScreenHeight = screenHeight;
        mStatusBarHeight = statusBarHeight;
    }

    @Override
    public void onActionUp(int screenHeight,int statusBarHeight) {
        super.onActionUp(screenHeight,statusBarHeight);
        mScreenHeight = screenHeight;
        mStatusBarHeight = statusBarHeight;
        checkGridViewFirstRowIsVisible(screenHeight, statusBarHeight);
        if (mHotAppsNativeAdsList != null) {
            if(mHotAppsNativeAdsList.size()>0) {
                if (mAdGridVisibleState == AdViewVisibleState.FULLVISIBLE && mAdGridVisibleStateSave!=AdViewVisibleState.FULLVISIBLE) {
                    this.saveGridViewFullVisibaleInfo(mHotAppsNativeAdsList, 0);
                } else if (mAdGridVisibleState == AdViewVisibleState.HALFVISIBLE&& mAdGridVisibleStateSave!=AdViewVisibleState.HALFVISIBLE) {
                    this.saveGridViewHalfVisibaleInfo(mHotAppsNativeAdsList, 0);
                }
            }
        }
    }

    /**
     * Writes a full impression (flag 1) for ad position index 0 and remembers FULLVISIBLE as the
     * last logged state.
     */
    private void saveGridViewFullVisibaleInfo(ArrayList<Map<String, Object>> list,int index){
        String adPositionId = LocalUtil.getAdPositionId(index);
        String json = LocalUtil.saveAdExhibitInfo(StatisticUtil.AD_SHOW_ACTIONID, adPositionId, 1, list);
        mStatisticDBHelper.insertToDb(json);
        mAdGridVisibleStateSave = AdViewVisibleState.FULLVISIBLE;
    }

    /**
     * Same as the full variant, but with flag 0 and HALFVISIBLE as the remembered state.
     */
    private void saveGridViewHalfVisibaleInfo(ArrayList<Map<String, Object>> list,int index){
        String adPositionId = LocalUtil.getAdPositionId(index);
        String json = LocalUtil.saveAdExhibitInfo(StatisticUtil.AD_SHOW_ACTIONID, adPositionId, 0, list);
        mStatisticDBHelper.insertToDb(json);
        mAdGridVisibleStateSave = AdViewVisibleState.HALFVISIBLE;
    }

    /**
     * Grid visibility uses half the grid's measured height as its margin. With a height of 400 and
     * screenHeight 1000: a top offset between 0 and 800 (exclusive) is FULLVISIBLE, one between -200
     * and 1000 but outside that range is HALFVISIBLE, and anything else is INVISIBLE.
     */
    private void checkGridViewFirstRowIsVisible(int screenHeight ,int statusBarHeight){
        // Fills the shared mLocation buffer. Subtracting the status bar gives the grid's top
        // relative to the content area.
        mHotAppsGrid.getLocationInWindow(mLocation);
        int gridTopOffset = mLocation[1]-statusBarHeight;
        // Before the first layout appGridAdHeight is 0, so any offset strictly between 0 and
        // screenHeight becomes FULLVISIBLE and HALFVISIBLE cannot occur.
        if (gridTopOffset> -(appGridAdHeight/2) && gridTopOffset<screenHeight) {
            if (gridTopOffset>0 && (gridTopOffset+appGridAdHeight/2)<screenHeight) {
                mAdGridVisibleState = AdViewVisibleState.FULLVISIBLE;
            } else {
                mAdGridVisibleState = AdViewVisibleState.HALFVISIBLE;
            }
        } else
            mAdGridVisibleState = AdViewVisibleState.INVISIBLE;
    }

    /**
     * The banner check uses the full banner height, not half. With a height of 300 and screenHeight
     * 1000, FULLVISIBLE means 0 < offset < 700, and the view is INVISIBLE at or below -300 or at
     * or beyond 1000.
     */
    private void checkAppBannerIsVisible(int screenHeight ,int statusBarHeight){
        // Overwrites the same mLocation buffer that the grid check uses. The values are read
        // immediately, so they never mix.
        mHotAppsBanner.getLocationInWindow(mLocation);
        int bannerTopOffset = mLocation[1]-statusBarHeight;
        if (bannerTopOffset> -appBannerHeight && bannerTopOffset<screenHeight) {
            if (bannerTopOffset>0 && (bannerTopOffset+appBannerHeight)<screenHeight) {
                mAdBannerVisibleState = AdViewVisibleState.FULLVISIBLE;
            } else {
                mAdBannerVisibleState = AdViewVisibleState.HALFVISIBLE;
            }
        } else
            mAdBannerVisibleState = AdViewVisibleState.INVISIBLE;
    }

    /**
     * The first call creates the adapter even for a null list. After that, a null list, as from a
     * failed load, replaces content only when the adapter has no data, so existing apps survive a
     * failed refresh. The refresh icon follows the adapter's needShowRefreshImg.
     */
    private void updateHotApps(ArrayList<HotApp> hotAppsInfo) {

        if (mHotAppsAdapter == null) {
            mHotAppsAdapter = new HotAppsAdapter(getContext(), hotAppsInfo);
            mHotAppsGrid.setAdapter(mHotAppsAdapter);
        } else {
            if (hotAppsInfo == null) {
                if (!mHotAppsAdapter.hasData()) {
                    mHotAppsAdapter.setHotAppsList(hotAppsInfo);
                }
            } else {
                mHotAppsAdapter.setHotAppsList(hotAppsInfo);
            }
        }
        hotApp = hotAppsInfo;
        if (mHotAppsAdapter.needShowRefreshImg()) {
            mHotAppsHeader.setRefreshImageVisiblity(View.VISIBLE);
        } else {
            mHotAppsHeader.setRefreshImageVisiblity(View.INVISIBLE);
        }
        // Every data update re-queues a grid-ad request, so ads are fetched after the app list is
        // in place.
        getServerHotAppsAdsData();
    }

    /**
     * Mirrors the banner request method. When ads are off, an existing ad list is dropped and the
     * adapter is cleared and redrawn, so stale ads disappear.
     */
    private void getServerHotAppsAdsData() {
        if(Settings.getShowAdswitch()==1&& Settings.needShowAdsData()) {
            mHandler.removeMessages(APP_REFRESH_CODE);
            Message adMessage = mHandler.obtainMessage();
            adMessage.what = APP_REFRESH_CODE;
            mHandler.sendMessage(adMessage);
        }else{
            mHandler.removeMessages(APP_REFRESH_CODE);
            if(mHotAppsNativeAdsList != null) {
                mHotAppsNativeAdsList = null;
                mHotAppsAdapter.clearAdsList();
                mHotAppsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Pushes new ads into the adapter, then logs them using mAdGridVisibleStateSave, the last
     * logged state, rather than the freshly computed one. If no impression was ever logged, the
     * saved state is null and nothing is written.
     */
    private void updateHotAppAd(ArrayList<Map<String, Object>> list){
        if (mHotAppsAdapter != null) {
            mHotAppsAdapter.refreshAdData(list);
            mHotAppsAdapter.notifyDataSetChanged();
            checkGridViewFirstRowIsVisible(mScreenHeight, mStatusBarHeight);
            if (mAdGridVisibleStateSave == AdViewVisibleState.FULLVISIBLE) {
                this.saveGridViewFullVisibaleInfo(list, 0);
            } else if (mAdGridVisibleStateSave == AdViewVisibleState.HALFVISIBLE) {
                this.saveGridViewHalfVisibaleInfo(list, 0);
            }
        }
    }

    /**
     * An empty or null list installs the default banner only when the banner has no pages, so
     * existing pages survive a failed load. Otherwise all pages are rebuilt, each tagged with its
     * apk id, which OnBannerClickListener reads.
     */
    private void updateHotAppBanners(ArrayList<HotAppBanner> hotAppBanners) {
        if (hotAppBanners == null || hotAppBanners.size() == 0) {
            if (mHotAppsBanner.getChildCount() == 0) {
                updateDefaultBanners();
            }
        } else {
            // Auto-scroll is stopped before removing pages and restarted only if the card is not
            // paused, so scrolling never runs over a half-built page set.
            mHotAppsBanner.stopAutoScroll();
            mHotAppsBanner.removeAllViews();
            for (HotAppBanner hotAppBanner : hotAppBanners) {
                final BannerItemContainer child = initBinner(hotAppBanner.getImageUrl(), R.drawable.default_banner_img, mBannerImageWidth, mBannerImageHeight);
                child.setTag(hotAppBanner.getApkId());
                child.setOnClickListener(new OnBannerClickListener());
                mHotAppsBanner.addView(child);
                child.setAdBanner(false);
            }
            mHotAppsBanner.setCurrentPage(0);
            mHotAppsBanner.updateScrollingIndicatorState();
            if (!paused) {
                mHotAppsBanner.startAutoScroll();
            }
            mHotAppsBanner.setPageSwitchListener(new Banner.PageSwitchListener() {

                @Override
                public void onPageSwitch(View newPage, final int newPageIndex) {
                    // Only pages marked as ads by updateAdBanner log impressions. The page index
                    // is passed as the banner position, and visibility uses the full banner
                    // height.
                    if(((BannerItemContainer) mHotAppsBanner.getChildAt(newPageIndex)).isAdBanner()) {
                        ArrayList<Map<String, Object>> list = ((BannerItemContainer) mHotAppsBanner.getChildAt(newPageIndex)).getAdList();
                        checkAppBannerIsVisible(mScreenHeight, mStatusBarHeight);
                        if(list != null && list.size() > 0) {
                            if (mAdBannerVisibleState == AdViewVisibleState.FULLVISIBLE) {
                                savePageSwitchBannerFullVisibleInfo(list,newPageIndex);
                            } else if (mAdBannerVisibleState == AdViewVisibleState.HALFVISIBLE) {
                                savePageSwitchBannerHalfVisibleInfo(list,newPageIndex);
                            }
                        }
                    }
                }
            });
            // Banner ads are requested only after a real banner list has been laid out, because
            // updateAdBanner works on existing pages by index.
            getServerHotBannerAdsData();
        }

    }

    /**
     * Full banner impression (flag 1) keyed by the banner page index.
     */
    private void savePageSwitchBannerFullVisibleInfo(ArrayList<Map<String, Object>> list,int bannerIndex){
        String json = LocalUtil.saveBannerAdExhibitInfo(StatisticUtil.AD_SHOW_ACTIONID, 1, bannerIndex, list);
        mStatisticDBHelper.insertToDb(json);
    }

    /**
     * Half banner impression (flag 0) keyed by the banner page index.
     */
    private void savePageSwitchBannerHalfVisibleInfo(ArrayList<Map<String, Object>> list, int bannerIndex){
        String json = LocalUtil.saveBannerAdExhibitInfo(StatisticUtil.AD_SHOW_ACTIONID, 0, bannerIndex, list);
        mStatisticDBHelper.insertToDb(json);
    }

    /**
     * Turns an existing page into an ad page. adList must be non-empty with an "img" value in its
     * first map, since get(0) throws on an empty list. An index equal to childCount, or a negative
     * one, makes getChildAt return null, which the container check skips.
     */
    public void updateAdBanner(final ArrayList<Map<String, Object>> adList,int index) {
        if (mHotAppsBanner != null && adList != null ) {
            int childCount = mHotAppsBanner.getChildCount();
            if(childCount<0 ||index>childCount) {
                return;
            }
            final BannerItemContainer container = ((BannerItemContainer) mHotAppsBanner.getChildAt(index));
            if (container != null) {
                final ImageView logo = container.getLogoView();
                if (logo != null) {
                    String url = adList.get(0).get("img").toString();
                    mAsyncImageCache.displayImage(logo, logo.getBackground(), new AsyncImageCache.NetworkImageGenerator(url, url), 0);
                }
                // The String tag "ads" sends clicks on this page to the ad branch of
                // OnBannerClickListener instead of the apk-id branch.
                container.setTag("ads");
                container.setOnClickListener(new OnBannerClickListener());
                container.setAdBanner(true);
                container.setAdList(adList);
            }
        }
    }

    /**
     * Shows one placeholder page and leaves auto-scroll stopped.
     */
    private void updateDefaultBanners() {
        mHotAppsBanner.stopAutoScroll();
        mHotAppsBanner.removeAllViews();
        View child = initBinner(R.drawable.default_banner);
        mHotAppsBanner.addView(child);
        mHotAppsBanner.setCurrentPage(0);
        mHotAppsBanner.updateScrollingIndicatorState();
    }


    /**
     * Records a banner click with pos_id fixed at "0" and the page in pos_id_2. Ad pages pass 0 as
     * the apk id.
     */
    private void saveBannerClickInfo(int bannerCurrentPage,int apkId){
        mInfo = new LocalUtil.StatisticInfo();
        mInfo.ac_id = StatisticUtil.CLICK_OPERATE_ACTIONID;
        mInfo.op_id = StatisticUtil.CLICK_APPS_BANNER;
        mInfo.col_id = StatisticUtil.APPS_COL_ID;
        mInfo.pos_id = "0";
        mInfo.pos_id_2 = String.valueOf(bannerCurrentPage);
        mInfo.ct = String.valueOf(apkId);
        mInfo.s_dt =  System.currentTimeMillis();
        String json = LocalUtil.infoToJsonStr(mInfo);
        mStatisticDBHelper.insertToDb(json);
    }

    /**
     * A true parameter reads the cached card data. False fetches from the server and caches any
     * non-empty response. Any exception is caught and yields a null result.
     */
    public class GetOnlineHotAppsData extends AsyncTask<Boolean, Void, DownloadInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(DownloadInfo result) {
            super.onPostExecute(result);
            ArrayList<HotApp> hotApps = null;
            ArrayList<HotAppBanner> hotAppBanners = null;
            // With a null result, both update methods receive null and keep their current content.
            if (result != null) {
                HotAppBody body = (HotAppBody) result.getBodyInfo();
                hotApps = (ArrayList<HotApp>) body.getHotApps().clone();
                ResultUtils.filterInstalledApps(mContext, hotApps);
                hotAppBanners = body.getHotAppBanners();
                // Kept so onAppsChanged can re-filter without another fetch.
                mDownloadInfo = result;
            }
            updateHotApps(hotApps);
            updateHotAppBanners(hotAppBanners);
        }

        @Override
        protected DownloadInfo doInBackground(Boolean... params) {
            DownloadInfo result = null;
            try {
                String serverString;
                if (params[0]) {
                    serverString = DownloadUtils.getCardViewData("hot_apps");
                } else {
                    serverString = NetworkUtils.getStringFromServer(MessageCode.MESSAGE_CODE_HOT_APPS);
                    if (!TextUtils.isEmpty(serverString)) {
                        DownloadUtils.saveCardViewData(serverString, "hot_apps");
                    }
                }
                if (!TextUtils.isEmpty(serverString)) {
                    result = ResultUtils.splitHotAppsServerData(serverString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Cancels any running load and reads from the cache (true) on the shared pool executor.
     */
    @Override
    public void onFirstRefresh() {
        super.onFirstRefresh();
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
        mAsyncTask = new GetOnlineHotAppsData();
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
    }

    @Override
    public void OnRefresh(String resultData) {
        super.OnRefresh(resultData);
        // Only a null resultData triggers a network reload.
        if (resultData == null) {
            if (mAsyncTask != null) {
                mAsyncTask.cancel(true);
            }
            mAsyncTask = new GetOnlineHotAppsData();
            // False selects the server fetch path in doInBackground.
            mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        }
    }

    /**
     * The adapter resolves the tapped entry and receives mDownloadAppRunnable, which shows the
     * download prompt.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (mHotAppsAdapter != null) {
            mHotAppsAdapter.itemClick(position, mDownloadAppRunnable);
        }
    }

    /**
     * Uses the banner's current page, not the clicked view's position, for logging. An Integer tag
     * opens the detail screen with refId and logs the click. The "ads" String tag logs a banner
     * click with apk id 0, plus an ad click row with flag 1 when the page has an ad list.
     */
    class OnBannerClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            int bannerCurrentPage = mHotAppsBanner.getCurrentPage();
            if (tag != null && (tag instanceof Integer)) {
                int apkId = (Integer) tag;
                Intent intent = new Intent("com.obtezo.appDetailInfo");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("refId", apkId);
                intent.putExtra("from_path", "TydLauncher");
                Utils.startActivitySafely(mContext, intent, apkId, mDownloadAppRunnable);
                saveBannerClickInfo(bannerCurrentPage,apkId);
            } else if (tag != null && (tag instanceof String)) {
                ArrayList<Map<String, Object>> list = ((BannerItemContainer) mHotAppsBanner.getChildAt(bannerCurrentPage)).getAdList();
                saveBannerClickInfo(bannerCurrentPage,0);

                if(list != null) {
                    String json = LocalUtil.saveBannerAdExhibitInfo(StatisticUtil.AD_CLICK_ACTIONID, 1, bannerCurrentPage, list);
                    mStatisticDBHelper.insertToDb(json);
                }
            }
        }
    }

    /**
     * Acts on grid-ad requests only while isConnected is set and the card is not paused. The
     * banner code has no case here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case APP_REFRESH_CODE:
                    if (isConnected && !paused) {
                        mHandler.removeMessages(APP_REFRESH_CODE);
                        Message appMsg = mHandler.obtainMessage();
                        appMsg.what = APP_REFRESH_CODE;
                    }
                    break;
            }

        }

    };

    /**
     * Dismisses any prompt still showing before building a new one, so at most one download dialog
     * is open. OK starts the app download and Cancel just closes the dialog.
     */
    Runnable mDownloadAppRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDownloadAppWarningDialog != null && mDownloadAppWarningDialog.isShowing()) {
                mDownloadAppWarningDialog.dismiss();
            }
            mDownloadAppWarningDialog = new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(R.string.download_app_warning_title))
                    .setMessage(mContext.getString(R.string.download_market_warning_message))
                    .setPositiveButton(mContext.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.downloadApp(mContext, "https://market.example/pro");
                        }
                    })
                    .setNegativeButton(mContext.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            // TYPE_SYSTEM_ALERT lets the dialog attach to a system window, since this view's
            // context need not be an activity. On Android this needs the system-alert-window
            // permission.
            mDownloadAppWarningDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            mDownloadAppWarningDialog.show();
        }
    };

    @Override
    public void OnFooterClick() {
        super.OnFooterClick();
        ComponentName componentName = new ComponentName("com.obtezo.market", "com.obtezo.market.Splash");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        Utils.startActivitySafely(mContext, intent, "HotAppsViewOnFooterClick", mDownloadAppRunnable);
        saveFooterClickInfo();
    }

    /**
     * Unlike a banner click, no position or content fields are set, only the action, operation,
     * column and time.
     */
    private void saveFooterClickInfo(){
        mInfo = new LocalUtil.StatisticInfo();
        mInfo.ac_id = StatisticUtil.CLICK_OPERATE_ACTIONID;
        mInfo.op_id = StatisticUtil.CLICK_MORE_APPS;
        mInfo.col_id = StatisticUtil.APPS_COL_ID;
        mInfo.s_dt =  System.currentTimeMillis();
        String json = LocalUtil.infoToJsonStr(mInfo);
        mStatisticDBHelper.insertToDb(json);
    }

    /**
     * The field initializer runs after the superclass constructor, so it uses the context already
     * held by CardView.
     */
    private StatisticDBHelper mStatisticDBHelper = StatisticDBHelper.getInstance(mContext);

    /**
     * A two-element buffer filled by getLocationInWindow. Index 1 is the view's y position in the
     * window.
     */
    int[] mLocation = new int[2];

    public void setCardEnable(boolean enabled) {
    }
    @Override
    public void OnRemoveCard() {
        super.OnRemoveCard();
        mHandler.removeMessages(APP_REFRESH_CODE);
    }

    /**
     * Pixel sizes set in the constructor. Declaring them after it is fine, because field defaults
     * exist before the constructor body runs.
     */
    private int mHotBannerHeight;
    private int mHotBannerWidth;
    private int mBannerImageWidth;
    private int mBannerImageHeight;
}

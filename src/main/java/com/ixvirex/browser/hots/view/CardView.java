package com.ixvirex.browser.hots.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.dao.AsyncImageCache;
import com.ixvirex.browser.hots.model.Body;
import com.ixvirex.browser.hots.model.DownloadInfo;
import com.ixvirex.browser.hots.view.banner.BannerItemContainer;
import com.jalvetra.newsflow.recyclerview.ILog;

/**
 * Base card view with an optional header and footer. <br>
 * AsyncImageCache is used to load images.
 * 
 * 
 */
public class CardView extends RelativeLayout implements CardCallback, AdapterView.OnItemClickListener {

    /**
     * Tag for debug
     */
    public static final String TAG = CardView.class.getSimpleName();
    Context mContext = null;

    /**
     * Header view in this card
     */
    private CardHeaderView mHeaderView;

    /**
     * Footer view in this card
     */
    private CardFooterView mFooterView;

    /**
     * DownloadInfo including information of this card {@link Body}
     */
    public DownloadInfo mDownloadInfo;
    /**
     * AsyncImageCache reference instance
     */
    AsyncImageCache mAsyncImageCache = null;
    /**
     * AsyncTask cancelled when the card is removed
     */
    AsyncTask<Boolean, Void, DownloadInfo> mAsyncTask = null;
    /**
     * flag indicate it is paused or not
     */
    public boolean paused = true;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mAsyncImageCache = AsyncImageCache.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderView = (CardHeaderView) findViewById(R.id.card_header);
        mFooterView = (CardFooterView) findViewById(R.id.card_footer);

        if (mHeaderView != null) {
            mHeaderView.setOnRefreshListener(new CardHeaderView.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    OnHeadClick();
                }
            });
        }

        if (mFooterView != null) {
            mFooterView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    OnFooterClick();
                }
            });
        }

        // Runs once when inflation ends. OnAddCard calls it again when a container adds the view,
        // so a card from initCards refreshes twice.
        onFirstRefresh();
    }

    /**
     * get current version of this card
     * 
     * @return {@link Body} info version
     */
    public String getVersion() {
        if (mDownloadInfo != null) {
            final Body body = mDownloadInfo.getBodyInfo();
            if (body != null) {
                return body.getVersion();
            }
        }
        // "0" is returned when no download info or body is present.
        return "0";
    }

    /**
     * get error code this card
     * 
     * @return {@link Body} error code
     */
    public String getErrorCode() {
        if (mDownloadInfo != null) {
            final Body body = mDownloadInfo.getBodyInfo();
            if (body != null) {
                return body.getErrorCode();
            }
        }
        // Falls back to "0" in the same cases as getVersion.
        return "0";
    }

    /**
     * get a new container with custom image logo
     * 
     * @param resId
     *            logo image resId
     * @return {@link BannerItemContainer}
     */
    View initBinner(int resId) {
        // The logo comes from a local resource, centered and not scaled, so nothing is loaded over
        // the network.
        final ImageView logo = new ImageView(mContext);
        logo.setImageResource(resId);
        logo.setScaleType(ImageView.ScaleType.CENTER);
        final BannerItemContainer container = new BannerItemContainer(mContext);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(logo, params);
        container.setLogoView(logo);
        return container;
    }

    /**
     * get {@link BannerItemContainer} instance based on parameters provided
     * 
     * @param url
     *            target url
     * @param defaultResId
     *            default resId
     * @return {@link BannerItemContainer} instance based on parameters provided
     */
    BannerItemContainer initBinner(String url, int defaultResId) {
        final ImageView logo = new ImageView(mContext);
        final BannerItemContainer container = new BannerItemContainer(mContext);
        mAsyncImageCache.displayImage(logo,
                defaultResId,
                new AsyncImageCache.NetworkImageGenerator(url, url),
                0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(logo, params);
        container.setLogoView(logo);
        return container;
    }

    /**
     * get {@link BannerItemContainer} instance based on parameters provided
     * 
     * @param url
     *            target url
     * @param defaultResId
     *            default resId
     * @param width
     *            image width
     * @param height
     *            image height
     * @return {@link BannerItemContainer} instance based on parameters provided
     */
    BannerItemContainer initBinner(String url, int defaultResId, int width, int height) {
        final ImageView logo = new ImageView(mContext);
        final BannerItemContainer container = new BannerItemContainer(mContext);
        mAsyncImageCache.displayImage(logo,
                defaultResId,
                width,
                height,
                new AsyncImageCache.NetworkImageGenerator(url, url),
                0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(logo, params);
        container.setLogoView(logo);
        return container;
    }

    /**
     * get {@link BannerItemContainer} instance based on parameters provided
     * 
     * @param apkid
     *            target APKID
     * @param url
     *            target url
     * @param defaultResId
     *            default resId
     * @return {@link BannerItemContainer} instance based on parameters provided
     */
    BannerItemContainer initBinner(int apkid, String url, int defaultResId) {
        final ImageView logo = new ImageView(mContext);
        final BannerItemContainer container = initBinner(url, defaultResId);
        // The apk id is stored as an Integer tag on the container.
        container.setTag(Integer.valueOf(apkid));
        container.setLogoView(logo);
        return container;
    }

    @Override
    public void onFirstRefresh() {
        ILog.d(TAG, "onFirstRefresh");
    }

    @Override
    public void OnRefresh(String resultData) {
        ILog.d(TAG, "OnRefresh resultData " + resultData);
    }

    @Override
    public void OnRemoveCard() {
        ILog.d(TAG, "OnRemoveCard");
        if (mAsyncTask != null) {
            // Passing true interrupts the background thread if the task is already running.
            mAsyncTask.cancel(true);
        }
    }

    @Override
    public void OnAddCard() {
        ILog.d(TAG, "OnAddCard");
        onFirstRefresh();
    }

    @Override
    public void OnHeadClick() {
        ILog.d(TAG, "OnHeadClick");
    }

    @Override
    public void OnFooterClick() {
        ILog.d(TAG, "OnFooterClick");
    }

    @Override
    public void OnClearCache() {
        ILog.d(TAG, "OnClearCache");
        // With no download info, getVersion and getErrorCode return "0".
        mDownloadInfo = null;
    }

    /**
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * 		android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onAppsChanged() {
        ILog.d(TAG, "onAppsChanged");
    }

    @Override
    public void onPause() {
        // Kept as a flag so subclasses can skip work while paused.
        paused = true;
    }

    @Override
    public void onResume() {
        paused = false;
    }



    /**
     * These hooks do nothing here; subclasses override the ones they need.
     */
    @Override
    public void onWifiStateChanged(boolean connected) {

    }

    @Override
    public void onActionUp(int screenHeight, int statusBarHeight) {

    }

    @Override
    public void onResumeData(int screenHeight, int statusBarHeight) {

    }
}

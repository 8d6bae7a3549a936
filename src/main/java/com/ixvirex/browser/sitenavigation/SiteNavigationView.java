/*
 * A home-page view that stacks a search bar, a search-engine picker, a scan button, a list of site
 * tiles, a card container and a news page inside one observable scroll view. The site list is
 * shown from a cached server response in the "websites" preferences, or from a built-in resource
 * array when nothing is cached. It is then refreshed from the server at most once every two hours.
 * The user's added sites are read on a worker thread and handed to the main thread through
 * mHandler, then copied into mAddedSites, a list the displayed container shares. Scroll callbacks
 * reshape and fade the header and search bar, and releasing a touch snaps the scroll to the top or
 * to the collapsed header.
 */
package com.ixvirex.browser.sitenavigation;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.internal.launcher.NewsPageCallback;
import com.ixvirex.browser.AddNavigationActivity;
import com.ixvirex.browser.BrowserApplication;
import com.ixvirex.browser.Controller;
import com.ixvirex.browser.PreferenceKeys;
import com.ixvirex.browser.R;
import com.ixvirex.browser.SearchEngineBean;
import com.ixvirex.browser.URLRequest.ANet;
import com.jalvetra.newsflow.request.utils.RequestEnity;
import com.ixvirex.browser.hots.view.CardContainerView;
import com.ixvirex.browser.hots.view.NewsPage;
import com.ixvirex.browser.jalvetra.View.LifeServiceContainerOperator;
import com.ixvirex.browser.jalvetra.View.SiteNavigationInfoContainer;
import com.ixvirex.browser.search.SearchEngine;
import com.ixvirex.browser.search.SearchEngines;
import com.ixvirex.browser.statisticdata.StatisticUtil;
import com.ixvirex.browser.util.AdroiSharedUtils;
import com.ixvirex.browser.util.AsyncImageLoader;
import com.ixvirex.browser.util.Constants;
import com.ixvirex.browser.util.DensityUtil;
import com.ixvirex.browser.util.JsonParserUtils;
import com.ixvirex.browser.util.LogHelper;
import com.ixvirex.browser.util.NetworkUtils;
import com.ixvirex.browser.util.WebsiteInfo;
import com.ixvirex.browser.view.ObservableScrollView;
import com.ixvirex.browser.view.SearchEngineAlertDialog;
import com.ixvirex.browser.zxing.MipcaActivityCapture;
import com.tallalix.statisticaldatalight.StatisticalUtil;
import com.jalvetra.newsflow.recyclerview.FlexibleRecyclerAdapter;
import com.jalvetra.newsflow.recyclerview.ILog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the scroll callback of its inner ObservableScrollView and as the click
 * listener of the search bars, the engine logo and the scan button.
 */
public class SiteNavigationView extends RelativeLayout implements ObservableScrollView.Callbacks, View.OnClickListener {

	/**
	 * Broadcast to the quick search box package each time the engine picker is opened.
	 */
	private static final String ACTION_QUICKSEARCHBOX_SEARCH_ENGINE_CHANGED = "com.android.quicksearchbox.SEARCH_ENGINE_CHANGED";
	/**
	 * Message codes for mHandler: ADAPTER_CREATED carries the GetDataRunnable that finished, and
	 * DOWNLOAD_SUCCESS carries the map of downloaded icons.
	 */
	private final static int ADAPTER_CREATED = 1001;
	private static final int DOWNLOAD_SUCCESS = 1002;
	private final static String TAG = SiteNavigationView.class.getSimpleName();
	static int currIndex = 0;
	/**
	 * Counts icon download callbacks in ShowMainPageTask, starting at 1 so the count equals the
	 * number of callbacks received.
	 */
	private int tempIndex = 1;

	/**
	 * Layout params objects kept once and changed in place by onScrollChanged, then set again so
	 * the new width or height takes effect.
	 */
	private RelativeLayout.LayoutParams params;
	private RelativeLayout.LayoutParams mTopparams;

	private ImageView searchEngineLogo_imageview;
	private RelativeLayout home_bg_up;
	private LinearLayout searchEngineLogo;
	private LinearLayout mSitenavigationView;
	private RelativeLayout relative_searchbar;
	private LayoutInflater factory;
	private SearchEngineAlertDialog mAlertDialog;
	private RelativeLayout vertical_searchbar;
	private ArrayList<SearchEngineBean> beans;
	private View mNavigation_top;
	public WebsiteInfo mWebsiteInfo;
	private View mPlaceholderView;
	private CardContainerView mCardContainerView;
	private ObservableScrollView mObservableScrollView;
	/**
	 * The search bar's width at scroll 0, read from its layout params in the constructor.
	 */
	private int oldWidth;
	/**
	 * top_height and search_height are filled in by one-shot layout listeners, so they are zero
	 * until the first layout pass.
	 */
	private int top_height;
	private int search_height;
	/**
	 * Height of the collapsed header, 50dp; the header never shrinks below it.
	 */
	private int navigation_height;
	private AsyncImageLoader imageLoader;
	private ImageView arrowMainpage;
	/**
	 * The search bar's width once fully scrolled: the screen width less 14dp.
	 */
	private int mWidth;
	private ImageView sweep;
	private Map<String, Bitmap> maps = new HashMap<String, Bitmap>();
	private ArrayList<WebsiteInfo> websiteInfos;
	private RecyclerView recyclerView;
	private FlexibleRecyclerAdapter mAdapter;
	/**
	 * The latest runnable started by getSiteNavigationList. Tile removal and table rereads edit
	 * its list.
	 */
	private GetDataRunnable mDataRunnable;
	/** The added sites the tiles show, the add tile last: a copy of mDataRunnable's list, made on the main thread. */
	private final List<SiteNavigationInfo> mAddedSites = new ArrayList<SiteNavigationInfo>();
	private NewsPage newsPage;
	/**
	 * currentHeight follows the news page's measured height on every layout; oldHeight keeps the
	 * last value copied from it.
	 */
	private int currentHeight;
	private int oldHeight;
	private NewsPageCallback newsPageCallback;
	private FrameLayout siteNavgationFC;
	private FrameLayout searchengineFC;
	private Activity mActivity;
	private ComeIntoEditPageListener mListener;

	/**
	 * The context must be an Activity, because it is cast. initView has to run first: it creates
	 * mAdapter, which initData fills, and the views whose layout params are read below. The engine
	 * dialog is a shared instance, so it is bound to this context and built before the logo is
	 * drawn from the current engine.
	 */
	public SiteNavigationView(Context context, boolean isInViewPage) {
		super(context);
		mContext = context;
		mActivity = ((Activity) context);
		initView(context, isInViewPage);
		initData(context);
		mWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 14);
		params = (RelativeLayout.LayoutParams) relative_searchbar.getLayoutParams();
		mTopparams = (RelativeLayout.LayoutParams) mNavigation_top.getLayoutParams();
		oldWidth = params.width;
		navigation_height = DensityUtil.dip2px(context, 50);
		beans = SearchEngines.getSearchEngineBeans(context);
		mAlertDialog = SearchEngineAlertDialog.getInstance();
		mAlertDialog.setContext(mContext);
		mAlertDialog.createDialog();
		mAlertDialog.updateMainPageTopIcon(searchEngineLogo_imageview, home_bg_up);
	}

	/**
	 * Inflates the home layout, looks up its parts, attaches layout listeners and click handlers,
	 * and adds the inflated tree as this view's only child.
	 */
	private void initView(Context context, boolean isInViewPage) {
		factory = LayoutInflater.from(context);
		mSitenavigationView = (LinearLayout) factory.inflate(R.layout.layout_sitenavigation_view, null);
		home_bg_up = (RelativeLayout) mSitenavigationView.findViewById(R.id.search_engine_bc_img);
		searchEngineLogo = (LinearLayout) mSitenavigationView.findViewById(R.id.searchengine_ll);
		arrowMainpage = (ImageView) mSitenavigationView.findViewById(R.id.arrow_main_page);
		arrowMainpage.setImageResource(R.drawable.arrowdown_main_page);
		searchEngineLogo_imageview = (ImageView) mSitenavigationView.findViewById(R.id.search_engine_logo);

		mObservableScrollView = (ObservableScrollView) mSitenavigationView.findViewById(R.id.scroll_view);
		mObservableScrollView.setCallbacks(this);

		vertical_searchbar = (RelativeLayout) mSitenavigationView.findViewById(R.id.vertical_searchbar);
		relative_searchbar = (RelativeLayout) mSitenavigationView.findViewById(R.id.relative_searchbar);
		relative_searchbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				// A height is only valid after layout, so it is read on the first pass and the
				// listener then removes itself.
				search_height = relative_searchbar.getHeight();
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		mNavigation_top = mSitenavigationView.findViewById(R.id.navigation_top);
		// The header background starts fully transparent, and onScrollChanged raises its alpha as
		// the page scrolls.
		mNavigation_top.getBackground().setAlpha(0);
		mNavigation_top.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				top_height = mNavigation_top.getHeight();
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		mPlaceholderView = mSitenavigationView.findViewById(R.id.placeholder);
		mObservableScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// This listener stays registered, so every layout pass reapplies the
				// scroll-dependent geometry. A home page hidden since the start (a page opened
				// over it) has no placeholder position yet to divide by.
				if (mObservableScrollView.isShown()) {
					onScrollChanged(mObservableScrollView.getScrollY());
				}
			}
		});
		recyclerView = (RecyclerView) mSitenavigationView.findViewById(R.id.my_recyclerview);
		// The tile list uses a vertical linear layout, and its adapter gets a
		// LifeServiceContainerOperator bound to this view.
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		if (mAdapter == null) {
			mAdapter = new FlexibleRecyclerAdapter(new LifeServiceContainerOperator(this));
		}
		recyclerView.setAdapter(mAdapter);
		siteNavgationFC = (FrameLayout) mSitenavigationView.findViewById(R.id.sitenavgation_forbackground);
		searchengineFC = (FrameLayout) mSitenavigationView.findViewById(R.id.searchengine_forbackground);
		mCardContainerView = (CardContainerView) mSitenavigationView.findViewById(R.id.card_container);
		newsPage = (NewsPage) mSitenavigationView.findViewById(R.id.news_page);
		newsPage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// This listener is never removed, so currentHeight always holds the news page's
				// height from the latest layout.
				currentHeight = newsPage.getMeasuredHeight();
			}
		});
		// The news page itself is the callback object other code gets from getNewsPageCallback,
		// and onCreate is called on it once here.
		newsPageCallback = newsPage;
		newsPageCallback.onCreate(context);
		vertical_searchbar.setOnClickListener(this);
		relative_searchbar.setOnClickListener(this);
		searchEngineLogo.setOnClickListener(this);
		sweep = (ImageView) mSitenavigationView.findViewById(R.id.sweep);
		sweep.setOnClickListener(this);
		// The tree was inflated with no parent, so its root's layout attributes are dropped and
		// addView gives it default params.
		addView(mSitenavigationView);
	}

	public NewsPageCallback getNewsPageCallback() {
		return this.newsPageCallback;
	}

	private void initData(Context context) {
		ILog.d("start");
		SharedPreferences sp = context.getSharedPreferences("websites", Context.MODE_PRIVATE);
		// The literal "null" is the default, so only a response saved by parse leads to the cached
		// branch.
		String cachedResponse = sp.getString("website", "null");
		if (cachedResponse.equals("null")) {
			List<WebsiteInfo> infos = new ArrayList<WebsiteInfo>();
			String[] predefinedSites = context.getResources()
					.getStringArray(R.array.predefined_websites_default_optr);
			ILog.d(predefinedSites.toString());
			WebsiteInfo websiteInfo;
			if (predefinedSites != null) {
				// Each predefined site takes four entries: name, url, icon url, unused
				for (int i = 0; i < predefinedSites.length; i += 4) {
					// The check needs entries i to i+2 only, so a last group of three is still
					// used. With 10 entries, groups start at 0 and 4; at 8, 11 is greater than 10,
					// so the last two entries are skipped.
					if (i + 3 <= predefinedSites.length) {
						websiteInfo = new WebsiteInfo();
						websiteInfo.setIconName(predefinedSites[i]);
						websiteInfo.setUrl(predefinedSites[i + 1]);
						websiteInfo.setIconUrl(predefinedSites[i + 2]);
						infos.add(websiteInfo);
					}
				}
			}
			if (infos.size() == 0) {
				mAdapter.clear();
			} else {
				// The container shares mAddedSites, so later copies into that list show up without
				// building a new container.
				mAdapter.display(new SiteNavigationInfoContainer(infos, mAddedSites));
			}
		} else {
			// The cached text goes through the same parse as a fresh response and is saved again.
			parse(cachedResponse, sp);
		}
		// A refresh is always attempted after cached or default data is shown. requestSiteList applies the
		// two-hour throttle.
		requestSiteList(context);
		// Starts the worker-thread read of the added sites. Its result reaches the tiles through
		// ADAPTER_CREATED.
		getSiteNavigationList(context);
	}

	public void requestSiteList(Context context) {
		final SharedPreferences sp = context.getSharedPreferences("websites", Context.MODE_PRIVATE);
		// "time" holds when the request was sent for the last non-empty response. The default of 0
		// means the first call always sends. With a stored 10:00 and now 11:30, the 90 minutes are
		// under two hours, so nothing is sent.
		final long time = sp.getLong("time", 0);
		final long cur = System.currentTimeMillis();
		if ((cur - time) < 2 * DateUtils.HOUR_IN_MILLIS) {
			ILog.d("not excute request time cur :" + cur + "        pre :" + time + "result: " + (cur - time));
			return;
		} else {
			ILog.d("excute request time cur :" + cur + "        pre :" + time + "result: " + (cur - time));
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("language", "en_US");
		map.put("channel", Constants.BROWSER_CHANNEL);
		map.put("customer", "CUSTOMER_ID");
		map.put("project", "PROJECT_ID");
		// The body is JSON built from the message code and the parameter map, posted to the
		// foreign server URL.
		ANet.add(new ANet.Request(new RequestEnity.Builder(Constants.MESSAGE_CODE_ENGINE_PICTURES, map).getJson().toString(),
				Constants.FOREIGN_SERVER_URL) {
			@Override
			public synchronized void onResponse(String response) {
				super.onResponse(response);
				if (response != null && !response.equals("")) {
					// Only a non-empty response is stamped, so an empty one lets the next call try
					// again. cur is when the request was sent, not when it was answered.
					sp.edit().putLong("time", cur).commit();
				}
				parse(response, sp);
			}
		}, "x_s0_sll");
	}

	/**
	 * Drops null or empty text. A response that throws while parsing, or yields no sites, returns
	 * before the cache is written, so it never replaces a good cached list. Otherwise the text is
	 * cached and a new container is shown with the parsed sites and the shared added-site list.
	 */
	public void parse(String response, SharedPreferences sp) {
		if (response == null || response.equals("")) {
			return;
		}
		JsonParserUtils jsonParserUtils = JsonParserUtils.getInstance();
		try {
			jsonParserUtils.saveWebsiteInfo(response);
		} catch (Exception e) {
			ILog.d(e.getMessage());
			LogHelper.catchExceptions(e);
			return;
		}
		ArrayList<WebsiteInfo> sites = JsonParserUtils.getInstance().getWebsiteInfos();
		if (sites == null || sites.size() == 0) {
			return;
		}
		sp.edit().putString("website", response).commit();
		mAdapter.display(new SiteNavigationInfoContainer(sites, mAddedSites));
	}

	/**
	 * Each call starts a new thread and replaces mDataRunnable, which later list edits read from.
	 * Once it has run, ADAPTER_CREATED shows its list.
	 */
	public synchronized void getSiteNavigationList(Context context) {
		// The message carries this exact runnable. mHandler shows its list only if it is still
		// mDataRunnable, so a slower, older thread cannot overwrite a newer result.
		final GetDataRunnable runnable = new GetDataRunnable(context);
		mDataRunnable = runnable;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				runnable.run();
				mHandler.obtainMessage(ADAPTER_CREATED, runnable).sendToTarget();
			}
		}, "getsitenavgatiolist");
		thread.start();
	}

	public void onResume() {
		// The engine may have been chosen in the settings meanwhile.
		mAlertDialog.updateMainPageTopIcon(searchEngineLogo_imageview, home_bg_up);
		// Sites may have been added meanwhile; until the first list has been read there is none
		// to refresh.
		if (!mAddedSites.isEmpty()) {
			// Rereads the part table into mDataRunnable's list on this thread, then copies it into
			// the tiles.
			updateTableData();
			showAddedSites();
		}
		// The news page is given the screen height and status bar height to refresh its data with.
		newsPage.onResumeData(BrowserApplication.mInstance.getScreenHeight(), newsPage.getStatusBarHeight());
	}

	/** The news page's visit starts (its command 9) as the home page comes into view, and ends (8) as it leaves. */
	public void setNewsPageInView(boolean inView) {
		newsPage.onCommand(inView ? 9 : 8, null, 0);
	}

	private void showAddedSites() {
		// Clearing and refilling keeps the same list object the displayed container holds, so
		// notifyDataSetChanged is enough to redraw.
		mAddedSites.clear();
		mAddedSites.addAll(mDataRunnable.getmList());
		mAdapter.notifyDataSetChanged();
	}

	/** A tile was tapped: its statistic and its site, or the add-navigation screen for the add tile. */
	public void onTileClick(int position, String url) {
		if (url == null) {
			mActivity.startActivity(new Intent(mActivity, AddNavigationActivity.class));
			return;
		}
		// The add tile records no statistic; every other tile records one for its position before
		// its URL is loaded.
		setStatisticAction(position);
		Controller.mController.loadUrlForSiteNavigation(url);
	}

	/**
	 * Positions 0 to 11 each map to their own action code. Any other position keeps id as the
	 * empty string it starts with, and that is still sent.
	 */
	private void setStatisticAction(int position) {
		String id = "";
		if (position == 0) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_0;
		} else if (position == 1) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_1;
		} else if (position == 2) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_2;
		} else if (position == 3) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_3;
		} else if (position == 4) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_4;
		} else if (position == 5) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_5;
		} else if (position == 6) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_6;
		} else if (position == 7) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_7;
		} else if (position == 8) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_8;
		} else if (position == 9) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_9;
		} else if (position == 10) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_10;
		} else if (position == 11) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_11;
		}
		StatisticalUtil.staticLight(mContext, id);
	}

	public void reloadAds() {
		mCardContainerView.createAdsView(mActivity);
	}

	/**
	 * With the background shown, the header and the floating search bar are visible and the
	 * vertical bar is gone. Otherwise the header and floating bar become INVISIBLE rather than
	 * GONE, so they keep their place in the layout.
	 */
	public void isShowHomeBackgroundImage(boolean isShow) {
		if (isShow) {
			home_bg_up.setVisibility(View.VISIBLE);
			vertical_searchbar.setVisibility(View.GONE);
			relative_searchbar.setVisibility(View.VISIBLE);
			mNavigation_top.setVisibility(View.VISIBLE);
		} else {
			home_bg_up.setVisibility(View.GONE);
			vertical_searchbar.setVisibility(View.VISIBLE);
			relative_searchbar.setVisibility(View.INVISIBLE);
			mNavigation_top.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.vertical_searchbar:
		case R.id.relative_searchbar:
			// Taps are ignored while the application's long-press flag is set.
			if (!BrowserApplication.mInstance.isOnItemLongKey) {
				StatisticalUtil.staticLight(mContext, StatisticUtil.ACTIONCODE_CLICK_SEARCH);
				BrowserApplication.mUi.responseMainPageAddressBar();
				BrowserApplication.mInstance.mainPageAddressBarIsClick = true;
			}
			break;
		case R.id.searchengine_ll:
			// The arrow points up while the picker is open; the dismiss listener in createDialog
			// turns it back down.
			arrowMainpage.setImageResource(R.drawable.arrowup_main_page);
			broadcastSearchEngineChangedExternal(mContext);
			// The engine list is reread on each open, so the picker shows the current engines.
			beans = SearchEngines.getSearchEngineBeans(mContext);
			createDialog();
			break;
		case R.id.sweep:
			Intent scanIntent = new Intent();
			scanIntent.setClass(mActivity, MipcaActivityCapture.class);
			// The scan screen is started with request code 2, so its result comes back to the
			// activity.
			mActivity.startActivityForResult(scanIntent, 2);
			break;
		}
	}

	/**
	 * Shows the shared dialog, then attaches a dismiss listener that restores the arrow and
	 * redraws the logo for whichever engine is now chosen. Its content is the engine list at full
	 * width and wrapped height, centered with no offset.
	 */
	private void createDialog() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int gravity = Gravity.CENTER;
		mAlertDialog.showAlertDialog();
		mAlertDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				arrowMainpage.setImageResource(R.drawable.arrowdown_main_page);
				mAlertDialog.updateMainPageTopIcon(searchEngineLogo_imageview, home_bg_up);
			}
		});
		mAlertDialog.setContentView(layoutParams, beans);
		mAlertDialog.setLocation(gravity, 0, 0);// 第一个参数为dialog位置
	}

	private void broadcastSearchEngineChangedExternal(Context context) {
		Intent intent = new Intent(ACTION_QUICKSEARCHBOX_SEARCH_ENGINE_CHANGED);
		intent.setPackage("com.android.quicksearchbox");
		// The engine sent is the saved preference, or SearchEngine.BAIDU when none is saved.
		// setPackage limits delivery to the quick search box package.
		intent.putExtra("search_engine",
				AdroiSharedUtils.getString(mContext, BrowserApplication.PREFERENCE_KEY, PreferenceKeys.PREF_SEARCH_ENGINE, SearchEngine.BAIDU));
		context.sendBroadcast(intent);
	}

	@Override
	public void onScrollChanged(int scrollY) {
		// All scroll effects run only in portrait, where the screen is narrower than it is tall.
		if (BrowserApplication.mInstance.getScreenWidth() < BrowserApplication.mInstance
				.getScreenHeight()) {

			// Search bar's translationY is the larger of the placeholder
			// view's top and scrollY plus the centering space
			int space = (navigation_height - search_height) / 2;
			// space centers the bar inside the collapsed header. With a header of 150 and a bar of
			// 100, space is 25. The bar stays at the placeholder's top until scrollY plus 25
			// passes it, and from then on it moves with the scroll.
			relative_searchbar.setTranslationY(Math.max(mPlaceholderView.getTop(), scrollY + space));
			// Moving the header down by scrollY keeps it pinned to the top of the viewport.
			mNavigation_top.setTranslationY(scrollY);

			// Navigation_top shrinks with the scroll, not below navigation_height
			int height;

			// With top_height 400 and navigation_height 150, scrollY 100 gives 300, and scrollY
			// 300 gives 100, which is raised to 150.
			height = top_height - scrollY;

			if (height < navigation_height) {
				height = navigation_height;
			}

			// Layout params are set only when they change: each set requests a layout, which
			// calls this again from the global layout listener.
			if (mTopparams.height != height) {
				mTopparams.height = height;

				mNavigation_top.setLayoutParams(mTopparams);
			}

			// Relative_searchbar's width goes from oldWidth to screen
			// width - 14dp

			if (scrollY > mPlaceholderView.getTop()) {
				// Capping scrollY at the placeholder's top caps each fraction below at 1, so width
				// and alpha stop changing once the bar reaches the top.
				scrollY = mPlaceholderView.getTop();
			}

			// Multiplying before dividing keeps the integer math precise. With oldWidth 600,
			// mWidth 1000, a top of 400 and scrollY 200, width is 400 * 200 / 400 + 600 = 800.
			int width = (mWidth - oldWidth) * scrollY / mPlaceholderView.getTop() + oldWidth;
			if (params.width != width) {
				params.width = width;
				relative_searchbar.setLayoutParams(params);
			}

			// searchBar's Alpha should be 255->0
			relative_searchbar.getBackground()
					.setAlpha(255 - 255 * scrollY / mPlaceholderView.getTop());

			// home_bg_up's Alpha should be 255->0
			// navigation_top'Alpha should be 0->255
			int fadeScrollY;
			// The first 80 px of scroll leave both backgrounds untouched, and the fade runs over
			// the remaining (top - 80) px. With a top of 400 and scrollY 240, fadeScrollY is 160,
			// so home_bg_up gets 255 - 255 * 160 / 320 = 128 and navigation_top gets 127.
			if (scrollY < 80) {
				fadeScrollY = 0;
			} else {
				fadeScrollY = scrollY - 80;
			}
			home_bg_up.getBackground()
					.setAlpha(255 - 255 * fadeScrollY / (mPlaceholderView.getTop() - 80));
			mNavigation_top.getBackground()
					.setAlpha(255 * fadeScrollY / (mPlaceholderView.getTop() - 80));
		}
	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent() {
		// The news page hears about the release before the outer scroll snaps.
		newsPage.onActionUp(BrowserApplication.mInstance.getScreenHeight(), newsPage.getStatusBarHeight());
		int scrollY = mObservableScrollView.getScrollY();
		// Only a release short of the collapse point snaps. With home_bg_up 500 tall and a
		// collapsed header of 150, the point is 350: releasing at 200 snaps to 350, at 80 snaps to
		// 0, and at 400 leaves the scroll alone. Posting the scroll runs it after the current
		// touch handling.
		if (scrollY < home_bg_up.getHeight() - navigation_height) {
			if (scrollY > 100) {
				mObservableScrollView.post(new Runnable() {
					@Override
					public void run() {
						mObservableScrollView.smoothScrollTo(0, home_bg_up.getHeight()
								- navigation_height);
					}
				});
			} else {
				mObservableScrollView.post(new Runnable() {
					@Override
					public void run() {
						mObservableScrollView.smoothScrollTo(0, 0);
					}
				});
			}
		}
	}

	private void showForBackground() {
		siteNavgationFC.setVisibility(View.VISIBLE);
		searchengineFC.setVisibility(View.VISIBLE);
		if (currentHeight != oldHeight) {
			oldHeight = currentHeight;
		}
		FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, oldHeight);
		siteNavgationFC.setLayoutParams(fLayoutParams);
		siteNavgationFC.setAlpha(0.8f);
		searchengineFC.setAlpha(0.8f);
		relative_searchbar.setBackgroundColor(15398136);
	}

	private void hideForBackground() {
		siteNavgationFC.setVisibility(View.GONE);
		searchengineFC.setVisibility(View.GONE);
	}

	private void hideAddButton() {
		for (int i = 0; i < mDataRunnable.getmList().size(); i++) {
			if (mDataRunnable.getmList().get(i).getTitle()
					.equals(mContext.getResources().getString(R.string.add_bookmark_short))) {
				mDataRunnable.getmList().remove(i);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Queries the part table with the provider's projection and hands the cursor to mDataRunnable.
	 * Any failure only prints its stack trace and leaves the list as it was, and the cursor is
	 * always closed.
	 */
	private void updateTableData() {
		Cursor mCursor2 = null;
		try {
			mCursor2 = mContext.getContentResolver().query(SiteNavigation.SITE_NAVIGATION_PART_URI,
					SubSiteNavigationProvider.WEBSITE_PROJECTION, null, null, null);
			mDataRunnable.readPartTable(mCursor2);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor2 != null)
				mCursor2.close();
		}
	}

	/**
	 * position indexes mDataRunnable's list. The title is read before the row is removed, and both
	 * database changes match on that title: is_add is set to 0 in the main table, and the row is
	 * deleted from the part table. Every row with the same title is affected.
	 */
	public void removeItem(int position) {
		String currentTitle = mDataRunnable.getmList().get(position).getTitle();
		mDataRunnable.getmList().remove(position);
		mAdapter.notifyDataSetChanged();
		ContentValues values = new ContentValues();
		values.put("is_add", 0);
		mContext.getContentResolver().update(SiteNavigation.SITE_NAVIGATION_URI, values,
				"title=?", new String[] { currentTitle });
		mContext.getContentResolver().delete(SiteNavigation.SITE_NAVIGATION_PART_URI, "title=?",
				new String[] { currentTitle });
	}

	public void setOnComeIntoEditPageListener(ComeIntoEditPageListener l) {
		mListener = l;
	}

	public interface ComeIntoEditPageListener {
		void executeAninator();
	}

	/**
	 * Fetches site JSON for a message code off the main thread, then parses it on the main thread.
	 * When the version check passes, it downloads each site's icon through a file-caching loader.
	 */
	private class ShowMainPageTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... msgCode) {
			String responseData = NetworkUtils.requestFromServer(msgCode[0]);
			return responseData;
		}

		// 此处的responseData就是从服务器返回的websiteInfos的json数据，将其存入相应的文件中
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JsonParserUtils jsonParserUtils = JsonParserUtils.getInstance();
			try {
				jsonParserUtils.saveWebsiteInfo(result);
			} catch (Exception e) {
				LogHelper.catchExceptions(e);
				return;
			}
			websiteInfos = JsonParserUtils.getInstance().getWebsiteInfos();
			LogHelper.showDebug(TAG, "websiteInfos" + String.valueOf(websiteInfos));
			if (websiteInfos != null && websiteInfos.size() >= 1) {
				if (BrowserApplication.mInstance.checkVersionInfo()) {
					imageLoader = new AsyncImageLoader(mContext);
					imageLoader.setCache2File(true);
					imageLoader.setCachedDir(Constants.BROWSER_WEBSITE_CACHE_FILE);
					for (int i = 0; i < websiteInfos.size(); i++) {
						mWebsiteInfo = websiteInfos.get(i);
						imageLoader.downloadImage(Constants.BROWSER_WEBSITE_CACHE_FILE,
								mWebsiteInfo.getIconUrl(), true,
								new AsyncImageLoader.ImageCallback() {
									@Override
									public void onImageLoaded(Bitmap bitmap, String imageUrl) {
										// A failed icon resets the stored oldVersionCode to 0.
										if (bitmap == null) {
											BrowserApplication.mInstance.getVersionInfoSP()
													.edit()
													.putInt("oldVersionCode", 0)
													.commit();
										}
										// Callbacks are counted as they arrive, so
										// DOWNLOAD_SUCCESS is sent once the count reaches the list
										// size, whatever order the downloads finish in.
										int temp = tempIndex++;
										mWebsiteInfo = websiteInfos.get(temp - 1);
										maps.put(imageUrl, bitmap);
										if (temp == websiteInfos.size()) {
											Message msg = mHandler.obtainMessage();
											msg.obj = maps;
											msg.what = DOWNLOAD_SUCCESS;
											mHandler.sendMessage(msg);
										}
									}
								});
					}
				}
			}
		}
	}

	/**
	 * Created with the no-argument constructor during view construction, so it handles messages on
	 * the looper of the thread that builds the view.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADAPTER_CREATED:
				if (msg.obj == mDataRunnable) {
					showAddedSites();
				}
				break;
			case DOWNLOAD_SUCCESS: {

				break;
			}
			}
		}
	};

	/**
	 * Decodes column 5 of the cursor's current row as an image. It returns null for a null cursor,
	 * a null blob, or bytes BitmapFactory cannot decode.
	 */
	public Bitmap getScreenshot(Cursor cursor) {
		Bitmap bitmap = null;
		if (cursor != null) {
			byte[] data = cursor.getBlob(5);
			if (data != null) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		return bitmap;
	}

}

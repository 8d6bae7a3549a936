package com.ixvirex.browser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.ixvirex.browser.hots.dao.NewsSettingActivity;
import com.ixvirex.browser.hots.view.NewsPage;
import com.ixvirex.browser.sitenavigation.SiteNavigation;
import com.ixvirex.browser.task.ShowSearchEngineTask;
import com.ixvirex.browser.util.CheckNetUtils;
import com.ixvirex.browser.util.Constants;
import com.tallalix.apk.updateself.UpdateManager;
import com.tallalix.apk.updateself.UpdateUtil;

/**
 * The launcher: creates the controller and the browser's screen, and fetches the server's search
 * engines. It shows the stored homepage, or the address handed on with ACTION_WEB_VIEW. Its menu
 * saves the open page as a bookmark and opens the bookmarks and the settings; a code read by the
 * scanner (request 2) opens as a page.
 */
public class BrowserActivity extends Activity {
	/** The action Utils.startBrowser sends, the address in EXTRA_WEBSITE_URL. */
	public static final String ACTION_WEB_VIEW = "tallalix.intent.browser.WebViewActivity";
	public static final String EXTRA_WEBSITE_URL = "extra_website_url";

	private Controller mController;
	private BaseUi mUi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = new Controller();
		mUi = new BaseUi(this, mController);
		mController.setUi(mUi);
		new ShowSearchEngineTask(this).execute(Constants.MESSAGE_CODE_ENGINE_PICTURES);
		IntentFilter notices = new IntentFilter(NewsSettingActivity.ACTION_CLEAR_CACHE_COMPLETED);
		notices.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNewsPageNotices, notices);
		IntentFilter apps = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		apps.addAction(Intent.ACTION_PACKAGE_REMOVED);
		apps.addDataScheme("package");
		registerReceiver(mAppsChanged, apps);
		// The automatic update check, when auto update is on and it is due; the notice after an update.
		if (getSharedPreferences("pre_auto_update", MODE_PRIVATE).getBoolean(PreferenceKeys.PREF_AUTO_UPDATE, true)
				&& UpdateUtil.needQueryNew(this)) {
			UpdateManager.updateServiceQueryNew(this, false);
		}
		UpdateManager.updateNotificationIfNeed(this);
		String homepage = BrowserSettings.getInstance().getPreferences().getString(PreferenceKeys.PREF_HOMEPAGE, null);
		if (ACTION_WEB_VIEW.equals(getIntent().getAction())) {
			mUi.loadUrl(getIntent().getStringExtra(EXTRA_WEBSITE_URL));
		} else if (homepage != null && !homepage.equals(SiteNavigation.SITE_NAVIGATION_URI.toString())) {
			mUi.loadUrl(homepage);
		}
	}

	@Override
	public void onBackPressed() {
		if (!mUi.goBack()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				&& mUi.scrollPage(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUi.onResume();
	}

	@Override
	protected void onPause() {
		mUi.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mNewsPageNotices);
		unregisterReceiver(mAppsChanged);
		mUi.getNewsPageCallback().onDestory();
		super.onDestroy();
	}

	/** The news page's notices from the system and the news settings screen. */
	private final BroadcastReceiver mNewsPageNotices = new BroadcastReceiver() {
		private boolean mWifi = CheckNetUtils.isWifiEnable();

		@Override
		public void onReceive(Context context, Intent intent) {
			NewsPage page = (NewsPage) mUi.getNewsPageCallback();
			if (NewsSettingActivity.ACTION_CLEAR_CACHE_COMPLETED.equals(intent.getAction())) {
				page.clearCache();
			} else if (CheckNetUtils.isWifiEnable() != mWifi) {
				mWifi = !mWifi;
				page.wifiStateChanged(mWifi);
			}
		}
	};

	private final BroadcastReceiver mAppsChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mUi.getNewsPageCallback().onAppsChanged();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.browser, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.save_to_bookmarks_menu_id).setVisible(mUi.getOpenPage() != null);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.save_to_bookmarks_menu_id:
			Bundle bookmark = new Bundle();
			bookmark.putString("title", mUi.getOpenPage().getTitle());
			bookmark.putString("url", mUi.getOpenPage().getUrl());
			startActivity(new Intent(this, AddBookmarkPage.class).putExtra("bookmark", bookmark));
			return true;
		case R.id.bookmarks_menu_id:
			startActivity(new Intent(this, EditBookmarkActivity.class));
			return true;
		case R.id.preferences_menu_id:
			startActivity(new Intent(this, BrowserPreferencesPage.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			mController.loadUrlForSiteNavigation(data.getStringExtra("result"));
		}
	}
}

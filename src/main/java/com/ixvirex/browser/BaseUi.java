package com.ixvirex.browser;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.internal.launcher.NewsPageCallback;
import com.ixvirex.browser.sitenavigation.SiteNavigationView;

/**
 * The browser's screen: the home view (the site navigation page), a WebView for pages and an
 * address bar.
 */
public class BaseUi implements TextView.OnEditorActionListener {
	private final Activity mActivity;
	private final Controller mController;
	private final FrameLayout mContent;
	private final EditText mAddressBar;
	private final WebView mWebView;
	private View mHomeView;
	private boolean mNewsPageInView;

	public BaseUi(Activity activity, Controller controller) {
		mActivity = activity;
		mController = controller;
		activity.setContentView(R.layout.custom_screen);
		mContent = (FrameLayout) activity.findViewById(R.id.main_content);
		mAddressBar = (EditText) activity.findViewById(R.id.url);
		mAddressBar.setOnEditorActionListener(this);
		mWebView = (WebView) activity.findViewById(R.id.webview);
		mWebView.setWebViewClient(new WebViewClient());
		BrowserSettings.getInstance().startManagingSettings(mWebView.getSettings());
		BrowserApplication.mUi = this;
		setHomeView(new SiteNavigationView(activity, false));
	}

	public void setHomeView(View homeView) {
		mHomeView = homeView;
		mContent.addView(homeView, 0);
	}

	/** The news page inside the home view, which the activity's lifecycle reaches. */
	public NewsPageCallback getNewsPageCallback() {
		return ((SiteNavigationView) mHomeView).getNewsPageCallback();
	}

	/** The home view follows what changed while the browser was away, then its news page resumes. */
	public void onResume() {
		((SiteNavigationView) mHomeView).onResume();
		getNewsPageCallback().onResume();
		setNewsPageInView(mHomeView.getVisibility() == View.VISIBLE);
	}

	public void onPause() {
		setNewsPageInView(false);
		getNewsPageCallback().onPause();
	}

	/** Tells the home page when its news page comes into view or leaves it, once each time. */
	private void setNewsPageInView(boolean inView) {
		if (inView != mNewsPageInView) {
			mNewsPageInView = inView;
			((SiteNavigationView) mHomeView).setNewsPageInView(inView);
		}
	}

	/** Opens the address bar for typing; what is entered goes to the controller. */
	public void responseMainPageAddressBar() {
		mAddressBar.setVisibility(View.VISIBLE);
		mAddressBar.requestFocus();
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mAddressBar, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String text = v.getText().toString();
		if (TextUtils.isEmpty(text.trim())) {
			return true;
		}
		mController.loadUrlForSiteNavigation(text);
		return true;
	}

	/** The open page, or null while the home view shows. */
	public WebView getOpenPage() {
		return mWebView.getVisibility() == View.VISIBLE ? mWebView : null;
	}

	/** Back goes through the page's history, then to the home view; false on the home view. */
	public boolean goBack() {
		if (getOpenPage() == null) {
			return false;
		}
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			mWebView.setVisibility(View.GONE);
			mHomeView.setVisibility(View.VISIBLE);
			setNewsPageInView(true);
		}
		return true;
	}

	/** With scroll_using_volume on, a volume key scrolls the open page by a page; false otherwise. */
	public boolean scrollPage(boolean down) {
		if (getOpenPage() == null || !BrowserSettings.getInstance().getPreferences()
				.getBoolean(PreferenceKeys.SCROLL_USING_VILUME, false)) {
			return false;
		}
		if (down) {
			mWebView.pageDown(false);
		} else {
			mWebView.pageUp(false);
		}
		return true;
	}

	public void loadUrl(String url) {
		mAddressBar.setText(url);
		mAddressBar.setVisibility(View.GONE);
		setNewsPageInView(false);
		mHomeView.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.loadUrl(url);
	}
}

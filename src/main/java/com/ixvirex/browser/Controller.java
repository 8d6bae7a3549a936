package com.ixvirex.browser;

import android.app.Activity;
import android.webkit.URLUtil;

public class Controller {
	public static Controller mController;

	private final Activity mActivity;
	private BaseUi mUi;

	public Controller(Activity activity) {
		mActivity = activity;
		mController = this;
	}

	public void setUi(BaseUi ui) {
		mUi = ui;
	}

	/**
	 * Opens a web address in the browser view; an address without a scheme gets http://.
	 */
	public void loadUrlForSiteNavigation(String url) {
		mUi.loadUrl(URLUtil.guessUrl(url.trim()));
	}
}

package com.ixvirex.browser;

import android.util.Patterns;
import android.webkit.URLUtil;

import com.ixvirex.browser.search.SearchEngines;

public class Controller {
	public static Controller mController;

	private BaseUi mUi;

	public Controller() {
		mController = this;
	}

	public void setUi(BaseUi ui) {
		mUi = ui;
	}

	/**
	 * Opens a web address in the browser view; an address without a scheme gets http://. Text
	 * that is not a web address is searched for on the chosen search engine.
	 */
	public void loadUrlForSiteNavigation(String url) {
		String text = url.trim();
		if (Patterns.WEB_URL.matcher(text).matches()) {
			mUi.loadUrl(URLUtil.guessUrl(text));
		} else {
			mUi.loadUrl(SearchEngines.getChosenSearchEngineInfo(BrowserApplication.mInstance)
					.getSearchUriForQuery(text));
		}
	}
}

package com.jalvetra.newsflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows one page, such as the bundled privacy policy or terms, in a WebView.
 */
public class PrivacyActivity extends Activity {
	public static final String EXTRA_URL = "url";

	public static void start(String url, Activity activity) {
		Intent intent = new Intent(activity, PrivacyActivity.class);
		intent.putExtra(EXTRA_URL, url);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}
}

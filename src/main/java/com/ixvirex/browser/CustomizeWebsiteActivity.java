package com.ixvirex.browser;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvirex.browser.sitenavigation.SiteNavigation;

/**
 * The own-website screen, opened from the add-navigation screen: the title and address entered are
 * added as a customized site, to the full list and to the part on the home page.
 */
public class CustomizeWebsiteActivity extends Activity implements View.OnClickListener {

	private EditText mTitle;
	private EditText mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customize_website_activity);
		mTitle = (EditText) findViewById(R.id.title);
		mUrl = (EditText) findViewById(R.id.address);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.OK).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.OK) {
			String title = mTitle.getText().toString().trim();
			String url = mUrl.getText().toString().trim();
			if (title.length() == 0 || url.length() == 0) {
				Toast.makeText(this, R.string.customize_website_toast, Toast.LENGTH_SHORT).show();
				return;
			}
			ContentValues values = new ContentValues();
			values.put("url", url);
			values.put("title", title);
			values.put("created", System.currentTimeMillis());
			values.put("website", 1);
			values.put("is_add", 1);
			values.put("is_customize", 1);
			getContentResolver().insert(SiteNavigation.SITE_NAVIGATION_URI, values);
			getContentResolver().insert(SiteNavigation.SITE_NAVIGATION_PART_URI, values);
		}
		finish();
	}
}

package com.ixvirex.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Saves one bookmark, handed on in its "bookmark" bundle: a new one from the browser's menu (the
 * open page's title and address, no _id), or one that EditBookmarksAdapter opens for editing. An
 * empty title or address is refused.
 */
public class AddBookmarkPage extends Activity implements View.OnClickListener {

	private EditText mTitle;
	private EditText mAddress;
	private long mId;
	private BookmarksDatabase mDatabase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_add_bookmark);
		mTitle = (EditText) findViewById(R.id.title);
		mAddress = (EditText) findViewById(R.id.address);
		findViewById(R.id.OK).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		Bundle bookmark = getIntent().getBundleExtra("bookmark");
		mId = bookmark.getLong("_id", -1);
		mTitle.setText(bookmark.getString("title"));
		mAddress.setText(bookmark.getString("url"));
		mDatabase = new BookmarksDatabase(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.OK) {
			if (save()) {
				setResult(RESULT_OK);
				finish();
			}
		} else {
			finish();
		}
	}

	private boolean save() {
		String title = mTitle.getText().toString().trim();
		String url = mAddress.getText().toString().trim();
		if (title.length() == 0) {
			mTitle.setError(getText(R.string.bookmark_needs_title));
			return false;
		}
		if (url.length() == 0) {
			mAddress.setError(getText(R.string.bookmark_needs_url));
			return false;
		}
		if (mId < 0) {
			mDatabase.insert(title, url);
		} else {
			mDatabase.update(mId, title, url);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDatabase.close();
	}
}

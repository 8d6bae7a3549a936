package com.ixvirex.browser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the saved bookmarks through EditBookmarksAdapter; select-all checks every row and delete
 * removes the checked ones.
 */
public class EditBookmarkActivity extends Activity implements View.OnClickListener {

	/** Select-all box and delete button, read and set by EditBookmarksAdapter. */
	static CheckBox mCheckBox;
	static TextView mDelete;

	private ListView mListView;
	private EditBookmarksAdapter mAdapter;
	private BookmarksDatabase mDatabase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_bookmark_layout);
		mCheckBox = (CheckBox) findViewById(R.id.all_btn);
		mDelete = (TextView) findViewById(R.id.delete);
		mListView = (ListView) findViewById(R.id.bookmarks_list);
		mCheckBox.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mDatabase = new BookmarksDatabase(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requery on every resume so a bookmark saved on the edit page shows here.
		load();
	}

	private void load() {
		mCheckBox.setChecked(false);
		mDelete.setTextColor(0xffcecece);
		// The adapter keeps one check state per item, so a changed list takes a new adapter.
		mAdapter = new EditBookmarksAdapter(this, mDatabase.getBookmarks());
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v == mCheckBox) {
			mAdapter.setCheckState(mCheckBox.isChecked());
			mAdapter.notifyDataSetChanged();
		} else if (v == mDelete) {
			List<Boolean> checked = mAdapter.getCheckState();
			for (int i = 0; i < checked.size(); i++) {
				if (checked.get(i)) {
					mDatabase.delete(mAdapter.mList.get(i).getId());
				}
			}
			load();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDatabase.close();
	}

	public static class BookmarkItem {
		private final long mId;
		private final String mTitle;
		private final String mUrl;
		private final Bitmap mBitmap;
		private final long mParent;

		public BookmarkItem(long id, String title, String url, Bitmap bitmap, long parent) {
			mId = id;
			mTitle = title;
			mUrl = url;
			mBitmap = bitmap;
			mParent = parent;
		}

		public long getId() {
			return mId;
		}

		public String getTitle() {
			return mTitle;
		}

		public String getUrl() {
			return mUrl;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public long getParent() {
			return mParent;
		}
	}
}

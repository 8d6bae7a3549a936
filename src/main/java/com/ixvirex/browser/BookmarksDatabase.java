package com.ixvirex.browser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved bookmarks: one table, read by EditBookmarkActivity and written by it and AddBookmarkPage.
 */
public class BookmarksDatabase extends SQLiteOpenHelper {
	static final String TABLE = "bookmarks";

	public BookmarksDatabase(Context context) {
		super(context, "bookmarks.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " title TEXT, url TEXT, favicon BLOB, parent INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<EditBookmarkActivity.BookmarkItem> getBookmarks() {
		List<EditBookmarkActivity.BookmarkItem> list = new ArrayList<EditBookmarkActivity.BookmarkItem>();
		Cursor c = getReadableDatabase().query(TABLE,
				new String[] {"_id", "title", "url", "favicon", "parent"}, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				byte[] icon = c.getBlob(3);
				Bitmap bitmap = icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length);
				list.add(new EditBookmarkActivity.BookmarkItem(c.getLong(0), c.getString(1),
						c.getString(2), bitmap, c.getLong(4)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void insert(String title, String url) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		getWritableDatabase().insert(TABLE, null, values);
	}

	public void update(long id, String title, String url) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		getWritableDatabase().update(TABLE, values, "_id = ?", new String[] {String.valueOf(id)});
	}

	public void delete(long id) {
		getWritableDatabase().delete(TABLE, "_id = ?", new String[] {String.valueOf(id)});
	}
}

package com.ixvirex.browser.sitenavigation;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.utils.DownloadUtils;

/**
 * The site navigation tables: "websites", every site the add-navigation screen offers (it starts
 * with the recommended sites, _id 1..n in list order), and "websites_part", the sites the user has
 * added to the home page.
 */
public class SubSiteNavigationProvider extends ContentProvider {

	public static final String[] WEBSITE_PROJECTION = new String[] {
			"_id", "title", "url", "created", "website", "thumbnail", "favicon",
			"default_thumbnail", "is_add", "is_customize" };

	private static final String TABLE_WEBSITES = "websites";
	private static final String TABLE_WEBSITES_PART = "websites_part";
	private static final int WEBSITES = 0;
	private static final int WEBSITES_ID = 1;
	private static final int WEBSITES_PART = 2;
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(SiteNavigation.AUTHORITY, TABLE_WEBSITES, WEBSITES);
		URI_MATCHER.addURI(SiteNavigation.AUTHORITY, TABLE_WEBSITES + "/#", WEBSITES_ID);
		URI_MATCHER.addURI(SiteNavigation.AUTHORITY, TABLE_WEBSITES_PART, WEBSITES_PART);
	}

	private DatabaseHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private final Context mContext;

		DatabaseHelper(Context context) {
			super(context, "site_navigation.db", null, 1);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String table : new String[] { TABLE_WEBSITES, TABLE_WEBSITES_PART }) {
				db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
						+ " url TEXT, created LONG, website INTEGER, thumbnail BLOB, favicon BLOB,"
						+ " default_thumbnail TEXT, is_add INTEGER DEFAULT 0, is_customize INTEGER DEFAULT 0)");
			}
			// The recommended sites: title, url and thumbnail drawable name each.
			Resources res = mContext.getResources();
			String[] sites = res.getStringArray(R.array.sitenavigation_arrays);
			for (int i = 0; i + 2 < sites.length; i += 3) {
				ContentValues values = new ContentValues();
				values.put("title", sites[i]);
				values.put("url", sites[i + 1]);
				values.put("created", 0);
				values.put("website", 1);
				values.put("default_thumbnail", sites[i + 2]);
				int resId = res.getIdentifier(sites[i + 2], "drawable", mContext.getPackageName());
				values.put("thumbnail", DownloadUtils.createBitByteArray(BitmapFactory.decodeResource(res, resId)));
				db.insert(TABLE_WEBSITES, null, values);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	private static String table(int match) {
		switch (match) {
		case WEBSITES:
		case WEBSITES_ID:
			return TABLE_WEBSITES;
		case WEBSITES_PART:
			return TABLE_WEBSITES_PART;
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
	}

	private static boolean isItem(int match) {
		return match == WEBSITES_ID;
	}

	/** The row id of a .../# address, then the selection's own arguments. */
	private static String[] withId(Uri uri, String[] selectionArgs) {
		String[] id = new String[] { uri.getLastPathSegment() };
		return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = URI_MATCHER.match(uri);
		if (isItem(match)) {
			selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
			selectionArgs = withId(uri, selectionArgs);
		}
		Cursor cursor = mOpenHelper.getReadableDatabase().query(table(match), projection,
				selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		int match = URI_MATCHER.match(uri);
		return (isItem(match) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/")
				+ table(match);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mOpenHelper.getWritableDatabase().insert(table(URI_MATCHER.match(uri)), null, values);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = URI_MATCHER.match(uri);
		if (isItem(match)) {
			selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
			selectionArgs = withId(uri, selectionArgs);
		}
		int count = mOpenHelper.getWritableDatabase().update(table(match), values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = URI_MATCHER.match(uri);
		if (isItem(match)) {
			selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
			selectionArgs = withId(uri, selectionArgs);
		}
		int count = mOpenHelper.getWritableDatabase().delete(table(match), selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}

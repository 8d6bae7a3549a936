package com.ixvirex.browser.hots.statistic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Keeps the news page's statistics records (one JSON text each) in a database until they are
 * written to the statistics file.
 */
public class StatisticDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "news_statistic.db";
	private static final String TABLE = "statistic";
	private static final String COLUMN_INFO = "info";

	private static StatisticDBHelper sInstance;

	private StatisticDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static synchronized StatisticDBHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new StatisticDBHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COLUMN_INFO + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Stores one record; empty text is not stored.
	 */
	public synchronized void insertToDb(String info) {
		if (info == null || info.isEmpty()) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(COLUMN_INFO, info);
		getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * Appends the stored records, one a line, to the statistics file (LocalUtil names it); a new
	 * file starts with the common device line. Nothing is written without external storage.
	 */
	public synchronized void saveInfosToFileFromDB(Context context) {
		if (LocalUtil.getSdCardDirectory() == null) {
			return;
		}
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { COLUMN_INFO }, null, null,
				null, null, "_id");
		try {
			if (cursor.getCount() == 0) {
				return;
			}
			File file = LocalUtil.createFile(LocalUtil.getStatisticFilePathName());
			if (file == null) {
				return;
			}
			boolean newFile = file.length() == 0;
			Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			try {
				if (newFile) {
					writer.write(LocalUtil.getCommonInfoJsonStr(context) + "\n");
				}
				while (cursor.moveToNext()) {
					writer.write(cursor.getString(0) + "\n");
				}
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Removes the stored records.
	 */
	public synchronized void cleanup() {
		getWritableDatabase().delete(TABLE, null, null);
	}
}

/*
 * Builds the list of site navigation entries for display from a content provider, on whatever
 * thread runs it. If the partial table has rows, they are read as they are. If not, the full table
 * is read, only rows flagged as added are kept, and those rows are copied into the partial table,
 * so later runs take the first path. Either way an extra entry with the add_bookmark_short label
 * and add drawable is appended last. Callers read the result through getmList after run finishes.
 * The same list object is reused and cleared on each load.
 */
package com.ixvirex.browser.sitenavigation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.utils.DownloadUtils;
import com.jalvetra.newsflow.recyclerview.ILog;

import java.util.ArrayList;
import java.util.List;

public class GetDataRunnable implements Runnable {
    private static final String TAG = "GetDataRunnable";
    private Context mContext;
    private List<SiteNavigationInfo> mList;

    public GetDataRunnable(Context context) {
        mContext = context;
        mList = new ArrayList<SiteNavigationInfo>();
    }

    public List<SiteNavigationInfo> getmList() {
        return mList;
    }

    @Override
    public void run() {
        loadList();
    }

    /**
     * Column indexes here and in readPartTable follow WEBSITE_PROJECTION: 1 title, 2 url, 4
     * website, 5 thumbnail bytes, 7 default thumbnail, 8 added flag.
     */
    private void loadList() {
        Cursor allCursor = null;
        Cursor partCursor = null;
        SiteNavigationInfo info;
        partCursor = mContext.getContentResolver().query(SiteNavigation.SITE_NAVIGATION_PART_URI,
                SubSiteNavigationProvider.WEBSITE_PROJECTION, null, null, null);
        try {
            // A null or empty partial table sends the load to the full table and seeds the partial
            // table from it.
            if (null == partCursor || partCursor.getCount() <= 0) {
                allCursor = mContext.getContentResolver().query(SiteNavigation.SITE_NAVIGATION_URI,
                        SubSiteNavigationProvider.WEBSITE_PROJECTION, null, null, null);
                // An empty full table throws before mList is cleared; the catch below prints the
                // error, and the list keeps whatever it held before.
                if (0 >= allCursor.getCount()) {
                    throw new Exception("list is null");
                }
                mList.clear();
                while (allCursor.moveToNext()) {
                    info = new SiteNavigationInfo();
                    info.setTitle(allCursor.getString(1));// 顯示 title
                    info.setUrl(allCursor.getString(2));// 網址
                    info.setWebsite(allCursor.getInt(4));
                    info.setmThumbNail(getScreenshot(allCursor));// 縮略圖，bitmap類型
                    info.setFavicon(null);
                    info.setmDefaultThumbNail(allCursor.getString(7));
                    info.setAdded(allCursor.getInt(8));
                    // Only rows whose column 8 is 1 are listed, the same rows copyAddedSitesToPartTable
                    // inserts.
                    if (allCursor.getInt(8) == 1) {
                        mList.add(info);
                    }
                }
                // add 添加-
                info = new SiteNavigationInfo();
                info.setTitle(mContext.getResources()
                        .getString(R.string.add_bookmark_short));
                info.setmThumbNail(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add));
                info.setAdded(0);
                mList.add(info);
                // Runs after the list is built, so the next run finds rows in the partial table
                // and takes readPartTable instead.
                copyAddedSitesToPartTable();
                // Returning here still runs the finally block, which closes both cursors.
                return;
            }
            readPartTable(partCursor);
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both cursors are closed on every path, including after a caught exception.
            if (null != allCursor) {
                allCursor.close();
            }
            if (null != partCursor) {
                partCursor.close();
            }
        }
    }

    /**
     * Re-queries the full table and inserts each row whose column 8 is 1 into the partial table.
     * The thumbnail, when the row has one, is stored as PNG bytes, and created and is_customize are
     * set to "0".
     */
    private void copyAddedSitesToPartTable() {
        Cursor cursor = mContext.getContentResolver().query(SiteNavigation.SITE_NAVIGATION_URI,
                SubSiteNavigationProvider.WEBSITE_PROJECTION, null, null, null);
        try {
            // A ContentValues is built for every row, but only rows whose column 8 is 1 are
            // inserted.
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("url", cursor.getString(2));
                values.put("title", cursor.getString(1));
                values.put("created", "0");
                values.put("website", cursor.getInt(4));
                values.put("thumbnail", DownloadUtils.createBitByteArray(getScreenshot(cursor)));
                values.put("is_add", cursor.getInt(8));
                values.put("is_customize", "0");
                if (cursor.getInt(8) == 1) {
                    mContext.getContentResolver().insert(SiteNavigation.SITE_NAVIGATION_PART_URI, values);
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Fills mList from a partial-table cursor without filtering on the added flag, then appends
     * the same add entry. The caller queries and closes the cursor. An empty cursor throws before
     * mList is cleared.
     */
    public void readPartTable(Cursor partCursor) throws Exception {
        if (partCursor.getCount() <= 0) {
            throw new Exception("list is null");
        }
        mList.clear();
        SiteNavigationInfo info;
        while (partCursor.moveToNext()) {
            info = new SiteNavigationInfo();
            info.setTitle(partCursor.getString(1));
            ILog.d(info.getTitle() + "");
            info.setUrl(partCursor.getString(2));
            info.setWebsite(partCursor.getInt(4));
            info.setmThumbNail(getScreenshot(partCursor));
            info.setFavicon(null);
            info.setmDefaultThumbNail(partCursor.getString(7));
            info.setAdded(partCursor.getInt(8));
            mList.add(info);
        }
        // add 添加-
        info = new SiteNavigationInfo();
        info.setTitle(mContext.getResources()
                .getString(R.string.add_bookmark_short));
        info.setmThumbNail(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add));
        info.setAdded(0);
        mList.add(info);
    }

    /**
     * Decodes the bytes in column 5. Returns null for a null cursor, a null blob, or bytes
     * BitmapFactory cannot decode.
     */
    public Bitmap getScreenshot(Cursor cursor) {
        byte[] data = null;
        Bitmap bitmap = null;
        if (cursor != null) {
            data = cursor.getBlob(5);
            if (data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);// 將位元組轉換成bitmap
            }
        }
        return bitmap;
    }
}

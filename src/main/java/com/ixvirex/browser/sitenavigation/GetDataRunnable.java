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

/**
 * Loads site navigation tiles when run; callers read the result through getmList() afterwards. The
 * partial table is filled from the full table when it is empty.
 */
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
        getListAndcopyCursor1ToCursor2();
    }

    /**
     * Prefers rows from SITE_NAVIGATION_PART_URI. When none exist, it builds the list from the
     * full table and then copies those rows into the partial table, so later runs read from there.
     * Exceptions are only printed, so mList may be unchanged or partly filled.
     */
    private void getListAndcopyCursor1ToCursor2() {
        Cursor mCursor1 = null;
        Cursor mCursor2 = null;
        SiteNavigationInfo mTempInfo;
        mCursor2 = mContext.getContentResolver().query(SiteNavigation.SITE_NAVIGATION_PART_URI,
                SubSiteNavigationProvider.WEBSITE_PROJECTION, null, null, null);
        try {
            if (null == mCursor2 || mCursor2.getCount() <= 0) {
                mCursor1 = mContext.getContentResolver().query(SiteNavigation.SITE_NAVIGATION_URI,
                        SubSiteNavigationProvider.WEBSITE_PROJECTION, null, null, null);
                // An empty full table jumps to the catch below, leaving mList untouched.
                if (0 >= mCursor1.getCount()) {
                    throw new Exception("list is null");
                }
                mList.clear();
                while (mCursor1.moveToNext()) {
                    mTempInfo = new SiteNavigationInfo();
                    mTempInfo.setTitle(mCursor1.getString(1));// 顯示 title
                    mTempInfo.setUrl(mCursor1.getString(2));// 網址
                    mTempInfo.setWebsite(mCursor1.getInt(4));
                    mTempInfo.setmThumbNail(getScreenshot(mCursor1));// 縮略圖，bitmap類型
                    mTempInfo.setFavicon(null);
                    mTempInfo.setmDefaultThumbNail(mCursor1.getString(7));
                    mTempInfo.setAdded(mCursor1.getInt(8));
                    // Only rows whose column 8 is 1 are listed, the same rows copyCursor1ToCursor2
                    // inserts.
                    if (mCursor1.getInt(8) == 1) {
                        mList.add(mTempInfo);
                    }
                }
                // add 添加-
                mTempInfo = new SiteNavigationInfo();
                // The trailing add tile has no URL and isAdded 0; it is always the last item.
                mTempInfo.setTitle(mContext.getResources()
                        .getString(R.string.add_bookmark_short));
                mTempInfo.setmThumbNail(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add));
                mTempInfo.setAdded(0);
                mList.add(mTempInfo);
                copyCursor1ToCursor2();
                return;
            }
            queryTable2(mCursor2);
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != mCursor1) {
                mCursor1.close();
            }
            if (null != mCursor2) {
                mCursor2.close();
            }
        }
    }

    /**
     * Re-queries the full table and inserts each row whose column 8 is 1 into the partial table.
     * The thumbnail, when the row has one, is stored as PNG bytes, and created and is_customize are
     * set to "0".
     */
    private void copyCursor1ToCursor2() {
        Cursor mCursor = mContext.getContentResolver().query(SiteNavigation.SITE_NAVIGATION_URI,
                SubSiteNavigationProvider.WEBSITE_PROJECTION, null, null, null);
        try {
            while (mCursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("url", mCursor.getString(2));
                values.put("title", mCursor.getString(1));
                values.put("created", "0");
                values.put("website", mCursor.getInt(4));
                values.put("thumbnail", DownloadUtils.createBitByteArray(getScreenshot(mCursor)));
                values.put("is_add", mCursor.getInt(8));
                values.put("is_customize", "0");
                if (mCursor.getInt(8) == 1) {
                    mContext.getContentResolver().insert(SiteNavigation.SITE_NAVIGATION_PART_URI, values);
                }
            }
        } finally {
            if (null != mCursor) {
                mCursor.close();
            }
        }
    }

    /**
     * Rebuilds mList from the partial table without filtering on column 8. It throws on an empty
     * cursor, and the caller's catch absorbs that. The caller closes the cursor.
     */
    public void queryTable2(Cursor mCursor2) throws Exception {
        if (mCursor2.getCount() <= 0) {
            throw new Exception("list is null");
        }
        mList.clear();
        SiteNavigationInfo mTempInfo;
        while (mCursor2.moveToNext()) {
            mTempInfo = new SiteNavigationInfo();
            mTempInfo.setTitle(mCursor2.getString(1));
            ILog.d(mTempInfo.getTitle() + "");
            mTempInfo.setUrl(mCursor2.getString(2));
            mTempInfo.setWebsite(mCursor2.getInt(4));
            mTempInfo.setmThumbNail(getScreenshot(mCursor2));
            mTempInfo.setFavicon(null);
            mTempInfo.setmDefaultThumbNail(mCursor2.getString(7));
            mTempInfo.setAdded(mCursor2.getInt(8));
            mList.add(mTempInfo);
        }
        // add 添加-
        mTempInfo = new SiteNavigationInfo();
        mTempInfo.setTitle(mContext.getResources()
                .getString(R.string.add_bookmark_short));
        mTempInfo.setmThumbNail(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add));
        mTempInfo.setAdded(0);
        mList.add(mTempInfo);
    }

    /**
     * Decodes the thumbnail blob in column 5; returns null when the cursor or blob is null or
     * cannot be decoded.
     */
    public Bitmap getScreenshot(Cursor mCursor) {
        byte[] data = null;
        Bitmap bitmap = null;
        if (mCursor != null) {
            data = mCursor.getBlob(5);
            if (data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);// 將位元組轉換成bitmap
            }
        }
        return bitmap;
    }
}

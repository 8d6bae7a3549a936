/*
 * Holds one site navigation entry: thumbnail and favicon bitmaps, title, URL, integer website and
 * added flags, a customize flag, a not-delete flag, a position and a default thumbnail path. It is
 * plain get/set state. The position starts at -1 and the other fields start at Java defaults until
 * set. It declares Parcelable, with describeContents returning 0.
 */
package com.ixvirex.browser.sitenavigation;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class SiteNavigationInfo implements Parcelable {

    private Bitmap mThumbNail; // 縮略圖
    private Bitmap mFavicon;
    private String mTitle;
    private String mUrl;
    /**
     * The adapter treats any positive value as a website entry.
     */
    private int website;
    /**
     * An int, not a boolean: 1 makes the adapter draw a tick and makes GetDataRunnable keep the
     * full-table row.
     */
    private int isAdded;
    private int isCustomize; //是否自定義站點 1自定義，0 表示默認站點
    private boolean isNotDelete; //是否可以長按刪除
    private int mPosition;
    private String mDefaultThumbNail; //默認圖片地址。
    public SiteNavigationInfo() {
        // -1 stays in place until setPosition is called.
        mPosition = -1;
    }
    public boolean isNotDelete() {
        return isNotDelete;
    }
    public void setNotDelete(boolean isNotDelete) {
        this.isNotDelete = isNotDelete;
    }
    public int getIsCustomize() {
        return isCustomize;
    }
    public void setIsCustomize(int isCustomize) {
        this.isCustomize = isCustomize;
    }
    /**
     * Despite the boolean-style name, returns the raw int flag.
     */
    public int isAdded() {
        return isAdded;
    }
    public void setAdded(int isAdded) {
        this.isAdded = isAdded;
    }
    public Bitmap getmThumbNail() {
        return mThumbNail;
    }
    public void setmThumbNail(Bitmap mThumbNail) {
        this.mThumbNail = mThumbNail;
    }

    public String getmDefaultThumbNail() {
        return mDefaultThumbNail;
    }

    public void setmDefaultThumbNail(String mDefaultThumbNail) {
        this.mDefaultThumbNail = mDefaultThumbNail;
    }

    public int getWebsite() {
        return website;
    }

    public void setWebsite(int website) {
        this.website = website;
    }

    public Bitmap getFavicon() {
        return mFavicon;
    }

    public void setFavicon(Bitmap mFavicon) {
        this.mFavicon = mFavicon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}

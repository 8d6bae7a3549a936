/*
 * Binds site navigation entries to list item views, each showing a thumbnail, title, URL and a
 * tick or add icon chosen by the added flag. The list is held by reference and swapped through
 * notifyDataSetChanged(list), which also refreshes the cached count that the position helpers
 * check against. getView reuses recycled views through a ViewHolder kept in the view tag. A nested
 * ContentObserver, bound to the main looper, forwards each change to refreshList.
 */
package com.ixvirex.browser.sitenavigation;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.browser.R;

import java.util.List;

public class RecommendedSiteViewAdapter extends BaseAdapter {
    class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView url;
        private ImageView addOrOpen;// 加号或者打勾的图标
    }

    /**
     * Scratch field overwritten by getView, isWebsite and getUrl, so it carries no meaning between
     * calls.
     */
    private SiteNavigationInfo siteNavInfo;
    private Context mContext;
    private List<SiteNavigationInfo> mList;
    /**
     * Size taken at construction and at each notifyDataSetChanged(list); isWebsite, getUrl and
     * getFavion bound positions by this, not by the current list size.
     */
    private int mCount;

    public RecommendedSiteViewAdapter(Context context, List<SiteNavigationInfo> list) {
        mContext = context;
        mList = list;
        mCount = mList.size();

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {

        return mList.get(position);
    }

    @Override
    public int getCount() {

        // Uses the live list size, unlike the helper methods, which check the cached mCount.
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        // A recycled view already carries the ViewHolder set as its tag below, so the findViewById
        // lookups run only when a view is first inflated.
        if (null != convertView) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.recommended_site_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.imageView_icon);// 頭像
            viewHolder.name = (TextView) view.findViewById(R.id.textView_name);// 站點名
            viewHolder.url = (TextView) view.findViewById(R.id.textView_url);// 站點網址
            viewHolder.addOrOpen = (ImageView) view.findViewById(R.id.imageButton_add_or_open);// 加號

            view.setTag(viewHolder);
        }

        siteNavInfo = mList.get(position);
        viewHolder.icon.setImageBitmap(siteNavInfo.getmThumbNail());
        viewHolder.name.setText(siteNavInfo.getTitle());
        viewHolder.url.setText(siteNavInfo.getUrl());
        // Only the value 1 shows the tick; 0 or any other value shows the add icon.
        if (siteNavInfo.isAdded() == 1) {
            viewHolder.addOrOpen.setImageResource(R.drawable.tick_icon);
        } else {
            viewHolder.addOrOpen.setImageResource(R.drawable.add_website);
        }

        return view;
    }


    /**
     * Returns false at or past the cached count; otherwise true when the entry's website value is
     * positive.
     */
    public boolean isWebsite(int position) {

        if (position >= mCount) {
            return false;
        }
        siteNavInfo = mList.get(position);
        return siteNavInfo.getWebsite() > 0;
    }

    /**
     * Returns null at or past the cached count.
     */
    public String getUrl(int position) {

        if (position >= mCount) {
            return null;
        }
        siteNavInfo = mList.get(position);
        return siteNavInfo.getUrl();
    }

    public SiteNavigationInfo getSiteNavigationInfo(int position) {
        // Bounded by a fixed 15 rather than the list size, so only indexes 0 to 14 reach the list.
        if (position < 0 || position >= 15) {
            return null;
        }
        return mList.get(position);
    }

    /**
     * cursorIndex is not read. The result is the entry's stored favicon, which entries built by
     * GetDataRunnable leave null.
     */
    public Bitmap getFavion(int cursorIndex, int position) {
        Bitmap favicon = null;
        if (position < 0 || position >= mCount) {
            return null;
        }
        SiteNavigationInfo gridviewInfo;
        gridviewInfo = mList.get(position);
        favicon = gridviewInfo.getFavicon();
        return favicon;
    }

    public void refreshList() {
    }

    /**
     * Swaps in the new list and its size before the observers are told.
     */
    public void notifyDataSetChanged(List<SiteNavigationInfo> list) {
        mList = list;
        mCount = mList.size();
        super.notifyDataSetChanged();
    }
    private class ChangeObserver extends ContentObserver {

        public ChangeObserver() {
            // The main-looper Handler makes onChange run on the UI thread.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returning true means changes reported by this same observer also reach onChange.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            refreshList();
        }
    }

}

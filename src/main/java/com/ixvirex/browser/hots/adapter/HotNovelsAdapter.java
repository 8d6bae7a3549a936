/*
 * Shows six cover slots from a list of Novel entries, repeating entries when there are fewer than
 * six, and reuses the hot video item layout. getView maps each slot through getDataPosition, loads
 * the cover through AsyncImageCache at a size read from the hot-video dimension resources, and
 * sets the title. itemClick opens the novel's website URL in the browser and records no
 * statistics. setHotNovelsList swaps the list and redraws; a null or empty list leaves no slots.
 */
package com.ixvirex.browser.hots.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.dao.AsyncImageCache;
import com.ixvirex.browser.hots.model.Novel;
import com.ixvirex.browser.hots.utils.Utils;

import java.util.ArrayList;

public class HotNovelsAdapter extends BaseAdapter {
	private int width;
	private int height;
    /**
     * Slot count whenever the list holds anything: four novels fill six slots as 0, 1, 2, 3, 0, 1.
     */
    private static final int MAX_ITEM_COUNT = 6;
    private Context mContext = null;
    private ArrayList<Novel> mHotNovelsList = new ArrayList<Novel>();
    AsyncImageCache mAsyncImageCache;

    public HotNovelsAdapter(Context context, ArrayList<Novel> hotNovelsList) {
        mContext = context;
        mHotNovelsList = hotNovelsList;
        mAsyncImageCache = AsyncImageCache.from(mContext);
        width = mContext.getResources().getDimensionPixelOffset(R.dimen.hot_videos_img_width);
        height = mContext.getResources().getDimensionPixelOffset(R.dimen.hot_videos_img_height);
    }

	@Override
	public int getCount() {
		return mHotNovelsList == null || mHotNovelsList.isEmpty() ? 0 : MAX_ITEM_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Needs a non-empty list, or the modulo throws; getCount returns 0 for an empty list, so
	 * getView is not asked for slots then.
	 */
	public int getDataPosition(int pos) {
		return pos % mHotNovelsList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
        if (convertView == null) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_video_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.novelCover = (ImageView)convertView.findViewById(R.id.icon);
            viewHolder.novelTitle = (TextView)convertView.findViewById(R.id.title);
            viewHolder.hotNovelsummary = (TextView) convertView.findViewById(R.id.summary);
            convertView.setTag(viewHolder);
        }else {
        	viewHolder = (ViewHolder)convertView.getTag();
        }
        Novel novel = mHotNovelsList.get(getDataPosition(position));
        String url = novel.getImageUrl();
        mAsyncImageCache.displayImage(viewHolder.novelCover, R.drawable.default_video_icon, width, height,
                new AsyncImageCache.NetworkImageGenerator(url, url), 0);
        // The title is set on every bind so a recycled view does not keep the previous novel's
        // title.
        viewHolder.novelTitle.setText(novel.getTitle());
        return convertView;
	}
	
	/**
	 * A null entry or an empty website URL does nothing.
	 */
	public void itemClick(int pos) {
		Novel novel = mHotNovelsList.get(getDataPosition(pos));
        if (null != novel) {
        	String url = novel.getWebsiteUrl();
        	if(!TextUtils.isEmpty(url)) {
        		Utils.startBrowser(mContext, url);
        	}
        }
	}
	
    /**
     * A non-empty list first empties the previous list in place, so any other holder of that list
     * sees it empty. Null or empty input sets the list to null, and getCount then returns 0.
     */
    public void setHotNovelsList(ArrayList<Novel> novels) {
        if(novels != null && novels.size() > 0) {
            recycle();
            mHotNovelsList = novels;
            notifyDataSetChanged();
        }else {
        	mHotNovelsList = null;
            notifyDataSetChanged();
        }
    }
	
    public void recycle() {
        if(mHotNovelsList != null && mHotNovelsList.size() >0) {
        	mHotNovelsList.clear();
        }
    }

    class ViewHolder {
    	public ImageView novelCover;
        public TextView novelTitle;
        public TextView hotNovelsummary;
    }
}

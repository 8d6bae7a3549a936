/*
 * Shows six video slots from a list of HotVideo entries, repeating entries when there are fewer
 * than six. getView maps each slot through getDataPosition, loads the icon through AsyncImageCache
 * at the size read from dimension resources, and sets the title. itemClick writes a click record
 * through StatisticDBHelper, then hands the HotVideo and the caller's callback to
 * Utils.startPlayActivity. setHotVideosList swaps the list and calls notifyDataSetChanged; a null
 * or empty list leaves no slots.
 */
package com.ixvirex.browser.hots.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.dao.AsyncImageCache;
import com.ixvirex.browser.hots.model.HotVideo;
import com.ixvirex.browser.hots.statistic.LocalUtil;
import com.ixvirex.browser.hots.statistic.StatisticDBHelper;
import com.ixvirex.browser.hots.statistic.StatisticUtil;
import com.ixvirex.browser.hots.utils.Utils;

import java.util.ArrayList;

public class HotVideosAdapter extends BaseAdapter {
	private int width;
	private int height;
    /**
     * Slot count whenever the list holds anything, repeating entries as needed.
     */
    private static final int MAX_ITEM_COUNT = 6;
    private Context mContext = null;
    private ArrayList<HotVideo> mHotVideosList = new ArrayList<HotVideo>();
    AsyncImageCache mAsyncImageCache;
    private LocalUtil.StatisticInfo mInfo;
    private StatisticDBHelper mStatisticDBHelper;
    public HotVideosAdapter(Context context, ArrayList<HotVideo> hotVideosList) {
        mContext = context;
        mHotVideosList = hotVideosList;
        mAsyncImageCache = AsyncImageCache.from(mContext);
        width = mContext.getResources().getDimensionPixelOffset(R.dimen.hot_videos_img_width);
        height = mContext.getResources().getDimensionPixelOffset(R.dimen.hot_videos_img_height);
        mStatisticDBHelper = StatisticDBHelper.getInstance(context);
    }

	@Override
	public int getCount() {
		return mHotVideosList == null || mHotVideosList.isEmpty() ? 0 : MAX_ITEM_COUNT;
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
	 * Example: with three videos, slot 4 maps to video 1. The list must be non-empty, or the
	 * modulo throws; getCount returns 0 for an empty list, so getView is not asked for slots then.
	 */
	public int getDataPosition(int pos) {
		return pos % mHotVideosList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
        if (convertView == null) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_video_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.hotVideoIcon = (ImageView)convertView.findViewById(R.id.icon);
            viewHolder.hotVideoTitle = (TextView)convertView.findViewById(R.id.title);
            viewHolder.hotVideosummary = (TextView) convertView.findViewById(R.id.summary);
            convertView.setTag(viewHolder);
        }else {
        	viewHolder = (ViewHolder)convertView.getTag();
        }
        HotVideo hotVideo = mHotVideosList.get(getDataPosition(position));
        String url = hotVideo.getIconUrl();
        // The default video icon shows until the network load fills the view at the slot size.
        mAsyncImageCache.displayImage(viewHolder.hotVideoIcon, R.drawable.default_video_icon, width, height,
                new AsyncImageCache.NetworkImageGenerator(url, url), 0);
        viewHolder.hotVideoTitle.setText(hotVideo.getTitle());
        return convertView;
	}
	
	/**
	 * The record is written before the play activity is started, using the slot position rather
	 * than the list index.
	 */
	public void itemClick(int pos, Runnable callback) {
		HotVideo hotVideo = mHotVideosList.get(getDataPosition(pos));
		saveHotVideosClickInfo(pos, hotVideo.getTitle());
        Utils.startPlayActivity(mContext, hotVideo, callback);
	}

	/**
	 * pos_id holds the 0-based slot position and ct holds the video title; each click builds a
	 * fresh record in mInfo.
	 */
	private void saveHotVideosClickInfo(int position, String title) {
		mInfo = new LocalUtil.StatisticInfo();
    	mInfo.ac_id = StatisticUtil.CLICK_OPERATE_ACTIONID;
    	mInfo.op_id = StatisticUtil.CLICK_VIDEO;
    	mInfo.col_id = StatisticUtil.VIDEO_COL_ID;
    	mInfo.pos_id = String.valueOf(position);
    	mInfo.ct = title;
        mInfo.s_dt = System.currentTimeMillis();
        mStatisticDBHelper.insertToDb(LocalUtil.infoToJsonStr(mInfo));
	}

    /**
     * A non-empty list first empties the previous list in place through recycle. Null or empty
     * input sets the list to null, so getCount returns 0.
     */
    public void setHotVideosList(ArrayList<HotVideo> hotVideos) {
        if(hotVideos != null && hotVideos.size() > 0) {
            recycle();
            mHotVideosList = hotVideos;
            notifyDataSetChanged();
        }else {
        	mHotVideosList = null;
            notifyDataSetChanged();
        }
    }
	
    /**
     * Clears the held list in place; a null or already empty list is left as it is.
     */
    public void recycle() {
        if(mHotVideosList != null && mHotVideosList.size() >0) {
        	mHotVideosList.clear();
        }
    }

    class ViewHolder {
    	public ImageView hotVideoIcon;
        public TextView hotVideoTitle;
        public TextView hotVideosummary;
    }
}

/*
 * Fills four grid slots with pictures whose URLs come from a list of strings, and repeats URLs
 * when the list is shorter than four. getView maps each slot onto the list through getDataPosition
 * and passes the URL to AsyncImageCache, which loads the image into the slot's ImageView at a size
 * read from dimension resources. itemClick maps a slot the same way, writes a click record through
 * StatisticDBHelper and opens the URL in the browser. setFunnyPicList swaps the list and calls
 * notifyDataSetChanged so the grid redraws; an empty or null list leaves no slots.
 */
package com.ixvirex.browser.hots.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.dao.AsyncImageCache;
import com.ixvirex.browser.hots.statistic.LocalUtil;
import com.ixvirex.browser.hots.statistic.StatisticDBHelper;
import com.ixvirex.browser.hots.statistic.StatisticUtil;
import com.ixvirex.browser.hots.utils.Utils;

import java.util.ArrayList;

public class FunnyPicsAdapter extends BaseAdapter {
	private int width;
	private int height;
    private static final int MAX_ITEM_COUNT = 4;
    private Context mContext = null;
    private ArrayList<String> mFunnyPics = new ArrayList<String>();
    private AsyncImageCache mAsyncImageCache;
    private LocalUtil.StatisticInfo mInfo;
    private StatisticDBHelper mStatisticDBHelper;
    public FunnyPicsAdapter(Context context, ArrayList<String> funnyPics) {
        mContext = context;
        mFunnyPics = funnyPics;
        mAsyncImageCache = AsyncImageCache.from(mContext);
        // Width and height are read once here and passed to every displayImage call, so each
        // picture is loaded at slot size.
        width = mContext.getResources().getDimensionPixelOffset(R.dimen.funny_pics_img_width);
        height = mContext.getResources().getDimensionPixelOffset(R.dimen.funny_pics_img_height);
        mStatisticDBHelper = StatisticDBHelper.getInstance(context);
    }

	@Override
	public int getCount() {
		// Four slots whatever the list length, none without a list. getDataPosition wraps
		// positions onto the list, so two URLs fill slots 0 to 3 with URLs 0, 1, 0, 1.
		return mFunnyPics == null || mFunnyPics.isEmpty() ? 0 : MAX_ITEM_COUNT;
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
	 * Needs a non-empty list, since a size of zero makes the modulo throw ArithmeticException;
	 * getCount returns 0 for an empty list, so the grid never asks getView for a slot then.
	 */
	public int getDataPosition(int pos) {
		return pos % mFunnyPics.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
        if (convertView == null) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.funny_pic_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.funPicImage = (ImageView)convertView.findViewById(R.id.funny_pic_image);
            convertView.setTag(viewHolder);
        }else {
        	viewHolder = (ViewHolder)convertView.getTag();
        }
        // The placeholder is set first because a recycled view still shows the previous slot's
        // picture until the new load finishes.
        viewHolder.funPicImage.setImageResource(R.drawable.default_funny_pic);
        String url = mFunnyPics.get(getDataPosition(position));
        mAsyncImageCache.displayImage(viewHolder.funPicImage, R.drawable.default_funny_pic, width, height,
                new AsyncImageCache.NetworkImageGenerator(url, url), 0);
        return convertView;
	}
	
	/**
	 * pos is the slot, not the list index: with three URLs, slot 3 opens URL 0. An empty URL
	 * writes no record and opens nothing.
	 */
	public void itemClick(int pos) {
		String url = mFunnyPics.get(getDataPosition(pos));
        if (!TextUtils.isEmpty(url)) {
        	saveFunnyPicClickInfo(pos, url);
        	Utils.startBrowser(mContext, url);
        }
	}

	/**
	 * pos_id holds the 0-based slot position and ct holds the URL; each click builds a fresh
	 * record in mInfo.
	 */
	private void saveFunnyPicClickInfo(int position, String url) {
		mInfo = new LocalUtil.StatisticInfo();
    	mInfo.ac_id = StatisticUtil.CLICK_OPERATE_ACTIONID;
    	mInfo.op_id = StatisticUtil.CLICK_FUNNY_PICTURE;
    	mInfo.col_id = StatisticUtil.FUNNYPICTURE_COL_ID;
    	mInfo.pos_id = String.valueOf(position);
    	mInfo.ct = String.valueOf(url);
        mInfo.s_dt = System.currentTimeMillis();
        mStatisticDBHelper.insertToDb(LocalUtil.infoToJsonStr(mInfo));
	}

    public void setFunnyPicList(ArrayList<String> funnyPics) {
        if(funnyPics != null && funnyPics.size() > 0) {
        	// recycle() empties the list held until now. That is the same object an earlier caller
        	// passed in, so the caller's list is emptied as well, unless it is passed in again.
        	if (funnyPics != mFunnyPics) {
        		recycle();
        	}
            mFunnyPics = funnyPics;
            notifyDataSetChanged();
        }else {
        	// With the list set to null, getCount returns 0 and the grid shows no slots.
        	mFunnyPics = null;
            notifyDataSetChanged();
        }
    }
	
    /**
     * Empties the held list in place; a null or already empty list is left as it is.
     */
    public void recycle() {
        if(mFunnyPics != null && mFunnyPics.size() >0) {
        	mFunnyPics.clear();
        }
    }

    class ViewHolder {
    	public ImageView funPicImage;
    }
}

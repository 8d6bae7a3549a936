/*
 * Shows four app slots drawn from a list of HotApp entries, pages through the list in steps of
 * four, and can put an ad in one slot. When no list is given, entries are parsed from a local JSON
 * file and the adapter runs in local mode, where refresh does nothing. getView and itemClick both
 * map a slot to a list index through getDataPosition, which adds the page offset itemIndex that
 * refresh moves forward. An entry with a class name is a local launch target shown with a drawable
 * icon; one without is a remote app shown with a network icon, size and download count, and opened
 * through a detail-info intent.
 */
package com.ixvirex.browser.hots.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.dao.AsyncImageCache;
import com.ixvirex.browser.hots.model.HotApp;
import com.ixvirex.browser.hots.statistic.LocalUtil;
import com.ixvirex.browser.hots.statistic.StatisticDBHelper;
import com.ixvirex.browser.hots.statistic.StatisticUtil;
import com.ixvirex.browser.hots.utils.DownloadUtils;
import com.ixvirex.browser.hots.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotAppsAdapter extends BaseAdapter {

    private static final String TAG = HotAppsAdapter.class.getSimpleName();
    public static final int MAX_ITEM_COUNT = 4;

    private Context mContext = null;
    private ArrayList<HotApp> mHotAppsList = new ArrayList<HotApp>();
    /**
     * True while mHotAppsList came from the local JSON file; refresh checks it before paging.
     */
    private boolean mUseLocalData = false;
    private AsyncImageCache mAsyncImageCache = null;
    private LocalUtil.StatisticInfo mInfo;
    private StatisticDBHelper mStatisticDBHelper;
    /**
     * Set by refreshAdData and cleared by clearAdsList; getView reads only the first map, using
     * its "logo" and "account" keys.
     */
    private ArrayList<Map<String, Object>> mAdList;
    /**
     * Offset of the first list entry on the current page; refresh moves it forward by
     * MAX_ITEM_COUNT.
     */
    private int itemIndex = 0;
    /**
     * Slot that shows the ad; nothing in this class changes it from 0.
     */
    private int mAdIndex = 0;
    public HotAppsAdapter(Context context, ArrayList<HotApp> hotAppsInfo) {
        mContext = context;
        mAsyncImageCache = AsyncImageCache.from(mContext);
        mStatisticDBHelper = StatisticDBHelper.getInstance(context);
        // A null or empty list falls back to the local JSON data, which can itself be empty, and
        // then getCount returns 0.
        if (hotAppsInfo != null && hotAppsInfo.size() > 0) {
            mHotAppsList = hotAppsInfo;
            mUseLocalData = false;
        } else {
            mHotAppsList = getDefaultHotAppsInfo(mContext);
            mUseLocalData = true;
        }
    }

    @Override
    public int getCount() {
        return hasData() ? MAX_ITEM_COUNT : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int index;
    /**
     * Example: with 10 entries and itemIndex 8, slots 0 to 3 map to entries 8, 9, 0 and 1. The
     * list must be non-empty, or the modulo throws.
     */
    public int getDataPosition(int pos) {
    	index = (itemIndex + pos) % mHotAppsList.size();
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_app_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.hotAppIcon = (ImageView)convertView.findViewById(R.id.hot_app_icon);
            viewHolder.hotAppTitle = (TextView)convertView.findViewById(R.id.hot_app_title);
            viewHolder.hotAppSize = (TextView)convertView.findViewById(R.id.hot_app_size);
            viewHolder.hotAppDownloadNum = (TextView)convertView.findViewById(R.id.hot_app_download_num);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // While an ad list is set, slot 0 shows the first ad in place of the entry that
        // getDataPosition would give it.
        if(mAdIndex == position && mAdList != null){
        	// Ad entries carry no size or download count, so random values are shown
        	Random random = new Random();
            String url = mAdList.get(0).get("logo").toString();
            mAsyncImageCache.displayImage(viewHolder.hotAppIcon, R.drawable.default_icon,
                    new AsyncImageCache.NetworkImageGenerator(url, url), 10);
            viewHolder.hotAppTitle.setText(mAdList.get(0).get("account").toString());
            // Trace of the range: nextInt gives 0 to 20971519, the modulo narrows that to 0 to
            // 15728640, and adding 5242880 gives 5242880 to 20971520. For example, a draw of
            // 16000000 becomes 271359, then 5514239.
            viewHolder.hotAppSize.setText(Utils.humanReadableByteCount(random.nextInt(20971520)%15728641 + 5242880, false));
            // Same pattern: 0 to 9999999, taken modulo 2000001, gives 0 to 2000000, and adding
            // 8000000 gives 8000000 to 10000000.
            viewHolder.hotAppDownloadNum.setText(Utils.humanReadableDownloadNum(mContext, random.nextInt(10000000)%2000001 + 8000000));
        }else{
        	HotApp hotApp = mHotAppsList.get(getDataPosition(position));
            // For local entries the icon name is looked up as a drawable resource in this package.
            // Size and count are blanked because a recycled view may still hold text from a remote
            // entry.
            if(!TextUtils.isEmpty(hotApp.getClassName())) {
                viewHolder.hotAppIcon.setImageResource(mContext.getResources().getIdentifier(hotApp.getIconUrl(), "drawable",
                        mContext.getPackageName()));
                viewHolder.hotAppTitle.setText(hotApp.getApkName());
                viewHolder.hotAppSize.setText("");
                viewHolder.hotAppDownloadNum.setText("");
            }else{
                mAsyncImageCache.displayImage(viewHolder.hotAppIcon, R.drawable.default_icon,
                        new AsyncImageCache.NetworkImageGenerator(hotApp.getIconUrl(), hotApp.getIconUrl()), 0);
                viewHolder.hotAppTitle.setText(hotApp.getApkName());
                viewHolder.hotAppSize.setText(Utils.humanReadableByteCount(hotApp.getFileSize(), false));
                viewHolder.hotAppDownloadNum.setText(Utils.humanReadableDownloadNum(mContext, hotApp.getDownloadNum()));
            }
        }
        return convertView;
    }

    /**
     * Both branches empty the held list through recycle before replacing it. A non-empty list
     * switches to network mode; otherwise the local file is read again.
     */
    public void setHotAppsList(ArrayList<HotApp> hotApps) {
        if (hotApps != null && hotApps.size() > 0) {
        	recycle();
            mHotAppsList = hotApps;
            mUseLocalData = false;
            notifyDataSetChanged();
        } else {
        	recycle();
        	mHotAppsList = getDefaultHotAppsInfo(mContext);
        	mUseLocalData = true;
        	notifyDataSetChanged();
        }
    }

    public boolean hasData() {
        return mHotAppsList != null && mHotAppsList.size() > 0;
    }

    public ArrayList<HotApp> getHotApps() {
        return mHotAppsList;
    }

	/**
	 * Trace with 10 entries from offset 0: refresh gives 4, then 8, then 12 (slots map to 2, 3, 4
	 * and 5). The next call finds 12 ≥ 10, resets to 0 and adds 4. In local mode neither the
	 * offset nor the statistic changes.
	 */
	public void refresh() {
		if(!mUseLocalData){
			if(itemIndex >= mHotAppsList.size()){
				itemIndex = 0;
			}
			itemIndex += MAX_ITEM_COUNT;
			notifyDataSetChanged();
			mInfo = new LocalUtil.StatisticInfo();
            mInfo.ac_id = StatisticUtil.CLICK_OPERATE_ACTIONID;
            mInfo.op_id = StatisticUtil.CLICK_APPS_REFRESH;
            mInfo.col_id = StatisticUtil.APPS_COL_ID;
            mInfo.s_dt = System.currentTimeMillis();
            mStatisticDBHelper.insertToDb(LocalUtil.infoToJsonStr(mInfo));
		}
	}

    /**
     * Only stores the reference and does not call notifyDataSetChanged, so the ad appears on the
     * next redraw.
     */
    public void refreshAdData(ArrayList<Map<String, Object>> list) {
    	
    	mAdList = list;
    	
	}
    
    public void clearAdsList() {
    	mAdList = null;
	}

	public void recycle() {
        if(mHotAppsList != null && mHotAppsList.size() > 0) {
        	mHotAppsList.clear();
        }
    }
	public boolean isUseLocalData(){
		return mUseLocalData;
	}
	/**
	 * Paging brings new entries only when the list holds more than one page of four.
	 */
	public boolean needShowRefreshImg() {
		return mHotAppsList != null && mHotAppsList.size() > MAX_ITEM_COUNT;
	}

    /**
     * pos_id holds the 1-based slot position and ct holds the app name.
     */
    private void saveAppsClickInfo(int pos, String apkName) {
        mInfo = new LocalUtil.StatisticInfo();
        mInfo.ac_id = StatisticUtil.CLICK_OPERATE_ACTIONID;
        mInfo.op_id = StatisticUtil.CLICK_APPS;
        mInfo.col_id = StatisticUtil.APPS_COL_ID;
        mInfo.pos_id = String.valueOf(pos + 1);
        mInfo.ct = String.valueOf(apkName);
        mInfo.s_dt = System.currentTimeMillis();
        mStatisticDBHelper.insertToDb(LocalUtil.infoToJsonStr(mInfo));
    }

    /**
     * The slot is mapped through the current page offset. With no class name, a detail-info intent
     * is started with NEW_TASK, as a non-activity context needs, and only this branch passes the
     * callback. Otherwise the entry's action is used, or an explicit component when no action is
     * set. The click is recorded after either start.
     */
    public void itemClick(int pos, Runnable callback) {
    	HotApp hotApp = mHotAppsList.get(getDataPosition(pos));
    	String clsName = hotApp.getClassName();

    	if (TextUtils.isEmpty(clsName)) {
            Intent intent = new Intent("com.obtezo.appDetailInfo");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("refId", hotApp.getApkId());
            intent.putExtra("packageName", hotApp.getPackageName());
            intent.putExtra("imgUrl", hotApp.getIconUrl());
            intent.putExtra("from_path","TydLauncher");
            Utils.startActivitySafely(mContext, intent, hotApp.getApkName(), callback);
        } else {
            String action = hotApp.getAction();
            Intent intent = new Intent();
            if(TextUtils.isEmpty(action)) {
                ComponentName comp = new ComponentName(hotApp.getPackageName(), hotApp.getClassName());
                intent.setComponent(comp);
            }else{
                intent.setAction(action);
            }
            Utils.startActivitySafely(mContext, intent, hotApp.getApkName());
        }
    	saveAppsClickInfo(pos, hotApp.getApkName());
    }

    public ArrayList<HotApp> getDefaultHotAppsInfo(Context context) {
        return spiltLocalHotAppsData(context);
    }

    /**
     * Expects a JSON object with an "apps" array. Each element needs title_name, icon_name,
     * package_name, class_name and action, since getString throws on a missing key. A bad element
     * ends the loop but keeps the entries added before it. An empty read or unparsable text
     * returns an empty list.
     */
    ArrayList<HotApp> spiltLocalHotAppsData(Context context) {
        ArrayList<HotApp> hotApps = new ArrayList<HotApp>();
        String result = DownloadUtils.readFile(mContext);
        if (!TextUtils.isEmpty(result)) {
        	JSONArray array;
			try {
				array = new JSONObject(result.trim()).getJSONArray("apps");
				try {
		            for (int i = 0; i < array.length(); i++) {                  

		                  JSONObject jobject = array.getJSONObject(i);
		                  HotApp hotApp = new HotApp();
		                  hotApp.setApkName(jobject.getString("title_name"));
		                  hotApp.setIconUrl(jobject.getString("icon_name"));
		                  hotApp.setPackageName(jobject.getString("package_name"));
		                  hotApp.setClassName(jobject.getString("class_name"));
		                  hotApp.setAction(jobject.getString("action"));

		                  hotApps.add(hotApp);

		            }
		        } catch (Exception e) {
		        	Log.v("HotApps", "e" + e.toString());
		                e.printStackTrace();
		        }
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
        }
        return hotApps;
    }
    
    class ViewHolder {
        public ImageView hotAppIcon;
        public TextView hotAppTitle;
        public TextView hotAppSize;
        public TextView hotAppDownloadNum;
    }
}

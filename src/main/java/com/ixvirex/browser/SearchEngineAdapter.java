package com.ixvirex.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvirex.browser.util.CacheBitmapUtils;
import com.ixvirex.browser.util.Constants;

import java.util.ArrayList;

/**
 * The search-engine chooser's rows: icon, label and a mark on the chosen engine. Engines from the
 * server show their cached icons and are marked by isDefault; local ones by their check flag.
 */
public class SearchEngineAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<SearchEngineBean> mBeans;
	private final boolean mFromServer;
	private final CacheBitmapUtils mCacheBitmapUtils;

	public SearchEngineAdapter(Context context, ArrayList<SearchEngineBean> beans, boolean fromServer,
			CacheBitmapUtils cacheBitmapUtils) {
		mContext = context;
		mBeans = beans;
		mFromServer = fromServer;
		mCacheBitmapUtils = cacheBitmapUtils;
	}

	@Override
	public int getCount() {
		return mBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.search_engine_choic, parent, false);
		}
		SearchEngineBean bean = mBeans.get(position);
		ImageView icon = (ImageView) view.findViewById(R.id.search_engine_iv);
		((TextView) view.findViewById(R.id.label)).setText(bean.getLabel());
		if (mFromServer) {
			icon.setImageBitmap(mCacheBitmapUtils.getBitmapFromMemory(Constants.BROWSER_ENGINE_CACHE_FILE, bean.getIconUrl()));
			((RadioButton) view.findViewById(R.id.radiobutton)).setChecked(bean.getIsDefault() == 1);
		} else {
			icon.setImageResource(bean.getIcon());
			((RadioButton) view.findViewById(R.id.radiobutton)).setChecked(bean.isCheck());
		}
		return view;
	}
}

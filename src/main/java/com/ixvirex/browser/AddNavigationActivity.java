/*
 * Lists recommended navigation sites read from the site navigation provider and lets the user open
 * or add them. getSiteNavigationList fills the static mList, which the adapter shares, so each
 * re-query followed by notifyDataSetChanged redraws the list. Tapping an added site logs a
 * position statistic and loads its URL through the controller. Tapping any other site marks it
 * added and inserts a copy under the part URI. ShowMainPageTask fetches site data from a server
 * and downloads every icon; after the last callback, mHandler batch-updates the provider rows with
 * new URLs, titles and thumbnails.
 */
package com.ixvirex.browser;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvirex.browser.hots.utils.DownloadUtils;
import com.ixvirex.browser.provider.BrowserProviderWapper;
import com.ixvirex.browser.sitenavigation.RecommendedSiteViewAdapter;
import com.ixvirex.browser.sitenavigation.SiteNavigation;
import com.ixvirex.browser.sitenavigation.SiteNavigationInfo;
import com.ixvirex.browser.sitenavigation.SubSiteNavigationProvider;
import com.ixvirex.browser.statisticdata.StatisticUtil;
import com.ixvirex.browser.util.AsyncImageLoader;
import com.ixvirex.browser.util.Constants;
import com.ixvirex.browser.util.JsonParserUtils;
import com.ixvirex.browser.util.LogHelper;
import com.ixvirex.browser.util.NetworkUtils;
import com.ixvirex.browser.util.StatusBarUtils;
import com.ixvirex.browser.util.WebsiteInfo;
import com.tallalix.statisticaldatalight.StatisticalUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddNavigationActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = AddNavigationActivity.class.getSimpleName();

	private ImageView back_iv;
	private ImageView self_define_imageview;
	
	private Context mContext;
	
	private ListView recommended_site_list;
	/**
	 * Static, so it is shared by every instance of this activity; the adapter holds this same list
	 * object.
	 */
	private static List<SiteNavigationInfo> mList = new ArrayList<SiteNavigationInfo>();
	private RecommendedSiteViewAdapter mAdapter;
	private ArrayList<WebsiteInfo> websiteInfos;

	private WebsiteInfo mWebsiteInfo;
	private static final int ADAPTER_CREATED = 1001;
	private static final int DOWNLOAD_SUCCESS = 1002;
	/**
	 * One-based count of finished icon callbacks; when it equals websiteInfos.size(), every
	 * download has reported back.
	 */
	private int tempIndex = 1;

	/**
	 * Icon URL to downloaded bitmap; a failed download is still stored, with a null value, so
	 * size() counts failures too.
	 */
	private Map<String,Bitmap> maps = new HashMap<String,Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_navigation_layout);
		StatusBarUtils.changeStatusBarColors(AddNavigationActivity.this, R.color.top_nav_color);
		initView();
		initData(this);
	}

	private void initView() {
		back_iv = (ImageView) findViewById(R.id.back);
		back_iv.setOnClickListener(this);
		self_define_imageview = (ImageView) findViewById(R.id.self_define_website);
		self_define_imageview.setOnClickListener(this);
		recommended_site_list = (ListView) findViewById(R.id.recommended_site_list);
		
	}

	private void initData(Context context) {
		// mContext must be set before the query below, which reads its content resolver.
		mContext = context;
		getSiteNavigationList();
		mAdapter = new RecommendedSiteViewAdapter(this,mList);
		recommended_site_list.setAdapter(mAdapter);
		recommended_site_list.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-queries on every resume, so sites changed in CustomizeWebsiteActivity show up on
		// return; on first launch this repeats the query made in onCreate.
		getSiteNavigationList();	
		mAdapter.notifyDataSetChanged();
	}

	public void getSiteNavigationList() {
		Cursor cursor = null;
		try {
			// Cleared before querying, so a failed or empty query leaves the list empty, or
			// holding only the rows read before the error.
			mList.clear();
			cursor = mContext.getContentResolver().query(SiteNavigation.SITE_NAVIGATION_URI, SubSiteNavigationProvider.WEBSITE_PROJECTION, null, null, null);
			int count = cursor.getCount();
			LogHelper.showDebug(TAG, count + "");
			if (cursor.moveToFirst()) {
				do {
					SiteNavigationInfo info = new SiteNavigationInfo();
					// Column indexes follow WEBSITE_PROJECTION: 1 title, 2 url, 4 website, 5
					// screenshot blob, 7 default thumbnail, 8 added flag, 9 customize flag.
					info.setTitle(cursor.getString(1));
					info.setUrl(cursor.getString(2));
					info.setWebsite(cursor.getInt(4));
					info.setmThumbNail(getScreenshot(cursor));
					info.setFavicon(null);
					info.setmDefaultThumbNail(cursor.getString(7));
					info.setAdded(cursor.getInt(8));
					// Only recommended (non-customized) sites are listed here
					if (cursor.getInt(9) == 0) {
						mList.add(info);
					}
					LogHelper.showDebug(TAG, cursor.getString(1) + "");
					}while(cursor.moveToNext());
				}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
	}
	
	/**
	 * Returns null for a null cursor or a null blob in column 5; BitmapFactory also returns null
	 * for bytes it cannot decode.
	 */
	public Bitmap getScreenshot(Cursor cursor) {
		Bitmap bitmap = null;
		if (cursor != null) {
			byte[] data = cursor.getBlob(5);
			if (data != null) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		return bitmap;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.back:
			finish();
			break;
		case R.id.self_define_website:
			Intent mIntent = new Intent(this,CustomizeWebsiteActivity.class);
			startActivity(mIntent);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An added flag of 1 opens the site; any other value adds it instead.
		if (mList.get(position).isAdded()==1) {
			openCurrentWebsitePage(position);
		} else {
			updateDataBaseContent(position);
		}
	}

	private void openCurrentWebsitePage(int position) {
		String url = mAdapter.getUrl(position);
		setStatisticAction(position);
		// Loads the URL in the browser through the static controller, then closes this screen to
		// return to it.
		Controller.mController.loadUrlForSiteNavigation(url);
		finish();
	}

	private void setStatisticAction(int position) {
		String id = "";
		// Positions 0 to 11 each get their own action code; any other position sends the event
		// with id left at its initial value.
		if (position == 0) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_0;
		} else if (position == 1) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_1;
		} else if (position == 2) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_2;
		} else if (position == 3) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_3;
		} else if (position == 4) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_4;
		} else if (position == 5) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_5;
		} else if (position == 6) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_6;
		} else if (position == 7) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_7;
		} else if (position == 8) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_8;
		} else if (position == 9) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_9;
		} else if (position == 10) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_10;
		} else if (position == 11) {
			id = StatisticUtil.ACTIONCODE_CLICK_URL_POSITION_11;
		}
		StatisticalUtil.staticLight(this, id);
	}
	
	private void updateDataBaseContent(int position) {
		// Updating the in-memory item first lets the list redraw at once, before the provider
		// writes.
		mList.get(position).setAdded(1);
		mAdapter.notifyDataSetChanged();
		// Row id is position + 1, so tapping the first item (position 0) updates row 1.
		Uri uri = ContentUris.withAppendedId(SiteNavigation.SITE_NAVIGATION_URI, position + 1);
		ContentValues values = new ContentValues();
		values.put("is_add", 1);
		getContentResolver().update(uri, values, null, null);

		// The copy stores created as "0" and is_add as "1", and keeps the item's website and
		// customize values.
		ContentValues partValues = new ContentValues();
		partValues.put("url",mList.get(position).getUrl());
		partValues.put("title",mList.get(position).getTitle());
		partValues.put("created", "0");
		partValues.put("website", mList.get(position).getWebsite());
		// A site without a stored thumbnail is copied without one.
		partValues.put("thumbnail", DownloadUtils.createBitByteArray(mList.get(position).getmThumbNail()));
		partValues.put("is_add", "1");
		partValues.put("is_customize", mList.get(position).getIsCustomize());
		getContentResolver().insert(SiteNavigation.SITE_NAVIGATION_PART_URI, partValues);
	}

	/**
	 * Runs on the thread that created the activity, so the provider writes below happen there,
	 * after the downloads finish.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:

				ArrayList<WebsiteInfo> websiteInfos = JsonParserUtils.getInstance().getWebsiteInfos();
				HashMap<String,Bitmap> maps = (HashMap<String, Bitmap>) msg.obj;
				// An empty map resets the stored oldVersionCode to 0, and no rows are updated.
				if (maps.size()<1){
					BrowserApplication.mInstance.getVersionInfoSP().edit().putInt("oldVersionCode", 0).commit();
					return;
				}
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				for (int i = 0; i < websiteInfos.size(); i++) {
					WebsiteInfo websiteInfo = websiteInfos.get(i);
					// Row id is the list index + 1, so websiteInfos.get(0) updates row 1.
					int id = i + 1;
					Bitmap bitmap = maps.get(websiteInfo.getIconUrl());
					// Sites whose icon download returned null are skipped, which leaves their rows
					// unchanged.
					if (bitmap != null) {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						// PNG is lossless, so the quality argument of 100 has no effect on the
						// bytes.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
						ContentValues values = new ContentValues();
						// The URL is passed through replaceSystemPropertyInString before it is
						// stored.
						values.put("url", BrowserProviderWapper.replaceSystemPropertyInString(AddNavigationActivity.this,websiteInfo.getUrl()).toString());
						values.put("title", websiteInfo.getIconName());
						values.put("thumbnail", os.toByteArray());

						ContentProviderOperation op = ContentProviderOperation
								.newUpdate(SiteNavigation.SITE_NAVIGATION_URI)
								.withValues(values)
								.withSelection("_id = ?", new String[]{String.valueOf(id)})
								.withYieldAllowed(true).build();
						operations.add(op);
					}
					LogHelper.showDebug(TAG,"operations===================" + operations.size());
				}
				try {
					// All updates go in one batch; a failure is only printed, and nothing is
					// retried.
					getContentResolver().applyBatch(SiteNavigation.AUTHORITY, operations);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	/**
	 * doInBackground runs on a worker thread, and onPostExecute parses and starts the downloads on
	 * the UI thread.
	 */
	private class ShowMainPageTask extends AsyncTask<Integer,Integer,String> {

		@Override
		protected String doInBackground(Integer... msgCode) {
			// The first request code picks the server request; the response string goes to
			// onPostExecute.
			return NetworkUtils.requestFromServer(msgCode[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JsonParserUtils jsonParserUtils = JsonParserUtils.getInstance();
			try {
				// A parse failure is logged and ends the task with no icons downloaded.
				jsonParserUtils.saveWebsiteInfo(result);
			} catch (Exception e) {
				LogHelper.catchExceptions(e);
				return;
			}
			websiteInfos = JsonParserUtils.getInstance().getWebsiteInfos();
			LogHelper.showDebug(TAG, "websiteInfos" + websiteInfos);
			if(websiteInfos == null || websiteInfos.size()<1) return;
			// No icons are downloaded unless checkVersionInfo returns true.
			if (!BrowserApplication.mInstance.checkVersionInfo()) return;
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader(AddNavigationActivity.this);
			// Downloaded icons are also cached as files under BROWSER_WEBSITE_CACHE_FILE.
			asyncImageLoader.setCache2File(true);
			asyncImageLoader.setCachedDir(Constants.BROWSER_WEBSITE_CACHE_FILE);
			for (int i = 0; i < websiteInfos.size(); i++){
				mWebsiteInfo = websiteInfos.get(i);
				asyncImageLoader.downloadImage(Constants.BROWSER_WEBSITE_CACHE_FILE, mWebsiteInfo.getIconUrl(), true,
						new AsyncImageLoader.ImageCallback() {

					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						// A failed icon resets oldVersionCode to 0 but still counts toward
						// completion below.
						if (bitmap == null){
							BrowserApplication.mInstance.getVersionInfoSP().edit().putInt("oldVersionCode", 0).commit();
						}
						// temp counts finished callbacks and does not identify which icon this is;
						// the handler pairs bitmaps with sites through imageUrl, the map key.
						int temp = tempIndex++;
						mWebsiteInfo = websiteInfos.get(temp - 1);
						maps.put(imageUrl,bitmap);
						// Once the last icon has arrived, hand all of them to the handler
						if (temp == websiteInfos.size()) {
							Message msg = mHandler.obtainMessage();
							msg.obj = maps;
							msg.what = DOWNLOAD_SUCCESS;
							mHandler.sendMessage(msg);
						}
					}
				});
			}
		}
	}
}

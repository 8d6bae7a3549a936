/*
 * Fetches search engine configuration from the server on a worker thread, then on the UI thread
 * parses and stores it through the JSON parser singleton. When at least one engine comes back and
 * the version check passes, it caches each engine's icon on disk and records the icon names in the
 * engine_config preferences.
 */
package com.ixvirex.browser.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ixvirex.browser.BrowserApplication;
import com.ixvirex.browser.dao.EngineInfo;
import com.ixvirex.browser.util.AdroiSharedUtils;
import com.ixvirex.browser.util.AsyncImageLoader;
import com.ixvirex.browser.util.Constants;
import com.ixvirex.browser.util.JsonParserUtils;
import com.ixvirex.browser.util.LogHelper;
import com.ixvirex.browser.util.NetworkUtils;

import java.util.ArrayList;

public class ShowSearchEngineTask extends AsyncTask<Integer, Integer, String> {
	private EngineInfo mEngineInfo;
	private Context mContext;
	private static final String TAG = "ShowSearchEngineTask";
	private AsyncImageLoader imageLoader;

	
	public ShowSearchEngineTask(Context context) {
		mContext = context;
	}

	@Override
	protected String doInBackground(Integer... msgCode) {
		// Only msgCode[0] is read, so execute must be given at least one integer message code.
		return NetworkUtils.requestFromServer(msgCode[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		JsonParserUtils jsonParserUtils = JsonParserUtils.getInstance();
		try {
			jsonParserUtils.saveEngineInfo(result);
		} catch (Exception e) {
			LogHelper.catchExceptions(e);
			// A parse or save failure is logged and ends the task here, so the server flag is not
			// set and no icon is fetched.
			return;
		}
		
		ArrayList<EngineInfo> engineInfos = JsonParserUtils.getInstance().getEngineInfos();	
		LogHelper.showDebug(TAG, "engineInfos" + engineInfos);
	
		if(engineInfos != null && engineInfos.size() >= 1){
			BrowserApplication.mInstance.isGetDataFromServer = true;
			// Icons are downloaded only when checkVersionInfo returns true; otherwise the server
			// flag stays set but nothing is cached.
			if (BrowserApplication.mInstance.checkVersionInfo()) {
				imageLoader = new AsyncImageLoader(mContext);
				imageLoader.setCache2File(true);
				imageLoader.setCachedDir(Constants.BROWSER_ENGINE_CACHE_FILE);
				for (EngineInfo engineInfo : engineInfos) {
					// mEngineInfo is overwritten on every pass, and the callback below reads
					// nothing from it.
					mEngineInfo = engineInfo;		
					final String iconName = mEngineInfo.getIconName();
					AdroiSharedUtils.putString(mContext, "engine_config", iconName, iconName );
					imageLoader.downloadImage(
							Constants.BROWSER_ENGINE_CACHE_FILE,
							mEngineInfo.getIconUrl(), true,
							new AsyncImageLoader.ImageCallback() {
								
								@Override
								public void onImageLoaded(Bitmap bitmap, String imageUrl) {
									if(bitmap == null){
										// A null bitmap for any icon resets oldVersionCode to 0 in
										// the version preferences; a successful load changes
										// nothing.
										BrowserApplication.mInstance.getVersionInfoSP().edit().putInt("oldVersionCode", 0).commit();
									}								
								}
							});
				}
			}
			
		}
		
	}
}

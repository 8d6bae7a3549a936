package com.ixvirex.browser.hots.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import com.ixvirex.browser.hots.dao.NewsSettingActivity;
import com.ixvirex.browser.hots.model.BodyFactory;
import com.ixvirex.browser.hots.model.CardManagerBody;
import com.ixvirex.browser.hots.model.DownloadInfo;
import com.ixvirex.browser.hots.model.FunnyPictureBody;
import com.ixvirex.browser.hots.model.HotApp;
import com.ixvirex.browser.hots.model.HotAppBanner;
import com.ixvirex.browser.hots.model.HotAppBody;
import com.ixvirex.browser.hots.model.HotNovelBody;
import com.ixvirex.browser.hots.model.HotSiteBody;
import com.ixvirex.browser.hots.model.HotVideo;
import com.ixvirex.browser.hots.model.HotWordBody;
import com.ixvirex.browser.hots.model.KeyWord;
import com.ixvirex.browser.hots.model.LogoBody;
import com.ixvirex.browser.hots.model.Novel;
import com.ixvirex.browser.hots.model.WebSite;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsers for the server's JSON replies. Most replies wrap the payload in an envelope whose "body"
 * holds a second JSON document, so these parsers work in two stages.
 */
public class ResultUtils {

	private static final String TAG = "ResultUtil";

	/**
	 * Builds the card layout. Codes "user_manager" and "news_hot_websites" become flags, and every
	 * other code becomes an enabled card in server order. Returns null for empty input, a bad
	 * envelope or a missing "cards" array.
	 */
	public static DownloadInfo splitCardManagerServerData(String result) {
		DownloadInfo mInfo = null;
		String jsonString;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result.trim());
				jsonString = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
				return mInfo;
			}
			// Once mInfo exists, a later missing or mistyped field is only logged. The caller
			// still gets the object, filled up to the failure, with the remaining fields unset.
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray cards = jsonObject.getJSONArray("cards");
				mInfo = new DownloadInfo();
				CardManagerBody bodyInfo = BodyFactory.createCardManagerBody();
				mInfo.mBodyInfo = bodyInfo;
				ArrayList<NewsSettingActivity.CardItem> cardItems = bodyInfo.getCardShowList();
				for (int i = 0; i < cards.length(); i++) {
					JSONObject rule = cards.getJSONObject(i);
					String key = rule.getString("code");
					rule.getInt("status");
					// Codes are matched exactly, and a repeated code adds a second card.
					if ("user_manager".equals(key)) {
						bodyInfo.setUserManagerEnable(true);
					} else if("news_hot_websites".equals(key)) {
						bodyInfo.setShowHotWebsites(true);
					} else {
						NewsSettingActivity.CardItem item = new NewsSettingActivity.CardItem();
						item.key = key;
						item.enabled = true;
						cardItems.add(item);
					}
				}

				NewsSettingActivity.CardItem item = new NewsSettingActivity.CardItem();
				item.key = "news_hot_videos";
				item.enabled = true;
				// These settings are read after the cards, so if any of them is missing the card
				// list stays filled but these settings stay unset.
				bodyInfo.setUpdateDeltaTime(jsonObject.getInt("rate"));
				bodyInfo.setVersion(jsonObject.getString("ver"));
				bodyInfo.setErrorCode(jsonObject.getString("errorCode"));
				
				int adswitch = jsonObject.getInt("adswitch");
				bodyInfo.setAdswitch(adswitch);
				String adtime = jsonObject.getString("adtime");
				bodyInfo.setAdtime(adtime);
			} catch (Exception e) {
				Log.v(TAG, "e" + e.toString());
				e.printStackTrace();
			}
		}

		return mInfo;
	}

	/**
	 * Novel feed: reads "categories", then "novelList", then the top-level fields. It follows the
	 * same null and partial-result rules as the card parser.
	 */
	public static DownloadInfo splitHotNovelsServerData(String result) {
		DownloadInfo mInfo = null;
		String jsonString;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result.trim());
				jsonString = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
				return mInfo;
			}
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray categoriesJsonArray = jsonObject
						.getJSONArray("categories");
				// Created only after "categories" is found. If "novelList" is missing later, this
				// object is still returned with only the categories filled.
				mInfo = new DownloadInfo();
				HotNovelBody bodyInfo = BodyFactory.createHotNovelBody();
				mInfo.mBodyInfo = bodyInfo;
				ArrayList<KeyWord> novelCategorieList = bodyInfo
						.getNovelCategorieList();
				for (int i = 0; i < categoriesJsonArray.length(); i++) {
					JSONObject categorie = categoriesJsonArray.getJSONObject(i);
					KeyWord category = new KeyWord();
					category.setName(categorie.getString("name"));
					category.setWebsiteUrl(categorie.getString("url"));
					novelCategorieList.add(category);
				}

				ArrayList<Novel> novels = bodyInfo.getNovelList();

				JSONArray novelListJsonArray = jsonObject
						.getJSONArray("novelList");
				for (int i = 0; i < novelListJsonArray.length(); i++) {
					JSONObject novelJSONObject = novelListJsonArray
							.getJSONObject(i);
					Novel novel = new Novel();
					novel.setTitle(novelJSONObject.getString("title"));
					novel.setImageUrl(novelJSONObject.getString("image"));
					novel.setWebsiteUrl(novelJSONObject.getString("link"));
					novels.add(novel);
				}

				bodyInfo.setVersion(jsonObject.getString("ver"));
				bodyInfo.setErrorCode(jsonObject.getString("errorCode"));
				bodyInfo.setMoreUrl(jsonObject.getString("moreUrl"));
				// The key here is lowercase "morever", and the value is stored as a string.
				bodyInfo.setMoreVer(jsonObject.getString("morever"));

			} catch (Exception e) {
				Log.v(TAG, "e" + e.toString());
				e.printStackTrace();
			}
		}

		return mInfo;
	}

	/**
	 * Picture feed: collects one URL per "edlist" entry.
	 */
	public static DownloadInfo splitFunnyPicturesServerData(String result) {
		DownloadInfo mInfo = null;
		String jsonString;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result.trim());
				jsonString = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
				return mInfo;
			}
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray edList = jsonObject.getJSONArray("edlist");
				mInfo = new DownloadInfo();
				FunnyPictureBody bodyInfo = BodyFactory
						.createFunnyPictureBody();
				mInfo.mBodyInfo = bodyInfo;
				ArrayList<String> funpics = bodyInfo.getEdList();
				for (int i = 0; i < edList.length(); i++) {
					JSONObject ed = edList.getJSONObject(i);
					String url = ed.getString("url");
					funpics.add(url);
				}
				bodyInfo.setVersion(jsonObject.getString("ver"));
				bodyInfo.setErrorCode(jsonObject.getString("errorCode"));
				bodyInfo.setMoreUrl(jsonObject.getString("moreUrl"));
				// The key here is "moreVer" and is read as an int. JSON keys are case-sensitive,
				// so this and the novel feed's "morever" are different fields.
				bodyInfo.setMoreVer(jsonObject.getInt("moreVer"));
			} catch (Exception e) {
				Log.v(TAG, "e" + e.toString());
				e.printStackTrace();
			}
		}

		return mInfo;
	}

	/**
	 * App feed: fills the app list, then the banner list. A failure while reading banners leaves
	 * the apps filled and the version unset.
	 */
	public static DownloadInfo splitHotAppsServerData(String result) {
		DownloadInfo mInfo = null;
		String jsonString;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result.trim());
				jsonString = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
				return mInfo;
			}
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray apps = jsonObject.getJSONArray("apps");
				mInfo = new DownloadInfo();
				HotAppBody bodyInfo = BodyFactory.createHotAppBody();
				mInfo.mBodyInfo = bodyInfo;
				ArrayList<HotApp> hotapps = bodyInfo.getHotApps();
				for (int i = 0; i < apps.length(); i++) {
					JSONObject app = apps.getJSONObject(i);
					HotApp hotApp = new HotApp();
					hotApp.setApkId(app.getInt("apk_id"));
					hotApp.setApkName(app.getString("apk_name"));
					hotApp.setDownloadNum(app.getInt("download_num"));
					hotApp.setFileSize(app.getInt("file_size"));
					hotApp.setDownloadUrl(app.getString("download_url"));
					hotApp.setIconUrl(app.getString("icon_url"));
					hotApp.setPackageName(app.getString("package_name"));
					hotapps.add(hotApp);
				}

				JSONArray appBanners = jsonObject.getJSONArray("appBanners");
				ArrayList<HotAppBanner> hotAppBanners = bodyInfo.getHotAppBanners();
				for (int i = 0; i < appBanners.length(); i++) {
					JSONObject banner = appBanners.getJSONObject(i);
					HotAppBanner hotAppBanner = new HotAppBanner();
					hotAppBanner.setApkId(banner.getInt("apk_id"));
					hotAppBanner.setImageUrl(banner.getString("image_url"));
					hotAppBanners.add(hotAppBanner);
				}
				bodyInfo.setVersion(jsonObject.getString("ver"));
				bodyInfo.setErrorCode(jsonObject.getString("errorCode"));
			} catch (Exception e) {
				Log.v(TAG, "e" + e.toString());
				e.printStackTrace();
			}
		}

		return mInfo;
	}

	/**
	 * Returns the envelope's "body" text. Returns null for empty input, invalid JSON or a missing
	 * "body".
	 */
	public static String splitHotWordsServerDataBody(String result) {
		String jsonString = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result.trim());
				jsonString = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonString;
	}

	/**
	 * Maps the input straight into HotWordBody with Gson, without unwrapping "body" and without
	 * trimming. Gson's parse exceptions are not caught here and reach the caller.
	 */
	public static DownloadInfo splitHotWordsServerData(String result) {
		DownloadInfo mInfo = null;
		if (!TextUtils.isEmpty(result)) {
			mInfo = new DownloadInfo();
			Gson gson = new Gson();
			HotWordBody allWords = gson.fromJson(result, HotWordBody.class);
			mInfo.mBodyInfo = allWords;
		}

		return mInfo;
	}

	public static DownloadInfo splitWebsitesServerData(String result) {
		DownloadInfo mInfo = null;
		String jsonString;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result.trim());
				jsonString = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
				return mInfo;
			}
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray websites = jsonObject.getJSONArray("webSites");
				mInfo = new DownloadInfo();
				HotSiteBody bodyInfo = BodyFactory.createHotSiteBody();
				mInfo.mBodyInfo = bodyInfo;
				ArrayList<WebSite> webSiteList = bodyInfo.getWebSiteList();
				for (int i = 0; i < websites.length(); i++) {
					JSONObject website = websites.getJSONObject(i);
					WebSite webSite = new WebSite();
					webSite.setName(website.getString("name"));
					// The icon URL is taken from the "limitingUrl" field.
					webSite.setIconUrl(website.getString("limitingUrl"));
					webSite.setWebsiteUrl(website.getString("websiteUrl"));
					webSite.setCode(website.getString("code"));
					webSiteList.add(webSite);
				}

				bodyInfo.setVersion(jsonObject.getString("ver"));
				bodyInfo.setErrorCode(jsonObject.getString("errorCode"));
			} catch (Exception e) {
				Log.v(TAG, "e" + e.toString());
				e.printStackTrace();
			}
		}

		return mInfo;
	}

	/**
	 * Logo feed: one URL per "logoList" entry, with the same null and partial-result rules as
	 * above.
	 */
	public static DownloadInfo splitNewsLogoServerData(String result) {
		DownloadInfo mInfo = null;
		String jsonString;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result.trim());
				jsonString = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
				return mInfo;
			}
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray logos = jsonObject.getJSONArray("logoList");
				mInfo = new DownloadInfo();
				LogoBody bodyInfo = new LogoBody();
				mInfo.mBodyInfo = bodyInfo;
				ArrayList<String> logoList = bodyInfo.getLogoList();
				for (int i = 0; i < logos.length(); i++) {
					JSONObject logo = logos.getJSONObject(i);
					String url = logo.getString("url");
					logoList.add(url);
				}

				bodyInfo.setVersion(jsonObject.getString("ver"));
				bodyInfo.setErrorCode(jsonObject.getString("errorCode"));

			} catch (Exception e) {
				Log.v(TAG, "e" + e.toString());
				e.printStackTrace();
			}
		}

		return mInfo;
	}

	/**
	 * Removes, in place, every app whose package appears among the launcher entries. Matches are
	 * collected first and removed afterwards, because removing during the for-each would throw
	 * ConcurrentModificationException.
	 */
	public static void filterInstalledApps(Context context,
			ArrayList<HotApp> hotApps) {
		if (hotApps == null || hotApps.size() <= 0) {
			return;
		}

		ArrayList<String> installedList = getInstalledApksPackageName(context);
		ArrayList<HotApp> appsForRemove = new ArrayList<HotApp>();
		for (HotApp app : hotApps) {
			String packageName = app.getPackageName();
			if (installedList.contains(packageName)) {
				appsForRemove.add(app);
			}
		}

		hotApps.removeAll(appsForRemove);
	}

	/**
	 * True only when the package has a launcher activity. A package installed without one counts
	 * as absent.
	 */
	public static boolean isInstallMarketApp(Context context, String pageName) {
		ArrayList<String> installedList = getInstalledApksPackageName(context);
		return installedList.contains(pageName);
	}

	/**
	 * Lists the package of every activity that handles MAIN/LAUNCHER. A package with several
	 * launcher activities appears once per activity.
	 */
	public static ArrayList<String> getInstalledApksPackageName(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
		ArrayList<String> pkgNameList = new ArrayList<String>();
		for (ResolveInfo reInfo : resolveInfos) {
			String packageName = reInfo.activityInfo.applicationInfo.packageName;
			pkgNameList.add(packageName);
		}
		return pkgNameList;
	}

	/**
	 * Returns a map with "url", "ver", "code" and "errorCode". If a key is missing after the map
	 * is created, the map is returned partly filled rather than null.
	 */
	public static Map<String, String> splitSearchEngineServerData(String result) {
		Map<String, String> mInfo = null;
		String jsonString;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result.trim());
				jsonString = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
				return mInfo;
			}
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				mInfo = new HashMap<String, String>();
				mInfo.put("url", jsonObject.getString("url"));
				mInfo.put("ver", jsonObject.getString("ver"));
				mInfo.put("code", jsonObject.getString("code"));
				mInfo.put("errorCode", jsonObject.getString("errorCode"));
			} catch (Exception e) {
				Log.v(TAG, "e" + e.toString());
				e.printStackTrace();
			}
		}

		return mInfo;
	}

	/**
	 * 拆分热门视频关键字
	 * 
	 * @param resultInfo
	 * @param context
	 */
	public static ArrayList<KeyWord> spiltHotVideoKeywords(String resultInfo,
			Context context) {
		ArrayList<KeyWord> mKeyWords = null;
		if (TextUtils.isEmpty(resultInfo)) {
			return mKeyWords;
		}

		// In this reply "header" sits inside "response". Any respcode other than 0 returns null.
		try {
			JSONObject jo = new JSONObject(resultInfo);
			JSONObject response = jo.getJSONObject("response");
			JSONObject header = response.getJSONObject("header");
			int respcode = header.getInt("respcode");

			if (respcode != 0) {
				return mKeyWords;
			}

			JSONObject result = response.getJSONObject("result");
			String keywords = result.getString("keywords");
			if (!TextUtils.isEmpty(keywords)) {
				// Keywords arrive as one comma-separated string, and only the first four entries
				// become keywords.
				String[] mKeys = keywords.split(",");
				if (mKeys != null && mKeys.length >= 4) {
					mKeyWords = new ArrayList<KeyWord>();
					for (int i = 0; i < 4; i++) {
						KeyWord mHotVideoKeyword = new KeyWord();
						mHotVideoKeyword.setName(mKeys[i]);
						mKeyWords.add(mHotVideoKeyword);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mKeyWords;
	}

	/**
	 * 拆分综合搜索到的专辑信息
	 * 
	 * @param resultInfo
	 * @param context
	 * @return
	 */
	public static ArrayList<HotVideo> spiltAbulmInfo(String resultInfo,
			Context context) {
		ArrayList<HotVideo> localHotVideos = null;

		if (TextUtils.isEmpty(resultInfo)) {
			return localHotVideos;
		}

		// In this reply "header" is at the top level, beside "response".
		try {
			JSONObject jo = new JSONObject(resultInfo);
			JSONObject header = jo.getJSONObject("header");
			int respcode = header.getInt("respcode");

			if (respcode != 0) {
				return localHotVideos;
			}

			JSONObject response = jo.getJSONObject("response");
			JSONObject albumArray = response.getJSONObject("albumArray");

			JSONArray albumIdList = response.getJSONArray("albumIdList");
			localHotVideos = new ArrayList<HotVideo>();
			// Every group must carry an "idlist" array, but only the first group's ids produce
			// videos.
			for (int i = 0; i < albumIdList.length(); i++) {
				JSONObject categoryIdList = albumIdList.getJSONObject(i);
				JSONArray idlist = categoryIdList.getJSONArray("idlist");

				if (i == 0) {
					for (int j = 0; j < idlist.length(); j++) {
						// Ids are read as longs and turned into decimal text because "albumArray"
						// is keyed by id text. For example, id 123456 looks up key "123456".
						String albumId = new StringBuilder(String.valueOf(idlist.getLong(j))).toString();
						JSONObject album = albumArray.getJSONObject(albumId);
						JSONObject albumInfo = album.getJSONObject("_a");
						HotVideo mHotVideo = new HotVideo();
						mHotVideo.setAid(albumInfo.getString("_id"));
						mHotVideo.setCid(albumInfo.getString("_cid"));
						mHotVideo.setIconUrl(albumInfo.getString("h2_img"));
						mHotVideo.setTitle(albumInfo.getString("_t"));
						localHotVideos.add(mHotVideo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike the feed parsers, any JSON error discards the partial list and returns null.
			// Only JSONException is caught.
			localHotVideos = null;
		}
		return localHotVideos;
	}
}

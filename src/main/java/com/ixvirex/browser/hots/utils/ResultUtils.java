/*
 * Turns server responses into model objects for the hot-content screens, and reports which
 * launchable packages are on the device. Most split methods work in two stages. First they parse
 * the outer JSON and take its "body" string, returning null if that fails. Then they parse the
 * body, create the result once the first required array is found, and fill it through the lists of
 * a body object from BodyFactory or a new LogoBody. The hot-word method hands the whole text to
 * Gson instead. The two video methods read a different layout and check respcode.
 * filterInstalledApps and isInstallMarketApp both rely on getInstalledApksPackageName.
 */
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

public class ResultUtils {

	private static final String TAG = "ResultUtil";

	/**
	 * Reads the card list into a CardManagerBody in server order. The code "user_manager" and the
	 * hot-websites key each turn on a flag. Every other code is appended as an enabled CardItem,
	 * so cards [user_manager, a, b] set one flag and add items a and b. Empty input, or an outer
	 * object without "body", returns null.
	 */
	public static DownloadInfo splitCardManagerServerData(String result) {
		DownloadInfo info = null;
		String jsonString;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result.trim());
				jsonString = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
				return info;
			}
			// Once info exists, a later missing or mistyped field is only logged. The caller
			// still gets the object, filled up to the failure, with the remaining fields unset.
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray cards = jsonObject.getJSONArray("cards");
				info = new DownloadInfo();
				CardManagerBody bodyInfo = BodyFactory.createCardManagerBody();
				info.mBodyInfo = bodyInfo;
				ArrayList<NewsSettingActivity.CardItem> cardItems = bodyInfo.getCardShowList();
				for (int i = 0; i < cards.length(); i++) {
					JSONObject rule = cards.getJSONObject(i);
					String key = rule.getString("code");
					// A card without an integer "status" throws here, which ends the loop and
					// skips every scalar field below.
					rule.getInt("status");
					if ("user_manager".equals(key)) {
						bodyInfo.setUserManagerEnable(true);
					} else if(NewsSettingActivity.CARD_KEY_HOT_WEBSITES.equals(key)) {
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
				// The scalar fields are read only after every card has parsed, and in this order.
				// A missing "ver" therefore leaves version, errorCode and both ad fields unset,
				// while rate is already stored.
				bodyInfo.setUpdateDeltaTime(jsonObject.getInt("rate"));
				bodyInfo.setVersion(jsonObject.getString("ver"));
				bodyInfo.setErrorCode(jsonObject.getString("errorCode"));
				
				bodyInfo.setAdswitch(jsonObject.getInt("adswitch"));
				bodyInfo.setAdtime(jsonObject.getString("adtime"));
			} catch (Exception e) {
				Log.v(TAG, "e" + e.toString());
				e.printStackTrace();
			}
		}

		return info;
	}

	/**
	 * Fills a HotNovelBody with category links from "categories", then novels from "novelList",
	 * then the version and "more" fields. The result exists once "categories" is found, so a
	 * failure inside novelList returns the categories alone. Here "morever" is lower-case and read
	 * as a string.
	 */
	public static DownloadInfo splitHotNovelsServerData(String result) {
		DownloadInfo info = null;
		String jsonString;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result.trim());
				jsonString = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
				return info;
			}
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray categoriesJsonArray = jsonObject
						.getJSONArray("categories");
				info = new DownloadInfo();
				HotNovelBody bodyInfo = BodyFactory.createHotNovelBody();
				info.mBodyInfo = bodyInfo;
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
				bodyInfo.setMoreVer(jsonObject.getString("morever"));

			} catch (Exception e) {
				Log.v(TAG, "e" + e.toString());
				e.printStackTrace();
			}
		}

		return info;
	}

	/**
	 * Collects each "edlist" entry's "url" into the FunnyPictureBody list, in array order. Unlike
	 * the novel parser, "moreVer" uses that casing and is read as an int, so a non-numeric value
	 * throws and leaves it unset.
	 */
	public static DownloadInfo splitFunnyPicturesServerData(String result) {
		DownloadInfo info = null;
		String jsonString;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result.trim());
				jsonString = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
				return info;
			}
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray edList = jsonObject.getJSONArray("edlist");
				info = new DownloadInfo();
				FunnyPictureBody bodyInfo = BodyFactory
						.createFunnyPictureBody();
				info.mBodyInfo = bodyInfo;
				ArrayList<String> funpics = bodyInfo.getEdList();
				for (int i = 0; i < edList.length(); i++) {
					JSONObject ed = edList.getJSONObject(i);
					String url = ed.getString("url");
					funpics.add(url);
				}
				bodyInfo.setVersion(jsonObject.getString("ver"));
				bodyInfo.setErrorCode(jsonObject.getString("errorCode"));
				bodyInfo.setMoreUrl(jsonObject.getString("moreUrl"));
				bodyInfo.setMoreVer(jsonObject.getInt("moreVer"));
			} catch (Exception e) {
				Log.v(TAG, "e" + e.toString());
				e.printStackTrace();
			}
		}

		return info;
	}

	/**
	 * Builds a HotAppBody from "apps" and then "appBanners". apk_id, download_num and file_size
	 * must parse as ints. A non-numeric value in any of them throws, which drops that app, the
	 * later apps and every banner.
	 */
	public static DownloadInfo splitHotAppsServerData(String result) {
		DownloadInfo info = null;
		String jsonString;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result.trim());
				jsonString = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
				return info;
			}
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray apps = jsonObject.getJSONArray("apps");
				info = new DownloadInfo();
				HotAppBody bodyInfo = BodyFactory.createHotAppBody();
				info.mBodyInfo = bodyInfo;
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

				// Banners are read only after all apps succeed. Each banner's apk_id is stored as
				// given and is not checked against the app list.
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

		return info;
	}

	/**
	 * Returns the raw "body" text, not a model. Empty input, a failed outer parse or a missing
	 * "body" gives null.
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
	 * Unlike the other parsers, maps the whole untrimmed text straight onto HotWordBody with Gson,
	 * without extracting "body". There is no try block, so a Gson parse exception reaches the
	 * caller. Empty input returns null.
	 */
	public static DownloadInfo splitHotWordsServerData(String result) {
		DownloadInfo info = null;
		if (!TextUtils.isEmpty(result)) {
			info = new DownloadInfo();
			Gson gson = new Gson();
			HotWordBody allWords = gson.fromJson(result, HotWordBody.class);
			info.mBodyInfo = allWords;
		}

		return info;
	}

	/**
	 * Each "webSites" entry becomes a WebSite whose icon URL is read from the "limitingUrl" key.
	 */
	public static DownloadInfo splitWebsitesServerData(String result) {
		DownloadInfo info = null;
		String jsonString;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result.trim());
				jsonString = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
				return info;
			}
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray websites = jsonObject.getJSONArray("webSites");
				info = new DownloadInfo();
				HotSiteBody bodyInfo = BodyFactory.createHotSiteBody();
				info.mBodyInfo = bodyInfo;
				ArrayList<WebSite> webSiteList = bodyInfo.getWebSiteList();
				for (int i = 0; i < websites.length(); i++) {
					JSONObject website = websites.getJSONObject(i);
					WebSite webSite = new WebSite();
					webSite.setName(website.getString("name"));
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

		return info;
	}

	/**
	 * Uses the same two-stage parse, but creates the LogoBody with its constructor rather than
	 * BodyFactory. Each "logoList" entry contributes its "url" in array order.
	 */
	public static DownloadInfo splitNewsLogoServerData(String result) {
		DownloadInfo info = null;
		String jsonString;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result.trim());
				jsonString = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
				return info;
			}
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray logos = jsonObject.getJSONArray("logoList");
				info = new DownloadInfo();
				LogoBody bodyInfo = new LogoBody();
				info.mBodyInfo = bodyInfo;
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

		return info;
	}

	/**
	 * Removes, in place, every HotApp whose package appears among launcher-visible packages, so
	 * the caller's list shrinks. Matches are gathered first and removed afterwards, because
	 * removing inside the for-each would throw ConcurrentModificationException. A null or empty
	 * list returns before the package manager is queried.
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
	 * True only when the package has a launcher activity, so an installed package without one
	 * counts as absent. The package manager is queried again on every call.
	 */
	public static boolean isInstallMarketApp(Context context, String packageName) {
		ArrayList<String> installedList = getInstalledApksPackageName(context);
		return installedList.contains(packageName);
	}

	/**
	 * Matches activities on MAIN plus LAUNCHER, so the list holds one entry per launcher activity.
	 * A package with two such activities appears twice, which contains() tolerates.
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
	 * The map is created before the first put. If "code" is missing, the caller gets a map holding
	 * only url and ver rather than null.
	 */
	public static Map<String, String> splitSearchEngineServerData(String result) {
		Map<String, String> info = null;
		String jsonString;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result.trim());
				jsonString = jsonObject.getString("body");
			} catch (JSONException e) {
				e.printStackTrace();
				return info;
			}
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				info = new HashMap<String, String>();
				info.put("url", jsonObject.getString("url"));
				info.put("ver", jsonObject.getString("ver"));
				info.put("code", jsonObject.getString("code"));
				info.put("errorCode", jsonObject.getString("errorCode"));
			} catch (Exception e) {
				Log.v(TAG, "e" + e.toString());
				e.printStackTrace();
			}
		}

		return info;
	}

	/**
	 * 拆分热门视频关键字
	 * 
	 * @param resultInfo
	 * @param context
	 */
	public static ArrayList<KeyWord> spiltHotVideoKeywords(String resultInfo,
			Context context) {
		// Expects response.header.respcode and response.result.keywords, and any respcode other
		// than 0 returns null. The comma-separated keywords form a list only when there are at
		// least four, and then hold exactly the first four. For example, "a,b,c,d,e" gives a, b,
		// c, d, while "a,b,c" gives null.
		ArrayList<KeyWord> keyWords = null;
		if (TextUtils.isEmpty(resultInfo)) {
			return keyWords;
		}

		try {
			JSONObject jo = new JSONObject(resultInfo);
			JSONObject response = jo.getJSONObject("response");
			JSONObject header = response.getJSONObject("header");
			int respcode = header.getInt("respcode");

			if (respcode != 0) {
				return keyWords;
			}

			JSONObject result = response.getJSONObject("result");
			String keywords = result.getString("keywords");
			if (!TextUtils.isEmpty(keywords)) {
				String[] keys = keywords.split(",");
				if (keys != null && keys.length >= 4) {
					keyWords = new ArrayList<KeyWord>();
					for (int i = 0; i < 4; i++) {
						KeyWord keyWord = new KeyWord();
						keyWord.setName(keys[i]);
						keyWords.add(keyWord);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keyWords;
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
		// Here header sits at the top level beside response. Only the first albumIdList group is
		// read, though later groups must still hold an idlist array. Ids are looked up in
		// albumArray as decimal strings, so id 1024 reads albumArray["1024"]._a. Any
		// JSONException, including an id missing from albumArray, discards the partial list and
		// returns null.
		ArrayList<HotVideo> hotVideos = null;

		if (TextUtils.isEmpty(resultInfo)) {
			return hotVideos;
		}

		try {
			JSONObject jo = new JSONObject(resultInfo);
			JSONObject header = jo.getJSONObject("header");
			int respcode = header.getInt("respcode");

			if (respcode != 0) {
				return hotVideos;
			}

			JSONObject response = jo.getJSONObject("response");
			JSONObject albumArray = response.getJSONObject("albumArray");

			JSONArray albumIdList = response.getJSONArray("albumIdList");
			hotVideos = new ArrayList<HotVideo>();
			for (int i = 0; i < albumIdList.length(); i++) {
				JSONObject categoryIdList = albumIdList.getJSONObject(i);
				JSONArray idlist = categoryIdList.getJSONArray("idlist");

				if (i == 0) {
					for (int j = 0; j < idlist.length(); j++) {
						String albumId = String.valueOf(idlist.getLong(j));
						JSONObject album = albumArray.getJSONObject(albumId);
						JSONObject albumInfo = album.getJSONObject("_a");
						HotVideo hotVideo = new HotVideo();
						hotVideo.setAid(albumInfo.getString("_id"));
						hotVideo.setCid(albumInfo.getString("_cid"));
						hotVideo.setIconUrl(albumInfo.getString("h2_img"));
						hotVideo.setTitle(albumInfo.getString("_t"));
						hotVideos.add(hotVideo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			hotVideos = null;
		}
		return hotVideos;
	}
}

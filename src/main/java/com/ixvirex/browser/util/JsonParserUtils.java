package com.ixvirex.browser.util;

import com.ixvirex.browser.dao.EngineInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the server's site-list reply, {"body": {"websites": [{"iconName", "url", "iconUrl"}...],
 * "engines": [{"iconName", "iconUrl", "isDefault"}...]}}, and keeps the last lists parsed.
 */
public class JsonParserUtils {
	private static JsonParserUtils mInstance;
	private ArrayList<WebsiteInfo> websiteInfos;
	private ArrayList<EngineInfo> engineInfos;

	public static synchronized JsonParserUtils getInstance() {
		if (mInstance == null) {
			mInstance = new JsonParserUtils();
		}
		return mInstance;
	}

	/** Keeps the reply's sites; throws, keeping the last list, when the reply is not one. */
	public void saveWebsiteInfo(String json) throws JSONException {
		JSONArray array = body(json).getJSONArray("websites");
		ArrayList<WebsiteInfo> infos = new ArrayList<WebsiteInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			WebsiteInfo info = new WebsiteInfo();
			info.setIconName(item.getString("iconName"));
			info.setUrl(item.getString("url"));
			info.setIconUrl(item.getString("iconUrl"));
			infos.add(info);
		}
		websiteInfos = infos;
	}

	/** Keeps the reply's engines; throws, keeping the last list, when the reply is not one. */
	public void saveEngineInfo(String json) throws JSONException {
		JSONArray array = body(json).getJSONArray("engines");
		ArrayList<EngineInfo> infos = new ArrayList<EngineInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			EngineInfo info = new EngineInfo();
			info.setIconName(item.getString("iconName"));
			info.setIconUrl(item.getString("iconUrl"));
			info.setIsDefault(item.optInt("isDefault"));
			infos.add(info);
		}
		engineInfos = infos;
	}

	private static JSONObject body(String json) throws JSONException {
		if (json == null) {
			throw new JSONException("no reply");
		}
		return new JSONObject(json).getJSONObject("body");
	}

	public ArrayList<WebsiteInfo> getWebsiteInfos() {
		return websiteInfos;
	}

	public ArrayList<EngineInfo> getEngineInfos() {
		return engineInfos;
	}
}

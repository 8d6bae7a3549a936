/*
 * Builds the request envelope: a JSON object whose head and body fields each carry another JSON
 * document serialized to a string. Builder makes the head from a header with version 1, type 1, a
 * random UUID split into its two longs and the message code, and makes the body from the parameter
 * map's entries.
 */
package com.jalvetra.newsflow.request.utils;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestEnity {
	public String body;
	public String head;

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("head", head);
			jsonObject.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static class Builder {
		private RequestEnity requestEnity = new RequestEnity();
		private Map<String, Object> map;
		private int msgCode;

		public Builder(int msgCode, Map<String, Object> map) {
			this.map = map;
			this.msgCode = msgCode;
		}

		public Builder(int msgCode) {
			this.msgCode = msgCode;
		}

		public JSONObject getJson() {
			return getJson(builderBody());
		}

		/**
		 * Every call regenerates the head with a new UUID, so repeated calls on one builder give
		 * different request ids.
		 */
		public JSONObject getJson(String body) {
			requestEnity.head = buliderHeader(msgCode);
			requestEnity.body = body;
			return requestEnity.toJson();
		}

		public String buliderHeader(int msgCode) {
			UUID uuid = UUID.randomUUID();
			Header header = new Header();
			header.setVer(1);
			header.setType(1);
			header.setMsb(uuid.getMostSignificantBits());
			header.setLsb(uuid.getLeastSignificantBits());
			header.setMcd(msgCode);
			return header.toJson().toString();
		}

		public String builderBody() {
			if (map != null) {
				JSONObject jsonObject = new JSONObject();
				Set<String> keySet = map.keySet();
				for (String key : keySet) {
					try {
						// putOpt skips an entry whose value is null instead of throwing.
						jsonObject.putOpt(key, map.get(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return jsonObject.toString();
			}
			// Without a map, as from the one-argument constructor, the body is null and toJson
			// leaves the body key out, because JSONObject.put drops null values.
			return null;
		}
	}
}

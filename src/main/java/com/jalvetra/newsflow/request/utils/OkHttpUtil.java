/*
 * Lazily created singleton that builds encrypted POST requests and sends them asynchronously
 * through one shared OkHttpClient. createRequest wraps a message code and parameter map into a
 * head/body JSON envelope via RequestEnity.Builder, DES-encrypts its UTF-8 bytes with the shared
 * key and posts them to the fixed URL. enqueue records each call under its message code so that
 * cancel can stop it later.
 */
package com.jalvetra.newsflow.request.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.tallalix.statisticaldata.util.DESUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtil {

	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static OkHttpClient mOkHttpClient;
	public static final String URL = "http://192.168.0.52:6004";
	public static final String ENCODE_DECODE_KEY = NetCode.ENCODE_DECODE_KEY;
	private static volatile OkHttpUtil instance;
	/**
	 * Holds the latest call per message code; enqueuing again with the same code replaces the
	 * earlier entry, so cancel then reaches only the newest call.
	 */
	private Map<Integer, Call> mActiveCall = new HashMap<Integer, Call>();

	private OkHttpUtil() {
		mOkHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS).build();
	}

	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance, and the second check inside the lock stops two threads each creating one.
	 */
	public static OkHttpUtil getInstance() {
		if (instance == null) {
			synchronized (OkHttpUtil.class) {
				if (instance == null) {
					instance = new OkHttpUtil();
				}
			}
		}
		return instance;
	}

	public synchronized void enqueue(int msgCode, Map map, Callback callback) {
		Call call = mOkHttpClient.newCall(createRequest(msgCode, map));
		mActiveCall.put(msgCode, call);
		call.enqueue(callback);
	}

	/**
	 * An unknown code does nothing; a cancelled OkHttp call reports to its callback's onFailure.
	 */
	public synchronized void cancel(int msgCode) {
		if (mActiveCall.containsKey(msgCode)) {
			mActiveCall.get(msgCode).cancel();
		}
	}

	/**
	 * Returns a fresh map whose only key, common, holds a JSON object with language, area and
	 * request version.
	 */
	public static Map<String, Object> createCommonParams() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject("{\"language\":\"zh_CN\",\"areaSn\":\"quanguoXljhd\",\"requestVersion\":1}");
			map.put("common", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			ILog.d(e.getMessage());
		}
		return map;
	}

	public synchronized Request createRequest(int msgCode) {
		return createRequest(msgCode, createCommonParams());
	}

	/**
	 * The head field carries the header JSON as a string and the body field the map's JSON as a
	 * string; that envelope is encrypted as a whole.
	 */
	public synchronized Request createRequest(int msgCode, Map<String, Object> map) {
		String requestJson = new RequestEnity.Builder(msgCode, map).getJson().toString();
		byte[] encrypted = null;
		try {
			encrypted = DESUtil.encrypt(requestJson.getBytes("utf-8"), ENCODE_DECODE_KEY.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			ILog.d(e.getMessage());
		}

		return new Request.Builder().url(URL).post(RequestBody.create(JSON, encrypted)).build();
	}
}

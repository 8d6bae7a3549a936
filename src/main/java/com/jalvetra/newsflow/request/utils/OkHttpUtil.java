package com.jalvetra.newsflow.request.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.tallalix.statisticaldata.util.DESUtil;
import com.tallalix.statisticaldata.util.ZipUtil;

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
	private static volatile OkHttpUtil manager;
	private Map<Integer, Call> mActiveCall = new HashMap<Integer, Call>();

	private OkHttpUtil() {
		mOkHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(20, TimeUnit.SECONDS).build();
	}

	public static OkHttpUtil getInstance() {
		if (manager == null) {
			synchronized (OkHttpUtil.class) {
				if (manager == null) {
					manager = new OkHttpUtil();
				}
			}
		}
		return manager;
	}

	public synchronized void enqueue(int msgCode, Map map, Callback callback) {
		Call call = mOkHttpClient.newCall(createRequest(msgCode, map));
		mActiveCall.put(msgCode, call);
		call.enqueue(callback);
	}

	public synchronized void cancel(int msgCode) {
		if (mActiveCall.containsKey(msgCode)) {
			mActiveCall.get(msgCode).cancel();
		}
	}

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
		Map<String, Object> map = createCommonParams();
		return createRequest(msgCode, map);
	}

	public synchronized Request createRequest(int msgCode, Map<String, Object> map) {
		String temp = new RequestEnity.Builder(msgCode, map).getJson().toString();
		byte[] originalData = null;
		try {
			originalData = DESUtil.encrypt(temp.getBytes("utf-8"), ENCODE_DECODE_KEY.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			ILog.d(e.getMessage());
		}

		return new Request.Builder().url(URL).post(RequestBody.create(JSON, originalData)).build();
	}
}

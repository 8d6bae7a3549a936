package com.ixvirex.browser.util;

import com.jalvetra.newsflow.request.utils.RequestEnity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Blocking requests to the browser's server; call them off the main thread.
 */
public class NetworkUtils {

	/**
	 * Asks the server (Constants.getServerUrl()) for the data of one message code; returns the
	 * reply, or null when the request fails.
	 */
	public static String requestFromServer(int msgCode) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("language", Locale.getDefault().toString());
		map.put("channel", Constants.BROWSER_CHANNEL);
		map.put("customer", Constants.BROWSER_CUSTOMER);
		return post(Constants.getServerUrl(), new RequestEnity.Builder(msgCode, map).getJson().toString());
	}

	/** Posts the JSON text to the URL; returns the reply, or null when the request fails. */
	public static String post(String url, String json) {
		byte[] reply = request(url, json.getBytes(StandardCharsets.UTF_8));
		return reply == null ? null : new String(reply, StandardCharsets.UTF_8);
	}

	/** Fetches the URL; returns the reply's bytes, or null when the request fails. */
	public static byte[] get(String url) {
		return request(url, null);
	}

	/** Posts the JSON body, or fetches without one; the reply's bytes, or null when the request fails. */
	private static byte[] request(String url, byte[] json) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			if (json != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(json);
				out.close();
			}
			return read(conn);
		} catch (Exception e) {
			LogHelper.catchExceptions(e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The reply's body, or null when the server did not answer OK. */
	private static byte[] read(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		int length;
		while ((length = in.read(data)) != -1) {
			buffer.write(data, 0, length);
		}
		in.close();
		return buffer.toByteArray();
	}
}

package com.ixvirex.browser.URLRequest;

import android.os.Handler;
import android.os.Looper;

import com.ixvirex.browser.util.NetworkUtils;

/**
 * Sends JSON requests to the browser's server off the main thread, each on its own thread, and hands each
 * reply to its request's onResponse on the main thread.
 */
public class ANet {
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	/** Posts the request's JSON to its URL; the tag names the thread that sends it. */
	public static void add(final Request request, String tag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String response = NetworkUtils.post(request.url, request.json);
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						request.onResponse(response);
					}
				});
			}
		}, tag).start();
	}

	public static class Request {
		private final String json;
		private final String url;

		public Request(String json, String url) {
			this.json = json;
			this.url = url;
		}

		/** The reply on the main thread, or null when the request failed. */
		public synchronized void onResponse(String response) {
		}
	}
}

/*
 * OkHttp callback that turns a response body into text by DES-decrypting it with the shared key
 * and, when the isPress header says so, uncompressing it, then reports success or failure. Both
 * outcomes are posted through a Handler, so the onSuccess and onFailure hooks, which subclasses
 * override, run on the thread that created the callback rather than on OkHttp's worker thread.
 */
package com.jalvetra.newsflow.request.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import com.tallalix.statisticaldata.util.DESUtil;
import com.tallalix.statisticaldata.util.ZipUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MainCallback implements Callback {
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;

	public static final String ENCODE_DECODE_KEY = NetCode.ENCODE_DECODE_KEY;
	private Context mContext;

	/**
	 * Keeps the application context instead of the given one; a null context leaves the field
	 * null.
	 */
	public MainCallback(Context context) {
		if (context != null) {
			mContext = context.getApplicationContext();
		}
	}

	public MainCallback() {
		this(null);
	}

	@Override
	public void onFailure(Call call, IOException e) {
		// Concatenating with an empty string turns a null exception message into the text null.
		sendMessage(FAILURE, e.getMessage() + "");
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		String result = null;
		byte[] originalData = null;
		try {
			String press = response.headers().get("isPress");
			// A missing header (null) or any text other than true, ignoring case, gives false, so
			// the body is then only decrypted.
			boolean isPress = Boolean.valueOf(press);
			originalData = DESUtil.decrypt(response.body().bytes(), ENCODE_DECODE_KEY.getBytes());
			if (isPress) {
				originalData = ZipUtil.uncompress(originalData);
			}
			if (originalData != null) {
				result = new String(originalData);
			}
		} catch (Exception e) {
			ILog.d(e.getMessage());
			sendMessage(FAILURE, e.getMessage() + "");
			return;
		}
		// A null result means decryption or uncompression produced no bytes, which is reported as
		// a failure with the message Canceled.
		if (result == null) {
			sendMessage(FAILURE, "Canceled");
		} else {
			sendMessage(SUCCESS, result);
		}
	}

	private void sendMessage(int what, String msg) {
		Message message = new Message();
		message.what = what;
		message.obj = msg;
		mHandler.sendMessage(message);
	}

	public void onFailure(String msg) {

	}

	public void onSuccess(String result) {

	}

	/**
	 * Built without a Looper argument, so it binds to the creating thread's Looper; a MainCallback
	 * must be constructed on a thread that has one.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				onSuccess("" + msg.obj);
				break;
			case FAILURE:
				onFailure("" + msg.obj);
				break;
			}
		}
	};
}

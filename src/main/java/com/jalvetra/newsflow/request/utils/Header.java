package com.jalvetra.newsflow.request.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request head: protocol version, type, the two halves of the transaction id and the message
 * code.
 */
public class Header {
	private int ver;
	private int type;
	private long msb;
	private long lsb;
	private int mcd;

	public void setVer(int ver) {
		this.ver = ver;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMsb(long msb) {
		this.msb = msb;
	}

	public void setLsb(long lsb) {
		this.lsb = lsb;
	}

	public void setMcd(int mcd) {
		this.mcd = mcd;
	}

	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ver", ver);
			jsonObject.put("type", type);
			jsonObject.put("msb", msb);
			jsonObject.put("lsb", lsb);
			jsonObject.put("mcd", mcd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}

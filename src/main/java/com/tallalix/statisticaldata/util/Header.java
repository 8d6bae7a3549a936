package com.tallalix.statisticaldata.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The head of a statistics request; toString() gives it as the JSON text the envelope carries.
 */
public class Header {
	private byte basicVer;
	private int length;
	private byte type;
	private short reserved;
	private long firstTransaction;
	private long secondTransaction;
	private int messageCode;

	public void setBasicVer(byte basicVer) {
		this.basicVer = basicVer;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public void setReserved(short reserved) {
		this.reserved = reserved;
	}

	public void setFirstTransaction(long firstTransaction) {
		this.firstTransaction = firstTransaction;
	}

	public void setSecondTransaction(long secondTransaction) {
		this.secondTransaction = secondTransaction;
	}

	public void setMessageCode(int messageCode) {
		this.messageCode = messageCode;
	}

	@Override
	public String toString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("basicVer", basicVer);
			jsonObject.put("length", length);
			jsonObject.put("type", type);
			jsonObject.put("reserved", reserved);
			jsonObject.put("firstTransaction", firstTransaction);
			jsonObject.put("secondTransaction", secondTransaction);
			jsonObject.put("messageCode", messageCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}

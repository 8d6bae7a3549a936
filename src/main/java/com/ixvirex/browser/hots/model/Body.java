package com.ixvirex.browser.hots.model;

/**
 * What every card reply carries: the data version and the error code. Gson reads and writes the
 * hot words with these field names, which are the server's keys.
 */
public class Body {
	private String ver;
	private String errorCode;

	public String getVersion() {
		return ver;
	}

	public void setVersion(String version) {
		this.ver = version;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}

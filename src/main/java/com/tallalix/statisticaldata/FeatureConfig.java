package com.tallalix.statisticaldata;

public class FeatureConfig {
	public static final boolean LOG = true;
	// message code of the statistics configuration request
	public static final int msgCode = 101;
	public static final String ENCODE_DECODE_KEY = "CHANGEME";
}

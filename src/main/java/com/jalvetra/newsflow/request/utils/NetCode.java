/*
 * Shared server address and key used to encrypt requests and decrypt responses.
 */
package com.jalvetra.newsflow.request.utils;

public class NetCode {
	public static final String URL = "http://news-api.example:6005";
	public static final String ENCODE_DECODE_KEY = "CHANGEME";
}

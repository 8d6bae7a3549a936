package com.ixvirex.browser.provider;

import android.content.Context;
import android.os.SystemProperties;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the addresses the browser stores.
 */
public class BrowserProviderWapper {
	private static final Pattern PROPERTY = Pattern.compile("\\{([^{}]+)\\}");

	/**
	 * Replaces each {name} in the string with the system property of that name, or with nothing
	 * when the property is not set.
	 */
	public static CharSequence replaceSystemPropertyInString(Context context, CharSequence srcString) {
		Matcher matcher = PROPERTY.matcher(srcString);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sb, Matcher.quoteReplacement(SystemProperties.get(matcher.group(1), "")));
		}
		matcher.appendTail(sb);
		return sb;
	}
}

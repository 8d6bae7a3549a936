package com.ixvirex.browser.sitenavigation;

import android.net.Uri;

/**
 * The site navigation provider's addresses: the full list of sites and the part the user has added.
 */
public class SiteNavigation {
	public static final String AUTHORITY = "com.ixvirex.browser.site_navigation";
	public static final Uri SITE_NAVIGATION_URI = Uri.parse("content://" + AUTHORITY + "/websites");
	public static final Uri SITE_NAVIGATION_PART_URI = Uri.parse("content://" + AUTHORITY + "/websites_part");
}

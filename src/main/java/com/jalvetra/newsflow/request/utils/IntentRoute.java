/*
 * Launches whichever activity handles a fixed custom action, passing a type string plus a bundle
 * holding name, id and entry.
 */
package com.jalvetra.newsflow.request.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentRoute {
	public static final String INTENT = "com.jalvetra.yellowpage.intent.action";

	public static void start(String type, String entry, String id, String name, Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("id", id);
		bundle.putString("entry", entry);
		Intent intent = new Intent(INTENT);
		intent.putExtra("type", type);
		intent.putExtra("bundle", bundle);
		// Starts only when some activity resolves the intent; otherwise the call silently does
		// nothing instead of throwing ActivityNotFoundException.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		}
	}
}

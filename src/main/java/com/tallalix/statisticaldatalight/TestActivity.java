/*
 * Opening this activity records one exit event, code 00030002, through StatisticalUtil.
 */
package com.tallalix.statisticaldatalight;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatisticalUtil.staticLight(this,"00030002");
	}

}

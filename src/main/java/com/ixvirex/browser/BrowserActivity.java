package com.ixvirex.browser;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher: creates the controller and the browser's screen.
 */
public class BrowserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Controller controller = new Controller(this);
		controller.setUi(new BaseUi(this, controller));
	}
}

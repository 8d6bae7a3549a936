package com.ixvirex.browser;

import android.app.Activity;
import android.os.Bundle;

import com.ixvirex.browser.task.ShowSearchEngineTask;
import com.ixvirex.browser.util.Constants;

/**
 * The launcher: creates the controller and the browser's screen, and fetches the server's search
 * engines.
 */
public class BrowserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Controller controller = new Controller(this);
		controller.setUi(new BaseUi(this, controller));
		new ShowSearchEngineTask(this).execute(Constants.MESSAGE_CODE_ENGINE_PICTURES);
	}
}

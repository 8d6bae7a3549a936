package com.ixvirex.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ixvirex.browser.task.ShowSearchEngineTask;
import com.ixvirex.browser.util.Constants;

/**
 * The launcher: creates the controller and the browser's screen, and fetches the server's search
 * engines. Its menu opens the bookmarks and the settings.
 */
public class BrowserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Controller controller = new Controller(this);
		controller.setUi(new BaseUi(this, controller));
		new ShowSearchEngineTask(this).execute(Constants.MESSAGE_CODE_ENGINE_PICTURES);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.browser, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.bookmarks_menu_id:
			startActivity(new Intent(this, EditBookmarkActivity.class));
			return true;
		case R.id.preferences_menu_id:
			startActivity(new Intent(this, BrowserPreferencesPage.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

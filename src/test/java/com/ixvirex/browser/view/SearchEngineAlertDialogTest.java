package com.ixvirex.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvirex.browser.BrowserActivity;
import com.ixvirex.browser.BrowserApplication;
import com.ixvirex.browser.R;
import com.ixvirex.browser.task.ShowSearchEngineTaskTest;
import com.ixvirex.browser.util.AdroiSharedUtils;
import com.ixvirex.browser.util.JsonParserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The chooser with the server's engine list or, without one, the local engines, opened from the home page's logo. */
@RunWith(RobolectricTestRunner.class)
public class SearchEngineAlertDialogTest {
    private BrowserActivity activity;

    private ListView open() {
        activity.findViewById(R.id.searchengine_ll).performClick();
        ListView list = SearchEngineAlertDialog.getInstance().getDialog().findViewById(R.id.search_engine_lv);
        shadowOf(list).populateItems();
        return list;
    }

    private static boolean checked(ListView list, int i) {
        return ((RadioButton) list.getChildAt(i).findViewById(R.id.radiobutton)).isChecked();
    }

    private String preference(String file, String key) {
        return AdroiSharedUtils.getString(activity, file, key, null);
    }

    @Test
    public void withTheServersListItsEnginesAreShownAndTheChoiceKept() throws Exception {
        ShowSearchEngineTaskTest.fetchEngines(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(BrowserActivity.class);
        ListView list = open();
        assertEquals(3, list.getCount());
        assertEquals("Yahoo", ((TextView) list.getChildAt(2).findViewById(R.id.label)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) list.getChildAt(2).findViewById(R.id.search_engine_iv)).getDrawable()).getBitmap());
        assertTrue(checked(list, 0));

        shadowOf(list).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Yahoo", preference("engine_config", "engineName"));
        assertEquals("http://icon.example/engine/yahoo.png", preference("engine_config", "engineIconUrl"));
        assertEquals("yahoo", preference(BrowserApplication.PREFERENCE_KEY, "search_engine"));
        // The server's icon stays on the logo; the header follows the engine.
        ImageView logo = activity.findViewById(R.id.search_engine_logo);
        assertTrue(logo.getDrawable() instanceof BitmapDrawable);
        View header = activity.findViewById(R.id.search_engine_bc_img);
        assertEquals(R.drawable.yahoo_image_bc_icon, shadowOf(header.getBackground()).getCreatedFromResId());
        assertTrue(checked(open(), 2));
    }

    @Test
    public void afterAReplyWithoutEnginesTheLocalOnesAreShownAndChosen() throws Exception {
        ShowSearchEngineTaskTest.fetchEngines(RuntimeEnvironment.getApplication());
        StubServer.DATA.put("site/navigation.json", "{\"en\": {\"websites\": [], \"engines\": []}}");
        try {
            activity = Robolectric.setupActivity(BrowserActivity.class);
            ShowSearchEngineTaskTest.await(() -> JsonParserUtils.getInstance().getEngineInfos().isEmpty());
        } finally {
            StubServer.DATA.clear();
        }
        ListView list = open();
        assertTrue(checked(list, 0));
        shadowOf(list).performItemClick(1);
        assertEquals("bing", preference(BrowserApplication.PREFERENCE_KEY, "search_engine"));
        assertTrue(checked(open(), 1));
    }
}

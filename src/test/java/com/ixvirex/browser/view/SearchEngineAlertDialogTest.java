package com.ixvirex.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvirex.browser.BrowserApplication;
import com.ixvirex.browser.R;
import com.ixvirex.browser.search.SearchEngines;
import com.ixvirex.browser.task.ShowSearchEngineTaskTest;
import com.ixvirex.browser.util.AdroiSharedUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchEngineAlertDialogTest {
    private Activity activity;
    private ImageView logo;
    private RelativeLayout header;
    private SearchEngineAlertDialog dialog;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        logo = new ImageView(activity);
        header = new RelativeLayout(activity);
        SearchEngineAlertDialog.mInstance = null;
        dialog = SearchEngineAlertDialog.getInstance();
        dialog.setContext(activity);
        dialog.createDialog();
        dialog.updateMainPageTopIcon(logo, header);
    }

    /** Opens the chooser as the home page does. */
    private ListView open() {
        dialog.showAlertDialog();
        dialog.setContentView(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT), SearchEngines.getSearchEngineBeans(activity));
        ListView list = dialog.getDialog().findViewById(R.id.search_engine_lv);
        shadowOf(list).populateItems();
        return list;
    }

    private static String label(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.label)).getText().toString();
    }

    private static boolean checked(ListView list, int i) {
        return ((RadioButton) list.getChildAt(i).findViewById(R.id.radiobutton)).isChecked();
    }

    private String preference(String file, String key) {
        return AdroiSharedUtils.getString(activity, file, key, null);
    }

    @Test
    public void choosingALocalEngineSavesItAndTheHeaderFollows() {
        assertEquals(R.drawable.google_logo_icon, shadowOf(logo.getDrawable()).getCreatedFromResId());
        ListView list = open();
        assertEquals(3, list.getCount());
        assertEquals("Bing", label(list, 1));
        assertTrue(checked(list, 0));

        shadowOf(list).performItemClick(1);
        assertFalse(dialog.getDialog().isShowing());
        assertEquals("bing", preference(BrowserApplication.PREFERENCE_KEY, "search_engine"));
        assertEquals("bing_search_engine", preference(BrowserApplication.PREFERENCE_KEY, "search_engine_icon_id"));
        dialog.updateMainPageTopIcon();
        assertEquals(R.drawable.bing_logo_icon, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bing_image_bc_icon, shadowOf(header.getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0xff008373, activity.getWindow().getStatusBarColor());

        list = open();
        assertTrue(checked(list, 1));
        assertFalse(checked(list, 0));
    }

    @Test
    public void withTheServersListItsEnginesAreShownAndTheChoiceKept() throws Exception {
        ShowSearchEngineTaskTest.fetchEngines(activity.getApplication());
        ListView list = open();
        assertEquals(3, list.getCount());
        assertEquals("Yahoo", label(list, 2));
        assertNotNull(((BitmapDrawable) ((ImageView) list.getChildAt(2).findViewById(R.id.search_engine_iv)).getDrawable()).getBitmap());
        assertTrue(checked(list, 0));

        shadowOf(list).performItemClick(2);
        assertEquals("Yahoo", preference("engine_config", "engineName"));
        assertEquals("http://icon.example/engine/yahoo.png", preference("engine_config", "engineIconUrl"));
        assertEquals("yahoo", preference(BrowserApplication.PREFERENCE_KEY, "search_engine"));
        dialog.updateMainPageTopIcon();
        // The server's icon stays on the logo; the header follows the engine.
        assertTrue(logo.getDrawable() instanceof BitmapDrawable);
        assertEquals(R.drawable.yahoo_image_bc_icon, shadowOf(header.getBackground()).getCreatedFromResId());
        assertTrue(checked(open(), 2));
    }
}

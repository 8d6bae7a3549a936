package com.ixvirex.browser.hots.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.utils.DownloadUtils;
import com.ixvirex.browser.hots.utils.PreferencesUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The news settings screen: card toggles, drag to reorder, cache size and clearing. */
@RunWith(RobolectricTestRunner.class)
public class NewsSettingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File cached = new File(DownloadUtils.CACHE_CARD_IMAGE_PATH, "logo");
    private NewsSettingActivity activity;
    private DragSortListView list;
    private TextView hint;

    @Before
    public void open() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String key : NewsSettingActivity.CARD_KEYS) {
            PreferencesUtils.putBoolean(context, key + "_server_enabled", !key.equals("news_hot_novels"));
        }
        PreferencesUtils.putInt(context, "news_top_apps_server_position", 1);
        File file = new File(DownloadUtils.getSDPath() + cached.getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[1536]);
        activity = Robolectric.buildActivity(NewsSettingActivity.class).setup().get();
        list = (DragSortListView) activity.getListView();
        hint = activity.findViewById(R.id.setting_clear_cache_hint);
        waitFor("Cache: 1.50 KB");
    }

    private void waitFor(String text) throws Exception {
        for (int i = 0; i < 100 && !text.equals(hint.getText().toString()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, hint.getText().toString());
    }

    private static List<String> keys(List<NewsSettingActivity.CardItem> cards) {
        List<String> keys = new ArrayList<String>();
        for (NewsSettingActivity.CardItem card : cards) keys.add(card.key);
        return keys;
    }

    @Test
    public void togglesSaveUnderTheCardOfTheirCurrentRow() {
        ListAdapter adapter = list.getInputAdapter();
        assertEquals(4, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("Hot words", ((TextView) row.findViewById(R.id.setting_card_item_name)).getText());
        View recycled = adapter.getView(3, row, list);
        assertEquals("Top apps", ((TextView) recycled.findViewById(R.id.setting_card_item_name)).getText());
        ((ToggleButton) recycled.findViewById(R.id.setting_card_item_toggle)).performClick();

        assertEquals(Arrays.asList("news_hot_words", "news_funny_pics", "news_hot_videos"),
                keys(NewsSettingActivity.getEnabledCards(context)));
    }

    @Test
    public void droppingARowSavesTheNewOrder() {
        list.moveItem(0, 2);
        assertEquals(Arrays.asList("news_funny_pics", "news_hot_videos", "news_hot_words", "news_top_apps"),
                keys(NewsSettingActivity.getAllCards(context)));
    }

    @Test
    public void clearingTheCacheEmptiesItAfterConfirming() throws Exception {
        View clear = activity.findViewById(R.id.setting_clear_cache);
        assertTrue(clear.isEnabled());
        clear.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("Cache: 0 B");
        assertFalse(clear.isEnabled());
        assertFalse(new File(DownloadUtils.getSDPath() + cached.getPath()).exists());
    }
}

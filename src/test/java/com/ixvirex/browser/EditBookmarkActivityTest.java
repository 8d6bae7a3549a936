package com.ixvirex.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EditBookmarkActivityTest {
    private static final int DARK = 0xff303030, GREY = 0xffcecece;
    private BookmarksDatabase db;
    private ActivityController<EditBookmarkActivity> controller;
    private EditBookmarkActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        db = new BookmarksDatabase(RuntimeEnvironment.getApplication());
        for (String name : new String[] {"alpha", "beta", "gamma"}) db.insert(name, "http://" + name + ".example/");
        controller = Robolectric.buildActivity(EditBookmarkActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.bookmarks_list);
        shadowOf(list).populateItems();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        db.close();
    }

    private View row(int i) {
        return list.getChildAt(i);
    }

    private CheckBox rowBox(int i) {
        return row(i).findViewById(R.id.checkbox);
    }

    private List<String> titles() {
        List<String> out = new ArrayList<String>();
        for (EditBookmarkActivity.BookmarkItem item : db.getBookmarks()) out.add(item.getTitle());
        return out;
    }

    @Test
    public void listsTheSavedBookmarks() {
        assertEquals(3, list.getChildCount());
        assertEquals("beta", ((TextView) row(1).findViewById(R.id.label)).getText().toString());
        assertEquals("http://beta.example/", ((TextView) row(1).findViewById(R.id.url)).getText().toString());
    }

    @Test
    public void rowsAndSelectAllStayInStep() {
        CheckBox all = activity.findViewById(R.id.all_btn);
        TextView delete = activity.findViewById(R.id.delete);
        assertEquals(GREY, delete.getCurrentTextColor());
        rowBox(0).performClick();
        rowBox(1).performClick();
        assertEquals(DARK, delete.getCurrentTextColor());
        assertFalse(all.isChecked());
        rowBox(2).performClick();
        assertTrue(all.isChecked());
        rowBox(2).performClick();
        assertFalse(all.isChecked());

        all.performClick();
        shadowOf(list).populateItems();
        assertTrue(rowBox(2).isChecked());
        assertEquals(DARK, delete.getCurrentTextColor());
        all.performClick();
        shadowOf(list).populateItems();
        assertFalse(rowBox(0).isChecked());
        assertEquals(GREY, delete.getCurrentTextColor());
    }

    @Test
    public void deleteRemovesTheCheckedBookmarks() {
        rowBox(0).performClick();
        rowBox(2).performClick();
        activity.findViewById(R.id.delete).performClick();
        assertEquals(Arrays.asList("beta"), titles());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void editIconOpensThePageThatSavesTheBookmark() {
        row(1).findViewById(R.id.edit).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddBookmarkPage.class.getName(), intent.getComponent().getClassName());
        ActivityController<AddBookmarkPage> page = Robolectric.buildActivity(AddBookmarkPage.class, intent).setup();
        EditText title = page.get().findViewById(R.id.title);
        assertEquals("beta", title.getText().toString());
        title.setText("Beta home");
        page.get().findViewById(R.id.OK).performClick();
        assertTrue(page.get().isFinishing());
        assertEquals(Arrays.asList("alpha", "Beta home", "gamma"), titles());

        controller.pause().resume();
        shadowOf(list).populateItems();
        assertEquals("Beta home", ((TextView) row(1).findViewById(R.id.label)).getText().toString());
    }

    @Test
    public void emptyTitleOrAddressIsRefused() {
        row(0).findViewById(R.id.edit).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AddBookmarkPage page = Robolectric.buildActivity(AddBookmarkPage.class, intent).setup().get();
        EditText title = page.findViewById(R.id.title);
        EditText address = page.findViewById(R.id.address);
        title.setText("  ");
        page.findViewById(R.id.OK).performClick();
        assertNotNull(title.getError());
        title.setText("new");
        address.setText("");
        page.findViewById(R.id.OK).performClick();
        assertNotNull(address.getError());
        assertFalse(page.isFinishing());
        assertEquals("alpha", titles().get(0));
    }
}

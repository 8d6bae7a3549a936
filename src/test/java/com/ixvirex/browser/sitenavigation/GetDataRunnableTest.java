package com.ixvirex.browser.sitenavigation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetDataRunnableTest {

    private static List<String> titles(GetDataRunnable runnable) {
        List<String> titles = new ArrayList<String>();
        for (SiteNavigationInfo info : runnable.getmList()) titles.add(info.getTitle());
        return titles;
    }

    @Test
    public void copiesTheAddedSitesIntoThePartEvenPastRowsWithoutThumbnail() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues noThumbnail = new ContentValues();
        noThumbnail.putNull("thumbnail");
        resolver.update(ContentUris.withAppendedId(SiteNavigation.SITE_NAVIGATION_URI, 1), noThumbnail, null, null);
        ContentValues added = new ContentValues();
        added.put("is_add", 1);
        resolver.update(SiteNavigation.SITE_NAVIGATION_URI, added, "_id IN (2, 3, 5)", null);
        resolver.update(ContentUris.withAppendedId(SiteNavigation.SITE_NAVIGATION_URI, 3), noThumbnail, null, null);

        GetDataRunnable runnable = new GetDataRunnable(RuntimeEnvironment.getApplication());
        runnable.run();
        String[] expected = {"Facebook", "YouTube", "Wikipedia", "Add"};
        assertArrayEquals(expected, titles(runnable).toArray());

        Cursor part = resolver.query(SiteNavigation.SITE_NAVIGATION_PART_URI, SubSiteNavigationProvider.WEBSITE_PROJECTION, null, null, "_id");
        assertEquals(3, part.getCount());
        part.close();
        GetDataRunnable again = new GetDataRunnable(RuntimeEnvironment.getApplication());
        again.run();
        assertArrayEquals(expected, titles(again).toArray());
    }
}

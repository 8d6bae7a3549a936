package com.jalvetra.newsflow.request.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentRouteTest {
    @Test
    public void startsTheYellowPageOnlyWhenSomethingHandlesIt() {
        Activity app = Robolectric.setupActivity(Activity.class);
        IntentRoute.start("food", "home", "7", "Noodles", app);
        assertNull(shadowOf(app).getNextStartedActivity());

        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.yellowpage";
        info.activityInfo.name = "Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(IntentRoute.INTENT), info);
        IntentRoute.start("food", "home", "7", "Noodles", app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IntentRoute.INTENT, started.getAction());
        assertEquals("food", started.getStringExtra("type"));
        Bundle bundle = started.getBundleExtra("bundle");
        assertEquals("Noodles", bundle.getString("name"));
        assertEquals("7", bundle.getString("id"));
        assertEquals("home", bundle.getString("entry"));
    }
}

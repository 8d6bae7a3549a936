package com.ixvirex.browser.hots.view;

import static com.ixvirex.browser.task.ShowSearchEngineTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvirex.browser.BrowserActivity;
import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.dao.NewsSettingActivity;
import com.ixvirex.browser.hots.dao.NewsSettingActivity.CardItem;
import com.ixvirex.browser.hots.dao.Settings;
import com.ixvirex.browser.hots.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The card manager reply, as the home page's news page fetches it and applies it to Settings and the card list. */
@RunWith(RobolectricTestRunner.class)
public class CardManagerTest {
    private static final List<String> SERVER_CARDS = Arrays.asList("news_hot_words",
            "news_funny_pics", "news_top_apps", "news_hot_novels", "news_hot_videos");
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Settings.setUpdateDeltaTime(-1);
    }

    /** Starts the browser and waits until its news page has applied the card manager's reply. */
    private void start() throws Exception {
        NewsPage page = Robolectric.setupActivity(BrowserActivity.class).findViewById(R.id.news_page);
        await(() -> page.mUpdateAsyncTask == null);
    }

    private List<String> cards() {
        List<String> keys = new ArrayList<String>();
        for (CardItem card : NewsSettingActivity.getAllCards(context)) keys.add(card.key);
        return keys;
    }

    @Test
    public void serverCardsWaitForTheDeltaTimeUnlessAllAreShown() throws Exception {
        start();
        long first = Settings.getFirstUpdateTime();
        assertTrue(first > 0);
        assertEquals(2 * Settings.UPDATE_TIME_UNIT, Settings.getUpdateDeltaTime());
        assertFalse(Settings.needTryToUpdateAllCard(context));
        assertEquals(Arrays.asList("news_hot_words"), cards());

        android.provider.Settings.System.putInt(context.getContentResolver(), Settings.KEY_SHOW_ALL_CARD, 1);
        start();
        assertEquals(first, Settings.getFirstUpdateTime());
        assertTrue(Settings.isUserManager());
        assertEquals(SERVER_CARDS, cards());
    }

    @Test
    public void serverCardsApplyAfterTheDeltaTimeAndLocalChoicesWin() throws Exception {
        PreferencesUtils.putLong(context, "user_first_update_time",
                System.currentTimeMillis() - 3 * Settings.UPDATE_TIME_UNIT);
        start();
        assertTrue(Settings.needTryToUpdateAllCard(context));
        assertEquals(SERVER_CARDS, cards());

        context.getSharedPreferences("NewsPrivatePage", 0).edit()
                .putBoolean("news_funny_pics_enabled", false)
                .putInt("news_hot_videos_position", -1).commit();
        assertEquals(Arrays.asList("news_hot_videos", "news_hot_words", "news_funny_pics",
                "news_top_apps", "news_hot_novels"), cards());
        List<String> enabled = new ArrayList<String>();
        for (CardItem card : NewsSettingActivity.getEnabledCards(context)) enabled.add(card.key);
        assertEquals(Arrays.asList("news_hot_videos", "news_hot_words", "news_top_apps", "news_hot_novels"), enabled);
    }

    @Test
    public void aFirstUpdateTimeInTheFutureRestartsTheInterval() throws Exception {
        long now = System.currentTimeMillis();
        PreferencesUtils.putLong(context, "user_first_update_time", now + Settings.UPDATE_TIME_UNIT);
        start();
        assertTrue(Settings.getFirstUpdateTime() <= System.currentTimeMillis());
        assertTrue(Settings.getFirstUpdateTime() >= now);
        assertEquals(Arrays.asList("news_hot_words"), cards());
    }

    @Test
    public void adsShowOnlyInsideTheServerTimes() throws Exception {
        start();
        assertEquals(1, Settings.getShowAdswitch());
        assertTrue(Settings.needShowAdsData());
        int away = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        Settings.setAdTime(away + "-" + away);
        assertFalse(Settings.needShowAdsData());
    }
}

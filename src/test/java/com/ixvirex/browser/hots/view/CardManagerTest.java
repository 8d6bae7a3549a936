package com.ixvirex.browser.hots.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvirex.browser.hots.dao.NewsSettingActivity;
import com.ixvirex.browser.hots.dao.NewsSettingActivity.CardItem;
import com.ixvirex.browser.hots.dao.Settings;
import com.ixvirex.browser.hots.model.CardManagerBody;
import com.ixvirex.browser.hots.utils.MessageCode;
import com.ixvirex.browser.hots.utils.NetworkUtils;
import com.ixvirex.browser.hots.utils.PreferencesUtils;
import com.ixvirex.browser.hots.utils.ResultUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The card manager reply, as NewsPage applies it to Settings and the card list. */
@RunWith(RobolectricTestRunner.class)
public class CardManagerTest {
    private static final List<String> SERVER_CARDS = Arrays.asList("news_hot_words",
            "news_funny_pics", "news_top_apps", "news_hot_novels", "news_hot_videos");
    private Context context;
    private NewsPage page;
    private CardManagerBody body;

    @Before
    public void fetch() throws Exception {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        Settings.setUpdateDeltaTime(-1);
        page = new NewsPage(context);
        body = (CardManagerBody) ResultUtils.splitCardManagerServerData(
                NetworkUtils.getStringFromServer(MessageCode.MESSAGE_CODE_CARD_MANAGER)).getBodyInfo();
    }

    private static List<String> keys(List<CardItem> cards) {
        List<String> keys = new ArrayList<String>();
        for (CardItem card : cards) keys.add(card.key);
        return keys;
    }

    @Test
    public void serverCardsWaitForTheDeltaTimeUnlessAllAreShown() {
        assertTrue(body.isUserManagerEnable());
        assertEquals(2 * Settings.UPDATE_TIME_UNIT, body.getUpdateDeltaTime());
        assertEquals(SERVER_CARDS, keys(body.getCardShowList()));

        page.updateCardManagerData(body);
        long first = Settings.getFirstUpdateTime();
        assertTrue(first > 0);
        assertFalse(Settings.needTryToUpdateAllCard(context));
        assertEquals(Arrays.asList("news_hot_words"), keys(NewsSettingActivity.getAllCards(context)));

        Settings.setShowAllCard(true);
        page.updateCardManagerData(body);
        assertEquals(first, Settings.getFirstUpdateTime());
        assertTrue(Settings.isUserManager());
        assertEquals(SERVER_CARDS, keys(NewsSettingActivity.getAllCards(context)));
    }

    @Test
    public void serverCardsApplyAfterTheDeltaTimeAndLocalChoicesWin() {
        PreferencesUtils.putLong(context, "user_first_update_time",
                System.currentTimeMillis() - 3 * Settings.UPDATE_TIME_UNIT);
        Settings.init(context);
        assertTrue(Settings.needTryToUpdateAllCard(context));
        page.updateCardManagerData(body);
        assertTrue(Settings.needTryToUpdateAllCard(context));
        assertEquals(SERVER_CARDS, keys(NewsSettingActivity.getAllCards(context)));

        context.getSharedPreferences("NewsPrivatePage", 0).edit()
                .putBoolean("news_funny_pics_enabled", false)
                .putInt("news_hot_videos_position", -1).commit();
        assertEquals(Arrays.asList("news_hot_videos", "news_hot_words", "news_funny_pics",
                "news_top_apps", "news_hot_novels"), keys(NewsSettingActivity.getAllCards(context)));
        assertEquals(Arrays.asList("news_hot_videos", "news_hot_words", "news_top_apps",
                "news_hot_novels"), keys(NewsSettingActivity.getEnabledCards(context)));
    }

    @Test
    public void aFirstUpdateTimeInTheFutureRestartsTheInterval() {
        long now = System.currentTimeMillis();
        PreferencesUtils.putLong(context, "user_first_update_time", now + Settings.UPDATE_TIME_UNIT);
        Settings.init(context);
        page.updateCardManagerData(body);
        assertTrue(Settings.getFirstUpdateTime() <= System.currentTimeMillis());
        assertTrue(Settings.getFirstUpdateTime() >= now);
        assertEquals(Arrays.asList("news_hot_words"), keys(NewsSettingActivity.getAllCards(context)));
    }

    @Test
    public void adsShowOnlyInsideTheServerTimes() {
        assertEquals(1, body.getAdswitch());
        Settings.setAdTime(body.getAdtime());
        assertTrue(Settings.needShowAdsData());
        int away = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        Settings.setAdTime(away + "-" + away);
        assertFalse(Settings.needShowAdsData());
    }
}

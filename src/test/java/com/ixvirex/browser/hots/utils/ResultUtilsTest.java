package com.ixvirex.browser.hots.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ixvirex.browser.hots.model.CardManagerBody;
import com.ixvirex.browser.hots.model.FunnyPictureBody;
import com.ixvirex.browser.hots.model.HotApp;
import com.ixvirex.browser.hots.model.HotAppBody;
import com.ixvirex.browser.hots.model.HotNovelBody;
import com.ixvirex.browser.hots.model.HotWordBody;
import com.ixvirex.browser.hots.model.LogoBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The parsers on the server's replies for each card. */
@RunWith(RobolectricTestRunner.class)
public class ResultUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void cardRepliesParse() {
        HotWordBody words = (HotWordBody) ResultUtils.splitHotWordsServerData(ResultUtils
                .splitHotWordsServerDataBody(NetworkUtils.getHotWordStringFromServer(MessageCode.MESSAGE_CODE_NEW_HOT_WORDS))).getBodyInfo();
        assertEquals("12", words.getVersion());
        assertEquals(6, words.getHotWords().size());
        assertEquals(1, words.getHotWords().get(0).isNew());
        assertEquals("http://news.example/markets", words.getHotWords().get(2).getShowUrl());

        HotAppBody apps = (HotAppBody) ResultUtils.splitHotAppsServerData(
                NetworkUtils.getStringFromServer(MessageCode.MESSAGE_CODE_HOT_APPS)).getBodyInfo();
        assertEquals(4, apps.getHotApps().size());
        assertEquals(303, apps.getHotAppBanners().get(1).getApkId());
        HotApp maps = apps.getHotApps().get(1);
        assertEquals("com.example.maps", maps.getPackageName());
        assertEquals("9800 downloads", Utils.humanReadableDownloadNum(context, maps.getDownloadNum()));
        assertEquals("2.5×10⁴ downloads",
                Utils.humanReadableDownloadNum(context, apps.getHotApps().get(0).getDownloadNum()));

        FunnyPictureBody pictures = (FunnyPictureBody) ResultUtils.splitFunnyPicturesServerData(
                NetworkUtils.getStringFromServer(MessageCode.MESSAGE_CODE_FUNNY_PICTURES)).getBodyInfo();
        assertEquals(4, pictures.getEdList().size());
        assertEquals(3, pictures.getMoreVer());

        HotNovelBody novels = (HotNovelBody) ResultUtils.splitHotNovelsServerData(
                NetworkUtils.getStringFromServer(MessageCode.MESSAGE_CODE_HOT_NOVELS)).getBodyInfo();
        assertEquals("Night Harbour", novels.getNovelList().get(1).getTitle());
        assertEquals("http://books.example/mystery", novels.getNovelCategorieList().get(1).getWebsiteUrl());
        assertEquals("2", novels.getMoreVer());

        LogoBody logos = (LogoBody) ResultUtils.splitNewsLogoServerData(
                NetworkUtils.getStringFromServer(MessageCode.MESSAGE_CODE_LOGO)).getBodyInfo();
        assertEquals(2, logos.getLogoList().size());
        assertEquals("http://search.example/search?q=",
                ResultUtils.splitSearchEngineServerData(NetworkUtils.getStringFromServer(MessageCode.MESSAGE_CODE_SEARCH_ENGINE)).get("url"));
    }

    @Test
    public void malformedRepliesGiveNothingOrWhatWasReadBeforeTheFault() {
        assertNull(ResultUtils.splitCardManagerServerData("<html>busy</html>"));
        CardManagerBody partial = (CardManagerBody) ResultUtils.splitCardManagerServerData(
                "{\"body\": \"{\\\"cards\\\": [{\\\"code\\\": \\\"news_top_apps\\\", \\\"status\\\": 1}]}\"}")
                .getBodyInfo();
        assertEquals("news_top_apps", partial.getCardShowList().get(0).key);
        assertEquals(0, partial.getUpdateDeltaTime());
        assertNull(partial.getVersion());
    }
}

/*
 * Stand-in for the news card routes of the browser's own server (media.example:3061): card
 * manager, search engine, logos, hot words, apps, funny pictures, novels and the two video
 * replies. Each answers from its file under stubs/data/news: the card manager by the request's
 * "channel", the others by its "language" ("en_US" reads "en"; an unknown one reads "en"). The
 * card replies are {"body": "<json>"}; the video replies are the album and keyword documents as
 * they are.
 */
package stub;

import com.ixvirex.browser.hots.utils.MessageCode;

import java.util.Map;

import org.json.JSONObject;

final class NewsRoutes {
    private NewsRoutes() {
    }

    static void register(Map<Integer, MediaServer.Route> routes) {
        routes.put(MessageCode.MESSAGE_CODE_CARD_MANAGER, (head, body) -> wrap(entry("card_manager.json", body.optString("channel"), "default")));
        routes.put(MessageCode.MESSAGE_CODE_SEARCH_ENGINE, (head, body) -> wrap(forLanguage("search_engine.json", body)));
        routes.put(MessageCode.MESSAGE_CODE_LOGO, (head, body) -> wrap(forLanguage("logos.json", body)));
        routes.put(MessageCode.MESSAGE_CODE_NEW_HOT_WORDS, (head, body) -> wrap(forLanguage("hot_words.json", body)));
        routes.put(MessageCode.MESSAGE_CODE_HOT_APPS, (head, body) -> wrap(forLanguage("hot_apps.json", body)));
        routes.put(MessageCode.MESSAGE_CODE_FUNNY_PICTURES, (head, body) -> wrap(forLanguage("funny_pictures.json", body)));
        routes.put(MessageCode.MESSAGE_CODE_HOT_NOVELS, (head, body) -> wrap(forLanguage("hot_novels.json", body)));
        routes.put(MessageCode.MESSAGE_CODE_HOT_VIDEOS, (head, body) -> forLanguage("hot_videos.json", body).toString());
        routes.put(MessageCode.MESSAGE_CODE_HOT_VIDEO_KEYWORDS, (head, body) -> forLanguage("hot_video_keywords.json", body).toString());
    }

    private static JSONObject forLanguage(String file, JSONObject body) throws Exception {
        String language = body.optString("language");
        int cut = language.indexOf('_');
        return entry(file, cut < 0 ? language : language.substring(0, cut), "en");
    }

    /** The file's entry under key, or under fallback when it has none. */
    private static JSONObject entry(String file, String key, String fallback) throws Exception {
        JSONObject data = new JSONObject(StubServer.text("news/" + file));
        return data.has(key) ? data.getJSONObject(key) : data.getJSONObject(fallback);
    }

    private static String wrap(JSONObject body) throws Exception {
        return new JSONObject().put("body", body.toString()).toString();
    }
}

/*
 * Stand-in for the browser server's site-navigation routes (media.example:3061, by message code):
 * 100301, the site list and the search-engine list (SiteNavigationView, ShowSearchEngineTask),
 * picked by the request's language from stubs/data/site/navigation.json, with icon addresses on
 * icon.example (ImageServer); 100302, the icon version of the request's channel from
 * stubs/data/site/version.json (BrowserApplication.checkVersionInfo). Replies are shaped as
 * JsonParserUtils parses them: {"body": {...}}.
 */
package stub;

import com.ixvirex.browser.util.Constants;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class SiteRoutes {
    static final String ICON_HOST = "http://icon.example/";

    private SiteRoutes() {
    }

    static void register(Map<Integer, MediaServer.Route> routes) {
        routes.put(Constants.MESSAGE_CODE_ENGINE_PICTURES, (head, body) -> {
            JSONObject all = new JSONObject(StubServer.text("site/navigation.json"));
            // "en_US" asks for "en"; a language without its own lists gets the English ones.
            String language = body.optString("language", "en").split("_")[0].toLowerCase();
            if (!all.has(language)) {
                language = "en";
            }
            JSONObject lists = all.getJSONObject(language);
            JSONArray websites = new JSONArray();
            JSONArray sites = lists.getJSONArray("websites");
            for (int i = 0; i < sites.length(); i++) {
                JSONObject site = sites.getJSONObject(i);
                websites.put(new JSONObject().put("iconName", site.getString("name"))
                        .put("url", site.getString("url"))
                        .put("iconUrl", ICON_HOST + site.getString("icon")));
            }
            JSONArray engines = new JSONArray();
            JSONArray known = lists.getJSONArray("engines");
            for (int i = 0; i < known.length(); i++) {
                JSONObject engine = known.getJSONObject(i);
                engines.put(new JSONObject().put("iconName", engine.getString("name"))
                        .put("iconUrl", ICON_HOST + engine.getString("icon"))
                        .put("isDefault", engine.optBoolean("default") ? 1 : 0));
            }
            return new JSONObject().put("body", new JSONObject().put("language", language)
                    .put("websites", websites).put("engines", engines)).toString();
        });
        routes.put(Constants.MESSAGE_CODE_VERSION_INFO, (head, body) -> {
            JSONObject versions = new JSONObject(StubServer.text("site/version.json"));
            String channel = body.optString("channel", "default");
            int versionCode = versions.has(channel) ? versions.getInt(channel) : versions.getInt("default");
            return new JSONObject().put("body", new JSONObject().put("channel", channel)
                    .put("versionCode", versionCode)).toString();
        });
    }
}

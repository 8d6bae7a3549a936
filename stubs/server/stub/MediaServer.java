/*
 * Stand-in for the browser's own server, media.example:3061 (Constants.getServerUrl()): site
 * list, search engines, version info, news card data. A request is the JSON
 * envelope that RequestEnity.Builder makes, {"head": "{...,\"mcd\":code}", "body": "{...}"},
 * posted as is; the message code picks the route.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class MediaServer implements StubServer.Host {
    /** A route: the request's head and body (body may be empty), the reply's text. */
    interface Route {
        String answer(JSONObject head, JSONObject body) throws Exception;
    }

    private final Map<Integer, Route> routes = new HashMap<>();

    MediaServer() {
        NewsRoutes.register(routes);
        SiteRoutes.register(routes);
    }

    @Override
    public void handle(HttpExchange exchange, byte[] body) throws Exception {
        JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
        JSONObject head = new JSONObject(request.getString("head"));
        String requestBody = request.optString("body", "");
        Route route = routes.get(head.getInt("mcd"));
        if (route == null) {
            StubServer.reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, ("no route for " + head.getInt("mcd")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String answer = route.answer(head, requestBody.isEmpty() ? new JSONObject() : new JSONObject(requestBody));
        StubServer.reply(exchange, HttpURLConnection.HTTP_OK, answer.getBytes(StandardCharsets.UTF_8),
                "Content-Type", "application/json; charset=utf-8");
    }
}

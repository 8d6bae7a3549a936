/*
 * Stand-in for the ad-switch server, adswitch.example:2901 (Constants.ADMOB_SERVER_URL), which
 * BrowserApplication asks once whether ads are shown. The request is the RequestEnity envelope
 * with message code 100002 (MESSAGE_CODE_ADMOB) and the body's "channel" and "customer"; the
 * reply is {"admob": 0 or 1} from stubs/data/adswitch/switch.json, looked up by channel, then
 * customer ("default" where the file has no entry).
 */
package stub;

import com.ixvirex.browser.util.Constants;
import com.sun.net.httpserver.HttpExchange;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

final class AdSwitchServer implements StubServer.Host {
    @Override
    public void handle(HttpExchange exchange, byte[] body) throws Exception {
        JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
        JSONObject head = new JSONObject(request.getString("head"));
        if (head.getInt("mcd") != Constants.MESSAGE_CODE_ADMOB) {
            StubServer.reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, ("no route for " + head.getInt("mcd")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject fields = new JSONObject(request.optString("body", "{}"));
        JSONObject data = new JSONObject(StubServer.text("adswitch/switch.json"));
        JSONObject channel = data.optJSONObject(fields.optString("channel"));
        if (channel == null) channel = data.getJSONObject("default");
        int admob = channel.optInt(fields.optString("customer"), channel.optInt("default"));
        StubServer.reply(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("admob", admob).toString().getBytes(StandardCharsets.UTF_8),
                "Content-Type", "application/json; charset=utf-8");
    }
}

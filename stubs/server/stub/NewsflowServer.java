/*
 * Stand-in for the newsflow server, 192.168.0.52:6004 (OkHttpUtil.URL). A request is the
 * RequestEnity envelope, {"head": "{...,\"mcd\":code}", "body": "{\"common\":{...}}"}, DES-encrypted
 * with NetCode.ENCODE_DECODE_KEY. The message code picks stubs/data/newsflow/<mcd>.json; the reply
 * holds that file's items for the language the request's common part asks, DES-encrypted, and
 * gzip-compressed first (header isPress: true) when it is long.
 */
package stub;

import com.jalvetra.newsflow.request.utils.NetCode;
import com.sun.net.httpserver.HttpExchange;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

final class NewsflowServer implements StubServer.Host {
    /** Replies longer than this go compressed. */
    private static final int PRESS_ABOVE = 256;

    @Override
    public void handle(HttpExchange exchange, byte[] body) throws Exception {
        JSONObject request = new JSONObject(new String(
                StubServer.des(Cipher.DECRYPT_MODE, NetCode.ENCODE_DECODE_KEY, body), StandardCharsets.UTF_8));
        int mcd = new JSONObject(request.getString("head")).getInt("mcd");
        if (!StubServer.data("newsflow/" + mcd + ".json").isFile()) {
            StubServer.reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, ("no route for " + mcd).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject items = new JSONObject(StubServer.text("newsflow/" + mcd + ".json"));
        String requestBody = request.optString("body", "");
        JSONObject common = requestBody.isEmpty() ? new JSONObject()
                : new JSONObject(requestBody).optJSONObject("common");
        String language = common == null ? "zh_CN" : common.optString("language", "zh_CN");
        JSONObject answer = new JSONObject()
                .put("mcd", mcd)
                .put("language", language)
                .put("areaSn", common == null ? "" : common.optString("areaSn"))
                .put("list", items.has(language) ? items.getJSONArray(language) : new JSONArray());
        byte[] plain = answer.toString().getBytes(StandardCharsets.UTF_8);
        if (plain.length > PRESS_ABOVE) {
            StubServer.reply(exchange, HttpURLConnection.HTTP_OK, StubServer.des(Cipher.ENCRYPT_MODE, NetCode.ENCODE_DECODE_KEY,
                    StubServer.gzip(plain)), "isPress", "true");
        } else {
            StubServer.reply(exchange, HttpURLConnection.HTTP_OK, StubServer.des(Cipher.ENCRYPT_MODE, NetCode.ENCODE_DECODE_KEY, plain));
        }
    }
}

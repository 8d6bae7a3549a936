/*
 * Stand-in for the statistics configuration server, stats.example:3061 (NetUtils.accessNetworkByPost).
 * The request is the DES-encrypted envelope {"head": "{...\"messageCode\":code}", "body":
 * "{\"version\":..,\"channel\":..}"}. The answer {"result":..,"body":"{...}"} carries the channel's
 * configuration from stubs/data/stats/<channel>.json with result 0 when the client's version is older,
 * else only result 1; it is DES-encrypted, gzip-compressed first (header isPress: true) when longer
 * than 128 bytes.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.tallalix.statisticaldata.FeatureConfig;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import org.json.JSONObject;

final class StatsServer implements StubServer.Host {
    @Override
    public void handle(HttpExchange exchange, byte[] body) throws Exception {
        JSONObject request = new JSONObject(new String(
                StubServer.des(Cipher.DECRYPT_MODE, FeatureConfig.ENCODE_DECODE_KEY, body), StandardCharsets.UTF_8));
        JSONObject head = new JSONObject(request.getString("head"));
        JSONObject asked = new JSONObject(request.getString("body"));
        String channel = asked.getString("channel");
        File data = StubServer.data("stats/" + channel + ".json");
        if (head.getInt("messageCode") != FeatureConfig.msgCode || !data.isFile()) {
            StubServer.reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, ("no configuration for " + channel).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject config = new JSONObject(StubServer.text("stats/" + channel + ".json"));
        boolean newer = Integer.parseInt(asked.getString("version")) < config.getInt("version");
        JSONObject answerBody = newer ? config.put("result", 0) : new JSONObject().put("result", 1);
        byte[] answer = new JSONObject().put("result", answerBody.getInt("result"))
                .put("body", answerBody.toString()).toString().getBytes(StandardCharsets.UTF_8);
        boolean press = answer.length > 128;
        StubServer.reply(exchange, HttpURLConnection.HTTP_OK, StubServer.des(Cipher.ENCRYPT_MODE, FeatureConfig.ENCODE_DECODE_KEY,
                press ? StubServer.gzip(answer) : answer), "isPress", String.valueOf(press));
    }
}

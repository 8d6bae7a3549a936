/*
 * Stand-in for the newsflow server, 192.168.0.52:6004 (OkHttpUtil.URL). A request is the
 * RequestEnity envelope, {"head": "{...,\"mcd\":code}", "body": "{\"common\":{...}}"}, DES-encrypted
 * with NetCode.ENCODE_DECODE_KEY. The message code picks stubs/data/newsflow/<mcd>.json; the reply
 * holds that file's items for the language the request's common part asks, DES-encrypted, and
 * gzip-compressed first (header isPress: true) when it is long.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

final class NewsflowServer implements StubServer.Host {
    private static final byte[] KEY = "CHANGEME".getBytes(StandardCharsets.UTF_8);
    /** Replies longer than this go compressed. */
    private static final int PRESS_ABOVE = 256;

    @Override
    public void handle(HttpExchange exchange, byte[] body) throws Exception {
        JSONObject request = new JSONObject(new String(des(Cipher.DECRYPT_MODE, body), StandardCharsets.UTF_8));
        int mcd = new JSONObject(request.getString("head")).getInt("mcd");
        if (!StubServer.data("newsflow/" + mcd + ".json").isFile()) {
            StubServer.reply(exchange, 404, ("no route for " + mcd).getBytes(StandardCharsets.UTF_8));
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
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(plain);
            }
            StubServer.reply(exchange, 200, des(Cipher.ENCRYPT_MODE, zipped.toByteArray()), "isPress", "true");
        } else {
            StubServer.reply(exchange, 200, des(Cipher.ENCRYPT_MODE, plain));
        }
    }

    /** DES (ECB, PKCS5 padding), the newsflow server's cipher. */
    private static byte[] des(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "DES"));
        return cipher.doFinal(data);
    }
}

/*
 * Stand-in for the self-update server, update-foreign.example:2520 (Custom.getUpdateQueryUrl()).
 * A query is a POST to /query of {"packageName", "versionCode"}; it answers {"hasNew": false} unless
 * stubs/data/update/offers.json holds a newer version for that package, then the offer with the
 * file's URL and the md5 computed from the file. GET /update/<file> serves an offered file,
 * from the Range header's start when one is sent.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

final class UpdateServer implements StubServer.Host {
    private static final String FILE_PATH = "/update/";

    @Override
    public void handle(HttpExchange exchange, byte[] body) throws Exception {
        JSONArray offers = new JSONArray(StubServer.text("update/offers.json"));
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(FILE_PATH)) {
            for (int i = 0; i < offers.length(); i++) {
                if (path.equals(FILE_PATH + offers.getJSONObject(i).getString("file"))) {
                    serveFile(exchange, offers.getJSONObject(i).getString("file"));
                    return;
                }
            }
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !"/query".equals(path)) {
            StubServer.reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, ("no route " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject query = new JSONObject(new String(body, StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject().put("hasNew", false);
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            if (offer.getString("packageName").equals(query.getString("packageName"))
                    && offer.getInt("versionCode") > query.getInt("versionCode")) {
                byte[] file = Files.readAllBytes(StubServer.data("update/" + offer.getString("file")).toPath());
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(file)) {
                    md5.append(String.format("%02x", b));
                }
                answer.put("hasNew", true)
                        .put("versionCode", offer.getInt("versionCode"))
                        .put("title", offer.getString("title"))
                        .put("content", offer.getString("content"))
                        .put("policy", offer.getInt("policy"))
                        .put("fileUrl", "http://" + exchange.getRequestHeaders().getFirst("Host")
                                + FILE_PATH + offer.getString("file"))
                        .put("md5", md5.toString());
            }
        }
        StubServer.reply(exchange, HttpURLConnection.HTTP_OK, answer.toString().getBytes(StandardCharsets.UTF_8),
                "Content-Type", "application/json; charset=utf-8");
    }

    private void serveFile(HttpExchange exchange, String name) throws Exception {
        byte[] file = Files.readAllBytes(StubServer.data("update/" + name).toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from >= file.length) {
            StubServer.reply(exchange, 416, new byte[0]);
        } else if (from > 0) {
            StubServer.reply(exchange, HttpURLConnection.HTTP_PARTIAL, Arrays.copyOfRange(file, from, file.length),
                    "Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        } else {
            StubServer.reply(exchange, HttpURLConnection.HTTP_OK, file);
        }
    }
}

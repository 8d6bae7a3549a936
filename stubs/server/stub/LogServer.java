/*
 * Stand-in for the log upload server, log.example:8888 (HttpConnect.uploadFile). It takes the
 * multipart/form-data POST to /logFileUpload/services/FileService/fileUpLoad with the fields
 * "bcode" and "file", stores the file as target/stub-uploads/log.example/<bcode>/<file name> and
 * answers {"result":0,"bcode":..,"fileName":..,"size":..}.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

final class LogServer implements StubServer.Host {
    static final File DIR = new File("target/stub-uploads/log.example");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    @Override
    public void handle(HttpExchange exchange, byte[] body) throws Exception {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!exchange.getRequestURI().getPath().equals("/logFileUpload/services/FileService/fileUpLoad") || at < 0) {
            StubServer.reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, "no such upload".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // ISO-8859-1 keeps every byte of the file as one char
        String form = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        for (String part : form.split("--" + Pattern.quote(type.substring(at + 9)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) continue;
            fields.put(name.group(1), part.substring(split + 4, part.length() - 2));
            if (name.group(2) != null) fileName = new File(name.group(2)).getName();
        }
        String bcode = fields.get("bcode");
        if (bcode == null || fileName == null || bcode.contains("/") || bcode.startsWith(".")) {
            StubServer.reply(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "bcode and file wanted".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] file = fields.get("file").getBytes(StandardCharsets.ISO_8859_1);
        File dir = new File(DIR, bcode);
        dir.mkdirs();
        Files.write(new File(dir, fileName).toPath(), file);
        String answer = new JSONObject().put("result", 0).put("bcode", bcode).put("fileName", fileName)
                .put("size", file.length).toString();
        StubServer.reply(exchange, HttpURLConnection.HTTP_OK, answer.getBytes(StandardCharsets.UTF_8),
                "Content-Type", "application/json; charset=utf-8");
    }
}

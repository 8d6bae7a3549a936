/*
 * Stand-in for the host of the site and search-engine icons that the site list names
 * (icon.example): GET /site/<name>.png and /engine/<name>.png answer the files under
 * stubs/data/site/icons; any other path is not found.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class SiteIconServer implements StubServer.Host {
    @Override
    public void handle(HttpExchange exchange, byte[] body) throws Exception {
        String path = exchange.getRequestURI().getPath();
        File icon = StubServer.data("site/icons" + path);
        if (!path.matches("/(site|engine)/[\\w-]+\\.png") || !icon.isFile()) {
            StubServer.reply(exchange, 404, ("no icon " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.reply(exchange, 200, Files.readAllBytes(icon.toPath()), "Content-Type", "image/png");
    }
}

/*
 * Stand-in for the image hosts that the servers' data names: icon.example, the site and
 * search-engine icons under stubs/data/site/icons (/site/<name>.png, /engine/<name>.png), and
 * img.example, the news cards' logos, app icons, banners, pictures, novel covers and video stills
 * under stubs/data/news/images (/logo/, /app/, /banner/, /fun/, /novel/, /video/). A GET answers
 * the file of its path; any other path is not found.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class ImageServer implements StubServer.Host {
    private final String folder;

    /** Serves the images under stubs/data/folder. */
    ImageServer(String folder) {
        this.folder = folder;
    }

    @Override
    public void handle(HttpExchange exchange, byte[] body) throws Exception {
        String path = exchange.getRequestURI().getPath();
        File image = StubServer.data(folder + path);
        if (!path.matches("/\\w+/[\\w-]+\\.(png|jpg)") || !image.isFile()) {
            StubServer.reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, ("no image " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.reply(exchange, HttpURLConnection.HTTP_OK, Files.readAllBytes(image.toPath()),
                "Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
    }
}

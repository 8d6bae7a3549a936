/*
 * Stand-in for the servers the app talks to and that cannot be had here: media.example:3061,
 * update-foreign.example:2520, stats.example:3061, log.example:8888, adswitch.example:2901 and the
 * newsflow server. One JDK HttpServer on 127.0.0.1 at the port of the system property stub.port;
 * the app reaches it through the JVM proxy setting (http.proxyHost, http.proxyPort), and it routes
 * each request by its Host header. Replies come from the files in stubs/data and from what the
 * request asks.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubServer {
    /** One server's routes, given the request and its whole body. */
    public interface Host {
        void handle(HttpExchange exchange, byte[] body) throws Exception;
    }

    private static final Map<String, Host> HOSTS = new HashMap<>();
    /** Every request as "host path", in arrival order. */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    static {
        HOSTS.put("media.example:3061", new MediaServer());
        HOSTS.put("icon.example", new SiteIconServer());
    }

    private StubServer() {
    }

    /** Starts the server once; a server that another class loader started already serves too. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                    Integer.getInteger("stub.port", 18631)), 0);
        } catch (BindException alreadyUp) {
            return;
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host");
            REQUESTS.add(host + " " + exchange.getRequestURI().getPath());
            try {
                Host route = HOSTS.get(host);
                if (route == null) {
                    reply(exchange, 404, ("no such host " + host).getBytes(StandardCharsets.UTF_8));
                } else {
                    route.handle(exchange, readAll(exchange.getRequestBody()));
                }
            } catch (Exception e) {
                reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** A file under stubs/data. */
    public static File data(String name) {
        return new File("stubs/data", name);
    }

    public static String text(String name) throws IOException {
        return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Sends the reply; headers come as name, value pairs. */
    public static void reply(HttpExchange exchange, int status, byte[] body, String... headers)
            throws IOException {
        for (int i = 0; i + 1 < headers.length; i += 2) {
            exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

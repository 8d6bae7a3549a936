/*
 * Stand-in for the servers the app talks to and that cannot be had here: media.example:3061,
 * update-foreign.example:2520, stats.example:3061, log.example:8888, adswitch.example:2901, the
 * image hosts icon.example and img.example and the newsflow server. One JDK HttpServer on
 * 127.0.0.1 at the port of the system property stub.port; the app reaches it through the JVM proxy
 * setting (http.proxyHost, http.proxyPort), and it routes each request by its Host header. Replies
 * come from the files in stubs/data and from what the request asks.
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
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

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
        HOSTS.put("192.168.0.52:6004", new NewsflowServer());
        HOSTS.put("stats.example:3061", new StatsServer());
        HOSTS.put("log.example:8888", new LogServer());
        HOSTS.put("update-foreign.example:2520", new UpdateServer());
        HOSTS.put("icon.example", new ImageServer("site/icons"));
        HOSTS.put("img.example", new ImageServer("news/images"));
        HOSTS.put("adswitch.example:2901", new AdSwitchServer());
    }

    private StubServer() {
    }

    /**
     * Starts the server once; a server that another class loader started already serves too.
     * The JDK server finds no context for a proxy request whose target has an empty path
     * ("POST http://stats.example:3061 HTTP/1.1"), so the proxy port is a front that gives such a
     * target its "/" and hands the connection on to the server on a free port; replies say
     * Connection: close, so each request comes on a new connection.
     */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        ServerSocket front;
        try {
            front = new ServerSocket(Integer.getInteger("stub.port", 18631), 50, InetAddress.getLoopbackAddress());
        } catch (BindException alreadyUp) {
            return;
        }
        ExecutorService pool = Executors.newCachedThreadPool();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(pool);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Connection", "close");
            String host = exchange.getRequestHeaders().getFirst("Host");
            REQUESTS.add(host + " " + exchange.getRequestURI().getPath());
            try {
                Host route = HOSTS.get(host);
                if (route == null) {
                    reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, ("no such host " + host).getBytes(StandardCharsets.UTF_8));
                } else {
                    route.handle(exchange, readAll(exchange.getRequestBody()));
                }
            } catch (Exception e) {
                reply(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = front.accept();
                    pool.execute(() -> relay(client, port, pool));
                }
            } catch (IOException closed) {
            }
        }, "stub-front");
        accept.setDaemon(true);
        accept.start();
    }

    private static void relay(Socket client, int port, ExecutorService pool) {
        try (Socket in = client; Socket out = new Socket(InetAddress.getLoopbackAddress(), port)) {
            InputStream request = in.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = request.read()) != -1 && b != '\n') line.write(b);
            String first = line.toString(StandardCharsets.ISO_8859_1).replaceFirst("^(\\S+ \\w+://[^/ ]+) ", "$1/ ");
            out.getOutputStream().write((first + "\n").getBytes(StandardCharsets.ISO_8859_1));
            pool.execute(() -> {
                try {
                    out.getInputStream().transferTo(in.getOutputStream());
                    in.shutdownOutput();
                } catch (IOException closed) {
                }
            });
            request.transferTo(out.getOutputStream());
        } catch (IOException closed) {
        }
    }

    /** A file under stubs/data. */
    public static File data(String name) {
        return new File("stubs/data", name);
    }

    /** What a test puts in place of a data file's text, by the file's name, as the server's operator would. */
    public static final Map<String, String> DATA = new ConcurrentHashMap<>();

    public static String text(String name) throws IOException {
        if (DATA.containsKey(name)) return DATA.get(name);
        return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** DES (ECB, PKCS5 padding) with the key's first 8 bytes, the newsflow and statistics cipher. */
    static byte[] des(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(
                new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher.doFinal(data);
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write(data);
        }
        return zipped.toByteArray();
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

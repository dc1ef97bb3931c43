// Replacement for the servers the app talks to (VHX API, YouTube Data API, the app's own backend and the
// media/file hosts), for tests and the start command. One HTTPS server on 127.0.0.1:443 and one HTTP server
// on 127.0.0.1:80 route each request by its Host header; the JVM's hosts file (stubs/hosts) sends the
// app's host names here, and its trust store holds the self-signed certificate made at build time.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {
    /** Folder of the data files the replacements serve. */
    public static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/data"));

    /** The loopback address the hosts file names (runs side by side use other hosts files and addresses). */
    private static final String ADDRESS = System.getProperty("stubs.address", "127.0.0.1");

    private static HttpsServer https;
    private static HttpServer http;
    private static final Map<String, HttpHandler> hosts = new HashMap<>();

    private StubServers() {
    }

    /** Starts both servers once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (https != null) {
            return;
        }
        hosts.put("api.vhx.tv", new VhxApi());
        hosts.put("www.googleapis.com", new YouTubeApi());
        Backend backend = new Backend();
        hosts.put("api.vidapp.example", backend);
        hosts.put("api-test.vidapp.example", backend);
        HttpHandler files = new FileHost();
        HttpHandler router = exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            try {
                hosts.getOrDefault(host, files).handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", e.toString());
            }
        };
        https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", router);
        https.start();
        http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
        http.createContext("/", router);
        http.start();
    }

    /** Stops both servers, as when the network is lost; start() brings them back. */
    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            http.stop(0);
            https = null;
            http = null;
        }
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("stubs.keystore", "target/stubs/keystore.p12");
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(key), decode(value));
            }
        }
        return params;
    }

    static String decode(String s) {
        return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}

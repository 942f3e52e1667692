// Stand-in for the app's backend (postData.php, postDashboardData.php, postAccident.php) and for
// the reverse geocoder that dashboard asks, which cannot be reached here. One HTTPS server on this
// machine's port 443: the run's hosts file (stubs/localserver/hosts) sends the code's host names
// here and its trust store (server.p12) trusts the certificate. Every POST is kept, path and body,
// in memory and in target/stub-posts.txt; GET /reverse answers from roads.csv with the nearest road.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    /** Roads farther than this from a position are not its road. */
    static final double MAX_KM = 1.0;
    static final Path DIR = Paths.get("stubs", "localserver");
    static final Path LOG = Paths.get("target", "stub-posts.txt");
    /** Each kept post as "path body". */
    public static final List<String> posts = Collections.synchronizedList(new ArrayList<>());
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DIR.resolve("server.p12").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        List<String[]> roads = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve("roads.csv"), StandardCharsets.UTF_8)) {
            roads.add(line.split(","));
        }
        roads.remove(0);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                posts.add(path + " " + body);
                Files.createDirectories(LOG.getParent());
                Files.write(LOG, (path + " " + body + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                reply(exchange, 200, "OK");
            } else if (path.equals("/reverse")) {
                Map<String, String> query = new HashMap<>();
                for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
                reply(exchange, 200, reverse(roads, Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon"))));
            } else {
                reply(exchange, 404, "Not found");
            }
        });
        server.start();
    }

    /** The nearest road within MAX_KM as {class, type, address.road}; farther: an address without a road. */
    static String reverse(List<String[]> roads, double lat, double lon) {
        String[] nearest = null;
        double best = MAX_KM;
        for (String[] road : roads) {
            double dLat = Math.toRadians(Double.parseDouble(road[0]) - lat);
            double dLon = Math.toRadians(Double.parseDouble(road[1]) - lon) * Math.cos(Math.toRadians(lat));
            double km = 6371 * Math.hypot(dLat, dLon);
            if (km <= best) {
                best = km;
                nearest = road;
            }
        }
        if (nearest == null) {
            return "{\"class\":\"place\",\"type\":\"locality\",\"address\":{}}";
        }
        return "{\"class\":\"highway\",\"type\":\"" + nearest[3] + "\",\"address\":{\"road\":\"" + nearest[2] + "\"}}";
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

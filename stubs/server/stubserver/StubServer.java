// Stand-in server for the app's .example hosts (tests and the start command run it): HTTP, HTTPS and the quote socket.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.management.JMException;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Answers for every .example host of the app: HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443 (key
 * from target/stub-keystore.p12, made by the build) and the quote socket on 127.0.0.2:80/ws/v1.
 * All HTTP hosts share one handler that routes on path + cmd; state lives in memory.
 */
public final class StubServer {
    static final String KEYSTORE = "target/stub-keystore.p12";
    static final char[] KEYSTORE_PASSWORD = "stubpass".toCharArray();

    /** The server's own settings, served as the app's config (usage?cmd=android). */
    static final Map<String, Object> SETTINGS = new LinkedHashMap<>();
    static {
        SETTINGS.put("serviceBaseUrl", "https://www.market-app.example");
        SETTINGS.put("chartService", "https://www.market-app.example");
        SETTINGS.put("canUpgrade", false);
        SETTINGS.put("showInterstitial", false);
        SETTINGS.put("FIDELITY_ADS_ENABLED", false);
        SETTINGS.put("updateVersionNumber", 0);
    }

    /** setPrice goes through this JVM-wide registration, so it reaches the server started by another class loader. */
    public interface Prices {
        void setPrice(String symbol, double price);

        void reset() throws IOException;
    }

    private static boolean running;
    static Market market;
    private static final Accounts accounts = new Accounts();
    private static QuoteSocket quotes;
    private static final List<Map<String, Object>> alerts = new ArrayList<>(); // each with an "owner" key
    private static int lastAlertId;
    private static final List<Map<String, Object>> messages = new ArrayList<>();

    private StubServer() {
    }

    public static void main(String[] args) {
        start();
        System.out.println("stub server: http 127.0.0.1:80, https 127.0.0.1:443, ws 127.0.0.2:80" + QuoteSocket.PATH);
    }

    /**
     * Starts the servers once. When port 80 of 127.0.0.1 is already bound (an earlier call from
     * another class loader, e.g. another Robolectric sandbox), the server counts as running.
     */
    public static synchronized void start() {
        if (running) return;
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            running = true;
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        HttpsServer https = null;
        try {
            market = new Market(Market.DATA_FILE);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            quotes = new QuoteSocket(new InetSocketAddress("127.0.0.2", 80), market);
            quotes.startAndWait();
            for (HttpServer s : List.of(http, https)) {
                s.createContext("/", new HttpHandler() {
                    public void handle(HttpExchange ex) throws IOException {
                        StubServer.handle(ex);
                    }
                });
                s.setExecutor(Executors.newCachedThreadPool());
                s.start();
            }
            Prices prices = new Prices() {
                public void setPrice(String symbol, double price) {
                    quotes.push(symbol, market.setPrice(symbol, price));
                }

                public void reset() throws IOException {
                    market.reset();
                }
            };
            ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(prices, Prices.class), mbeanName());
            running = true;
        } catch (Exception e) {
            http.stop(0);
            if (https != null) https.stop(0);
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** Changes a symbol's price and pushes its quote line to every connection subscribed to it. */
    public static void setPrice(String symbol, double price) {
        try {
            ManagementFactory.getPlatformMBeanServer().invoke(mbeanName(), "setPrice",
                    new Object[] {symbol, price}, new String[] {String.class.getName(), double.class.getName()});
        } catch (RuntimeMBeanException e) {
            throw e.getTargetException();
        } catch (JMException e) {
            throw new IllegalStateException("stub server not started", e);
        }
    }

    /** Puts every price back to the data file's, e.g. between tests. */
    public static void resetPrices() {
        try {
            ManagementFactory.getPlatformMBeanServer().invoke(mbeanName(), "reset", new Object[0], new String[0]);
        } catch (JMException e) {
            throw new IllegalStateException("stub server not started", e);
        }
    }

    private static ObjectName mbeanName() throws JMException {
        return new ObjectName("stubserver:type=Prices");
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
            ks.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        String cmd = q.getOrDefault("cmd", "");
        Object reply;
        if (path.equals("/usage") && cmd.equals("android")) reply = SETTINGS;
        else if (path.equals("/usage") && cmd.equals("future")) reply = market.futures();
        else if (path.equals("/screener") && cmd.equals("mktmover")) reply = market.movers();
        else if (path.equals("/cryp.txt")) reply = market.crypto();
        else if (path.equals("/alert")) reply = alert(cmd, q);
        else if (path.equals("/usage") && cmd.equals("searchTick")) reply = market.search(q.getOrDefault("term", ""));
        else if (path.equals("/snapshot") && cmd.equals("info")) reply = market.snapshot(q.getOrDefault("tick", ""));
        else if (path.equals("/msg")) reply = msg(cmd, q, body(ex));
        else if (path.equals("/user")) reply = accounts.user(cmd, body(ex));
        else if (path.equals("/tracker")) reply = accounts.tracker(cmd, body(ex));
        else if (MarketTools.serves(path, q)) reply = MarketTools.reply(path, q, accounts, market);
        else if (path.equals("/service")) reply = accounts.service(cmd, q, body(ex), market);
        else if (Pages.serves(path)) reply = Pages.reply(path, q, accounts, market);
        else if (path.equals("/chartService")) reply = Charts.csv(market, q.getOrDefault("tick", ""), q.getOrDefault("iid", ""));
        else if (path.startsWith("/tradeit/")) reply = Brokers.handle(path.substring("/tradeit/".length()), body(ex), market);
        else if (DetailFeeds.serves(path, q)) reply = DetailFeeds.reply(path, q, market);
        else reply = error("unknown command");
        if (reply instanceof String)
            send(ex, Pages.serves(path) ? "text/html" : "text/plain", (String) reply);
        else
            send(ex, "application/json", Json.write(reply));
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The request's JSON body as a map; empty when there is none. */
    static Map<?, ?> body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object parsed = text.isBlank() ? null : Json.parse(text);
        return parsed instanceof Map ? (Map<?, ?>) parsed : Map.of();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static Map<String, Object> error(String msg) {
        return Json.obj("error", msg);
    }

    /** The alert's owner: the device's push token; without one, the empty owner. */
    private static String owner(Object token) {
        return token == null ? "" : token.toString();
    }

    /** Posted messages, newest last: post stores one, listMsg and the pages list a tick's. */
    private static synchronized Object msg(String cmd, Map<String, String> q, Map<?, ?> body) {
        switch (cmd) {
            case "post": {
                Object tick = body.get("tick"), text = body.get("msg");
                if (tick == null || text == null || text.toString().isBlank()) return error("tick and msg are required");
                Object user = body.get("userId") != null ? body.get("userId") : body.get("uid");
                messages.add(Json.obj("id", String.valueOf(messages.size() + 1), "tick", tick.toString(), "msg", text.toString(),
                        "avatar_url", "", "user", user == null ? "guest" : user.toString(), "time", System.currentTimeMillis()));
                return Map.of();
            }
            case "listMsg":
                return Json.obj("msgs", messagesOf(q.getOrDefault("tick", "")));
            default:
                return error("unknown command");
        }
    }

    static synchronized List<Map<String, Object>> messagesOf(String tick) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : messages)
            if (m.get("tick").equals(tick)) list.add(m);
        return list;
    }

    private static synchronized Object alert(String cmd, Map<String, String> q) {
        switch (cmd) {
            case "save": {
                Object parsed;
                try {
                    parsed = Json.parse(q.getOrDefault("json", ""));
                } catch (RuntimeException e) {
                    return error("json: " + e.getMessage());
                }
                if (!(parsed instanceof Map)) return error("json must be an object");
                Map<?, ?> json = (Map<?, ?>) parsed;
                Object tick = json.get("tick"), text = json.get("text");
                if (tick == null || text == null || tick.toString().isEmpty() || text.toString().isEmpty())
                    return error("tick and text are required");
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("id", String.valueOf(++lastAlertId));
                a.put("tick", tick.toString());
                a.put("text", text.toString());
                a.put("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                a.put("owner", owner(json.get("token")));
                alerts.add(a);
                return Map.of();
            }
            case "list": {
                String owner = owner(q.get("token"));
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> a : alerts) {
                    if (!a.get("owner").equals(owner)) continue;
                    Map<String, Object> copy = new LinkedHashMap<>(a);
                    copy.remove("owner");
                    list.add(copy);
                }
                return Json.obj("alerts", list);
            }
            case "mktscans":
                return MarketTools.mktscans(market);
            case "remove":
                for (Map<String, Object> a : alerts)
                    if (a.get("id").equals(q.get("id"))) {
                        alerts.remove(a);
                        return Map.of();
                    }
                return error("no alert " + q.get("id"));
            default:
                return error("unknown command");
        }
    }
}

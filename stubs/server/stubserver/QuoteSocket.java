// Stand-in server for the app's .example hosts (tests and the start command run it): the quote socket (ws1.market-app.example/ws/v1).
package stubserver;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Each text frame is a comma-separated symbol list that replaces the connection's subscription;
 * the reply is one frame of newline-separated quote objects, one per known symbol.
 */
final class QuoteSocket extends WebSocketServer {
    static final String PATH = "/ws/v1";

    private final Market market;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    QuoteSocket(InetSocketAddress address, Market market) {
        super(address);
        this.market = market;
        setReuseAddr(true);
    }

    /** Starts the server thread and waits until it listens; throws if binding failed. */
    void startAndWait() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("quote socket did not start");
        if (startError != null) throw startError;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        if (!path.equals(PATH) && !path.startsWith(PATH + "?")) {
            conn.close(1008, "unknown path " + path);
            return;
        }
        conn.setAttachment(new ArrayList<String>());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        List<String> symbols = new ArrayList<>();
        StringBuilder reply = new StringBuilder();
        for (String s : message.split(",")) {
            s = s.trim();
            if (s.isEmpty() || symbols.contains(s)) continue;
            symbols.add(s);
            String q = market.quote(s);
            if (q != null) reply.append(q).append('\n');
        }
        conn.setAttachment(symbols);
        if (reply.length() > 0) conn.send(reply.toString());
    }

    /** Sends a quote line to every connection subscribed to the symbol. */
    void push(String symbol, String line) {
        for (WebSocket conn : getConnections()) {
            List<String> subscribed = conn.getAttachment();
            if (subscribed != null && subscribed.contains(symbol) && conn.isOpen()) conn.send(line);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) { // the server itself failed (e.g. could not bind)
            startError = ex;
            started.countDown();
        }
    }
}

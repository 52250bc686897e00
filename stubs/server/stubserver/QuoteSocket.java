// Stand-in server for the app's .example hosts (tests and the start command run it): the quote socket (ws1.market-app.example/ws/v1).
package stubserver;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Each text frame is a comma-separated symbol list that replaces the connection's subscription;
 * the reply is one frame of newline-separated quote objects, one per known symbol. As a live feed
 * does, every second each connection gets its subscribed quotes again, at the current prices.
 */
final class QuoteSocket extends WebSocketServer {
    static final String PATH = "/ws/v1";

    private final Market market;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;
    private final Timer feed = new Timer("quote feed", true);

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
        feed.schedule(new TimerTask() {
            public void run() {
                for (WebSocket conn : getConnections()) {
                    List<String> subscribed = conn.getAttachment();
                    String frame = subscribed == null ? "" : quotes(subscribed);
                    try {
                        if (!frame.isEmpty()) conn.send(frame);
                    } catch (WebsocketNotConnectedException e) { // closed meanwhile: the next one goes on
                    }
                }
            }
        }, 1000, 1000);
        started.countDown();
    }

    @Override
    public void stop(int timeout, String closeMessage) throws InterruptedException {
        feed.cancel();
        super.stop(timeout, closeMessage);
    }

    /** One frame of newline-separated quote objects for the known symbols of the list. */
    private String quotes(List<String> symbols) {
        StringBuilder frame = new StringBuilder();
        for (String s : symbols) {
            String q = market.quote(s);
            if (q != null) frame.append(q).append('\n');
        }
        return frame.toString();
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
        for (String s : message.split(",")) {
            s = s.trim();
            if (!s.isEmpty() && !symbols.contains(s)) symbols.add(s);
        }
        conn.setAttachment(symbols);
        String reply = quotes(symbols);
        if (!reply.isEmpty()) conn.send(reply);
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

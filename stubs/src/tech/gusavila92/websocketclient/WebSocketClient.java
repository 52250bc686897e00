// Stand-in for the tech.gusavila92 WebSocket client (not served here): the members DataStreamer uses, over org.java-websocket.
package tech.gusavila92.websocketclient;

import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

/**
 * Stand-in for the tech.gusavila92 WebSocket client (not served): the members DataStreamer
 * uses, handing on to org.java-websocket.
 */
public abstract class WebSocketClient {
    private final org.java_websocket.client.WebSocketClient socket;

    public WebSocketClient(URI uri) {
        socket = new org.java_websocket.client.WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                WebSocketClient.this.onOpen();
            }

            @Override
            public void onMessage(String message) {
                onTextReceived(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                onBinaryReceived(toArray(bytes));
            }

            @Override
            public void onWebsocketPong(org.java_websocket.WebSocket conn, Framedata f) {
                onPongReceived(toArray(f.getPayloadData()));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                onCloseReceived();
            }

            @Override
            public void onError(Exception e) {
                onException(e);
            }
        };
    }

    static byte[] toArray(ByteBuffer bytes) {
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        return data;
    }

    public abstract void onOpen();

    public abstract void onTextReceived(String message);

    public abstract void onBinaryReceived(byte[] data);

    /**
     * Never called in this stub, because incoming pings are left to org.java-websocket, which only
     * answers them; the tech.gusavila92 client passes each ping's payload here.
     */
    public abstract void onPingReceived(byte[] data);

    public abstract void onPongReceived(byte[] data);

    public abstract void onException(Exception e);

    public abstract void onCloseReceived();

    public void connect() {
        socket.connect();
    }

    public void send(String message) {
        socket.send(message);
    }

    public void close() {
        socket.close();
    }
}

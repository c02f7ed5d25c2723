/*
 * Stand-in for Autobahn Android's WebSocketConnection (de.tavendo.autobahn), a WebSocket client
 * library that no registry serves. The connection itself is Java-WebSocket's client; as with
 * Autobahn, connect() returns at once, the handshake runs in the background and the handler's
 * callbacks run on the main thread.
 */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

public class WebSocketConnection {

    private WebSocketClient client;

    /**
     * Starts connecting to a ws:// or wss:// URI; the handler hears onOpen, then the messages,
     * then onClose (also when the connection cannot be made).
     */
    public void connect(String wsUri, final WebSocketHandler handler) throws WebSocketException {
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSockets URI");
        }
        if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
            throw new WebSocketException("unsupported scheme for WebSockets URI");
        }
        final Handler main = new Handler(Looper.getMainLooper());
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                main.post(new Runnable() {
                    public void run() {
                        handler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                main.post(new Runnable() {
                    public void run() {
                        handler.onTextMessage(message);
                    }
                });
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                final byte[] payload = new byte[bytes.remaining()];
                bytes.get(payload);
                main.post(new Runnable() {
                    public void run() {
                        handler.onBinaryMessage(payload);
                    }
                });
            }

            @Override
            public void onClose(final int code, final String reason, boolean remote) {
                main.post(new Runnable() {
                    public void run() {
                        handler.onClose(code, reason);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // onClose follows every error that ends the connection.
            }
        };
        client.setDaemon(true);
        client.connect();
    }

    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    /** Sent only while connected, as with Autobahn. */
    public void sendTextMessage(String payload) {
        if (isConnected()) {
            client.send(payload);
        }
    }

    public void disconnect() {
        if (client != null) {
            client.close();
        }
    }
}

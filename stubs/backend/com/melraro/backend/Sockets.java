// Stand-in for the app's backend, used by tests and the start command: its WebSocket server
// (ws://host:port/?ticket=<Base64 of the token string>, JSON frames dispatched by "cmd").
package com.melraro.backend;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;

/** Connections belong to the user of their ticket; frames go to the backend's frame registry. */
class Sockets extends WebSocketServer {

    final CountDownLatch started = new CountDownLatch(1);
    volatile Exception failed;
    private final Backend backend;

    Sockets(Backend backend, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.backend = backend;
        setReuseAddr(true);
        setDaemon(true);
    }

    /** A reply or push frame: {"cmd":cmd,"result":{"stat":stat,"msg":msg,"data":data}}. */
    public static String result(String cmd, boolean stat, String msg, JSONObject data) {
        return Reply.json("cmd", cmd, "result", Reply.json("stat", stat, "msg", msg, "data", data)).toString();
    }

    void push(String userId, String json) {
        for (WebSocket c : getConnections()) {
            if (c.isOpen() && userId.equals(c.getAttachment())) c.send(json);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        // The ticket is standard Base64, not URL-encoded: '+' stays '+'.
        String ticket = null;
        String d = handshake.getResourceDescriptor();
        int q = d.indexOf('?');
        for (String pair : q < 0 ? new String[0] : d.substring(q + 1).split("&")) {
            if (pair.startsWith("ticket=")) ticket = Call.decode(pair.substring(7), false);
        }
        Store.User u = null;
        try {
            if (ticket != null) {
                String token = new String(Base64.getDecoder().decode(ticket), StandardCharsets.UTF_8);
                synchronized (backend) {
                    u = backend.store.userFor(token);
                }
            }
        } catch (IllegalArgumentException e) {
            u = null;
        }
        if (u == null) conn.close(CloseFrame.POLICY_VALIDATION, "unknown ticket");
        else conn.setAttachment(u.id);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        String cmd = "";
        try {
            JSONObject frame = new JSONObject(text);
            cmd = frame.optString("cmd");
            Backend.Frame f = backend.frames.get(cmd);
            if (f == null) throw new IllegalArgumentException("unknown cmd: " + cmd);
            JSONObject params = frame.optJSONObject("params");
            JSONObject data;
            synchronized (backend) {
                Store.User me = backend.store.user(conn.<String>getAttachment());
                if (me == null) {
                    conn.close(CloseFrame.POLICY_VALIDATION, "unknown user");
                    return;
                }
                data = f.handle(me, params == null ? new JSONObject() : params);
            }
            if (data != null) conn.send(result(cmd, true, "", data));
        } catch (Exception e) {
            System.err.println("backend: frame " + cmd + ": " + e);
            conn.send(result(cmd, false, String.valueOf(e.getMessage()), null));
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        System.err.println("backend: websocket: " + e);
        if (conn == null) {
            failed = e;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}

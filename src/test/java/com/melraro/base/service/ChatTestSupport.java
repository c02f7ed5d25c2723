package com.melraro.base.service;

import static org.junit.Assert.fail;

import com.melraro.backend.Backend;
import com.melraro.backend.Sessions;
import com.melraro.backend.Store;
import com.melraro.base.application.SocketCommand;
import com.melraro.base.model.socket.SocketContent;
import com.melraro.base.model.socket.SocketRequest;
import com.melraro.base.utils.FileUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** What the chat tests share: the app's socket service, its record folder, another user's device. */
public final class ChatTestSupport {

    private ChatTestSupport() {
    }

    /**
     * The chat's record folder, emptied: a new stand-in hands out the same file ids again, and a
     * voice file already there is not fetched twice.
     */
    public static File emptyRecordFolder() {
        File folder = new File(FileUtil.BASE_DIR + FileUtil.BASE_RECORD_DIR);
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        return folder;
    }

    /** The socket service started as Android would, once its socket is open. */
    public static ServiceController<ServiceSocketConnect> startSocket() throws Exception {
        ServiceController<ServiceSocketConnect> service = Robolectric.buildService(ServiceSocketConnect.class)
                .create().startCommand(0, 1);
        final SocketRequest<SocketContent> probe = new SocketRequest<SocketContent>();
        probe.setCmd(SocketCommand.READ.getValue());
        probe.setParams(new SocketContent());
        Sessions.waitFor(() -> ServiceSocketConnect.send(probe));
        return service;
    }

    /** Another user's device on the stand-in's chat socket. */
    public static class Peer extends WebSocketClient {
        private final BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<JSONObject>();

        public Peer(Store.User user) throws Exception {
            super(new URI("ws://127.0.0.1:" + Backend.shared().wsPort() + "/?ticket=" + Base64.getEncoder().encodeToString(
                    ("uid=" + user.id + "&token=" + URLEncoder.encode(Backend.shared().store.login(user), "UTF-8")
                            + "&ver=1.0").getBytes("UTF-8"))));
            setDaemon(true);
            if (!connectBlocking(10, TimeUnit.SECONDS)) fail("peer not connected");
        }

        public void send(String cmd, JSONObject params) throws Exception {
            send(new JSONObject().put("cmd", cmd).put("params", params).toString());
        }

        /** The next frame of that command that arrives (10 s at most). */
        public JSONObject next(String cmd) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            for (JSONObject f; (f = frames.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
                if (cmd.equals(f.optString("cmd"))) return f;
            }
            fail("no " + cmd);
            return null;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            try {
                frames.add(new JSONObject(message));
            } catch (Exception e) {
                fail(message);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception e) {
        }
    }
}

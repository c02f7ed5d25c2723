// Stand-in for the app's backend, used by tests and the start command: a small in-memory server
// (HTTP on one loopback port, WebSocket on another) doing the real work from what the app sends.
package com.melraro.backend;

import com.melraro.base.application.HostConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The running stand-in. One HTTP server serves the paths of both BASEURL and BASEURL_V3; routes
 * are registered by path (ServiceConstants' paths, written out here: loading ServiceConstants would
 * freeze its hosts). Routes and WebSocket frames run one at a time, holding this object's lock, so
 * they can read and write {@link #store} freely.
 */
public class Backend {

    /** Handles one HTTP request (any method) and returns the reply. */
    public interface Route {
        Reply handle(Call c) throws Exception;
    }

    /**
     * Handles one WebSocket frame {"cmd":...,"params":{...}} of a logged-in user. The returned
     * object is sent back to that connection as the result's data; null sends nothing.
     */
    public interface Frame {
        JSONObject handle(Store.User me, JSONObject params) throws Exception;
    }

    /** The shared in-memory state; tests seed and read it, and may replace it between tests. */
    public Store store = new Store();

    private final Map<String, Route> routes = new HashMap<String, Route>();
    final Map<String, Frame> frames = new HashMap<String, Frame>();
    private HttpServer http;
    private ExecutorService workers;
    private Sockets sockets;
    private static Backend shared;

    private Backend() {
        // One line per part of the app.
        CoreRoutes.register(this);
        ProfileRoutes.register(this);
        AccountRoutes.register(this);
        MainRoutes.register(this);
        ImagesRoutes.register(this);
        CalendarRoutes.register(this);
        ServicesRoutes.register(this);
        CasesRoutes.register(this);
        ChatRoutes.register(this);
        ContactsRoutes.register(this);
        GroupRoutes.register(this);
        OrdersRoutes.register(this);
        WalletRoutes.register(this);
    }

    /** Starts both servers on free loopback ports. */
    public static Backend start() {
        return start(0, 0);
    }

    /** Starts both servers on the given loopback ports (0 = a free one). */
    public static Backend start(int httpPort, int wsPort) {
        Backend b = new Backend();
        try {
            b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            b.workers = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            });
            b.http.setExecutor(b.workers);
            b.http.createContext("/", ex -> b.serve(ex));
            b.http.start();
            b.sockets = new Sockets(b, wsPort);
            b.sockets.start();
            if (!b.sockets.started.await(10, TimeUnit.SECONDS) || b.sockets.failed != null) {
                throw new IllegalStateException("WebSocket server did not start", b.sockets.failed);
            }
        } catch (Exception e) {
            b.stop();
            throw new IllegalStateException(e);
        }
        return b;
    }

    /**
     * One running instance per class loader, already pointed at: ServiceConstants keeps the ports
     * it saw first, so every test in one Robolectric sandbox shares this instance.
     */
    public static synchronized Backend shared() {
        if (shared == null) {
            shared = start();
            shared.pointApp();
        }
        return shared;
    }

    /**
     * Points the app's settings at this server. Call it before anything loads
     * com.melraro.base.application.ServiceConstants: its URLs are built once, from the HostConfig
     * values of that moment. URL_HOST gets the port too, as the web page URLs built from it name
     * no port.
     */
    public void pointApp() {
        HostConfig.HOST = "127.0.0.1";
        HostConfig.HOST_V3 = "127.0.0.1";
        HostConfig.URL_HOST = "127.0.0.1:" + httpPort();
        HostConfig.API_PORT = String.valueOf(httpPort());
        HostConfig.API_PORT_V3 = String.valueOf(httpPort());
        HostConfig.SOCKET_PORT = String.valueOf(wsPort());
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (workers != null) workers.shutdownNow();
        try {
            if (sockets != null) sockets.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int wsPort() {
        return sockets.getPort();
    }

    /** The absolute URL of a path on this server, e.g. url("/files/7"). */
    public String url(String path) {
        return "http://127.0.0.1:" + httpPort() + path;
    }

    /**
     * Registers a route for an exact path, or for every path under it when the path ends in "/"
     * (the longest such prefix wins).
     */
    public void route(String path, Route r) {
        routes.put(path, r);
    }

    /** Registers the handler of one WebSocket command. */
    public void frame(String cmd, Frame f) {
        frames.put(cmd, f);
    }

    /** Sends a text frame to every open connection of a user (build it with Sockets.result). */
    public void push(String userId, String json) {
        sockets.push(userId, json);
    }

    /** Keeps an uploaded file; it is served back at the returned upload's url. */
    public Store.Upload keep(Call.Part part) {
        String id = store.nextId();
        Store.Upload u = new Store.Upload(id, part.filename, part.type, part.bytes, url("/files/" + id));
        store.files.put(id, u);
        return u;
    }

    private Route find(String path) {
        Route r = routes.get(path);
        String best = null;
        if (r == null) {
            for (String p : routes.keySet()) {
                if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
            }
            if (best != null) r = routes.get(best);
        }
        return r;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call c = new Call(ex, this);
            Route r = find(c.path);
            if (r == null) {
                System.err.println("backend: no route for " + c.method + " " + c.path);
                reply = Reply.fail("no route: " + c.path);
            } else {
                synchronized (this) {
                    reply = r.handle(c);
                }
            }
        } catch (Call.NotLoggedIn e) {
            reply = Reply.expired();
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(String.valueOf(e.getMessage()));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
        ex.close();
    }

    /** The start command: {@code Backend [httpPort [wsPort]]}; prints the two ports and blocks. */
    public static void main(String[] args) throws InterruptedException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        Backend b = start(httpPort, wsPort);
        System.out.println("backend http port " + b.httpPort());
        System.out.println("backend ws port " + b.wsPort());
        new CountDownLatch(1).await();
    }
}

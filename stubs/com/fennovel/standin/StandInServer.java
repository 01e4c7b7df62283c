// Stands in for the fleet-tracking platform the app talks to (its API, session, web pages, language
// packs, ads, update check, notice, geocoding and upload), so that nothing leaves this machine.
package com.fennovel.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * An HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy (http.proxyHost/http.proxyPort),
 * so requests arrive with absolute URIs such as http://app.fleet-platform.example/api?method=...
 * <p>
 * Calls to /api and /api/reg are dispatched on their "method" parameter (query or form) to the
 * handler an area registered for it, and need a session (the JSESSIONID cookie set at login) unless
 * registered as open: without one they get code 405. Any other URL is dispatched on its path.
 * Handlers answer from {@link #data()}, in memory, seeded from standin-data.json.
 * <p>
 * Each area of the platform is one class implementing {@link Area}; add it to AREAS below.
 */
public class StandInServer {

    /** The areas of the platform. One line per area. */
    private static final Area[] AREAS = {
            new UserApi(),
            new AccountApi(),
            new PageApi(),
            new FailureApi(),
            new InstructApi(),
            new CommandApi(),
            new MediaApi(),
            new MainApi(),
            new DeviceApi(),
            new TrackApi(),
            new PayApi(),
            new AlarmApi(),
            new DrivingApi(),
            new DeviceManageApi(),
    };

    public static final String SESSION_COOKIE = "JSESSIONID";
    static final int CODE_UNKNOWN_METHOD = 404;

    /** What a handler does with a call. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** The registry that each area fills. */
    public static class Routes {
        final Map<String, Handler> methods = new HashMap<String, Handler>();
        final Set<String> open = new HashSet<String>();
        final Map<String, Handler> pages = new HashMap<String, Handler>();

        /** A method of /api or /api/reg that needs the session. */
        public void method(String name, Handler handler) {
            methods.put(name, handler);
        }

        /** A method of /api or /api/reg answered without a session (login). */
        public void openMethod(String name, Handler handler) {
            methods.put(name, handler);
            open.add(name);
        }

        /** Any other URL, by its path; a path ending in "/" takes everything below it. */
        public void page(String path, Handler handler) {
            pages.put(path, handler);
        }
    }

    private static StandInServer sInstance;

    private final HttpServer mServer;
    private final Routes mRoutes = new Routes();
    private final StandInData mData = new StandInData();
    /** Session id → user id. */
    private final Map<String, String> mSessions = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<String> mCalls = Collections.synchronizedList(new ArrayList<String>());
    private final Set<String> mFailNext = Collections.synchronizedSet(new HashSet<String>());

    private StandInServer() throws IOException {
        for (Area area : AREAS) {
            area.register(mRoutes);
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized StandInServer start() {
        if (sInstance == null) {
            try {
                sInstance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    public static int port() {
        return start().mServer.getAddress().getPort();
    }

    /** The platform's data, for handlers and for tests to read, change or reset. */
    public static StandInData data() {
        return start().mData;
    }

    /** Back to the seeded data, with no sessions, no recorded calls and no faults to come. */
    public static void reset() {
        StandInServer server = start();
        server.mData.reset();
        server.mSessions.clear();
        server.mCalls.clear();
        server.mFailNext.clear();
    }

    /** The next call of this method (or page path) fails with HTTP 500, as a server fault would. */
    public static void failNext(String methodOrPath) {
        start().mFailNext.add(methodOrPath);
    }

    /** The methods (or page paths) called so far, in order. */
    public static List<String> calls() {
        synchronized (start().mCalls) {
            return new ArrayList<String>(start().mCalls);
        }
    }

    String newSession(String userId) {
        String id = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(id, userId);
        return id;
    }

    void endSession(String sessionId) {
        if (sessionId != null) {
            mSessions.remove(sessionId);
        }
    }

    int onlineUsers() {
        synchronized (mSessions) {
            return new HashSet<String>(mSessions.values()).size();
        }
    }

    String sessionUser(String sessionId) {
        return sessionId == null ? null : mSessions.get(sessionId);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(this, exchange);
            String path = call.path();
            if (path.equals("/api") || path.equals("/api/reg")) {
                String method = call.param("method");
                mCalls.add(method);
                Handler handler = method == null ? null : mRoutes.methods.get(method);
                if (mFailNext.remove(method)) {
                    reply = Reply.status(500, "server fault");
                } else if (handler == null) {
                    reply = Reply.code(CODE_UNKNOWN_METHOD, "unknown method: " + method);
                } else if (!mRoutes.open.contains(method) && call.userId() == null) {
                    reply = Reply.code(405, "session expired");
                } else {
                    synchronized (mData) {
                        reply = handler.handle(call);
                    }
                }
            } else {
                mCalls.add(path);
                Handler handler = findPage(path);
                if (mFailNext.remove(path)) {
                    reply = Reply.status(500, "server fault");
                } else if (handler == null) {
                    reply = Reply.status(404, "no such page: " + path);
                } else {
                    synchronized (mData) {
                        reply = handler.handle(call);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Handler findPage(String path) {
        Handler handler = mRoutes.pages.get(path);
        if (handler != null) {
            return handler;
        }
        String best = null;
        for (String prefix : mRoutes.pages.keySet()) {
            if (prefix.endsWith("/") && path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : mRoutes.pages.get(best);
    }
}

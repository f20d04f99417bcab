// Stand-in for the app's API server: HTTP on a loopback port, routing, token checks, and the API tests use.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The replacement of the app's API server. Start it, point the app's settings at baseUrl(),
 * searchUrl() and legacyUrl() (system properties rebate.api.url / rebate.search.url /
 * rebate.legacy.url), and stop it when done.
 * All requests are handled one at a time under one lock, against the in-memory Store.
 *
 * System properties read at start: stubserver.tokenLifetime (seconds, overrides the seed),
 * stubserver.log=true (print every request).
 */
public final class StubServer {

    /** Token rules of a route: none read, a guest allowed, login required. */
    static final int NONE = 0, OPTIONAL = 1, LOGIN = 2;

    interface Handler {
        Out handle(Req r);
    }

    /** One area of the API; it registers its routes and reads the current store through st(). */
    abstract static class Area {
        final StubServer srv;

        Area(StubServer srv) {
            this.srv = srv;
        }

        Store st() {
            return srv.store;
        }

        abstract void register();
    }

    private static final class Route {
        final int auth;
        final Handler handler;

        Route(int auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final Object lock = new Object();
    private final AtomicInteger inFlight = new AtomicInteger();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private final boolean log = Boolean.getBoolean("stubserver.log");
    private final String base;
    Store store;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = newStore();
        new AccountApi(this).register();
        new SocialApi(this).register();
        new TaskApi(this).register();
        new PostApi(this).register();
        new MoneyApi(this).register();
        new DrawApi(this).register();
        new MessageApi(this).register();
        new ShopApi(this).register();
        new MetaApi(this).register();
        new LegacyAccountApi(this).register();
        new LegacyMoneyApi(this).register();
        new LegacyTaskApi(this).register();
        new LegacyHomeApi(this).register();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    // ---- the API for tests and the launcher ----------------------------------------------------

    /** Starts a server on a free loopback port. */
    public static StubServer start() {
        return start(0);
    }

    /** Starts a server on the given loopback port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The API base URL, ending in "/" (e.g. http://127.0.0.1:40123/). */
    public String baseUrl() {
        return base;
    }

    /**
     * The base URL of the older version's servers (system property rebate.legacy.url): their
     * requests arrive under legacy/, e.g. legacy/goodsList.
     */
    public String legacyUrl() {
        return base + "legacy/";
    }

    /** The keyword-suggestion URL; the app appends the typed keyword. */
    public String searchUrl() {
        return base + "sug?code=utf-8&callback=&q=";
    }

    /** The last verification code "sent" to the phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (lock) {
            for (int i = store.sms.size() - 1; i >= 0; i--) {
                if (store.sms.get(i).phone.equals(phone)) return store.sms.get(i).code;
            }
            return null;
        }
    }

    /** Every SMS sent since the last reset, oldest first, as "phone: text". */
    public List<String> smsLog() {
        synchronized (lock) {
            List<String> l = new ArrayList<>();
            for (Store.Sms s : store.sms) l.add(s.phone + ": " + s.text);
            return l;
        }
    }

    /** The version code the version check reports (the app's own versionCode is 1). */
    public void setLatestVersion(int versionCode) {
        synchronized (lock) {
            store.latestVersion = versionCode;
        }
    }

    /** Makes every access token of the user with this phone expired (its refresh token stays valid). */
    public void expireAccessToken(String phone) {
        synchronized (lock) {
            Store.User u = store.userByPhone(phone);
            if (u == null) throw new IllegalArgumentException("no user with phone " + phone);
            for (Store.Token t : store.tokens.values()) {
                if (t.uid == u.uid) t.expires = Store.now() - 1;
            }
        }
    }

    /** Makes every verification code sent to this phone so far expired. */
    public void expireSmsCodes(String phone) {
        synchronized (lock) {
            for (Store.Sms s : store.sms) {
                if (s.phone.equals(phone)) s.time = Store.now() - store.codeLifetime - 1;
            }
        }
    }

    /** Reviews every image submission still waiting, now (instead of after the review delay). */
    public void reviewNow() {
        synchronized (lock) {
            for (Store.Post p : new ArrayList<>(store.posts.values())) {
                if (p.state == 0) store.review(p);
            }
        }
    }

    /** Makes every following lucky draw win prize tier num (1..5 of the seed), or nothing for 0. */
    public void fixDrawOutcome(int num) {
        synchronized (lock) {
            store.noPrizeWeight = num == 0 ? 1 : 0;
            for (Store.Prize p : store.prizes) p.weight = p.num == num ? 1 : 0;
        }
    }

    /** Credits a system reward (bill type 11) to the user with this uid, as the seed's credits do. */
    public void reward(String uid, int score) {
        synchronized (lock) {
            store.credit(store.users.get(Integer.parseInt(uid)), score, 11, "活动奖励", 0);
        }
    }

    /** Every report of a post, post by post, as "reporter uid post text: reason". */
    public List<String> reports() {
        synchronized (lock) {
            List<String> l = new ArrayList<>();
            for (Store.Post p : store.posts.values()) {
                for (Map.Entry<Integer, String> e : p.reports.entrySet()) {
                    l.add(e.getKey() + " " + p.content + ": " + e.getValue());
                }
            }
            return l;
        }
    }

    /** Every feedback text sent since the last reset, oldest first, as "uid: text". */
    public List<String> feedback() {
        synchronized (lock) {
            List<String> l = new ArrayList<>();
            for (Map<String, Object> f : store.feedback) l.add(f.get("uid") + ": " + f.get("content"));
            return l;
        }
    }

    /** The requests to publish a task kept so far, oldest first, as "name phone: content". */
    public List<String> taskRequests() {
        synchronized (lock) {
            List<String> l = new ArrayList<>();
            for (Store.TaskRequest q : store.taskRequests) l.add(q.name + " " + q.phone + ": " + q.content);
            return l;
        }
    }

    /** Requests being answered right now (tests wait for 0). */
    public int inFlight() {
        return inFlight.get();
    }

    /** Drops all state and loads the seed again. */
    public void reset() {
        synchronized (lock) {
            store = newStore();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[stub-server] listening: " + s.baseUrl());
        System.out.println("[stub-server] -Drebate.api.url=" + s.baseUrl() + " -Drebate.search.url=" + s.searchUrl()
                + " -Drebate.legacy.url=" + s.legacyUrl());
        Thread.currentThread().join();
    }

    // ---- internals ------------------------------------------------------------------------------

    private Store newStore() {
        Store s = Seed.load();
        s.base = base;
        String life = System.getProperty("stubserver.tokenLifetime");
        if (life != null) s.tokenLifetime = Long.parseLong(life);
        return s;
    }

    /** Adds a route; path is relative to the base URL, "img/*" matches every path under img/. */
    void on(String method, String path, int auth, Handler h) {
        routes.put(method + " " + path, new Route(auth, h));
    }

    /** Answers method path as the route method target already added does (an older form of a route). */
    void alias(String method, String path, String target) {
        routes.put(method + " " + path, routes.get(method + " " + target));
    }

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        Out out;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).replaceFirst("^/+", "");
            Req r = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), body,
                    ex.getRemoteAddress().getAddress().getHostAddress());
            if (log) System.out.println("[stub-server] " + r.method + " " + path + " " + r.params.keySet() + r.files.keySet());
            synchronized (lock) {
                out = dispatch(r);
            }
        } catch (RuntimeException e) {
            System.out.println("[stub-server] error: " + e);
            e.printStackTrace(System.out);
            out = Out.no("服务器错误：" + e.getMessage());
        }
        byte[] bytes = out.body();
        ex.getResponseHeaders().set("Content-Type", out.type != null ? out.type : "application/json; charset=utf-8");
        // No keep-alive: a client never reuses a connection this server may since have closed.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(out.http, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Out dispatch(Req r) {
        store.tick();
        Route rt = routes.get(r.method + " " + r.path);
        if (rt == null && r.path.contains("/")) {
            rt = routes.get(r.method + " " + r.path.substring(0, r.path.indexOf('/')) + "/*");
        }
        if (rt == null) {
            System.out.println("[stub-server] no such endpoint: " + r.method + " " + r.path);
            return r.path.contains(".") ? Out.notFound() : Out.no("接口不存在：" + r.method + " " + r.path);
        }
        if (rt.auth != NONE) {
            String token = r.p("accessToken");
            Store.User[] u = new Store.User[1];
            int code = token.isEmpty() ? 0 : store.checkToken(token, u);
            if (rt.auth == OPTIONAL) {
                // A guest may use these; an expired token is refreshed, an unknown one is ignored.
                if (code == 9998) return Out.status(9998, "登录已过期");
                if (code == 1) r.user = u[0];
            } else {
                if (token.isEmpty()) return Out.no("请先登录");
                if (code == 9999) return Out.status(9999, "登录失效，请重新登录！");
                // Uploads are never answered 9998: the app cannot resend a consumed stream.
                if (code == 9998 && r.files.isEmpty()) return Out.status(9998, "登录已过期");
                r.user = u[0];
            }
            if (r.user != null) r.user.onlinetime = Store.now();
        }
        return rt.handler.handle(r);
    }
}

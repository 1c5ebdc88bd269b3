// Replacement backend (stub server): serves the app's API, H5 pages and files from memory, on the JDK's HTTP server.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Hosts, all on one port: API = http://host:port, H5 = /h5 and /h5v6 (both the h5 folder),
 * file host = /files. Static files come from the class path (stubserver/h5, stubserver/files)
 * or else from stubs/stubserver/... under the working directory. GET /stub/log returns the log
 * as plain text (?from=N skips the first N lines).
 *
 * API calls: a DUANG-SIGN signed request is verified and decrypted (SignCheck) or refused with
 * ret 403; an unsigned one is taken as plain (query, or JSON body). The Endpoint registered for
 * the exact path answers; every API answer is HTTP 200 with the envelope of Reply.
 * Raw endpoints (routeRaw: exact path or "prefix/") answer outside the envelope, e.g. images
 * and the upload store; files kept with storeFile are served at /files before static files.
 *
 * Requests are handled one at a time on a single worker thread.
 */
public final class StubServer {

    /** The system property holding the app's server address; its port is used by main. */
    public static final String SETTING = "beautycamp.server";
    public static final String DEFAULT_SETTING = "http://127.0.0.1:18966";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final HttpServer http;
    private final ExecutorService worker;
    private final State state;
    private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
    private final Map<String, RawEndpoint> rawRoutes = new HashMap<String, RawEndpoint>();
    private final Map<String, byte[]> storedFiles = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
    private final List<String> logLines = Collections.synchronizedList(new ArrayList<String>());

    private StubServer(HttpServer http, ExecutorService worker, State state) {
        this.http = http;
        this.worker = worker;
        this.state = state;
    }

    /** Starts on 127.0.0.1; port 0 picks a free port (see port()). */
    public static StubServer start(int port) throws IOException {
        return start(InetAddress.getLoopbackAddress().getHostAddress(), port);
    }

    /** Starts on the given local address with the seed state and all endpoints of Routes. */
    public static StubServer start(String bindHost, int port) throws IOException {
        State state = State.loadSeed();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(bindHost), port), 0);
        ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stub-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        final StubServer server = new StubServer(http, worker, state);
        Routes.registerAll(server);
        http.setExecutor(worker);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.dispatch(exchange);
            }
        });
        http.start();
        server.log("stub server listening on http://" + bindHost + ":" + server.port());
        return server;
    }

    public void stop() {
        http.stop(0);
        worker.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Registers (or replaces) the endpoint for an exact API path, e.g. "/ws/qm/v4/im/getpagestatus". */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /**
     * An endpoint that answers the exchange itself (status, headers, body): for answers that are
     * not the envelope, e.g. images or a file store. The server closes the exchange afterwards.
     */
    public interface RawEndpoint {
        void handle(HttpExchange exchange) throws IOException;
    }

    /**
     * Registers a raw endpoint for an exact path, or for every path under it when the path ends
     * with "/" (the longest matching prefix wins). Raw routes are checked before API routes.
     */
    public void routeRaw(String path, RawEndpoint endpoint) {
        rawRoutes.put(path, endpoint);
    }

    /** Keeps a file in memory; GET /files/<relative> serves it before the static files. */
    public void storeFile(String relative, byte[] bytes) {
        storedFiles.put(relative, bytes);
    }

    /** A file kept by storeFile, or null. */
    public byte[] storedFile(String relative) {
        return storedFiles.get(relative);
    }

    public State state() {
        return state;
    }

    /** Writes one line to stdout and to the log read at GET /stub/log. */
    public void log(String line) {
        System.out.println("[stub] " + line);
        logLines.add(line);
    }

    /** A copy of the log lines so far. */
    public List<String> logLines() {
        synchronized (logLines) {
            return new ArrayList<String>(logLines);
        }
    }

    /** Starts on the port of -Dbeautycamp.server (default 18966) and blocks. */
    public static void main(String[] args) throws Exception {
        URI setting = URI.create(System.getProperty(SETTING, DEFAULT_SETTING));
        int port = setting.getPort() > 0 ? setting.getPort() : 80;
        String host = setting.getHost() != null ? setting.getHost() : "127.0.0.1";
        start(host, port);
        Thread.currentThread().join();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            RawEndpoint raw = rawRoute(path);
            if (path.equals("/stub/log")) {
                serveLog(exchange);
            } else if (raw != null) {
                raw.handle(exchange);
            } else if (routes.containsKey(path)) {
                serveApi(exchange, path, routes.get(path));
            } else if (path.startsWith("/files/")) {
                serveFile(exchange, "files", path.substring("/files/".length()));
            } else if (path.startsWith("/h5/")) {
                serveFile(exchange, "h5", path.substring("/h5/".length()));
            } else if (path.startsWith("/h5v6/")) {
                serveFile(exchange, "h5", path.substring("/h5v6/".length()));
            } else {
                serveApi(exchange, path, null);
            }
        } catch (Exception e) {
            log("error handling " + exchange.getRequestURI() + ": " + e);
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private RawEndpoint rawRoute(String path) {
        RawEndpoint exact = rawRoutes.get(path);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String prefix : rawRoutes.keySet()) {
            if (prefix.endsWith("/") && path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : rawRoutes.get(best);
    }

    private void serveApi(HttpExchange exchange, String path, Endpoint endpoint) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        Headers headers = exchange.getRequestHeaders();
        boolean post = !"GET".equals(method);
        String payload = post ? State.readAll(exchange.getRequestBody()) : exchange.getRequestURI().getRawQuery();
        boolean signed = SignCheck.isSigned(headers);

        Reply reply;
        JSONObject params = null;
        try {
            String plain = signed ? SignCheck.open(method, path, headers, payload) : payload;
            params = parseParams(post, plain);
        } catch (SignCheck.Refused e) {
            log(method + " " + path + " refused: " + e.getMessage());
            // "签名校验失败" (signature check failed)
            reply = Reply.fail(Reply.RET_BAD_SIGN, "\u7b7e\u540d\u6821\u9a8c\u5931\u8d25");
            send(exchange, reply);
            return;
        }

        if (endpoint == null) {
            // "接口不存在" (no such endpoint)
            reply = Reply.fail(Reply.RET_NO_ENDPOINT, "\u63a5\u53e3\u4e0d\u5b58\u5728");
        } else {
            try {
                reply = endpoint.handle(new Call(this, method, path, headers, signed, params));
            } catch (Exception e) {
                e.printStackTrace();
                log(method + " " + path + " failed: " + e);
                // "服务器错误" (server error)
                reply = Reply.fail(Reply.RET_ERROR, "\u670d\u52a1\u5668\u9519\u8bef");
            }
        }
        log(method + " " + path + (signed ? " signed " : " plain ") + JSON.toJSONString(params)
                + " -> " + reply.ret() + " " + reply.msg() + (endpoint == null ? " (no endpoint)" : ""));
        send(exchange, reply);
    }

    private static JSONObject parseParams(boolean post, String plain) {
        if (plain == null || plain.trim().isEmpty()) {
            return new JSONObject(true);
        }
        if (post) {
            String text = plain.trim();
            if (text.startsWith("{")) {
                return JSON.parseObject(text);
            }
            return Call.parseQuery(text);
        }
        return Call.parseQuery(plain);
    }

    private void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        // read by the app's analytics as its own address
        exchange.getResponseHeaders().set("duang-client-ip", exchange.getRemoteAddress().getAddress().getHostAddress());
        sendBytes(exchange, 200, reply.toJson().getBytes(UTF_8));
    }

    private void serveLog(HttpExchange exchange) throws IOException {
        int from = 0;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null && query.startsWith("from=")) {
            try {
                from = Integer.parseInt(query.substring("from=".length()));
            } catch (NumberFormatException e) {
                from = 0;
            }
        }
        List<String> lines = logLines();
        StringBuilder text = new StringBuilder();
        for (int i = Math.max(0, from); i < lines.size(); i++) {
            text.append(lines.get(i)).append('\n');
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        sendBytes(exchange, 200, text.toString().getBytes(UTF_8));
    }

    /** Serves stubserver/<folder>/<relative>; a path ending in "/" gets its index.html. */
    private void serveFile(HttpExchange exchange, String folder, String relative) throws IOException {
        if (relative.isEmpty() || relative.endsWith("/")) {
            relative = relative + "index.html";
        }
        byte[] body = null;
        if ("files".equals(folder)) {
            body = storedFile(relative);
        }
        if (body == null && !relative.contains("..") && !relative.contains("\\")) {
            body = readStatic(folder + "/" + relative);
        }
        if (body == null) {
            log("GET " + exchange.getRequestURI().getRawPath() + " -> 404");
            exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
            sendBytes(exchange, 404, "not found\n".getBytes(UTF_8));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(relative));
        sendBytes(exchange, 200, body);
    }

    private static byte[] readStatic(String name) throws IOException {
        URL url = StubServer.class.getResource("/stubserver/" + name);
        if (url != null && !("file".equals(url.getProtocol()) && new File(url.getPath()).isDirectory())) {
            InputStream in = url.openStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        }
        Path file = Paths.get("stubs/stubserver", name);
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "html":
            case "htm":
                return "text/html;charset=UTF-8";
            case "js":
                return "application/javascript;charset=UTF-8";
            case "css":
                return "text/css;charset=UTF-8";
            case "json":
                return "application/json;charset=UTF-8";
            case "txt":
                return "text/plain;charset=UTF-8";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "svg":
                return "image/svg+xml";
            case "mp4":
                return "video/mp4";
            case "mp3":
                return "audio/mpeg";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                return "application/octet-stream";
        }
    }

    static void sendBytes(HttpExchange exchange, int status, byte[] body) throws IOException {
        if ("HEAD".equalsIgnoreCase(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

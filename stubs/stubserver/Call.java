// Replacement backend (stub server): one API call as an Endpoint sees it (already checked and decrypted).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * params() is the GET query as name/value strings, or the POST body as JSON (the app posts
 * {"data":{...},"tokenid":..}); data() is the part the endpoints read in both cases.
 */
public final class Call {

    private final StubServer server;
    private final String method;
    private final String path;
    private final Headers headers;
    private final boolean signed;
    private final JSONObject params;

    Call(StubServer server, String method, String path, Headers headers, boolean signed, JSONObject params) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.signed = signed;
        this.params = params;
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** True when the request carried a DUANG-SIGN signature (which was then verified). */
    public boolean signed() {
        return signed;
    }

    public JSONObject params() {
        return params;
    }

    /**
     * The POST "data" object (also when it arrived as a JSON string), else params() itself.
     */
    public JSONObject data() {
        Object data = params.get("data");
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        if (data instanceof String && ((String) data).trim().startsWith("{")) {
            return JSON.parseObject((String) data);
        }
        return params;
    }

    /** A value of data() as text, or null. */
    public String str(String name) {
        return data().getString(name);
    }

    /** A request header, or null. Names are case-insensitive. */
    public String header(String name) {
        return headers.getFirst(name);
    }

    /** "http://<Host header>", the address the app used to reach this server. */
    public String baseUrl() {
        String host = headers.getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + server.port());
    }

    public State state() {
        return server.state();
    }

    public void log(String line) {
        server.log(line);
    }

    public StubServer server() {
        return server;
    }

    /**
     * Parses "k=v&k2=v2", URL-decoding each name and value. Later duplicates win.
     */
    static JSONObject parseQuery(String query) {
        JSONObject map = new JSONObject(true);
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = decode(eq < 0 ? "" : pair.substring(eq + 1));
            map.put(name, value);
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}

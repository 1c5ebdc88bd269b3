// Replacement backend (stub server): the version-update file and APK download, the feedback store, and the test hook that switches the served version.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Raw routes (no envelope):
 * <ul>
 * <li>GET /app/info/&lt;channel&gt;/&lt;package&gt;.json: the version file the app's update check
 * downloads, computed from state section "appVersion" {appCode (package), appName, versionCode,
 * versionName, remark, apk (file name), isForceUpdate, empty}: {appCode, appName, versionCode,
 * version, downloadUrl, readme, isForceUpdate, channel (the one asked), flag "apk", system
 * "android"}. Any channel is served (the app asks with its UMENG_CHANNEL meta-data, else its build
 * flavor, "fitness_huawei"); another package gets 404. With "empty": true the file is empty, which
 * the app also takes as "already up to date".</li>
 * <li>GET /app/apk/&lt;apk&gt;: the APK the file names. It is a small zip made at start (one text
 * entry), so it is a real download but not an installable or signed APK: the app's signature
 * check then rejects it.</li>
 * <li>GET /stub/appversion: the "appVersion" section; POST /stub/appversion {versionCode,
 * versionName?, remark?, apk?, isForceUpdate?, empty?} changes it (test hook; the installed app
 * is versionCode 13, so 14 is "newer" and 13 "same version").</li>
 * <li>POST /feedback {content, contact, ext} (JSON, also inside "data", or a form) keeps one
 * feedback in the list section "feedback" [{id, content, contact, ext, time}] and answers
 * {"ok":true,"id":N}; an empty content gets 400 {"ok":false,"error":"请填写反馈内容"}. GET /feedback
 * answers {"count":N,"feedback":[..]}.</li>
 * </ul>
 */
final class AppEndpoints {

    static final String INFO_PREFIX = "/app/info/";
    static final String APK_PREFIX = "/app/apk/";

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    // "请填写反馈内容" (please write the feedback)
    private static final String MSG_NO_CONTENT = "\u8bf7\u586b\u5199\u53cd\u9988\u5185\u5bb9";

    private AppEndpoints() {
    }

    static void register(StubServer server) {
        final StubServer s = server;
        final byte[] apk = makeApk();
        server.routeRaw(INFO_PREFIX, exchange -> versionFile(s, exchange));
        server.routeRaw(APK_PREFIX, exchange -> apkFile(s, exchange, apk));
        server.routeRaw("/stub/appversion", exchange -> versionHook(s, exchange));
        server.routeRaw("/feedback", exchange -> feedback(s, exchange));
    }

    // ---- version check ----

    static void versionFile(StubServer server, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rest = path.substring(INFO_PREFIX.length());
        int slash = rest.indexOf('/');
        JSONObject version = server.state().obj("appVersion");
        String pkg = slash < 0 ? "" : rest.substring(slash + 1);
        String channel = slash < 0 ? "" : rest.substring(0, slash);
        if (channel.isEmpty() || !pkg.equals(str(version, "appCode") + ".json")) {
            server.log("GET " + path + " -> 404");
            sendText(exchange, 404, "text/plain;charset=UTF-8", "not found\n");
            return;
        }
        if (version.getBooleanValue("empty")) {
            server.log("GET " + path + " -> 200 (empty version file)");
            sendText(exchange, 200, "application/json;charset=UTF-8", "");
            return;
        }
        JSONObject info = new JSONObject(true);
        info.put("appCode", str(version, "appCode"));
        info.put("appName", str(version, "appName"));
        info.put("versionCode", version.getIntValue("versionCode"));
        info.put("version", str(version, "versionName"));
        info.put("downloadUrl", "http://" + host(server, exchange) + APK_PREFIX + str(version, "apk"));
        info.put("readme", str(version, "remark"));
        info.put("isForceUpdate", version.getBooleanValue("isForceUpdate"));
        info.put("channel", channel);
        info.put("flag", "apk");
        info.put("system", "android");
        server.log("GET " + path + " -> 200 versionCode " + info.getIntValue("versionCode"));
        sendText(exchange, 200, "application/json;charset=UTF-8", JSON.toJSONString(info));
    }

    static void apkFile(StubServer server, HttpExchange exchange, byte[] apk) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(APK_PREFIX.length());
        if (!name.equals(str(server.state().obj("appVersion"), "apk"))) {
            server.log("GET " + path + " -> 404");
            sendText(exchange, 404, "text/plain;charset=UTF-8", "not found\n");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        server.log("GET " + path + " -> 200 (" + apk.length + " bytes)");
        StubServer.sendBytes(exchange, 200, apk);
    }

    static void versionHook(StubServer server, HttpExchange exchange) throws IOException {
        JSONObject version = server.state().obj("appVersion");
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            JSONObject change = body(exchange);
            if (change == null) {
                sendText(exchange, 400, "application/json;charset=UTF-8", "{\"ok\":false,\"error\":\"bad JSON\"}");
                return;
            }
            for (String key : new String[]{"versionCode", "versionName", "remark", "apk", "isForceUpdate", "empty"}) {
                if (change.containsKey(key)) {
                    version.put(key, change.get(key));
                }
            }
            version.put("versionCode", version.getIntValue("versionCode"));
            server.log("POST /stub/appversion -> versionCode " + version.getIntValue("versionCode")
                    + (version.getBooleanValue("empty") ? " (empty file)" : ""));
        }
        sendText(exchange, 200, "application/json;charset=UTF-8",
                JSON.toJSONString(version, SerializerFeature.DisableCircularReferenceDetect));
    }

    // ---- feedback ----

    static void feedback(StubServer server, HttpExchange exchange) throws IOException {
        JSONArray kept = server.state().list("feedback");
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            JSONObject in = body(exchange);
            if (in != null && in.get("data") instanceof JSONObject) {
                in = in.getJSONObject("data");
            }
            String content = in == null || in.getString("content") == null ? "" : in.getString("content").trim();
            if (content.isEmpty()) {
                server.log("POST /feedback -> 400 no content");
                JSONObject error = new JSONObject(true);
                error.put("ok", false);
                error.put("error", MSG_NO_CONTENT);
                sendText(exchange, 400, "application/json;charset=UTF-8", JSON.toJSONString(error));
                return;
            }
            JSONObject item = new JSONObject(true);
            item.put("id", kept.size() + 1);
            item.put("content", content);
            item.put("contact", in.getString("contact") == null ? "" : in.getString("contact").trim());
            item.put("ext", in.get("ext") == null ? "" : in.get("ext"));
            item.put("time", System.currentTimeMillis());
            kept.add(item);
            server.log("POST /feedback -> kept #" + item.getIntValue("id") + ": " + content);
            JSONObject ok = new JSONObject(true);
            ok.put("ok", true);
            ok.put("id", item.getIntValue("id"));
            sendText(exchange, 200, "application/json;charset=UTF-8", JSON.toJSONString(ok));
            return;
        }
        JSONObject list = new JSONObject(true);
        list.put("count", kept.size());
        list.put("feedback", kept);
        sendText(exchange, 200, "application/json;charset=UTF-8",
                JSON.toJSONString(list, SerializerFeature.DisableCircularReferenceDetect));
    }

    // ---- internals ----

    /** The request body as JSON (or a form), {} when empty, null when it cannot be read. */
    private static JSONObject body(HttpExchange exchange) throws IOException {
        String text = State.readAll(exchange.getRequestBody()).trim();
        if (text.isEmpty()) {
            return new JSONObject(true);
        }
        try {
            if (text.startsWith("{")) {
                return JSON.parseObject(text);
            }
            return Call.parseQuery(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String host(StubServer server, HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + server.port();
    }

    /** A small zip (one text entry), made once at start: what /app/apk serves. */
    private static byte[] makeApk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(String.format(Locale.ROOT, "Stand-in update package made by the stub server at %d.%n"
                    + "It is a plain zip, not a signed APK.%n", System.currentTimeMillis()).getBytes(UTF_8));
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendText(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        StubServer.sendBytes(exchange, status, text.getBytes(UTF_8));
    }

    private static String str(JSONObject o, String name) {
        String v = o.getString(name);
        return v == null ? "" : v;
    }
}

// Replacement backend (stub server): the STS token service and the log store (in place of the cloud log service) that the app's analytics send to.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * getstsmessage issues temporary credentials for the log store of this server (endPoint
 * {@code <address the app used>/sls}) and remembers them. A put of a log group,
 * {@code POST /sls/logstores/<store>/shards/lb} (one route per store), is kept only when it is
 * signed with a token issued here that has not expired (see the app's LogClient for the
 * signature). {@code GET /sls/logs[?store=..][&from=N]} shows what was kept, in the data of the
 * envelope: {tokensIssued, count, logs:[{store, project, topic, source, time, receivedAt,
 * contents}]}.
 * <p>
 * State section "sls": {project, logStores:[..], tokenSeconds, tokensIssued, tokens:{accessKeyId:
 * {accessKeySecret, securityToken, timeOut, project}}}; the kept lines are the list section
 * "slsLogs". The defaults below apply when the seed leaves them out. The body's MD5 is not checked
 * again here: an endpoint sees the parsed JSON, not the bytes.
 */
final class LogStore {

    static final String PREFIX = "/sls";
    static final String DEFAULT_PROJECT = "app-analytics";
    static final String[] DEFAULT_STORES = {"event", "phone", "d28"};
    static final long DEFAULT_TOKEN_SECONDS = 3600;
    /** How far the Date of a put may be from this server's clock. */
    static final long MAX_CLOCK_SKEW_MS = 15 * 60 * 1000L;

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();

    private LogStore() {
    }

    static void register(StubServer server) {
        server.route("/ws/fit/common/getstsmessage", LogStore::stsMessage);
        for (String store : stores(server.state())) {
            server.route(PREFIX + "/logstores/" + store + "/shards/lb", LogStore::putLogs);
        }
        server.route(PREFIX + "/logs", LogStore::logs);
    }

    /**
     * USER_STSMESSAGE_URL (?flag=event&product=fit&tokenid=..): the app reads data.accessKeyId,
     * accessKeySecret, securityToken, timeOut (epoch ms) and paramMap.SLS.{endPoint, project,
     * logStore}; the logStore is the flag when that names a store, else the first store.
     */
    static Reply stsMessage(Call call) {
        JSONObject sls = call.state().obj("sls");
        String project = sls.getString("project") != null ? sls.getString("project") : DEFAULT_PROJECT;
        String[] stores = stores(call.state());
        String logStore = stores[0];
        for (String store : stores) {
            if (store.equals(call.str("flag"))) {
                logStore = store;
            }
        }
        long seconds = sls.getLong("tokenSeconds") != null ? sls.getLong("tokenSeconds") : DEFAULT_TOKEN_SECONDS;
        long timeOut = System.currentTimeMillis() + seconds * 1000L;

        String accessKeyId = "STS." + random(12);
        JSONObject issued = new JSONObject(true);
        issued.put("accessKeySecret", random(24));
        issued.put("securityToken", random(48));
        issued.put("timeOut", timeOut);
        issued.put("project", project);
        tokens(call.state()).put(accessKeyId, issued);
        sls.put("tokensIssued", sls.getIntValue("tokensIssued") + 1);

        JSONObject slsParams = new JSONObject(true);
        slsParams.put("endPoint", call.baseUrl() + PREFIX);
        slsParams.put("project", project);
        slsParams.put("logStore", logStore);
        JSONObject paramMap = new JSONObject(true);
        paramMap.put("SLS", slsParams);

        JSONObject data = new JSONObject(true);
        data.put("accessKeyId", accessKeyId);
        data.put("accessKeySecret", issued.getString("accessKeySecret"));
        data.put("securityToken", issued.getString("securityToken"));
        data.put("timeOut", timeOut);
        data.put("paramMap", paramMap);
        call.log("sls token " + accessKeyId + " issued for " + project + "/" + logStore + ", valid " + seconds + " s");
        return Reply.ok(data);
    }

    /** Keeps the lines of a log group put with a valid token; refuses (ret 403) otherwise. */
    static Reply putLogs(Call call) {
        String store = call.path().substring((PREFIX + "/logstores/").length(), call.path().length() - "/shards/lb".length());
        String refusal = checkToken(call);
        if (refusal != null) {
            call.log("sls put to " + store + " refused: " + refusal);
            // "日志令牌无效" (log token not valid)
            return Reply.fail(Reply.RET_BAD_SIGN, "\u65e5\u5fd7\u4ee4\u724c\u65e0\u6548");
        }
        JSONObject group = call.params();
        JSONArray logs = group.getJSONArray("__logs__");
        if (logs == null || logs.isEmpty()) {
            // "没有日志" (no log lines)
            return Reply.fail(Reply.RET_ERROR, "\u6ca1\u6709\u65e5\u5fd7");
        }
        JSONArray kept = call.state().list("slsLogs");
        for (int i = 0; i < logs.size(); i++) {
            JSONObject contents = new JSONObject(true);
            contents.putAll(logs.getJSONObject(i));
            Object time = contents.remove("__time__");
            JSONObject line = new JSONObject(true);
            line.put("store", store);
            line.put("project", call.header("x-log-project"));
            line.put("topic", group.getString("__topic__"));
            line.put("source", group.getString("__source__"));
            line.put("time", time);
            line.put("receivedAt", System.currentTimeMillis());
            line.put("contents", contents);
            kept.add(line);
        }
        call.log("sls put to " + store + ": " + logs.size() + " line(s), topic " + group.getString("__topic__"));
        return Reply.ok(null);
    }

    /** The kept lines, optionally of one store and from the N-th (0-based) on. */
    static Reply logs(Call call) {
        String store = call.str("store");
        int from = 0;
        try {
            from = call.str("from") != null ? Integer.parseInt(call.str("from")) : 0;
        } catch (NumberFormatException e) {
            from = 0;
        }
        JSONArray selected = new JSONArray();
        JSONArray kept = call.state().list("slsLogs");
        for (int i = 0; i < kept.size(); i++) {
            JSONObject line = kept.getJSONObject(i);
            if (store == null || store.equals(line.getString("store"))) {
                selected.add(line);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("tokensIssued", call.state().obj("sls").getIntValue("tokensIssued"));
        data.put("count", selected.size());
        data.put("logs", new JSONArray(selected.subList(Math.min(Math.max(0, from), selected.size()), selected.size())));
        return Reply.ok(data);
    }

    /** Why the put's credentials are not accepted, or null when they are. */
    private static String checkToken(Call call) {
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("LOG ") || auth.lastIndexOf(':') < 4) {
            return "no LOG authorization";
        }
        String accessKeyId = auth.substring(4, auth.lastIndexOf(':')).trim();
        String signature = auth.substring(auth.lastIndexOf(':') + 1);
        JSONObject issued = tokens(call.state()).getJSONObject(accessKeyId);
        if (issued == null) {
            return "access key " + accessKeyId + " was not issued here";
        }
        if (!issued.getString("securityToken").equals(call.header("x-acs-security-token"))) {
            return "security token does not match access key " + accessKeyId;
        }
        if (System.currentTimeMillis() > issued.getLongValue("timeOut")) {
            return "token " + accessKeyId + " expired at " + new Date(issued.getLongValue("timeOut"));
        }
        if (!issued.getString("project").equals(call.header("x-log-project"))) {
            return "project " + call.header("x-log-project") + " is not the token's " + issued.getString("project");
        }
        String date = call.header("Date");
        Long sent = parseDate(date);
        if (sent == null || Math.abs(System.currentTimeMillis() - sent) > MAX_CLOCK_SKEW_MS) {
            return "Date missing or off by more than 15 minutes: " + date;
        }
        StringBuilder toSign = new StringBuilder();
        toSign.append(call.method()).append('\n')
                .append(nonNull(call.header("Content-MD5"))).append('\n')
                .append(nonNull(call.header("Content-Type"))).append('\n')
                .append(date).append('\n');
        // the x-acs-/x-log- headers the client sends, in name order
        for (String name : new String[] {"x-acs-security-token", "x-log-apiversion", "x-log-bodyrawsize",
                "x-log-project", "x-log-signaturemethod"}) {
            if (call.header(name) != null) {
                toSign.append(name).append(':').append(call.header(name)).append('\n');
            }
        }
        toSign.append(call.path().substring(PREFIX.length()));
        if (!hmacSha1(issued.getString("accessKeySecret"), toSign.toString()).equals(signature)) {
            return "signature does not match";
        }
        return null;
    }

    private static String[] stores(State state) {
        JSONArray configured = state.obj("sls").getJSONArray("logStores");
        if (configured == null || configured.isEmpty()) {
            return DEFAULT_STORES;
        }
        return configured.toArray(new String[0]);
    }

    private static JSONObject tokens(State state) {
        JSONObject sls = state.obj("sls");
        JSONObject tokens = sls.getJSONObject("tokens");
        if (tokens == null) {
            tokens = new JSONObject(true);
            sls.put("tokens", tokens);
        }
        return tokens;
    }

    private static Long parseDate(String date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    private static String hmacSha1(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String random(int bytes) {
        byte[] value = new byte[bytes];
        RANDOM.nextBytes(value);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}

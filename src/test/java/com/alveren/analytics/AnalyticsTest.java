/*
 * Runs the analytics path against the local server at RxService.SERVER and reads its log store
 * back over HTTP. setUp snapshots tokensIssued and count, so each test checks changes since then,
 * and line() looks only at lines kept after that point. Event tests poll for their line instead of
 * reading it once, while the SLSKit test reads right after execute returns.
 */
package com.alveren.analytics;

import com.alveren.aliyun.sdk.kit.SLSKit;
import com.alveren.aliyun.sdk.log.LogClient;
import com.alveren.aliyun.sdk.log.entity.LogItem;
import com.alveren.aliyun.sdk.log.entity.PutLogsRequest;
import com.alveren.aliyun.sdk.log.entity.SLSMessage;
import com.alveren.aliyun.sdk.log.entity.SLSToken;
import com.alveren.stcore.net.RxService;
import com.blankj.utilcode.utils.SPUtils;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.utils.D28EventUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * L1: events recorded through AppAnalytics (set up by the application) reach the stubs/ server's
 * log store with their fields, on one cached STS token. L2: SLSKit puts a log line there; a line
 * signed with a token the server did not issue is not kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private int tokens0;
    private int count0;

    @Before
    public void setUp() throws Exception {
        // Runs before the first logStore() read, since every check reads the store from this
        // server.
        AppDriver.ensureServer();
        JSONObject store = logStore();
        // The store is shared by all tests, so token counts are compared against these baselines.
        tokens0 = store.getInt("tokensIssued");
        count0 = store.getInt("count");
    }

    @Test
    public void recordedEventsArriveWithTheirFieldsOnOneToken() throws Exception {
        D28EventUtils.reportDataError(-1);
        // The line is polled for with a limit of 10000, not read once.
        assertTrue(AppDriver.waitFor(() -> line(D28EventUtils.EventID.analytics_dataerror) != null, 10000));

        JSONObject line = line(D28EventUtils.EventID.analytics_dataerror);
        assertEquals("d28", line.getString("store"));
        assertEquals(D28EventUtils.EventID.analytics_dataerror, line.getString("topic"));
        JSONObject contents = line.getJSONObject("contents");
        assertEquals("/error/data", contents.getString("uri"));
        assertEquals("POST", contents.getString("method"));
        // params and header are JSON text inside contents with escaped quotes, so they are
        // unescaped and parsed again.
        JSONObject params = unescaped(contents.getString("params"));
        assertEquals(D28EventUtils.EventID.analytics_dataerror, params.getString("eventId"));
        assertEquals("-1", params.getString("errorInfo"));
        assertEquals("1002", params.getString("code"));
        assertEquals("error", params.getString("eventType"));
        assertEquals("com.callelia.beautycamp", params.getString("packageName"));
        assertTrue(params.getString("uid").length() > 0);
        assertTrue(params.has("sendTime") && params.has("netEnv"));
        assertTrue(unescaped(contents.getString("header")).getString("user-agent").startsWith("fitness.com/"));
        // Exactly one token has been issued since setUp, for this first event.
        assertEquals(tokens0 + 1, logStore().getInt("tokensIssued"));

        AppAnalytics.sharedInstance().recordD28("5959e8c23ef8b0154c9b7b9f");
        assertTrue(AppDriver.waitFor(() -> line("5959e8c23ef8b0154c9b7b9f") != null, 10000));
        assertEquals("/account/login", line("5959e8c23ef8b0154c9b7b9f").getJSONObject("contents").getString("uri"));
        // A second event sent by another method still leaves the count at tokens0 + 1, which shows
        // it used the cached token.
        assertEquals("the cached token is used again", tokens0 + 1, logStore().getInt("tokensIssued"));
    }

    @Test
    public void anExpiredCachedTokenIsFetchedAgain() throws Exception {
        // A cached STS message whose timeOut is one second in the past and whose endpoint is this
        // server's /sls path. Expiry is then the only reason left to fetch a new token.
        String expired = "{\"data\":{\"accessKeyId\":\"STS.old\",\"accessKeySecret\":\"s\",\"securityToken\":\"t\","
                + "\"timeOut\":" + (System.currentTimeMillis() - 1000) + ",\"paramMap\":{\"SLS\":{\"endPoint\":\""
                + RxService.SERVER + "/sls\",\"project\":\"p\",\"logStore\":\"event\"}}}}";
        // Written under the same preferences name and key that AppAnalytics uses for its cached
        // token.
        new SPUtils(AppAnalytics.CONFIG_ALIYUN).putString(AppAnalytics.ALIYUN_STS_MESSAGE_KEY, expired);

        AppAnalytics.sharedInstance().recordEvent("5959e8ed3ef8b0154c9b7bba");
        assertTrue(AppDriver.waitFor(() -> line("5959e8ed3ef8b0154c9b7bba") != null, 10000));
        assertEquals("event", line("5959e8ed3ef8b0154c9b7bba").getString("store"));
        assertEquals(tokens0 + 1, logStore().getInt("tokensIssued"));
        String cached = new SPUtils(AppAnalytics.CONFIG_ALIYUN).getString(AppAnalytics.ALIYUN_STS_MESSAGE_KEY);
        // The fetched token has replaced the expired one in the cache.
        assertNotEquals("STS.old", new JSONObject(cached).getJSONObject("data").getString("accessKeyId"));
    }

    @Test
    public void slsKitPutsALogLine() throws Exception {
        // Blocks on the first token the server stream emits.
        SLSToken token = AppAnalytics.sharedInstance().getSLSTokenFromServer().toBlocking().first();
        HashMap<String, String> body = new HashMap<>();
        body.put("note", "hello");
        SLSMessage message = new SLSMessage();
        message.setBody(body);
        message.setHeader(new HashMap<String, String>());
        message.setRequestId("req-l2");
        message.setTarget("/test/put");
        message.setSendTime(System.currentTimeMillis());

        String result = SLSKit.duang().project(token.getProject()).store("phone").topic("l2")
                .token(token).items(message).execute();
        // execute returns the status as text, "200" on success.
        assertEquals("200", result);
        // Read without polling, so the line must already be kept when execute returns.
        JSONObject line = line("l2");
        assertEquals("phone", line.getString("store"));
        assertEquals("req-l2", line.getJSONObject("contents").getString("requestId"));
        assertEquals("hello", unescaped(line.getJSONObject("contents").getString("params")).getString("note"));

        // signed with credentials the server never issued: not kept
        LogItem item = new LogItem((int) (System.currentTimeMillis() / 1000));
        item.PushBack("note", "forged");
        Vector<LogItem> group = new Vector<>();
        group.add(item);
        new LogClient(token.getEndpoint(), "STS.forged", "secret", "token")
                .exceute(new PutLogsRequest(token.getProject(), "phone", "l2-forged", group));
        // Checked at once, since the put above has already returned.
        assertNull(line("l2-forged"));
    }

    /** GET /sls/logs: data {tokensIssued, count, logs}. */
    private static JSONObject logStore() throws Exception {
        InputStream in = new URL(RxService.SERVER + "/sls/logs").openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Copies the response in 8 KB chunks until read reports the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return new JSONObject(new String(out.toByteArray(), "UTF-8")).getJSONObject("data");
    }

    /** The first line kept since setUp with this topic, or null. */
    private JSONObject line(String topic) throws Exception {
        JSONArray logs = logStore().getJSONArray("logs");
        // Starting at count0 skips lines from earlier tests with the same topic; this relies on
        // logs staying in the order they were kept.
        for (int i = count0; i < logs.length(); i++) {
            if (topic.equals(logs.getJSONObject(i).optString("topic"))) {
                return logs.getJSONObject(i);
            }
        }
        return null;
    }

    /** SLSKit writes header and params as JSON with escaped quotes. */
    private static JSONObject unescaped(String value) throws Exception {
        // Example: {\"note\":\"hello\"} becomes {"note":"hello"}.
        return new JSONObject(value.replace("\\\"", "\""));
    }
}

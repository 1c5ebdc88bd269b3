package com.callelia.beautycamp.ui.pay;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alveren.stcore.net.RxService;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.main.SmartMainActivity;


import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the buying tests share: a log-in through the log-in screen, a look at what the server
 * holds (its answers to plain requests, as the H5 pages make them), and finding a view by type.
 */
public final class Buyer {

    private Buyer() {
    }

    /**
     * Logs in on the log-in screen and waits for the session and the main screen it starts (taken
     * off the started activities, so the next one is what the test starts).
     */
    public static void logIn(String account, String password) {
        assertEquals(SmartMainActivity.class.getName(), AppDriver.logIn(account, password).getComponent().getClassName());
        assertNotNull(ApplicationEx.getInstance().getCurrentUser());
    }

    /** The server's answer {head, data} to a plain GET of a path with its query. */
    public static JSONObject get(String pathAndQuery) {
        return call("GET", pathAndQuery, null);
    }

    /** The server's answer {head, data} to a plain POST of {"data": data}. */
    public static JSONObject post(String path, JSONObject data) {
        JSONObject body = new JSONObject();
        body.put("data", data);
        return call("POST", path, body.toJSONString());
    }

    /** The page at a full URL, as text (non-ASCII characters sent percent-encoded, as a browser does). */
    public static String page(String url) {
        try (InputStream in = new URL(new java.net.URI(url).toASCIIString()).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject call(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(RxService.SERVER + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return JSON.parseObject(s.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first view of this type in the tree, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

// Part of the IM SDK stand-in (com.hyphenate.chat), no SDK counterpart: HTTP link to the stub server's /im/ endpoints, threads.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Every request is a POST of a JSON object to the beautycamp.server address + path; the answer is the server's envelope
 * {"head":{"ret","msg"},"data"}: ret 0 gives data, any other ret a HyphenateException with that
 * code and msg. Callbacks go to the main looper when there is one, else run on the calling thread.
 */
final class ImLink {

    static final String TAG = "IMClient";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Runs logins, sends, uploads and other asynchronous calls one after another. */
    static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "im-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static volatile Handler mainHandler;

    private ImLink() {
    }

    static Object post(String path, JSONObject body) throws HyphenateException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base() + path).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toJSONString().getBytes(UTF_8));
            out.close();
            int status = connection.getResponseCode();
            if (status != 200) {
                throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, "\u804a\u5929\u670d\u52a1\u5668\u9519\u8bef " + status);
            }
            JSONObject envelope = JSON.parseObject(new String(readAll(connection.getInputStream()), UTF_8));
            JSONObject head = envelope.getJSONObject("head");
            int ret = head == null ? EMError.GENERAL_ERROR : head.getIntValue("ret");
            if (ret != 0) {
                throw new HyphenateException(ret, head == null ? "" : head.getString("msg"));
            }
            return envelope.get("data");
        } catch (IOException | RuntimeException e) {
            // "无法连接聊天服务器" (cannot reach the chat server)
            throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, "\u65e0\u6cd5\u8fde\u63a5\u804a\u5929\u670d\u52a1\u5668: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static JSONObject postObject(String path, JSONObject body) throws HyphenateException {
        Object data = post(path, body);
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
    }

    static void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            byte[] bytes = readAll(connection.getInputStream());
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            FileOutputStream out = new FileOutputStream(target);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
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

    private static final char[] BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    static String base64(byte[] data) {
        StringBuilder out = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            int b = (data[i] & 0xff) << 16;
            if (i + 1 < data.length) {
                b |= (data[i + 1] & 0xff) << 8;
            }
            if (i + 2 < data.length) {
                b |= data[i + 2] & 0xff;
            }
            out.append(BASE64[(b >> 18) & 63]).append(BASE64[(b >> 12) & 63]);
            out.append(i + 1 < data.length ? BASE64[(b >> 6) & 63] : '=');
            out.append(i + 2 < data.length ? BASE64[b & 63] : '=');
        }
        return out.toString();
    }

    /** Runs on the main looper when the process has one, else at once on this thread. */
    static void onMain(Runnable task) {
        // Unlike the real SDK, which calls its listeners and callbacks on its own background
        // threads, this stub sends tasks given here to the main thread when the process has one.
        Handler handler = mainHandler;
        if (handler == null) {
            try {
                Looper main = Looper.getMainLooper();
                if (main != null) {
                    handler = new Handler(main);
                    mainHandler = handler;
                }
            } catch (Throwable noLooper) {
                handler = null;
            }
        }
        if (handler == null) {
            runSafely(task);
        } else {
            final Runnable inner = task;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runSafely(inner);
                }
            });
        }
    }

    private static void runSafely(Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            EMLog.e(TAG, "listener failed", e);
            throw e;
        }
    }

    /** The backend address: the same setting as the app's other hosts, read at each call. */
    private static String base() {
        String base = System.getProperty("beautycamp.server", "http://127.0.0.1:18966");
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }
}

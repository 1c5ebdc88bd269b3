// Stand-in for the IM SDK's com.hyphenate.chat.EMClient: the IM client (login session, managers) over the stub server's /im/ API.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * login asks the server (/im/login), loads the account's groups and message history
 * (/im/history) into memory, then a session thread polls /im/sync every POLL_MS ms and hands new
 * messages and group changes to the managers, whose listeners run on the main thread. Callbacks
 * (login, logout, send, async calls) also run on the main thread. A successful login is saved and,
 * with EMOptions auto login, resumed by init after a restart. The server address is the
 * beautycamp.server system property (default http://127.0.0.1:18966).
 */
public class EMClient {

    /**
     * The stub polls the server's /im/sync at this interval from a session thread, while the SDK
     * keeps a persistent connection to its chat server and has new messages pushed to it.
     */
    static final long POLL_MS = 500;
    private static final String PREFS = "im_client";

    private static EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private volatile Context context;
    private volatile EMOptions options = new EMOptions();
    private volatile boolean initialized;
    private volatile boolean debugMode;
    private volatile String currentUser;
    private volatile Session session;
    private volatile boolean connected;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Keeps the context and options; with auto login resumes the saved session in the background. */
    public void init(Context context, EMOptions options) {
        if (context != null) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }
        if (options != null) {
            this.options = options;
        }
        if (initialized) {
            return;
        }
        initialized = true;
        // The stub keeps no local message database; a saved login is only the user and password in
        // SharedPreferences, and conversations are fetched again from the server at each login,
        // where the SDK reads them from its local database.
        SharedPreferences prefs = prefs();
        final String user = prefs == null ? null : prefs.getString("user", null);
        final String password = prefs == null ? null : prefs.getString("password", null);
        if (this.options.getAutoLogin() && user != null && password != null && currentUser == null) {
            currentUser = user;
            ImLink.WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    if (session != null || !user.equals(currentUser)) {
                        return;
                    }
                    Session resumed = new Session(user, password);
                    try {
                        resumed.connect();
                        setConnected(true, 0);
                    } catch (HyphenateException e) {
                        EMLog.w(ImLink.TAG, "auto login of " + user + ": " + e.getErrorCode() + " " + e.getMessage());
                        if (e.getErrorCode() == EMError.USER_AUTHENTICATION_FAILED || e.getErrorCode() == EMError.USER_NOT_FOUND) {
                            endSession();
                            return;
                        }
                        // the session thread keeps trying
                    }
                    session = resumed;
                    resumed.start();
                }
            });
        }
    }

    /**
     * The flag is only stored and never read, so it changes no logging, whereas in the SDK it
     * turns on the SDK's debug log output.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public EMOptions getOptions() {
        return options;
    }

    /**
     * Logs in (a wrong password gives onError(EMError.USER_AUTHENTICATION_FAILED, ..), an unknown
     * account EMError.USER_NOT_FOUND, no server EMError.SERVER_NOT_REACHABLE). The conversations
     * and groups are loaded before onSuccess. Logging in again as the current user just succeeds;
     * as another user ends the current session first.
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        // Where the stub quietly succeeds or switches accounts, the SDK answers a login made while
        // already logged in with EMError.USER_ALREADY_LOGIN.
        ImLink.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Session current = session;
                    if (current != null && current.token != null && current.user.equals(username)
                            && current.password.equals(password)) {
                        succeed(callback);
                        return;
                    }
                    endSession();
                    if (username == null || username.trim().isEmpty()) {
                        throw new HyphenateException(EMError.INVALID_USER_NAME, "\u7528\u6237\u540d\u4e3a\u7a7a"); // 用户名为空
                    }
                    if (password == null || password.isEmpty()) {
                        throw new HyphenateException(EMError.INVALID_PASSWORD, "\u5bc6\u7801\u4e3a\u7a7a"); // 密码为空
                    }
                    Session fresh = new Session(username, password);
                    currentUser = username;
                    try {
                        fresh.connect();
                    } catch (HyphenateException e) {
                        endSession();
                        throw e;
                    }
                    session = fresh;
                    SharedPreferences prefs = prefs();
                    if (prefs != null) {
                        prefs.edit().putString("user", username).putString("password", password).apply();
                    }
                    fresh.start();
                    setConnected(true, 0);
                    succeed(callback);
                } catch (final HyphenateException e) {
                    EMLog.w(ImLink.TAG, "login " + username + ": " + e.getErrorCode() + " " + e.getMessage());
                    if (callback != null) {
                        ImLink.onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e.getErrorCode(), e.getMessage());
                            }
                        });
                    }
                }
            }
        });
    }

    /** Ends the session (memory, saved login, server session); onSuccess on the main thread. */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        // Both logout methods ignore unbindToken, while the SDK uses it to unbind the device's
        // push token from the account.
        ImLink.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                endSession();
                succeed(callback);
            }
        });
    }

    /** Ends the session at once; the server is told in the background. Returns 0. */
    public int logout(boolean unbindToken) {
        // Returns EM_NO_ERROR even with no one logged in or no server reachable, because the
        // server call runs later on the worker, whereas the SDK's blocking logout returns the
        // server's error code.
        endSession();
        return EMError.EM_NO_ERROR;
    }

    /** True from a successful login (or a resumed saved one) until logout. */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The logged-in IM account, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    // ---- for the managers ----

    /** The session token, or EMError.USER_NOT_LOGIN. */
    String token() throws HyphenateException {
        Session current = session;
        if (current == null || current.token == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "\u672a\u767b\u5f55\u804a\u5929\u670d\u52a1\u5668"); // 未登录聊天服务器
        }
        return current.token;
    }

    /** Where received files of the current account are kept. */
    File fileDir() {
        String user = currentUser != null ? currentUser : "_";
        Context app = context;
        if (app != null) {
            try {
                return new File(app.getCacheDir(), "im/" + user);
            } catch (RuntimeException e) {
                // fall back to the temp folder
            }
        }
        return new File(System.getProperty("java.io.tmpdir"), "im-client/" + user);
    }

    // ---- internals ----

    private void endSession() {
        Session old;
        synchronized (this) {
            old = session;
            if (old != null) {
                old.active = false;
            }
            session = null;
            currentUser = null;
            connected = false;
            chatManager.reset();
            groupManager.reset();
        }
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove("user").remove("password").apply();
        }
        if (old != null && old.token != null) {
            final String token = old.token;
            ImLink.WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject request = new JSONObject();
                        request.put("token", token);
                        ImLink.post("/im/logout", request);
                    } catch (HyphenateException e) {
                        EMLog.w(ImLink.TAG, "logout not sent: " + e.getMessage());
                    }
                }
            });
        }
    }

    private void setConnected(boolean now, int error) {
        if (connected == now) {
            return;
        }
        connected = now;
        fireConnection(now, error);
    }

    private void fireConnection(final boolean up, final int error) {
        ImLink.onMain(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener listener : connectionListeners) {
                    if (up) {
                        listener.onConnected();
                    } else {
                        listener.onDisconnected(error);
                    }
                }
            }
        });
    }

    private static void succeed(final EMCallBack callback) {
        if (callback != null) {
            ImLink.onMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    private SharedPreferences prefs() {
        Context app = context;
        if (app == null) {
            return null;
        }
        try {
            return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** One login of one account: its token, sync cursor and poll thread. */
    private final class Session implements Runnable {

        final String user;
        final String password;
        volatile String token;
        volatile boolean active = true;
        private long cursor;

        Session(String user, String password) {
            this.user = user;
            this.password = password;
        }

        /** Logs in and loads groups and history (merged with what is in memory). */
        void connect() throws HyphenateException {
            JSONObject request = new JSONObject();
            request.put("username", user);
            request.put("password", password);
            String newToken = ImLink.postObject("/im/login", request).getString("token");
            request = new JSONObject();
            request.put("token", newToken);
            JSONObject history = ImLink.postObject("/im/history", request);
            synchronized (EMClient.this) {
                if (!active) {
                    return;
                }
                JSONArray messages = history.getJSONArray("messages");
                chatManager.restore(messages != null ? messages : new JSONArray(), history.getJSONObject("reads"));
                JSONArray groups = history.getJSONArray("groups");
                groupManager.restore(groups != null ? groups : new JSONArray());
                cursor = history.getLongValue("synced");
                token = newToken;
            }
        }

        void start() {
            Thread thread = new Thread(this, "im-sync-" + user);
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void run() {
            int failures = 0;
            while (active) {
                try {
                    if (token == null) {
                        connect();
                    }
                    JSONObject request = new JSONObject();
                    request.put("token", token);
                    request.put("after", cursor);
                    JSONObject data = ImLink.postObject("/im/sync", request);
                    synchronized (EMClient.this) {
                        if (!active) {
                            break;
                        }
                        JSONArray messages = data.getJSONArray("messages");
                        if (messages != null && !messages.isEmpty()) {
                            chatManager.received(messages);
                        }
                        JSONArray events = data.getJSONArray("events");
                        if (events != null && !events.isEmpty()) {
                            groupManager.events(events);
                        }
                        cursor = Math.max(cursor, data.getLongValue("last"));
                    }
                    failures = 0;
                    setConnected(true, 0);
                } catch (HyphenateException e) {
                    int code = e.getErrorCode();
                    if (code == EMError.USER_NOT_LOGIN) {
                        token = null; // the server forgot the session (restarted): log in again
                    } else if (code == EMError.USER_AUTHENTICATION_FAILED || code == EMError.USER_NOT_FOUND
                            || code == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                        EMLog.w(ImLink.TAG, "session of " + user + " ended: " + code + " " + e.getMessage());
                        if (session == this) {
                            endSession();
                        }
                        active = false;
                        fireConnection(false, code == EMError.USER_NOT_FOUND ? EMError.USER_REMOVED : code);
                        break;
                    } else if (++failures >= 3) {
                        setConnected(false, code);
                    }
                } catch (RuntimeException e) {
                    EMLog.e(ImLink.TAG, "sync failed", e);
                    failures++;
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }
}

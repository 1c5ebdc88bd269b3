// Stand-in for Alibaba (Aliyun) mobile feedback SDK 3.x's com.alibaba.sdk.android.feedback.impl.FeedbackAPI: only the members this app calls.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * Feedback entry point. Keeps the app key/secret and the extension info, and opens the feedback
 * screen (FeedbackActivity), which sends the extension info along with what the user types.
 */
public final class FeedbackAPI {

    private static final String TAG = "FeedbackAPI";

    private static Application application;
    private static String appKey;
    private static String appSecret;
    private static JSONObject appExtInfo;

    private FeedbackAPI() {
    }

    /** Remembers the application and its feedback credentials. */
    public static synchronized void init(Application app, String key, String secret) {
        application = app;
        appKey = key;
        appSecret = secret;
    }

    /** Extra JSON attached to the feedback the user will send. */
    public static synchronized void setAppExtInfo(JSONObject extInfo) {
        appExtInfo = extInfo;
    }

    /**
     * Opens the feedback screen in a new task of the application given to init (or, when init was
     * never called, of the running application), then runs {@code success}; when the screen cannot
     * be started, runs {@code fail}.
     */
    public static void openFeedbackActivity(Callable success, Callable fail) {
        Application app;
        synchronized (FeedbackAPI.class) {
            app = application != null ? application : currentApplication();
        }
        boolean opened = false;
        if (app != null) {
            try {
                Intent intent = new Intent(app, FeedbackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
                opened = true;
            } catch (RuntimeException e) {
                Log.w(TAG, "feedback screen not opened", e);
            }
        } else {
            Log.w(TAG, "openFeedbackActivity: no application");
        }
        Callable callback = opened ? success : fail;
        if (callback == null) {
            return;
        }
        try {
            callback.call();
        } catch (Exception e) {
            Log.w(TAG, "feedback callback failed", e);
        }
    }

    /** The process's application, read from the framework's ActivityThread; null if unreadable. */
    private static Application currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app instanceof Application ? (Application) app : null;
        } catch (Exception e) {
            Log.w(TAG, "no current application", e);
            return null;
        }
    }

    static synchronized JSONObject getAppExtInfo() {
        return appExtInfo;
    }
}

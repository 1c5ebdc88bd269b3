// Stand-in for Alibaba (Aliyun) mobile feedback SDK 3.x's com.alibaba.sdk.android.feedback.impl.FeedbackAPI: only the members this app calls.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * Feedback entry point. Keeps the app key/secret and the extension info; the feedback screen
 * itself is not provided yet, so opening it only reports success to the caller.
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
     * Would open the feedback screen; for now it runs {@code success} and nothing else (no screen
     * is shown, {@code fail} is never run).
     */
    public static void openFeedbackActivity(Callable success, Callable fail) {
        if (success == null) {
            return;
        }
        try {
            success.call();
        } catch (Exception e) {
            Log.w(TAG, "feedback success callback failed", e);
        }
    }

    static synchronized JSONObject getAppExtInfo() {
        return appExtInfo;
    }
}

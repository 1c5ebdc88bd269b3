// Stand-in for Qiniu PLDroidPlayer 1.3.2's com.qiniu.pili.droid.report.QosBroadcastManager: only the members this app calls.
package com.qiniu.pili.droid.report;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Method;

/**
 * Sends quality-of-service intents inside the app through the support library's
 * LocalBroadcastManager. The callers give no context, so the running Application (from the
 * framework's ActivityThread) is used; without one the intent is dropped.
 */
public final class QosBroadcastManager {

    private static final QosBroadcastManager INSTANCE = new QosBroadcastManager();

    private QosBroadcastManager() {
    }

    public static QosBroadcastManager getInstance() {
        return INSTANCE;
    }

    /** Hands {@code intent} to the local receivers; false when none took it or there is no app. */
    public boolean sendBroadcast(Intent intent) {
        Context app = currentApplication();
        if (app == null || intent == null) {
            return false;
        }
        return LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    private static Context currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            return (Context) method.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}

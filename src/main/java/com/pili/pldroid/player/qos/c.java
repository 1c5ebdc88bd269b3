/*
 * Process-wide singleton, created lazily through a holder class, that connects the player to the
 * QoS reporting library. a(Context) keeps the application context and registers a version string
 * and the base method "play" with QosEnv. While a context is held, a(int) and a(Intent) broadcast
 * through QosBroadcastManager, and b() reads the play sampling interval.
 */
package com.pili.pldroid.player.qos;

import android.content.Context;
import android.content.Intent;

import com.qiniu.pili.droid.report.QosBroadcastManager;
import com.qiniu.pili.droid.report.QosEnv;
import com.qiniu.pili.droid.report.core.QosReporter;

public class c {
    public Context a_13;

    private static class a {
        public static final c a = new c();
    }

    public static c a() {
        return a.a;
    }

    private c() {
    }

    public void a(Context context) {
        if (context != null) {
            this.a_13 = context.getApplicationContext();
            a("ffmpeg-2.8;PLDroidPlayer-1.3.2");
        } else {
            this.a_13 = null;
        }
    }

    public int b() {
        return QosReporter.getSampleIntervalPlay();
    }

    public void a(String versionInfo) {
        QosEnv.setComponentsVersion(versionInfo);
        QosEnv.setBaseMethod("play");
    }

    public void a(int msgType) {
        if (this.a_13 != null) {
            Intent intent = new Intent("pldroid-qos-filter");
            intent.putExtra("pldroid-qos-msg-type", msgType);
            QosBroadcastManager.getInstance().sendBroadcast(intent);
        }
    }

    public void a(Intent intent) {
        if (this.a_13 != null) {
            QosBroadcastManager.getInstance().sendBroadcast(intent);
        }
    }
}

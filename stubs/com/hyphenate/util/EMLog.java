// Stand-in for the IM SDK's com.hyphenate.util.EMLog: log lines through android.util.Log, or stdout where that is not available.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {

    private static volatile boolean noAndroidLog;

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable error) {
        print(Log.ERROR, tag, msg, error);
    }

    private static void print(int level, String tag, String msg, Throwable error) {
        String text = error == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(error);
        if (!noAndroidLog) {
            try {
                Log.println(level, String.valueOf(tag), text);
                return;
            } catch (Throwable notOnAndroid) {
                noAndroidLog = true;
            }
        }
        System.out.println("[im] " + tag + ": " + text);
    }
}

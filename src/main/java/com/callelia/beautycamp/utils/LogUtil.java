package com.callelia.beautycamp.utils;

import android.util.Log;

import com.callelia.beautycamp.BuildConfig;

/**
 * Wrapper around android.util.Log. Debug and info lines are written only in debug builds; errors
 * are always written. A null message is logged as "null".
 */
public final class LogUtil {

    private static final boolean DEBUG = BuildConfig.DEBUG;

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}

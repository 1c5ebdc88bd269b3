// Stand-in for AndroidUtilCode 1.4's com.blankj.utilcode.utils.Utils: only the members this app calls.
package com.blankj.utilcode.utils;

import android.content.Context;

/**
 * Holds the application context that the other context-free helpers of this package use.
 * {@link #init(Context)} must be called once (normally from Application.onCreate) before them.
 */
public final class Utils {

    private static Context context;

    private Utils() {
        throw new UnsupportedOperationException("no instances");
    }

    /** Remembers the application context of {@code context}. */
    public static void init(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        Context app = context.getApplicationContext();
        Utils.context = app != null ? app : context;
    }

    /** Returns the context given to {@link #init(Context)}; throws if init has not been called. */
    public static Context getContext() {
        if (context != null) {
            return context;
        }
        throw new NullPointerException("Utils.init(Context) has not been called");
    }
}

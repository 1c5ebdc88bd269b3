package com.callelia.beautycamp.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.callelia.beautycamp.main.ApplicationEx;

/**
 * Short toasts on the application context. It may be called from any thread: off the main thread
 * the toast is posted to the main looper. Showing a message cancels the previous toast, so a new
 * message replaces the one on screen instead of queueing behind it.
 */
public final class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Toast toast;

    private ToastUtil() {
    }

    /**
     * Shows the message. Null or empty text shows nothing.
     */
    public static void show(final String msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(msg);
        } else {
            MAIN.post(() -> showNow(msg));
        }
    }

    private static void showNow(String msg) {
        ApplicationEx app = ApplicationEx.getInstance();
        if (app == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}

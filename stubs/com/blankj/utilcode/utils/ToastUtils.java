// Stand-in for AndroidUtilCode 1.4's com.blankj.utilcode.utils.ToastUtils: only the members this app calls.
package com.blankj.utilcode.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toast helpers; a new toast replaces the one still showing. */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private ToastUtils() {
        throw new UnsupportedOperationException("no instances");
    }

    /** Shows {@code text} as a short toast; may be called from any thread. */
    public static void showShortToast(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }

    private static void show(CharSequence text) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT);
        current.show();
    }
}

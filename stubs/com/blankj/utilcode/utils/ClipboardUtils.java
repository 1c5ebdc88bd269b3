// Stand-in for AndroidUtilCode 1.4's com.blankj.utilcode.utils.ClipboardUtils: only the members this app calls.
package com.blankj.utilcode.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Clipboard helpers over the system ClipboardManager. */
public final class ClipboardUtils {

    private ClipboardUtils() {
        throw new UnsupportedOperationException("no instances");
    }

    /** Puts {@code text} on the system clipboard as plain text. */
    public static void copyText(CharSequence text) {
        ClipboardManager cm = (ClipboardManager) Utils.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}

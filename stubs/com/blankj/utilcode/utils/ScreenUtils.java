// Stand-in for AndroidUtilCode 1.4's com.blankj.utilcode.utils.ScreenUtils: only the members this app calls.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/** Screen metrics helpers. */
public final class ScreenUtils {

    private ScreenUtils() {
        throw new UnsupportedOperationException("no instances");
    }

    /** Width of the default display in pixels. */
    public static int getScreenWidth() {
        Context context = Utils.getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                if (dm.widthPixels > 0) {
                    return dm.widthPixels;
                }
            }
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

// Stand-in for the IM SDK's com.hyphenate.util.EasyUtils: small Android helpers.
package com.hyphenate.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class EasyUtils {

    /** True when the context's task holds only this one activity (or the tasks cannot be read). */
    @SuppressWarnings("deprecation")
    public static boolean isSingleActivity(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty()) {
                return true;
            }
            ActivityManager.RunningTaskInfo top = tasks.get(0);
            return top.numActivities <= 1;
        } catch (RuntimeException e) {
            return true;
        }
    }
}

package com.callelia.beautycamp.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Helpers around things that need a system permission.
 */
public final class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    /**
     * How long the screen stays on for a new message, in milliseconds.
     */
    private static final long WAKE_TIMEOUT = 3000L;

    private PermissionUtils() {
    }

    /**
     * Turns the screen on for a few seconds when it is off, so a new message is noticed. Does
     * nothing while the screen is on. The lock is released by its timeout. Without the WAKE_LOCK
     * permission the request is only logged.
     *
     * @param message the text that caused the wake-up; it is only logged
     */
    @SuppressWarnings("deprecation")
    public static void acquireWakeLock(Context context, String message) {
        if (context == null) {
            return;
        }
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (powerManager == null || powerManager.isInteractive()) {
            return;
        }
        try {
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, context.getPackageName() + ":newmessage");
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(WAKE_TIMEOUT);
            LogUtil.i(TAG, "screen on for: " + message);
        } catch (SecurityException e) {
            LogUtil.e(TAG, "no wake lock permission, message: " + message, e);
        }
    }
}

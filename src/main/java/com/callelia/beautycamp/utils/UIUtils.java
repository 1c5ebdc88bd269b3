package com.callelia.beautycamp.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * UI helpers: dp conversion, a system notification for new messages, and soft-keyboard watching.
 */
public final class UIUtils {

    private static final String CHANNEL_ID = "message";
    private static final int NOTIFICATION_ID = com.hyphenate.easeui.model.EaseNotifier.NOTIFY_ID;

    /**
     * Visible-frame shrinkage, as a share of the window height, above which the keyboard counts as
     * shown. Smaller changes are system bars appearing or hiding.
     */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private UIUtils() {
    }

    /**
     * Reports soft-keyboard changes observed by {@link #observeSoftKeyboard}.
     */
    public interface OnSoftKeyboardChangeListener {
        /**
         * @param softKeybardHeight keyboard height in pixels, 0 when hidden
         * @param visible           whether the keyboard is shown
         */
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }

    public static int dip2px(Context context, float dpValue) {
        return DisplayUtils.dip2px(context, dpValue);
    }

    /**
     * Posts a system notification with the app name as title and the text as content. Tapping it
     * opens the app's launch activity. Later calls replace the earlier notification. It is silent:
     * EaseNotifier plays the sound when the message settings allow it.
     */
    public static void showNotification(Context context, String content) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        CharSequence title = app.getApplicationInfo().loadLabel(app.getPackageManager());
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        int icon = app.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.stat_notify_chat;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(app, 0, launch, flags));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Watches the activity's window for the soft keyboard. The listener is called on the main
     * thread each time the keyboard is shown, hidden or changes height, starting from a hidden
     * state, so the first call may report it hidden. The watch lasts as long as the window.
     */
    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight = -1;
            private boolean lastVisible;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int windowHeight = decorView.getRootView().getHeight();
                if (windowHeight <= 0) {
                    return;
                }
                int keyboardHeight = windowHeight - rect.bottom;
                boolean visible = keyboardHeight > windowHeight * KEYBOARD_MIN_RATIO;
                if (!visible) {
                    keyboardHeight = 0;
                }
                if (keyboardHeight != lastHeight || visible != lastVisible) {
                    lastHeight = keyboardHeight;
                    lastVisible = visible;
                    listener.onSoftKeyBoardChange(keyboardHeight, visible);
                }
            }
        });
    }
}

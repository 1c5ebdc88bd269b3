package com.hyphenate.easeui.model;

import android.app.NotificationManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;

import java.util.HashSet;
import java.util.Set;

/**
 * Prepares the summary of chat messages that arrive while the app is in the background (ChatHelper
 * posts it as the notification), following the settings provider (notify, sound, vibrate) and each
 * conversation's do-not-disturb switch. It counts messages and senders until reset, which EaseUI
 * calls when the app comes back to the foreground.
 */
public class EaseNotifier {

    /** The id of the chat notification (UIUtils.showNotification), which reset removes. */
    public static final int NOTIFY_ID = 0x1001;

    /**
     * Vibration and sound are skipped for a message that arrives within this many milliseconds
     * of the previous alert.
     */
    private static final long ALERT_INTERVAL = 1000L;

    private static final long[] VIBRATION = {0, 180, 80, 120};

    /**
     * Text of the last notification, e.g. "2个联系人发来5条消息". Empty when the last message was not
     * notified.
     */
    public String summaryBody = "";

    private Context appContext;

    private NotificationManager notificationManager;

    private int notificationNum = 0;

    /**
     * Conversations (sender for a single chat, group id for a group chat) counted since the last
     * reset.
     */
    private final Set<String> fromUsers = new HashSet<>();

    private long lastAlertTime = 0;

    public void init(Context context) {
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Clears the counts and the summary, and removes the notification.
     */
    public synchronized void reset() {
        notificationNum = 0;
        fromUsers.clear();
        summaryBody = "";
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
    }

    /**
     * Counts one new message into summaryBody, which becomes empty when notifications are switched
     * off for it or its conversation is muted.
     */
    public synchronized void onNewMsg(EMMessage message) {
        if (message == null || appContext == null) {
            return;
        }
        EaseUI.EaseSettingsProvider settingsProvider = EaseUI.getInstance().getSettingsProvider();
        if (settingsProvider != null && !settingsProvider.isMsgNotifyAllowed(message)) {
            summaryBody = "";
            return;
        }
        boolean isGroup = message.getChatType() == EMMessage.ChatType.GroupChat;
        String conversationId = isGroup ? message.getTo() : message.getFrom();
        EaseUI.ConversationInfoProvider conversationInfoProvider = EaseUI.getInstance().getEaseConversationInfoProvider();
        if (conversationInfoProvider != null && conversationInfoProvider.isNotDisturb(conversationId)) {
            summaryBody = "";
            return;
        }

        notificationNum++;
        fromUsers.add(conversationId);
        summaryBody = fromUsers.size() + "个联系人发来" + notificationNum + "条消息";

        long now = System.currentTimeMillis();
        if (now - lastAlertTime < ALERT_INTERVAL) {
            return;
        }
        lastAlertTime = now;
        if (settingsProvider == null || settingsProvider.isMsgVibrateAllowed(message)) {
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATION, -1);
            }
        }
        if (settingsProvider == null || settingsProvider.isMsgSoundAllowed(message)) {
            Ringtone ringtone = RingtoneManager.getRingtone(appContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}

package com.hyphenate.easeui.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Posts the system notification for chat messages that arrive while the app is in the background,
 * following the settings provider (notify, sound, vibrate) and each conversation's do-not-disturb
 * switch. It counts messages and senders until reset, which EaseUI calls when the app comes back
 * to the foreground.
 */
public class EaseNotifier {

    private static final int NOTIFY_ID = 0x0365;

    /**
     * Sound and vibration are skipped for a message that arrives within this many milliseconds of
     * the previous alert.
     */
    private static final long ALERT_INTERVAL = 1000L;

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
     * Notifies one new message. Nothing is posted, and summaryBody becomes empty, when
     * notifications are switched off for it or its conversation is muted.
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

        String ticker = EaseUserUtils.getUserNick(message.getFrom()) + ": " + getMessageDigest(message, settingsProvider);
        String title = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
        if (isGroup && conversationInfoProvider != null) {
            String groupName = conversationInfoProvider.getGroupName(conversationId);
            if (groupName != null && groupName.length() > 0) {
                title = groupName;
            }
        }

        long now = System.currentTimeMillis();
        boolean alert = now - lastAlertTime >= ALERT_INTERVAL;
        boolean sound = alert && (settingsProvider == null || settingsProvider.isMsgSoundAllowed(message)) && !isSilentMode();
        boolean vibrate = alert && (settingsProvider == null || settingsProvider.isMsgVibrateAllowed(message));
        if (sound || vibrate) {
            lastAlertTime = now;
        }
        sendNotification(title, ticker, sound, vibrate);
    }

    private void sendNotification(String title, String content, boolean sound, boolean vibrate) {
        if (notificationManager == null) {
            return;
        }
        // From Android 8 sound and vibration belong to the channel, so each combination has its own.
        String channelId = "chat_message" + (sound ? "_sound" : "") + (vibrate ? "_vibrate" : "");
        if (Build.VERSION.SDK_INT >= 26 && notificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, "聊天消息",
                    sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
            if (!sound) {
                channel.setSound(null, null);
            }
            channel.enableVibration(vibrate);
            notificationManager.createNotificationChannel(channel);
        }
        int icon = appContext.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.stat_notify_chat;
        }
        int defaults = NotificationCompat.DEFAULT_LIGHTS;
        if (sound) {
            defaults |= NotificationCompat.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= NotificationCompat.DEFAULT_VIBRATE;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setSubText(summaryBody)
                .setNumber(notificationNum)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(defaults);
        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, launch, flags));
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * True when the ringer is silent or vibrate-only.
     */
    private boolean isSilentMode() {
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * One-line text of a message: the custom digest for the app's custom messages, the text of a
     * text message, or a bracketed label for other kinds.
     */
    private static String getMessageDigest(EMMessage message, EaseUI.EaseSettingsProvider settingsProvider) {
        if (settingsProvider != null && settingsProvider.getCustomMessageType(message) != -1) {
            String digest = settingsProvider.getCustomMessageDigest(message);
            return digest == null ? "" : digest;
        }
        switch (message.getType()) {
            case TXT:
                String text = ((EMTextMessageBody) message.getBody()).getMessage();
                return text == null ? "" : text;
            case IMAGE:
                return "[图片]";
            default:
                return "[新消息]";
        }
    }
}

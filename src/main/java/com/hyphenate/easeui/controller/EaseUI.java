package com.hyphenate.easeui.controller;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the chat UI: starts the IM client once, owns the new-message notifier, tracks the
 * app's visible activities and holds the providers through which the app answers the chat UI's
 * questions (user profiles, notification settings, conversation info).
 */
public class EaseUI {

    private static EaseUI instance = null;

    private Context appContext = null;

    private boolean sdkInited = false;

    private EaseNotifier notifier = null;

    private EaseUserProfileProvider userProvider;

    private EaseSettingsProvider settingsProvider;

    private ConversationInfoProvider conversationInfoProvider;

    /**
     * Activities of this app that are on screen, the most recent first.
     */
    private final List<Activity> activityList = new ArrayList<>();

    private EaseUI() {
    }

    public synchronized static EaseUI getInstance() {
        if (instance == null) {
            instance = new EaseUI();
        }
        return instance;
    }

    /**
     * Starts the IM client with the options and creates the notifier. Runs once: later calls
     * return true without doing anything. Returns false, and starts nothing, in any process other
     * than the app's main one (a service running in its own process creates the Application
     * again).
     */
    public synchronized boolean init(Context context, EMOptions options) {
        if (sdkInited) {
            return true;
        }
        appContext = context.getApplicationContext();

        String processName = getProcessName(appContext, Process.myPid());
        // An unknown process name is taken as the main process.
        if (processName != null && !processName.equals(appContext.getPackageName())) {
            return false;
        }

        EMClient.getInstance().init(appContext, options);

        notifier = new EaseNotifier();
        notifier.init(appContext);

        sdkInited = true;
        return true;
    }

    /**
     * Null before init.
     */
    public EaseNotifier getNotifier() {
        return notifier;
    }

    /**
     * Called when an activity comes on screen. The first one after the app was in the background
     * clears the new-message notification, as the user is now looking at the app.
     */
    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            boolean wasBackground = activityList.isEmpty();
            activityList.add(0, activity);
            if (wasBackground && notifier != null) {
                notifier.reset();
            }
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * True while at least one activity of the app is on screen.
     */
    public boolean hasForegroundActivies() {
        return activityList.size() != 0;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public void setSettingsProvider(EaseSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public void setEaseConversationInfoProvider(ConversationInfoProvider conversationInfoProvider) {
        this.conversationInfoProvider = conversationInfoProvider;
    }

    public ConversationInfoProvider getEaseConversationInfoProvider() {
        return conversationInfoProvider;
    }

    private static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * Answers who a chat account is.
     */
    public interface EaseUserProfileProvider {
        /**
         * The profile of the account, or null when unknown.
         */
        EaseUser getUser(String username);
    }

    /**
     * The user's notification settings, plus how the app's custom messages read.
     */
    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);

        boolean isSpeakerOpened();

        /**
         * One-line text of a custom message, for lists and notifications.
         */
        String getCustomMessageDigest(EMMessage message);

        /**
         * The custom message type, or -1 for a message that is not a custom one.
         */
        int getCustomMessageType(EMMessage message);

        /**
         * True for a camp member, false for staff.
         */
        boolean isNormalUser();
    }

    /**
     * Per-conversation settings and group details kept by the app.
     */
    public interface ConversationInfoProvider {
        /**
         * True when the conversation is muted (no notification).
         */
        boolean isNotDisturb(String conversationId);

        /**
         * True when the conversation is pinned to the top of the list.
         */
        boolean isStick(String conversationId);

        /**
         * Ids of the pinned conversations.
         */
        List<String> stickConversationList();

        /**
         * Avatar URLs that make up the group's picture.
         */
        List<String> getGroupPicList(String groupId);

        String getGroupName(String groupId);

        /**
         * Camp state of the conversation's group.
         */
        int underway(String conversationId);
    }
}

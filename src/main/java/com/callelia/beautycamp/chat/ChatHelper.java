/*
 * Connects the app to the Hyphenate chat SDK and EaseUI through a lazily created singleton. init
 * must run once with a context before the other members are used: it builds the SDK options, and
 * only if EaseUI initializes does it set the broadcast manager and easeUI, install the UI
 * providers and register connection, message and group listeners. Incoming messages pass through
 * the message listener, which raises notifications, refreshes sender profiles and asks
 * ConversationManager to sync conversation info; the sync callbacks then send local broadcasts.
 * Disconnect and group-removal events reopen SmartMainActivity with a flag extra, and logout
 * resets listener state and, when no callback is given, the app's user data.
 */
package com.callelia.beautycamp.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.util.EMLog;
import com.callelia.beautycamp.chat.adapter.EMGroupChangeListenerAdapter;
import com.callelia.beautycamp.chat.custom.message.CustomMessageUtils;
import com.callelia.beautycamp.dao.UserDBOpenHelper;
import com.callelia.beautycamp.dao.chat.IEmUserDao;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.model.ConversationInfoModel;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.utils.D28EventUtils;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.PermissionUtils;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.UIUtils;
import com.callelia.beautycamp.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatHelper {

    protected static final String TAG = "ChatHelper";

    /**
     * Created lazily by getInstance; every access goes through that synchronized getter.
     */
    private static ChatHelper instance = null;

    /**
     * Set in init through getConversationManager before EaseUI init runs, so it exists even when
     * EaseUI init fails; the message listener reads this field directly.
     */
    ConversationManager conversationManager;
    private UserProfileManager userProManager;

    Context context;
    EaseUI easeUI;
    EMConnectionListener connectionListener;
    protected EMMessageListener messageListener = null;
    /**
     * Posts work to the main thread; the message listener uses it for profile lookups and
     * conversation syncs.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keeps registerGroupListener from adding a second group listener; reset clears it so the next
     * call registers again.
     */
    private boolean isGroupListenerRegisted;
    /**
     * Set only when EaseUI init succeeds; the two sync callbacks use it to send their broadcasts.
     */
    private LocalBroadcastManager broadcastManager;

    private AppConfig mAppConfig;

    public void init(Context context) {
        EMOptions options = initChatOptions();
        this.context = context;
        mAppConfig = AppConfig.getAppConfig(context);
        conversationManager = getConversationManager();
        // Order matters: easeUI must be assigned before setEaseUIProviders and
        // registerMessageListener, which both dereference it. If EaseUI init returns false, none
        // of the providers, listeners or the broadcast manager are set up, and easeUI stays null
        // for getNotifier, pushActivity and popActivity.
        if (EaseUI.getInstance().init(context, options)) {

            EMClient.getInstance().setDebugMode(false);

            broadcastManager = LocalBroadcastManager.getInstance(context);
            easeUI = EaseUI.getInstance();
            setEaseUIProviders();
            getUserProfileManager().init(context);
            setGlobalListeners();
            registerMessageListener();
            registerGroupListener();
        }
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the instance does nothing
     * useful until init is called on it.
     */
    public synchronized static ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    /**
     * Created on first use and reused afterwards, so init, the listeners and the providers share
     * one manager.
     */
    public UserProfileManager getUserProfileManager() {
        if (userProManager == null) {
            userProManager = new UserProfileManager();
        }
        return userProManager;
    }

    public ConversationManager getConversationManager() {
        if (conversationManager==null){
            conversationManager = new ConversationManager();
        }
        return conversationManager;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    private EMOptions initChatOptions() {
        Log.d(TAG, "init HuanXin Options");
        // Friend and group invitations are accepted automatically, read acks are requested but
        // delivery acks are not, and leaving a group deletes its messages.
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(true);
        options.setRequireAck(true);
        options.setRequireDeliveryAck(false);
        options.setMipushConfig("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        options.setDeleteMessagesAsExitGroup(true);
        options.setAutoAcceptGroupInvitation(true);
        return options;
    }

    public EaseNotifier getNotifier() {
        return easeUI.getNotifier();
    }

    /**
     * Both success and error run reset first. On success with a null callback, this method itself
     * closes related activities, switches the app back to the user.db database, clears the server
     * id and token and rebuilds the database services; with a callback, that clean-up is left to
     * the caller.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        Log.d(TAG, "logout: " + unbindDeviceToken);
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.d(TAG, "logout: onSuccess");
                reset();
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    Utils.finishRelatedActivities(ApplicationEx.getInstance());
                    AppConfig.getAppConfig().setDataBaseName("user.db");
                    ApplicationEx.getInstance().setServerId("");
                    ApplicationEx.getInstance().setToken(null);
                    ApplicationEx.getInstance().resetDatabase();
                    ApplicationEx.getInstance().refreshDBService();
                    UserDBOpenHelper.refreshDaoHelper();
                }

            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "logout: onSuccess");
                // The error is reported through D28EventUtils before reset and before the caller's
                // callback.
                D28EventUtils.reportIMErrorInfo(code,error);
                reset();
                if (callback != null) {
                    callback.onError(code, error);
                }

            }
        });
    }

    private void reset() {
        isGroupListenerRegisted = false;
        // Also empties the cached group member hint strings held by CustomMessageUtils.
        CustomMessageUtils.groupMembersHintStringHashMap.clear();
    }

    protected void setGlobalListeners() {
        connectionListener = new EMConnectionListener() {

            @Override
            public void onDisconnected(int error) {
                EMLog.d("global listener", "onDisconnect" + error);
                // 207: account removed, 206: logged in on another device, 305: service restricted
                if (error == 207) {
                    onUserException("account_removed");
                } else if (error == 206) {
                    onUserException("conflict");
                } else if (error == 305) {
                    onUserException("user_forbidden");
                }
            }

            @Override
            public void onConnected() {
                EMLog.d("global listener", "onConnected");
            }
        };
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * The exception name becomes a boolean extra key, so "conflict" arrives at SmartMainActivity
     * as extra conflict=true.
     */
    protected void onUserException(String exception) {
        EMLog.e(TAG, "onUserException: " + exception);
        Intent intent = new Intent(context, SmartMainActivity.class);
        // Needed because context may be the application context, which cannot start an activity
        // without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(exception, true);
        context.startActivity(intent);
    }

    /**
     * Same as the one-argument form, and also passes the removed group's name under
     * group_removed_name.
     */
    protected void onUserException(String exception, String groupName) {
        EMLog.e(TAG, "onUserException: " + exception);
        Intent intent = new Intent(context, SmartMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(exception, true);
        intent.putExtra("group_removed_name", groupName);
        context.startActivity(intent);
    }

    protected void registerMessageListener() {
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                LogUtil.i("onMessageReceived", "ChatHelper : " + JSONObject.toJSONString(messages));
                for (EMMessage message : messages) {
                    // Notifications are raised only when EaseUI tracks no activity in the
                    // foreground.
                    if (!easeUI.hasForegroundActivies()) {
                        getNotifier().onNewMsg(message);
                        // A summary that is empty or contains "0" shows no notification.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (!(StringUtils.isEmpty(getNotifier().summaryBody) || getNotifier().summaryBody.contains("0"))) {
                                UIUtils.showNotification(context, getNotifier().summaryBody);
                            }
                        });
                    }
                    // Runs for every message, in the foreground or not, loading the sender's
                    // profile on the main thread.
                    mHandler.post(() -> ChatHelper.getInstance().getUserProfileManager().getUserInfo(message.getFrom()));
                    // conversation type: 2 = single chat, 1 = group chat
                    if (message.getChatType() == EMMessage.ChatType.Chat) {
                        ConversationInfoModel chatConversationInfoModel = conversationManager.getConversationInfoModel(message.getFrom(), 2);
                        // A sync is posted only when nothing is cached yet or the cached info is
                        // not yet synced; on success the matching callback sends its broadcast.
                        if (chatConversationInfoModel == null || !chatConversationInfoModel.isSync()) {
                            mHandler.post(() -> conversationManager.syncConversationInfo(context, message.getFrom(), syncChatConversationCallBack, 2));
                        }
                    } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                        ConversationInfoModel groupChatConversationInfoModel = conversationManager.getConversationInfoModel(message.getTo(), 1);
                        if (groupChatConversationInfoModel == null || !groupChatConversationInfoModel.isSync()) {
                            mHandler.post(() -> conversationManager.syncConversationInfo(context, message.getTo(), syncGroupChatConversationCallBack, 1));
                        }
                    }
                }
                // Runs once after the loop and chooses the wake-lock text: the notifier summary
                // under the same empty-or-"0" test as above, otherwise the default text. It runs
                // even for an empty batch.
                String message;
                if (!(StringUtils.isEmpty(getNotifier().summaryBody) || getNotifier().summaryBody.contains("0"))) {
                    message = getNotifier().summaryBody;
                } else {
                    message = "你收到了新消息";
                }
                PermissionUtils.acquireWakeLock(context, message);
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    EMLog.d(TAG, "receive command message");
                    // The cast assumes every command message carries a command body; the action is
                    // only logged.
                    EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                    String action = cmdMsgBody.action();
                    EMLog.d(TAG, String.format("Command：action:%s,message:%s", action, message.toString()));
                }
            }

            // Read, delivery, recall and change events are ignored.
            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        };

        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    public void registerGroupListener() {
        // The flag stops repeated calls, such as one after init, from stacking listeners.
        if (!isGroupListenerRegisted) {
            EMClient.getInstance().groupManager().addGroupChangeListener(new EMGroupChangeListenerAdapter() {
                @Override
                public void onUserRemoved(String groupId, String groupName) {
                    super.onUserRemoved(groupId, groupName);
                    // The group's local conversation is deleted before SmartMainActivity opens
                    // with group_removed; any failure is only printed, so the callback does not
                    // throw.
                    try {
                        EMClient.getInstance().chatManager().deleteConversation(groupId, true);
                        onUserException("group_removed", groupName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            isGroupListenerRegisted = true;
        }
    }

    /**
     * Tracks activities in EaseUI so that hasForegroundActivies can decide whether to notify;
     * needs easeUI to have been set by init.
     */
    public void pushActivity(Activity activity) {
        easeUI.pushActivity(activity);
    }

    public void popActivity(Activity activity) {
        easeUI.popActivity(activity);
    }

    /**
     * EaseUI calls these providers back; the conversation lookups go to the current user's
     * database DAO on every call.
     */
    protected void setEaseUIProviders() {
        easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

            @Override
            public EaseUser getUser(String username) {
                return getUserInfo(username);
            }
        });

        easeUI.setEaseConversationInfoProvider(new EaseUI.ConversationInfoProvider() {

            @Override
            public boolean isNotDisturb(String conversationId) {
                return ApplicationEx.getInstance().getUserDaoHelper().getEmUserDao().disturb(conversationId);
            }

            @Override
            public boolean isStick(String conversationId) {
                return ApplicationEx.getInstance().getUserDaoHelper().getEmUserDao().isTop(conversationId);
            }

            @Override
            public List<String> stickConversationList() {
                List<String> list = new ArrayList<>();
                // Keeps only the ids of pinned conversations; a null or empty result gives an
                // empty list.
                List<ConversationInfoModel> conversationInfoModels = ApplicationEx.getInstance().getUserDaoHelper().getEmUserDao().topConversationList();
                if (!Utils.isListEmpty(conversationInfoModels)) {
                    for (ConversationInfoModel conversationInfoModel : conversationInfoModels) {
                        list.add(conversationInfoModel.getConversationId());
                    }
                }
                return list;
            }

            @Override
            public List<String> getGroupPicList(String groupId) {
                // Reads the cached group info first and, only when called on the main thread, also
                // starts a sync with no callback; the returned list always comes from the copy
                // read before the sync.
                ConversationInfoModel conversationInfoModel = getConversationManager().getConversationInfoModel(groupId, 1);
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    Log.i("chat_dev", "sync group conversation when get group avatar");
                    getConversationManager().syncConversationInfo(context, groupId, null, 1);
                }
                List<String> list = null;
                // picList is parsed as a JSON string array, so '["a","b"]' yields [a, b]; if the
                // cached model is null or parsing throws, four empty strings are returned instead.
                try {
                    String[] strings = JSONObject.parseObject(conversationInfoModel.getPicList(), String[].class);
                    list = Arrays.asList(strings);
                } catch (Exception e) {
                    e.printStackTrace();
                    list = Arrays.asList("", "", "", "");
                }
                return list;
            }

            @Override
            public String getGroupName(String groupId) {
                IEmUserDao userDao = ApplicationEx.getInstance().getUserDaoHelper().getEmUserDao();
                // A missing DAO gives an empty name instead of null.
                return null == userDao ? "" : userDao.getGroupName(groupId);
            }

            @Override
            public int underway(String conversationId) {
                return ApplicationEx.getInstance().getUserDaoHelper().getEmUserDao().underway(conversationId);
            }
        });

        // Each setting is read from AppConfig on every call, so changes there apply without
        // registering again.
        easeUI.setSettingsProvider(new EaseUI.EaseSettingsProvider() {

            @Override
            public boolean isMsgNotifyAllowed(EMMessage message) {
                return mAppConfig.isMessageNotification();
            }

            @Override
            public boolean isMsgSoundAllowed(EMMessage message) {
                return mAppConfig.isMessageSound();
            }

            @Override
            public boolean isMsgVibrateAllowed(EMMessage message) {
                return mAppConfig.isMessageVibrate();
            }

            @Override
            public boolean isSpeakerOpened() {
                return mAppConfig.isMessageSpeaker();
            }

            @Override
            public String getCustomMessageDigest(EMMessage message) {
                return CustomMessageUtils.getMessageDigest(message);
            }

            @Override
            public int getCustomMessageType(EMMessage message) {
                return CustomMessageUtils.getCustomMessageType(message);
            }

            @Override
            public boolean isNormalUser() {
                return ApplicationEx.getInstance().isNormalUser();
            }
        });
    }

    /**
     * On success it broadcasts a local intent so receivers for that action learn the group sync
     * finished; errors and progress are ignored.
     */
    EMCallBack syncGroupChatConversationCallBack = new EMCallBack() {
        @Override
        public void onSuccess() {
            LogUtil.i("onMessageReceived", "syncGroupChatConversationCallBack success");
            broadcastManager.sendBroadcast(new Intent("action_groupchat_conversation_sync"));
        }

        @Override
        public void onError(int i, String s) {
        }

        @Override
        public void onProgress(int i, String s) {
        }
    };
    
    /**
     * Same as the group callback, but uses the one-to-one action name.
     */
    EMCallBack syncChatConversationCallBack = new EMCallBack() {
        @Override
        public void onSuccess() {
            LogUtil.i("onMessageReceived", "syncChatConversationCallBack success");
            broadcastManager.sendBroadcast(new Intent("action_chat_conversation_sync"));
        }

        @Override
        public void onError(int i, String s) {
        }

        @Override
        public void onProgress(int i, String s) {
        }
    };


    /**
     * Delegates to the shared UserProfileManager; EaseUI's user profile provider calls it.
     */
    private EaseUser getUserInfo(String username) {
        return getUserProfileManager().getUserInfo(username);
    }

}

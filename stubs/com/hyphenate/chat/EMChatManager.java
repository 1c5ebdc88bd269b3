// Stand-in for the IM SDK's com.hyphenate.chat.EMChatManager: sends messages, keeps conversations, tells listeners of new ones.
package com.hyphenate.chat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Conversations live in memory for the logged-in account: filled from the server at login and
 * then by what is sent and received. Sending and uploading run on the client's worker thread;
 * received messages come from the session's /im/sync poll and reach the listeners on the main
 * thread. Command messages go to onCmdMessageReceived and are not kept.
 */
public class EMChatManager {

    private final EMClient client;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final Map<String, EMMessage> messages = new Hashtable<String, EMMessage>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    // ---- sending ----

    /**
     * Adds the message to its conversation (unless a command) and sends it: an image's file is
     * uploaded first. The status callback hears the result on the main thread.
     */
    public void sendMessage(final EMMessage message) {
        if (message.getFrom() == null) {
            message.setFrom(client.getCurrentUser());
        }
        message.setDirection(EMMessage.Direct.SEND);
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getType() != EMMessage.Type.CMD) {
            saveMessage(message);
        }
        ImLink.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = client.token();
                    EMMessageBody body = message.getBody();
                    if (body instanceof EMFileMessageBody && ((EMFileMessageBody) body).getRemoteUrl() == null) {
                        upload(token, (EMFileMessageBody) body);
                        // Progress jumps straight to 100 because the whole file is read and posted
                        // in one request. The real SDK reports upload progress through the
                        // callback's onProgress, but this stub never calls onProgress.
                        message.setProgress(100);
                    }
                    JSONObject request = new JSONObject();
                    request.put("token", token);
                    request.put("message", message.toJson(false));
                    JSONObject data = ImLink.postObject("/im/send", request);
                    message.seq = data.getLongValue("seq");
                    message.setStatus(EMMessage.Status.SUCCESS);
                    message.setError(0);
                    final EMCallBack callback = message.statusCallback;
                    if (callback != null) {
                        // The callback runs on the main thread here. The real SDK calls EMCallBack
                        // from its own background thread, so app code written for it still has to
                        // post UI work to the main thread.
                        ImLink.onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    }
                } catch (final HyphenateException e) {
                    EMLog.e(ImLink.TAG, "send " + message.getMsgId() + " failed: " + e.getErrorCode() + " " + e.getMessage());
                    message.setStatus(EMMessage.Status.FAIL);
                    message.setError(e.getErrorCode());
                    final EMCallBack callback = message.statusCallback;
                    if (callback != null) {
                        ImLink.onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e.getErrorCode(), e.getMessage());
                            }
                        });
                    }
                }
            }
        });
    }

    private static void upload(String token, EMFileMessageBody body) throws HyphenateException {
        File file = body.getLocalUrl() == null ? null : new File(body.getLocalUrl());
        if (file == null || !file.isFile()) {
            throw new HyphenateException(EMError.FILE_NOT_FOUND, "\u6587\u4ef6\u4e0d\u5b58\u5728: " + body.getLocalUrl()); // 文件不存在
        }
        byte[] bytes;
        try {
            bytes = ImLink.readAll(new FileInputStream(file));
        } catch (IOException e) {
            throw new HyphenateException(EMError.FILE_NOT_FOUND, "\u6587\u4ef6\u8bfb\u53d6\u5931\u8d25: " + e); // 文件读取失败
        }
        JSONObject request = new JSONObject();
        request.put("token", token);
        request.put("name", file.getName());
        request.put("content", ImLink.base64(bytes));
        body.setRemoteUrl(ImLink.postObject("/im/upload", request).getString("url"));
        body.fileLength = bytes.length;
    }

    // ---- conversations ----

    /** The conversation with this id, or null when there is none. */
    public EMConversation getConversation(String username) {
        synchronized (conversations) {
            return conversations.get(username);
        }
    }

    /** The conversation with this id, or null when there is none. */
    public EMConversation getConversation(String username, EMConversation.EMConversationType type) {
        return getConversation(username, type, false);
    }

    public EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null && createIfNotExists && username != null) {
                conversation = new EMConversation(username, type != null ? type : EMConversation.EMConversationType.Chat);
                conversations.put(username, conversation);
            }
            return conversation;
        }
    }

    /** A copy: changing the map does not change the conversations. */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (conversations) {
            return new Hashtable<String, EMConversation>(conversations);
        }
    }

    /** Nothing to do: login has already loaded them from the server. */
    public void loadAllConversations() {
    }

    /** Drops the conversation here and, up to its last message, on the server. */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        // Here deleteMessages is ignored: the messages are always forgotten and a clear mark goes
        // to the server. The real SDK deletes the conversation on the device only, and keeps its
        // messages when the flag is false.
        EMConversation conversation;
        synchronized (conversations) {
            conversation = conversations.remove(username);
        }
        if (conversation == null) {
            return false;
        }
        List<EMMessage> all = conversation.all();
        forget(all);
        long seq = -1;
        for (EMMessage message : all) {
            seq = Math.max(seq, message.seq);
        }
        if (seq >= 0) {
            reportMark("/im/clear", username, seq);
        }
        return true;
    }

    public void markAllConversationsAsRead() {
        for (EMConversation conversation : getAllConversations().values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public int getUnreadMsgsCount() {
        return getUnreadMessageCount();
    }

    /**
     * This only marks the stored message as read and acked on this device; `to` is ignored and
     * nothing is sent, so this stub never throws. The real SDK sends a read receipt to the sender.
     */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        EMMessage message = getMessage(messageId);
        if (message != null) {
            message.setUnread(false);
            message.setAcked(true);
        }
    }

    // ---- messages ----

    /** The message with this id in any conversation, or null. */
    public EMMessage getMessage(String messageId) {
        return messageId == null ? null : messages.get(messageId);
    }

    /** Stores the message in its conversation on this device only (nothing is sent). */
    public void saveMessage(EMMessage message) {
        // Messages are held in memory only and are cleared by reset, while the real SDK writes
        // them to its local database. A message with no conversation id or no message id is
        // dropped silently.
        String id = message.conversationId();
        if (id == null || message.getMsgId() == null) {
            return;
        }
        EMConversation conversation = getConversation(id, message.getChatType() == EMMessage.ChatType.Chat
                ? EMConversation.EMConversationType.Chat : EMConversation.EMConversationType.GroupChat, true);
        if (conversation.add(message)) {
            messages.put(message.getMsgId(), message);
        }
    }

    public void importMessages(List<EMMessage> list) {
        for (EMMessage message : list) {
            saveMessage(message);
        }
    }

    /** Replaces the stored message that has the same id; false when there is none. */
    public boolean updateMessage(EMMessage message) {
        EMMessage old = getMessage(message.getMsgId());
        if (old == null) {
            return false;
        }
        if (old != message) {
            EMConversation conversation = getConversation(old.conversationId());
            if (conversation != null) {
                conversation.drop(old.getMsgId());
            }
            saveMessage(message);
        }
        return true;
    }

    /** Downloads a received file to this device (local URL), then tells the message's status callback. */
    public void downloadAttachment(final EMMessage message) {
        ImLink.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = fetch(message);
                final EMCallBack callback = message.statusCallback;
                if (callback != null) {
                    ImLink.onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (ok) {
                                callback.onSuccess();
                            } else {
                                callback.onError(EMError.FILE_DOWNLOAD_FAILED, "\u4e0b\u8f7d\u5931\u8d25"); // 下载失败
                            }
                        }
                    });
                }
            }
        });
    }

    /** The picture is its own thumbnail: the same as downloadAttachment. */
    public void downloadThumbnail(EMMessage message) {
        // The real SDK fetches only the small thumbnail. Here the full file is downloaded, and its
        // path doubles as the thumbnail path.
        downloadAttachment(message);
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    // ---- for the client ----

    /** Forgets everything (logout, or before another account's login). */
    void reset() {
        synchronized (conversations) {
            conversations.clear();
        }
        messages.clear();
    }

    /** Takes in the server's history at login: messages past a read mark stay unread. */
    void restore(JSONArray history, JSONObject reads) {
        String me = client.getCurrentUser();
        for (Object o : history) {
            EMMessage message = EMMessage.fromJson((JSONObject) o, me, false);
            if (message.getType() == EMMessage.Type.CMD || messages.containsKey(message.getMsgId())) {
                continue;
            }
            long read = reads == null ? -1 : reads.getLongValue(message.conversationId());
            message.setUnread(message.direct() == EMMessage.Direct.RECEIVE && message.seq > read);
            if (message.getBody() instanceof EMFileMessageBody && message.direct() == EMMessage.Direct.RECEIVE) {
                File file = attachmentFile(message);
                if (file.isFile()) {
                    setLocal(message, file);
                }
            }
            saveMessage(message);
        }
        for (EMConversation conversation : getAllConversations().values()) {
            conversation.loadLastPage();
        }
    }

    /** Takes in what /im/sync brought (on the poll thread) and tells the listeners on the main thread. */
    void received(JSONArray batch) {
        String me = client.getCurrentUser();
        final List<EMMessage> normal = new ArrayList<EMMessage>();
        final List<EMMessage> commands = new ArrayList<EMMessage>();
        for (Object o : batch) {
            JSONObject json = (JSONObject) o;
            EMMessage known = messages.get(json.getString("msgId"));
            if (known != null) {
                known.seq = json.getLongValue("seq");
                continue;
            }
            EMMessage message = EMMessage.fromJson(json, me, false);
            if (message.getType() == EMMessage.Type.CMD) {
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    commands.add(message);
                }
                continue;
            }
            if (message.getBody() instanceof EMFileMessageBody && message.direct() == EMMessage.Direct.RECEIVE) {
                fetch(message);
            }
            saveMessage(message);
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                normal.add(message);
            }
        }
        if (normal.isEmpty() && commands.isEmpty()) {
            return;
        }
        // Listeners are called on the main thread here, while the real SDK calls EMMessageListener
        // from a background thread.
        ImLink.onMain(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : listeners) {
                    if (!normal.isEmpty()) {
                        listener.onMessageReceived(new ArrayList<EMMessage>(normal));
                    }
                    if (!commands.isEmpty()) {
                        listener.onCmdMessageReceived(new ArrayList<EMMessage>(commands));
                    }
                }
            }
        });
    }

    void forget(List<EMMessage> removed) {
        for (EMMessage message : removed) {
            messages.remove(message.getMsgId());
        }
    }

    /** Tells the server, in the background, of a read or clear mark; failures are only logged. */
    void reportMark(final String path, final String conversationId, final long seq) {
        ImLink.WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject request = new JSONObject();
                    request.put("token", client.token());
                    request.put("conversationId", conversationId);
                    request.put("seq", seq);
                    ImLink.post(path, request);
                } catch (HyphenateException e) {
                    EMLog.w(ImLink.TAG, path + " " + conversationId + " not sent: " + e.getMessage());
                }
            }
        });
    }

    /** Downloads a message's file into the client's file folder; true when it is there. */
    private boolean fetch(EMMessage message) {
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            return false;
        }
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        if (body.getRemoteUrl() == null) {
            return body.getLocalUrl() != null && new File(body.getLocalUrl()).isFile();
        }
        File file = attachmentFile(message);
        body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.DOWNLOADING);
        try {
            if (!file.isFile()) {
                ImLink.download(body.getRemoteUrl(), file);
            }
            setLocal(message, file);
            return true;
        } catch (IOException e) {
            EMLog.w(ImLink.TAG, "download of " + body.getRemoteUrl() + " failed: " + e);
            body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.FAILED);
            return false;
        }
    }

    private static void setLocal(EMMessage message, File file) {
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        body.setLocalUrl(file.getAbsolutePath());
        if (body instanceof EMImageMessageBody) {
            ((EMImageMessageBody) body).setThumbnailLocalPath(file.getAbsolutePath());
        }
        body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
    }

    private File attachmentFile(EMMessage message) {
        String name = ((EMFileMessageBody) message.getBody()).getFileName();
        name = name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(client.fileDir(), message.getMsgId() + "_" + name);
    }
}

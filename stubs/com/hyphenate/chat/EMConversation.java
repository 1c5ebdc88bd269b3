// Stand-in for the IM SDK's com.hyphenate.chat.EMConversation: the messages with one account or in one group, in client memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds every message of the conversation that this login sent, received or restored from the
 * server. Like a database-backed list, getAllMessages shows the loaded part only: the last
 * PAGE messages restored at login plus everything since; loadMoreMsgFromDB loads older ones.
 */
public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    static final int PAGE = 20;

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int loadedFrom;
    private String extField = "";

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    /** The loaded messages, oldest first (a copy). */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages.subList(loadedFrom, messages.size()));
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Loaded and not loaded. */
    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread() && message.direct() == EMMessage.Direct.RECEIVE) {
                count++;
            }
        }
        return count;
    }

    /** Marks every message read, here and on the server (so it stays read at the next login). */
    public void markAllMessagesAsRead() {
        long seq = -1;
        synchronized (this) {
            for (EMMessage message : messages) {
                message.setUnread(false);
                seq = Math.max(seq, message.seq);
            }
        }
        if (seq >= 0) {
            EMClient.getInstance().chatManager().reportMark("/im/read", id, seq);
        }
    }

    public void markMessageAsRead(String messageId) {
        EMMessage message = getMessage(messageId, false);
        if (message != null) {
            message.setUnread(false);
        }
    }

    /** The message with this id, or null; markAsRead clears its unread flag. */
    public synchronized EMMessage getMessage(String messageId, boolean markAsRead) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(messageId)) {
                if (markAsRead) {
                    message.setUnread(false);
                }
                return message;
            }
        }
        return null;
    }

    /**
     * Loads up to pageSize messages older than startMsgId (null: older than all loaded ones) and
     * returns them, oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = loadedFrom;
        if (startMsgId != null) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMsgId().equals(startMsgId)) {
                    end = i;
                    break;
                }
            }
        }
        int start = Math.max(0, end - Math.max(0, pageSize));
        loadedFrom = Math.min(loadedFrom, start);
        return new ArrayList<EMMessage>(messages.subList(start, end));
    }

    /** Removes the message here and (so it is not restored at the next login) on the server. */
    public void removeMessage(String messageId) {
        EMMessage removed = drop(messageId);
        if (removed != null && removed.seq >= 0) {
            EMClient.getInstance().chatManager().reportMark("/im/delete", id, removed.seq);
        }
    }

    /** Removes the message from this device's copy of the conversation only. */
    EMMessage drop(String messageId) {
        EMMessage removed = null;
        synchronized (this) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMsgId().equals(messageId)) {
                    removed = messages.remove(i);
                    if (i < loadedFrom) {
                        loadedFrom--;
                    }
                    break;
                }
            }
        }
        if (removed != null) {
            EMClient.getInstance().chatManager().forget(Collections.singletonList(removed));
        }
        return removed;
    }

    /** Removes every message, here and (so they are not restored at the next login) on the server. */
    public void clearAllMessages() {
        List<EMMessage> removed;
        long seq = -1;
        synchronized (this) {
            removed = new ArrayList<EMMessage>(messages);
            for (EMMessage message : removed) {
                seq = Math.max(seq, message.seq);
            }
            messages.clear();
            loadedFrom = 0;
        }
        EMClient.getInstance().chatManager().forget(removed);
        if (seq >= 0) {
            EMClient.getInstance().chatManager().reportMark("/im/clear", id, seq);
        }
    }

    /** Adds a message to this device's copy only (nothing is sent). */
    public void insertMessage(EMMessage message) {
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    public void appendMessage(EMMessage message) {
        EMClient.getInstance().chatManager().saveMessage(message);
    }

    public String getExtField() {
        return extField;
    }

    public void setExtField(String ext) {
        extField = ext == null ? "" : ext;
    }

    // ---- for the chat manager ----

    /** Adds in time order (a later message goes last); false when the id is already here. */
    synchronized boolean add(EMMessage message) {
        int at = messages.size();
        for (int i = messages.size() - 1; i >= 0; i--) {
            EMMessage other = messages.get(i);
            if (other.getMsgId().equals(message.getMsgId())) {
                return false;
            }
            if (other.getMsgTime() > message.getMsgTime()) {
                at = i;
            }
        }
        messages.add(at, message);
        if (at < loadedFrom) {
            loadedFrom++;
        }
        return true;
    }

    /** After a restore: only the last PAGE messages count as loaded. */
    synchronized void loadLastPage() {
        loadedFrom = Math.max(0, messages.size() - PAGE);
    }

    synchronized List<EMMessage> all() {
        return new ArrayList<EMMessage>(messages);
    }
}

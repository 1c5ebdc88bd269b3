// Stand-in for the IM SDK's com.hyphenate.chat.EMMessage: one chat message (text, image or command) with its ext attributes.
package com.hyphenate.chat;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Ext attributes keep their JSON types (String, Integer/Long, Boolean, JSON object or array) and
 * travel with the message. A Parcel carries the message as JSON; reading it back gives the same
 * instance when the chat manager still holds a message with that id.
 */
public class EMMessage implements Parcelable {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private String msgId;
    private String from;
    private String to;
    private long msgTime;
    private long localTime;
    private Type type;
    private ChatType chatType = ChatType.Chat;
    private Direct direct;
    private volatile Status status = Status.CREATE;
    private EMMessageBody body;
    private volatile boolean unread;
    private volatile boolean acked;
    private volatile boolean delivered;
    private volatile boolean listened;
    private volatile int progress;
    private volatile int error;
    private final Map<String, Object> ext = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    /** The server's sequence number; -1 until the server has it. */
    volatile long seq = -1;
    volatile EMCallBack statusCallback;

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = UUID.randomUUID().toString().replace("-", "");
        this.msgTime = System.currentTimeMillis();
        this.localTime = msgTime;
        if (direct == Direct.SEND) {
            this.from = EMClient.getInstance().getCurrentUser();
        }
    }

    // ---- creation ----

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.unread = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String toChatUsername) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(toChatUsername);
        return message;
    }

    /** Also for a missing file: sending such a message then fails with EMError.FILE_NOT_FOUND. */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String toChatUsername) {
        EMImageMessageBody body = new EMImageMessageBody(new File(filePath == null ? "" : filePath));
        body.setSendOriginalImage(sendOriginalImage);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            body.setSize(Math.max(0, options.outWidth), Math.max(0, options.outHeight));
        } catch (Throwable noDecoder) {
            body.setSize(0, 0);
        }
        EMMessage message = createSendMessage(Type.IMAGE);
        message.addBody(body);
        message.setTo(toChatUsername);
        return message;
    }

    // ---- fields ----

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The other party of a one-to-one message; the sender of a group message. */
    public String getUserName() {
        if (chatType != ChatType.Chat) {
            return from;
        }
        return direct == Direct.RECEIVE ? from : to;
    }

    /** The id of the conversation the message belongs to: the group, or the other account. */
    public String conversationId() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.RECEIVE ? from : to;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long localTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public int progress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /** The EMError code of the last failed send, else 0. */
    public int getError() {
        return error;
    }

    void setError(int error) {
        this.error = error;
    }

    /** Told (on the main thread) when a send or attachment download of this message ends. */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    // ---- attributes ----

    public void setAttribute(String key, String value) {
        put(key, value);
    }

    public void setAttribute(String key, int value) {
        put(key, value);
    }

    public void setAttribute(String key, long value) {
        put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        put(key, value);
    }

    public void setAttribute(String key, org.json.JSONObject value) {
        put(key, value == null ? null : JSON.parse(value.toString()));
    }

    public void setAttribute(String key, JSONArray value) {
        put(key, value == null ? null : JSON.parse(value.toString()));
    }

    /** The attributes (a live map). */
    public Map<String, Object> ext() {
        return ext;
    }

    public String getStringAttribute(String key) throws HyphenateException {
        Object value = need(key);
        return value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = ext.get(key);
        if (value == null) {
            return defaultValue;
        }
        return value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    public int getIntAttribute(String key) throws HyphenateException {
        return (int) number(key, need(key));
    }

    public int getIntAttribute(String key, int defaultValue) {
        try {
            return ext.get(key) == null ? defaultValue : (int) number(key, ext.get(key));
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public long getLongAttribute(String key) throws HyphenateException {
        return number(key, need(key));
    }

    public long getLongAttribute(String key, long defaultValue) {
        try {
            return ext.get(key) == null ? defaultValue : number(key, ext.get(key));
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanAttribute(String key) throws HyphenateException {
        Object value = need(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equalsIgnoreCase(String.valueOf(value)) || "false".equalsIgnoreCase(String.valueOf(value))) {
            return Boolean.parseBoolean(String.valueOf(value));
        }
        throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " is not a boolean");
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        try {
            return ext.get(key) == null ? defaultValue : getBooleanAttribute(key);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    /** An object attribute, or a string attribute holding a JSON object. */
    public org.json.JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        try {
            return new org.json.JSONObject(getStringAttribute(key));
        } catch (JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " is not a JSON object");
        }
    }

    /** An array attribute, or a string attribute holding a JSON array. */
    public JSONArray getJSONArrayAttribute(String key) throws HyphenateException {
        try {
            return new JSONArray(getStringAttribute(key));
        } catch (JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " is not a JSON array");
        }
    }

    private void put(String key, Object value) {
        if (value == null) {
            ext.remove(key);
        } else {
            ext.put(key, value);
        }
    }

    private Object need(String key) throws HyphenateException {
        Object value = ext.get(key);
        if (value == null) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " not found");
        }
        return value;
    }

    private static long number(String key, Object value) throws HyphenateException {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " is not a number");
        }
    }

    // ---- JSON and Parcel ----

    /** local=false: what goes to the server; local=true adds this device's state. */
    JSONObject toJson(boolean local) {
        JSONObject json = new JSONObject(true);
        json.put("msgId", msgId);
        json.put("from", from);
        json.put("to", to);
        // ChatRoom is written as "GroupChat", and fromJson reads it back as GroupChat, so a
        // chat-room message that goes through JSON or a Parcel becomes a group message. The SDK
        // keeps ChatRoom as its own chat type.
        json.put("chatType", chatType == ChatType.Chat ? "Chat" : "GroupChat");
        json.put("type", type.name());
        json.put("time", msgTime);
        json.put("body", body == null ? new JSONObject() : body.toJson(local));
        synchronized (ext) {
            json.put("ext", new JSONObject(new LinkedHashMap<String, Object>(ext)));
        }
        if (local) {
            json.put("seq", seq);
            json.put("direct", direct.name());
            json.put("status", status.name());
            json.put("unread", unread);
            json.put("acked", acked);
            json.put("delivered", delivered);
            json.put("listened", listened);
            json.put("localTime", localTime);
        }
        return json;
    }

    /**
     * A message from JSON: local JSON keeps its own direction and states; a server message is
     * sent by `me` or received (then unread), and already sent.
     */
    static EMMessage fromJson(JSONObject json, String me, boolean local) {
        Type type;
        try {
            type = Type.valueOf(json.getString("type"));
        } catch (RuntimeException e) {
            // A missing or unknown type name becomes TXT instead of failing.
            type = Type.TXT;
        }
        String from = json.getString("from");
        Direct direct = local ? Direct.valueOf(json.getString("direct"))
                : (from != null && from.equals(me) ? Direct.SEND : Direct.RECEIVE);
        EMMessage message = new EMMessage(type, direct);
        message.msgId = json.getString("msgId");
        message.from = from;
        message.to = json.getString("to");
        message.chatType = "GroupChat".equals(json.getString("chatType")) ? ChatType.GroupChat : ChatType.Chat;
        message.msgTime = json.getLongValue("time");
        message.localTime = local ? json.getLongValue("localTime") : System.currentTimeMillis();
        // EMMessageBody.fromJson builds bodies only for IMAGE and CMD; VIDEO, LOCATION, VOICE and
        // FILE messages all get a text body here. The SDK has a separate body class for each of
        // these types.
        message.body = EMMessageBody.fromJson(type, json.getJSONObject("body"));
        JSONObject ext = json.getJSONObject("ext");
        if (ext != null) {
            message.ext.putAll(ext);
        }
        message.seq = json.containsKey("seq") ? json.getLongValue("seq") : -1;
        if (local) {
            message.status = Status.valueOf(json.getString("status"));
            message.unread = json.getBooleanValue("unread");
            message.acked = json.getBooleanValue("acked");
            message.delivered = json.getBooleanValue("delivered");
            message.listened = json.getBooleanValue("listened");
        } else {
            message.status = Status.SUCCESS;
            message.unread = direct == Direct.RECEIVE;
            message.delivered = true;
        }
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson(true).toJSONString());
    }

    public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            JSONObject json = JSON.parseObject(source.readString());
            EMMessage known = EMClient.getInstance().chatManager().getMessage(json.getString("msgId"));
            return known != null ? known : fromJson(json, EMClient.getInstance().getCurrentUser(), true);
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", body:" + body + "}";
    }
}

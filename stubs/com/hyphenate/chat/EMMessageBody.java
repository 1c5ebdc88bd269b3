// Stand-in for the IM SDK's com.hyphenate.chat.EMMessageBody: the content of a message; subclasses per message type.
package com.hyphenate.chat;

import com.alibaba.fastjson.JSONObject;

public abstract class EMMessageBody {

    /** The body as JSON: local=false is what the server stores, local=true adds this device's paths and states. */
    abstract JSONObject toJson(boolean local);

    static EMMessageBody fromJson(EMMessage.Type type, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        switch (type) {
            case IMAGE:
                return EMImageMessageBody.read(json);
            case CMD:
                return new EMCmdMessageBody(json.getString("action"));
            case TXT:
            default:
                return new EMTextMessageBody(json.getString("msg") != null ? json.getString("msg") : "");
        }
    }
}

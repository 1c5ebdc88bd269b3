// Stand-in for the IM SDK's com.hyphenate.chat.EMTextMessageBody: the text of a text message.
package com.hyphenate.chat;

import com.alibaba.fastjson.JSONObject;

public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    JSONObject toJson(boolean local) {
        JSONObject json = new JSONObject(true);
        json.put("msg", message);
        return json;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}

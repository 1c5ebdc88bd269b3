// Stand-in for the IM SDK's com.hyphenate.chat.EMCmdMessageBody: a command message's action (not kept in conversations).
package com.hyphenate.chat;

import com.alibaba.fastjson.JSONObject;

public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    JSONObject toJson(boolean local) {
        JSONObject json = new JSONObject(true);
        json.put("action", action);
        return json;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}

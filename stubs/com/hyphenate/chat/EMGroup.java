// Stand-in for the IM SDK's com.hyphenate.chat.EMGroup: a chat group as the IM server last described it.
package com.hyphenate.chat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only name, owner, description and members, whereas the SDK's group also carries admin,
 * mute and block lists and settings such as public or member-only.
 */
public class EMGroup {

    private final String groupId;
    private volatile String groupName;
    private volatile String owner;
    private volatile String description;
    private volatile List<String> members;

    EMGroup(String groupId) {
        this.groupId = groupId;
        this.groupName = "";
        this.owner = "";
        this.description = "";
        this.members = Collections.emptyList();
    }

    /** Takes name, owner, description and members from the server's group JSON. */
    void update(JSONObject json) {
        groupName = json.getString("name") != null ? json.getString("name") : "";
        owner = json.getString("owner") != null ? json.getString("owner") : "";
        description = json.getString("description") != null ? json.getString("description") : "";
        List<String> list = new ArrayList<String>();
        JSONArray array = json.getJSONArray("members");
        if (array != null) {
            for (Object member : array) {
                list.add(String.valueOf(member));
            }
        }
        members = Collections.unmodifiableList(list);
    }

    void memberJoined(String member) {
        if (!members.contains(member)) {
            List<String> list = new ArrayList<String>(members);
            list.add(member);
            members = Collections.unmodifiableList(list);
        }
    }

    void memberExited(String member) {
        List<String> list = new ArrayList<String>(members);
        list.remove(member);
        members = Collections.unmodifiableList(list);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    public String getDescription() {
        return description;
    }

    /** The member accounts, owner included. */
    public List<String> getMembers() {
        return members;
    }

    public int getMemberCount() {
        return members.size();
    }

    @Override
    public String toString() {
        return groupName;
    }
}

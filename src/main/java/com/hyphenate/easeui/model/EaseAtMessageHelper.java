package com.hyphenate.easeui.model;

import com.hyphenate.easeui.utils.EaseUserUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the @-mentions of the chat screen: the accounts picked for the message being written, and
 * the groups in which someone mentioned the current user. Mentions travel in the "em_at_list"
 * message attribute as a JSON array of accounts.
 */
public class EaseAtMessageHelper {

    private static EaseAtMessageHelper instance;

    /**
     * Accounts mentioned in the message being written, in the order they were picked.
     */
    private final List<String> toAtUserList = new ArrayList<>();

    /**
     * Ids of groups that hold an unseen mention of the current user.
     */
    private final Set<String> atMeGroupList = new HashSet<>();

    private EaseAtMessageHelper() {
    }

    public static synchronized EaseAtMessageHelper get() {
        if (instance == null) {
            instance = new EaseAtMessageHelper();
        }
        return instance;
    }

    /**
     * Adds an account to the mentions of the message being written. Null and repeated accounts are
     * ignored.
     */
    public synchronized void addAtUser(String username) {
        if (username != null && !toAtUserList.contains(username)) {
            toAtUserList.add(username);
        }
    }

    /**
     * The picked accounts whose mention is still in the text: "@" followed by the account's
     * nickname (see EaseUserUtils.getUserNick) or by the account itself. For example, with "amy"
     * (nickname Amy) and "bob" picked, "@Amy hi" gives [amy]. Null when none is.
     */
    public synchronized List<String> getAtMessageUsernames(String content) {
        if (content == null || toAtUserList.isEmpty()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String username : toAtUserList) {
            if (content.contains("@" + EaseUserUtils.getUserNick(username)) || content.contains("@" + username)) {
                list.add(username);
            }
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * Forgets the accounts picked for the message being written, e.g. once it is sent.
     */
    public synchronized void cleanToAtUserList() {
        toAtUserList.clear();
    }

    /**
     * Forgets the mention of the current user in this group, e.g. when its conversation is
     * deleted.
     */
    public synchronized void removeAtMeGroup(String groupId) {
        atMeGroupList.remove(groupId);
    }

    /**
     * The accounts as a JSON array for the "em_at_list" attribute, in list order. A null list gives
     * an empty array.
     */
    public JSONArray atListToJsonArray(List<String> atList) {
        JSONArray jsonArray = new JSONArray();
        if (atList != null) {
            for (String username : atList) {
                jsonArray.put(username);
            }
        }
        return jsonArray;
    }
}

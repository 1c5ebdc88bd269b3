// Stand-in for the IM SDK's com.hyphenate.EMGroupChangeListener: changes to the groups of the logged-in user (main thread).
package com.hyphenate;

public interface EMGroupChangeListener {

    /** The current user was removed from the group. */
    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroyed(String groupId, String groupName);

    void onMemberJoined(String groupId, String member);

    void onMemberExited(String groupId, String member);
}

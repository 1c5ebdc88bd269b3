package com.callelia.beautycamp.chat.adapter;

import com.hyphenate.EMGroupChangeListener;

/**
 * Group change listener whose callbacks all do nothing, so a caller overrides only the ones it
 * needs.
 */
public class EMGroupChangeListenerAdapter implements EMGroupChangeListener {

    @Override
    public void onUserRemoved(String groupId, String groupName) {
    }

    @Override
    public void onGroupDestroyed(String groupId, String groupName) {
    }

    @Override
    public void onMemberJoined(String groupId, String member) {
    }

    @Override
    public void onMemberExited(String groupId, String member) {
    }
}

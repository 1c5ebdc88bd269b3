package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * Lets the app show some messages with its own rows. The message list asks it first for every
 * message and falls back to its plain text and image rows when it gives no row.
 */
public interface EaseCustomChatRowProvider {

    /**
     * How many row types getCustomChatRowType can return; its types run from 1 to this count.
     */
    int getCustomChatRowTypeCount();

    /**
     * The row type of the message, from 1 to getCustomChatRowTypeCount(), or 0 when it is not one
     * of the app's types. Messages of one type must always get the same row class.
     */
    int getCustomChatRowType(EMMessage message);

    /**
     * A new row for the message, or null to use the plain row.
     */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}

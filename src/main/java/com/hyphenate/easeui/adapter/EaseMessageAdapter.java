/*
 * Builds the chat list's rows from the message list that refresh() reads from the chat client's
 * conversation, then redraws. Each message is given a row type so the ListView recycles only rows
 * of a matching kind. getView reuses a recycled EaseChatRow or creates one, and then binds the
 * message and the click listener to it. The ListView reads getViewTypeCount when the adapter is
 * attached, so the custom row provider should be set before that.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation, oldest first, as chat rows. It shows a snapshot of the
 * conversation's loaded messages taken by refresh(). Row types 0 to 3 are the plain rows (sent
 * text, received text, sent image, received image); custom row type n of the provider is
 * 3 + n.
 */
public class EaseMessageAdapter extends BaseAdapter {

    private static final int TYPE_SENT_TXT = 0;
    private static final int TYPE_RECV_TXT = 1;
    private static final int TYPE_SENT_IMAGE = 2;
    private static final int TYPE_RECV_IMAGE = 3;
    private static final int PLAIN_TYPE_COUNT = 4;

    private final Context context;
    private final String toChatUsername;
    private List<EMMessage> messages = new ArrayList<>();
    private EaseCustomChatRowProvider customRowProvider;
    private EaseChatMessageList.MessageListItemClickListener itemClickListener;

    public EaseMessageAdapter(Context context, String toChatUsername) {
        this.context = context;
        this.toChatUsername = toChatUsername;
    }

    public void setCustomChatRowProvider(EaseCustomChatRowProvider provider) {
        this.customRowProvider = provider;
    }

    public void setItemClickListener(EaseChatMessageList.MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Takes a new snapshot of the conversation's loaded messages and redraws the rows.
     */
    public void refresh() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        // A conversation that does not exist yet shows as an empty list rather than failing.
        messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a message's id shifts when older messages are added in front
        // of it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // A provider that reports a negative count adds no types.
        int customCount = customRowProvider == null ? 0 : Math.max(0, customRowProvider.getCustomChatRowTypeCount());
        return PLAIN_TYPE_COUNT + customCount;
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = getItem(position);
        if (message == null) {
            // A position outside the list gets a valid type anyway, as the ListView only accepts
            // types below getViewTypeCount.
            return TYPE_RECV_TXT;
        }
        if (customRowProvider != null) {
            int customType = customRowProvider.getCustomChatRowType(message);
            // The provider numbers its types from 1. With a count of 2, custom type 1 maps to 4
            // and type 2 maps to 5. Type 0, or any value above the count, falls through to the
            // plain rows.
            if (customType > 0 && customType <= customRowProvider.getCustomChatRowTypeCount()) {
                return PLAIN_TYPE_COUNT + customType - 1;
            }
        }
        boolean received = message.direct() == EMMessage.Direct.RECEIVE;
        if (message.getType() == EMMessage.Type.IMAGE) {
            return received ? TYPE_RECV_IMAGE : TYPE_SENT_IMAGE;
        }
        return received ? TYPE_RECV_TXT : TYPE_SENT_TXT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = getItem(position);
        EaseChatRow row;
        // Rows are only recycled within one view type, so a reused row is already of the right
        // class for this message.
        if (convertView instanceof EaseChatRow) {
            row = (EaseChatRow) convertView;
        } else {
            row = createChatRow(message, position);
        }
        row.setUpView(message, position, itemClickListener);
        return row;
    }

    private EaseChatRow createChatRow(EMMessage message, int position) {
        if (customRowProvider != null) {
            // The provider's row wins. Null from the provider means the message gets a plain image
            // or text row.
            EaseChatRow row = customRowProvider.getCustomChatRow(message, position, this);
            if (row != null) {
                return row;
            }
        }
        if (message.getType() == EMMessage.Type.IMAGE) {
            return new EaseChatRowImage(context, message, position, this);
        }
        return new EaseChatRowText(context, message, position, this);
    }
}

/*
 * Shows a text message, with its emoticon codes turned into pictures, in a sent or received
 * bubble, and keeps the send status of sent messages up to date.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseSmileUtils;

/**
 * The plain row for a text message. Messages of kinds the list has no row for show a short label
 * in it.
 */
public class EaseChatRowText extends EaseChatRow {

    protected TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // The layout is picked once, from the message given to the constructor; setUpView does not
        // inflate again for later messages.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE
                ? R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {
        if (message.getBody() instanceof EMTextMessageBody) {
            String text = ((EMTextMessageBody) message.getBody()).getMessage();
            // SPANNABLE keeps the picture spans that getSmiledText adds.
            contentView.setText(EaseSmileUtils.getSmiledText(context, text), TextView.BufferType.SPANNABLE);
        } else {
            contentView.setText("[暂不支持的消息]");
        }
        if (message.direct() == EMMessage.Direct.SEND) {
            // Only sent messages register the send callback, so only they refresh when a send
            // ends.
            setMessageSendCallback();
        }
        showSendStatus();
    }

    @Override
    protected void onUpdateView() {
        // Only the status changes when a send ends, so the text is not set again.
        showSendStatus();
    }

    @Override
    protected void onBubbleClick() {
    }
}

package com.hyphenate.easeui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * The message list of the chat screen: a ListView over one conversation. The refresh methods may
 * be called from any thread; called on the main thread they take effect at once.
 */
public class EaseChatMessageList extends FrameLayout {

    protected ListView listView;
    protected EaseMessageAdapter messageAdapter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EaseChatMessageList(Context context) {
        super(context);
        init(context);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setSelector(android.R.color.transparent);
        listView.setCacheColorHint(0);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Binds the list to the conversation with toChatUsername and shows its loaded messages, the
     * last one at the bottom. The provider (may be null) supplies the app's own rows.
     */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        messageAdapter = new EaseMessageAdapter(getContext(), toChatUsername);
        messageAdapter.setCustomChatRowProvider(customChatRowProvider);
        listView.setAdapter(messageAdapter);
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        if (messageAdapter != null) {
            messageAdapter.setItemClickListener(listener);
        }
    }

    /**
     * Re-reads the conversation and redraws the list where it is.
     */
    public void refresh() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.refresh();
                }
            }
        });
    }

    /**
     * Re-reads the conversation and scrolls to the last message.
     */
    public void refreshSelectLast() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.refresh();
                    if (messageAdapter.getCount() > 0) {
                        listView.setSelection(messageAdapter.getCount() - 1);
                    }
                }
            }
        });
    }

    /**
     * Re-reads the conversation and puts the message at this position at the top.
     */
    public void refreshSeekTo(final int position) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.refresh();
                    listView.setSelection(position);
                }
            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * The message shown at this position, or null.
     */
    public EMMessage getItem(int position) {
        return messageAdapter == null ? null : messageAdapter.getItem(position);
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    /**
     * Clicks on the parts of a message row.
     */
    public interface MessageListItemClickListener {
        /**
         * The failed mark of a sent message was clicked.
         */
        void onResendClick(EMMessage message);

        /**
         * The bubble was clicked. Return true when handled; false lets the row do its own action
         * (e.g. open the picture).
         */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }
}

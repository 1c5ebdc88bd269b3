package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.ProfileImageView;
import com.hyphenate.util.DateUtils;

import java.util.Date;

/**
 * One message in the chat list. A subclass inflates its layout into the row (onInflateView), finds
 * its views (onFindViewById) and fills them for a message (onSetUpView). The row then fills the
 * views every row layout may hold: the time stamp (id timestamp), the sender's avatar
 * (iv_userhead), the sender's name in group chats (tv_userid), the send progress (progress_bar),
 * the failed-send mark (msg_status) and the bubble (bubble), whose clicks go to the list's
 * MessageListItemClickListener. Rows are reused: the list calls setUpView again with another
 * message of the same row type.
 */
public abstract class EaseChatRow extends LinearLayout {

    protected static final String TAG = "EaseChatRow";

    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    protected TextView timeStampView;
    protected ProfileImageView userAvatarView;
    protected View bubbleLayout;
    protected TextView usernickView;
    protected ProgressBar progressBar;
    protected ImageView statusView;

    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EMCallBack messageSendCallback;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        initView();
    }

    private void initView() {
        onInflateView();
        timeStampView = (TextView) findViewById(R.id.timestamp);
        userAvatarView = (ProfileImageView) findViewById(R.id.iv_userhead);
        bubbleLayout = findViewById(R.id.bubble);
        usernickView = (TextView) findViewById(R.id.tv_userid);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        onFindViewById();
    }

    /**
     * Shows the message in this row.
     */
    public void setUpView(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            Object previous = position > 0 && position - 1 < adapter.getCount() ? adapter.getItem(position - 1) : null;
            // A time stamp starts the list and every message more than 30 s after the one before.
            if (!(previous instanceof EMMessage)
                    || !DateUtils.isCloseEnough(message.getMsgTime(), ((EMMessage) previous).getMsgTime())) {
                timeStampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timeStampView.setVisibility(VISIBLE);
            } else {
                timeStampView.setVisibility(GONE);
            }
        }
        if (userAvatarView != null) {
            userAvatarView.loadProfileImageByUserName(message.getFrom());
        }
        if (usernickView != null) {
            // Names are shown above received group messages only.
            if (message.getChatType() == EMMessage.ChatType.GroupChat && message.direct() == EMMessage.Direct.RECEIVE) {
                EaseUserUtils.setUserNick(message.getFrom(), usernickView);
                usernickView.setVisibility(VISIBLE);
            } else {
                usernickView.setVisibility(GONE);
            }
        }
    }

    private void setClickListener() {
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list's listener gets the first chance; the row's own action runs when it
                    // does not take the click.
                    if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
                        onBubbleClick();
                    }
                }
            });
            bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message);
                    }
                    return true;
                }
            });
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(message.getFrom());
                    }
                }
            });
            userAvatarView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarLongClick(message.getFrom());
                    }
                    return true;
                }
            });
        }
        if (statusView != null) {
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && message.direct() == EMMessage.Direct.SEND) {
                        itemClickListener.onResendClick(message);
                    }
                }
            });
        }
    }

    /**
     * Makes this row hear when the message's send ends; the row is then updated (onUpdateView) on
     * the main thread. A message tells only the last row that asked.
     */
    protected void setMessageSendCallback() {
        if (messageSendCallback == null) {
            messageSendCallback = new EMCallBack() {
                @Override
                public void onSuccess() {
                    updateView();
                }

                @Override
                public void onError(int code, String error) {
                    updateView();
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            };
        }
        message.setMessageStatusCallback(messageSendCallback);
    }

    private void updateView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onUpdateView();
            }
        });
    }

    /**
     * Shows the send state of a sent message: the progress while it is on its way, the failed
     * mark when it is not sent (CREATE or FAIL), neither once it is sent. Received messages show
     * neither.
     */
    protected void showSendStatus() {
        boolean sending = message.direct() == EMMessage.Direct.SEND && message.status() == EMMessage.Status.INPROGRESS;
        boolean failed = message.direct() == EMMessage.Direct.SEND
                && (message.status() == EMMessage.Status.FAIL || message.status() == EMMessage.Status.CREATE);
        if (progressBar != null) {
            progressBar.setVisibility(sending ? VISIBLE : GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(failed ? VISIBLE : GONE);
        }
    }

    /**
     * Inflates the row's layout into this row.
     */
    protected abstract void onInflateView();

    /**
     * Finds the row's own views.
     */
    protected abstract void onFindViewById();

    /**
     * Called on the main thread when the message's send or download ends.
     */
    protected abstract void onUpdateView();

    /**
     * Fills the row's own views for the message.
     */
    protected abstract void onSetUpView();

    /**
     * The row's own action for a click on the bubble the list's listener did not take.
     */
    protected abstract void onBubbleClick();
}

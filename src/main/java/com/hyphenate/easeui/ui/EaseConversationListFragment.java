package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The list of conversations that hold messages: pinned ones first, then the most recent first.
 * For a camp member (EaseSettingsProvider.isNormalUser) a header row with the diet and exercise
 * plan buttons comes first, so list position p is conversation p - 1. A connection error shows
 * errorItemContainer (the subclass puts its error bar in it) until the connection is back. The
 * list follows new messages while the fragment exists, and refreshes on resume.
 */
public class EaseConversationListFragment extends EaseBaseFragment {

    protected EaseTitleBar titleBar;
    protected EaseConversationList conversationListView;
    protected FrameLayout errorItemContainer;
    protected final List<EMConversation> conversationList = new ArrayList<>();

    /**
     * The diet/exercise header row; null when the user is not a camp member.
     */
    protected View topButtonsView;

    protected boolean hidden;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        onConnectionConnected();
                    }
                }
            });
        }

        @Override
        public void onDisconnected(int error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        onConnectionDisconnected();
                    }
                }
            });
        }
    };

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            refresh();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            refresh();
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            refresh();
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    private final Runnable refreshAction = new Runnable() {
        @Override
        public void run() {
            if (conversationListView == null) {
                return;
            }
            conversationList.clear();
            conversationList.addAll(loadConversationList());
            conversationListView.refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
    }

    @Override
    protected void initView() {
        View view = getView();
        titleBar = (EaseTitleBar) view.findViewById(R.id.title_bar);
        conversationListView = (EaseConversationList) view.findViewById(R.id.list);
        errorItemContainer = (FrameLayout) view.findViewById(R.id.fl_error_item);
        EaseUI.EaseSettingsProvider settings = EaseUI.getInstance().getSettingsProvider();
        if (settings != null && settings.isNormalUser()) {
            topButtonsView = LayoutInflater.from(getActivity()).inflate(R.layout.ease_conversation_top_buttons, conversationListView, false);
            conversationListView.addHeaderView(topButtonsView);
        }
    }

    @Override
    protected void setUpView() {
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        conversationListView.init(conversationList);
        conversationListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        EMClient.getInstance().addConnectionListener(connectionListener);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        if (EMClient.getInstance().isConnected()) {
            onConnectionConnected();
        } else {
            onConnectionDisconnected();
        }
    }

    /**
     * Sets the click listener of the diet (id diet_message_layout) and exercise
     * (exercise_message_layout) buttons of the header row. Without the header it does nothing.
     */
    public void setTopButtonClickListener(View.OnClickListener listener) {
        if (topButtonsView == null) {
            return;
        }
        topButtonsView.findViewById(R.id.diet_message_layout).setOnClickListener(listener);
        topButtonsView.findViewById(R.id.exercise_message_layout).setOnClickListener(listener);
    }

    /**
     * The connection is back: hides the error bar.
     */
    protected void onConnectionConnected() {
        errorItemContainer.setVisibility(View.GONE);
    }

    /**
     * The connection is lost (or there is none yet): shows the error bar.
     */
    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the conversations. On the main thread it happens at once; from another thread it
     * is posted to the main thread.
     */
    public void refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshAction.run();
        } else {
            mainHandler.removeCallbacks(refreshAction);
            mainHandler.post(refreshAction);
        }
    }

    /**
     * The conversations with at least one message: the pinned ones (in
     * ConversationInfoProvider.stickConversationList) first, each part by the time of its last
     * message, newest first.
     */
    protected List<EMConversation> loadConversationList() {
        final EaseUI.ConversationInfoProvider infoProvider = EaseUI.getInstance().getEaseConversationInfoProvider();
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        final List<String> stickIds = infoProvider == null ? new ArrayList<String>() : infoProvider.stickConversationList();
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                boolean stickA = stickIds != null && stickIds.contains(a.conversationId());
                boolean stickB = stickIds != null && stickIds.contains(b.conversationId());
                if (stickA != stickB) {
                    return stickA ? -1 : 1;
                }
                long timeA = a.getLastMessage().getMsgTime();
                long timeB = b.getLastMessage().getMsgTime();
                return timeA == timeB ? 0 : (timeA > timeB ? -1 : 1);
            }
        });
        return list;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().removeConnectionListener(connectionListener);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        mainHandler.removeCallbacksAndMessages(null);
    }
}

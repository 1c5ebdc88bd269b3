package com.callelia.beautycamp.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.util.EasyUtils;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.utils.Utils;

/**
 * Hosts ChatFragment for one conversation. The extras are handed to the fragment as its arguments:
 * "chatType" (1 single chat, 2 group chat) and "userId" (the peer's chat account or the group id).
 */
public class ChatActivity extends BaseActivity {

    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";

    /**
     * Single chats use 1; group chats use EaseConstant.CHATTYPE_GROUP (2).
     */
    private static final int CHATTYPE_SINGLE = 1;

    private ChatFragment chatFragment;

    /**
     * Chat account or group id of the conversation shown.
     */
    private String toChatUsername;

    @Override
    protected int getLayoutId() {
        return R.layout.em_activity_chat;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        toChatUsername = getIntent().getStringExtra(EXTRA_USER_ID);

        // After a recreation the fragment manager has already restored the fragment.
        chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (chatFragment == null) {
            chatFragment = new ChatFragment();
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        }
    }

    /**
     * A start that reuses this screen for the same conversation keeps it as it is. Another
     * conversation replaces this screen with a new one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String username = intent.getStringExtra(EXTRA_USER_ID);
        if (toChatUsername != null && toChatUsername.equals(username)) {
            setIntent(intent);
        } else {
            finish();
            startActivity(new Intent(this, ChatActivity.class).putExtras(intent));
        }
    }

    @Override
    public void onBackPressed() {
        chatFragment.onBackPressed();
        //如果当前只剩这一个界面，那么返回到主界面
        if (EasyUtils.isSingleActivity(this)) {
            startActivity(new Intent(this, SmartMainActivity.class));
        }
    }

    /**
     * Opens the group chat. An open chat screen further down the stack is brought back and the
     * screens above it are closed, so returning from a clock-in lands on the group chat.
     */
    public static void launchActivity(Context context, String groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_GROUP);
        bundle.putString(EXTRA_USER_ID, groupId);
        Utils.jumpUI(context, ChatActivity.class, true, false, bundle);
    }

    /**
     * Opens a one-to-one chat with the given chat account on top of the current screen.
     */
    public static void launchSingleChatActivity(Context context, String imUserName) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_CHAT_TYPE, CHATTYPE_SINGLE);
        bundle.putString(EXTRA_USER_ID, imUserName);
        Utils.jumpUI(context, ChatActivity.class, bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatHelper.getInstance().pushActivity(this);
    }

    @Override
    protected void onPause() {
        ChatHelper.getInstance().popActivity(this);
        super.onPause();
    }
}

package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The chat screen of one conversation. Arguments (or, without them, the activity's intent
 * extras): "chatType" (1 single chat, EaseConstant.CHATTYPE_GROUP group chat) and "userId" (the
 * other account, or the group id).
 * <p>
 * It shows the conversation's messages (older ones load when the list is scrolled to the top),
 * sends what is typed, shows messages as they arrive and marks them read. The app customises it
 * through an EaseChatFragmentHelper set before setUpView runs: message attributes, its own message
 * rows, the title bar's right button, avatar and bubble clicks, resending and the extend menu.
 * The extend menu starts empty: registerExtendMenuItem() adds the photo (id 1) and album (id 2)
 * items.
 */
public class EaseChatFragment extends EaseBaseFragment implements EMMessageListener {

    protected static final String TAG = "EaseChatFragment";

    /**
     * Chat type of a one-to-one chat; a group chat is EaseConstant.CHATTYPE_GROUP.
     */
    public static final int CHATTYPE_SINGLE = 1;

    protected static final int ITEM_TAKE_PICTURE = 1;
    protected static final int ITEM_PICTURE = 2;

    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    /**
     * Older messages are loaded this many at a time.
     */
    protected static final int PAGE_SIZE = 20;

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;

    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected ClipboardManager clipboard;

    protected EaseChatExtendMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;

    /**
     * The message whose bubble was last long-pressed, for the actions of a context menu.
     */
    protected EMMessage contextMenuMessage;

    protected boolean isMessageListInited;
    protected boolean haveMoreData = true;
    protected boolean isLoading;

    /**
     * True once onDestroy has run: late callbacks check it before touching the screen.
     */
    protected boolean isDestroy;

    protected EaseChatFragmentHelper chatFragmentHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        fragmentArgs = getArguments();
        if (fragmentArgs == null && getActivity() != null && getActivity().getIntent() != null) {
            fragmentArgs = getActivity().getIntent().getExtras();
        }
        if (fragmentArgs == null) {
            fragmentArgs = new Bundle();
        }
        chatType = fragmentArgs.getInt("chatType", CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString("userId");
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    protected void initView() {
        View view = getView();
        titleBar = (EaseTitleBar) view.findViewById(R.id.title_bar);
        messageList = (EaseChatMessageList) view.findViewById(R.id.message_list);
        inputMenu = (EaseChatInputMenu) view.findViewById(R.id.input_menu);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        extendMenuItemClickListener = new MyItemClickListener();

        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public void onToggleExtend(boolean shown) {
                if (shown) {
                    hideSoftKeyboard();
                }
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.toggleExtendClicked();
                }
            }
        });
    }

    @Override
    protected void setUpView() {
        titleBar.setTitle(getChatTitle());
        titleBar.setRightImageResource(R.drawable.ease_to_group_details_normal);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentHelper == null) {
                    return;
                }
                if (chatType == EaseConstant.CHATTYPE_GROUP) {
                    chatFragmentHelper.onEnterToChatDetails();
                } else {
                    chatFragmentHelper.onEnterToSingleChatSetting();
                }
            }
        });

        onConversationInit();
        onMessageListInit();

        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            // Opening the group counts as having seen any mention of the user in it.
            EaseAtMessageHelper.get().removeAtMeGroup(toChatUsername);
        }
    }

    /**
     * Runs after setUpView: shows the newest message.
     */
    protected void initData() {
        if (isMessageListInited) {
            messageList.refreshSelectLast();
        }
    }

    /**
     * The title: the group's name for a group chat, the other user's nickname otherwise.
     */
    private String getChatTitle() {
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            EaseUI.ConversationInfoProvider infoProvider = EaseUI.getInstance().getEaseConversationInfoProvider();
            String name = infoProvider == null ? null : infoProvider.getGroupName(toChatUsername);
            if (name == null || name.length() == 0) {
                EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
                name = group == null ? null : group.getGroupName();
            }
            return name == null || name.length() == 0 ? toChatUsername : name;
        }
        return EaseUserUtils.getUserNick(toChatUsername);
    }

    /**
     * Opens (or creates) the conversation, marks it read and, when fewer than a page of messages
     * is loaded, loads older ones up to a page.
     */
    protected void onConversationInit() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == EaseConstant.CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
                        : EMConversation.EMConversationType.Chat, true);
        conversation.markAllMessagesAsRead();
        List<EMMessage> messages = conversation.getAllMessages();
        int loaded = messages.size();
        if (loaded < conversation.getAllMsgCount() && loaded < PAGE_SIZE) {
            String firstId = loaded == 0 ? null : messages.get(0).getMsgId();
            conversation.loadMoreMsgFromDB(firstId, PAGE_SIZE - loaded);
        }
    }

    protected void onMessageListInit() {
        EaseCustomChatRowProvider provider = chatFragmentHelper == null ? null : chatFragmentHelper.onSetCustomChatRowProvider();
        messageList.init(toChatUsername, chatType, provider);
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public void onResendClick(EMMessage message) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onResendMessage(message);
                } else {
                    resendMessage(message);
                }
            }

            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                contextMenuMessage = message;
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarClick(username);
                }
            }

            @Override
            public void onUserAvatarLongClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarLongClick(username);
                }
            }
        });

        ListView listView = messageList.getListView();
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    loadMoreMessages();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        isMessageListInited = true;
    }

    /**
     * Loads a page of messages older than the first one shown and keeps the shown ones where they
     * are. Does nothing once an earlier load found fewer than a page.
     */
    protected void loadMoreMessages() {
        if (!haveMoreData || isLoading || conversation == null) {
            return;
        }
        isLoading = true;
        List<EMMessage> shown = conversation.getAllMessages();
        String firstId = shown.isEmpty() ? null : shown.get(0).getMsgId();
        List<EMMessage> older = conversation.loadMoreMsgFromDB(firstId, PAGE_SIZE);
        if (older.size() < PAGE_SIZE) {
            haveMoreData = false;
        }
        if (!older.isEmpty()) {
            messageList.refreshSeekTo(older.size());
        }
        isLoading = false;
    }

    /**
     * Adds the photo (id 1) and album (id 2) items at the end of the extend menu.
     */
    protected void registerExtendMenuItem() {
        inputMenu.registerExtendMenuItem("拍照", android.R.drawable.ic_menu_camera, ITEM_TAKE_PICTURE, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem("相册", android.R.drawable.ic_menu_gallery, ITEM_PICTURE, extendMenuItemClickListener);
    }

    public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isMessageListInited) {
            messageList.refresh();
        }
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        EMClient.getInstance().chatManager().removeMessageListener(this);
        EaseAtMessageHelper.get().cleanToAtUserList();
    }

    /**
     * Back closes the extend menu when it is open, otherwise the screen.
     */
    public void onBackPressed() {
        if (inputMenu == null || inputMenu.onBackPressed()) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    // ---- sending ----

    /**
     * Sends the text. In a group chat the accounts picked with "@" whose mention is still in the
     * text go along in the "em_at_list" attribute. Blank text is not sent.
     */
    protected void sendTextMessage(String content) {
        if (content == null || content.trim().length() == 0) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            List<String> atList = EaseAtMessageHelper.get().getAtMessageUsernames(content);
            if (atList != null) {
                message.setAttribute("em_at_list", EaseAtMessageHelper.get().atListToJsonArray(atList));
            }
            EaseAtMessageHelper.get().cleanToAtUserList();
        }
        EaseSmileUtils.insertIOSPushContent(message, content);
        sendMessage(message);
    }

    /**
     * Sends the picture file, marked as not the original, with its size in
     * the EaseConstant.MESSAGE_ATTR_IMAGE_SIZE attribute.
     */
    protected void sendImageMessage(String imagePath) {
        if (imagePath == null) {
            return;
        }
        EMMessage message = EMMessage.createImageSendMessage(imagePath, false, toChatUsername);
        message.setAttribute(EaseConstant.MESSAGE_ATTR_IMAGE_SIZE, JSON.toJSONString(EaseImageUtils.getImageSize(imagePath)));
        sendMessage(message);
    }

    /**
     * Sends the message to this conversation after the helper has added its attributes, and
     * shows it at the bottom of the list.
     */
    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        message.setChatType(chatType == EaseConstant.CHATTYPE_GROUP ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        if (isMessageListInited) {
            messageList.refreshSelectLast();
        }
    }

    /**
     * Sends a message that failed again; it keeps its place in the list.
     */
    protected void resendMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.CREATE);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refresh();
    }

    // ---- @ mentions ----

    /**
     * Mentions the account in the message being written: its nickname (the account when there is
     * none) goes into the input at the cursor, after an "@" when autoAddAtSymbol is set (the
     * picker opened by typing "@" passes false), followed by a space. Only in group chats, and
     * never the current user.
     */
    protected void inputAtUsername(String username, boolean autoAddAtSymbol) {
        if (chatType != EaseConstant.CHATTYPE_GROUP || username == null
                || username.equals(EMClient.getInstance().getCurrentUser())) {
            return;
        }
        EaseAtMessageHelper.get().addAtUser(username);
        EaseUser user = EaseUserUtils.getUserInfo(username);
        String name = user != null ? user.getNick() : username;
        inputMenu.insertText(autoAddAtSymbol ? "@" + name + " " : name + " ");
    }

    /**
     * inputAtUsername with the "@" added.
     */
    protected void inputAtUsername(String username) {
        inputAtUsername(username, true);
    }

    // ---- picture items without a helper ----

    /**
     * Takes a photo with the camera app; the result arrives in onActivityResult.
     */
    protected void selectPicFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * Picks a picture with the gallery; the result arrives in onActivityResult.
     */
    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CODE_LOCAL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA) {
            Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
            if (photo instanceof Bitmap) {
                sendImageMessage(saveBitmap((Bitmap) photo));
            }
        } else if (requestCode == REQUEST_CODE_LOCAL) {
            Uri uri = data.getData();
            if (uri != null) {
                sendImageMessage(copyToCache(uri));
            }
        }
    }

    private String saveBitmap(Bitmap bitmap) {
        File file = new File(getActivity().getCacheDir(), "chat_photo_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private String copyToCache(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(getActivity().getCacheDir(), "chat_pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    // ---- EMMessageListener ----

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        boolean mine = false;
        for (EMMessage message : messages) {
            if (toChatUsername != null && toChatUsername.equals(message.conversationId())) {
                mine = true;
            }
        }
        if (mine && !isDestroy) {
            if (conversation != null) {
                conversation.markAllMessagesAsRead();
            }
            messageList.refreshSelectLast();
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        refreshIfInited();
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        refreshIfInited();
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        refreshIfInited();
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        refreshIfInited();
    }

    private void refreshIfInited() {
        if (isMessageListInited && !isDestroy) {
            messageList.refresh();
        }
    }

    /**
     * Sends extend-menu clicks to the helper. Without a helper the photo and album items take or
     * pick a picture and send it.
     */
    class MyItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {

        @Override
        public void onClick(int itemId, View view) {
            if (chatFragmentHelper != null) {
                // The helper owns every item, the photo and album ones too; what it returns does
                // not start the built-in picture flows.
                chatFragmentHelper.onExtendMenuItemClick(itemId, view);
                return;
            }
            switch (itemId) {
                case ITEM_TAKE_PICTURE:
                    selectPicFromCamera();
                    break;
                case ITEM_PICTURE:
                    selectPicFromLocal();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The app's hooks into the chat screen.
     */
    public interface EaseChatFragmentHelper {

        /**
         * The "+" button showed or hid the extend menu.
         */
        void toggleExtendClicked();

        /**
         * An extend-menu item was clicked; view is its button.
         */
        boolean onExtendMenuItemClick(int itemId, View view);

        /**
         * Adds the app's attributes to a message about to be sent.
         */
        void onSetMessageAttributes(EMMessage message);

        /**
         * The app's message rows, or null for the plain ones. Asked once, in setUpView.
         */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();

        /**
         * The title bar's right button in a group chat.
         */
        void onEnterToChatDetails();

        /**
         * The title bar's right button in a one-to-one chat.
         */
        void onEnterToSingleChatSetting();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /**
         * Return true when handled; false lets the row do its own action.
         */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /**
         * The failed mark of a sent message was clicked.
         */
        void onResendMessage(EMMessage message);
    }
}

/*
 * Lets the user pick conversations to receive either a chat message, forwarded by messageId, or a
 * share card built from intent extras. The list puts pinned conversations first, and each group is
 * ordered newest first. Single-item picks and multi-select counts both arrive as RxBus events
 * between the register call in init and the unregister call in onDestroy. A single pick opens a
 * confirm dialog, and confirming it sends the message and closes the screen. The title bar's right
 * button switches between single and multi-select by rebuilding the adapter. Once the adapter
 * holds checked conversations, the same button sends to all of them.
 */
package com.callelia.beautycamp.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.blankj.utilcode.utils.StringUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.base.rxbus.RxBusReact;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.chat.adapter.SharePickConversationAdapter;
import com.callelia.beautycamp.chat.custom.dto.ImMsgBody;
import com.callelia.beautycamp.chat.custom.message.ForwardMessageUtils;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 选择要分享/转发的会话
 *
 */
public class SharePickConversationActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.list)
    ListView      listView;

    @Bind(R.id.title_right_textview)
    TextView      titleRightTv;

    /**
     * onActivityResult finishes this screen when a request with this code comes back RESULT_OK.
     */
    public static final int                             REQUEST_CODE_CREATE_CONVERSATION = 1;
    /**
     * RxBus tag for the number of checked conversations; multiSelectShare uses it to change the
     * right button's label.
     */
    public static final String RXBUS_MULTI_SELECT_SHARE = "RXBUS_MULTI_SELECT_SHARE";
    /**
     * RxBus tag for a tapped list position; singleForwardShare turns it into a forward dialog.
     */
    public static final String                          RXBUS_SINGLE_SELECT_FOREARD      = "RXBUS_SINGLE_SELECT_FOREARD";
    SharePickConversationAdapter mSharePickConversationAdapter;
    /**
     * Id of the chat message to forward. It is only sent when isFromChat is true.
     */
    String                                              messageId;
    // 是否是从聊天进入该页面，区别包括：1.聊天进入使用messageId转发；2.动态进入该界面时使用imMsgBody分享
    boolean                                             isFromChat;
    /**
     * Built in init only when not entering from chat, so it stays null on the chat path. It is
     * still passed to the adapter and the dialogs.
     */
    ImMsgBody imMsgBody;
    String                                              title;
    String                                              content;
    String                                              iconUrl;
    String                                              url;
    String                                              nickName;
    /**
     * Kept in a field so the dialog's own confirm listener can dismiss it.
     */
    MessageForwardDialog messageForwardDialog;



    /**
     * The adapter gets this flag when it is built, so updateMultiCheck must rebuild the adapter
     * after flipping it.
     */
    boolean isMultiCheck=false;//是否多选

    @Override
    protected int getLayoutId() {
        return R.layout.em_activity_pick_conversation;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Must come before any event can arrive; the RxBusReact methods below receive events until
        // onDestroy unregisters.
        RxBus.getDefault().register(this);
        messageId = getIntent().getStringExtra("messageId");
        // Defaults to true, so an intent without this extra is handled as a forward from chat.
        isFromChat = getIntent().getBooleanExtra("isFromChat", true);
        if (!isFromChat) {
            // 非聊天进入
            nickName = getIntent().getStringExtra("nickName");
            title = getIntent().getStringExtra("title");
            content = getIntent().getStringExtra("content");
            iconUrl = getIntent().getStringExtra("iconUrl");
            url = getIntent().getStringExtra("url");
            imMsgBody = new ImMsgBody();
            imMsgBody.setNickName(nickName);
            imMsgBody.setTitle(title);
            imMsgBody.setContent(content);
            imMsgBody.setIcon(iconUrl);
            imMsgBody.setUrl(url);
            // The image list is only set for a non-empty icon URL; with one URL the body gets a
            // one-element list.
            if(!StringUtils.isEmpty(iconUrl)){
                List<String> imageUrl=new ArrayList<>();
                imageUrl.add(iconUrl);
                imMsgBody.setImgUrl(imageUrl);
            }
        }
        // The adapter gets a fresh conversation list and the forwarding context. It owns
        // checkConversationList, which the right button reads.
        mSharePickConversationAdapter = new SharePickConversationAdapter(SharePickConversationActivity.this, 0, loadConversationList(), messageId, imMsgBody, isFromChat,isMultiCheck);
        listView.setAdapter(mSharePickConversationAdapter);
        // Item clicks only show a toast, for a missing message from chat or for an observer
        // without forwarding rights. Sending starts from the RxBus handlers.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (isFromChat && com.callelia.beautycamp.utils.StringUtils.isEmpty(messageId)) {
                ToastUtil.show("消息为空，无法转发");
            } else if (ApplicationEx.getInstance().isObServer()) {
                ToastUtil.show("没有转发权限");
            } else if (isMultiCheck) {
            }
        });
        // Hides the keyboard on touch unless the window's soft input mode is
        // SOFT_INPUT_STATE_HIDDEN. Returning false lets the list still scroll and take clicks.
        listView.setOnTouchListener((v, event) -> {
            if (this.getWindow().getAttributes().softInputMode !=
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                // 隐藏软键盘
                if (getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return false;
        });

    }


    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }



    /**
     * 点击单选名称分享单选消息
     *
     * @param position
     */
    private void singleForwardMsg(final int position) {
        // The posted position is one higher than the adapter index, so position 3 reads adapter
        // item 2.
        final String conversationId = mSharePickConversationAdapter.getItem(position - 1).conversationId();
        String conversationName;
        // 1 means a one-to-one chat and 2 means any other conversation type; ForwardMessageUtils
        // takes this code.
        final int forwardChatType = EMConversation.EMConversationType.Chat == mSharePickConversationAdapter.getItem(position - 1).getType() ? 1 : 2;
        if (1 == forwardChatType) {
            conversationName = EaseUserUtils.getUserNick(conversationId);
        } else {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(conversationId);
            String groupRemarkName = EaseUI.getInstance().getEaseConversationInfoProvider()
                    .getGroupName(conversationId);
            // Non-normal users see the provider's group remark name when it is non-empty.
            // Otherwise the group's own name is used, or the raw conversation id when the group is
            // not found locally.
            if (!ApplicationEx.getInstance().isNormalUser()
                    && !com.callelia.beautycamp.utils.StringUtils.isEmpty
                    (groupRemarkName)) {
                conversationName = groupRemarkName;
            } else {
                conversationName = group != null ? group.getGroupName() : conversationId;
            }
        }
        // Nothing is sent until the user confirms; the listener below does the actual send.
        messageForwardDialog = new MessageForwardDialog(this, conversationName, messageId, imMsgBody, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFromChat) {
                    if (!com.callelia.beautycamp.utils.StringUtils.isEmpty(messageId)) {
                        ForwardMessageUtils.forwardMessage(messageId, forwardChatType, conversationId);
                        finish();
                    } else {
                        ToastUtil.show("转发失败");
                    }

                } else {
                    // 非聊天页面来的
                    if (imMsgBody != null) {
                        // The recipient is written into the shared body object, so the body always
                        // holds the most recent pick.
                        imMsgBody.setUserName(conversationId);
                        // A title containing "周小结" goes through forwardSummaryH5Message; any other
                        // title, or none, goes through forwardSummaryNormalH5Message.
                        if (!com.callelia.beautycamp.utils.StringUtils.isEmpty(title) && title.contains("周小结")) {
                            ForwardMessageUtils.forwardSummaryH5Message(imMsgBody, forwardChatType);
                        } else {
                            ForwardMessageUtils.forwardSummaryNormalH5Message(imMsgBody, forwardChatType);
                        }
                        finish();
                    } else {
                        ToastUtil.show("转发失败");
                    }

                }
                // The dialog is dismissed on every branch, but the activity finishes only after a
                // send.
                if (messageForwardDialog != null) {
                    messageForwardDialog.dismiss();
                }

            }
        });
        messageForwardDialog.show();
    }

    /**
     * 多选分享消息
     */
    private void multiForwardMsg() {
        // Runs only with at least one checked conversation. The dialog label uses the first
        // checked conversation's name, resolved by the same rules as the single path.
        if(mSharePickConversationAdapter!=null && !Utils.isListEmpty(mSharePickConversationAdapter.checkConversationList)){
            String conversationName;
            String conversationId= mSharePickConversationAdapter.checkConversationList.get(0).conversationId();
            if (EMConversation.EMConversationType.Chat == mSharePickConversationAdapter.checkConversationList.get(0).getType() ) {
                conversationName = EaseUserUtils.getUserNick(conversationId);
            } else {
                EMGroup group = EMClient.getInstance().groupManager().getGroup(conversationId);
                String groupRemarkName = EaseUI.getInstance().getEaseConversationInfoProvider()
                        .getGroupName(conversationId);
                if (!ApplicationEx.getInstance().isNormalUser()
                        && !com.callelia.beautycamp.utils.StringUtils.isEmpty
                        (groupRemarkName)) {
                    conversationName = groupRemarkName;
                } else {
                    conversationName = group != null ? group.getGroupName() : conversationId;
                }
            }
            // A first name X with three checked conversations gives the label "X等3个人".
            conversationName=conversationName+"等"+mSharePickConversationAdapter.checkConversationList.size()+"个人";
            messageForwardDialog = new MessageForwardDialog(this, conversationName, messageId, imMsgBody, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends to each checked conversation in list order. The body's recipient is
                    // overwritten each time, just before that recipient's forward call. On the
                    // chat path an empty messageId shows one toast per conversation.
                    for (EMConversation mEMConversation:mSharePickConversationAdapter.checkConversationList) {
                        int chatType = EMConversation.EMConversationType.Chat == mEMConversation.getType() ? 1 : 2;
                        if (isFromChat) {
                            if (!com.callelia.beautycamp.utils.StringUtils.isEmpty(messageId)) {
                                ForwardMessageUtils.forwardMessage(messageId, chatType, mEMConversation.conversationId());
                            } else {
                                ToastUtil.show("messageId为空，转发失败");
                            }

                        } else {
                            // 非聊天页面来的
                              imMsgBody.setUserName(mEMConversation.conversationId());
                              if (!com.callelia.beautycamp.utils.StringUtils.isEmpty(title) && title.contains("周小结")) {
                                    ForwardMessageUtils.forwardSummaryH5Message(imMsgBody, chatType);
                              } else {
                                    ForwardMessageUtils.forwardSummaryNormalH5Message(imMsgBody, chatType);
                              }

                        }
                    }
                    // Dismisses and finishes whatever happened to each send.
                    messageForwardDialog.dismiss();
                    finish();
                }
            });
            messageForwardDialog.show();
        }
    }


    /**
     * The label shows the mode a tap switches to: entering multi-select sets "单选", and leaving it
     * sets "多选".
     */
    private void updateMultiCheck(){
        if(this.isMultiCheck){
            titleRightTv.setText("多选");
            this.isMultiCheck=false;
        }else{
            titleRightTv.setText("单选");
            this.isMultiCheck=true;
        }
        // The new adapter loads the list again and starts with no checks, so any earlier selection
        // is dropped.
        mSharePickConversationAdapter = new SharePickConversationAdapter(SharePickConversationActivity.this, 0, loadConversationList(), messageId, imMsgBody, isFromChat,isMultiCheck);
        listView.setAdapter(mSharePickConversationAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the create-conversation request closes this screen; other
        // results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CREATE_CONVERSATION) // 创建了新的会话
            {
                finish();
            }
        }
    }

    /**
     * 获取会话列表
     */
    protected List<EMConversation> loadConversationList() {
        // 获取所有会话
        Map<String, EMConversation> maps = EMClient.getInstance().chatManager().getAllConversations();
        // These three fixed conversation ids are left out of the list.
        if(maps.containsKey("syt_dietscheme")){
            maps.remove("syt_dietscheme");
        }
        if(maps.containsKey("syt_exercisescheme")){
            maps.remove("syt_exercisescheme");
        }
        if(maps.containsKey("syt_systemmsg")){
            maps.remove("syt_systemmsg");

        }

        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Holds the map's lock while iterating. Conversations with no messages are skipped, so
        // getLastMessage is only called on non-empty ones.
        synchronized (maps) {
            for (EMConversation conversation : maps.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A sort failure is only logged, and the list then keeps the map's iteration order.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        // 首先判断有没有置顶对话id
        List<EMConversation> topConversation = new ArrayList<>();
        List<EMConversation> normalConversation = new ArrayList<>();
        EaseUI.ConversationInfoProvider conversationInfoProvider = EaseUI.getInstance().getEaseConversationInfoProvider();
        // With no provider, every conversation goes into the normal group in time order. Otherwise
        // a conversation whose id is in the stick list gets the ext field "stick" and moves to the
        // top group. The top group keeps the sorted order.
        if (conversationInfoProvider != null) {
            List<String> stickConversationIds = conversationInfoProvider.stickConversationList();
            for (EMConversation emConversation : list) {
                boolean isPick = false;
                String emConversationId = emConversation.conversationId();
                if (stickConversationIds != null && stickConversationIds.size() != 0) {
                    for (String conversationId : stickConversationIds) {
                        if (emConversationId.equals(conversationId)) {
                            isPick = true;
                            // The matched id is removed so it cannot match again. The break right
                            // after the removal ends the inner loop before its iterator advances.
                            stickConversationIds.remove(conversationId);
                            emConversation.setExtField("stick");
                            topConversation.add(emConversation);
                            break;
                        }
                    }
                    if (!isPick) {
                        normalConversation.add(emConversation);
                    }
                } else {
                    normalConversation.add(emConversation);
                }
            }
        } else {
            normalConversation.addAll(list);
        }
        // Pinned conversations come first, then the rest, and each group stays newest first.
        List<EMConversation> finalList = new ArrayList<>();
        finalList.addAll(topConversation);
        finalList.addAll(normalConversation);

        return finalList;
    }

    /**
     * sort conversations according time stamp of last message
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts newest first: timestamps 200 and 100 give 200 first. Equal timestamps are compared
        // with equals because the keys are boxed Longs.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    /**
     * 取消
     * @param view
     */
    public void back(View view) {
        // Closes the screen without sending or setting a result.
        finish();
    }

    /***
     * 右边按钮消息
     * @param view
     */
    public void save(View view) {
        
    }

    @OnClick({R.id.title_right_textview})
    @Override
    public void onClick(View view) {
        // The right button has two roles. With checked conversations it sends through
        // multiForwardMsg; otherwise it toggles the selection mode.
        switch (view.getId()) {
            case R.id.title_right_textview:
                if(mSharePickConversationAdapter!=null && !Utils.isListEmpty(mSharePickConversationAdapter.checkConversationList)){
                    multiForwardMsg();
                }else {
                    updateMultiCheck();
                }
                break;
            default:
                break;

        }
    }

    /**
     * The RxBus payload is the tapped position. The tag is checked again before forwarding.
     */
    @RxBusReact(clazz = Integer.class, tag = RXBUS_SINGLE_SELECT_FOREARD)
    public void singleForwardShare(int postion , String tag){
        if (tag.equals(RXBUS_SINGLE_SELECT_FOREARD)){
            singleForwardMsg(postion);
        }
    }

    @RxBusReact(clazz = Integer.class, tag = RXBUS_MULTI_SELECT_SHARE)
    public void multiSelectShare(int size , String tag){
        if (tag.equals(RXBUS_MULTI_SELECT_SHARE)){
            if(size>0){
                titleRightTv.setText("发送");
            }else{
                titleRightTv.setText("单选");
            }
        }
    }




}

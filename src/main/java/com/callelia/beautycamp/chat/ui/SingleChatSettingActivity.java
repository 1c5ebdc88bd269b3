/*
 * Settings screen for a one-to-one conversation. On creation it reads the peer's id from the
 * intent and shows that peer in a five-column member grid, except for the system-message
 * conversation. It then fetches the do-not-disturb and pin flags from the server, merges them into
 * the local conversation model and shows them in two switches. Tapping a switch row sends the
 * opposite state to the server, and only on success saves it locally and flips the switch.
 * Clearing history deletes the conversation after a confirmation dialog. When a member picker
 * returns with request code 1, a group is created on the server, loaded into the chat SDK on a
 * worker thread and recorded locally with an invitation message, and mHandler then closes the
 * screen on the main thread.
 */
package com.callelia.beautycamp.chat.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.chat.ImServiceApi;
import com.callelia.beautycamp.chat.adapter.GroupDetailMembersAdapter;
import com.callelia.beautycamp.chat.custom.dto.EaseMobExt;
import com.callelia.beautycamp.chat.custom.dto.GroupInvite;
import com.callelia.beautycamp.chat.custom.dto.ImInvitation;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.ConversationInfoModel;
import com.callelia.beautycamp.utils.AlertDialogUtil;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.view.dialog.CommonTipsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 单聊会话设置
 */
public class SingleChatSettingActivity extends EaseBaseActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult: a result with this code and RESULT_OK starts group creation
     * from the returned "newmembers" array.
     */
    public static final int REQUEST_CODE_PICK_AND_CREATE_GROUP = 1;
    /**
     * Group-creation dialog, built lazily in onActivityResult; mHandler closes it on success and
     * createGroup closes it on either failure path.
     */
    ProgressDialog   progressDialog;
    RecyclerView     recyclerView;
    /**
     * Held in a field so the click lambda built in emptyHistory can dismiss the dialog it belongs
     * to.
     */
    private CommonTipsDialog tipsDialog;
    /**
     * Peer's user name from the "toChatUsername" extra, used as the conversation id for server
     * calls, local settings and deletion.
     */
    String conversationId;

    private EaseSwitchButton stickButton;
    private EaseSwitchButton disturbButton;

    /**
     * One dialog shared by both toggles, created on first use by whichever runs first.
     */
    private ProgressDialog loadingProgressDialog;

    /**
     * A Handler built with no Looper binds to the thread that creates it; as a field initializer
     * that is the activity's main thread, so the finish, dismiss and toast below run there even
     * though the message is posted from createGroup's worker thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String groupId = bundle.getString("groupId");
            // finish only schedules the activity's destruction, so dismissing the dialog and
            // showing the toast afterwards still take effect.
            finish();
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastUtil.show("群聊创建成功");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_single_chat_setting);

        conversationId = getIntent().getStringExtra("toChatUsername");

        RelativeLayout clear_all_history = (RelativeLayout) findViewById(R.id.clear_all_history);

        disturbButton = (EaseSwitchButton) findViewById(R.id.disturb_switch_btn);
        RelativeLayout rl_switch_not_disturb = (RelativeLayout) findViewById(R.id.rl_switch_not_disturb);

        stickButton = (EaseSwitchButton) findViewById(R.id.stick_switch_btn);
        RelativeLayout rl_switch_stick = (RelativeLayout) findViewById(R.id.rl_switch_stick);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The system-message conversation hides the member grid and the clear-history row, but its
        // two switches stay usable.
        if ("syt_systemmsg".equals(conversationId)) {
            recyclerView.setVisibility(View.GONE);
            clear_all_history.setVisibility(View.GONE);
        } else {
            // The grid holds just the peer; the adapter's first argument is true when
            // ApplicationEx reports the current user is not a normal user.
            ArrayList<String> members = new ArrayList<>();
            members.add(conversationId);
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 5);
            recyclerView.setLayoutManager(layoutManager);
            GroupDetailMembersAdapter membersAdapter = new GroupDetailMembersAdapter(!ApplicationEx.getInstance().isNormalUser(),
                    members, conversationId, this);
            recyclerView.setAdapter(membersAdapter);
        }

        // Loaded before the request and declared final so both callbacks update and display this
        // same instance.
        final ConversationInfoModel conversationInfoModel = ChatHelper.getInstance().getConversationManager().getConversationInfoModel(conversationId, 1);

        // Blocks the screen until the server settings arrive or fail, because the switches are set
        // only in setupView after that call.
        final ProgressDialog pd = new ProgressDialog(SingleChatSettingActivity.this);
        pd.setMessage("正在同步聊天设置.....");
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        // Requests this conversation's settings from the server; a response lacking isTop or
        // isDisturb leaves that field of the local model unchanged, so stored values fill the gap.
        ImServiceApi.getGroupDetails(conversationId, 0, new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                pd.dismiss();
                JSONObject jsonObject = JSON.parseObject(result.getData());
                if (jsonObject.containsKey("isTop")) {
                    int isTop = jsonObject.getIntValue("isTop");
                    conversationInfoModel.setIsTop(isTop);
                }

                if (jsonObject.containsKey("isDisturb")) {
                    int isdisturb = jsonObject.getIntValue("isDisturb");
                    conversationInfoModel.setNotDisturb(isdisturb);
                }

                // Saves the merged flags through the conversation manager before the switches are
                // updated from the same model.
                ChatHelper.getInstance().getConversationManager().updateConversationModel(conversationInfoModel);
                setupView(conversationInfoModel);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                // Without the server's answer the switches show the stored settings.
                pd.dismiss();
                ToastUtil.show(errorMessage);
                setupView(conversationInfoModel);
            }
        });

        rl_switch_not_disturb.setOnClickListener(this);
        rl_switch_stick.setOnClickListener(this);
        clear_all_history.setOnClickListener(this);

        EaseTitleBar titleBar = (EaseTitleBar)findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(v -> finish());
    }

    /**
     * Called once from either callback of the settings request, so the switches reflect the model
     * only after that request ends.
     */
    private void setupView(ConversationInfoModel conversationInfoModel) {
        if (conversationInfoModel.isDisturb())
            disturbButton.openSwitch();
        else
            disturbButton.closeSwitch();

        if (conversationInfoModel.isTop()) {
            stickButton.openSwitch();
        } else {
            stickButton.closeSwitch();
        }
    }

    @Override
    public void onClick(View v) {
        // The three row layouts share this listener from onCreate; a click on any other view does
        // nothing.
        switch (v.getId()) {
            case R.id.rl_switch_not_disturb:
                toggleMsgDisturb();
                break;
            case R.id.rl_switch_stick:
                toggleStick();
                break;

            case R.id.clear_all_history:
                emptyHistory();
                break;
        }

    }

    /**
     * Sends the opposite of the switch's current state: an open switch sends SETTING_STATUS_CLOSE,
     * a closed one SETTING_STATUS_OPEN. The switch changes only in onComplete, so while the
     * request is pending it keeps showing the last saved state.
     */
    private void toggleMsgDisturb() {
        if (loadingProgressDialog == null) {
            loadingProgressDialog = new ProgressDialog(this);
            loadingProgressDialog.setMessage("正在保存设置.....");
            loadingProgressDialog.setCanceledOnTouchOutside(false);

        }
        // If the shared dialog is already showing, it is dismissed and shown again rather than
        // stacked.
        if (loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
        loadingProgressDialog.show();

        if (disturbButton.isSwitchOpen()) {
            ImServiceApi.saveConversationSetting(conversationId, ImServiceApi.SETTING_STATUS_CLOSE, ImServiceApi.SETTING_TYPE_DISTURB, new NaturalHttpResponseHandler() {
                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);
                    // Turning the setting off stores 1 locally and turning it on stores 0 (see the
                    // other branch); the trailing 2 is the same in both branches.
                    ChatHelper.getInstance().getConversationManager().saveDisturbSetting(1, conversationId, 2);
                    disturbButton.closeSwitch();
                    loadingProgressDialog.dismiss();
                    ToastUtil.show("设置成功！");
                }
            });
        } else {
            ImServiceApi.saveConversationSetting(conversationId, ImServiceApi.SETTING_STATUS_OPEN, ImServiceApi.SETTING_TYPE_DISTURB, new NaturalHttpResponseHandler() {
                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);
                    ChatHelper.getInstance().getConversationManager().saveDisturbSetting(0, conversationId, 2);
                    disturbButton.openSwitch();
                    loadingProgressDialog.dismiss();
                    ToastUtil.show("设置成功！");
                }
            });
        }


    }

    /**
     * Same flow as toggleMsgDisturb for the pin setting, using SETTING_TYPE_TOP and saveTopSetting
     * with the same shared dialog.
     */
    private void toggleStick() {
        if (loadingProgressDialog == null) {
            loadingProgressDialog = new ProgressDialog(this);
            loadingProgressDialog.setMessage("正在保存设置.....");
            loadingProgressDialog.setCanceledOnTouchOutside(false);

        }
        if (loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
        loadingProgressDialog.show();

        if (stickButton.isSwitchOpen()) {
            ImServiceApi.saveConversationSetting(conversationId, ImServiceApi.SETTING_STATUS_CLOSE, ImServiceApi.SETTING_TYPE_TOP, new NaturalHttpResponseHandler() {
                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);
                    // Same encoding as the disturb setting: 1 when the pin is turned off, 0 when
                    // it is turned on.
                    ChatHelper.getInstance().getConversationManager().saveTopSetting(1, conversationId, 2);
                    stickButton.closeSwitch();
                    loadingProgressDialog.dismiss();
                    ToastUtil.show("设置成功！");
                }
            });
        } else {
            ImServiceApi.saveConversationSetting(conversationId, ImServiceApi.SETTING_STATUS_OPEN, ImServiceApi.SETTING_TYPE_TOP, new NaturalHttpResponseHandler() {
                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);
                    ChatHelper.getInstance().getConversationManager().saveTopSetting(0, conversationId, 2);
                    stickButton.openSwitch();
                    loadingProgressDialog.dismiss();
                    ToastUtil.show("设置成功！");
                }
            });
        }

    }

    /**
     * 删除会话
     */
    protected void emptyHistory() {
        // Only the confirm button deletes; both buttons close the dialog, and the screen itself
        // stays open.
        tipsDialog = AlertDialogUtil.getCommonTipsDialog(this, "温馨提示", "确定清空聊天记录吗", "确定", "取消", v -> {
            switch (v.getId()) {
                case R.id.cancle_btn:
                    tipsDialog.dismiss();
                    break;
                case R.id.confirm_btn:
                    // The true argument tells the chat SDK to remove the conversation's stored
                    // messages along with the conversation.
                    EMClient.getInstance().chatManager().deleteConversation(conversationId, true);
                    tipsDialog.dismiss();
                    break;
            }
        });
        tipsDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled picker, is ignored and no dialog
        // is shown.
        if (resultCode == RESULT_OK) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在创建群组.....");
                progressDialog.setCanceledOnTouchOutside(false);
            }
            String[] newmembers;
            switch (requestCode) {
                case REQUEST_CODE_PICK_AND_CREATE_GROUP:
                    // 创建群组
                    progressDialog.show();
                    // The picker returns the selected user names as a string array under
                    // "newmembers".
                    newmembers = data.getStringArrayExtra("newmembers");
                    createGroup(newmembers);
                    break;
                default:
                    break;
            }
        }
    }

    private void createGroup(String[] newMembers) {
        // Logs the selected members serialized as a JSON array.
        EMLog.i("chatdev", "createGroups : " + JSONArray.toJSON(newMembers));
        // Creates the group on the server with two empty strings, the selected members and the
        // current user's name.
        ImServiceApi.createGroup(SingleChatSettingActivity.this, "", "", newMembers, EMClient.getInstance().getCurrentUser(), new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                // The response data carries the new group's id, isCamp, isDisturb, isTop, picList
                // and name, all read below.
                JSONObject jsonObject = JSON.parseObject(result.getData());
                // getGroupFromServer blocks on the network, so the follow-up work runs on a fresh
                // thread instead of the callback thread.
                new Thread(() -> {

                    try {
                        // Loads the group into the chat SDK first; if this throws, nothing below
                        // runs and no local model or message is written.
                        EMClient.getInstance().groupManager().getGroupFromServer(jsonObject.getString("id"));

                        // A fresh model filled from the server's fields and stored through the
                        // user DAO rather than the conversation manager used by the settings
                        // screen.
                        ConversationInfoModel conversationInfoModel = new ConversationInfoModel();
                        conversationInfoModel.setConversationId(jsonObject.getString("id"));
                        conversationInfoModel.setIsCamp(jsonObject.getIntValue("isCamp"));
                        conversationInfoModel.setNotDisturb(jsonObject.getIntValue("isDisturb"));
                        conversationInfoModel.setIsTop(jsonObject.getIntValue("isTop"));
                        conversationInfoModel.setPicList(jsonObject.getString("picList"));
                        conversationInfoModel.setName(jsonObject.getString("name"));
                        ApplicationEx.getInstance().getUserDaoHelper().getEmUserDao().updateConversationModel(conversationInfoModel);

                        // The invitation message is written into the new group's local history
                        // before the main thread is signalled.
                        saveMessage(jsonObject.getString("id"), newMembers);
                        // Only the success path reaches mHandler, so the screen closes only after
                        // a successful create and fetch.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("groupId", jsonObject.getString("id"));
                        message.setData(bundle);
                        mHandler.sendMessage(message);

                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        // The fetch failed: the dialog closes and the user is told, as on a failed create.
                        runOnUiThread(() -> {
                            // Runs on the main thread through runOnUiThread, since this catch
                            // block is on the worker thread.
                            progressDialog.dismiss();
                            ToastUtil.show("群聊创建失败：" + e.getMessage());
                        });
                    }
                }).start();
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                // Server-side failure: nothing local has been written, the dialog closes and the
                // screen stays open.
                progressDialog.dismiss();
                ToastUtil.show("群聊创建失败："+errorMessage);
            }
        });
    }

    /**
     * Builds a group text message and stores it in local history without sending it. Its body is
     * the literal "content", and its real payload is the ext attribute under CUSTOM_MESSAGE_KEY:
     * an EaseMobExt of type 7 naming the invitees and the inviter.
     */
    final void saveMessage(String groupId, String[] newMembers) {
        EMMessage sendMessage = EMMessage.createTxtSendMessage("content", groupId);
        // The id, time, read flag and direction are filled in by hand because the message goes
        // straight into storage without a send step.
        sendMessage.setChatType(EMMessage.ChatType.GroupChat);
        sendMessage.setFrom(EMClient.getInstance().getCurrentUser());
        sendMessage.setTo(groupId);
        sendMessage.setMsgId(UUID.randomUUID().toString());
        sendMessage.setMsgTime(System.currentTimeMillis());
        sendMessage.setUnread(false);
        sendMessage.setDirection(EMMessage.Direct.SEND);

        EaseMobExt easeMobExt = new EaseMobExt();
        easeMobExt.setType(7);
        ImInvitation imInvitation = new ImInvitation();
        List<GroupInvite> groupInvites = new ArrayList<>();
        // One GroupInvite per selected member, with the nickname looked up through EaseUserUtils;
        // an empty array yields an empty invitee list.
        for (String newMember : newMembers) {
            GroupInvite groupInvite = new GroupInvite();
            groupInvite.setNickName(EaseUserUtils.getUserNick(newMember));
            groupInvite.setUserName(newMember);
            groupInvites.add(groupInvite);
        }
        imInvitation.setBeInvited(groupInvites);

        // The current user is recorded as the inviter, with the user name taken from the chat
        // client.
        GroupInvite inviter = new GroupInvite();
        inviter.setNickName(EaseUserUtils.getUserNick(EaseUserUtils.getUserNick(EMClient.getInstance().getCurrentUser())));
        inviter.setUserName(EMClient.getInstance().getCurrentUser());
        imInvitation.setInvited(inviter);

        easeMobExt.setImInvitation(imInvitation);
        // The whole extension object is serialized to a JSON string with fastjson and attached as
        // a string attribute.
        sendMessage.setAttribute(EaseConstant.CUSTOM_MESSAGE_KEY, JSONObject.toJSONString(easeMobExt));

        // Inserts the message into the chat SDK's local store for the group conversation.
        EMClient.getInstance().chatManager().saveMessage(sendMessage);
    }
}

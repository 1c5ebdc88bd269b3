/*
 * Lists past contacts fetched from the chat service, and either forwards a message or share to a
 * chosen contact or opens a one-to-one chat. The intent extras pick the mode: with isShare set, a
 * tap opens a confirm dialog that forwards and then finishes with RESULT_OK; without it, a tap
 * starts ChatActivity. Contacts are loaded once on create and again on each pull to refresh. Each
 * load updates the user profile manager, then refills the list the adapter shows.
 */
package com.callelia.beautycamp.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.chat.ImServiceApi;
import com.callelia.beautycamp.chat.adapter.InstructorListAdapter;
import com.callelia.beautycamp.chat.custom.dto.ImMsgBody;
import com.callelia.beautycamp.chat.custom.message.ForwardMessageUtils;
import com.callelia.beautycamp.model.EmUserModel;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 过往联系 - 用户列表(信息转发)
 */
public class PastContactListActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;

    private InstructorListAdapter mInstructorListAdapter;

    /**
     * The adapter gets this same list object, so the list is cleared and refilled in place rather
     * than replaced, and then the adapter is notified.
     */
    private List<EaseUser> contactEaseUserList = new ArrayList<>();

    //更多联系人--信息转发
    String messageId; //消息id

    ImMsgBody imMsgBody;

    /**
     * Together with a non-empty messageId, this selects forwarding an existing chat message
     * instead of sending imMsgBody.
     */
    boolean isFromChat;  //是否是从聊天对话框过来的转发

    /**
     * Selects the tap behaviour: true shows the forward dialog, false opens a chat.
     */
    boolean isShare; //是否是拓展消息还是正常分享消息

    MessageForwardDialog messageForwardDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.em_instructor_list_activity;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ListView contactListView = (ListView) findViewById(R.id.list);

        // All four extras are optional. A missing string leaves messageId null, and the flags
        // default to false, which means browse-and-chat mode.
        if (getIntent()!= null){
            messageId = getIntent().getStringExtra("messageId");
            imMsgBody = (ImMsgBody) getIntent().getSerializableExtra("imMsgBody");
            isFromChat = getIntent().getBooleanExtra("isFromChat",false);
            isShare = getIntent().getBooleanExtra("isShare",false);
        }

        EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(v -> finish());

        mInstructorListAdapter = new InstructorListAdapter(this, 0, contactEaseUserList, messageId, imMsgBody,isFromChat, isShare);
        contactListView.setAdapter(mInstructorListAdapter);
        // The dialog is closed in both the success and failure callbacks of the first load.
        showProgressDialog();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);
        // Pull to refresh passes the layout so its spinner can be stopped. The first load below
        // passes null, since only the progress dialog is showing then.
        swipeRefreshLayout.setOnRefreshListener(() -> getInstructorList(swipeRefreshLayout));

        //数据刷新
        getInstructorList(null);

        //用户列表过来要显示得是指导师--进入单聊
        contactListView.setOnItemClickListener((parent, view, position, id) -> {
            if (isShare) {  //分享要选择聊天联系人
                // Positions are shifted down by one before indexing the list, so position 1 is the
                // first contact and position 3 is the contact at index 2.
                messageForwardDialog = new MessageForwardDialog(PastContactListActivity.this, contactEaseUserList.get(position - 1).getNickname(), messageId, imMsgBody, v -> {
                    String conversationId = contactEaseUserList.get(position - 1).getUsername();
                    // 1 is the chat type used both for forwarding here and for opening
                    // ChatActivity below.
                    int chatType = 1;
                    if (!StringUtils.isEmpty(messageId)) {}
                    // Forwarding a chat message wins over imMsgBody. If neither case applies, the
                    // dialog is still dismissed but the screen stays open with no result set.
                    if (!StringUtils.isEmpty(messageId) && isFromChat) { //分享聊天记录
                        ForwardMessageUtils.forwardMessage(messageId, chatType, conversationId);
                        setResult(RESULT_OK);
                        finish();
                    } else if (imMsgBody != null) {  //正常分享url，支持拓展分享  取title做判断
                        // The chosen contact's username is set on the body as its recipient before
                        // it is sent.
                        imMsgBody.setUserName(conversationId);
                        // A title containing 周小结 is sent through the summary forwarder, and any
                        // other body, including one with an empty title, goes through the normal
                        // H5 forwarder.
                        if (!StringUtils.isEmpty(imMsgBody.getTitle()) && imMsgBody.getTitle().contains("周小结")) {//周小结特殊处理，用html保存信息
                            ForwardMessageUtils.forwardSummaryH5Message(imMsgBody, chatType);
                        } else {
                            ForwardMessageUtils.forwardSummaryNormalH5Message(imMsgBody, chatType);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                    // Runs after finish() as well, so the dialog is closed whichever branch ran.
                    if (messageForwardDialog != null)
                        messageForwardDialog.dismiss();
                });
                messageForwardDialog.show();
            }else { //更多联系人，进入单聊
                Intent intent = new Intent(PastContactListActivity.this, ChatActivity.class);
                intent.putExtra("chatType", 1);
                // The adapter item at the same shifted index is the same contact as in
                // contactEaseUserList, because the adapter was built on that list.
                intent.putExtra("userId", mInstructorListAdapter.getItem(position - 1).getUsername());
                startActivity(intent);
            }
        });
        // Hides the soft keyboard when the list is touched. Returning false leaves the touch to
        // the list, so scrolling and item clicks still work.
        contactListView.setOnTouchListener((v, event) -> {
            if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                if (getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return false;
        });
    }

    // 获取过往联系人列表
    private void getInstructorList(final SwipeRefreshLayout refreshlayout) {
        // Both callbacks stop the progress dialog and, when a layout was passed, its refresh
        // spinner, so neither is left running whatever the outcome.
        ImServiceApi.getPastContactList(new NaturalHttpResponseHandler() {

            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                dismissProgressDialog();
                // The profile manager is updated with the parsed users before the EaseUser list is
                // built from them.
                List<EmUserModel> userModels = EmUserModel.parse(result.getData());
                ChatHelper.getInstance()
                        .getUserProfileManager()
                        .updateEmUserModel(userModels);

                contactEaseUserList.clear();
                contactEaseUserList.addAll(ChatHelper.getInstance().getUserProfileManager().convertToEaseUserList(userModels));

                mInstructorListAdapter.notifyDataSetChanged();
                if (refreshlayout != null)
                    refreshlayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, String errorString, String responseString) {
                super.onFailure(statusCode, errorString, responseString);
                dismissProgressDialog();
                // On failure the current list is left as it was, and only a toast with the error
                // text is shown.
                ToastUtil.show("" + errorString);
                if (refreshlayout != null)
                    refreshlayout.setRefreshing(false);
            }
        });
    }

}

/*
 * Shows the camp groups the user has joined and, depending on the launching intent, either opens a
 * group chat or forwards a message into the chosen group. init reads the intent extras, wires the
 * adapter to groupList, and calls getCampGroupList once with no refresh layout. Pull-to-refresh
 * calls it again with the layout so its spinner can be stopped. getCampGroupList fills groupList
 * from the group-info HTTP call and also asks the IM SDK to sync groups from its server. A row
 * click checks isShare to choose between a forward dialog and ChatActivity.
 */
package com.callelia.beautycamp.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.exceptions.HyphenateException;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.chat.ImServiceApi;
import com.callelia.beautycamp.chat.adapter.CampGroupListAdapter;
import com.callelia.beautycamp.chat.custom.dto.ImMsgBody;
import com.callelia.beautycamp.chat.custom.message.ForwardMessageUtils;
import com.callelia.beautycamp.model.ConversationInfoModel;
import com.callelia.beautycamp.utils.D28EventUtils;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CampGroupListActivity extends BaseActivity{

    /**
     * Backing list handed to the adapter; it is refilled in place with clear and addAll so the
     * adapter keeps reading the same list object.
     */
    private List<ConversationInfoModel> groupList = new ArrayList<ConversationInfoModel>();

    private CampGroupListAdapter mCampGroupListAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Launch extras read in init: isShare selects forward mode on row click, and messageId with
     * isFromChat, or else imMsgBody, decide how the message is forwarded.
     */
    String messageId;
    ImMsgBody imMsgBody;
    boolean isFromChat;
    boolean isShare;
    /**
     * Kept in a field so the dialog's own confirm listener can dismiss it.
     */
    MessageForwardDialog messageForwardDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.em_camp_group_list_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        ListView contactListView = (ListView) findViewById(R.id.list);

        EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without an intent the extras keep their defaults of null and false, so rows open chats
        // instead of forwarding.
        if (getIntent() != null) {
            messageId = getIntent().getStringExtra("messageId");
            imMsgBody = (ImMsgBody) getIntent().getSerializableExtra("imMsgBody");
            isFromChat = getIntent().getBooleanExtra("isFromChat", false);
            isShare = getIntent().getBooleanExtra("isShare", false);
        }

        mCampGroupListAdapter = new CampGroupListAdapter(this, 0, groupList);
        contactListView.setAdapter(mCampGroupListAdapter);

        // The progress dialog covers the first load; both callbacks in getCampGroupList dismiss
        // it.
        showProgressDialog();
        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCampGroupList(swipeRefreshLayout);
            }
        });

        // The initial load passes null because the swipe spinner is not showing yet;
        // pull-to-refresh passes the layout so the spinner is stopped when the request ends.
        getCampGroupList(null);

        // set item click listener
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                if (isShare) {
                    // Adapter items are read at position - 1, so list position 1 is the first
                    // group.
                    final String conversationId = mCampGroupListAdapter.getItem(position-1).getConversationId();
                    // The dialog shows the tapped row's name text, and the listener passed here
                    // does the forwarding and closes the dialog.
                    messageForwardDialog = new MessageForwardDialog(CampGroupListActivity.this,
                            ((TextView) view.findViewById(R.id.name)).getText().toString(), messageId, imMsgBody, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same chat type value that is passed to ChatActivity below when a row
                            // is opened.
                            int chatType = 2;

                            // A chat-side forward with a message id takes priority over imMsgBody.
                            // When neither applies, nothing is sent, the dialog is closed and the
                            // list stays open.
                            if (!StringUtils.isEmpty(messageId) && isFromChat) {
                                //表示这个消息是从聊天窗口长按转发而来的
                                ForwardMessageUtils.forwardMessage(messageId, chatType, conversationId);
                                setResult(RESULT_OK);
                                finish();
                            } else if (imMsgBody != null) {
                                // The body is addressed by writing the group's conversation id
                                // into its user name before sending.
                                imMsgBody.setUserName(conversationId);
                                // Titles containing the marker text go to forwardSummaryH5Message;
                                // all others, including an empty title, go to
                                // forwardSummaryNormalH5Message.
                                if (!StringUtils.isEmpty(imMsgBody.getTitle()) && imMsgBody.getTitle().contains("周小结")) {
                                    ForwardMessageUtils.forwardSummaryH5Message(imMsgBody, chatType);
                                } else {
                                    ForwardMessageUtils.forwardSummaryNormalH5Message(imMsgBody, chatType);
                                }
                                setResult(RESULT_OK);
                                finish();
                            }

                            // Dismissed even after finish(), since finish only schedules the
                            // activity's teardown.
                            if (messageForwardDialog != null) {
                                messageForwardDialog.dismiss();
                            }
                        }
                    });
                    messageForwardDialog.show();
                } else {
                    Intent intent = new Intent(CampGroupListActivity.this, ChatActivity.class);

                    // Opens the group conversation with chatType 2 and the group's conversation id
                    // as userId.
                    intent.putExtra("chatType", 2);

                    intent.putExtra("userId", mCampGroupListAdapter.getItem(position-1).getConversationId());
                    startActivityForResult(intent, 0);
                }

            }
        });

        // Touching the list hides the soft keyboard when one may be up and a view holds focus.
        // Returning false lets the list still scroll and handle clicks.
        contactListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        && getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
    }


    /**
     * Loads the joined groups along two independent paths. A plain thread calls the blocking
     * getJoinedGroupsFromServer, and any failure there is only printed. getGroupListInfo fetches
     * group info over HTTP, and only that response decides the rows shown. The refresh layout
     * argument is null on the first load and is used only to stop the spinner.
     */
    private void getCampGroupList(final SwipeRefreshLayout swipeRefreshLayout) {
        //去服务器同步已加入的群
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        ImServiceApi.getGroupListInfo(new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);

                // The result data is parsed as a JSON array. Each element becomes a model, is
                // pushed into the conversation manager, and starts an async IM-server fetch for
                // that group id whose errors are reported.
                JSONArray jsonArray = JSON.parseArray(result.getData());
                List<ConversationInfoModel> modelList = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ConversationInfoModel conversationInfoModel = ConversationInfoModel.parseGroupJsonObject(jsonObject);
                    ChatHelper.getInstance().getConversationManager().updateConversationModel(conversationInfoModel);
                    modelList.add(conversationInfoModel);

                    //异步去环信服务器同步群信息
                    EMClient.getInstance().groupManager().asyncGetGroupFromServer(conversationInfoModel.getConversationId(), new EMValueCallBack<EMGroup>() {
                        @Override
                        public void onSuccess(EMGroup value) {

                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            D28EventUtils.reportIMErrorInfo(error, errorMsg);
                        }
                    });
                }

                // groupList is swapped only after the loop, so the adapter never sees a
                // half-filled list; an empty array clears the list.
                dismissProgressDialog();
                groupList.clear();
                groupList.addAll(modelList);
                mCampGroupListAdapter.notifyDataSetChanged();

                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int statusCode, String error, String content) {
                super.onFailure(statusCode, error, content);
                dismissProgressDialog();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Concatenating with an empty string turns a null error into the text "null"
                // instead of passing null to the toast.
                ToastUtil.show("" + error);
            }
        });

    }
}

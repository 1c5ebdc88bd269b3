/*
 * Shows the chat conversation list on top of the EaseUI base list, adding a network-error banner,
 * title-bar shortcuts, plan buttons, row taps that open a chat and a long-press menu that deletes
 * conversations. Tapping the banner while logged out runs a re-login; on error code 202 it first
 * resets the IM password on the server and then logs in again. Row taps and deletions share one
 * index rule: for a normal user, list row 0 is a header, so row n maps to adapter item n - 1.
 * After a successful re-login, a group sync or a deletion, refresh() redraws the list.
 */
package com.callelia.beautycamp.chat.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.chat.ImServiceApi;
import com.callelia.beautycamp.chat.adapter.EMCallbackAdapter;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.ui.home.diet.DietPlanListAcivity;
import com.callelia.beautycamp.ui.home.training.TrainingPlanListActivity;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.D28EventUtils;
import com.callelia.beautycamp.utils.DateUtils;
import com.callelia.beautycamp.utils.NetUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;

public class ConversationListFragment extends EaseConversationListFragment {

    /**
     * The banner's views are looked up once in initView and reused by the click handler and
     * onConnectionDisconnected.
     */
    private TextView errorText;

    RelativeLayout networkErrorLayout;

    TextView connectingStatus;

    private ImageView arrowImage;

    @Override
    protected void initView() {
        super.initView();
        // The inflated banner goes into the base class's errorItemContainer, so it appears
        // wherever the base fragment places that container.
        View errorView = (RelativeLayout) View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        errorItemContainer.addView(errorView);
        errorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
        networkErrorLayout = (RelativeLayout) errorView.findViewById(R.id.net_error_layout);
        arrowImage = (ImageView) errorView.findViewById(R.id.net_error_arrow);
        connectingStatus = (TextView) errorView.findViewById(R.id.net_error_connecting_status_text);

        titleBar.setLeftImageResource(R.drawable.ease_to_group_details_normal);
        titleBar.setLogoImage(R.mipmap.camp_home_ic_logo);
        titleBar.setLeftImageResource(R.mipmap.camp_common_ic_contacts);
        titleBar.setRightImageResource(R.mipmap.camp_common_nav_ic_joincamp);
        // The left title-bar button opens the past-contacts screen.
        titleBar.setLeftLayoutClickListener(v->{
            startActivity(new Intent(getActivity(),PastContactListActivity.class));
        });
        titleBar.setRightLayoutClickListener(v->{
            CustomEventUtil.onEvent(getActivity(), "消息主页_常驻购买入口_1_0");
            X5WebViewActivity.launchActivity(getActivity(), null);
        });
        // The join button starts hidden; onResume decides whether it is shown.
        titleBar.setRightLayoutVisibility(View.GONE);
        // mOnClickListener is set by a field initializer, which runs during construction, so it is
        // already non-null when initView passes it here.
        setTopButtonClickListener(mOnClickListener);
        // The banner click has three outcomes: logged out shows the connecting text and re-logs
        // in; logged in with no network opens the network hint screen; logged in and connected
        // does nothing.
        networkErrorLayout.setOnClickListener(v -> {
            if (!ChatHelper.getInstance().isLoggedIn()) {
                networkErrorLayout.setVisibility(View.GONE);
                connectingStatus.setVisibility(View.VISIBLE);
                //重新登录
                ChatHelper.getInstance().getUserProfileManager().easeReLogin(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // On success the current user's profile is synced, a toast is shown and
                        // the list is reloaded.
                        ChatHelper.getInstance().getUserProfileManager().syncCurrentUserInfoAfterLogin(ApplicationEx.getInstance().getCurrentUser());
                        ToastUtil.show("连接成功！");
                        refresh();
                    }

                    @Override
                    public void onError(final int code, String s) {
                        D28EventUtils.reportIMErrorInfo(code, s);
                        //延时处理登录失败
                        if (getView() != null) {
                            // Posting through the view runs the block on the UI thread after 100
                            // ms, so it can touch the banner views.
                            getView().postDelayed(() -> {
                                // Code 202 leads to a server-side password reset followed by one
                                // more re-login attempt.
                                if(code == 202){//重置密码后重新登录
                                    ImServiceApi.resetImPassword(new NaturalHttpResponseHandler() {
                                        @Override
                                        public void onComplete(Result result) {
                                            // The second login starts from onComplete whatever the
                                            // Result holds, and its adapter reacts only to
                                            // success.
                                            super.onComplete(result);

                                            ChatHelper.getInstance().getUserProfileManager().easeReLogin(new EMCallbackAdapter() {
                                                @Override
                                                public void onSuccess() {
                                                    ChatHelper.getInstance().getUserProfileManager().syncCurrentUserInfoAfterLogin(ApplicationEx.getInstance().getCurrentUser());
                                                    ToastUtil.show("连接成功！");
                                                    refresh();
                                                }
                                            });

                                        }
                                    });
                                } else {
                                    // Any other error code shows the SDK message and brings the
                                    // banner back in place of the connecting text.
                                    ToastUtil.show("连接失败！\n" + s);
                                    networkErrorLayout.setVisibility(View.VISIBLE);
                                    connectingStatus.setVisibility(View.GONE);
                                }
                            }, 100);
                        }
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            } else {
                if (!NetUtils.isNetworkConnected(getActivity())) {
                    startActivity(new Intent(getActivity(), NetworkHintActivity.class));
                }
            }
        });
    }

    /**
     * Only the diet and exercise layouts are handled; clicks from any other id fall through the
     * switch with no effect.
     */
    View.OnClickListener mOnClickListener = v ->{
        switch (v.getId()) {
            case R.id.diet_message_layout:
                CustomEventUtil.onEvent(v.getContext(), "饮食方案block_1_0");
                DietPlanListAcivity.launchActivity(getActivity());
                break;
            case R.id.exercise_message_layout:
                CustomEventUtil.onEvent(v.getContext(), "运动方案block_1_0");
                TrainingPlanListActivity.launchActivity(v.getContext());
                break;
        }
    };

    @Override
    protected void setUpView() {
        super.setUpView();
        // Registering the list enables the long-press menu built in onCreateContextMenu and
        // handled in onContextItemSelected.
        registerForContextMenu(conversationListView);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For a normal user, row 0 is the header, so a tap on it is ignored; a tap on row
                // 3 opens adapter item 2.
                if (ApplicationEx.getInstance().isNormalUser()){
                    //普通用户的首行不是会话
                    if (position == 0){
                        return;
                    }
                }
                EMConversation conversation;
                if (ApplicationEx.getInstance().isNormalUser()) {
                    conversation = conversationListView.getItem(position - 1);
                } else {
                    conversation = conversationListView.getItem(position);
                }

                // A null item only produces a toast; no chat is opened.
                if (conversation == null) {
                    com.callelia.beautycamp.utils.ToastUtil.show("会话为空");
                    return;
                }
                String username = conversation.conversationId();
                // The conversation id is compared with the logged-in account, which blocks opening
                // a chat with yourself.
                if (username.equals(EMClient.getInstance().getCurrentUser()))
                    Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
                else {
                    // 进入聊天页面
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // Group chats pass chatType 2 and need the group cached locally before the
                    // chat screen can open.
                    if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                        intent.putExtra("chatType", 2);
                        EMGroup group = EMClient.getInstance().groupManager().getGroup(username);
                        // When the group is not cached, it is fetched from the server and the
                        // method returns without opening the chat; a later tap finds the group and
                        // opens it.
                        if (group == null) {
                            ToastUtil.show("正在同步群组信息...");
                            EMClient.getInstance().groupManager().asyncGetGroupFromServer(username, new EMValueCallBack<EMGroup>() {//需异步处理
                                @Override
                                public void onSuccess(EMGroup emGroup) {
                                    // The follow-up work runs only when the callback arrives on
                                    // the main thread; on any other thread the fetched group is
                                    // not used.
                                    if (Looper.getMainLooper() == Looper.myLooper()) {
                                        // The key is today's date followed by the group id, so one
                                        // value is stored per group per day.
                                        AppConfig.getAppConfig().set(DateUtils.getCurrentDate() + emGroup.getGroupId(), "false");
                                        // After the conversation info is synced, refresh() redraws
                                        // the list with the group's data.
                                        ChatHelper.getInstance().getConversationManager().syncConversationInfo(getActivity(), emGroup.getGroupId(), new EMCallbackAdapter() {
                                            @Override
                                            public void onSuccess() {
                                                refresh();
                                            }
                                        },1);
                                    }
                                }

                                @Override
                                public void onError(int i, String s) {
                                    D28EventUtils.reportIMErrorInfo(i, s);
                                }
                            });

                            return;
                        }
                    } else if (conversation.getType() == EMConversation.EMConversationType.Chat){
                        // Single chats pass chatType 1; any other conversation type opens
                        // ChatActivity with no chatType extra.
                        intent.putExtra("chatType", 1);
                    }
                    intent.putExtra("userId", username);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Every disconnect shows the banner and hides the connecting text, then picks the message to
     * show.
     */
    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
        networkErrorLayout.setVisibility(View.VISIBLE);
        connectingStatus.setVisibility(View.GONE);
        // The check uses the Hyphenate SDK's NetUtils: the network is present but the client is
        // not logged in, so the server is blamed and the arrow is hidden.
        if (com.hyphenate.util.NetUtils.hasNetwork(getActivity()) && !ChatHelper.getInstance().isLoggedIn()) {//服务器异常
            errorText.setText("服务器异常，点击重新连接");
            arrowImage.setVisibility(View.GONE);
        } else {//网络差
            // The app's own NetUtils then tells "no network" apart from "still connecting"; both
            // cases show the arrow.
            if (!NetUtils.isNetworkConnected(getActivity())) {
                errorText.setText("网络不给力,请检查网络设置");
            } else {
                errorText.setText("连接中");
            }
            arrowImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Both delete actions come from this one menu resource, and onContextItemSelected tells
        // them apart by item id.
        getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The static flag is read on each resume, so the join button follows any change made while
        // the fragment was paused.
        if (SmartMainActivity.isShowJoinCampImage){
            titleBar.setRightLayoutVisibility(View.VISIBLE);
        } else {
            titleBar.setRightLayoutVisibility(View.GONE);
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean deleteMessage;
        // delete_message also removes the stored messages, while delete_conversation removes only
        // the conversation; any other item is reported as handled without doing anything.
        if (item.getItemId() == R.id.delete_message) {
            deleteMessage = true;
        } else if (item.getItemId() == R.id.delete_conversation) {
            deleteMessage = false;
        } else {
            return true;
        }

        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        // The header row of a normal user has no conversation behind it, so the action is consumed
        // and nothing is deleted.
        if (position == 0 && ApplicationEx.getInstance().isNormalUser()) {
            return true;
        }
        EMConversation toBeDeleteCons;
        if (ApplicationEx.getInstance().isNormalUser()) {
            toBeDeleteCons = conversationListView.getItem(position - 1);
        } else {
            toBeDeleteCons = conversationListView.getItem(position);
        }
        if (toBeDeleteCons != null) {
            if (toBeDeleteCons.getType() == EMConversation.EMConversationType.GroupChat) {
                // For a group, its pending @-mention record is cleared so it does not outlive the
                // conversation.
                EaseAtMessageHelper.get().removeAtMeGroup(toBeDeleteCons.conversationId());
            }
            // A failed delete is only printed, and the list is refreshed anyway.
            try {
                EMClient.getInstance().chatManager().deleteConversation(toBeDeleteCons.conversationId(), deleteMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            refresh();
            // update unread count
            ((SmartMainActivity) getActivity()).updateUnreadLabel();
        }
        return true;
    }


}

/*
 * Adds fitness-camp features on top of the EaseUI chat screen: extra input-menu items for
 * check-ins and a topic library, custom chat rows for several custom text-message kinds, an answer
 * search reached from the message context menu, and @-mention insertion driven by RxBus events.
 * initData registers this fragment on RxBus. For camp conversations it also fetches the camp
 * details asynchronously and fills the camp fields, which the menu-click handlers read later.
 * registerExtendMenuItem2 runs only after that fetch settles, or after a short delay for other
 * chats, because some menu items depend on campType. setUpView installs this fragment as the
 * EaseChatFragmentHelper, sets up the title bar, and for groups adds a tips banner and an '@'
 * watcher on the input. Results from the context menu, the @-user picker and the TuSDK image
 * pickers come back through onActivityResult and the delegate callbacks.
 */
package com.callelia.beautycamp.chat.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.EasyUtils;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.base.rxbus.RxBusReact;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.chat.ImServiceApi;
import com.callelia.beautycamp.chat.custom.message.CustomMessageUtils;
import com.callelia.beautycamp.chat.custom.message.view.ChatRowAck;
import com.callelia.beautycamp.chat.custom.message.view.ChatRowClockComment;
import com.callelia.beautycamp.chat.custom.message.view.ChatRowClockImage;
import com.callelia.beautycamp.chat.custom.message.view.ChatRowImage;
import com.callelia.beautycamp.chat.custom.message.view.ChatRowSystem;
import com.callelia.beautycamp.chat.custom.message.view.ChatRowWeekSummary;
import com.callelia.beautycamp.chat.vo.AnswerVO;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.model.ConversationInfoModel;
import com.callelia.beautycamp.ui.home.personal.PersonalInfomationHomeActivity;
import com.callelia.beautycamp.ui.home.training.TrainingPlanDetailActivity;
import com.callelia.beautycamp.ui.sign.LeaveSignActivity;
import com.callelia.beautycamp.ui.sign.SignActivity;
import com.callelia.beautycamp.ui.sign.WeightRecordActivity;
import com.callelia.beautycamp.ui.sign.vo.NoClockUserVO;
import com.callelia.beautycamp.utils.AlertDialogUtil;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.utils.Contants;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.tusdk.constants.ImageSelectorTypeVO;
import com.callelia.beautycamp.utils.tusdk.definecamera.DefineCameraUtils;
import com.callelia.beautycamp.utils.tusdk.definefilter.TuEditTurnAndCutFragment;
import com.callelia.beautycamp.view.dialog.CommonTipsDialog;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

/**
 * Serves as its own EaseChatFragmentHelper, installed by setChatFragmentListener(this) in
 * setUpView. It is also the TuEditTurnAndCutFragmentDelegate that receives the edited image paths
 * from the camera and album pickers.
 */
public class ChatFragment extends EaseChatFragment
        implements EaseChatFragment.EaseChatFragmentHelper, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {

    // constant start from 11 to avoid conflict with constant in base class
    private static final int ITEM_CLOCK_DIET = 11;
    private static final int ITEM_CLOCK_TRAINING = 12;
    private static final int ITEM_CLOCK_WEIGHT = 13;
    private static final int ITEM_WEEK_SUMMARY = 14;
    private static final int ITEM_TALKLIST = 15;
    private static final int ITEM_LEAVE = 16;

    /**
     * These request codes are compared only against requestCode in onActivityResult. The ITEM_ ids
     * are compared only against itemId in onExtendMenuItemClick, so equal numbers in the two sets
     * never meet.
     */
    private static final int REQUEST_CODE_GROUP_DETAIL = 13;
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;

    /**
     * View-type ids returned by CustomChatRowProvider.getCustomChatRowType, with one sent and one
     * received id per row kind. The ten values 1 to 10 match the count of 10 returned by
     * getCustomChatRowTypeCount. The provider returns 0 for messages it does not map.
     */
    private static final int MESSAGE_TYPE_SENT_GROUP_INVITE = 1;
    private static final int MESSAGE_TYPE_RECV_GROUP_INVITE = 2;
    private static final int MESSAGE_TYPE_SENT_CLOCK_IMAGE = 3;
    private static final int MESSAGE_TYPE_RECV_CLOCK_IMAGE = 4;
    private static final int MESSAGE_TYPE_SENT_WEEK_SUMMARY_H5 = 5;
    private static final int MESSAGE_TYPE_RECV_WEEK_SUMMARY_H5 = 6;
    private static final int MESSAGE_TYPE_SENT_CLOCK_COMMENT = 7;
    private static final int MESSAGE_TYPE_RECV_CLOCK_COMMENT = 8;
    private static final int MESSAGE_TYPE_SENT_SYSTEM = 9;
    private static final int MESSAGE_TYPE_RECV_SYSTEM = 10;

    /**
     * Banner that showTipsView makes visible only for normal users, while the input is empty and
     * the "chat_sign" config value is still empty.
     */
    private LinearLayout tipsLayout;

    public static final String RXBUS_GET_ANSWER = "RXBUS_GET_ANSWER";

    /**
     * Tag matched by atNoClock; an ArrayList of NoClockUserVO posted with this tag becomes
     * @-mentions in the input.
     */
    public static final String RXBUS_AT_NOCLOCK = "RXBUS_AT_NOCLOCK";

    /**
     * Camp fields are filled only by the getCampGroupDetails callback in initData. Until it
     * succeeds, or for non-camp chats, the strings stay null and campType stays 0. The check-in
     * menu handlers therefore test slimCampId before launching anything.
     */
    String slimCampId;
    String sportId;
    String userExerciseId;
    String imGroupId;
    String cycle;
    String campName;
    int campType;

    /**
     * Kept in a field so the anonymous click listener passed while building it can dismiss the
     * same dialog.
     */
    CommonTipsDialog tipsDialog;

    /**
     * Kept in a field so selectAnswer can close the search dialog when an answer arrives over
     * RxBus.
     */
    AnswerSearchDialog answerSearchDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        // Looked up after super.initView(), once the fragment's view exists. showTipsView and
        // hideTipsView dereference this field, so it must be set before setUpView reaches
        // showTipsView(true).
        tipsLayout = (LinearLayout) getView().findViewById(R.id.chat_tips_layout);
    }

    @Override
    public void initData() {
        super.initData();

        // Needed for the @RxBusReact methods below to receive events. It is paired with unregister
        // in onDestroy.
        RxBus.getDefault().register(this);

        // Only conversations whose info model reports isCamp() fetch camp details. Every other
        // chat skips straight to the delayed menu registration.
        ConversationInfoModel conversationInfoModel = ChatHelper.getInstance().getConversationManager().getConversationInfoModel(toChatUsername, 1);
        if (conversationInfoModel != null && conversationInfoModel.isCamp()) {
            // Every outcome of the request ends in registerExtendMenuItem2: parsed data, null
            // data, or failure. The menu is therefore built once either way, and on success only
            // after campType is known, which the weight and topic-library items depend on.
            ImServiceApi.getCampGroupDetails(toChatUsername, new NaturalHttpResponseHandler() {
                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);
                    JSONObject jsonObject = JSON.parseObject(result.getData());
                    if (jsonObject == null) {
                        registerExtendMenuItem2();
                        return;
                    }
                    campName = jsonObject.getString("campName");
                    cycle = jsonObject.getString("cycle");
                    imGroupId = jsonObject.getString("imGroupId");
                    slimCampId = jsonObject.getString("slimCampId");
                    sportId = jsonObject.getString("sportId");
                    userExerciseId = jsonObject.getString("userExerciseId");
                    campType = jsonObject.getIntValue("campType");
                    String qrCodeUrl = jsonObject.getString("qrCodeUrl");

                    // Stores the camp's QR code URL in app config, writing an empty string instead
                    // of null when the response lacks one.
                    AppConfig.getAppConfig().set("app_download_url", qrCodeUrl == null ? "" : qrCodeUrl);

                    registerExtendMenuItem2();

                    LogUtil.i("ChatFragment", "imGroupId = " + imGroupId + ",slimCampId = " + slimCampId + ", sportId = " + sportId + ", userExerciseId = " + userExerciseId);
                }

                @Override
                public void onFailure(int statusCode, String errorMessage, String responseString) {
                    super.onFailure(statusCode, errorMessage, responseString);

                    registerExtendMenuItem2();
                }
            });
        } else {
            // Non-camp chats have no details to wait for; the menu is registered on the main
            // thread after a 500 ms delay.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    registerExtendMenuItem2();
                }
            }, 500);
        }
    }

    @Override
    protected void setUpView() {
        // Set before super.setUpView() runs, so this fragment is already the helper during the
        // base class's setup.
        setChatFragmentListener(this);
        super.setUpView();

        // 设置标题栏左边返回按钮图标
        titleBar.setLeftImageResource(R.mipmap.title_bar_back_btn_normal);
        // The back arrow first opens SmartMainActivity when this is the only activity left, then
        // always calls onBackPressed.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //点击退出时，如果当前只剩这一个界面，那么返回到主界面
                if (EasyUtils.isSingleActivity(getActivity())) {
                    Intent intent = new Intent(getActivity(), SmartMainActivity.class);
                    startActivity(intent);
                }

                onBackPressed();

            }
        });

        // Group chats start with the tips banner shown, since the input is empty at this point.
        // The watcher then keeps the banner and the @-picker in step with typing.
        if (chatType == EaseConstant.CHATTYPE_GROUP) {

            showTipsView(true);

            inputMenu.getPrimaryMenu().getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // count == 1 means exactly one character was inserted at start. Typing '@' at
                    // position 5 gives s.charAt(5) == '@' and opens PickAtUserActivity. Pasting
                    // "a@" gives count 2 and does not.
                    if (count == 1 && "@".equals(String.valueOf(s.charAt(start)))) {
                        startActivityForResult(new Intent(getActivity(), PickAtUserActivity.class).putExtra("groupId", toChatUsername), REQUEST_CODE_SELECT_AT_USER);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The banner can reappear only when the input is emptied again, and only while
                    // showTipsView's other conditions still hold.
                    showTipsView(StringUtils.isEmpty(s.toString()));
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration mirrors the registration in initData, so RxBus stops delivering events to
        // a destroyed fragment.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void toggleExtendClicked() {
        // Opening the extend menu dismisses the tips banner for good, not just for this screen.
        hideTipsView();
    }

    private void showTipsView(boolean isInputNull) {
        // All three conditions must hold: a normal user, empty input, and no "chat_sign" value
        // stored yet.
        boolean isShow = ApplicationEx.getInstance().isNormalUser() && isInputNull && StringUtils.isEmpty(AppConfig.getAppConfig().get("chat_sign"));

        if(isShow) {
            tipsLayout.setVisibility(View.VISIBLE);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    private void hideTipsView() {
        tipsLayout.setVisibility(View.GONE);
        // Stores a non-empty "chat_sign" value. From then on the StringUtils.isEmpty check in
        // showTipsView fails, and the banner never shows again.
        AppConfig.getAppConfig(getActivity()).set("chat_sign", "chat_sign");
    }

    /**
     * Builds the extend menu in three steps. Camp check-in items are added for normal users in
     * camp groups, then the base class's items, then the topic library for non-normal users in D28
     * or D5 camps. It runs after the camp fetch so that campType is filled.
     */
    protected void registerExtendMenuItem2() {
        // Check-in items need both a group chat and a normal user, and then a conversation marked
        // as camp.
        if(chatType == EaseConstant.CHATTYPE_GROUP && ApplicationEx.getInstance().isNormalUser()) {
            boolean isCamp = false;

            ConversationInfoModel conversationInfoModel = ChatHelper.getInstance().getConversationManager().getConversationInfoModel(toChatUsername, 1);
            if(conversationInfoModel != null && conversationInfoModel.isCamp()) {
                isCamp = true;
            }

            if(isCamp && ApplicationEx.getInstance().isNormalUser()) {

                inputMenu.registerExtendMenuItem("饮食打卡", R.drawable.camp_chat_ic_food_selector, ITEM_CLOCK_DIET, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem("运动打卡", R.drawable.camp_chat_ic_sport_selector, ITEM_CLOCK_TRAINING, extendMenuItemClickListener);
                //显示体重打卡的条件：当前营期为D5类型，或后台开关开启
                if (campType == Contants.CampTypeEnum.D5_CAMP_TYPE || ApplicationEx.isOpenWeightSign()) {

                    inputMenu.registerExtendMenuItem("体重打卡", R.drawable.camp_chat_ic_weight_selector, ITEM_CLOCK_WEIGHT, extendMenuItemClickListener);
                }
                inputMenu.registerExtendMenuItem("周小结", R.drawable.camp_chat_ic_week_selector, ITEM_WEEK_SUMMARY, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem("请假打卡", R.drawable.camp_chat_ic_leave_selector, ITEM_LEAVE, extendMenuItemClickListener);
            }
        }

        //注册基础扩展菜单项
        registerExtendMenuItem();

        //群组类型是“减肥营”且是教练端的时候需要显示“话题库”
        if((campType == Contants.CampTypeEnum.D28_CAMP_TYPE || campType == Contants.CampTypeEnum.D5_CAMP_TYPE) && !ApplicationEx.getInstance().isNormalUser()) {

            // The topic library shows for non-normal users only. The campType comparison relies on
            // the value set by the camp-details fetch.
            inputMenu.registerExtendMenuItem("话题库", R.drawable.camp_chat_ic_talklist_selector, ITEM_TALKLIST, extendMenuItemClickListener);
        }
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {

        // Ids 1 and 2 are the base menu's camera and album items. Both go to the DefineCameraUtils
        // pickers, whose results return through the TuEditTurnAndCutFragmentDelegate methods
        // below.
        switch (itemId) {
            case 1: // 拍照
                DefineCameraUtils.showDefineCamera(getActivity(), this, null);
                break;
            case 2: // 相册
                showImageSelector();
                break;
            case ITEM_CLOCK_DIET:
                // slimCampId is empty when the details fetch failed, returned no data, or never
                // ran. A toast then asks the user to re-enter the chat instead of launching a
                // check-in.
                if(!StringUtils.isEmpty(slimCampId)) {

                    CustomEventUtil.onEvent(view.getContext(), "营期群聊_饮食打卡_1_0");
                    SignActivity.launchDietSign(getActivity(), slimCampId, toChatUsername);
                } else {
                    ToastUtil.show("未能读取到减肥营id，请返回重新进入打卡");
                }
                break;
            case ITEM_CLOCK_TRAINING:
                if(!StringUtils.isEmpty(slimCampId)) {

                    CustomEventUtil.onEvent(view.getContext(), "营期群聊_运动打卡_1_0");
                    TrainingPlanDetailActivity.launchActivity(getActivity(), sportId, userExerciseId, slimCampId, campName, campType);
                } else {
                    ToastUtil.show("未能读取到减肥营id，请返回重新进入打卡");
                }
                break;
            case ITEM_CLOCK_WEIGHT:
                if(!StringUtils.isEmpty(slimCampId)) {

                    CustomEventUtil.onEvent(view.getContext(), "营期群聊_体重打卡_1_0");
                    WeightRecordActivity.launchBodyWeightSign(getContext(), this.slimCampId, toChatUsername, campType);
                } else {
                    ToastUtil.show("未能读取到减肥营id，请返回重新进入打卡");
                }
                break;
            case ITEM_WEEK_SUMMARY:
                if(!StringUtils.isEmpty(slimCampId)) {

                    CustomEventUtil.onEvent(view.getContext(), "营期群聊_周小结打卡_1_0");
                    SignActivity.launchWeekSummary(getContext(), slimCampId, toChatUsername);
                } else {
                    ToastUtil.show("未能读取到减肥营id，请返回重新进入打卡");
                }
                break;
            case ITEM_LEAVE:
                LeaveSignActivity.launchActivity(getActivity(), slimCampId);
                break;
            case ITEM_TALKLIST:
                TopicLibListActivity.launchActivity(getActivity(), slimCampId);
                break;
        }
        // Returns false in every case, including ids this switch does not handle.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ContextMenuActivity reports the chosen action through resultCode (1 copy, 2 delete, 3
        // forward, 4 search answer) rather than OK/cancel. Each action works on
        // contextMenuMessage.
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                case 1: // 复制消息
                    // The cast to EMTextMessageBody requires the long-pressed message to be a text
                    // message.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, ((EMTextMessageBody) contextMenuMessage
                            .getBody()).getMessage()));
                    break;
                case 2: // 删除消息
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    // Refreshing after removeMessage makes the list drop the deleted row.
                    messageList.refresh();
                    break;

                case 3: // 转发消息

                    getActivity().startActivity(new Intent(getActivity(), SharePickConversationActivity.class).putExtra("conversationId", conversation.conversationId()).putExtra("isFromChat", true).putExtra("messageId", contextMenuMessage.getMsgId()));
                    break;
                case 4: //搜索答案
                    searchByQuestion(((EMTextMessageBody) contextMenuMessage.getBody()).getMessage());
                    break;
                default:
                    break;
            }
        }
        // A separate check from the context-menu block. Here requestCode is switched on only when
        // the result is RESULT_OK, and only the @-user picker result is handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CODE_SELECT_AT_USER:
                    if (data != null) {
                        String username = data.getStringExtra("username");
                        // The picker returns the chosen account in the "username" extra, and
                        // inputAtUsername adds it to the input.
                        inputAtUsername(username, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // A new provider is created on each call; it holds no state of its own.
        return new CustomChatRowProvider();
    }

    @Override
    public void onEnterToChatDetails() {

        CustomEventUtil.onEvent(getActivity(), "营期群聊_聊天设置_1_0");
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            // The group is looked up in the SDK's group manager. If it is missing, a toast is
            // shown and the details screen is not opened.
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            // Passes campType and slimCampId, which are 0 and null when the camp fetch has not
            // filled them.
            startActivityForResult(
                    (new Intent(getActivity(), GroupDetailsActivity.class).putExtra("campType", campType).putExtra("groupId", toChatUsername).putExtra("campId", slimCampId)),
                    REQUEST_CODE_GROUP_DETAIL);
        }

    }

    @Override
    public void onEnterToSingleChatSetting() {
        CustomEventUtil.onEvent(getActivity(), "营期群聊_聊天设置_1_0");
        startActivity(new Intent(getActivity(), SingleChatSettingActivity.class).putExtra("toChatUsername", toChatUsername));
    }

    @Override
    public void onAvatarClick(String username) {
        // Opens the profile only when the user profile manager has the user with a non-empty
        // userId; otherwise a toast reports that the user does not exist.
        EaseUser easeUser = ChatHelper.getInstance().getUserProfileManager().getUserInfo(username);
        if(easeUser != null && !StringUtils.isEmpty(easeUser.getUserId())) {
            PersonalInfomationHomeActivity.launchActivity(getActivity(), easeUser.getUserId());
        } else {
            ToastUtil.show("用户不存在");
        }
    }

    @Override
    public void onAvatarLongClick(String username) {
        // Long-pressing an avatar inserts an @-mention of that user.
        inputAtUsername(username);

    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件，这里不做覆盖，交由默认处理
        return false;
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        super.onCmdMessageReceived(messages);
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        // The action picked in ContextMenuActivity comes back to onActivityResult under
        // REQUEST_CODE_CONTEXT_MENU.
        startActivityForResult(
                new Intent(getActivity(), ContextMenuActivity.class).putExtra("campType", campType).putExtra("message", message),
                REQUEST_CODE_CONTEXT_MENU);
    }

    @Override
    public void onResendMessage(final EMMessage message) {
        // One listener serves both buttons and branches on view id. Confirm resends before
        // dismissing; cancel only dismisses.
        tipsDialog = AlertDialogUtil.getCommonTipsDialog(getActivity(), "温馨提示", "确认重发该信息？", "确认", "取消", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.cancle_btn:
                        tipsDialog.dismiss();
                        break;
                    case R.id.confirm_btn:
                        resendMessage(message);
                        tipsDialog.dismiss();
                        break;
                }
            }
        });
        tipsDialog.show();
    }

    public void showImageSelector() {
        ImageSelectorTypeVO typeVO = new ImageSelectorTypeVO();
        // The multi-image selector allows at most 3 images, using water type 3.
        typeVO.setMaxSize(3);
        typeVO.setWaterType(3);
        DefineCameraUtils.showMultiImageSelector(getActivity(), this, typeVO);
    }

    @Override
    public void onTuEditTurnAndCutFragmentEditedUrlList(TuEditTurnAndCutFragment fragment, ArrayList<String> resultList) {
        // Single-result path. The editing fragment is closed here unless it is showing a result
        // preview.
        if (!fragment.isShowResultPreview()) {
            fragment.hubDismissRightNow();
            fragment.dismissActivityWithAnim();
        }
        if (resultList == null || resultList.size() <= 0) {
            ToastUtil.show("选择的图片有误，请重新选择");
            return;
        }
        // Only the first path is sent, so any further paths in resultList are ignored.
        final String path = resultList.get(0);

        sendImageMessage(path);
    }

    @Override
    public void onTuEditTurnAndCutFragmentEditedUrlList(ArrayList<String> resultList) {
        // Multi-image path. Each path is posted with the same 50 ms delay, so the sends are
        // deferred but not spaced apart. A path is skipped without notice if the view is already
        // gone.
        if (resultList != null && resultList.size() > 0) {
            for (final String s : resultList) {
                if (getView() != null)
                getView().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        sendImageMessage(s);
                    }
                }, 50);
            }
        } else {
            ToastUtil.show("选择的图片有误，请重新选择");
        }
    }

    @Override
    public void onComponentError(TuFragment result, TuSdkResult error, Error err) {
        // Any picker component error gets the same "wrong image" toast as an empty result.
        ToastUtil.show("选择的图片有误，请重新选择");
    }

    /**
     * Both methods must map each custom type the same way, so a view type always pairs with the
     * same row class. For example, custom type 6 with week type 0 yields
     * MESSAGE_TYPE_*_GROUP_INVITE and a ChatRowAck.
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            // Matches the ten MESSAGE_TYPE_ constants, two directions for each of the five row
            // kinds.
            return 10;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            if (message.getType() == EMMessage.Type.TXT) {
                // Only text messages carry the custom type read by CustomMessageUtils. Direction
                // then picks the sent or received view type.
                switch (CustomMessageUtils.getCustomMessageType(message)) {
                    case 3:
                        return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_SYSTEM : MESSAGE_TYPE_SENT_SYSTEM;
                    case 4:
                    case 5:
                    case 8:
                        return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CLOCK_IMAGE : MESSAGE_TYPE_SENT_CLOCK_IMAGE;
                    case 6:
                        // 周小结：类型0按应答消息显示，类型1、2按H5小结显示，其余按打卡图片显示
                        int weekType = CustomMessageUtils.getWeekSummaryType(message);
                        if(weekType == 0) {
                            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_GROUP_INVITE : MESSAGE_TYPE_SENT_GROUP_INVITE;
                        } else if(weekType == 1 || weekType == 2) {
                            return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_WEEK_SUMMARY_H5 : MESSAGE_TYPE_SENT_WEEK_SUMMARY_H5;
                        }
                        return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CLOCK_IMAGE : MESSAGE_TYPE_SENT_CLOCK_IMAGE;

                    case 7:
                    case 10:
                    case 11:
                    case 12:
                        return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_GROUP_INVITE : MESSAGE_TYPE_SENT_GROUP_INVITE;

                    case 9:
                        return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CLOCK_COMMENT :MESSAGE_TYPE_SENT_CLOCK_COMMENT;

                    default:
                        break;
                }
            }
            // 0 covers non-text messages and custom types not listed above.
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            if (message.getType() == EMMessage.Type.TXT) {
                switch (CustomMessageUtils.getCustomMessageType(message)) {
                    case 3:
                        return new ChatRowSystem(getActivity(), message, position, adapter);
                    case 4:
                    case 5:
                    case 8:
                        return new ChatRowClockImage(getActivity(), message, position, adapter);
                    case 6:
                        int weekType = CustomMessageUtils.getWeekSummaryType(message);
                        if(weekType == 0) {
                            return new ChatRowAck(getActivity(), message, position, adapter);
                        } else if(weekType == 1 || weekType == 2) {
                            return new ChatRowWeekSummary(getActivity(), message, position, adapter);
                        }
                        return new ChatRowClockImage(getActivity(), message, position, adapter);
                    case 7:
                    case 10:
                    case 11:
                    case 12:
                        return new ChatRowAck(getActivity(), message, position, adapter);

                    case 9:

                        return new ChatRowClockComment(getActivity(), message, position, adapter);
                    default:
                        break;
                }
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                return new ChatRowImage(getActivity(), message, position, adapter);
            }

            // null leaves unmatched messages to the base class's rows.
            return null;
        }

    }

    /**
     * An empty question does nothing. Otherwise the search runs with an empty third argument and
     * shows the result in AnswerSearchDialog.
     */
    private void searchByQuestion(final String question) {
        if (!StringUtils.isEmpty(question)) {
            ImServiceApi.searchByQuestion(getActivity(), question, "", new NaturalHttpResponseHandler() {
                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);
                    // isDestroy guards against building a dialog on a fragment that has already
                    // been destroyed while the request was in flight.
                    if (!isDestroy && result.OK()) {
                        final AnswerVO vo = AnswerVO.parse(result.getData());

                        // The listener handles only close_btn. Choosing an answer goes through
                        // RxBus to selectAnswer instead.
                        answerSearchDialog = new AnswerSearchDialog(getActivity(), vo, question, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.close_btn:
                                        answerSearchDialog.dismiss();
                                        break;
                                }
                            }
                        });
                        answerSearchDialog.show();
                    }


                }

                @Override
                public void onFailure(int statusCode, String errorMessage, String responseString) {
                    super.onFailure(statusCode, errorMessage, responseString);
                    if(!isDestroy) {
                        // Concatenating with "" turns a null errorMessage into the text "null"
                        // instead of throwing.
                        ToastUtil.show("" + errorMessage);
                    }
                }
            });
        }
    }

    @RxBusReact(clazz = String.class, tag = RXBUS_GET_ANSWER)
    public void selectAnswer(String answer, String tag) {
        // Empty answers are ignored. Otherwise the search dialog is closed and the answer is
        // appended to whatever is already typed.
        if(!StringUtils.isEmpty(answer)) {
            if(answerSearchDialog != null) {
                answerSearchDialog.dismiss();
            }

            // With "Hi " typed and answer "ok", the input becomes "Hi ok" and the caret moves to
            // 5, the end.
            inputMenu.getPrimaryMenu().getEditText().setText(inputMenu.getPrimaryMenu().getEditText().getText().toString() + answer);
            inputMenu.getPrimaryMenu().getEditText().setSelection(inputMenu.getPrimaryMenu().getEditText().getText().toString().length());
        }
    }

    @RxBusReact(clazz = ArrayList.class, tag = RXBUS_AT_NOCLOCK)
    public void atNoClock(ArrayList<NoClockUserVO> atNoClockUserVOList, String tag) {
        // Each listed user is registered with EaseAtMessageHelper by IM account, and "@nickname "
        // is added to the text. For users A and B this gives "@A @B ".
        if(!Utils.isListEmpty(atNoClockUserVOList)) {

            String atNoclockUser = "";

            for(NoClockUserVO vo : atNoClockUserVOList) {

                EaseAtMessageHelper.get().addAtUser(vo.getImAccount());

                atNoclockUser += "@" + vo.getNickName() + " ";
            }

            // The mentions are inserted into the current input, then the caret is moved to the
            // end.
            inputMenu.insertText(atNoclockUser);
            inputMenu.getPrimaryMenu().getEditText().setSelection(inputMenu.getPrimaryMenu().getEditText().getText().toString().length());
        }
    }
}

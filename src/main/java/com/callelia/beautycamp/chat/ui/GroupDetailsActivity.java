/*
 * Shows the settings screen for one chat group: a member grid, the group notice, do-not-disturb
 * and pin-to-top switches and, for camp groups, a banner and a clock-in pager with dot indicators.
 * init looks the group up in the chat SDK and closes at once if it is absent; otherwise it wires
 * the views, makes sure the cached conversation info is synced, and only then loads the group
 * details from the server. refreshGroupDetailsInfo is the one place that turns that response into
 * fields (week, day, totals, clock data, notice, members) and repaints the screen; adding members
 * runs it again. The switches send the opposite of their current state to the server and flip only
 * inside the response callback. A group-change listener and an RxBus subscription are set up in
 * init and removed in onDestroy.
 */
package com.callelia.beautycamp.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.base.rxbus.RxBusReact;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.chat.ImServiceApi;
import com.callelia.beautycamp.chat.adapter.ClockViewPageAdapter;
import com.callelia.beautycamp.chat.adapter.EMGroupChangeListenerAdapter;
import com.callelia.beautycamp.chat.adapter.GroupDetailMembersAdapter;
import com.callelia.beautycamp.chat.dto.ClockInfoDto;
import com.callelia.beautycamp.chat.dto.NoticeDto;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.ConversationInfoModel;
import com.callelia.beautycamp.model.EmUserModel;
import com.callelia.beautycamp.ui.sign.vo.NoClockUserVO;
import com.callelia.beautycamp.utils.AlertDialogUtil;
import com.callelia.beautycamp.utils.Contants;
import com.callelia.beautycamp.utils.D28EventUtils;
import com.callelia.beautycamp.utils.DisplayUtils;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.dialog.CommonTipsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组详情
 */
public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code handled in onActivityResult: a RESULT_OK reply must carry a "newmembers" string
     * array, which is then sent to the server by addMembersToGroup.
     */
    public static final int REQUEST_CODE_ADD_USER = 0;
    /**
     * Request code for GroupNoticeActivity, started from onClick; its result carries the edited
     * notice under "newNoticeDto".
     */
    private final static int REQUEST_CODE_EDIT_NOTICE = 1;

    /**
     * Chat SDK group for groupId; used to decide in init whether the screen may open at all, and
     * for its id when clearing history.
     */
    private EMGroup group;
    /**
     * Held in a field so the click lambda passed when it is built can dismiss it; each tap on
     * clear history builds a new dialog.
     */
    private CommonTipsDialog tipsDialog;

    private String campId;
    private String groupId;
    /**
     * Re-read from the cached conversation info on every details refresh; it decides whether
     * banner and clock data are parsed and shown and whether the add-member entry can appear.
     */
    private boolean isCampGroup;

    RecyclerView recyclerView;
    TextView membersCount;
    TextView noticeContentText;
    TextView noticeUnsetHint;

    ViewPager clockViewPageer;
    ClockViewPageAdapter mClockViewPageAdapter;
    LinearLayout tabIndicatorLayout;
    /**
     * One entry per indicator dot; onPageSelected highlights the dot whose index equals the
     * selected page.
     */
    private List<ImageView> mPageTabListView = new ArrayList<>();
    private EaseSwitchButton disturbButton,stickButton;
    /**
     * week, totalWeek, day and totalday come from the details response and are handed to the
     * ranking screen and the clock adapter; they stay 0 until the first refresh completes.
     */
    int week;
    int totalWeek;
    int day;
    int totalday;
    /**
     * Last known group notice, passed to the edit screen; replaced from the details response or
     * from a non-empty edit result.
     */
    NoticeDto mNoticeDto;
    ImageView bannerView;
    String bannerPic;
    private int campType;

    /**
     * Parsed only for camp groups; for other groups it keeps whatever value it had before.
     */
    List<ClockInfoDto> clockInfoDtos;
    /**
     * User names of the current members, rebuilt on each refresh and handed to the member grid
     * adapter.
     */
    ArrayList<String> members;

    @Override
    protected int getLayoutId() {
        return R.layout.em_activity_group_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Registered before the group lookup, so it is registered even when the screen finishes
        // straight away; onDestroy unregisters it in every case.
        RxBus.getDefault().register(this);

        groupId = getIntent().getStringExtra("groupId");
        campId = getIntent().getStringExtra("campId");
        campType = getIntent().getIntExtra("campType",0);
        // A null group means the SDK does not know this group id; the screen then finishes without
        // wiring any view or adding the group listener.
        group = EMClient.getInstance().groupManager().getGroup(groupId);
        if (group == null) {
            finish();
        } else {
            // Lets the screen close itself when the current user is removed from this group;
            // onDestroy removes it again.
            EMClient.getInstance().groupManager().addGroupChangeListener(mEMGroupChangeListenerAdapter);
            RelativeLayout clearAllHistory = (RelativeLayout) findViewById(R.id.clear_all_history);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            EaseTitleBar titleBar = findViewById(R.id.title_bar);
            titleBar.setLeftLayoutClickListener(view -> GroupDetailsActivity.this.finish());
            membersCount = findViewById(R.id.group_detail_menbers_count);

            RelativeLayout stickLayout = (RelativeLayout) findViewById(R.id.rl_switch_stick);
            RelativeLayout rl_switch_msg_disturb = (RelativeLayout) findViewById(R.id.rl_switch_not_disturb);
            RelativeLayout noticeLayout = findViewById(R.id.group_notice_layout);
            disturbButton = (EaseSwitchButton) findViewById(R.id.disturb_switch_btn);
            stickButton = (EaseSwitchButton) findViewById(R.id.stick_switch_btn);
            bannerView = findViewById(R.id.group_detail_banner);
            // Only the D5 camp type gets the change-list banner image; every other type gets the
            // ranking image.
            if(campType == Contants.CampTypeEnum.D5_CAMP_TYPE){
                bannerView.setImageResource(R.mipmap.camp_groupset_img_weight_change_list);
            }else{
                bannerView.setImageResource(R.mipmap.camp_groupset_img_weight_ranking_list);
            }
            // The banner spans the screen width with a height of 36% of it, e.g. 1080 px wide
            // gives (int)(1080 × 0.36) = 388 px. The cast needs the banner's parent to be a
            // LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
            lp.width = DisplayUtils.getScreenWidth(this);
            lp.height = (int)(lp.width * 0.36);
            bannerView.setLayoutParams(lp);
            noticeContentText = findViewById(R.id.group_notice_content);
            noticeUnsetHint = findViewById(R.id.notice_unset_hint);

            clockViewPageer = findViewById(R.id.clock_viewpager);
            tabIndicatorLayout = findViewById(R.id.tab_indicator_layout);

            bannerView.setOnClickListener(this);
            clearAllHistory.setOnClickListener(this);
            rl_switch_msg_disturb.setOnClickListener(this);
            stickLayout.setOnClickListener(this);
            noticeLayout.setOnClickListener(this);


            // When the cached conversation info is not yet synced, the details load waits for the
            // sync to succeed, so refreshGroupDetailsInfo reads isCamp from synced data. On a sync
            // error the error is only reported and the details are never loaded.
            ConversationInfoModel conversationInfoModel = ChatHelper.getInstance().getConversationManager().getConversationInfoModel(groupId,1);
            if(!conversationInfoModel.isSync()){
                ChatHelper.getInstance().getConversationManager().syncConversationInfo(this, groupId,new EMCallBack(){

                    @Override
                    public void onSuccess() {
                        initData();
                    }

                    @Override
                    public void onError(int i, String s) {
                        D28EventUtils.reportIMErrorInfo(i,s);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                }, 1);
            }else {
                initData();
            }

        }
    }

    private void initData() {
        getGroupDetailsInfo();
    }

    /**
     * Does not show a progress dialog itself; callers do (getGroupDetailsInfo, or onActivityResult
     * before adding members), and this callback dismisses it at the end.
     */
    private void refreshGroupDetailsInfo() {
        ImServiceApi.getGroupDetails(groupId, 1, new NaturalHttpResponseHandler(){
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                ConversationInfoModel conversationInfoModel = ChatHelper.getInstance().getConversationManager().getConversationInfoModel(groupId,1);
                // Must be set before generateClockView runs below, since that method branches on
                // it.
                isCampGroup = conversationInfoModel.isCamp();
                JSONObject jsonObject = JSON.parseObject(result.getData());
                if(isCampGroup){
                    bannerPic = jsonObject.getString("bannerPic");
                    clockInfoDtos = JSONArray.parseArray((jsonObject.getString("clockInfoDto")),ClockInfoDto.class);
                }
                // getIntValue yields 0 for a key missing from the response, so absent flags read
                // as off and absent week or day values as 0.
                int isTop = jsonObject.getIntValue("isTop");
                int isDisturb = jsonObject.getIntValue("isDisturb");
                week = jsonObject.getIntValue("week");
                totalWeek = jsonObject.getIntValue("totalWeek");
                day = jsonObject.getIntValue("day");
                totalday = jsonObject.getIntValue("totalDay");
                // The server flags are written into the cached model first, and the switches then
                // follow the model's isDisturb and isTop.
                conversationInfoModel.setIsTop(isTop);
                conversationInfoModel.setNotDisturb(isDisturb);
                ChatHelper.getInstance().getConversationManager().updateConversationModel(conversationInfoModel);
                if(conversationInfoModel.isDisturb()){
                    disturbButton.openSwitch();
                }else {
                    disturbButton.closeSwitch();
                }

                if(conversationInfoModel.isTop()){
                    stickButton.openSwitch();
                }else {
                    stickButton.closeSwitch();
                }
                // Runs before the adapter check below, because for camp groups seen by non-normal
                // users it creates mClockViewPageAdapter; in the other cases the adapter stays
                // null and setView is skipped. It also needs totalWeek, parsed just above.
                generateClockView();

                List<EmUserModel> groupMembers = JSONArray.parseArray(jsonObject.getString("imUserInfoDto"), EmUserModel.class);
                membersCount.setText("群成员" + "(" + groupMembers.size() + "人)");
                // If the notice key is present but the parsed notice or its description is empty,
                // neither notice view changes visibility.
                if(jsonObject.containsKey("noticeDto")){
                    mNoticeDto = JSONObject.parseObject(jsonObject.getString("noticeDto"), NoticeDto.class);
                    if(mNoticeDto != null && !StringUtils.isEmpty(mNoticeDto.getDesc())){
                        noticeUnsetHint.setVisibility(View.GONE);
                        noticeContentText.setVisibility(View.VISIBLE);
                        noticeContentText.setText(mNoticeDto.getDesc());
                    }
                }else {
                    noticeContentText.setVisibility(View.GONE);
                    noticeUnsetHint.setVisibility(View.VISIBLE);
                }
                // The profile cache is updated from the response before the member names are read
                // back from it.
                ChatHelper.getInstance().getUserProfileManager().updateEmUserModel(groupMembers);
                members = ChatHelper.getInstance().getUserProfileManager().getUserNames(groupMembers);
                // Members are laid out five per row.
                recyclerView.setLayoutManager(new GridLayoutManager(GroupDetailsActivity.this,5));

                // The add-member entry shows only for a non-camp group viewed by a user who is not
                // a normal user; a camp group or a normal user hides it.
                boolean showAddMemberIsVisible;
                if(isCampGroup){
                    showAddMemberIsVisible = false;
                }else {
                    if(ApplicationEx.getInstance().isNormalUser()){
                        showAddMemberIsVisible = false;
                    }else {
                        showAddMemberIsVisible = true;
                    }
                }


                recyclerView.setAdapter(new GroupDetailMembersAdapter(showAddMemberIsVisible,members, groupId, GroupDetailsActivity.this));
                if(mClockViewPageAdapter != null){
                    mClockViewPageAdapter.setView(clockInfoDtos,week);
                }
                // Closes the progress dialog shown before this request started.
                dismissProgressDialog();
            }
        });
    }


    /**
     * Shows the progress dialog that refreshGroupDetailsInfo's callback dismisses.
     */
    private void getGroupDetailsInfo() {
        showProgressDialog();
        refreshGroupDetailsInfo();
    }
    /**
     * Non-camp groups hide the banner, dots and pager. Camp groups seen by a normal user show only
     * the banner. Otherwise two 8 dp dots with 3 dp side margins are added, the first highlighted
     * for page 0, and a new pager adapter is built; banner visibility is then left as it is.
     */
    private void generateClockView(){
        if(!isCampGroup){
            tabIndicatorLayout.setVisibility(View.GONE);
            clockViewPageer.setVisibility(View.GONE);
            bannerView.setVisibility(View.GONE);
        }else {
            if(ApplicationEx.getInstance().isNormalUser()){
                bannerView.setVisibility(View.VISIBLE);
                tabIndicatorLayout.setVisibility(View.GONE);
                clockViewPageer.setVisibility(View.GONE);
            }else {
                int marginsLeft = DisplayUtils.dip2px(this, 3);
                int width = DisplayUtils.dip2px(this, 8);
                int height = DisplayUtils.dip2px(this, 8);

                ImageView mGuidPageSelectTab = new ImageView(this);
                mGuidPageSelectTab.setBackgroundResource(R.drawable.circle_small_point_yellow);

                LinearLayout.LayoutParams mPageTabParams = new LinearLayout.LayoutParams(width, height);
                mPageTabParams.setMargins(marginsLeft, 0, marginsLeft, 0);
                mGuidPageSelectTab.setLayoutParams(mPageTabParams);

                mPageTabListView.add(mGuidPageSelectTab);
                tabIndicatorLayout.addView(mGuidPageSelectTab);

                ImageView mGuidPageNormalTab = new ImageView(this);
                mGuidPageNormalTab.setBackgroundResource(R.drawable.circle_small_point_yellow_grey);
                mGuidPageNormalTab.setLayoutParams(mPageTabParams);

                mPageTabListView.add(mGuidPageNormalTab);
                tabIndicatorLayout.addView(mGuidPageNormalTab);
                mClockViewPageAdapter = new ClockViewPageAdapter(this, groupId,campId,totalWeek,campType);
                clockViewPageer.setAdapter(mClockViewPageAdapter);
                clockViewPageer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // A selected page with no matching dot index leaves every dot grey.
                        for (int j = 0; j < mPageTabListView.size(); j++) {
                            if (j == i) {
                                mPageTabListView.get(j).setBackgroundResource(R.drawable.circle_small_point_yellow);
                            } else {
                                mPageTabListView.get(j).setBackgroundResource(R.drawable.circle_small_point_yellow_grey);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String st1 = getResources().getString(R.string.being_added);
        // Cancelled or failed results are ignored, so the data extras below are read only for
        // RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ADD_USER: // 添加群成员
                final String[] newmembers = data.getStringArrayExtra("newmembers");
                showProgressDialog();
                // The progress dialog shown here is dismissed when the refresh after the add
                // completes.
                addMembersToGroup(newmembers);
                break;
            case REQUEST_CODE_EDIT_NOTICE://编辑群公告界面返回时刷新ui
                NoticeDto noticeDto = (NoticeDto) data.getSerializableExtra("newNoticeDto");
                // An edit that returns no notice or an empty description switches back to the
                // "unset" hint; mNoticeDto keeps its previous value in that case.
                if(noticeDto != null && !StringUtils.isEmpty(noticeDto.getDesc())){
                    mNoticeDto = noticeDto;
                    noticeUnsetHint.setVisibility(View.GONE);
                    noticeContentText.setVisibility(View.VISIBLE);
                    noticeContentText.setText(mNoticeDto.getDesc());
                }else {
                    noticeContentText.setVisibility(View.GONE);
                    noticeUnsetHint.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * clear group Record
     */
    private void clearGroupHistory() {
        // Clears the locally stored messages of the group conversation; the toast is shown even
        // when no conversation exists.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(group.getGroupId(), EMConversation.EMConversationType.GroupChat);
        if (conversation != null) {
            conversation.clearAllMessages();
        }
        Toast.makeText(this, R.string.messages_are_empty, Toast.LENGTH_SHORT).show();

    }

    private void addMembersToGroup(final String[] newmembers) {
        // On completion the cached conversation info gets the picList returned by the server, then
        // the details are reloaded, which also repaints the member grid.
        ImServiceApi.addMembersToGroup(this,
                groupId,
                newmembers,new NaturalHttpResponseHandler(){
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                JSONObject jsonObject = JSON.parseObject(result.getData());
                ConversationInfoModel conversationInfoModel = ChatHelper.getInstance().getConversationManager().getConversationInfoModel(groupId,1);
                conversationInfoModel.setPicList(jsonObject.getString("picList"));
                ChatHelper.getInstance().getConversationManager().updateConversationModel(conversationInfoModel);
                refreshGroupDetailsInfo();
            }

        });
    }


    @Override
    public void onClick(View view) {
        // Dispatches taps by view id; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.group_detail_banner:
                // Opens the weight list with the week and day values of the last refresh; before
                // any refresh they are all 0.
                GroupWeightPKListActivity.launchActivity(this,campId,week,totalWeek,day,totalday,campType);
                break;
            case R.id.group_notice_layout://修改群公告
                // Observer-role users get a toast instead of the notice editor.
                if(!applicationEx.isObServer()){
                    startActivityForResult(new Intent(this,GroupNoticeActivity.class)
                            .putExtra("noticeDto", mNoticeDto)
                            .putExtra("groupId",groupId), REQUEST_CODE_EDIT_NOTICE);
                }else {
                    ToastUtil.show("当前角色没有编辑权限");
                }

                break;
            case R.id.rl_switch_not_disturb:
                toggleMsgDisturb();
                break;
            case R.id.rl_switch_stick:
                toggleStick();
                break;
            case R.id.clear_all_history:
                // The dialog's button listener routes on the button id: cancel only dismisses,
                // confirm clears the history and then dismisses.
                tipsDialog = AlertDialogUtil.getCommonTipsDialog(this, "温馨提示", "确定清空此群的聊天记录吗",
                        "确定", "取消", (View v) -> {
                            switch (v.getId()) {
                                case R.id.cancle_btn:
                                    tipsDialog.dismiss();
                                    break;
                                case R.id.confirm_btn:
                                    clearGroupHistory();
                                    tipsDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        });

                tipsDialog.show();
                break;
            default:
                break;
        }
    }
    /**
     * Reads the switch's current state and asks the server for the opposite. The local setting is
     * saved and the switch flipped only inside onComplete, which also dismisses the progress
     * dialog shown above.
     */
    private void toggleMsgDisturb(){
        showProgressDialog();
        if(disturbButton.isSwitchOpen()){
            ImServiceApi.saveConversationSetting(groupId,ImServiceApi.SETTING_STATUS_CLOSE,ImServiceApi.SETTING_TYPE_DISTURB,new NaturalHttpResponseHandler(){

                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);
                    ChatHelper.getInstance().getConversationManager().saveDisturbSetting(1,groupId,1);
                    disturbButton.closeSwitch();
                    dismissProgressDialog();
                    ToastUtil.show("设置成功！");
                }
            });
        }else {
            ImServiceApi.saveConversationSetting(groupId, ImServiceApi.SETTING_STATUS_OPEN,ImServiceApi.SETTING_TYPE_DISTURB,new NaturalHttpResponseHandler(){

                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);
                    ChatHelper.getInstance().getConversationManager().saveDisturbSetting(0,groupId,1);
                    disturbButton.openSwitch();
                    dismissProgressDialog();
                    ToastUtil.show("设置成功！");
                }
            });
        }


    }
    /**
     * Same pattern as toggleMsgDisturb for the pin-to-top setting: request the opposite state,
     * then save it locally and flip the switch in onComplete.
     */
    private void toggleStick(){
        showProgressDialog();
        if(stickButton.isSwitchOpen()){
            ImServiceApi.saveConversationSetting(groupId,ImServiceApi.SETTING_STATUS_CLOSE,ImServiceApi.SETTING_TYPE_TOP,new NaturalHttpResponseHandler(){

                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);
                    ChatHelper.getInstance().getConversationManager().saveTopSetting(1,groupId,1);
                    stickButton.closeSwitch();
                    dismissProgressDialog();
                    ToastUtil.show("设置成功！");
                }
            });
        }else {
            ImServiceApi.saveConversationSetting(groupId,ImServiceApi.SETTING_STATUS_OPEN,ImServiceApi.SETTING_TYPE_TOP,new NaturalHttpResponseHandler(){

                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);
                    ChatHelper.getInstance().getConversationManager().saveTopSetting(0,groupId,1);
                    stickButton.openSwitch();
                    dismissProgressDialog();
                    ToastUtil.show("设置成功！");
                }
            });
        }

    }

    /**
     * Ends the screen with RESULT_OK, the same result onBackPressed sets when no fragment is on
     * the back stack.
     */
    public void back(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // A clock-in list opened from the clock pager closes first.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        // Reached only when the fragment back stack had nothing to pop.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The screen closes only for removal from this screen's group; events for other group ids are
     * ignored.
     */
    EMGroupChangeListenerAdapter mEMGroupChangeListenerAdapter = new EMGroupChangeListenerAdapter() {
        @Override
        public void onUserRemoved(String groupId, String groupName) {
            super.onUserRemoved(groupId, groupName);
            if (groupId.equals(GroupDetailsActivity.this.groupId)) {
                GroupDetailsActivity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);

        // Matches the registration in init; reached whether or not that registration happened.
        EMClient.getInstance().groupManager().removeGroupChangeListener(mEMGroupChangeListenerAdapter);
    }


    /**
     * Closes the screen when a non-empty list is posted on the RXBUS_AT_NOCLOCK tag; an empty or
     * null list is ignored.
     */
    @RxBusReact(clazz = ArrayList.class, tag = "RXBUS_AT_NOCLOCK")
    public void atNoClock(ArrayList<NoClockUserVO> atNoClockUserVOList, String tag) {
        if (!Utils.isListEmpty(atNoClockUserVOList)) {
            finish();
        }
    }
}

/*
 * Shows one user's personal page, with a header of profile data, camp statistics and action
 * buttons above a paged list of that user's clock-in records. init reads the viewed user's id from
 * the arguments, and getHeaderView and createHeader supply one cached header view and holder.
 * loadData requests pages of records, and parseData turns the response JSON into rows built by
 * SignListViewHolder. The header first fills from the locally stored user when the page is the
 * viewer's own, then fetches the viewed user's home info after a short delay and redraws from it.
 * Which buttons and entries show depends on whether the viewer and the viewed user are managers.
 * onResume refills the header and fetches again only when isRefreshRemark asks for it.
 */
package com.callelia.beautycamp.ui.home.personal.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.hyphenate.easeui.widget.ProfileImageView;
import com.loopj.android.http.RequestParams;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.base.BaseListFragment;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.chat.ui.ChatActivity;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.EmUserModel;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.home.personal.PersonalInfomationHomeActivity;
import com.callelia.beautycamp.ui.home.personal.PersonalInformationEditActivity;
import com.callelia.beautycamp.ui.home.personal.PersonalRemarkEditActivity;
import com.callelia.beautycamp.ui.home.personal.viewholder.SignListViewHolder;
import com.callelia.beautycamp.ui.home.vo.ClockDto;
import com.callelia.beautycamp.ui.home.vo.ClockListDto;
import com.callelia.beautycamp.ui.home.vo.UserHomeInfoVO;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.ImagePagerActivity;
import com.callelia.beautycamp.view.popupwindow.CommonTipsPopupWindow;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;

import java.util.List;

public class PersonalInformationHomeFragment extends BaseListFragment<ClockListDto> {


    /**
     * Set only by a successful home-info response and null until then; showDifUserTypeView and the
     * body-data and message clicks read it.
     */
    UserHomeInfoVO userHomeInfoVO;

    /**
     * Server id of the user whose page is shown, read from the "viewuserid" argument; the header
     * code calls equals on it, so the argument has to be supplied.
     */
    String viewuserid;

    /**
     * Inflated on the first getHeaderView call and returned on every later call.
     */
    private View headerView;

    private UserModel currentUser;

    private HeaderHolder mHeaderHolder;

    /**
     * Host activity, set only by the second factory method; when it is null, the title and
     * back-button updates are skipped.
     */
    PersonalInfomationHomeActivity mHomeActivity;

    /**
     * Set to true when a manager views a non-manager and the remark entry is wired. The next
     * onResume passes it to initHeaderView to fetch the home info again, so an edited remark
     * appears, and then clears it.
     */
    boolean isRefreshRemark = false;

    public static PersonalInformationHomeFragment newInstance() {
        PersonalInformationHomeFragment fragment = new PersonalInformationHomeFragment();

        return fragment;
    }

    public static PersonalInformationHomeFragment newInstance(PersonalInfomationHomeActivity homeActivity) {
        PersonalInformationHomeFragment fragment = new PersonalInformationHomeFragment();
        fragment.mHomeActivity=homeActivity;

        return fragment;
    }


    @Override
    public void init() {
        currentUser = applicationEx.getCurrentUser();
        Bundle extras = getArguments();
        if (extras != null) {
            viewuserid = extras.getString("viewuserid");
        }
        // The empty layout is given its image and text before super.init runs.
        emptyLayout.setNoDataImageResId(R.mipmap.camp_presonal_def_note_none);
        emptyLayout.setNoDataContent("还没有打卡记录哦");
        super.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The holder is null until createHeader has run. After that, every resume refills the
        // header from local user data, and it calls the server only when isRefreshRemark is true.
        if (mHeaderHolder != null) {
            mHeaderHolder.initHeaderView(isRefreshRemark);
            isRefreshRemark=false;
        }
    }

    @Override
    public BaseRecyclerViewHolder createHeader(View v) {
        // Only one holder is ever created, so onResume, expandOperate and the header's own methods
        // all act on the same views.
        if (mHeaderHolder == null) {
            mHeaderHolder = new HeaderHolder(v);
        }
        return mHeaderHolder;
    }

    @Override
    protected void expandOperate() {
        // Shows the placeholder when the loaded record list is empty. The step is skipped while
        // the adapter or the holder does not exist yet.
        if (null != mAdapter) {
            if (mHeaderHolder != null)
                mHeaderHolder.showNoDataView(Utils.isListEmpty(data));//如果没有打卡记录，显示sorry占位view

        }
    }

    @Override
    public View getHeaderView() {
        if (headerView == null)
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_personal_information_home_header, null);

        return headerView;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.adapter_personal_sign_list_item;
    }

    @Override
    public void loadData(boolean isLoadLocalData) {
        RequestParams requestParams = new RequestParams();
        // pageIndex comes from the base list; each page asks for 20 records. userid is the
        // signed-in user and viewuserid is the page owner. isLoadLocalData is not used.
        requestParams.put("pageno", pageIndex);
        requestParams.put("pagesize", 20);
        requestParams.put("userid", applicationEx.getServerId());
        requestParams.put("viewuserid", viewuserid);
        D28MyApi.getUserClockList(requestParams, getValidationHttpResponseHandler());
    }


    /**
     * Fills the list header and handles its buttons. The constructor fetches the viewed user's
     * info once, and onResume can repeat that fetch.
     */
    public class HeaderHolder extends BaseRecyclerViewHolder implements View.OnClickListener {
        @Bind(R.id.header_bottom_layout)
        LinearLayout headerBottomLayout;
        @Bind(R.id.profile_image)
        ProfileImageView profileImageView;
        @Bind(R.id.user_type_name)
        TextView userTypeTextView;
        @Bind(R.id.name_text)
        TextView nameTextView;
        @Bind(R.id.id_text)
        TextView idTextView;
        @Bind(R.id.sex_imageview)
        ImageView sexImageView;
        @Bind(R.id.back_button)
        TextView backBtn;
        @Bind(R.id.exercise_day_text)
        TextView mExerciseDayTextView;
        @Bind(R.id.attendance_text)
        TextView mAttendanceTextView;
        @Bind(R.id.attendance_wenhao_text)
        TextView mAttendanceWenhaoTextView;
        @Bind(R.id.clock_times_text)
        TextView mClockTimesTextView;
        @Bind(R.id.edit_btn)
        TextView editBtn;
        @Bind(R.id.send_msg_btn)
        TextView sendMsgBtn;
        @Bind(R.id.view_no_data_text)
        TextView noDataView;
        @Bind(R.id.personal_camp_data_layout)
        LinearLayout mPersonalCampDataLayout;
        @Bind(R.id.remark_textview)
        TextView remarkTextView;
        @Bind(R.id.camp_bodydata_line_view)
        View mBodyLineView;
        @Bind(R.id.camp_bodydata_layout)
        LinearLayout mBodyLayout;

        public HeaderHolder(View itemView) {
            // The listeners are attached right after the base constructor, which relies on the
            // @Bind fields already being set by then. initHeaderView(true) then starts the first
            // server fetch.
            super(itemView);
            editBtn.setOnClickListener(this);
            backBtn.setOnClickListener(this);
            sendMsgBtn.setOnClickListener(this);
            mAttendanceWenhaoTextView.setOnClickListener(this);
            mBodyLayout.setOnClickListener(this);
            initHeaderView(true);
        }

        /**
         * 显示空页面，在当前用户信息加载完毕但还没有打卡记录的情况下
         * @param isShow
         */
        public void showNoDataView(boolean isShow) {
            // Falls back to the application's current user when the field has not been set yet.
            if (null==currentUser){
                currentUser=applicationEx.getCurrentUser();
            }
            // On the viewer's own page, only a manager hides the placeholder. For a non-manager
            // viewing their own page, the visibility is left unchanged.
            if (viewuserid.equals(currentUser.getServerId())) {
                //若当前用户是店长或助伪，不显示占位
                if(ApplicationEx.getInstance().isManager(currentUser.getType())){
                    if (null != mHeaderHolder) {
                        noDataView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Example: another ordinary user with no records gives isShow true and a
                // non-manager type, so the placeholder becomes visible. If the info is not loaded
                // yet, the placeholder shows as well.
                if (isShow) {
                    if (null != userHomeInfoVO && ApplicationEx.getInstance().isManager(userHomeInfoVO.getType())) {
                        noDataView.setVisibility(View.GONE);//别人查看店长，即使没有打卡记录，也不显示
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    noDataView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * 第一次加载个人页HeaderView
         */
        private void initHeaderView(boolean b) {
            // The current user is read again on every call, so changes made on the edit screen
            // show up when the page resumes.
            currentUser = applicationEx.getCurrentUser();
            //如果查看的是自己，先用本地用户信息填充
            if (viewuserid.equals(currentUser.getServerId())) {
                editBtn.setVisibility(View.VISIBLE);
                //加载头像
                profileImageView.loadProfileImageByUrl("" + currentUser.getPic(), currentUser.getType());
                nameTextView.setText("" + currentUser.getNickName());
                idTextView.setText("ID：" + currentUser.getCodeid());
                // Only a sex value equal to the literal gets the boy icon; any other value gets
                // the girl icon.
                sexImageView.setBackgroundResource(currentUser.getSex().equals("男") ? R.mipmap.camp_presonal_ic_sex_boy : R.mipmap.camp_presonal_ic_sex_girl);
                // Managers have no camp data, so the statistics block and the placeholder are
                // hidden.
                if (ApplicationEx.getInstance().isManager(currentUser.getType())) {
                    mPersonalCampDataLayout.setVisibility(View.GONE);
                    showNoDataView(false);
                } else {
                    mPersonalCampDataLayout.setVisibility(View.VISIBLE);
                }
                //身份Text设置

                ChatHelper.getInstance().getUserProfileManager().setTypeNameText(currentUser.getType(), userTypeTextView);
            } else {
                //否则编辑按钮不可见
                editBtn.setVisibility(View.GONE);
            }

            //延迟加载用户信息
            if (b) {
                // The request starts 200 ms later on the main looper, and its callback updates the
                // header views.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(() -> D28MyApi.getUserHomeInfo(viewuserid, new ValidationHttpResponseHandler() {
                    @Override
                    public void onComplete(Result result) {
                        super.onComplete(result);
                        // The bottom section is made visible whether or not the result is OK; the
                        // fields are filled only on success.
                        headerBottomLayout.setVisibility(View.VISIBLE);
                        if (result.OK()) {
                            userHomeInfoVO = UserHomeInfoVO.syncUserInfo(result.getData());
                            profileImageView.loadProfileImageByUrl("" + userHomeInfoVO.getPic(), userHomeInfoVO.getType());
                            // A tap to enlarge the avatar is attached only when a picture URL
                            // exists. It opens the pager at index 0 with that single image.
                            if (!StringUtils.isEmpty(userHomeInfoVO.getPic()))
                                profileImageView.setOnClickListener(v -> {
                                    String[] imgs = new String[]{userHomeInfoVO.getPic()};
                                    ImagePagerActivity.launchActivity(getActivity(), 0, imgs);
                                });

                            if (ApplicationEx.getInstance().isManager(userHomeInfoVO.getType())) {
                                mPersonalCampDataLayout.setVisibility(View.GONE);
                                showNoDataView(false);
                            } else {
                                mPersonalCampDataLayout.setVisibility(View.VISIBLE);
                            }

                            // The host activity's title shows the nickname only when the activity
                            // and its title view exist.
                            if(null!=mHomeActivity&&mHomeActivity.titleTextview!=null)
                                mHomeActivity.titleTextview.setText(""+userHomeInfoVO.getNickname());
                            ChatHelper.getInstance().getUserProfileManager().setTypeNameText(userHomeInfoVO.getType(), userTypeTextView);
                            nameTextView.setText("" + userHomeInfoVO.getNickname());
                            idTextView.setText("ID：" + userHomeInfoVO.getCodeId());
                            sexImageView.setBackgroundResource(userHomeInfoVO.getSex().equals("男") ? R.mipmap.camp_presonal_ic_sex_boy : R.mipmap.camp_presonal_ic_sex_girl);
                            mExerciseDayTextView.setText("" + userHomeInfoVO.getExerciseDay());
                            mAttendanceTextView.setText(userHomeInfoVO.getAttendanceRate());
                            mClockTimesTextView.setText("" + userHomeInfoVO.getClockTimes());
                            // This runs only after userHomeInfoVO has been assigned, because
                            // showDifUserTypeView reads it.
                            showDifUserTypeView();
                            // Keeps the local chat-user record in step with the fetched profile.
                            // An existing record gets the new picture and nickname; otherwise a
                            // new record is built. Integer.parseInt throws if the code id is not
                            // numeric.
                            EmUserModel emUserModel = ApplicationEx.getInstance().getUserDaoHelper().getEmUserDao().getEmUserModel(userHomeInfoVO.getUserName());
                            if (null != emUserModel) {
                                emUserModel.setUserPic(userHomeInfoVO.getPic());
                                emUserModel.setNickName(userHomeInfoVO.getNickname());
                            } else {
                                emUserModel = new EmUserModel();
                                emUserModel.setNickName(userHomeInfoVO.getNickname());
                                emUserModel.setCodeId(Integer.parseInt(userHomeInfoVO.getCodeId()));
                                emUserModel.setUserPic(userHomeInfoVO.getPic());
                                emUserModel.setRoleType(userHomeInfoVO.getType());
                                emUserModel.setUserName(userHomeInfoVO.getUserName());
                                emUserModel.setUserId(viewuserid);
                            }
                            // The record is saved through the profile manager in both cases.
                            ChatHelper.getInstance().getUserProfileManager().updateEmUserModel(emUserModel);
                        }
                    }
                }), 200);
            }

        }

        /**
         * 同步查看，更新个人页HeaderView中的可见性
         *
         */
        final void showDifUserTypeView() {
            //当前登录用户为店长或助伪，查看个人页
            if (ApplicationEx.getInstance().isManager(currentUser.getType())) {
                //若查看个人用户为自己
                if (viewuserid.equals(currentUser.getServerId())) {
                    // A manager on their own page gets no message button. This is the only branch
                    // that does not read userHomeInfoVO, so every other branch needs the home info
                    // loaded first.
                    sendMsgBtn.setVisibility(View.GONE);
                } else {//若查看别人
                    // The message button appears only when the viewed user has a chat username.
                    if (!StringUtils.isEmpty(userHomeInfoVO.getUserName())) {
                        sendMsgBtn.setVisibility(View.VISIBLE);
                    } else {
                        sendMsgBtn.setVisibility(View.GONE);
                    }
                    //若查看目标不是店长
                    if (!ApplicationEx.getInstance().isManager(userHomeInfoVO.getType())) {
                        // For a non-manager target, the body-data entry, its divider and the
                        // remark are revealed. An empty remark shows the add-remark prompt
                        // instead.
                        mBodyLayout.setVisibility(View.VISIBLE);
                        mBodyLineView.setVisibility(View.VISIBLE);
                        remarkTextView.setVisibility(View.VISIBLE);
                        if (!StringUtils.isEmpty(userHomeInfoVO.getRemark())) {
                            remarkTextView.setText(userHomeInfoVO.getRemark());
                        } else {
                            remarkTextView.setText("添加备注");
                        }
                        // The bundle captures the user id and remark as they are now. Each call
                        // builds a new bundle and listener, so after a refetch the editor opens
                        // with the latest remark.
                        Bundle bundle = new Bundle();
                        bundle.putString("userId",userHomeInfoVO.getUserId());
                        bundle.putString("remark",userHomeInfoVO.getRemark());
                        remarkTextView.setOnClickListener(v -> {
                            // Observer accounts get a toast and the editor does not open.
                            if (applicationEx.isObServer()) {
                                ToastUtil.show("没有操作权限");
                                return;
                            }
                            Utils.jumpUI(getActivity(), PersonalRemarkEditActivity.class, bundle);
                        });
                        isRefreshRemark = true;
                    }
                }
            } else {
                //当前用户为普通用户
                //查看的用户为店长
                if (ApplicationEx.getInstance().isManager(userHomeInfoVO.getType())) {
                    if (!StringUtils.isEmpty(userHomeInfoVO.getUserName())) {
                        sendMsgBtn.setVisibility(View.VISIBLE);
                    } else {
                        sendMsgBtn.setVisibility(View.GONE);
                    }
                } else {
                    sendMsgBtn.setVisibility(View.GONE);
                }
            }

        }


        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.edit_btn:
                    //编辑个人资料
                    Utils.jumpUI(mActivity, PersonalInformationEditActivity.class, false, false);
                    break;

                case R.id.back_button:
                    // Back closes the whole host activity, not just this fragment.
                    if (getActivity() != null)
                        getActivity().finish();
                    break;

                case R.id.attendance_wenhao_text:
                    CommonTipsPopupWindow.launchActivity(mActivity, CommonTipsPopupWindow.TYPE_ATTENDANCE);
                    break;

                case R.id.camp_bodydata_layout:
                    // Builds the data-input page URL for the viewed user's id. It reads
                    // userHomeInfoVO, and showDifUserTypeView is the only code here that makes
                    // this layout visible, which happens after the info has loaded.
                    String reportUrl = D28MyApi.getDataInputFormH5(userHomeInfoVO.getUserId(),"","0",false);
                    X5WebViewActivity.launchActivity(getActivity(), reportUrl);
                    break;
                case R.id.send_msg_btn:
                    // The event is logged before the username check, so it is counted even when no
                    // chat opens.
                    CustomEventUtil.onEvent(view.getContext(),"个人空间_私聊_1_0");
                    if (!StringUtils.isEmpty(userHomeInfoVO.getUserName()))
                        ChatActivity.launchSingleChatActivity(getActivity(), userHomeInfoVO.getUserName());
                    break;
            }
        }
    }


    @Override
    public List<ClockListDto> parseData(String content) {
        // The whole response is parsed as one ClockDto, and its list becomes the data for this
        // page.
        ClockDto clockDto = ClockDto.parseArray(content);
        return clockDto.getClockListDto();
    }

    @Override
    public BaseRecyclerViewHolder createHolder(View convertView) {
        // Each row holder gets a reference to this fragment.
        return new SignListViewHolder(convertView, this);
    }

    @Override
    public void showScrollTitleTop() {
        // The base call runs first, and isShowScrollTitleTop is read after it.
        super.showScrollTitleTop();
        if (null != mHomeActivity && mHomeActivity.titleLayout != null) {
            // While it is true, the host shows its title bar and hides its own back button;
            // otherwise it does the reverse, so only one of the two is visible.
            if (isShowScrollTitleTop) {
                mHomeActivity.titleLayout.setVisibility(View.VISIBLE);
                mHomeActivity.backBtn.setVisibility(View.GONE);
            } else {
                mHomeActivity.titleLayout.setVisibility(View.GONE);
                mHomeActivity.backBtn.setVisibility(View.VISIBLE);
            }
        }
    }


}

/*
 * Shows the signed-in user's personal home page and routes its buttons to other screens. On every
 * resume, initView reads the current user from the application, sets which sections are visible
 * and shows the cached name and ID. It then asks the server for home info, and the callback writes
 * fresh profile fields back into the shared user object and the database before filling in the
 * avatar and statistics. onClick, wired by the view binder, dispatches on the clicked view's ID,
 * and feedback attaches user details before opening the feedback screen.
 */
package com.callelia.beautycamp.ui.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.base.BaseFragment;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.home.order.MyOrderListActivity;
import com.callelia.beautycamp.ui.home.personal.PersonalInfomationHomeActivity;
import com.callelia.beautycamp.ui.home.personal.PersonalInformationEditActivity;
import com.callelia.beautycamp.ui.home.setting.SettingActivity;
import com.callelia.beautycamp.ui.home.vo.UserHomeInfoVO;
import com.callelia.beautycamp.ui.home.welfare.MyCouponListActivity;
import com.callelia.beautycamp.ui.home.welfare.MyWelfareActivity;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.ImagePagerActivity;
import com.callelia.beautycamp.view.popupwindow.CommonTipsPopupWindow;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页设计
 */
public class PersonalHomeFragment extends BaseFragment implements View.OnClickListener {

	public static final String FRAGMENT_TAG = "PersonalHomeFragment_TAG";
	@Bind(R.id.title_right_textview)
	TextView mRightTitleTextview;
	@Bind(R.id.profile_image)
	ProfileImageView mProfileImage;
	@Bind(R.id.name_text)
	TextView mNameTextview;
	@Bind(R.id.id_text)
	TextView mIdTextview;
	@Bind(R.id.exercise_day_text)
	TextView mExerciseDayTextView;
	@Bind(R.id.attendance_text)
	TextView mAttendanceTextView;
	@Bind(R.id.clock_times_text)
	TextView mClockTimesTextView;
	@Bind(R.id.personal_camp_data_layout)
	LinearLayout mPersonalCampDataLayout;
	@Bind(R.id.no_customer_archive_textview)
	TextView mNoCustomerArchivTextView;
	@Bind(R.id.my_feedback_layout)
	LinearLayout mFeedBackLayout;

	/**
	 * Reassigned on every initView; when the application has no current user it becomes null and
	 * initView changes nothing.
	 */
	UserModel currentUser;

	/**
	 * Holds the most recent parsed response; the avatar click handler reads this field when
	 * tapped, not when it was attached.
	 */
	UserHomeInfoVO userHomeInfoVO;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_personal_home;
	}



	public static PersonalHomeFragment newInstance() {

		PersonalHomeFragment fragment = new PersonalHomeFragment();

		return fragment;
	}

	/**
	 * Only the base setup runs here; the views are filled in onResume so they are refreshed on
	 * each return.
	 */
	@Override
	public void init() {

		super.init();

	}

	private void initView() {
		currentUser = applicationEx.getCurrentUser();

		if (currentUser != null) {
			if (applicationEx.isNormalUser()) {
				mFeedBackLayout.setVisibility(View.VISIBLE);
			} else {
				mFeedBackLayout.setVisibility(View.GONE);
			}
			// The manager check uses the type stored locally, which the response below may later
			// overwrite, so a changed type takes effect on the next resume.
			if(ApplicationEx.getInstance().isManager(currentUser.getType())){
				mPersonalCampDataLayout.setVisibility(View.GONE);
			}else{
				mPersonalCampDataLayout.setVisibility(View.VISIBLE);
			}
			mNameTextview.setText(currentUser.getNickName() + "");
			mIdTextview.setText("ID：" + currentUser.getCodeid());

			D28MyApi.getUserHomeInfo(currentUser.getUserid(), new ValidationHttpResponseHandler() {

				@Override
				public void onComplete(Result result) {
					super.onComplete(result);
					// Only a successful result is used; on failure the cached name and ID set
					// above stay on screen.
					if (result.OK()) {
						userHomeInfoVO = UserHomeInfoVO.syncUserInfo(result.getData());

						// A response counts as carrying a profile only when its nickname is
						// non-empty; the type, nickname and picture are then copied into the
						// shared user object and saved, so other screens and the next initView see
						// them.
						if (userHomeInfoVO != null && !StringUtils.isEmpty(userHomeInfoVO.getNickname())) {
							currentUser.setType(userHomeInfoVO.getType());
							currentUser.setNickName(userHomeInfoVO.getNickname());
							currentUser.setPic(userHomeInfoVO.getPic());
							applicationEx.getDBService().updateUser(currentUser);

							mProfileImage.loadProfileImageByUrl(userHomeInfoVO.getPic() + "",userHomeInfoVO.getType());
							// The avatar becomes clickable only when a picture address exists;
							// tapping it opens ImagePagerActivity with that single picture.
							if (!StringUtils.isEmpty(userHomeInfoVO.getPic())) {
								mProfileImage.setOnClickListener(v -> {
                                    String[] pics = new String[]{userHomeInfoVO.getPic()};
                                    ImagePagerActivity.launchActivity(getActivity(), 0, pics);
                                });
							}
							mNameTextview.setText(userHomeInfoVO.getNickname() + "");
							mIdTextview.setText("ID：" + userHomeInfoVO.getCodeId());
						}

						// Checked apart from the nickname test, so the statistics still update
						// when the response parsed but has no nickname.
						if (userHomeInfoVO == null) {
							return;
						}
						mExerciseDayTextView.setText(userHomeInfoVO.getExerciseDay() + "");
						mAttendanceTextView.setText(userHomeInfoVO.getAttendanceRate());
						mClockTimesTextView.setText(userHomeInfoVO.getClockTimes() + "");
						// Values other than 0 and 1 leave the label's visibility as it was.
						if (userHomeInfoVO.getHasCustomerArchive() == 0) {//0：隐藏未完善按钮
							mNoCustomerArchivTextView.setVisibility(View.GONE);
						} else if (userHomeInfoVO.getHasCustomerArchive() == 1) {//1：显示未完善按钮
							mNoCustomerArchivTextView.setVisibility(View.VISIBLE);
						}
					}
				}
			});

		}
	}

	/**
	 * Reloading on every resume makes changes made in other screens, such as the edit activity,
	 * show up when the user comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initView();
	}

	/**
	 * One method serves both the View.OnClickListener interface and the view binder's listeners
	 * for the ten listed IDs.
	 */
	@Override
	@OnClick({R.id.title_right_textview, R.id.personal_info_layout, R.id.edit_btn, R.id.attendance_wenhao_text,
			R.id.camp_bodydata_layout, R.id.my_orders_layout, R.id.my_coupon_layout, R.id.my_profit_layout,
			R.id.my_feedback_layout, R.id.personal_camp_data_top_layout})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_right_textview:
				Utils.jumpUI(getActivity(), SettingActivity.class);
				break;
			// These two IDs share one branch and open the same screen, keyed by the user's server
			// ID.
			case R.id.personal_info_layout://个人信息展示
			case R.id.personal_camp_data_top_layout:
				CustomEventUtil.onEvent(v.getContext(), "我_个人空间_1_0");
				PersonalInfomationHomeActivity.launchActivity(getActivity(),currentUser.getServerId());
				break;
			case R.id.edit_btn://编辑个人信息
				Utils.jumpUI(mActivity, PersonalInformationEditActivity.class);
				break;
			case R.id.attendance_wenhao_text://考勤率说明
				CommonTipsPopupWindow.launchActivity(mActivity, CommonTipsPopupWindow.TYPE_ATTENDANCE);
				break;
			case R.id.camp_bodydata_layout://训练营身体数据h5
				CustomEventUtil.onEvent(v.getContext(), "我_健康资料_1_0");
				String url = D28MyApi.getDataInputFormH5(applicationEx.getServerId(),"","0",true);
				X5WebViewActivity.launchActivity(getActivity(), url);
				break;
			case R.id.my_orders_layout://我的订单
				Utils.jumpUI(getContext(),MyOrderListActivity.class);
				break;
			case R.id.my_coupon_layout://我的优惠券
				MyCouponListActivity.launchActivity(getContext(),-1);
				break;
			case R.id.my_profit_layout://我的福利
				Utils.jumpUI(mActivity, MyWelfareActivity.class);
				break;
			case R.id.my_feedback_layout: {//意见反馈

				feedback();
			}
			break;
			default:
				break;
		}

	}

	/**
	 * Static, so it can be called without a fragment; it reads the user from the application
	 * singleton instead of the field.
	 */
	public static void feedback() {
		String TAG = "PersonalHomeFragment";
		try { // 扩展信息为JSON格式
			JSONObject extInfo = new JSONObject();
			extInfo.put("loginTime",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			UserModel currentUser = ApplicationEx.getInstance().getCurrentUser();
			extInfo.put("codeid", currentUser.getServerCode());
			extInfo.put("userid", currentUser.getServerId());

			FeedbackAPI.setAppExtInfo(extInfo);
		} catch (JSONException e) {
			// A JSON failure is only printed, so the feedback screen still opens, without the
			// extra info.
			e.printStackTrace();
		}

		LogUtil.d(TAG, "enter feedback");
		// Both callbacks, for success and failure of opening the screen, only log and return null.
		FeedbackAPI.openFeedbackActivity(() -> {
			LogUtil.d(TAG, "customer enter feedback succeed");
			return null;
		}, () -> {
			LogUtil.d(TAG, "customer enter feedback fail");
			return null;
		});
	}


}

/*
 * Runs a two-step check-in flow. Step one is a sport, diet or body-weight fragment, chosen from
 * the sign type in the intent extras. The public dietSign, weightSign and sportSign methods copy
 * that fragment's text and image paths into one shared BaseClockVO and swap in the publish
 * fragment as step two. Publishing compresses the publish fragment's card bitmap to a temp file,
 * fetches an OSS token, uploads the file, stores the returned URL on the VO and hands the VO back
 * to the step-one fragment through SignView.onSign. The inherited mCurrentFragmentIndex decides
 * which title button is shown, what back does and whether the tips layout appears.
 */
package com.callelia.beautycamp.ui.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.sdk.android.oss.OSS;
import com.blankj.utilcode.utils.KeyboardUtils;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.loopj.android.http.RequestParams;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.ApiHttpClient;
import com.callelia.beautycamp.api.OSSClientHelper;
import com.callelia.beautycamp.api.OSSToken;
import com.callelia.beautycamp.api.URLs;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.base.BaseFragment;
import com.callelia.beautycamp.model.SignSportRecordsModel;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.sign.fragment.BodyWeightSignFragment;
import com.callelia.beautycamp.ui.sign.fragment.DietSignFragment;
import com.callelia.beautycamp.ui.sign.fragment.SignPublishFragment;
import com.callelia.beautycamp.ui.sign.fragment.SportSignFragment;
import com.callelia.beautycamp.ui.sign.vo.BaseClockVO;
import com.callelia.beautycamp.utils.AlertDialogUtil;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.PhotoUtils;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.observer.ClassConcrete;
import com.callelia.beautycamp.utils.observer.ClassObserver;
import com.callelia.beautycamp.utils.observer.EventBean;
import com.callelia.beautycamp.utils.tusdk.constants.ImageSelectorTypeVO;
import com.callelia.beautycamp.utils.tusdk.definecamera.DefineCameraUtils;
import com.callelia.beautycamp.utils.tusdk.definefilter.TuEditTurnAndCutFragment;
import com.callelia.beautycamp.view.dialog.CommonTipsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 打卡发布页
 */
public class SignActivity extends BaseActivity implements View.OnClickListener,
		TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate, ClassObserver {

	/**
	 * Step indices passed to replaceFragment and compared with mCurrentFragmentIndex: 0 is the
	 * type-specific fragment and 1 is the publish fragment. onBackPressed and showPublishFragmen
	 * pass the literals 0 and 1, which match these values.
	 */
	private final int STEP_ONE_CODE = 0;
	private final int STEP_TWO_CODE = 1;

	// 打卡类型
	public final static class SignType {
		public final static int SPORT = 1;
		public final static int DIET = 2;
		public final static int BODYWEIGHT = 3;
		public final static int WEEKSUMMARY = 4;
		public final static int REPORT = 5;
	}

	/**
	 * Intent extra keys. launchSportSign writes the literal "signType", which equals
	 * BUNDLEKEY_SIGNTYPE.
	 */
	public static final String BUNDLEKEY_GROUPID = "groupId";

    public static final String BUNDLEKEY_CAMPTYPE = "campType";

	public static final String BUNDLEKEY_SLIMCAMPID = "slimCampId";

	public static final String BUNDLEKEY_SIGNTYPE = "signType";

	/**
	 * Read with getDouble, so it is 0.0 when the extra is absent.
	 */
	public static final String BUNDLEKEY_WEIGHT = "inputWeight";

	@Bind(R.id.title_text)
	TextView titleText;

	@Bind(R.id.title_left)
	TextView titleLeft;

	@Bind(R.id.title_right)
	TextView titleRight;

	@Bind(R.id.publish_btn)
	TextView publishBtn;

	@Bind(R.id.tips_layout)
	RelativeLayout tipsLayout;

	private String slimCampId;

	private String groupId;

	private double weight;

	private int signType;

	/**
	 * Step-one fragment. It is cast to SignView everywhere, so each fragment assigned here must
	 * implement that interface; it stays null when the sign type is not 1 to 3.
	 */
	private BaseFragment signFragment;

	/**
	 * Created lazily by showCloseDialog and then reused; finish closes it if it exists.
	 */
	private CommonTipsDialog commonTipsDialog;

	/**
	 * Created only when signFragment is non-null. dietSign, weightSign and sportSign dereference
	 * it without a check.
	 */
	SignPublishFragment publishFragment;
	/**
	 * Shared draft, built lazily by getBaseClockVO and filled in by nextStep, showPublishFragmen
	 * and the upload callbacks.
	 */
	BaseClockVO baseClockVO;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sgin;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		// Registration paired with removeObserver in finish; it lets onDataUpdate receive events.
		ClassConcrete.getInstance().addObserver(this);
		SwipeBackHelper.onCreate(this);

		Bundle bundle = getIntent().getExtras();
		// Without extras no fragment is chosen; only the click listeners are set.
		if (bundle != null) {

			slimCampId = bundle.getString(BUNDLEKEY_SLIMCAMPID);
			groupId = bundle.getString(BUNDLEKEY_GROUPID);
			// getInt returns 0 when the key is missing, so no case matches, the title stays empty
			// and signFragment remains null.
			signType = bundle.getInt(BUNDLEKEY_SIGNTYPE);
			weight = bundle.getDouble(BUNDLEKEY_WEIGHT);

			String title = "";

			switch (signType) {
                case SignType.SPORT:
                    title = "运动打卡";
                    signFragment = SportSignFragment.newInstance();
                    break;
                case SignType.DIET:
                    title = "饮食打卡";
                    signFragment = DietSignFragment.newInstance();
                    break;
                case SignType.BODYWEIGHT:
                    title = "体重打卡";
                    signFragment = BodyWeightSignFragment.newInstance();
                    // Only the body-weight flow relabels the publish button.
                    publishBtn.setText("打卡");
                    break;
			}

			titleText.setText(title);

			if (signFragment != null) {
				// Passes the step-one fragment the full set of extras that this activity read.
				signFragment.setArguments(bundle);
				publishFragment = SignPublishFragment.newInstance();
				publishFragment.setGroupId(groupId);
			}

			replaceFragment(signFragment, STEP_ONE_CODE, false);
		}

		setListener();
	}

	private void setListener() {
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		publishBtn.setOnClickListener(this);
	}

	@Override
	protected void replaceFragment(BaseFragment fragment, int index) {
		// The base swap runs first so that mCurrentFragmentIndex already holds the new step. On
		// step one the "next" title button is visible; on step two the publish button replaces it.
		super.replaceFragment(fragment, index);

		showTipsView();

		switch (mCurrentFragmentIndex) {
			case STEP_ONE_CODE:
				titleRight.setVisibility(View.VISIBLE);
				publishBtn.setVisibility(View.GONE);
				break;
			case STEP_TWO_CODE:
				titleRight.setVisibility(View.GONE);
				publishBtn.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Tips show only when all three checks hold: the publish step is active, the type is body
	 * weight (3), and the "week_summary_sign" config entry is empty. Example: signType 3, index 1,
	 * entry unset gives visible; after a publish click sets the entry, the tips stay hidden on
	 * later visits.
	 */
	private void showTipsView() {
		//判断是否为第一次进入
		boolean isShow = (mCurrentFragmentIndex == STEP_TWO_CODE && 3 == signType && StringUtils.isEmpty(appConfig.get("week_summary_sign")));

		if (isShow) {
			tipsLayout.setVisibility(View.VISIBLE);
		} else {
			tipsLayout.setVisibility(View.GONE);
		}
	}

	private void hideTipsView()
	{
		// The flag is written only when the layout is not already GONE, so it is saved only after
		// the tips could have been on screen.
		if (tipsLayout.getVisibility() != View.GONE) {
			tipsLayout.setVisibility(View.GONE);
			appConfig.set("week_summary_sign", "week_summary_sign");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				onBackPressed();
				break;
			case R.id.title_right:
				CustomEventUtil.onEvent(this, "打卡发布页_下一步_1_0");
				nextStep();
				break;
			case R.id.publish_btn:
				CustomEventUtil.onEvent(v.getContext(), "消息卡片页_发布完成_1_0");
				// Tips are hidden and the first-visit flag is saved before the upload starts,
				// whether or not the upload succeeds.
				hideTipsView();
				uploadCardImgUrl();
				break;
		}
	}

	/**
	 * Copies the fragment's current content and image paths into the shared VO, then lets the
	 * fragment run its own next step and closes the soft keyboard.
	 */
	private void nextStep() {
		if (signFragment != null) {
			SignView signView = (SignView) this.signFragment;

			baseClockVO = getBaseClockVO();

			List<String> paths = signView.getImagePaths();

			String content = signView.getContent();

			baseClockVO.setContent(content);

			baseClockVO.setPic(paths);

			signView.nextStep();

			KeyboardUtils.hideSoftInput(this);

		}
	}


	/**
	 * 上传打卡信息卡片图片地址
	 */
	private void uploadCardImgUrl() {

		// Does nothing while no step-one fragment exists.
		if (signFragment != null) {

			showProgressDialog();

			baseClockVO = getBaseClockVO();

			// The card image comes from the publish fragment. The bitmap is compressed to a temp
			// file asynchronously; an empty path or an error closes the progress dialog and shows
			// a failure toast.
			final Bitmap bitmap = publishFragment.getCardImgBitmap();

			PhotoUtils.saveCommpressBitmap(bitmap, new PhotoUtils.CompressBitmapListener() {

				@Override
				public void onFinish(String tempPath) {
					if (!StringUtils.isEmpty(tempPath)) {
						uploadCardPic(tempPath);
					} else {
						dismissProgressDialog();
						ToastUtil.show("上传失败");
					}
				}

				@Override
				public void onError() {
					dismissProgressDialog();
					ToastUtil.show("上传失败");
				}
			});

		}

	}

	public void uploadCardPic(String pathData) {
		final File protraitFile = new File(pathData);
		// Proceeds only when the path is non-empty and the file exists; otherwise the method
		// returns without a callback.
		if (!StringUtils.isEmpty(pathData) && protraitFile.exists()) {

            showProgressDialog();

            // The single path is wrapped in an array so the Rx pipeline below can upload each
            // element.
            List<String> paths = new ArrayList<>();
            paths.add(pathData);

			JSONObject params = new JSONObject();
			try {
				params.put("userid", applicationEx.getServerId());
			} catch (JSONException e) {
				e.printStackTrace();
			}

            final String[] pathArray = paths.toArray(new String[paths.size()]);
			final List<String> uploadPahts = new ArrayList<>();

            // Token request parameters sent to USER_OSSTOKEN_URL.
            RequestParams param1 = new RequestParams();
            param1.put("flag", "logo");
            param1.put("product","fit");

			ApiHttpClient.getUndefined(URLs.USER_OSSTOKEN_URL, param1, new ValidationHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String responseString) throws Exception {
					super.onSuccess(statusCode, responseString);

					final OSSToken ossToken = OSSToken.parse(responseString);

					OSS OSSClient = OSSClientHelper.getOSSClient(applicationEx, ossToken);

					// Each path is uploaded on the io scheduler, and results are delivered on the
					// main thread. Empty upload results are filtered out, so uploadPahts holds
					// only non-empty URLs and onCompleted can treat an empty list as failure.
					Observable.from(pathArray)
							.flatMap(path -> OSSClientHelper.getPutResultObservable(path, ossToken,OSSClient))
							.filter(uploadPath -> !StringUtils.isEmpty(uploadPath))
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Subscriber<String>() {
								@Override
								public void onCompleted() {
									LogUtil.d("onCompleted:", "onCompleted()");
									// Callbacks are ignored after the activity is destroyed, so no
									// UI is touched once it is gone.
									if(publishFragment != null && !isDestroy) {
										if (!Utils.isListEmpty(uploadPahts)) {
                                            // The first uploaded URL becomes the message card
                                            // picture. The uploaded list also replaces the local
                                            // paths set earlier, and then the VO is submitted.
                                            String url = uploadPahts.get(0);
                                            baseClockVO.setMessageCardPic(url);
                                            baseClockVO.setPic(uploadPahts);
                                            sgin();
                                        } else {
                                            dismissProgressDialog();
                                            ToastUtil.show("上传失败");
                                        }
									}
								}

								@Override
								public void onError(Throwable ex) {
									LogUtil.d("onError:", ex.getMessage());

                                    if(publishFragment != null && !isDestroy) {
                                        dismissProgressDialog();
                                        ToastUtil.show("上传失败");
                                    }
								}

								@Override
								public void onNext(String uploadPath) {
									LogUtil.d("onNext:", "uploadPath:" + uploadPath);
									uploadPahts.add(uploadPath);
								}
							});
				}

				@Override
				public void onFailure(int statusCode, String errorMessage, String responseString) {
					super.onFailure(statusCode, errorMessage, responseString);
				}
			});

		}
	}

	/**
	 * Fills in slimCampId only when the VO lacks one, then hands the VO to the step-one fragment,
	 * which performs the submission.
	 */
	final void sgin() {
		if (signFragment != null) {
			SignView signView = (SignView) this.signFragment;

			if (baseClockVO != null && StringUtils.isEmpty(baseClockVO.getSlimCampId())) {
				baseClockVO.setSlimCampId(slimCampId);
			}

			signView.onSign(baseClockVO);

		}
	}

	/**
	 * Records the meal time on the publish fragment before moving to step two.
	 */
	public void dietSign(int mealTime) {

		publishFragment.setDietType(mealTime);
		showPublishFragmen();
	}

	public void weightSign(double weight) {

		publishFragment.setWeight(weight);
		showPublishFragmen();
	}

	public void sportSign(List<SignSportRecordsModel> sportData) {
		publishFragment.setCheckedSports(sportData);
        showPublishFragmen();
	}

	/**
	 * The local baseClockVO shadows the field, but getBaseClockVO returns the field's instance, so
	 * both names refer to one object. Content and paths are refreshed here so that the publish
	 * fragment sees the latest input.
	 */
	private void showPublishFragmen() {
        SignView signView = (SignView) this.signFragment;
        BaseClockVO baseClockVO = getBaseClockVO();
        baseClockVO.setContent(signView.getContent());
        List<String> paths = signView.getImagePaths();
        baseClockVO.setPic(paths);
        publishFragment.setBaseClockVO(baseClockVO);
		replaceFragment(publishFragment, 1);
	}

	/**
	 * Lazily creates the VO once with the camp id and the current user's id, picture and nickname;
	 * later calls return the same instance without refreshing these fields.
	 */
	private BaseClockVO getBaseClockVO() {

		if (baseClockVO == null) {
			baseClockVO = new BaseClockVO();
			UserModel userModel = applicationEx.getCurrentUser();
			baseClockVO.setSlimCampId(slimCampId);
			baseClockVO.setCustomerId(userModel.getServerId());
			baseClockVO.setUserPic(userModel.getPic());
			baseClockVO.setNickName(userModel.getNickName());
		}

		return baseClockVO;
	}

	/**
	 * Limits selection to one image. Edited results come back through the two
	 * onTuEditTurnAndCutFragmentEditedUrlList callbacks.
	 */
	public void showImageSelector() {

		CustomEventUtil.onEvent(this, "打卡发布页_选择照片_1_0");

		ImageSelectorTypeVO typeVO = new ImageSelectorTypeVO();
		typeVO.setMaxSize(1);
		typeVO.setWaterType(3);
		DefineCameraUtils.showMultiImageSelector(this, this, typeVO);
	}

	@Override
	public void onTuEditTurnAndCutFragmentEditedUrlList(TuEditTurnAndCutFragment fragment, ArrayList<String> resultList) {

		// The editor is closed immediately only when it is not showing its own result preview.
		if (!fragment.isShowResultPreview())
		{
			fragment.hubDismissRightNow();
			fragment.dismissActivityWithAnim();
		}

		// Results reaching a destroyed activity are dropped; otherwise they are forwarded to the
		// step-one fragment.
		if(!isDestroy) {
			SignView signView = (SignView)signFragment;
			signView.imageSelectComplete(resultList);
		}
	}

	@Override
	public void onTuEditTurnAndCutFragmentEditedUrlList(ArrayList<String> resultList) {
		if(!isDestroy) {
			SignView signView = (SignView)signFragment;
			signView.imageSelectComplete(resultList);
		}
	}

	@Override
	public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {
		ToastUtil.show("选择的图片有误，请重新选择");
	}

	public String getSlimCampId() {
		return slimCampId;
	}

	@Override
	public void onBackPressed() {
		if (mCurrentFragmentIndex == STEP_ONE_CODE) {
			showCloseDialog();
		}else if (mCurrentFragmentIndex == STEP_TWO_CODE) {
			replaceFragment(signFragment, 0);
		}
	}

	/**
	 * Contract that each step-one fragment must meet; the activity only talks to it through these
	 * methods after casting signFragment.
	 */
	public interface SignView {

		String getContent();

		List<String> getImagePaths();

		void nextStep();

		void onSign(BaseClockVO baseClockVO);

		boolean hasContent();

		void imageSelectComplete(List<String> resultList);
	}

	@Override
	public void postDataUpdate(Object data) {

	}

    @Override
    public boolean onDataUpdate(Object data) {
        boolean isUpdate = false;
        EventBean eventBean = (EventBean) data;
        if (2 == eventBean.getType()) {
            switch (eventBean.getClickId()) {
                case R.id.dismiss_progress_dialog:
                    dismissProgressDialog();
                    isUpdate = true;
                    break;
            }
        }
        return isUpdate;
    }

    @Override
	public void finish() {
		if (commonTipsDialog != null) {
			commonTipsDialog.close();
		}

		CustomEventUtil.onEvent(this, "打卡发布页_确认退出_1_0");
		ClassConcrete.getInstance().removeObserver(this);
		super.finish();
	}

	/**
	 * With no entered content the activity closes at once. Otherwise the dialog is built once and
	 * reused. Confirm deletes sport records first for the sport type and then finishes; any other
	 * button only dismisses the dialog.
	 */
	private void showCloseDialog() {
		SignView signView = (SignView) this.signFragment;
		if (!signView.hasContent()) {
			finish();
		} else {
			if(commonTipsDialog == null){
				commonTipsDialog = AlertDialogUtil.getCommonTipsDialog(this, "", "您的打卡内容尚未提交，退出将无法保存数据，确定退出吗？", "退出", "取消");

				commonTipsDialog.setListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commonTipsDialog.dismiss();
						switch (v.getId()) {
							case R.id.confirm_btn:
								if (signType == SignType.SPORT) {
									((SportSignFragment) signFragment).deleteSportRecords();
								}
								finish();
								break;
						}
					}
				});
				commonTipsDialog.isHideCloseBtn(true);
			}

			commonTipsDialog.show();
		}
	}

	/**
	 * A null groupId becomes an empty string. Sport check-ins open SportSignActivity in a new
	 * task, while the other launchers open SignActivity.
	 */
	public static void launchSportSign(Context context, String slimcapId, String groupId) {

		groupId = (groupId == null ? "" : groupId);

		Bundle bundle = new Bundle();
		bundle.putInt("signType", SignType.SPORT);
		bundle.putString(BUNDLEKEY_SLIMCAMPID, slimcapId);
		bundle.putString(BUNDLEKEY_GROUPID, groupId);
		Utils.jumpNewTaskUI(context, SportSignActivity.class, bundle);
	}

	/**
	 * groupId is passed through unchanged and may be null.
	 */
	public static void launchDietSign(Context context, String slimCampId, String groupId) {
		Bundle bundle = new Bundle();
		bundle.putInt(BUNDLEKEY_SIGNTYPE, SignType.DIET);
		bundle.putString(BUNDLEKEY_SLIMCAMPID, slimCampId);
		bundle.putString(BUNDLEKEY_GROUPID, groupId);
		Utils.jumpUI(context, SignActivity.class, bundle);
	}

	/**
	 * Unlike the other launchers, this one also passes the weight and the camp type.
	 */
	public static void launchBodyWeightSign(Context context, double weight, String slimcapId, String groupId, int campType) {
		Bundle bundle = new Bundle();
		bundle.putInt(BUNDLEKEY_SIGNTYPE, SignType.BODYWEIGHT);
        bundle.putInt(BUNDLEKEY_CAMPTYPE, campType);
		bundle.putString(BUNDLEKEY_SLIMCAMPID, slimcapId);
		bundle.putString(BUNDLEKEY_GROUPID, groupId);
		bundle.putDouble(BUNDLEKEY_WEIGHT, weight);
		Utils.jumpUI(context, SignActivity.class, bundle);
	}

	/**
	 * Week summaries are handled entirely by WeekSummaryActivity rather than by this activity.
	 */
	public static void launchWeekSummary(Context context, String slimcapId, String groupId) {
		WeekSummaryActivity.launchActivity(context, slimcapId, groupId);
	}
}

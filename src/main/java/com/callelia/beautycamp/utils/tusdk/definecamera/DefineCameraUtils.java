/*
 * Static helpers that open the photo picker or the TuSDK camera for an activity or fragment. The
 * selector methods pass to MultiImageSelectorActivity either an edit delegate or a callback
 * listener, never both. The camera path first checks that the device has a usable camera, and if
 * it does not, shows a tip dialog instead. Otherwise it presents a DefineCameraBaseFragment
 * modally through a TuSdkHelperComponent. The shared static
 * UpdateImageConstants.showFrontAndSideType is written by showSingleImageSelectorQMall and
 * showCameraByCamp, decides which path the four-argument showCamera takes, and is what the camera
 * fragment finally receives.
 */
package com.callelia.beautycamp.utils.tusdk.definecamera;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.AlertDialogUtil;
import com.callelia.beautycamp.utils.tusdk.constants.ImageSelectorTypeVO;
import com.callelia.beautycamp.utils.tusdk.constants.UpdateImageConstants;
import com.callelia.beautycamp.utils.tusdk.definefilter.TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate;
import com.callelia.beautycamp.view.dialog.CommonTipsDialog;
import com.callelia.beautycamp.view.multiImageSelector.activity.MultiImageSelectorActivity;

import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class DefineCameraUtils {

	/**
	 * Made anew by each showCamera call, for the activity that asks.
	 */
	static TuSdkHelperComponent componentHelper = null;

	/**
	 * Holds the tip dialog for an unusable camera. Either button closes it and sets this field
	 * back to null, so the next failure builds a new dialog.
	 */
	static CommonTipsDialog mTipsDialog = null;

	/**
	 * [自定义]进入拍照
	 * 
	 * 
	 * @param activity
	 */
	public static void showCamera(Activity activity, TuEditTurnAndCutFragmentDelegate delegate,SelectImagesCallCackListener tuSDKCameraListener, ImageSelectorTypeVO vo) {
		// Both branches end in the five-argument showCamera with 0 as its type argument. A nonzero
		// shared type only passes through showCameraByCamp, which writes the same value back to
		// the static first.
		if (UpdateImageConstants.showFrontAndSideType != 0) {
			showCameraByCamp(activity, delegate,tuSDKCameraListener, UpdateImageConstants.showFrontAndSideType,vo);
		} else {

			showCamera(activity, delegate,tuSDKCameraListener, 0, vo);
		}

	}

	/**
	 * [自定义]多张选图
	 * 
	 * 
	 * @param activity
	 */
	public static void showMultiImageSelector(Activity activity, TuEditTurnAndCutFragmentDelegate delegate, ImageSelectorTypeVO vo) {
		// Passes the delegate with a null listener. The ByCallBackListener variant below passes
		// the reverse pair.
		MultiImageSelectorActivity.startSelect(activity,
				9,
				1,
				false, delegate, null,vo);
	}

	/**
	 * [自定义]多张选图 返回接口到回调
	 * 
	 * @param activity
	 * @param tuSDKCameraListener
	 */
	public static void showMultiImageSelectorByCallBackListener(Activity activity, SelectImagesCallCackListener tuSDKCameraListener, ImageSelectorTypeVO vo) {

			MultiImageSelectorActivity.startSelect(activity, 9,
					1,
					false, null, tuSDKCameraListener,vo);
	}

	/**
	 * [自定义]单张选图
	 * 
	 * @param activity
	 */
	public static void showSingleImageSelector(Activity activity, TuEditTurnAndCutFragmentDelegate delegate, ImageSelectorTypeVO vo) {
		// Changes the caller's vo in place, so any later use of the same object still has a
		// maximum size of 1. A null vo throws here.
		vo.setMaxSize(1);
		MultiImageSelectorActivity.startSelect(activity,
				9,
				0
				, false, delegate, null,vo);
	}

	/**
	 * [自定义]单张选图 返回接口到回调
	 * 
	 * @param activity
	 * @param tuSDKCameraListener
	 */
	public static void showSingleImageSelectorByCallBackListener(Activity activity, SelectImagesCallCackListener tuSDKCameraListener, ImageSelectorTypeVO vo) {
		vo.setMaxSize(1);
		MultiImageSelectorActivity.startSelect(activity,
				9,
				0,
				false, null, tuSDKCameraListener,vo);
	}

	/**
	 * [自定义]从Fragment进入单张选图
	 * 
	 * @param fragment
	 */
	public static void showSingleImageSelectorFragment(Fragment fragment, TuEditTurnAndCutFragmentDelegate delegate, ImageSelectorTypeVO vo) {
		// Unlike the Activity single-image variants, this does not set the vo's maximum size, and
		// startSelectFragment takes no listener.
		MultiImageSelectorActivity.startSelectFragment(fragment,
				9,
				0,
				delegate,vo);
	}

	/***
	 * 
	 * [自定义]商城拍照
	 * 
	 * @param activity
	 * @param delegate
	 */
	public static void showSingleImageSelectorQMall(Activity activity, TuEditTurnAndCutFragmentDelegate delegate, int type, ImageSelectorTypeVO vo) {
		// The static stays at this value until another call overwrites it. While it is nonzero,
		// the four-argument showCamera routes through showCameraByCamp, and startEdit enables
		// square cutting for types 1 and 2.
		UpdateImageConstants.showFrontAndSideType = type;
		MultiImageSelectorActivity.startSelect(activity,
				9,
				0,
				false, delegate, null,vo);
	}

	/**
	 * [参数对象]进入SDK拍照窗口
	 * 
	 *
	 * @param activity
	 *            　要显示的父窗口
	 */
	public static void showDefineCamera(Activity activity, TuEditTurnAndCutFragmentDelegate delegate, ImageSelectorTypeVO vo) {
		// 至少需要传入一个Activity才能使用TuSdk组件
		if (activity == null)
			return;

		ApplicationEx.getInstance().isTuSDKVaild();

		// 进入拍照
		showCamera(activity, delegate, null, vo);
	}

	/**
	 * [参数对象]进入SDK拍照窗口
	 * 
	 *
	 * @param activity
	 *            　要显示的父窗口
	 */
	public static void showCameraByCamp(Activity activity, TuEditTurnAndCutFragmentDelegate delegate, SelectImagesCallCackListener tuSDKCameraListener,int cameraType, ImageSelectorTypeVO vo) {
		// Stores the type in the shared static. The five-argument showCamera reads it back through
		// setShowFrontAndSideType, while it passes 0 to the fragment constructor.
		UpdateImageConstants.showFrontAndSideType = cameraType;

		// 进入拍照
		showCamera(activity, delegate, tuSDKCameraListener, 0, vo);
	}

	/**
	 * [参数对象]进入SDK拍照窗口
	 * 
	 * @param activity
	 *            　要显示的父窗口
	 * @param tuSDKCameraListener
	 */
	public static void showCamera(final Activity activity, TuEditTurnAndCutFragmentDelegate delegate, SelectImagesCallCackListener tuSDKCameraListener, int showFrontAndSideType, ImageSelectorTypeVO vo) {
		boolean canUseCamera = true;

		// Replaced on every call, even when the camera check below fails and nothing is presented.
		componentHelper = new TuSdkHelperComponent(activity);

		// 判断是否有摄像头

		String confirm = "确定";
		String message = "";
		// The checks run in order: first no camera at all, then a camera that canSupportCamera
		// rejects for this activity. The message tells the user which case applies.
		if (CameraHelper.cameraCounts() == 0) {
			canUseCamera = false;
			message = "您的设备不支持拍照！";
		} else if (!CameraHelper.canSupportCamera(activity)) {
			canUseCamera = false;
			message = "请尝试在手机安全软件-权限管理-轻+-打开摄像头权限";
		}
		if (!canUseCamera) {

			mTipsDialog = AlertDialogUtil.getCommonTipsDialog(activity,
					"打开相机失败", message, confirm,
					null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both buttons behave the same way. The null check keeps a second
							// click from acting after the field has already been cleared.
							switch (v.getId()) {
							case R.id.dismiss_btn:
								if (mTipsDialog != null) {
									mTipsDialog.close();
									mTipsDialog = null;
								}
								break;
							case R.id.confirm_btn:
								if (mTipsDialog != null) {
									mTipsDialog.close();
									mTipsDialog = null;
								}
								break;
							default:
								break;
							}
						}
					});
			mTipsDialog.show();
			// Returns before any fragment is built, so the delegate and listener are never called
			// in this case.
			return;
		}

		// 实例化一个UISDK的页面导航Fragment
		DefineCameraBaseFragment cameraFragment = new DefineCameraBaseFragment(showFrontAndSideType);
		// Either the delegate or the listener may be null. For example, showDefineCamera passes a
		// null listener.
		cameraFragment.initListener(delegate, tuSDKCameraListener, vo, true);
		cameraFragment.setShowFrontAndSideType(UpdateImageConstants.showFrontAndSideType);
		componentHelper.presentModalNavigationActivity(cameraFragment, true);

	}

}

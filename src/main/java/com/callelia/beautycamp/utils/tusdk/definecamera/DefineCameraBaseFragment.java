/*
 * Shows a square camera preview and turns one captured shot into a saved image path handed back to
 * the caller. After the layout is bound, the camera is built, or, when camera support is off, an
 * image picker is opened with request code 9; the lifecycle callbacks then start, stop and destroy
 * the camera. A shot comes in through the camera listener, which swaps the config bar for a
 * confirm bar. Tapping confirm closes the screen and starts a background task that writes a
 * timestamped JPEG. The saved path goes, as a one-element list, to the instance listener if set,
 * otherwise to the static delegate. initListener and setShowFrontAndSideType must be called before
 * the view loads, because loadView and viewDidLoad read what they set.
 */
package com.callelia.beautycamp.utils.tusdk.definecamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.utils.FileUtils;
import com.callelia.beautycamp.utils.PhotoUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.tusdk.constants.ImageSelectorTypeVO;
import com.callelia.beautycamp.utils.tusdk.definefilter.TuEditTurnAndCutFragment;
import com.callelia.beautycamp.utils.tusdk.jigsaw.utils.ImageUtils;
import com.callelia.beautycamp.view.multiImageSelector.activity.MultiImageSelectorActivity;
import com.callelia.beautycamp.view.multiImageSelector.constants.MultiImageSelectorConstant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraAdapter;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraInterface;
import org.lasque.tusdk.core.view.TuSdkViewHelper;
import org.lasque.tusdk.core.view.widget.button.TuSdkImageButton;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuFocusTouchView;

/**
 * The lint check is silenced because of the extra int constructor below, and only that constructor
 * sets the root layout id.
 */
@SuppressLint("ValidFragment")
public class DefineCameraBaseFragment extends TuFragment {
    /**
     * 布局ID
     */
    public  static final int layoutId = R.layout.tusdk_impl_define_camera_base_fragment;

    /**
     * Static, so it is shared by every instance, and each initListener call replaces it. It is
     * used as the fallback receiver when listener is null, and it is also passed to the picker.
     */
    static  TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate delegate;
    /**
     * When non-null, it receives the saved path directly, and resultCamera closes the screen
     * without the two-second delay.
     */
    SelectImagesCallCackListener listener;

    /**
     * Computed once, when the class loads, from the external storage root, and ends with a
     * separator. viewDidLoad creates the directory.
     */
    private static final String FILE_PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "beautycamp" + File.separator;

    /**
     * 相机对象
     */
    private TuSdkStillCameraInterface mCamera;
    /**
     * 相机展示区
     */
    private RelativeLayout cameraView;
    /**
     * 网格线按钮
     */
    public TuSdkImageButton guideLineButton;
    /**
     * 切换相机按钮
     */
    private TextView switchCameraButton;
    /**
     * 选择相册按钮
     */
    private ImageView ablumButton;
    /**
     * 取消按钮
     */
    private TuSdkImageButton cancelButton;
    /**
     * 拍摄按钮
     */
    private ImageButton captureButton;
    /**
     * 是否能支持相机
     */
    private boolean isCanSupportCamera = true;
    /**
     * 显示辅助网格
     */
    private boolean isDisplayGuideLine = false;
    /**
     * 相机配置栏
     */
    public RelativeLayout lsqConfigBar;

    /**
     * Shown in place of lsqConfigBar while a captured picture waits for confirmation.
     * confirmCamera always toggles the two bars together.
     */
    public  RelativeLayout mConfirmTitleLayout;

    /**
     * Passed unchanged to the picker and to onSuccessMultiImages.
     */
    ImageSelectorTypeVO typeVO;




    /**
     * mCancleTv is wired in setListener, but mConfirmTv only gets a listener in
     * confirmCamera(true), bound to the latest result.
     */
    public TextView mConfirmTv, mCancleTv;
    /** 开启相机部分动画 */
    private RelativeLayout openCameraLayout;
    /**
     * Two halves of a cover over the preview, which animate apart and are then hidden.
     */
    private ImageView openCameraUpIv, openCameraDownIv;
    private Animation mCameraAnimUp;
    private Animation mCameraAnimDown;

    /**
     * Overlay drawn over the preview. Its image, or whether it is hidden at all, is picked in
     * loadView from showFrontAndSideType.
     */
    private ImageView frontAndSideIv;

    /**
     * Filled in viewDidLoad and used as a height so the preview area becomes a square.
     */
    protected int mScreenWidth;
    /**
     * 事件监听器
     */
    private View.OnClickListener mClickListener = new TuSdkViewHelper.OnSafeClickListener()
    {
        @Override
        public void onSafeClick(View v) {
            // Dispatches by view id. The cancel text in the confirm bar goes back to live preview
            // instead of leaving the screen.
            switch (v.getId())
            {
                case R.id.title_cancle_textview:
                    confirmCamera(false, null);
                    break;
                case R.id.lsq_guideLineButton:
                {
                    handleGuideLine();
                }
                break;
                case R.id.switchCameraButton:
                {
                    handleSwitchCameraAction();
                }
                break;
                case R.id.captureButton:
                {
                    handleCaptureAction();
                }
                break;
                case R.id.cancelButton:
                {
                    handleCancelAction();
                }
                break;

                // The album button finishes the whole host activity, not just this fragment.
                case R.id.ablum_choose_btn: {
                    getActivity().finish();
                }
                break;

                default:
                    break;
            }
        }
    };

    private  int from;//1=po
    public DefineCameraBaseFragment(){

    }
    /**
     * Only this constructor sets the layout id, which the base fragment needs before it inflates
     * its view.
     */
    public DefineCameraBaseFragment(int from){
        this.from = from;
        setRootViewLayoutId(layoutId);
    }
    /**
     * isSupportCamera decides whether viewDidLoad builds a camera or opens the picker, so this
     * must run before the view is created.
     */
    public void  initListener( TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate delegate,  SelectImagesCallCackListener listener, ImageSelectorTypeVO typeVO, boolean isSupportCamera){
        this.listener = listener;
        DefineCameraBaseFragment.delegate = delegate;
        this.typeVO = typeVO;
        this.isCanSupportCamera = isSupportCamera;
    }
    public  static  final  int FROM_PO = 1;

    /**
     * Chooses the overlay. 1 (FROM_PO) shows the front image, 2 shows the side image, and any
     * other value, including the default 0, hides the overlay.
     */
    public int showFrontAndSideType;
    /**
     * 内容视图被加载
     */
    @Override
    protected void loadView(ViewGroup view) {
        // 查找视图
        cameraView = (RelativeLayout) this.getViewById(R.id.cameraView);
        // This layout holds the two opening halves. viewDidLoad sizes it to the same square as
        // cameraView.
        openCameraLayout = (RelativeLayout) this.getViewById(R.id.camera_open_layout);
        openCameraUpIv = (ImageView) this.getViewById(R.id.camera_open_up);
        openCameraDownIv = (ImageView) this.getViewById(R.id.camera_open_down);
        frontAndSideIv = (ImageView) this.getViewById(R.id.front_and_side_bg);

        guideLineButton = (TuSdkImageButton) this.getViewById(R.id.lsq_guideLineButton);
        ablumButton = (ImageView) this.getViewById(R.id.ablum_choose_btn);
        cancelButton = (TuSdkImageButton) this.getViewById(R.id.cancelButton);
        switchCameraButton = (TextView) this.getViewById(R.id.switchCameraButton);
        lsqConfigBar = (RelativeLayout) this.getViewById(R.id.lsq_configBar);

        mConfirmTitleLayout = (RelativeLayout) this.getViewById(R.id.lsq_confirm_configBar);
        mConfirmTv = (TextView) this.getViewById(R.id.title_confirm_textview);
        mCancleTv = (TextView) this.getViewById(R.id.title_cancle_textview);

        // 显示或隐藏切换相机按钮
        showViewIn(switchCameraButton, CameraHelper.cameraCounts() > 1);

        // For example, with showFrontAndSideType set to 2 the first test fails, the second
        // matches, and the side background is used.
        if(showFrontAndSideType == FROM_PO){
            frontAndSideIv.setBackgroundResource(R.drawable.bg_camp_po_front);
        }else if(showFrontAndSideType == 2){
            frontAndSideIv.setBackgroundResource(R.drawable.bg_camp_po_side);
        }else {
            frontAndSideIv.setVisibility(View.GONE);
        }
        // captureButton has to be looked up before setListener, which attaches the shared click
        // handler to it.
        captureButton = (ImageButton) this.getViewById(R.id.captureButton);
        setListener();
    }
    /**
     * 设置控件事件监听器
     */
    private void setListener()
    {
        // Every control routes to the same mClickListener, which tells them apart by view id.
        guideLineButton.setOnClickListener(mClickListener);
        switchCameraButton.setOnClickListener(mClickListener);
        ablumButton.setOnClickListener(mClickListener);
        cancelButton.setOnClickListener(mClickListener);
        captureButton.setOnClickListener(mClickListener);
        mCancleTv.setOnClickListener(mClickListener);
    }

    /** 相机事件监听器 */
    private TuSdkStillCameraInterface.TuSdkStillCameraListener mCameraListener = new TuSdkStillCameraInterface.TuSdkStillCameraListener()
    {
        /** 相机状态改变
         ** 当相机启动、关闭、切换时，会触发该方法
         * @param camera 相机接口
         * @param state 当前相机状态
         */
        @Override
        public void onStillCameraStateChanged(TuSdkStillCameraInterface camera, TuSdkStillCameraAdapter.CameraState state)
        {
            // Start and stop states are received but cause no change.
            switch (state)
            {
                case StateStarted:
                    break;
                case StateStopped:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStillCameraTakedPicture(TuSdkStillCameraInterface camera, TuSdkResult result) {
            // Enters the confirm state. The result is captured by the confirm button's lambda and
            // used only when the user taps confirm.
            confirmCamera(true, result);
        }
    };


    /**
     * 视图已加载
     */
    @Override
    protected void viewDidLoad(ViewGroup view) {
        // 获取设备分辨率
        DisplayMetrics metric = new DisplayMetrics();
        // For example, on a 1080-pixel-wide screen both cameraView and openCameraLayout become
        // 1080 pixels tall, matching the 1.0 region ratio set below.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
        cameraView.getLayoutParams().height = mScreenWidth;
        openCameraLayout.getLayoutParams().height = mScreenWidth;

        // 初始化SDK相机
        if (isCanSupportCamera)
        {
            // Opens the back-facing camera, rendering into cameraView.
            mCamera = TuSdk.camera(getActivity(), CameraConfigs.CameraFacing.Back, cameraView);
            // 设置相机监听器
            mCamera.setCameraListener(mCameraListener);
            // 设置聚焦提示View
            mCamera.adapter().setFocusTouchView(TuFocusTouchView.getLayoutId());
            // 设置相机取景区域
            mCamera.adapter().setRegionRatio(1.0f);
            // 设置禁用聚焦声音
            mCamera.adapter().setDisableFocusBeep(false);
            // 允许长按拍摄
            mCamera.adapter().setEnableLongTouchCapture(true);
            // 设置非第一个摄像头禁用镜像效果
            mCamera.setDisableMirrorFrontFacing(true);
            // 启动相机预览
            mCamera.startCameraCapture();

            // Plays the opening animation only in camera mode. In picker mode the animations stay
            // null.
            openCameraAnim();
        }else{
            // Request code 9 is the one handled in onActivityResult.
            MultiImageSelectorActivity.startSelectFragment(DefineCameraBaseFragment.this, 9,  0, delegate, typeVO);
        }

        // Both directories are created in camera mode and in picker mode alike.
        FileUtils.createDirFile(FILE_PATH);
        FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
    }


    private void openCameraAnim() {
        mCameraAnimUp = AnimationUtils.loadAnimation(getActivity(), R.anim.open_to_down);
        mCameraAnimDown = AnimationUtils.loadAnimation(getActivity(), R.anim.open_to_top);

        // The extra thread only posts to the main looper. Because viewDidLoad itself runs on the
        // main thread, the posted start cannot run before the two listeners below are attached.
        new Thread(() -> new Handler(Looper.getMainLooper()).post(() -> {
            openCameraUpIv.startAnimation(mCameraAnimUp);
            openCameraDownIv.startAnimation(mCameraAnimDown);
        })).start();

        mCameraAnimUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the half once it has moved away, so it no longer covers the preview.
                openCameraUpIv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mCameraAnimDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                openCameraDownIv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 9: //相册
                // A successful pick closes the progress hub and the screen. Any other result code
                // leaves both open.
                if (resultCode == Activity.RESULT_OK) {
                    hubDismissRightNow();
                    dismissActivityWithAnim();
                    data.getStringArrayListExtra("select_result");
                }
                break;
            default:
                break;
        }

    }



    /**
     * 当前Fragment完成可视化
     */
    @Override
    public void onResume() {
        super.onResume();
         // mCamera is null in picker mode and after onDestroyView, so both checks keep this from
         // touching a missing camera.
         if(isCanSupportCamera && (!isFragmentPause() && mCamera != null)){
            mCamera.startCameraCapture();
        }

    }

    /**
     * 当前Fragment将要不可视
     */
    @Override
    public void onPause() {
        super.onPause();

        if (isCanSupportCamera && mCamera != null) {
            // Stops the preview while the fragment is not visible. onResume starts it again.
            mCamera.stopCameraCapture();
        }
    }

    /**
     * 销毁当前Fragment视图
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (isCanSupportCamera && mCamera != null)
        {
            // Nulling it turns later guide-line, switch and capture taps into no-ops.
            mCamera.destroy();
            mCamera = null;
        }

        // Cancels the animations so their end listeners do not touch views that are being torn
        // down.
        if (mCameraAnimUp != null) {
            mCameraAnimUp.cancel();
            mCameraAnimUp = null;
        }

        if (mCameraAnimDown != null) {
            mCameraAnimDown.cancel();
            mCameraAnimDown = null;
        }
        System.gc();
    }

    /**
     * 处理网格线按钮
     */
    private void handleGuideLine()
    {
        // Flips the flag and the button background together, so the icon always matches the state.
        if (!isDisplayGuideLine)
        {
            isDisplayGuideLine = true;
            guideLineButton.setBackgroundResource(R.drawable.lsq_style_default_camera_guideline_select);
        }
        else
        {
            isDisplayGuideLine = false;
            guideLineButton.setBackgroundResource(R.drawable.lsq_style_default_camera_guideline);
        }

        // In picker mode the button still toggles its look, but no camera receives the setting.
        if (mCamera != null)
        {
            mCamera.adapter().setDisplayGuideLine(isDisplayGuideLine);
        }
    }

    /**
     * 处理取消事件
     */
    private void handleCancelAction()
    {
        this.dismissActivityWithAnim();
    }


    /**
     * 处理切换相机事件
     */
    private void handleSwitchCameraAction()
    {
        // Without a camera the tap does nothing.
        if (mCamera != null)
        {
            mCamera.rotateCamera();
        }
    }

    /**
     * 处理拍照事件
     */
    private void handleCaptureAction()
    {
        if (mCamera != null)
        {
            // The shot arrives later through onStillCameraTakedPicture, not as a return value.
            mCamera.captureImage();
        }
    }

    /**
     * true enters the confirm state and disables capture so only one shot is pending. false
     * restores the config bar and restarts the live preview.
     */
    private void confirmCamera(final boolean isShowConfirm, final TuSdkResult result){
        if(isShowConfirm){
            lsqConfigBar.setVisibility(View.INVISIBLE);
            mConfirmTitleLayout.setVisibility(View.VISIBLE);
            captureButton.setEnabled(false);

            // The listener is replaced on every shot, so confirm always saves the newest result.
            // The post runs resultCamera after the click handler returns.
            mConfirmTv.setOnClickListener(view -> new Handler(Looper.getMainLooper()).post(() -> resultCamera(result)));
        }else{
            lsqConfigBar.setVisibility(View.VISIBLE);
            mConfirmTitleLayout.setVisibility(View.INVISIBLE);
            captureButton.setEnabled(true);

            if (mCamera != null) {
                mCamera.startCameraCapture();
            }
        }
    }

    private void resultCamera(TuSdkResult result){
        // With a listener the screen closes at once. Without one, closing is delayed by 2000 ms,
        // while the save task below starts right away in both cases.
        if(listener != null){
            hubDismissRightNow();
            dismissActivity();
        }else{
            new android.os.Handler().postDelayed(() -> {
                hubDismissRightNow();
                dismissActivity();
            }, 2000);
        }
        // A missing result or bitmap shows an error toast and starts no save.
        if(result != null && result.image != null){
            new TurnBitmapToStringTask(getActivity(), listener, result.image).execute();
        }else{
            ToastUtil.show("拍照出错了，请重试！");
        }

    }

    //关闭图片选择页并把结果交给代理
    private void onSuccessMultiImages(TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate delegate, ArrayList<String> resultList, ImageSelectorTypeVO typeVO) {
        // A null or empty list is ignored, so the delegate is never called with nothing.
        if(resultList != null && resultList.size() != 0){
            // Finishes the picker activity kept in the shared map and clears its entry, so a later
            // call does not finish it twice.
            if(MultiImageSelectorConstant.multiImageSelectorActMap != null && MultiImageSelectorConstant.multiImageSelectorActMap.get(MultiImageSelectorConstant.multiImageSelectorActMapKey) != null && !MultiImageSelectorConstant.multiImageSelectorActMap.get(MultiImageSelectorConstant.multiImageSelectorActMapKey).isFinishing()){
                MultiImageSelectorConstant.multiImageSelectorActMap.get(MultiImageSelectorConstant.multiImageSelectorActMapKey).finish();
                MultiImageSelectorConstant.multiImageSelectorActMap.put(MultiImageSelectorConstant.multiImageSelectorActMapKey, null);
            }

            delegate.onTuEditTurnAndCutFragmentEditedUrlList(resultList);
        }
    }

    /**
     * Saves the bitmap off the main thread and delivers the path on the main thread in
     * onPostExecute.
     */
    private class TurnBitmapToStringTask extends AsyncTask<Void, Void, String> {

        Bitmap targetBitmap;
        private  Activity activity;
        private SelectImagesCallCackListener listener;
        TurnBitmapToStringTask(Activity activity, SelectImagesCallCackListener listener, Bitmap targetBitmap){
            this.activity = activity;
            this.listener = listener;
            this.targetBitmap = targetBitmap;
        }

        @Override
        protected String doInBackground(Void... params) {
            String filePath = null;
            try {
                // The 14-digit second-level timestamp names the file, so two saves within the same
                // second produce the same name.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                Date curTime = new Date(System.currentTimeMillis());
                String fileName = "beautycamp" + "_" + dateFormat.format(curTime) + ".jpg";
                filePath = ImageUtils.saveImage(activity, AppConfig.Path.IAMGESPATH, fileName, targetBitmap);
            }catch (Exception | OutOfMemoryError e){
                e.printStackTrace();
            }

            return filePath;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            // A null path shows a toast and calls neither the listener nor the delegate.
            if(path ==  null){
                ToastUtil.show("图片出错了!请重新选择!");
            }else{
                // Here the picker is closed only when a listener is set. The delegate route closes
                // it inside onSuccessMultiImages instead.
                if(listener != null && MultiImageSelectorConstant.multiImageSelectorActMap != null && MultiImageSelectorConstant.multiImageSelectorActMap.get(MultiImageSelectorConstant.multiImageSelectorActMapKey) != null && !MultiImageSelectorConstant.multiImageSelectorActMap.get(MultiImageSelectorConstant.multiImageSelectorActMapKey).isFinishing()){
                    MultiImageSelectorConstant.multiImageSelectorActMap.get(MultiImageSelectorConstant.multiImageSelectorActMapKey).finish();
                    MultiImageSelectorConstant.multiImageSelectorActMap.put(MultiImageSelectorConstant.multiImageSelectorActMapKey, null);
                }
                ArrayList<String> resultList = new ArrayList<>();
                resultList.clear();
                resultList.add(path);
                // The listener takes priority, and the static delegate is used only when no
                // listener was given.
                if(listener != null){
                    listener.onSuccessMultiImages(resultList);
                }else{
                    onSuccessMultiImages(delegate, resultList, typeVO);
                }
            }
        }
    }

    public int getShowFrontAndSideType() {
        return showFrontAndSideType;
    }

    /**
     * Must be called before loadView runs, because the overlay is chosen only there.
     */
    public void setShowFrontAndSideType(int showFrontAndSideType) {
        this.showFrontAndSideType = showFrontAndSideType;
    }
}

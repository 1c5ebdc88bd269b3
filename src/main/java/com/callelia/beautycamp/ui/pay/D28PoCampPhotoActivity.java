/*
 * Lets the user supply a front and a side body photo, view or remove either one, and save them.
 * Existing image URLs arrive in the launch bundle and are shown when the screen starts. Tapping an
 * empty slot opens the selector, with photoType marking which slot the editor result will fill.
 * Each slot keeps a local path (frontalpic, sidepic) and a remote URL (frontimageUrl,
 * sideimageUrl), and storing a local file clears that slot's URL. Submit uploads the local paths,
 * or closes at once when only the original URLs exist.
 */
package com.callelia.beautycamp.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.alveren.analytics.AppAnalytics;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28BuyApi;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.TDevice;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.tusdk.constants.ImageSelectorTypeVO;
import com.callelia.beautycamp.utils.tusdk.constants.UpdateImageConstants;
import com.callelia.beautycamp.utils.tusdk.definecamera.DefineCameraUtils;
import com.callelia.beautycamp.utils.tusdk.definefilter.TuEditTurnAndCutFragment;
import com.callelia.beautycamp.view.ImagePagerActivity;

import java.io.File;
import java.util.ArrayList;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class D28PoCampPhotoActivity extends BaseActivity implements View.OnClickListener, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {

    @Bind(R.id.submit)
    RelativeLayout mSubmitButton;
    @Bind(R.id.title_page_name)
    TextView titlePageName;

    @Bind(R.id.front_user_image)
    ImageView frontImageView;
    @Bind(R.id.side_user_image)
    ImageView sideImageView;

    /**
     * Local file paths of newly chosen photos. Each stays null until the editor returns one and is
     * reset to null when the viewer deletes the photo.
     */
    private String sidepic;
    private String frontalpic;

    /**
     * Server id read in init and passed to the upload call.
     */
    private String userid;

    private Bitmap chooseBitmap;

    /**
     * Slot the next editor result fills: 1 means front and any other value means side. It is set
     * just before the selector opens.
     */
    private int photoType = 1;

    //正面图
    private String frontimageUrl;
    //侧面图
    private String sideimageUrl;

    /**
     * The URLs go under the keys init reads back with getString. A null or empty URL leaves its
     * slot blank.
     */
    public static void launchActivity(Context activity, String orderno, String frontimageUrl, String sideimageUrl) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderno", orderno);
        bundle.putSerializable("frontimage", frontimageUrl);
        bundle.putSerializable("sideimage", sideimageUrl);
        Utils.jumpUI(activity, D28PoCampPhotoActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_po_photo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        userid = applicationEx.getServerId();

        // Extras may be absent, and then both slots start blank. Empty URLs are skipped rather
        // than handed to Glide.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            frontimageUrl = bundle.getString("frontimage");
            sideimageUrl = bundle.getString("sideimage");
            if (!StringUtils.isEmpty(frontimageUrl)) {
                GlideUtil.loadCropSquare(D28PoCampPhotoActivity.this, frontimageUrl, frontImageView);
            }
            if (!StringUtils.isEmpty(sideimageUrl)) {
                GlideUtil.loadCropSquare(D28PoCampPhotoActivity.this, sideimageUrl, sideImageView);
            }
        }

        titlePageName.setText("我的健康资料");
    }

    @Override
    @OnClick({R.id.title_left, R.id.front_user_image, R.id.side_user_image, R.id.submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.front_user_image:
                // A slot with neither a local path nor a URL opens the selector. Otherwise the tap
                // opens the full-screen viewer on that one image, and if both are set the URL
                // overwrites the local path in imgs.
                if (StringUtils.isEmpty(frontalpic) && StringUtils.isEmpty(frontimageUrl)) {
                    photoType = 1;
                    showImageSelector(D28PoCampPhotoActivity.this);
                } else {
                    String[] imgs = new String[1];
                    if (!StringUtils.isEmpty(frontalpic)) {
                        imgs[0] = frontalpic;
                    }
                    if (!StringUtils.isEmpty(frontimageUrl)) {
                        imgs[0] = frontimageUrl;
                    }
                    //打开具体查看页面
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);
                    bundle.putStringArray("com.nostra13.example.universalimageloader.IMAGES", imgs);
                    bundle.putBoolean("isFromQMall", true);
                    Intent intent = new Intent(D28PoCampPhotoActivity.this, ImagePagerActivity.class);
                    intent.putExtras(bundle);
                    // Request code 1 ties the viewer's result to the front slot in
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.side_user_image:
                if (StringUtils.isEmpty(sidepic) && StringUtils.isEmpty(sideimageUrl)) {
                    photoType = 2;
                    showImageSelector(D28PoCampPhotoActivity.this);
                } else {
                    String[] imgs = new String[1];
                    if (!StringUtils.isEmpty(sidepic)) {
                        imgs[0] = sidepic;
                    }
                    if (!StringUtils.isEmpty(sideimageUrl)) {
                        imgs[0] = sideimageUrl;
                    }

                    //打开具体查看页面
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);
                    bundle.putStringArray("com.nostra13.example.universalimageloader.IMAGES", imgs);
                    bundle.putBoolean("isFromQMall", true);
                    Intent intent = new Intent(D28PoCampPhotoActivity.this, ImagePagerActivity.class);
                    intent.putExtras(bundle);
                    // Request code 2 ties the viewer's result to the side slot.
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.submit:
                sendQmallPhoto();
                break;
        }
    }

    /**
     * Checks run in order. A slot with neither a path nor a URL stops with a prompt, and if both
     * slots hold only their original URLs the screen closes as saved without uploading. Otherwise
     * the local paths are uploaded. Example: the front URL is kept and a new side photo is picked,
     * so frontalpic is null and sidepic is set. The third check then fails, and the upload sends a
     * null front path with the new side path.
     */
    private void sendQmallPhoto() {
        if (StringUtils.isEmpty(frontalpic) && StringUtils.isEmpty(frontimageUrl)) {
            toast("请添加正面照片");
        } else if (StringUtils.isEmpty(sidepic) && StringUtils.isEmpty(sideimageUrl)) {
            toast("请添加侧面照片");
        } else if (StringUtils.isEmpty(frontalpic) && StringUtils.isEmpty(sidepic) && !StringUtils.isEmpty(frontimageUrl) && !StringUtils.isEmpty(sideimageUrl)) {
            toast("保存成功");
            finish();
        } else {
            //点击确认
            AppAnalytics.sharedInstance().recordD28("5959e8ce3ef8b0154c9b7ba8");

            showProgressDialog();
            // Both callbacks dismiss the progress dialog shown just above. A failure toast tells
            // no network apart from any other error, and a non-OK result keeps the screen open.
            D28BuyApi.addQmallPhoto(D28PoCampPhotoActivity.this, applicationEx, new NaturalHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, String errorMessage, String responseString) {
                    dismissProgressDialog();
                    super.onFailure(statusCode, errorMessage, responseString);
                    dismissProgressDialog();
                    if (!TDevice.hasInternet()) {
                        toast("没有可用的网络");
                    } else {
                        toast("保存失败");
                    }
                }

                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);
                    dismissProgressDialog();
                    if (result.OK()) {
                        toast("保存成功");
                        finish();
                    } else {
                        toast("保存失败");
                    }
                }
            }, userid, frontalpic, sidepic);
        }
    }

    /**
     * Asks for one image and passes this activity as the editor delegate, so the result arrives in
     * one of the onTuEditTurnAndCutFragmentEditedUrlList overloads. photoType must be set before
     * this call.
     */
    private void showImageSelector(Activity activity) {
        if (activity == null) return;
        ImageSelectorTypeVO imageSelectorTypeVO = new ImageSelectorTypeVO();
        imageSelectorTypeVO.setMaxSize(1);
        imageSelectorTypeVO.setWaterType(3);
        DefineCameraUtils.showSingleImageSelectorQMall(D28PoCampPhotoActivity.this, this, photoType, imageSelectorTypeVO);
    }

    @Override
    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {

    }

    @Override
    public void onTuEditTurnAndCutFragmentEditedUrlList(TuEditTurnAndCutFragment tuEditTurnAndCutFragment, ArrayList<String> arrayList) {
        // Closes the editor at once unless it is showing its own result preview.
        if (!tuEditTurnAndCutFragment.isShowResultPreview()) {
            tuEditTurnAndCutFragment.hubDismissRightNow();
            tuEditTurnAndCutFragment.dismissActivityWithAnim();
        }
        // Results that arrive after the activity is destroyed, or with no paths, are ignored. Only
        // the first path is used.
        if (isDestroy || arrayList == null || arrayList.size() == 0)
            return;

        // This overload stores the edited path uncompressed and clears the slot's URL, so the
        // viewer and submit both use the new file.
        if (photoType == 1) {
            frontalpic = arrayList.get(0);
            frontimageUrl = null;
            GlideUtil.loadFileImage(D28PoCampPhotoActivity.this, new File(frontalpic), frontImageView);
        } else {
            sidepic = arrayList.get(0);
            sideimageUrl = null;
            GlideUtil.loadFileImage(D28PoCampPhotoActivity.this, new File(sidepic), sideImageView);
        }
    }

    /**
     * Uses the same guard as the other overload. Here the preview is loaded only from the
     * compression callbacks, not as soon as the path is stored.
     */
    @Override
    public void onTuEditTurnAndCutFragmentEditedUrlList(ArrayList<String> arrayList) {
        if (isDestroy || arrayList == null || arrayList.size() == 0)
            return;

        if (photoType == 1) {
            frontalpic = arrayList.get(0);
            frontimageUrl = null;

            // Luban leaves files under 100 KB as they are. The original path is stored first, so a
            // submit made before compression finishes uploads the uncompressed file. If
            // compression fails, the original path stays and the preview shows the original file.
            Luban.with(this)
                    .load(frontalpic)
                    .ignoreBy(100)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Replaces the stored path with the compressed file's path, which
                            // submit then uploads.
                            frontalpic = file.getPath();
                            GlideUtil.loadFileImage(D28PoCampPhotoActivity.this, file, frontImageView);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!StringUtils.isEmpty(frontalpic)) {
                                GlideUtil.loadFileImage(D28PoCampPhotoActivity.this, new File(frontalpic), frontImageView);
                            }
                        }
                    }).launch();
        } else {
            // The side slot follows the same steps as the front slot, updating sidepic and
            // sideImageView.
            sidepic = arrayList.get(0);
            sideimageUrl = null;

            Luban.with(this)
                    .load(sidepic)
                    .ignoreBy(100)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            sidepic = file.getPath();
                            GlideUtil.loadFileImage(D28PoCampPhotoActivity.this, file, sideImageView);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!StringUtils.isEmpty(sidepic)) {
                                GlideUtil.loadFileImage(D28PoCampPhotoActivity.this, new File(sidepic), sideImageView);
                            }
                        }
                    }).launch();
        }
    }

    /**
     * Result code 2 from the viewer deletes the photo. Both the local path and the URL are
     * cleared, so the slot counts as empty again for clicks and submit, and the view is reloaded
     * with a null source. Other result codes leave the slot unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 2:
                        frontalpic = null;
                        frontimageUrl = null;
                        GlideUtil.loadQmallImage(this, null, frontImageView);
                        break;
                }
                break;
            case 2:
                switch (resultCode) {
                    case 2:
                        sidepic = null;
                        sideimageUrl = null;
                        GlideUtil.loadQmallImage(this, null, sideImageView);
                        break;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static value to 0 when this screen is destroyed, so later readers do
        // not see a value set while it was open.
        UpdateImageConstants.showFrontAndSideType = 0;
        if (chooseBitmap != null && !chooseBitmap.isRecycled()) {
            chooseBitmap.recycle();
            chooseBitmap = null;
            System.gc();
        }
    }
}

/*
 * Hosts an image-picking grid and routes the chosen paths to one of several receivers. The static
 * startSelect and startSelectFragment methods store the listener, delegate and ImageSelectorTypeVO
 * in static fields before launching, so each launch overwrites the configuration of any earlier
 * one. onCreate requests storage permission, and only once it is granted are the directories
 * created and MultiImageSelectorFragment installed; the fragment reports picks through the
 * Callback methods, which keep resultList and the count label in step. On submit, finishSelect
 * hands resultList to the listener if one is set, or else to the delegate or the jigsaw screen,
 * chosen by the fragment's static chooseSendType; camera shots return the list as the activity
 * result instead.
 */
package com.callelia.beautycamp.view.multiImageSelector.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.utils.AlertDialogUtil;
import com.callelia.beautycamp.utils.FileUtils;
import com.callelia.beautycamp.utils.PhotoUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.tusdk.constants.ImageSelectorTypeVO;
import com.callelia.beautycamp.utils.tusdk.definecamera.SelectImagesCallCackListener;
import com.callelia.beautycamp.utils.tusdk.definefilter.TuEditTurnAndCutFragment;
import com.callelia.beautycamp.utils.tusdk.jigsaw.JigsawModelActivity;
import com.callelia.beautycamp.view.multiImageSelector.constants.MultiImageSelectorConstant;

import java.io.File;
import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MultiImageSelectorActivity extends BaseActivity implements MultiImageSelectorFragment.Callback {

    /**
     * 选择结果，返回为 ArrayList&lt;String&gt; 图片路径集合
     */
    public static final String EXTRA_RESULT = "select_result";
    /**
     * 最大图片选择数量，int类型
     */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /**
     * 图片选择模式，默认多选
     */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /**
     * 是否显示相机
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /**
     * 默认选择集
     */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_SELECT_FROM = "from";
    /**
     * 单选
     */
    public static final int MODE_SINGLE = 0;
    /**
     * 多选
     */
    public static final int MODE_MULTI = 1;
    /**
     * Built once at class load from the external storage root; createImageDir makes this folder.
     */
    private static final String FILE_PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "beautycamp" + File.separator;

    /**
     * Static, and overwritten by each start method with typeVO.getMaxSize().
     */
    public static int MAX_COUNT = 3;
    /**
     * Set only by startSelect, so startSelectFragment leaves the previous value in place.
     */
    public static boolean isFromCamera = false;
    /**
     * Static view references, reassigned in each onCreate, so they always point at the views of
     * the most recently created instance.
     */
    public static TextView mSelectCountTextView;
    public static Button mSubmitButton;
    private int mode;
    /**
     * Paths in the order they were picked; onImageSelected skips duplicates, but the camera
     * callbacks append without checking.
     */
    public ArrayList<String> resultList = new ArrayList<String>();
    /**
     * When non-null, finishSelect and onSingleImageSelected deliver results here instead of to the
     * delegate.
     */
    public static SelectImagesCallCackListener tuSDKCameralistener;
    public static ImageSelectorTypeVO typeVO;
    public static TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate delegate;
    /**
     * Limit passed on to the fragment's arguments; read from the intent in onCreate.
     */
    public static int mDefaultCount;
    public static int waterType;

    /**
     * typeVO must be non-null, because getMaxSize is called on it. Every static field is assigned
     * before the intent is sent, because the new activity reads them once it starts.
     */
    public static void startSelect(Activity activity, int requestCode, int setSelectCountMode, boolean isFromCamera, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate delegate, final SelectImagesCallCackListener listener, final ImageSelectorTypeVO typeVO) {
        MultiImageSelectorActivity.typeVO = typeVO;
        MAX_COUNT = typeVO.getMaxSize();
        MultiImageSelectorActivity.isFromCamera = isFromCamera;
        MultiImageSelectorActivity.delegate = delegate;
        MultiImageSelectorActivity.tuSDKCameralistener = listener;
        waterType = typeVO.getWaterType();
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        // 最大可选择图片数量
        intent.putExtra(EXTRA_SELECT_COUNT, typeVO.getMaxSize());
        // 选择模式
        intent.putExtra(EXTRA_SELECT_MODE, setSelectCountMode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Unlike startSelect, this leaves isFromCamera and waterType unchanged, so values from an
     * earlier startSelect call still apply. It has no listener, so the results go to the delegate.
     */
    public static void startSelectFragment(Fragment fragment, int requestCode, int setSelectCountMode, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate delegate, ImageSelectorTypeVO typeVO) {
        MultiImageSelectorActivity.delegate = delegate;
        MultiImageSelectorActivity.tuSDKCameralistener = null;
        MultiImageSelectorActivity.typeVO = typeVO;
        MAX_COUNT = typeVO.getMaxSize();

        Intent intent = new Intent(fragment.getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra(EXTRA_SELECT_COUNT, typeVO.getMaxSize());
        intent.putExtra(EXTRA_SELECT_MODE, setSelectCountMode);
        // Starting through the fragment makes the result come back to that fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);

        // 获取外部传来的参数
        Intent intent = getIntent();
        // Both start methods always put this extra, so the fallback of 5 applies only to other
        // launchers.
        mDefaultCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 5);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);

        // If the permissions are already held, showMultiImageSelector runs at once; otherwise the
        // system asks, and the grid appears only after a grant.
        MultiImageSelectorActivityPermissionsDispatcher.showMultiImageSelectorWithCheck(this);

        mSelectCountTextView = (TextView) findViewById(R.id.select_count_textview);
        mSubmitButton = (Button) findViewById(R.id.commit);

        if (resultList != null && resultList.size() > 0) {
            mSelectCountTextView.setText(resultList.size() + "");
        }
        // 完成按钮
        mSubmitButton.setOnClickListener(view -> {
            if (resultList != null && resultList.size() > 0) {
                if (MultiImageSelectorFragment.chooseSendType == MultiImageSelectorFragment.SEND_JIGSAW_TYPE) {
                    if (resultList.size() != 2) {
                        ToastUtil.show("请选择两张照片哦！");

                    } else {
                        finishSelect();
                    }

                } else {
                    finishSelect();
                }

            } else {
                ToastUtil.show("请至少选择1张图片哦！");
            }
        });
    }

    /**
     * Builds the grid fragment's arguments from the values read in onCreate.
     * commitAllowingStateLoss lets the transaction go through even after state has been saved,
     * which can happen when this runs from a permission result, where commit would throw.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showMultiImageSelector() {
        // Asked here, with the permission held, so onCreate makes one request and not two.
        MultiImageSelectorActivityPermissionsDispatcher.createImageDirWithCheck(this);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SELECT_COUNT, mDefaultCount);
        bundle.putInt(EXTRA_SELECT_MODE, mode);
        // The grid never shows a camera cell when opened from here.
        bundle.putBoolean(EXTRA_SHOW_CAMERA, false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.image_grid, Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle))
                .commitAllowingStateLoss();
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void createImageDir() {
        FileUtils.createDirFile(FILE_PATH);
        FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher matches the request code and calls showMultiImageSelector, onSDCARDDenied
        // or onSDCARDNeverAskAgain.
        MultiImageSelectorActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRationaleSDCARD(PermissionRequest request) {
        // The dialog gets the request so the user can go on to the system prompt or cancel it.
        AlertDialogUtil.showRationaleDialog(this, R.string.permission_read_write_storge_rationale, request);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onSDCARDDenied() {
        // Only a toast is shown; the grid is never installed, so the screen stays empty.
        Toast.makeText(this, R.string.permission_read_write_storge_rationale, Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onSDCARDNeverAskAgain() {
        Toast.makeText(this, R.string.permission_read_write_storge_rationale, Toast.LENGTH_SHORT).show();
    }

    public void finishSelect() {
        // Listener path: the list is delivered according to chooseSendType and the activity
        // finishes right away, with no size checks.
        if (tuSDKCameralistener != null) {
            if (MultiImageSelectorFragment.chooseSendType == MultiImageSelectorFragment.SEND_NORMAL_TYPE) {
                tuSDKCameralistener.onSuccessMultiImages(resultList);
            } else if (MultiImageSelectorFragment.chooseSendType == MultiImageSelectorFragment.SEND_JIGSAW_TYPE) {
                tuSDKCameralistener.onSuccessMultiImagesForJigsaw(resultList);
            }
            finish();
        } else {
            // The size checks run only for two or more images; a single image goes straight on.
            if (resultList.size() <= 1) {
                /** do nothing */
            } else {
                boolean isScaleToTheBig = false;
                boolean isFileNull = false;
                for (int i = 0; i < resultList.size(); i++) {
                    int[] sizeArray = PhotoUtils.getBitmapSizeFromFile(resultList.get(i));
                    // A missing array or a zero width or height marks the file as unreadable;
                    // continue keeps checking the rest. For example, for {0, 480} the error toast
                    // is shown and nothing is sent.
                    if (sizeArray == null || sizeArray[0] == 0 || sizeArray[1] == 0) {
                        isFileNull = true;
                        continue;
                    }
                    if (PhotoUtils.isBitmapScaleToBig(sizeArray[0], sizeArray[1])) {
                        isScaleToTheBig = true;
                    }
                }
                // Unreadable files are reported before oversized ones, and either one returns
                // before the progress dialog appears.
                if (isFileNull) {
                    ToastUtil.show("选择的图片出错，请重新选择！");
                    return;
                }
                if (isScaleToTheBig) {
                    ToastUtil.show("选择的图片中包含尺寸过大，需要单独处理");
                    return;
                }
            }
            // This dialog is dismissed by onSuccessMultiImages or by onPause.
            showProgressDialog();

            new Thread(() -> {
                // Records this activity under the shared key; onDestroy later reads that same
                // entry.
                MultiImageSelectorConstant.multiImageSelectorActMap.put(MultiImageSelectorConstant.multiImageSelectorActMapKey, MultiImageSelectorActivity.this);
                if (MultiImageSelectorFragment.chooseSendType == MultiImageSelectorFragment.SEND_NORMAL_TYPE) {
                    onSuccessMultiImages(delegate, resultList);
                } else if (MultiImageSelectorFragment.chooseSendType == MultiImageSelectorFragment.SEND_JIGSAW_TYPE) {
                    onSuccessMultiImagesForJigsaw(delegate, resultList);
                }
            }).start();
        }
    }

    @Override
    public void onSingleImageSelected(String path) {
        // Both branches replace any earlier selection with just this one path.
        if (tuSDKCameralistener != null) {
            resultList.clear();
            resultList.add(path);
            tuSDKCameralistener.onSuccessMultiImages(resultList);
            finish();
        } else {
            resultList.clear();
            resultList.add(path);
            onSuccessMultiImages(delegate, resultList);
            finish();
        }
    }

    @Override
    public void onImageSelected(String path) {
        // Picking the same path twice leaves the list unchanged, but the label is still refreshed.
        if (!resultList.contains(path)) {
            resultList.add(path);
        }
        if (resultList.size() > 0) {
            mSelectCountTextView.setText(resultList.size() + "");
        }
    }

    @Override
    public void onImageUnselected(String path) {
        if (resultList.contains(path)) {
            resultList.remove(path);
            mSelectCountTextView.setText(resultList.size() + "");
        } else {
            mSelectCountTextView.setText(resultList.size() + "");
        }
        if (resultList.size() == 0) {
            mSelectCountTextView.setText(resultList.size() + "");
            mSubmitButton.setText("确定");
        }
    }

    @Override
    public void onCameraShot(File imageFile) {
        if (imageFile != null) {
            Intent data = new Intent();
            resultList.add(imageFile.getAbsolutePath());
            data.putStringArrayListExtra(EXTRA_RESULT, resultList);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCameraShotStr(String imageFile) {
        if (imageFile != null) {
            Intent data = new Intent();
            resultList.add(imageFile);
            data.putStringArrayListExtra(EXTRA_RESULT, resultList);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the progress dialog whenever this screen is paused, for example when the jigsaw
        // activity opens on top of it.
        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the stored activity is not already finishing, it is finished and the entry cleared;
        // an entry that is already finishing stays in the map.
        if (MultiImageSelectorConstant.multiImageSelectorActMap.get(MultiImageSelectorConstant.multiImageSelectorActMapKey) != null) {
            if (!MultiImageSelectorConstant.multiImageSelectorActMap.get(MultiImageSelectorConstant.multiImageSelectorActMapKey).isFinishing()) {
                MultiImageSelectorConstant.multiImageSelectorActMap.get(MultiImageSelectorConstant.multiImageSelectorActMapKey).finish();
                MultiImageSelectorConstant.multiImageSelectorActMap.put(MultiImageSelectorConstant.multiImageSelectorActMapKey, null);
            }
        }
    }

    /**
     * Called from a worker thread in finishSelect; posting to the main looper makes the delegate
     * call, the dialog dismissal and finish run on the UI thread. An empty or null list returns at
     * once, with nothing delivered.
     */
    private void onSuccessMultiImages(final TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate delegate, final ArrayList<String> resultList) {
        if (resultList == null || resultList.size() == 0)
            return;
        new Thread(() -> new Handler(Looper.getMainLooper()).post(() -> {
            delegate.onTuEditTurnAndCutFragmentEditedUrlList(resultList);
            dismissProgressDialog();
            finish();
        })).start();
    }

    /**
     * Unlike onSuccessMultiImages, this neither dismisses the dialog nor finishes; it hands the
     * paths, the delegate and the static typeVO to the jigsaw screen, and onPause removes the
     * dialog once that screen covers this one.
     */
    public void onSuccessMultiImagesForJigsaw(final TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate delegate, final ArrayList<String> paths) {
        if (paths == null || paths.size() == 0)
            return;

        JigsawModelActivity.launchActivity(MultiImageSelectorActivity.this, paths, delegate,typeVO);
    }

}

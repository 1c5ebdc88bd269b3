/*
 * Loads images and opens the TuSDK edit-and-cut screen. A single Bitmap goes straight to
 * startEdit. A list of paths is first decoded and rotated on an AsyncTask, which then calls
 * startEdit. startEdit reads only the static fields that the open methods set (activity, delegate,
 * typeVO, resultList and resultBitmapList) to configure a TuEditTurnAndCutFragment and push it
 * modally. Because this state is shared, each open call replaces the lists of any earlier call,
 * and a task whose lists were replaced does not open the editor.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.ImageDispose;
import com.callelia.beautycamp.utils.PhotoUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.tusdk.constants.ImageSelectorTypeVO;
import com.callelia.beautycamp.utils.tusdk.constants.UpdateImageConstants;
import com.callelia.beautycamp.utils.tusdk.definefilter.TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate;

import java.util.ArrayList;

import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class ShowEditFilterClass {
    /**
     * Holds paths that match resultBitmapList by index when a list is opened. It stays empty when
     * a single Bitmap is opened.
     */
    private static ArrayList<String> resultList = new ArrayList<>();
    private static ArrayList<Bitmap> resultBitmapList = new ArrayList<>();
    private static Activity activity;
    private static TuEditTurnAndCutFragmentDelegate delegate;
    private static ImageSelectorTypeVO typeVO;

    /**
     * Copied from the vo at each open call. startEdit checks the vo's water type, not this field,
     * when deciding whether to cut.
     */
    public static int waterType;
    /**
     * Refreshed from the display metrics on every startEdit and used for both sides of the cut
     * size.
     */
    public static int mScreenWidth;

    /**
     * [参数对象]进入SDK编辑
     */
    public static void openTuEditTurnAndCut(final Activity activity, Bitmap resultBitmap, TuEditTurnAndCutFragmentDelegate delegate, int waterType) {
        // Resetting the shared type means cutting here depends only on the water type being 5.
        UpdateImageConstants.showFrontAndSideType = 0;
        ShowEditFilterClass.activity = activity;
        ShowEditFilterClass.delegate = delegate;
        ShowEditFilterClass.waterType = waterType;
        // New lists are created rather than the old ones being cleared, so lists already handed to
        // an earlier edit fragment keep their contents.
        resultList = new ArrayList<>();
        resultBitmapList = new ArrayList<>();

        resultBitmapList.add(resultBitmap);

        ImageSelectorTypeVO vo = new ImageSelectorTypeVO();
        vo.setWaterType(waterType);
        vo.setMaxSize(1);

        typeVO = vo;
        // Runs synchronously on the caller's thread, because the bitmap is already decoded.
        startEdit();
    }

    /**
     * [参数对象]进入SDK编辑
     */
    public static void openTuEditTurnAndCutByList(final Activity activity, ArrayList<String> resultList_path,TuEditTurnAndCutFragmentDelegate delegate, ImageSelectorTypeVO vo) {
        resultBitmapList = new ArrayList<>();
        resultList = new ArrayList<>();
        // Keeps the caller's list itself rather than a copy; later open calls replace the
        // reference and leave that list as it is.
        resultList = resultList_path;
        ShowEditFilterClass.activity = activity;
        ShowEditFilterClass.delegate = delegate;
        // The vo must not be null, because it is read here.
        ShowEditFilterClass.waterType = vo.getWaterType();
        typeVO = vo;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;

        // Decoding happens off the main thread. startEdit runs later, from onPostExecute.
        new TurnBitmapTask().execute();
    }

    private static class TurnBitmapTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
        /**
         * Captures the lists that exist when the task is created, so a later open call that swaps
         * the static lists cannot redirect what this task fills.
         */
        private final ArrayList<String> paths = resultList;
        private final ArrayList<Bitmap> bitmapList = resultBitmapList;

        @Override
        protected ArrayList<Bitmap> doInBackground(Void... params) {
            // Each path is decoded with getZoomBitmap and rotated when readPictureDegree reports a
            // nonzero angle. Because the list starts empty, add(i, ...) leaves bitmap i next to
            // path i.
            for (int i = 0; i < paths.size(); i++) {
                int degreePath = ImageDispose.readPictureDegree(paths.get(i));
                if (degreePath != 0) {
                    bitmapList.add(i, ImageDispose.rotaingImageView(degreePath, PhotoUtils.getZoomBitmap(paths.get(i))));
                } else {
                    bitmapList.add(i, PhotoUtils.getZoomBitmap(paths.get(i)));
                }
            }
            return bitmapList;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);
            // An empty path list gives an empty result and shows the error toast.
            if (null == bitmaps || bitmaps.size() == 0) {
                ToastUtil.show("哎呀，出错了!");
            } else if (bitmaps == resultBitmapList) {
                startEdit();
            }
        }
    }

    /**
     * [参数对象]进入SDK编辑(从相机和相册选图进入编辑)
     */
    public static void startEdit() {

        ApplicationEx app = ApplicationEx.getInstance();
        app.isTuSDKVaild();
        if (resultBitmapList.size() == 0) {
            ToastUtil.show("哎呀，出错了!");
        }

        DisplayMetrics metric = new DisplayMetrics();
        // Reads the default display of the stored activity, so an open call must have set the
        // activity first.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;

        // 配置要处理的ITuEditTurnAndCutFragmentOptionsKey参数
        TuEditTurnAndCutOption option = new TuEditTurnAndCutOption();

        // 启用滤镜功能
        option.setEnableFilters(true);

        // 不启用滤镜历史记录
        option.setEnableFiltersHistory(false);

        // 在滤镜视图显示滤镜副标题
        option.setDisplayFiltersSubtitles(true);

        // 在退出页面时，清空应用内临时文件
        option.setAutoRemoveTemp(true);

        // 不显示结果预览加载动画
        option.setShowResultPreview(false);

        String[] filterNames = new String[]{"SkinJelly", // 皮肤果冻
                "Noir", "Abao", "Cheerful"};

        TuEditTurnAndCutFragment mTuTuEditFragment = option.fragment();

        // 设置要处理的图片
        mTuTuEditFragment.setImage(resultBitmapList.get(0));

        //裁切宽度的设置
        if ((typeVO != null && typeVO.getWaterType() == 5)
                ||UpdateImageConstants.showFrontAndSideType == 1
                ||UpdateImageConstants.showFrontAndSideType == 2) {
            // Example: on a screen 1080 px wide, a vo water type of 5 or a shared type of 1 or 2
            // gives a 1080×1080 square cut.
            mTuTuEditFragment.setIsSupportCut(true);
            mTuTuEditFragment.setCutSize(new TuSdkSize(mScreenWidth, mScreenWidth));

        } else {
            mTuTuEditFragment.setIsSupportCut(false);
        }
        // Passes whatever the shared static holds right now. The bitmap path has reset it to 0,
        // and the list path keeps any earlier value.
        mTuTuEditFragment.setShowFrontAndSideType(UpdateImageConstants.showFrontAndSideType);
        mTuTuEditFragment.setOriginalBitmap(resultBitmapList.get(0));
        // 直接传入Bitmap编辑时没有图片路径
        mTuTuEditFragment.setOriginalBitmapUrl(resultList.isEmpty() ? null : resultList.get(0));
        // Hands over the same list objects. Later open calls replace the static references instead
        // of clearing them, so these lists stay intact.
        mTuTuEditFragment.setResultBitmapList(resultBitmapList);
        mTuTuEditFragment.setResultList(resultList);
        mTuTuEditFragment.setDelegate(delegate);
        mTuTuEditFragment.setTypeVO(typeVO);
        // A fresh helper is bound to the stored activity on each edit.
        TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(activity);
        // 开启TuSDK滤镜处理视图Fragment
        componentHelper.pushModalNavigationActivity(mTuTuEditFragment, true);
    }

}

/*
 * Edits one or more pictures: each keeps its own rotation, filter and, in cut mode, visible
 * region, held in an ImageEdit list that only the main thread touches. Slow work runs on
 * short-lived threads that hand results back through volatile fields or posted tasks to
 * mainHandler: viewDidLoad prepares the edits, showImage and filter choices start a preview
 * render, and the add button decodes one more picture. The processing flag blocks user actions
 * while a prepare, add or final render is running. "Complete" renders and saves the pictures one
 * index at a time, starting from currentChooseImageIndex 0, and hands the saved paths to the
 * delegate.
 */
package com.callelia.beautycamp.utils.tusdk.definefilter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.utils.ImageDispose;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.PhotoUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.tusdk.constants.ImageSelectorTypeVO;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.view.TuSdkTouchImageView;
import org.lasque.tusdk.core.view.TuSdkViewHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuNormalFilterView;
import org.lasque.tusdk.modules.view.widget.filter.GroupFilterItem;

/**
 * Rotate, cut and filter editor for one or more pictures. Each picture keeps its own rotation,
 * filter and (in cut mode) the square the user dragged and zoomed into view. "Complete" renders the
 * pictures one after another, saves each as a compressed JPEG and hands the list of paths to the
 * delegate, which usually closes the editor.
 */
public class TuEditTurnAndCutFragment extends TuFragment {

    /** Told about the edited pictures. */
    public interface TuEditTurnAndCutFragmentDelegate {
        /** The saved pictures, in order; sent by the editor. */
        void onTuEditTurnAndCutFragmentEditedUrlList(TuEditTurnAndCutFragment fragment, ArrayList<String> resultList);

        /** Paths chosen without going through the editor (album or camera). */
        void onTuEditTurnAndCutFragmentEditedUrlList(ArrayList<String> resultList);

        /** The editor could not produce a picture. */
        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
    }

    /**
     * Log tag, and the prefix of the names of the worker threads this editor starts (-prepare,
     * -filter, -add, -render).
     */
    private static final String TAG = "TuEditTurnAndCutFragment";

    /**
     * Request code of the gallery pick started by the add button; onActivityResult ignores results
     * with any other code.
     */
    private static final int REQUEST_ADD_IMAGE = 0x0E1;
    /**
     * Code for which filterMatrix gives no matrix, so applyFilter returns the bitmap unchanged;
     * also the starting filter of each picture when there is no filter history.
     */
    private static final String FILTER_NORMAL = "Normal";
    /** Filter codes and their titles. */
    private static final String[][] FILTERS = {
            {FILTER_NORMAL, "原图"},
            {"SkinJelly", "果冻"},
            {"Noir", "黑白"},
            {"Abao", "阿宝"},
            {"Cheerful", "明快"}};

    /** Filter chosen last, for editors with filter history. */
    private static String sLastFilterCode;

    /** Paths of the pictures saved so far in the current run. */
    ArrayList<String> processedImagetList = new ArrayList<>();
    /** Source paths; empty when a single bitmap is edited. */
    ArrayList<String> resultList = new ArrayList<>();
    /** Picture being rendered and saved. */
    int currentChooseImageIndex;
    /**
     * May be null; every call on it below checks for that first.
     */
    TuEditTurnAndCutFragmentDelegate delegate;

    /**
     * Kept aligned by position with edits and, when it has paths, resultList;
     * onInitAsyncEditFinished rebuilds it from the edits' sources, so a list passed by the opener
     * is changed in place.
     */
    private ArrayList<Bitmap> resultBitmapList = new ArrayList<>();
    /**
     * Fallback source for the first picture when neither originalBitmap nor the first entry of
     * resultBitmapList is set.
     */
    private Bitmap image;
    /**
     * When set, it replaces the first entry of resultBitmapList as the source of picture 0.
     */
    private Bitmap originalBitmap;
    /**
     * Path of picture 0 only when resultList is empty.
     */
    private String originalBitmapUrl;
    /**
     * Read in viewDidLoad for the square layout and in renderResult for the cut.
     */
    private boolean isSupportCut;
    /**
     * Also sets the aspect of the default centred region; a null size or one with a side of 0 or
     * less means a square region and no final scaling.
     */
    private TuSdkSize cutSize;
    private int showFrontAndSideType;
    /**
     * Null means at most one picture (see maxImages).
     */
    private ImageSelectorTypeVO typeVO;

    private boolean enableFilters = true;
    /**
     * The last choice is kept in a static field, so it carries over to later editors in the same
     * process.
     */
    private boolean enableFiltersHistory;
    private boolean displayFiltersSubtitles = true;
    /**
     * Read only in onDestroyView.
     */
    private boolean autoRemoveTemp;
    /**
     * Read in onAllSaved, where the last rendered picture is shown in the view.
     */
    private boolean showResultPreview;

    /**
     * Every background result is posted here, so edits, the flags and the views change only on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ImageEdit> edits = new ArrayList<>();
    /** Prepared off the main thread, taken over in onInitAsyncEditFinished. */
    private volatile List<ImageEdit> preparedEdits;
    /** Picked with the add button, taken over in onReloadLocalStickers. */
    private volatile ImageEdit pendingAddedEdit;
    /**
     * Position in edits of the shown picture; showImage and the long-click removal keep it inside
     * the list.
     */
    private int displayIndex;
    /**
     * While true, turn, filter, add, back, strip clicks and complete are ignored, and the complete
     * and turn buttons are disabled.
     */
    private boolean processing;
    /** Current picture turned by its rotation; the filter preview is made from it. */
    private volatile Bitmap displayBase;
    /**
     * Set together with displayBase before a preview thread starts; a finished preview is used
     * only if both still match what it was made from.
     */
    private volatile String displayFilterCode;
    /**
     * Last bitmap put into the image view, either a preview or the final result.
     */
    private Bitmap previewBitmap;

    /**
     * Assigned in loadView.
     */
    private TuSdkTouchImageView imageView;
    private RelativeLayout imageWrapView;
    private ImageView frontAndSideView;
    private TextView completeButton;
    private View turnButton;
    private TuNormalFilterView filterView;
    private View chooseImageBar;
    private LinearLayout chooseImageLayout;
    private View addImageButton;
    private View loadingView;

    /** Edit state of one picture. */
    private static final class ImageEdit {
        /**
         * Never null once the edit is in edits: null sources are removed in
         * onInitAsyncEditFinished and added pictures are created only from a decoded bitmap.
         */
        final Bitmap source;
        final String path;
        /**
         * Starts at 0 and steps by 90 modulo 360 in onTurnClick, so it is always 0, 90, 180 or
         * 270.
         */
        int rotation;
        String filterCode;
        /** Visible part in cut mode, as fractions of the turned picture; null = centred. */
        RectF region;

        ImageEdit(Bitmap source, String path, String filterCode) {
            this.source = source;
            this.path = path;
            this.filterCode = filterCode;
        }
    }

    /**
     * The layout must hold every view id that loadView looks up.
     */
    public TuEditTurnAndCutFragment() {
        setRootViewLayoutId(R.layout.tusdk_impl_edit_turn_and_cut_fragment);
    }

    /**
     * Set before the editor is shown; viewDidLoad and prepareEdits read these values once.
     */
    void applyOptions(boolean enableFilters, boolean enableFiltersHistory, boolean displayFiltersSubtitles,
                      boolean autoRemoveTemp, boolean showResultPreview) {
        this.enableFilters = enableFilters;
        this.enableFiltersHistory = enableFiltersHistory;
        this.displayFiltersSubtitles = displayFiltersSubtitles;
        this.autoRemoveTemp = autoRemoveTemp;
        this.showResultPreview = showResultPreview;
    }

    // ---- configuration, before the editor is shown

    /** Picture shown first (used when no original bitmap is set). */
    public void setImage(Bitmap image) {
        this.image = image;
    }

    /** True cuts each result to the square shown in the editor. */
    public void setIsSupportCut(boolean isSupportCut) {
        this.isSupportCut = isSupportCut;
    }

    /** Size of a cut result; null keeps the cut at its own size. */
    public void setCutSize(TuSdkSize cutSize) {
        this.cutSize = cutSize;
    }

    /** 1 lays the front-photo guide over the picture, 2 the side-photo guide, others none. */
    public void setShowFrontAndSideType(int showFrontAndSideType) {
        this.showFrontAndSideType = showFrontAndSideType;
    }

    /** Unedited first picture. */
    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    /** File of the first picture, decoded when no bitmap is given. */
    public void setOriginalBitmapUrl(String originalBitmapUrl) {
        this.originalBitmapUrl = originalBitmapUrl;
    }

    /** Decoded pictures, by the same positions as the result list. The list is kept, not copied. */
    public void setResultBitmapList(ArrayList<Bitmap> resultBitmapList) {
        this.resultBitmapList = resultBitmapList == null ? new ArrayList<Bitmap>() : resultBitmapList;
    }

    /** Paths of the pictures. The list is kept, not copied. */
    public void setResultList(ArrayList<String> resultList) {
        this.resultList = resultList == null ? new ArrayList<String>() : resultList;
    }

    public void setDelegate(TuEditTurnAndCutFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    public void setTypeVO(ImageSelectorTypeVO typeVO) {
        this.typeVO = typeVO;
    }

    /** True when the editor stays open on the result after handing it over. */
    public boolean isShowResultPreview() {
        return showResultPreview;
    }

    // ---- view

    @Override
    protected void loadView(ViewGroup view) {
        super.loadView(view);
        imageWrapView = (RelativeLayout) getViewById(R.id.lsq_imageWrapView);
        imageView = (TuSdkTouchImageView) getViewById(R.id.lsq_imageView);
        frontAndSideView = (ImageView) getViewById(R.id.front_and_side_bg);
        completeButton = (TextView) getViewById(R.id.lsq_completeButton);
        turnButton = getViewById(R.id.lsq_turnButton);
        filterView = (TuNormalFilterView) getViewById(R.id.lsq_filterView);
        chooseImageBar = getViewById(R.id.lsq_chooseImageBar);
        chooseImageLayout = (LinearLayout) getViewById(R.id.lsq_chooseImageLayout);
        addImageButton = getViewById(R.id.lsq_addImageButton);
        loadingView = getViewById(R.id.lsq_loadingView);

        getViewById(R.id.lsq_backButton).setOnClickListener(BackClickListener.create(this));
        addImageButton.setOnClickListener(AddImageClickListener.create(this));
        completeButton.setOnClickListener(new TuSdkViewHelper.OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onCompleteClick();
            }
        });
        turnButton.setOnClickListener(new TuSdkViewHelper.OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                onTurnClick();
            }
        });
        imageView.setOnTouchImageViewListener(ViewDidLoadMoveListener.create(this, imageView));
        filterView.setDelegate(FilterSelectListener.create(this));
        mainHandler.post(LoadViewTask.create());
    }

    @Override
    protected void viewDidLoad(ViewGroup view) {
        super.viewDidLoad(view);
        // In cut mode the picture area gets a fixed height equal to the screen width, and a zero
        // weight stops a weighted LinearLayout from stretching it past that height.
        if (isSupportCut) {
            // The visible square is the cut.
            ViewGroup.LayoutParams lp = imageWrapView.getLayoutParams();
            lp.height = getResources().getDisplayMetrics().widthPixels;
            if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) lp).weight = 0f;
            }
            imageWrapView.setLayoutParams(lp);
        }
        imageView.setCoverMode(isSupportCut);
        if (showFrontAndSideType == 1) {
            frontAndSideView.setBackgroundResource(R.drawable.bg_camp_po_front);
            frontAndSideView.setVisibility(View.VISIBLE);
        } else if (showFrontAndSideType == 2) {
            frontAndSideView.setBackgroundResource(R.drawable.bg_camp_po_side);
            frontAndSideView.setVisibility(View.VISIBLE);
        } else {
            frontAndSideView.setVisibility(View.GONE);
        }

        showViewIn(filterView, enableFilters);
        if (enableFilters) {
            List<GroupFilterItem> items = new ArrayList<>();
            for (String[] filter : FILTERS) {
                // With subtitles off the filter code itself is the title.
                items.add(new GroupFilterItem(filter[0], displayFiltersSubtitles ? filter[1] : filter[0]));
            }
            filterView.setFilterGroup(items);
        }

        // Set before the thread starts, so no action can run on the still-empty edits list.
        setProcessing(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Written before the post, and volatile, so the main-thread task sees the prepared
                // list.
                preparedEdits = prepareEdits();
                mainHandler.post(InitAsyncEditFinishedTask.create(TuEditTurnAndCutFragment.this));
            }
        }, TAG + "-prepare").start();
    }

    /** Runs once an editor view has been built. */
    static void onLoadView() {
        LogUtil.d(TAG, "edit view loaded");
    }

    /** Decodes what is missing and builds the edit state of each picture. Background thread. */
    private List<ImageEdit> prepareEdits() {
        // Example: three paths and one bitmap give three edits: picture 0 uses originalBitmap or
        // the bitmap, pictures 1 and 2 are decoded from their paths.
        List<ImageEdit> prepared = new ArrayList<>();
        String startFilter = enableFiltersHistory && sLastFilterCode != null ? sLastFilterCode : FILTER_NORMAL;
        // Without paths only the first bitmap is edited: results are counted by the path list.
        int count = resultList.isEmpty() ? 1 : resultList.size();
        for (int i = 0; i < count; i++) {
            Bitmap source = i < resultBitmapList.size() ? resultBitmapList.get(i) : null;
            if (i == 0 && originalBitmap != null) {
                source = originalBitmap;
            } else if (i == 0 && source == null) {
                source = image;
            }
            String path = i < resultList.size() ? resultList.get(i) : (i == 0 ? originalBitmapUrl : null);
            // A recycled bitmap counts as missing and is decoded again from the path when there is
            // one.
            if ((source == null || source.isRecycled()) && path != null) {
                source = decodeUpright(path);
            }
            // A recycled bitmap with no path to decode ends up as a null source, and such an edit
            // is dropped later.
            prepared.add(new ImageEdit(source != null && source.isRecycled() ? null : source, path, startFilter));
        }
        return prepared;
    }

    /**
     * Decodes the file through PhotoUtils and turns it by the degree ImageDispose reads for it,
     * when that degree is not 0.
     */
    private static Bitmap decodeUpright(String path) {
        Bitmap bitmap = PhotoUtils.getZoomBitmap(path);
        int degree = ImageDispose.readPictureDegree(path);
        return degree != 0 ? ImageDispose.rotaingImageView(degree, bitmap) : bitmap;
    }

    void onInitAsyncEditFinished() {
        List<ImageEdit> prepared = preparedEdits;
        preparedEdits = null;
        // A detached fragment discards the prepared work; nothing is shown.
        if (getActivity() == null || prepared == null) {
            return;
        }
        edits.clear();
        // Pictures that cannot be decoded are dropped from every list, keeping positions aligned.
        for (int i = prepared.size() - 1; i >= 0; i--) {
            if (prepared.get(i).source == null) {
                prepared.remove(i);
                if (i < resultList.size()) {
                    resultList.remove(i);
                }
            }
        }
        edits.addAll(prepared);
        resultBitmapList.clear();
        for (ImageEdit edit : edits) {
            resultBitmapList.add(edit.source);
        }
        setProcessing(false);
        // Nothing left to edit: the delegate gets an error and the editor closes.
        if (edits.isEmpty()) {
            ToastUtil.show("图片出错了!请重新选择!");
            if (delegate != null) {
                delegate.onComponentError(this, null, new Error("no picture to edit"));
            }
            dismissActivity();
            return;
        }
        refreshChooseImageBar();
        showImage(0);
    }

    /**
     * Out-of-range positions are ignored; otherwise the picture is turned by its rotation into a
     * new displayBase and its preview is started.
     */
    private void showImage(int index) {
        if (index < 0 || index >= edits.size()) {
            return;
        }
        displayIndex = index;
        ImageEdit edit = edits.get(index);
        displayBase = ImageDispose.rotaingImageView(edit.rotation, edit.source);
        filterView.setSelectedCode(edit.filterCode);
        updateChooseImageSelection();
        startPreview();
    }

    /** Renders the current picture with its filter off the main thread. */
    private void startPreview() {
        // Each call starts its own thread; older threads still running are not stopped but their
        // results are dropped in handleSwitchFilterInBackground.
        ImageEdit edit = edits.get(displayIndex);
        displayFilterCode = edit.filterCode;
        new Thread(SwitchFilterTask.create(this, edit.filterCode, displayBase), TAG + "-filter").start();
    }

    /** Background thread: filters the bitmap and posts it, unless a newer preview was asked for. */
    void handleSwitchFilterInBackground(String gpuFilterCode, Bitmap filterBitmap) {
        Bitmap filtered = applyFilter(gpuFilterCode, filterBitmap);
        // A later showImage replaces displayBase and a later filter choice replaces
        // displayFilterCode; either makes this result stale. Example: Noir then Abao tapped
        // quickly: the Noir render finishes after the code became Abao and is dropped.
        if (filterBitmap != displayBase || !equalsCode(gpuFilterCode, displayFilterCode)) {
            return;
        }
        mainHandler.post(AsyncProcessingFilterTask.create(this, filtered));
    }

    void onAsyncProcessingFilter(Bitmap filterBitmap) {
        if (getActivity() == null || filterBitmap == null || edits.isEmpty()) {
            return;
        }
        ImageEdit edit = edits.get(displayIndex);
        previewBitmap = filterBitmap;
        imageView.setImageBitmap(filterBitmap);
        // Restores the region the user left this picture at; with no region the view keeps its own
        // placement.
        if (edit.region != null) {
            imageView.setVisibleRegion(edit.region);
        }
    }

    boolean onFilterSelected(TuNormalFilterView view, GroupFilterItem item) {
        if (processing || edits.isEmpty() || item == null) {
            return false;
        }
        // Only the current picture's filter changes; the others keep theirs.
        edits.get(displayIndex).filterCode = item.getCode();
        if (enableFiltersHistory) {
            sLastFilterCode = item.getCode();
        }
        startPreview();
        return true;
    }

    private void onTurnClick() {
        if (processing || edits.isEmpty()) {
            return;
        }
        ImageEdit edit = edits.get(displayIndex);
        // Example: 270 becomes 0. The region is reset because its fractions refer to the
        // previously turned picture, whose shape may now differ.
        edit.rotation = (edit.rotation + 90) % 360;
        edit.region = null;
        showImage(displayIndex);
    }

    /**
     * Stores the visible part of the shown picture as fractions, later used by renderResult for
     * the cut.
     */
    void onViewDidLoadMove(TuSdkTouchImageView view) {
        if (!edits.isEmpty() && view.getDrawable() != null) {
            edits.get(displayIndex).region = view.getVisibleRegion();
        }
    }

    void onAdapterBitmapLayoutMove() {
        onViewDidLoadMove(imageView);
    }

    void onBackClick(View view) {
        // Closing is blocked while a prepare, add or final render is under way.
        if (processing) {
            ToastUtil.show("正在处理图片，请稍候");
            return;
        }
        dismissActivityWithAnim();
    }

    // ---- picture strip

    private void refreshChooseImageBar() {
        // The strip is rebuilt in full because each item's listener is created with its position,
        // which changes after a removal or an add.
        chooseImageLayout.removeAllViews();
        int size = dp(56);
        int margin = dp(4);
        for (int i = 0; i < edits.size(); i++) {
            RelativeLayout item = new RelativeLayout(getActivity());
            item.setPadding(dp(2), dp(2), dp(2), dp(2));
            ImageView thumb = new ImageView(getActivity());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setImageBitmap(edits.get(i).source);
            item.addView(thumb, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            item.setOnClickListener(ChooseImageLayoutClickListener.create(this, i, item));
            item.setOnLongClickListener(ChooseImageItemLongClickListener.create(this, i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            chooseImageLayout.addView(item, lp);
        }
        // Adding needs a path list, so the single-bitmap mode never offers it. Example: maxSize 9
        // and three pictures show the add button.
        boolean canAdd = !resultList.isEmpty() && edits.size() < maxImages();
        showViewIn(addImageButton, canAdd);
        // The strip is shown when there is more than one picture or another can be added.
        showViewIn(chooseImageBar, edits.size() > 1 || canAdd);
        updateChooseImageSelection();
    }

    private void updateChooseImageSelection() {
        for (int i = 0; i < chooseImageLayout.getChildCount(); i++) {
            View item = chooseImageLayout.getChildAt(i);
            item.setSelected(i == displayIndex);
            item.setBackgroundColor(i == displayIndex ? Color.WHITE : Color.TRANSPARENT);
        }
    }

    void onChooseImageLayoutClick(int position, RelativeLayout layout, View view) {
        onChooseImageItemClick(position, view);
    }

    void onChooseImageItemClick(int position, View view) {
        // Tapping the shown picture or a position outside the list does nothing.
        if (processing || position == displayIndex || position < 0 || position >= edits.size()) {
            return;
        }
        showImage(position);
    }

    /** Removes the picture from the set; the last picture cannot be removed. */
    boolean onChooseImageItemLongClick(int position, View view) {
        // The last remaining picture cannot be removed, so edits never becomes empty here.
        if (processing || edits.size() <= 1 || position < 0 || position >= edits.size()) {
            return false;
        }
        edits.remove(position);
        // Removing a picture before the shown one shifts it down. Example: showing 2, removing 0
        // leaves the same picture shown at 1; removing the shown last picture of three makes
        // min(2, 1) = 1 the shown one.
        if (position < displayIndex) {
            displayIndex--;
        }
        if (position < resultBitmapList.size()) {
            resultBitmapList.remove(position);
        }
        if (position < resultList.size()) {
            resultList.remove(position);
        }
        refreshChooseImageBar();
        showImage(Math.min(displayIndex, edits.size() - 1));
        ToastUtil.show("已移除该图片");
        return true;
    }

    private int maxImages() {
        // Example: no typeVO or a maxSize of 0 both allow one picture.
        return typeVO == null ? 1 : Math.max(1, typeVO.getMaxSize());
    }

    /** Picks one more picture from the gallery, up to the selector's maximum. */
    void onAddImageClick(View view) {
        if (processing) {
            return;
        }
        if (edits.size() >= maxImages()) {
            ToastUtil.show("最多只能选择" + maxImages() + "张照片哦！");
            return;
        }
        try {
            // Asks the system gallery for one picture; the result comes back in onActivityResult.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ADD_IMAGE);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("没有可以选择图片的应用");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ADD_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Only pictures that resolve to a file path can be added, since decoding and saving work
        // from paths.
        final String path = pathOf(data.getData());
        if (path == null) {
            ToastUtil.show("图片出错了!请重新选择!");
            return;
        }
        setProcessing(true);
        // Same starting filter rule as in prepareEdits.
        final String startFilter = enableFiltersHistory && sLastFilterCode != null ? sLastFilterCode : FILTER_NORMAL;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decodeUpright(path);
                // Null when decoding failed; onReloadLocalStickers reports that to the user.
                pendingAddedEdit = bitmap == null ? null : new ImageEdit(bitmap, path, startFilter);
                mainHandler.post(ReloadLocalStickersTask.create(TuEditTurnAndCutFragment.this));
            }
        }, TAG + "-add").start();
    }

    /**
     * Takes over the picture decoded by the add button and reloads the picture strip. (There are no
     * sticker packs in this editor; the strip of local pictures is what gets reloaded.)
     */
    void onReloadLocalStickers() {
        ImageEdit added = pendingAddedEdit;
        pendingAddedEdit = null;
        // Cleared before the detached check, so processing ends even when the fragment is gone.
        setProcessing(false);
        if (getActivity() == null) {
            return;
        }
        if (added == null) {
            ToastUtil.show("图片出错了!请重新选择!");
            return;
        }
        edits.add(added);
        // The picture joins all three lists at the end, keeping them aligned by position.
        resultList.add(added.path);
        resultBitmapList.add(added.source);
        refreshChooseImageBar();
        showImage(edits.size() - 1);
    }

    private String pathOf(Uri uri) {
        // File URIs already carry the path; others are resolved through the MediaStore DATA
        // column, and any failure gives null.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "cannot resolve " + uri);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // ---- result

    private void onCompleteClick() {
        if (processing || edits.isEmpty()) {
            return;
        }
        // Records the visible region of the shown picture in case no touch callback has reported
        // it yet.
        onViewDidLoadMove(imageView);
        setProcessing(true);
        // Each run starts from the first picture with an empty list of saved paths.
        processedImagetList.clear();
        currentChooseImageIndex = 0;
        initAsyncEditWithResult();
    }

    /** Renders and saves the picture at currentChooseImageIndex. */
    void initAsyncEditWithResult() {
        if (getActivity() == null) {
            // Detached: only the flag is cleared, as the views can no longer be updated.
            processing = false;
            return;
        }
        new Thread(AsyncEditWithResultTask.create(this), TAG + "-render").start();
    }

    /** Background thread: renders the picture at currentChooseImageIndex. */
    void onAsyncEditWithResult() {
        TuSdkResult result = new TuSdkResult();
        // The index is read once, so this render works on one picture even if the field changes
        // meanwhile.
        int index = currentChooseImageIndex;
        if (index >= 0 && index < edits.size()) {
            // An index outside edits leaves the image null, which onInitAsyncEditWithResult treats
            // as a failure.
            result.image = renderResult(edits.get(index));
        }
        mainHandler.post(InitAsyncEditWithResultTask.create(this, result));
    }

    void onInitAsyncEditWithResult(TuSdkResult result) {
        // A failed render ends the run: processing is cleared and the delegate is told which
        // picture, counted from 1, failed.
        if (result == null || result.image == null) {
            setProcessing(false);
            ToastUtil.show("图片处理失败，请重试");
            if (delegate != null) {
                delegate.onComponentError(this, result, new Error("picture " + (currentChooseImageIndex + 1) + " could not be rendered"));
            }
            return;
        }
        final Bitmap rendered = result.image;
        final CompressBitmapCallback callback = new CompressBitmapCallback(this);
        PhotoUtils.saveCommpressBitmap(rendered, new PhotoUtils.CompressBitmapListener() {
            @Override
            public void onFinish(String path) {
                callback.onFinish(path);
                // Checked after the callback has run, so it sees the index the callback left; once
                // it reaches resultCount the run is complete.
                if (currentChooseImageIndex >= resultCount()) {
                    onAllSaved(rendered);
                }
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /** Number of pictures a run saves, counted the way CompressBitmapCallback counts them. */
    private int resultCount() {
        // Example: an empty resultList (one bitmap edited) still counts one result.
        return Math.max(1, resultList.size());
    }

    /** Every picture is saved; the delegate hears about it right after this. */
    private void onAllSaved(Bitmap lastRendered) {
        setProcessing(false);
        if (showResultPreview && getActivity() != null) {
            previewBitmap = lastRendered;
            imageView.setImageBitmap(lastRendered);
        }
    }

    /** The picture turned, filtered and, in cut mode, cut as shown. Background thread. */
    private Bitmap renderResult(ImageEdit edit) {
        try {
            Bitmap turned = ImageDispose.rotaingImageView(edit.rotation, edit.source);
            Bitmap filtered = applyFilter(edit.filterCode, turned);
            // Outside cut mode the result is the turned and filtered picture at its full size.
            if (!isSupportCut || filtered == null) {
                return filtered;
            }
            int width = filtered.getWidth();
            int height = filtered.getHeight();
            // Region fractions are applied to the turned and filtered size; without a stored
            // region a centred one is used.
            RectF region = edit.region != null ? edit.region : centredRegion(width, height);
            // Clamping keeps createBitmap inside the picture even when the region runs past its
            // edges. Example: 1000x800 with the centred square (0.1, 0, 0.9, 1) gives left 100,
            // top 0 and an 800x800 cut.
            int left = clamp(Math.round(region.left * width), 0, width - 1);
            int top = clamp(Math.round(region.top * height), 0, height - 1);
            int cutWidth = clamp(Math.round(region.width() * width), 1, width - left);
            int cutHeight = clamp(Math.round(region.height() * height), 1, height - top);
            Bitmap cut = Bitmap.createBitmap(filtered, left, top, cutWidth, cutHeight);
            // Scaled only when cutSize is usable and the cut differs from it, so the cut may
            // change aspect to fit the size.
            if (cutSize != null && cutSize.width > 0 && cutSize.height > 0
                    && (cut.getWidth() != cutSize.width || cut.getHeight() != cutSize.height)) {
                cut = Bitmap.createScaledBitmap(cut, cutSize.width, cutSize.height, true);
            }
            return cut;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            LogUtil.e(TAG, "cannot render picture: " + e);
            return null;
        }
    }

    /** Centred part of a width x height picture with the cut's aspect (square without a size). */
    private RectF centredRegion(int width, int height) {
        float aspect = cutSize != null && cutSize.width > 0 && cutSize.height > 0 ? (float) cutSize.width / cutSize.height : 1f;
        float pictureAspect = (float) width / height;
        // Pictures wider than the target aspect are trimmed at the sides. Example: target 300x400
        // (0.75) on a 600x600 picture gives w = 0.75 and region (0.125, 0, 0.875, 1), a 450x600
        // cut.
        if (pictureAspect > aspect) {
            float w = aspect / pictureAspect;
            return new RectF((1f - w) / 2f, 0f, (1f + w) / 2f, 1f);
        }
        // Pictures taller than the target are trimmed at top and bottom. Example: a square target
        // on 800x1000 gives h = 0.8 and region (0, 0.1, 1, 0.9).
        float h = pictureAspect / aspect;
        return new RectF(0f, (1f - h) / 2f, 1f, (1f + h) / 2f);
    }

    // ---- filters

    private static boolean equalsCode(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The bitmap drawn through the filter's colour matrix; the bitmap itself for "Normal". */
    private static Bitmap applyFilter(String code, Bitmap bitmap) {
        // Draws into a new ARGB_8888 bitmap, leaving the input untouched; when memory runs out the
        // unfiltered input is returned.
        ColorMatrix matrix = filterMatrix(code);
        if (bitmap == null || matrix == null) {
            return bitmap;
        }
        try {
            Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(out).drawBitmap(bitmap, 0f, 0f, paint);
            return out;
        } catch (OutOfMemoryError e) {
            LogUtil.e(TAG, "no memory for filter " + code);
            return bitmap;
        }
    }

    private static ColorMatrix filterMatrix(String code) {
        // Null, "Normal" and any code not listed below give no matrix, so the picture stays
        // unfiltered.
        if (code == null || FILTER_NORMAL.equals(code)) {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix();
        switch (code) {
            case "SkinJelly":
                // Soft and bright, a little rosy.
                matrix.setSaturation(0.85f);
                // postConcat applies the scale and offset after the saturation change.
                matrix.postConcat(scaleAndOffset(1.05f, 1.04f, 1.04f, 16f, 10f, 10f));
                return matrix;
            case "Noir":
                // Black and white with more contrast.
                matrix.setSaturation(0f);
                matrix.postConcat(contrast(1.25f));
                return matrix;
            case "Abao":
                // Warm, faded colours.
                matrix.setSaturation(0.6f);
                matrix.postConcat(scaleAndOffset(1.1f, 1.0f, 0.85f, 12f, 6f, -4f));
                return matrix;
            case "Cheerful":
                // Vivid and bright.
                matrix.setSaturation(1.35f);
                matrix.postConcat(contrast(1.1f));
                matrix.postConcat(scaleAndOffset(1f, 1f, 1f, 6f, 6f, 6f));
                return matrix;
            default:
                return null;
        }
    }

    /**
     * 4x5 colour matrix: each colour channel is scaled, then shifted by an offset in 0 to 255
     * units; alpha passes through unchanged.
     */
    private static ColorMatrix scaleAndOffset(float r, float g, float b, float dr, float dg, float db) {
        return new ColorMatrix(new float[]{
                r, 0, 0, 0, dr,
                0, g, 0, 0, dg,
                0, 0, b, 0, db,
                0, 0, 0, 1, 0});
    }

    private static ColorMatrix contrast(float c) {
        // The offset keeps 128 fixed while spreading the other values. Example: c = 1.25 gives t =
        // -32, so 200 becomes 218 and 50 becomes 30.5.
        float t = (1f - c) * 128f;
        return scaleAndOffset(c, c, c, t, t, t);
    }

    // ---- helpers

    private void setProcessing(boolean processing) {
        // The single place that both sets the flag and updates the loading view and buttons to
        // match it.
        this.processing = processing;
        showViewIn(loadingView, processing);
        if (completeButton != null) {
            completeButton.setEnabled(!processing);
        }
        if (turnButton != null) {
            turnButton.setEnabled(!processing);
        }
    }

    /** Hides the progress indicator (after a failed save, too). */
    @Override
    public void hubDismiss() {
        super.hubDismiss();
        // Only while attached; a detached fragment's views are not updated.
        if (getActivity() != null) {
            setProcessing(false);
        }
    }

    @Override
    public void hubDismissRightNow() {
        super.hubDismissRightNow();
        if (getActivity() != null) {
            setProcessing(false);
        }
    }

    private int dp(int value) {
        // Example: 56 dp at a density of 2 gives 112 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /**
     * Min wins if min exceeds max; renderResult's bounds never exceed max because left and top
     * stay at most width - 1 and height - 1.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public void onDestroyView() {
        // Skipped unless autoRemoveTemp was set, so by default the opener's bitmap list stays as
        // it is.
        if (autoRemoveTemp) {
            // Lets the working bitmaps go: the previews and the decoded pictures the opener keeps
            // in its list. Paths, and the bitmaps a render still uses, are left alone.
            imageView.setImageDrawable(null);
            previewBitmap = null;
            displayBase = null;
            if (!processing) {
                resultBitmapList.clear();
            }
        }
        super.onDestroyView();
    }
}

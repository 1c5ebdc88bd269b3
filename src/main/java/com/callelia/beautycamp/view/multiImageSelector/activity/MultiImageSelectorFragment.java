/*
 * Lets the user pick pictures from the device's image store and reports each choice to the host
 * activity. When the view is created, a background loader queries MediaStore, and onImagesLoaded
 * rebuilds a flat list plus one folder per parent directory. Both adapters read those lists and
 * mCurrentFolder to decide what the grid and the folder popup show. Grid taps go through
 * onImageClick, which checks the file, applies the single or multi rule and the current limit,
 * updates mSelected, calls the host and repaints just that cell. The static chooseSendType is
 * shared with the host and switches that limit between the configured maximum and two.
 */
package com.callelia.beautycamp.view.multiImageSelector.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.tusdk.constants.ImageSelectorTypeVO;
import com.callelia.beautycamp.utils.tusdk.definecamera.DefineCameraUtils;
import com.callelia.beautycamp.utils.tusdk.definecamera.SelectImagesCallCackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lasque.tusdk.core.utils.hardware.CameraHelper;

/**
 * Album grid over the device's pictures (MediaStore), newest first, with a folder filter. In single
 * mode a tap picks the picture at once; in multi mode taps toggle pictures up to the maximum count.
 * In multi mode the user may also switch to the jigsaw choice (exactly two pictures). A camera tile
 * leads the grid when the host asks for it and the device has a camera. Every choice goes to the
 * host through {@link Callback}.
 */
public class MultiImageSelectorFragment extends Fragment {

    /**
     * Values of chooseSendType; SEND_JIGSAW_TYPE makes currentMaxCount return JIGSAW_COUNT instead
     * of mMaxCount.
     */
    public static final int SEND_NORMAL_TYPE = 0;
    public static final int SEND_JIGSAW_TYPE = 1;

    /**
     * How the host passes the selection on: normally, or to the jigsaw editor. Reset to
     * SEND_NORMAL_TYPE each time the fragment is created.
     */
    public static int chooseSendType = SEND_NORMAL_TYPE;

    /** Pictures taken for a jigsaw. */
    private static final int JIGSAW_COUNT = 2;
    /**
     * Id under which the image loader is registered with the LoaderManager; it is the only loader
     * this fragment starts.
     */
    private static final int LOADER_IMAGES = 0;

    /** Implemented by the host activity. */
    public interface Callback {
        /** Single mode: the picture the user tapped. */
        void onSingleImageSelected(String path);

        /** Multi mode: a picture was added to the selection. */
        void onImageSelected(String path);

        /** Multi mode: a picture was taken out of the selection. */
        void onImageUnselected(String path);

        /** A picture taken with the camera, as a file. */
        void onCameraShot(File imageFile);

        /** A picture taken with the camera, as a path. */
        void onCameraShotStr(String imageFile);
    }

    /**
     * Set in onAttach and cleared in onDetach; the tap, camera and selection paths check it for
     * null, so a result arriving after detach is dropped.
     */
    private Callback mCallback;
    private int mMode;
    /**
     * Always at least 1, because onCreate clamps it.
     */
    private int mMaxCount;
    private boolean mShowCamera;
    /**
     * Computed once in onCreate; the camera tile appears only when both this and mShowCamera are
     * true.
     */
    private boolean mCameraAvailable;

    /**
     * Selected paths in tap order; a second tap removes a path, so it never holds duplicates. The
     * host only learns of changes through the Callback methods.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    /**
     * Every loaded picture in loader order, newest first; shown when mCurrentFolder is null.
     */
    private final List<ImageItem> mAllImages = new ArrayList<>();
    /**
     * Folders in the order their first, newest picture was met, so the folder holding the latest
     * picture comes first.
     */
    private final List<Folder> mFolders = new ArrayList<>();
    /** Folder shown in the grid; null shows every picture. */
    private Folder mCurrentFolder;

    private GridView mGridView;
    private TextView mEmptyView;
    private TextView mCategoryButton;
    private TextView mJigsawButton;
    private View mFooterView;
    private ListPopupWindow mFolderPopup;
    private ImageGridAdapter mImageAdapter;
    private FolderAdapter mFolderAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time rather than on the first tap, so a host that cannot receive choices
        // is caught at once.
        if (!(context instanceof Callback)) {
            throw new IllegalStateException("The host activity must implement MultiImageSelectorFragment.Callback");
        }
        mCallback = (Callback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // chooseSendType is static and outlives any one fragment, so it is reset here and each new
        // picker starts in normal mode.
        chooseSendType = SEND_NORMAL_TYPE;
        // Missing arguments fall back to the defaults below: multi mode, up to 9 pictures, camera
        // tile shown.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mMode = args.getInt(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // Clamps zero or negative counts, e.g. a count of 0 becomes 1, so the limit checks always
        // allow at least one picture.
        mMaxCount = Math.max(1, args.getInt(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9));
        mShowCamera = args.getBoolean(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        mCameraAvailable = CameraHelper.cameraCounts() > 0 && CameraHelper.canSupportCamera(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multi_image_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGridView = (GridView) view.findViewById(R.id.image_selector_grid);
        mEmptyView = (TextView) view.findViewById(R.id.image_selector_empty_text);
        mFooterView = view.findViewById(R.id.image_selector_footer);
        mCategoryButton = (TextView) view.findViewById(R.id.image_selector_category_btn);
        mJigsawButton = (TextView) view.findViewById(R.id.image_selector_jigsaw_btn);

        mImageAdapter = new ImageGridAdapter();
        mGridView.setAdapter(mImageAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Position 0 is the camera only while the tile is shown; otherwise every position
                // is a picture.
                if (mImageAdapter.isCameraPosition(position)) {
                    openCamera();
                } else {
                    onImageClick(mImageAdapter.getItem(position), itemView);
                }
            }
        });

        mFolderAdapter = new FolderAdapter();
        // Matches mCurrentFolder starting as null, which is the all-pictures view.
        mCategoryButton.setText("所有图片");
        mCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolderPopup();
            }
        });

        // Jigsaw needs multi mode and a limit of at least two; with a maximum of 1 the button is
        // hidden.
        boolean jigsawAllowed = mMode == MultiImageSelectorActivity.MODE_MULTI && mMaxCount >= JIGSAW_COUNT;
        mJigsawButton.setVisibility(jigsawAllowed ? View.VISIBLE : View.GONE);
        mJigsawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleJigsaw();
            }
        });
        // Syncs the button's selected state with chooseSendType, which onCreate has just reset.
        updateJigsawButton();

        // initLoader reuses an existing loader when the view is recreated, so a cached result is
        // delivered again without a new query.
        getLoaderManager().initLoader(LOADER_IMAGES, null, mLoaderCallbacks);
    }

    @Override
    public void onDestroyView() {
        // The popup is anchored to the footer of the view being destroyed; it is dismissed and
        // dropped so showFolderPopup builds a new one on the next view.
        if (mFolderPopup != null && mFolderPopup.isShowing()) {
            mFolderPopup.dismiss();
        }
        mFolderPopup = null;
        super.onDestroyView();
    }

    private void onImageClick(ImageItem image, View itemView) {
        // getItem returns null for the camera tile or an out-of-range position.
        if (image == null || mCallback == null) {
            return;
        }
        // The file may have been deleted since the query ran; such a tap changes nothing.
        if (!new File(image.path).exists()) {
            ToastUtil.show("图片不存在，请重新选择");
            return;
        }
        // Single mode reports the picture at once and never touches mSelected.
        if (mMode == MultiImageSelectorActivity.MODE_SINGLE) {
            mCallback.onSingleImageSelected(image.path);
            return;
        }
        // A second tap on a selected picture unselects it; unselecting never checks the limit.
        if (mSelected.contains(image.path)) {
            mSelected.remove(image.path);
            mCallback.onImageUnselected(image.path);
        } else {
            // The limit depends on the mode: in jigsaw mode with two selected, a third tap only
            // shows the toast. In normal mode the toast names mMaxCount.
            if (mSelected.size() >= currentMaxCount()) {
                ToastUtil.show(chooseSendType == SEND_JIGSAW_TYPE ? "拼图只能选择两张照片哦！" : "最多只能选择" + mMaxCount + "张照片哦！");
                return;
            }
            mSelected.add(image.path);
            mCallback.onImageSelected(image.path);
        }
        // Repaints only the tapped cell instead of notifying the whole adapter.
        mImageAdapter.bindSelection(itemView, image);
    }

    private int currentMaxCount() {
        return chooseSendType == SEND_JIGSAW_TYPE ? JIGSAW_COUNT : mMaxCount;
    }

    /**
     * Leaving jigsaw mode always succeeds. Entering is refused when more than two pictures are
     * selected, e.g. three selected gives a toast and no change. With exactly two it switches, and
     * onImageClick then blocks further additions. The selection itself is kept either way.
     */
    private void toggleJigsaw() {
        if (chooseSendType == SEND_JIGSAW_TYPE) {
            chooseSendType = SEND_NORMAL_TYPE;
        } else {
            if (mSelected.size() > JIGSAW_COUNT) {
                ToastUtil.show("拼图只能选择两张照片哦！");
                return;
            }
            chooseSendType = SEND_JIGSAW_TYPE;
        }
        updateJigsawButton();
    }

    private void updateJigsawButton() {
        mJigsawButton.setSelected(chooseSendType == SEND_JIGSAW_TYPE);
    }

    /** Opens the in-app camera; the picture comes back to the host as a path. */
    private void openCamera() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // In multi mode a full selection blocks the camera; single mode always opens it.
        if (mMode == MultiImageSelectorActivity.MODE_MULTI && mSelected.size() >= currentMaxCount()) {
            ToastUtil.show("最多只能选择" + currentMaxCount() + "张照片哦！");
            return;
        }
        // Uses the activity's shared settings when set, else a default whose maximum size is
        // mMaxCount.
        ImageSelectorTypeVO typeVO = MultiImageSelectorActivity.typeVO;
        if (typeVO == null) {
            typeVO = new ImageSelectorTypeVO();
            typeVO.setMaxSize(mMaxCount);
        }
        DefineCameraUtils.showCamera(activity, null, new SelectImagesCallCackListener() {
            @Override
            public void onSuccessMultiImages(ArrayList<String> imageList) {
                deliverCameraShot(imageList);
            }

            @Override
            public void onSuccessMultiImagesForJigsaw(ArrayList<String> imageList) {
                deliverCameraShot(imageList);
            }
        }, typeVO);
    }

    /**
     * Only the first returned path is reported, through onCameraShotStr; a null or empty list is
     * ignored. The shot is not added to mSelected here.
     */
    private void deliverCameraShot(ArrayList<String> imageList) {
        if (mCallback != null && imageList != null && !imageList.isEmpty()) {
            mCallback.onCameraShotStr(imageList.get(0));
        }
    }

    /**
     * The tile is shown only in the all-pictures view, so picking a folder drops it and shifts
     * every picture position down by one.
     */
    private boolean cameraTileShown() {
        return mShowCamera && mCameraAvailable && mCurrentFolder == null;
    }

    private void showFolderPopup() {
        Activity activity = getActivity();
        // Nothing to choose before the first load, or when the device has no pictures.
        if (activity == null || mFolders.isEmpty()) {
            return;
        }
        // Built once per view and reused; onDestroyView sets it back to null.
        if (mFolderPopup == null) {
            mFolderPopup = new ListPopupWindow(activity);
            mFolderPopup.setAdapter(mFolderAdapter);
            mFolderPopup.setAnchorView(mFooterView);
            mFolderPopup.setWidth(ListPopupWindow.MATCH_PARENT);
            // 60% of the screen height, e.g. 1920 px gives 1152 px.
            mFolderPopup.setHeight(Math.round(getResources().getDisplayMetrics().heightPixels * 0.6f));
            mFolderPopup.setModal(true);
            mFolderPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 returns null, which selects the all-pictures view.
                    Folder folder = mFolderAdapter.getItem(position);
                    mCurrentFolder = folder;
                    mCategoryButton.setText(folder == null ? "所有图片" : folder.name);
                    // The grid's count and position mapping change with the folder, including
                    // whether the camera tile is present, so the grid is refreshed and scrolled to
                    // the top.
                    mImageAdapter.notifyDataSetChanged();
                    mGridView.setSelection(0);
                    // Refreshes the rows so the indicator moves to the chosen folder.
                    mFolderAdapter.notifyDataSetChanged();
                    mFolderPopup.dismiss();
                }
            });
        }
        mFolderPopup.show();
    }

    /**
     * Rebuilds both lists from scratch on every delivery, grouping by the parent's absolute path
     * in a LinkedHashMap. For example, /a/x.jpg, /b/y.jpg, /a/z.jpg give folder a with x and z,
     * then folder b with y.
     */
    private void onImagesLoaded(List<ImageItem> images) {
        mAllImages.clear();
        mFolders.clear();
        Map<String, Folder> folders = new LinkedHashMap<>();
        for (ImageItem image : images) {
            mAllImages.add(image);
            File parent = new File(image.path).getParentFile();
            // A path with no parent goes under the key "" and is shown with the name "/".
            String folderPath = parent == null ? "" : parent.getAbsolutePath();
            Folder folder = folders.get(folderPath);
            if (folder == null) {
                folder = new Folder(parent == null ? "/" : parent.getName(), folderPath);
                folders.put(folderPath, folder);
            }
            folder.images.add(image);
        }
        mFolders.addAll(folders.values());
        // Folder objects are new after each load, so the chosen folder is found again by path. If
        // it is gone, the view falls back to all pictures and the label is reset.
        if (mCurrentFolder != null) {
            mCurrentFolder = folders.get(mCurrentFolder.path);
            if (mCurrentFolder == null) {
                mCategoryButton.setText("所有图片");
            }
        }
        mImageAdapter.notifyDataSetChanged();
        mFolderAdapter.notifyDataSetChanged();
        // Depends only on the full list, so an empty folder view does not show the empty text.
        mEmptyView.setVisibility(mAllImages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private final LoaderManager.LoaderCallbacks<List<ImageItem>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<ImageItem>>() {
        @Override
        public Loader<List<ImageItem>> onCreateLoader(int id, Bundle args) {
            return new ImagesLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<List<ImageItem>> loader, List<ImageItem> data) {
            // A null result is treated as empty, which clears the grid and the folder list.
            onImagesLoaded(data == null ? new ArrayList<ImageItem>() : data);
        }

        @Override
        public void onLoaderReset(Loader<List<ImageItem>> loader) {
        }
    };

    /** One picture of the device. */
    private static final class ImageItem {
        final String path;

        ImageItem(String path) {
            this.path = path;
        }
    }

    /** Pictures of one folder, newest first. */
    private static final class Folder {
        final String name;
        final String path;
        final List<ImageItem> images = new ArrayList<>();

        Folder(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }

    /** Reads MediaStore on a background thread, keeping only files that still exist. */
    private static final class ImagesLoader extends AsyncTaskLoader<List<ImageItem>> {

        /**
         * Only the file path column is read.
         */
        private static final String[] PROJECTION = {MediaStore.Images.Media.DATA};
        /**
         * Keeps pictures with a nonzero size and one of three MIME types; the three placeholders
         * take SELECTION_ARGS in order.
         */
        private static final String SELECTION = MediaStore.Images.Media.SIZE + ">0 AND ("
                + MediaStore.Images.Media.MIME_TYPE + "=? OR "
                + MediaStore.Images.Media.MIME_TYPE + "=? OR "
                + MediaStore.Images.Media.MIME_TYPE + "=?)";
        private static final String[] SELECTION_ARGS = {"image/jpeg", "image/png", "image/webp"};

        /**
         * Last result, kept so a restart can redeliver it without querying again.
         */
        private List<ImageItem> result;

        ImagesLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            // A cached result is delivered at once, for example after the fragment's view is
            // recreated; otherwise the query runs.
            if (result != null) {
                deliverResult(result);
            } else {
                forceLoad();
            }
        }

        @Override
        public List<ImageItem> loadInBackground() {
            List<ImageItem> images = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Sorted by DATE_ADDED descending, so the newest pictures come first;
                // onImagesLoaded keeps that order.
                cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION, SELECTION, SELECTION_ARGS, MediaStore.Images.Media.DATE_ADDED + " DESC");
                // The resolver can return null, which yields an empty list.
                if (cursor == null) {
                    return images;
                }
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    // Skips rows whose path is null, empty, missing on disk or not a regular file.
                    if (path == null || path.length() == 0 || !new File(path).isFile()) {
                        continue;
                    }
                    images.add(new ImageItem(path));
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No storage permission, or a provider without these columns: show no pictures.
            } finally {
                // The finally block closes the cursor on every exit, including the early return
                // and a caught exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return images;
        }

        @Override
        public void deliverResult(List<ImageItem> data) {
            // The result is cached even while stopped, but it reaches the callbacks only while the
            // loader is started.
            result = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
        }

        @Override
        protected void onReset() {
            super.onReset();
            // Drops the cache so the next start queries MediaStore again.
            result = null;
        }
    }

    /**
     * Maps grid positions to pictures of the current folder, with position 0 taken by the camera
     * tile when cameraTileShown is true.
     */
    private final class ImageGridAdapter extends BaseAdapter {

        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_IMAGE = 1;

        /**
         * Returns the full list or the chosen folder's list, depending on mCurrentFolder.
         */
        private List<ImageItem> images() {
            return mCurrentFolder == null ? mAllImages : mCurrentFolder.images;
        }

        boolean isCameraPosition(int position) {
            return cameraTileShown() && position == 0;
        }

        @Override
        public int getCount() {
            return images().size() + (cameraTileShown() ? 1 : 0);
        }

        @Override
        public ImageItem getItem(int position) {
            if (isCameraPosition(position)) {
                return null;
            }
            // Removes the camera offset: with the tile shown, position 3 maps to index 2.
            // Out-of-range positions give null.
            int index = position - (cameraTileShown() ? 1 : 0);
            return index >= 0 && index < images().size() ? images().get(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the grid from recycling a camera cell into a picture position,
            // or a picture cell into the camera position.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isCameraPosition(position) ? TYPE_CAMERA : TYPE_IMAGE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            boolean camera = isCameraPosition(position);
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        camera ? R.layout.list_item_image_selector_camera : R.layout.list_item_image_selector_image, parent, false);
            }
            // Makes each cell square at the column width; before layout the width can be 0, and
            // then the inflated size is kept.
            int size = mGridView.getColumnWidth();
            if (size > 0) {
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
            if (camera) {
                return view;
            }
            ImageItem image = getItem(position);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_selector_item_image);
            if (image != null) {
                Glide.with(MultiImageSelectorFragment.this)
                        .load(new File(image.path))
                        .centerCrop()
                        .dontAnimate()
                        .into(imageView);
            }
            // Also runs for a null image, which shows the cell as unselected.
            bindSelection(view, image);
            return view;
        }

        /**
         * The check mark is shown only in multi mode and reflects whether the path is in
         * mSelected; the mask shows for selected pictures. Layouts lacking either view are left
         * alone.
         */
        void bindSelection(View view, ImageItem image) {
            View check = view.findViewById(R.id.image_selector_item_check);
            View mask = view.findViewById(R.id.image_selector_item_mask);
            if (check == null || mask == null) {
                return;
            }
            boolean selected = image != null && mSelected.contains(image.path);
            check.setVisibility(mMode == MultiImageSelectorActivity.MODE_MULTI ? View.VISIBLE : View.GONE);
            check.setSelected(selected);
            mask.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    /** First row "all pictures", then one row per folder. */
    private final class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra row for all pictures ahead of the folders.
            return mFolders.size() + 1;
        }

        /** The folder of a row; null for "all pictures". */
        @Override
        public Folder getItem(int position) {
            return position == 0 ? null : mFolders.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_image_selector_folder, parent, false);
            }
            Folder folder = getItem(position);
            // Row 0 counts and shows a cover from the full list.
            List<ImageItem> images = folder == null ? mAllImages : folder.images;
            ImageView cover = (ImageView) view.findViewById(R.id.image_selector_folder_cover);
            TextView name = (TextView) view.findViewById(R.id.image_selector_folder_name);
            TextView count = (TextView) view.findViewById(R.id.image_selector_folder_count);
            View indicator = view.findViewById(R.id.image_selector_folder_indicator);
            name.setText(folder == null ? "所有图片" : folder.name);
            count.setText(images.size() + "张");
            // Compares by identity; this works because onImagesLoaded replaces mCurrentFolder with
            // the new Folder object, and the null row matches the all-pictures view.
            indicator.setVisibility(folder == mCurrentFolder ? View.VISIBLE : View.INVISIBLE);
            // An empty list clears the cover; otherwise the cover is the newest picture.
            if (images.isEmpty()) {
                cover.setImageDrawable(null);
            } else {
                Glide.with(MultiImageSelectorFragment.this)
                        .load(new File(images.get(0).path))
                        .centerCrop()
                        .dontAnimate()
                        .into(cover);
            }
            return view;
        }
    }
}

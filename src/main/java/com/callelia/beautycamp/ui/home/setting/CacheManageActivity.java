/*
 * Shows how much image and video cache the app holds and lets the user wipe either one. On start,
 * two ScanCacheThread instances sum the bytes under each set of folders and post the totals to a
 * Handler made in init, which swaps each row's progress bar for a size formatted by bytes2kb.
 * Tapping a row opens a confirm dialog, and confirming goes through the permission dispatcher to
 * clearImageCache or clearVedioCache, which start a DeleteCacheThread. That thread posts
 * CLEAR_DONE with its type in arg1, and the Handler resets the matching label and closes the
 * progress dialog.
 */
package com.callelia.beautycamp.ui.home.setting;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.utils.AlertDialogUtil;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.utils.FileUtils;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.dialog.CommonTipsDialog;

import java.io.File;
import java.math.BigDecimal;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CacheManageActivity extends BaseActivity {
    private final String TAG = "CacheManageActivity";
    /**
     * These codes are Message.what values; IMAGE_DIR_SIZE and VIDEO_DIR_SIZE also tag which cache
     * a thread works on and travel in arg1 with CLEAR_DONE, so all three must stay distinct.
     */
    private final int IMAGE_DIR_SIZE = 2;
    private final int VIDEO_DIR_SIZE = 4;
    private final int CLEAR_DONE = 8;

    @Bind(R.id.title_left)
    ImageView titleLeft;
    @Bind(R.id.cache_video_clear_size)
    TextView videoSizeText;
    @Bind(R.id.cache_image_clear_size)
    TextView imageSizeText;
    @Bind(R.id.cache_image_progressbar)
    ProgressBar imageProgressbar;
    @Bind(R.id.cache_video_progressbar)
    ProgressBar videoProgressbar;
    @Bind(R.id.cache_image_clear_linearlayout)
    LinearLayout imageLinearLayout;
    @Bind(R.id.cache_video_clear_linearlayout)
    LinearLayout videoLinearLayout;

    /**
     * Shared with both worker threads, which only send messages to it; it is created in init
     * before they start.
     */
    private Handler mHandler;
    /**
     * Holds the dialog currently shown so the button lambdas can dismiss it; each row tap replaces
     * it.
     */
    private CommonTipsDialog tipsDialog;

    public static void launchActivity(Context context) {
        Utils.jumpUI(context, CacheManageActivity.class);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The no-argument Handler attaches to the looper of the thread running init, so
        // handleMessage and its view updates run there rather than on the worker threads.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case IMAGE_DIR_SIZE:
                            // obj is the boxed Long a scan thread stored; the cast unboxes it.
                            final long size1 = (long) msg.obj;
                            // 显示图片缓存大小
                            titleLeft.postDelayed(() -> {
                                imageLinearLayout.setClickable(true);
                                imageProgressbar.setVisibility(View.GONE);
                                imageSizeText.setVisibility(View.VISIBLE);
                                imageSizeText.setText(bytes2kb(size1));
                            }, 300);
                            break;
                        case VIDEO_DIR_SIZE:
                            final long size2 = (long) msg.obj;
                            // 显示视频缓存大小
                            titleLeft.postDelayed(() -> {
                                videoLinearLayout.setClickable(true);
                                videoProgressbar.setVisibility(View.GONE);
                                videoSizeText.setVisibility(View.VISIBLE);
                                videoSizeText.setText(bytes2kb(size2));
                            }, 300);
                            break;
                        case CLEAR_DONE:
                            // 清理缓存大小变为0
                            int whichLayout = msg.arg1;
                            if (whichLayout == IMAGE_DIR_SIZE)
                                imageSizeText.setText(bytes2kb(0));
                            if (whichLayout == VIDEO_DIR_SIZE)
                                videoSizeText.setText(bytes2kb(0));
                            // 清理缓存完毕
                            titleLeft.postDelayed(() -> {
                                ToastUtil.show("清除完成");
                                dismissProgressDialog();
                            }, 300);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Both scans run at once and report independently, so either size may appear first.
        new ScanCacheThread(AppConfig.Path.IAMGESPATH, mHandler, IMAGE_DIR_SIZE)
                .start();
        new ScanCacheThread(AppConfig.Path.VIDEOPATH, mHandler, VIDEO_DIR_SIZE)
                .start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cache_manage;
    }

    @OnClick({R.id.title_left, R.id.cache_image_clear_linearlayout,
            R.id.cache_video_clear_linearlayout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            // Confirming does not delete directly: the dispatcher first checks the storage
            // permissions and calls clearImageCache when they are granted, and the dialog is
            // dismissed either way.
            case R.id.cache_image_clear_linearlayout:
                tipsDialog = AlertDialogUtil.getCommonTipsDialog(this, "清除其他缓存", "本操作将会清除图片等其它缓存", "确定清除", "取消", view -> {
                    switch (view.getId()) {
                        case R.id.cancle_btn:
                            tipsDialog.dismiss();
                            break;
                        case R.id.confirm_btn:
                            CacheManageActivityPermissionsDispatcher.clearImageCacheWithCheck(this);
                            tipsDialog.dismiss();
                            break;
                    }
                });
                tipsDialog.show();
                break;
            case R.id.cache_video_clear_linearlayout:
                tipsDialog = AlertDialogUtil.getCommonTipsDialog(this, "清除视频缓存", "清除视频缓存后，已下载的训练视频需要重新下载", "确定清除", "取消", view -> {
                    switch (view.getId()) {
                        case R.id.cancle_btn:
                            tipsDialog.dismiss();
                            break;
                        case R.id.confirm_btn:
                            CacheManageActivityPermissionsDispatcher.clearVedioCacheWithCheck(this);
                            tipsDialog.dismiss();
                            break;
                    }
                });
                tipsDialog.show();
                break;
        }
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    void clearImageCache() {
        // The progress dialog stays up until the Handler receives CLEAR_DONE; the application
        // context goes to the thread for Glide's disk cache.
        showProgressDialog();
        new DeleteCacheThread(IMAGE_DIR_SIZE, mHandler,
                getApplicationContext()).start();
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    void clearVedioCache() {
        showProgressDialog();
        new DeleteCacheThread(VIDEO_DIR_SIZE, mHandler,
                getApplicationContext()).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher run the pending clear method on a grant, or
        // onSDCARDDenied or onSDCARDNeverAskAgain on a refusal.
        CacheManageActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRationaleSDCARD(PermissionRequest request) {
        // Shown before the system prompt when a rationale is due; the request object lets the
        // dialog proceed with the prompt or cancel it.
        AlertDialogUtil.showRationaleDialog(this, R.string.permission_read_write_storge_rationale, request);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onSDCARDDenied() {
        Toast.makeText(this, R.string.permission_read_write_storge_rationale, Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onSDCARDNeverAskAgain() {
        Toast.makeText(this, R.string.permission_read_write_storge_rationale, Toast.LENGTH_SHORT).show();
    }


    // 清理缓存，如：图片、视频...

    /**
     * 销毁时清除Message
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback of this handler, so queued sizes
        // or completion notices are not handled after the activity is gone.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取缓存目录的大小
     *
     */
    class ScanCacheThread extends Thread {
        String scanPath;
        Handler mHandler;
        int type;

        public ScanCacheThread(String scanPath, Handler handler, int type) {
            this.scanPath = scanPath;
            this.mHandler = handler;
            this.type = type;
        }

        @Override
        public void run() {
            // The message carries the type in what; obj is set only for the two scan types, so any
            // other type sends a message without a size.
            Message message = new Message();
            message.what = type;
            try {
                switch (type) {
                    case IMAGE_DIR_SIZE:
                        // Image size adds the image folder to Glide's photo cache directory; for
                        // example 1,200,000 plus 300,000 bytes gives obj 1,500,000, shown as
                        // "1.44MB".
                        message.obj = getFileSize(new File(scanPath))
                                + getFileSize(Glide.getPhotoCacheDir(getApplicationContext()));
                        LogUtil.i(TAG, Glide.getPhotoCacheDir(getApplicationContext()).getAbsolutePath());
                        break;
                    case VIDEO_DIR_SIZE:
                        // Video size is the video folder plus the training-video folder.
                        message.obj = getFileSize(new File(scanPath))
                                + getFileSize(new File(AppConfig.Path.VIDEOPATHTRAINING));
                        break;
                    case CLEAR_DONE:
                        // 清理缓存的文件夹完成
                        dismissProgressDialog();
                        break;
                    default:
                        break;
                }
                mHandler.sendMessage(message);// 发送消息
            } catch (Exception e) {
                // A failure here skips sendMessage, so that row's size is never shown.
                ToastUtil.show(e.toString());
                e.printStackTrace();
            }
        }

        // 递归获取缓存大小
        public long getFileSize(File f) throws Exception {
            // Sums file lengths depth first. listFiles returns null for a missing path or a plain
            // file, so either one yields 0, and passing a single file counts nothing.
            long size = 0;
            File flist[] = f.listFiles();
            if (flist != null) {
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].isDirectory()) {
                        size = size + getFileSize(flist[i]);
                    } else {
                        size = size + flist[i].length();
                    }
                }
            }
            return size;
        }

    }

    /**
     * 清除缓存的文件夹
     */
    class DeleteCacheThread extends Thread {
        int type;
        Handler mHandler;
        Context context;

        public DeleteCacheThread(int type, Handler handler, Context context) {
            this.type = type;
            this.mHandler = handler;
            this.context = context;
        }

        @Override
        public void run() {
            super.run();
            // CLEAR_DONE carries the cleared type in arg1 so the Handler knows which label to
            // reset; a type other than the two listed sends no message.
            Message msg = new Message();
            msg.what = CLEAR_DONE;
            msg.arg1 = type;
            switch (type) {
                case IMAGE_DIR_SIZE:
                    // Clears the APPWALLFOLDER folder, the image folder, DCIM/.thumbnails on
                    // external storage and Glide's disk cache; Glide expects clearDiskCache off
                    // the main thread, which this worker thread satisfies.
                    deleteAllFilesOfDir(new File(AppConfig.Path.APPWALLFOLDER));
                    deleteAllFilesOfDir(new File(AppConfig.Path.IAMGESPATH));
                    deleteAllFilesOfDir(new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails"));
                    Glide.get(context).clearDiskCache();
                    mHandler.sendMessage(msg);
                    break;
                case VIDEO_DIR_SIZE:
                    deleteAllFilesOfDir(new File(AppConfig.Path.VIDEOPATH));
                    deleteAllFilesOfDir(new File(AppConfig.Path.VIDEOPATHTRAINING));
                    mHandler.sendMessage(msg);
                    break;
            }
        }

        /**
         * 递归删除文件和文件夹
         *
         * @param path 文件夹完整绝对路径
         */
        public void deleteAllFilesOfDir(File path) {
            // A missing path does nothing and a file is deleted at once; a directory has its
            // contents removed recursively before the directory itself, so it is empty when
            // deleted.
            if (!path.exists())
                return;
            if (path.isFile()) {
                FileUtils.deleteFile(path.getPath());
                return;
            }
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteAllFilesOfDir(files[i]);
            }
            FileUtils.deleteFile(path.getPath());
            return;
        }
    }

    /**
     * 转换文件大小
     */
    final String bytes2kb(long bytes) {
        // Divides with scale 2 and ROUND_UP, so any remainder raises the second decimal. MB is
        // used only when the result exceeds 1: exactly 1,048,576 bytes gives 1.00, fails the check
        // and prints "1024.0KB", while 2,097,152 gives "2.0MB". Zero gives "0.0KB", and 1,500
        // bytes is 1.4648 KB, rounded up to "1.47KB".
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        if (returnValue > 1)
            return (returnValue + "MB");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "KB");
    }

}

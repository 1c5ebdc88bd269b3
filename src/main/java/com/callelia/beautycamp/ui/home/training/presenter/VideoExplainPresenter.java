/*
 * Steps through a list of training items and shows each one's explanation video in the attached
 * view, keeping the item index in currentIndex. play() binds the current item, then either plays
 * an already cached local file and starts a once-per-second position loop, or shows a loading
 * layout and downloads the video to a temporary file; when that download completes, the file is
 * renamed and play() runs again. next() and last() move the index only when the new one is in
 * range. detachView() stops the loop and all downloads and drops the view, and the view-facing
 * paths check isViewNull() first. Two static helpers build fade animators.
 */
package com.callelia.beautycamp.ui.home.training.presenter;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.callelia.beautycamp.api.OSSClientHelper;
import com.callelia.beautycamp.base.BasePresenter;
import com.callelia.beautycamp.model.TrainingSportMetaModel;
import com.callelia.beautycamp.ui.home.training.views.VideoExplainView;
import com.callelia.beautycamp.utils.FileUtils;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.wasabeef.recyclerview.animators.internal.ViewHelper;

/**
 * 视频详情说明
 */

public class VideoExplainPresenter implements BasePresenter<VideoExplainView> {

    private VideoExplainView mView;

    private List<TrainingSportMetaModel> videoPaths;

    private int currentIndex;

    /**
     * Each message copies the view's current position back into it and posts mRunable 1000 ms
     * later, which sends the next message. The loop keeps ticking until
     * removeCallbacksAndMessages(null) clears both, or until the view is gone.
     */
    private Handler mTimeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isViewNull()) {
                mView.setCurrentPosition(mView.getCurrentPosition());
                mTimeHandler.postDelayed(mRunable, 1000);
            }

        }
    };

    private Runnable mRunable = () -> mTimeHandler.sendEmptyMessage(0);

    private ThinDownloadManager thinDownloadManager = new ThinDownloadManager();

    /**
     * Temp paths of downloads that are still running, so one item is never downloaded twice at once.
     */
    private final Set<String> downloadingPaths = new HashSet<>();

    /**
     * The list is stored as passed, not copied; currentIndex starts at 0, so attaching a view
     * plays the first item.
     */
    public VideoExplainPresenter(List<TrainingSportMetaModel> videoPaths) {
        this.videoPaths = videoPaths;
    }

    @Override
    public void attachView(VideoExplainView view) {
        mView = new WeakReference<>(view).get();

        play();
    }

    @Override
    public void detachView() {
        // Timer and downloads are stopped before mView is cleared; emptying downloadingPaths lets
        // an item whose download was cancelled be fetched again after a later attach.
        removeCallback();
        thinDownloadManager.cancelAll();
        downloadingPaths.clear();
        mView = null;
    }

    public void removeCallback() {
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Clearing pending messages first keeps a single tick loop alive; without it each play() of a
     * cached video would add another loop and ticks would come faster than once a second.
     */
    public void startCallback() {
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacksAndMessages(null);
            mTimeHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public boolean isViewNull() {
        return mView == null;
    }

    public void next() {
        // If the advanced index falls outside the list, the step is undone and a toast is shown,
        // so currentIndex stays on a valid item: with 3 items at index 2, next() tries 3, fails
        // and returns to 2. With an empty list every call lands here.
        currentIndex++;
        if (isValidPosition()) {
            play();
        } else {
            currentIndex--;
            ToastUtil.show("没有下一个啦");
        }
    }

    public void last() {
        // Mirror of next(): at index 0 it tries -1, undoes it and shows a toast.
        currentIndex--;
        if (isValidPosition()) {
            play();
        } else {
            currentIndex++;
            ToastUtil.show("没有上一个啦");
        }
    }

    //播放
    public void play() {

        if (!isViewNull()) {

            // getItem returns null for an out-of-range index or an empty list, and play() then
            // does nothing.
            TrainingSportMetaModel item = getItem(currentIndex);
            if (item != null) {

                mView.bindSoprtData(item);

                String path = item.getExplainVideoUrl();
                if (OSSClientHelper.isExplainVideoExsit(path)) {

                    //隐藏
                    mView.hideLoadingLayout();
                    //播放
                    mView.playVideo(OSSClientHelper.getExplainVideoPath(path));

                    //开始计时
                    startCallback();

                } else {
                    mView.showLoadingLayout(item.getExplainVideoImageUrl());

                    downLoadVideo(item);
                }
            }

        }

    }

    private void downLoadVideo(TrainingSportMetaModel item) {

        String path = item.getExplainVideoUrl();
        if (!StringUtils.isEmpty(path)) {

            // The video is fetched to a path derived from the URL plus ".temp" and is only renamed
            // to mp4Path once complete.
            final String tempPath = OSSClientHelper.getExplainVideoPath(path + ".temp");
            if (!StringUtils.isEmpty(tempPath)) {

                final String mp4Path = OSSClientHelper.getExplainVideoPath(path);

                // mp4Path is checked first so an empty target never leaves an entry in the set;
                // add() returns false when tempPath is already there, so calling play() again
                // while this item is still downloading starts no second request.
                if (!StringUtils.isEmpty(mp4Path) && downloadingPaths.add(tempPath)) {
                    Uri downloadUri = Uri.parse(item.getExplainVideoUrl());
                    Uri destinationUri = Uri.parse(tempPath);

                    DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                            .setRetryPolicy(new DefaultRetryPolicy())
                            .setDestinationURI(destinationUri)
                            .setPriority(DownloadRequest.Priority.HIGH)
                            .setDownloadListener(new DownloadStatusListener() {
                                @Override
                                public void onDownloadComplete(int id) {

                                    //下载完成后将temp后缀修改为mp4
                                    FileUtils.reNamePath(tempPath, mp4Path);
                                    downloadingPaths.remove(tempPath);

                                    //重新播放
                                    play();

                                }

                                // On failure the entry is released, so the next play() for this
                                // item starts a fresh download; nothing here hides the loading
                                // layout.
                                @Override
                                public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                                    // 下载失败
                                    downloadingPaths.remove(tempPath);
                                    thinDownloadManager.cancel(id);
                                }

                                @Override
                                public void onProgress(int id, long totalBytes, long downlaodedBytes, int progress) {
                                    if (!isViewNull()) {
                                        mView.showLoadingProgress(progress);
                                    }
                                }
                            });

                    thinDownloadManager.add(downloadRequest);

                }
            }
        }


    }

    public TrainingSportMetaModel getCurrentItem() {
        return getItem(currentIndex);
    }

    /**
     * Returns null when Utils.isListEmpty reports the list empty or position is outside 0..size-1;
     * callers must handle null.
     */
    public TrainingSportMetaModel getItem(int position) {
        if (!Utils.isListEmpty(videoPaths)) {
            if (position > -1 && position < videoPaths.size()) {
                return videoPaths.get(position);
            }
        }

        return null;
    }

    public boolean isValidPosition() {
        if (!Utils.isListEmpty(videoPaths) && currentIndex > -1 && currentIndex < videoPaths.size()) {
            return true;
        }
        return false;
    }

    /**
     * Fades alpha from 0 to 1 over 500 ms; the view is made visible when the animation starts so a
     * hidden view can fade in.
     */
    public static Animator getWindowInAnimation(final View view) {
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewHelper.clear(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animator;
    }

    /**
     * Fades alpha from 1 to 0 over 1500 ms, three times the fade-in, and sets the view GONE when
     * the animation ends.
     */
    public static Animator getWinowOutAnimation(final View view) {
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        animator.setDuration(1500);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                ViewHelper.clear(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animator;
    }
}

/*
 * Runs a fullscreen guided workout video, with VideoPlayPresenter deciding which exercise comes
 * next and calling back through VideoPlayView. init reads the bundle, flattens the exercise list,
 * sizes the overall progress dots and bar, then attaches the presenter and wires the click
 * listeners. Play and pause state is kept as a text tag on playBtn, which isPlaying, pause, resume
 * and the delayed overlay-hiding callbacks all read. Paths of videos that fail are collected in
 * errorMp4Map and handed to a presenter thread in onDestroy. Quitting, video errors, rest breaks
 * and volume each use a dialog or popup created lazily on first use and then reused.
 */
package com.callelia.beautycamp.ui.home.training;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.nineoldandroids.animation.Animator;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.OSSClientHelper;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.dao.sign.ISignDao;
import com.callelia.beautycamp.model.SignSportRecordsModel;
import com.callelia.beautycamp.model.TrainingSportMetaModel;
import com.callelia.beautycamp.ui.home.training.presenter.VideoPlayPresenter;
import com.callelia.beautycamp.ui.home.training.views.VideoPlayView;
import com.callelia.beautycamp.ui.home.training.vo.VideoPlayBundleVO;
import com.callelia.beautycamp.utils.AlertDialogUtil;
import com.callelia.beautycamp.utils.DisplayUtils;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.TouchedAnimationUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.TextureVideoView;
import com.callelia.beautycamp.view.dialog.CommonTipsDialog;
import com.callelia.beautycamp.view.dialog.VideoVolumeDialog;
import com.callelia.beautycamp.view.popupwindow.SportResetPopWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.internal.ViewHelper;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener, VideoPlayView {

    @Bind(R.id.videoview)
    TextureVideoView videoView;
    @Bind(R.id.title_back)
    ImageButton titleBack;
    @Bind(R.id.left_btn)
    ImageView leftBtn;
    @Bind(R.id.right_btn)
    ImageView rightBtn;
    @Bind(R.id.play_btn)
    ImageView playBtn;
    @Bind(R.id.explain_btn)
    ImageView explainBtn;
    @Bind(R.id.volume_btn)
    ImageView volumeBtn;
    @Bind(R.id.count_text)
    TextView countText;
    @Bind(R.id.time_text)
    TextView timeText;
    @Bind(R.id.countdown_text)
    TextView countDownText;
    @Bind(R.id.current_sport_name_text)
    TextView currentSportNameText;
    @Bind(R.id.next_sport_name_text)
    TextView nextSportNameText;
    @Bind(R.id.sportname_text)
    TextView sportnameText;
    @Bind(R.id.popwindow_layout)
    RelativeLayout popwindowLayout;
    @Bind(R.id.overall_progressbar)
    ProgressBar overallProgressbar;
    @Bind(R.id.overall_layout)
    LinearLayout overallLayout;
    @Bind(R.id.overall_progress_text)
    TextView overallProgressText;

    /**
     * While a video plays the button shows the pause icon, and while paused it shows the play
     * icon, so each constant holds the icon for the opposite action.
     */
    private int STASUS_PLAY = R.mipmap.icon_sport_pause;
    private int STASUS_PAUSE = R.mipmap.icon_sport_play;


    public static final String PLAY_MODE_TEXTURE = "1";
    public static final String PLAY_MODE_VIDEO = "2";

    private CommonTipsDialog mQuitDialog;
    private CommonTipsDialog videoErrorDialog;
    private SportResetPopWindow mSportResetPopWindow;
    private VideoVolumeDialog mVideoVolumeDialog;
    private VideoPlayBundleVO mVideoPlayBundleVO;
    private VideoPlayPresenter mVideoPlayPresenter;

    private Animator mWindowInAnimation;
    private Animator mWindowOutAnimation;

    /**
     * Keys and values are both the failing video path, so a path that fails more than once is
     * stored only once.
     */
    private Map<String, String> errorMp4Map = new HashMap<>();

    private View.OnTouchListener mDarkTouchListener = TouchedAnimationUtil.getTouchDarkListener();
    public static final String BUNDLEKEY_TRAININGSPORT = "videoPlayBundleVO";

    @Override
    protected int getLayoutId() {
        // The fullscreen flag is set as a side effect of asking for the layout id, before the
        // content view is built.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        return R.layout.activity_video_play;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The same key is written by launchActivity, so the parcelable comes from that
            // method's bundle.
            mVideoPlayBundleVO = bundle.getParcelable(BUNDLEKEY_TRAININGSPORT);
            final List<TrainingSportMetaModel> data = mVideoPlayBundleVO.getData();
            if (data != null) {
                // The presenter plays the expanded list, while the raw list and its size are also
                // passed in via setRealData and setRealDataSize.
                List<TrainingSportMetaModel> exerciseSportListDto = VideoPlayPresenter.expandData(data);

                // Dots are counted from the raw list, but the bar's maximum is the length of the
                // expanded list, so progress moves in expanded steps.
                initOverAllProgress(data.size());
                overallProgressbar.setMax(exerciseSportListDto == null ? 0 : exerciseSportListDto.size());

                mVideoPlayPresenter = new VideoPlayPresenter(exerciseSportListDto);
                mVideoPlayPresenter.setRealData(data);
                mVideoPlayPresenter.setRealDataSize(data.size());
                mVideoPlayPresenter.attachView(this);

                // Both animators target popwindowLayout, the overlay holding the controls, and are
                // used to show and hide it.
                mWindowInAnimation = VideoPlayPresenter.getWindowInAnimation(popwindowLayout);
                mWindowOutAnimation = VideoPlayPresenter.getWinowOutAnimation(popwindowLayout);

                setListener();
            }
        }
    }

    //初始化全程进度
    private void initOverAllProgress(int size) {
        // An empty list adds no dots. Otherwise size - 1 dots are drawn, one between each pair of
        // exercises; for example, 5 exercises give 4 dots.
        if (size > 0) {
            int actionCount = size - 1;
            int actionWidth = DisplayUtils.dip2px(this, 3);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(actionWidth, actionWidth);
            // The gap left over after the dots is split evenly among the exercises. For example,
            // with heightPixels 1920, size 5 and a 9 px dot: (1920 - 4 * 9) / 5 = 376 px left
            // margin per dot.
            params.leftMargin = (applicationEx.getHeightPixels() - (actionCount * actionWidth)) / size;
            // Clearing first keeps dots from piling up if this method runs again; all dots share
            // one LayoutParams instance.
            overallLayout.removeAllViews();
            for (int i = 0; i < actionCount; i++) {
                View action = new View(this);
                action.setBackgroundResource(R.drawable.circle_banner_gray);
                action.setAlpha(0.5f);
                action.setLayoutParams(params);
                overallLayout.addView(action);
            }
        }
    }

    public void setListener() {
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        explainBtn.setOnClickListener(this);
        volumeBtn.setOnClickListener(this);
        videoView.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        popwindowLayout.setOnClickListener(this);
        // Only the five control buttons get the darkening touch feedback; the back button, video
        // and overlay do not.
        addTouchListener(leftBtn, rightBtn, playBtn, explainBtn, volumeBtn);
    }

    public void addTouchListener(View... views) {
        for (View view : views) {
            view.setOnTouchListener(mDarkTouchListener);
        }
    }

    @Override
    public void initVideoView() {
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initVideo(final String path, boolean isLoop) {
        if (StringUtils.isEmpty(path)) {
            return;
        }
        // If the controls overlay is showing, it is hidden one second later, but only if the
        // playing state still holds and the hide animation is not already running.
        if (popwindowLayout.getVisibility() == View.VISIBLE) {
            videoView.postDelayed(() -> {
                if (isPlaying() && !mWindowOutAnimation.isRunning()) {
                    mWindowOutAnimation.start();
                }
            }, 1000);
        }
        // Marks the state as playing before playback starts, since isPlaying reads this tag rather
        // than the video view.
        playBtn.setTag("播放");
        playBtn.setBackgroundResource(STASUS_PLAY);
        videoView.setErrorListener((mediaPlayer, what, e) -> {
            // Only an error reported with what 1 and extra -1004 records the path; returning false
            // leaves further handling to the video view.
            if (what == 1 && e == -1004) {
                if (!errorMp4Map.containsKey(path)) {
                    errorMp4Map.put(path, path);
                }
            }
            return false;
        });
        // Paths that OSSClientHelper.isVideo rejects are not played at all. The source is cleared,
        // the path is recorded as failed and the user is offered a skip.
        if (OSSClientHelper.isVideo(path)) {
            videoView.setDataSource(path);
            videoView.setLooping(isLoop);
            videoView.play();
        } else {
            videoView.setDataSource("");
            videoView.setLooping(false);
            errorMp4Map.put(path, path);
            showVideoErrorDialog();
        }
        // The video track is always muted, on both branches.
        videoView.setVolume(0);
    }

    public void playVideo() {
        videoView.play();
    }

    @Override
    public void stopVideo() {
        videoView.stop();
    }


    @Override
    public boolean isPlaying() {
        // Once destroyed this always reports not playing, so delayed callbacks that fire late do
        // nothing.
        if (isDestroy) {
            return false;
        }
        // A missing tag counts as playing, and is stored that way.
        if (playBtn.getTag() == null) {
            playBtn.setTag("播放");
        }
        String mode = playBtn.getTag().toString();
        return "播放".equals(mode);
    }

    @Override
    public void seekTo(int duration) {
        videoView.seekTo(duration);
        videoView.play();
    }

    @Override
    public void setCurrentTime(String time) {
        timeText.setText(time);
    }

    @Override
    public void setCurrentCount(String count) {
        countText.setText(count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                showQuitDialog();
                break;
            case R.id.videoview:
                // Tapping the video shows the overlay, then hides it after one second if playback
                // is still on.
                mWindowInAnimation.start();
                //延时播放隐藏动画
                videoView.postDelayed(() -> {
                    if (isPlaying() && !mWindowOutAnimation.isRunning()) {
                        mWindowOutAnimation.start();
                    }
                }, 1000);
                break;
            case R.id.play_btn:
                playOrPause();
                break;
            case R.id.explain_btn:
                VideoExplainProtraitActivity.launchActivity(this, mVideoPlayPresenter.getCurrentItem());
                break;
            case R.id.volume_btn:
                showVolumeControlWindow();
                break;
            case R.id.left_btn:
                mVideoPlayPresenter.lastGroup();
                break;
            case R.id.right_btn:
                mVideoPlayPresenter.nextGroup();
                break;
        }
    }

    private void playOrPause() {
        if (isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    public void pause() {
        // Pausing is skipped while the rest popup is showing, and does nothing when already
        // paused.
        if ((mSportResetPopWindow == null || !mSportResetPopWindow.isShowing())) {
            if (isPlaying()) {
                mVideoPlayPresenter.handlerPause();
                videoView.pause();
                // Stops any hide animation in progress and resets the overlay so it stays fully
                // shown while paused.
                mWindowOutAnimation.cancel();
                ViewHelper.clear(popwindowLayout);
                popwindowLayout.setVisibility(View.VISIBLE);
                playBtn.setTag("暂停");
                playBtn.setBackgroundResource(STASUS_PAUSE);
            }
        }
    }

    public void resume() {
        // The presenter is resumed before the video, then the overlay hide animation starts.
        if (!isPlaying()) {
            mVideoPlayPresenter.handlerResume();
            videoView.resume();
            playBtn.setTag("播放");
            mWindowOutAnimation.start();
            playBtn.setBackgroundResource(STASUS_PLAY);
        }
    }

    @Override
    public void showResetWindow(int resetDuration, int totalKcal, int iconResId, String msg, TrainingSportMetaModel nextItem) {
        // A zero rest time skips the popup and moves straight to the next item.
        if (resetDuration == 0) {
            mVideoPlayPresenter.nextChild();
        } else {
            if (mSportResetPopWindow == null) {
                mSportResetPopWindow = new SportResetPopWindow(this);
                // Closing the popup adds the rest time it reports to the presenter's total and
                // advances, so closing early still moves on.
                mSportResetPopWindow.setOnDismissListener(dialogInterface -> {
                    mVideoPlayPresenter.sumResetTime(mSportResetPopWindow.getResetTime());
                    mVideoPlayPresenter.nextChild();
                });
            }
            // Content and the rest voice are set only when the popup opens, but the progress
            // animation restarts on every call.
            if (!mSportResetPopWindow.isShowing()) {
                mSportResetPopWindow.setKcal(totalKcal, iconResId, msg);
                mSportResetPopWindow.setNextSport(nextItem);
                mSportResetPopWindow.show();
                mVideoPlayPresenter.playResetVoice();
            }
            mSportResetPopWindow.startProgressWithAnimation(resetDuration);
        }
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    public void showVolumeControlWindow() {
        // The media players are handed to the dialog only once, when it is first created.
        if (mVideoVolumeDialog == null) {
            mVideoVolumeDialog = new VideoVolumeDialog(this);
            setMediaPlayers();
        }
        // Video and presenter are paused before the volume dialog opens.
        pause();
        if (!mVideoVolumeDialog.isShowing()) mVideoVolumeDialog.show();
    }

    @Override
    public void showCutDownAnimation(int restTime) {
        mVideoPlayPresenter.showCutDownAnimation(countDownText, restTime);
    }

    public void setMediaPlayers() {
        // Both the dialog and the presenter must exist; the coach and background players come from
        // the presenter's fields.
        if (mVideoVolumeDialog != null && mVideoPlayPresenter != null) {
            mVideoVolumeDialog.setMediaPlayer(mVideoPlayPresenter.coachPlayer.getMediaPlayer(),
                    mVideoPlayPresenter.bgPlayer.getMediaPlayer());
        }
    }

    @Override
    public void setSportName(String currentName, String nextName, String progressMsg) {
        currentSportNameText.setText(currentName);
        // An empty next name clears the label, while an empty progress message leaves the last
        // shown progress text in place.
        if (!StringUtils.isEmpty(nextName)) {
            nextSportNameText.setText(String.format("下一个：%s", nextName));
        } else {
            nextSportNameText.setText("");
        }
        sportnameText.setText(currentName);
        if (!StringUtils.isEmpty(progressMsg)) {
            overallProgressText.setText(String.format("全程进度%s", progressMsg));
        }
    }

    @Override
    public void updateProgress(int progress) {
        overallProgressbar.setProgress(progress);
    }

    @Override
    public void hideLeftBtn() {
        leftBtn.setVisibility(View.GONE);
    }

    @Override
    public void hideRightBtn() {
        rightBtn.setVisibility(View.GONE);
    }

    @Override
    public void showLeftBtn() {
        leftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRightBtn() {
        rightBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    public void showQuitDialog() {
        String content = "当前结束训练，训练数据将无法保存,确定结束吗？";
        // Built once; the click handler finishes the activity on cancle_btn and only dismisses on
        // confirm_btn, leaving playback paused.
        if (mQuitDialog == null) {
            mQuitDialog = AlertDialogUtil.getCommonTipsDialog(this, null,
                    content, "继续坚持", "结束训练", view -> {
                        switch (view.getId()) {
                            case R.id.cancle_btn:
                                mQuitDialog.close();
                                finish();
                                break;
                            case R.id.confirm_btn:
                                mQuitDialog.dismiss();
                                pause();
                                break;
                        }
                    });
        }
        // Showing the dialog pauses playback; a second call while it is open does nothing.
        if (!mQuitDialog.isShowing()) {
            mQuitDialog.show();
            pause();
        }
    }

    public void showVideoErrorDialog() {
        String content = "视频播放错误！请跳过此运动？";
        if (videoErrorDialog == null) {
            videoErrorDialog = AlertDialogUtil.getCommonTipsDialog(this, null,
                    content, "跳过", "取消", view -> {
                        switch (view.getId()) {
                            case R.id.dismiss_btn:
                            case R.id.cancle_btn:
                                videoErrorDialog.dismiss();
                                break;
                            case R.id.confirm_btn:
                                videoErrorDialog.dismiss();
                                // Confirming skips the whole current group through the presenter;
                                // the other two buttons only close the dialog.
                                mVideoPlayPresenter.nextGroup();
                                break;
                        }
                    });
            videoErrorDialog.isHideCloseBtn(false);
        }
        if (!videoErrorDialog.isShowing()) {
            videoErrorDialog.show();
        }
    }

    @Override
    public void jumpToSportFinish(SignSportRecordsModel recordsModel) {
        // A null record is ignored and the screen stays open. Otherwise the record gets the camp,
        // sport id and name from the launch bundle and is saved before the finish screen opens.
        if (recordsModel != null) {
            recordsModel.setSlimCampId(mVideoPlayBundleVO.getSlimCampId());
            recordsModel.setSportId(mVideoPlayBundleVO.getSportId());
            recordsModel.setSportName(mVideoPlayBundleVO.getSportName());
            ISignDao signDao = applicationEx.getUserDaoHelper().getSignDao();
            signDao.saveSignSportRecord(recordsModel);
            TrainingSportFinishActivity.launchActivity(this, recordsModel,
                    mVideoPlayBundleVO.getGroupId(),
                    mVideoPlayBundleVO.getTrainingInfo());
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rest popup and the presenter are resumed together, matching onPause.
        if (mSportResetPopWindow != null) {
            mSportResetPopWindow.resume();
        }
        if (mVideoPlayPresenter != null) {
            mVideoPlayPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSportResetPopWindow != null) {
            mSportResetPopWindow.pause();
        }
        if (mVideoPlayPresenter != null) {
            mVideoPlayPresenter.onPause();
        }
        // The video is marked invisible before pause(), which is itself skipped while the rest
        // popup shows.
        videoView.setIsVisible(false);
        pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        try {
            // The failed-path map is handed off first, before the views it may relate to are
            // destroyed.
            new VideoPlayPresenter.DeleteFileThread(errorMp4Map).start();

            if (mVideoPlayPresenter != null) {
                mVideoPlayPresenter.detachView();
            }

            if (videoView != null) {
                videoView.destroy();
            }

            if (mSportResetPopWindow != null) {
                mSportResetPopWindow.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public static void launchActivity(Context ctx, VideoPlayBundleVO videoPlayBundleVO) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLEKEY_TRAININGSPORT, videoPlayBundleVO);
        int versionCode = Build.VERSION.SDK_INT;
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        LogUtil.e("MANUFACTURER", manufacturer);
        // Only SDK level 19 or higher and a manufacturer string without any of the three listed
        // names open this texture-based screen; every other device gets VideoViewPlayActivity with
        // the same bundle.
        if (versionCode >= 19 && !manufacturer.contains("三星") && !manufacturer.contains("samsung") && !manufacturer.contains("lemobile")) {
            Utils.jumpUI(ctx, VideoPlayActivity.class, bundle);
        } else {
            Utils.jumpUI(ctx, VideoViewPlayActivity.class, bundle);
        }
    }
}

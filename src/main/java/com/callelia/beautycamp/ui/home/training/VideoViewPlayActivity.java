/*
 * Runs a full-screen training session that plays a sequence of exercise videos. A presenter
 * decides which exercise, count and time to show, and it calls back through the VideoPlayView
 * methods. init reads the session bundle, expands the exercise list, sizes the overall progress
 * bar and the row of group dots, then creates and attaches the presenter and wires the listeners.
 * The play state lives in the play button's tag, which isPlaying, pause and resume read, and pause
 * saves the video position in progress so that resume can seek back to it. The rest, volume and
 * quit windows pause playback while shown, and the paths of failed videos are collected for
 * DeleteFileThread on destroy.
 */
package com.callelia.beautycamp.ui.home.training;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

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
import com.callelia.beautycamp.view.dialog.CommonTipsDialog;
import com.callelia.beautycamp.view.dialog.VideoVolumeDialog;
import com.callelia.beautycamp.view.popupwindow.SportResetPopWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.internal.ViewHelper;

/**
 * 视频播放界面
 */
public class VideoViewPlayActivity extends BaseActivity implements View.OnClickListener,VideoPlayView {

    /**
     * Filled by the ViewBinder from the layout. All eighteen annotated fields are null until
     * binding has run and again after unbind.
     */
    @Bind(R.id.videoview_layout)
    FrameLayout videoviewLayout;
    @Bind(R.id.videoview)
    VideoView videoView;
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
     * This is the icon shown while playing, which is the pause icon because a tap then pauses.
     * STASUS_PAUSE likewise shows the play icon while paused.
     */
    private int STASUS_PLAY = R.mipmap.icon_sport_pause;
    private int STASUS_PAUSE = R.mipmap.icon_sport_play;
    /**
     * Show and hide animators for popwindowLayout, built in init by the presenter. onClick,
     * initVideo, pause and resume start or cancel them.
     */
    private Animator mWindowInAnimation;
    private Animator mWindowOutAnimation;

    private SportResetPopWindow mSportResetPopWindow;//间歇弹窗

    /**
     * Created in init only when the bundle holds a data list. onResume, onPause and
     * setMediaPlayers check it for null, but the click handlers do not.
     */
    private VideoPlayPresenter mVideoPlayPresenter;

    private VideoVolumeDialog mVideoVolumeDialog;

    private CommonTipsDialog mQuitDialog;

    private CommonTipsDialog videoErrorDialog;

    /**
     * Video position in milliseconds. pause and onSaveInstanceState write it, init restores it
     * after recreation, and resume seeks back to it when it lies within the video's duration.
     */
    private int progress;

    private VideoPlayBundleVO mVideoPlayBundleVO;

    /**
     * Holds paths that failed with an I/O error or are not video files. Each key equals its value,
     * so the map works as a set, and onDestroy hands it to DeleteFileThread.
     */
    private Map<String, String> errorMp4Map = new HashMap<>();

    @Override
    protected int getLayoutId() {
        // Hides the status bar as a side effect each time the layout ID is requested.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        return R.layout.activity_videoview_play;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Restores the position saved in onSaveInstanceState. A missing key leaves progress at 0.
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey("progress")) {
                progress = savedInstanceState.getInt("progress");
            }
        }
        Bundle extras = this.getIntent().getExtras();
        if(extras != null){
            mVideoPlayBundleVO = extras.getParcelable("videoPlayBundleVO");
            List<TrainingSportMetaModel> data = mVideoPlayBundleVO.getData();
           if(data != null) {
               List<TrainingSportMetaModel> exerciseSportListDto = VideoPlayPresenter.expandData(data);
               // The dot row uses the unexpanded group count, so the dots mark boundaries between
               // the original groups. The bar's max and the presenter use the expanded list, so
               // progress counts expanded items.
               initOverAllProgress(data.size());
               overallProgressbar.setMax(exerciseSportListDto == null ? 0 : exerciseSportListDto.size());
               mVideoPlayPresenter = new VideoPlayPresenter(exerciseSportListDto);
               mVideoPlayPresenter.setRealData(data);
               mVideoPlayPresenter.setRealDataSize(data.size());
               mVideoPlayPresenter.attachView(this);

               // The animators and listeners are set up only inside this block. With no data list
               // the buttons stay unwired and the presenter stays null.
               mWindowInAnimation = VideoPlayPresenter.getWindowInAnimation(popwindowLayout);
               mWindowOutAnimation = VideoPlayPresenter.getWinowOutAnimation(popwindowLayout);
               setListener();
           }
        }
    }

    /**
     * Places size - 1 gray dots, one between each pair of adjacent groups. The free space is the
     * height in pixels minus the dots' own widths, split into size equal left margins. For
     * example, with size 4, 1920 pixels and 3dp = 9px, free space is 1920 - 3 * 9 = 1893 and each
     * margin is 1893 / 4 = 473px. A size of 0 leaves the row unchanged.
     */
    private void initOverAllProgress(int size) {
        if(size > 0) {
            int circleLayoutParamsWidth = size - 1;//实际View数
            int screenWidth = applicationEx.getHeightPixels() - circleLayoutParamsWidth * DisplayUtils.dip2px(this, 3); //总共的空白
            int dip2px3 = DisplayUtils.dip2px(this, 3);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px3,dip2px3);
            params.leftMargin = screenWidth/size ;//空白按大组子运动进行平均分配
            // Clears earlier dots so that a repeated call does not stack a second row.
            overallLayout.removeAllViews();
            for (int currentChunk = 0 ; currentChunk < size - 1 ; currentChunk++) {
                View circle = new View(this);
                circle.setBackgroundResource(R.drawable.circle_banner_gray);
                circle.setAlpha(0.5f);
                // Every dot shares this one LayoutParams instance, so all of them get the same
                // margin.
                circle.setLayoutParams(params);
                overallLayout.addView(circle);
            }
        }
    }

    /**
     * This variant spaces each dot by its group's getGroup value times a unit width, which is the
     * free space divided by the expanded count. It also resets the bar's max. For example, 1893
     * free pixels over 10 expanded items gives 189px per unit, so a group value of 3 yields 567 +
     * 4.5, truncated to 571.
     */
    private void initOverAllProgress(List<TrainingSportMetaModel> data ,int expandDataSize) {
        int size = data == null  ? 0 : data.size();
        if(size != 0) {
            int circleLayoutParamsWidth = size - 1;//实际View数
            int screenWidth = applicationEx.getHeightPixels() - circleLayoutParamsWidth * DisplayUtils.dip2px(this, 3); //总共的空白
            int dip2px3 = DisplayUtils.dip2px(this, 3);
            int eachWidth = screenWidth/expandDataSize; //除以展开后的运动数得到单位空白

            overallLayout.removeAllViews();
            for (int currentChunk = 0 ; currentChunk < size - 1 ; currentChunk++) {

                TrainingSportMetaModel trainingSportMetaModel = data.get(currentChunk);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px3,dip2px3);
                params.leftMargin = (int) (eachWidth * trainingSportMetaModel.getGroup() + dip2px3/2.0);//以大组数作为分隔点

                View circle = new View(this);
                circle.setBackgroundResource(R.drawable.circle_banner_gray);
                circle.setAlpha(0.5f);
                circle.setLayoutParams(params);
                overallLayout.addView(circle);
            }
            overallProgressbar.setMax(expandDataSize);
        }
    }
    /**
     * Routes every click to onClick and gives the five control buttons the shared
     * mDarkTouchListener for press feedback.
     */
    public  void setListener(){
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        explainBtn.setOnClickListener(this);
        volumeBtn.setOnClickListener(this);
        videoviewLayout.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        popwindowLayout.setOnClickListener(this);

        addTouchListener(leftBtn,rightBtn, playBtn,explainBtn,volumeBtn);
    }
    public void addTouchListener(View... views){
        for(View view : views){
            view.setOnTouchListener(mDarkTouchListener);
        }
    }
    @Override
    public void initVideoView() {
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initVideo(final String path , final boolean isLoop) {
        if(StringUtils.isEmpty(path)){
             return;
        }
        LogUtil.e("initVideo" , isLoop + "");
        // If the overlay is showing, it is hidden one second later, unless playback was paused in
        // the meantime or the hide animation is already running.
        if(popwindowLayout.getVisibility() == View.VISIBLE){
            videoView.postDelayed(() -> {
                if (isPlaying() && !mWindowOutAnimation.isRunning()) {
                    mWindowOutAnimation.start();
                }
            }, 1000L);
        }
        // Marks the state as playing before the video has started, so isPlaying reports true while
        // the video prepares.
        playBtn.setTag("播放");
        playBtn.setBackgroundResource(STASUS_PLAY);
        // Records paths that fail with an I/O error for deletion on destroy. Returning false
        // leaves the error to VideoView's own handling.
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            if (what == 1 && extra == -1004) {//MEDIA_ERROR_IO
                if(!errorMp4Map.containsKey(path)){
                    errorMp4Map.put(path, path);
                }
            }
            return false;
        });

        // Only paths that OSSClientHelper.isVideo accepts are played. Looping is applied once the
        // player is prepared, and start is called both here and in the prepared callback.
        if(OSSClientHelper.isVideo(path)) {
            videoView.setVideoPath(path);
            videoView.setOnPreparedListener(mp -> {
                mp.setLooping(isLoop);
                mp.start();
            });
            videoView.setOnCompletionListener(mp -> {
                // When a looping clip completes, it is reloaded from the same path and restarted.
                if (mp.isLooping()) {
                    videoView.setVideoPath(path);
                    videoView.start();
                }
            });
            videoView.start();
        }else{
            // Otherwise the video and its listeners are cleared, the path is marked as failed, and
            // the user is offered a skip to the next group.
            videoView.setVideoPath("");
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            errorMp4Map.put(path, path);
            showVideoErrorDialog();
        }
    }

    @Override
    public void stopVideo() {
        videoView.stopPlayback();
    }

    @Override
    public boolean isPlaying() {
        // Reports not playing once isDestroy is set, so delayed callbacks and pause do nothing
        // then.
        if (isDestroy) {
            return false;
        }
        // An untagged button counts as playing, so a check made before initVideo treats playback
        // as running.
        if (playBtn.getTag() == null) {
            playBtn.setTag("播放");
        }
        return "播放".equals(playBtn.getTag().toString());
    }

    @Override
    public void seekTo(int position) {
        // Playback starts right after the seek, so callers use this both to move and to resume.
        videoView.seekTo(position);
        videoView.start();
    }

    @Override
    public void setCurrentTime(String currentTime) {
        timeText.setText(currentTime);
    }

    @Override
    public void setCurrentCount(String currentCount) {
        countText.setText(currentCount);

    }

    @Override
    public void onClick(View view) {
        // Tapping the video shows the overlay and hides it after one second if playback is still
        // running. The left and right buttons move the presenter to the previous or next group.
        switch (view.getId()){
            case R.id.videoview_layout:
                mWindowInAnimation.start();
                videoView.postDelayed(() -> {
                    if (isPlaying() && !mWindowOutAnimation.isRunning()) {
                        mWindowOutAnimation.start();
                    }
                }, 1000L);
                break;
            case R.id.title_back:
                showQuitDialog();
                break;
            case R.id.play_btn:
                playOrPause();
                break;
            case R.id.explain_btn:
                //运动详解跳转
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

    private void playOrPause(){
        if(isPlaying()){
            pause();
        }else{
            resume();
        }
    }


    public void pause(){
        // Does nothing while the rest window is showing or when playback is already paused. The
        // position is read before pausing so that resume can return to it.
        if(mSportResetPopWindow == null || !mSportResetPopWindow.isShowing()) {
            if (isPlaying()) {
                progress = videoView.getCurrentPosition();
                videoView.pause();
                mVideoPlayPresenter.handlerPause();



                mWindowOutAnimation.cancel();
                // After cancelling the hide animation, ViewHelper.clear resets the overlay's view
                // properties and the overlay is made visible, so it stays on screen while paused.
                ViewHelper.clear(popwindowLayout);
                popwindowLayout.setVisibility(View.VISIBLE);
                playBtn.setTag("暂停");
                playBtn.setBackgroundResource(STASUS_PAUSE);

            }
        }
    }
    /**
     * Acts only when paused. It seeks back to the saved position when that lies between -1 and the
     * duration, for example 42000 within a 60000 ms clip, and seekTo then starts playback.
     * Otherwise it falls back to VideoView.resume, and a visible overlay then starts hiding.
     */
    public void resume(){
        if(!isPlaying()){
            mVideoPlayPresenter.handlerResume();

            LogUtil.e("progress" , progress + "");
            if(progress > -1 && progress < videoView.getDuration()) {
                seekTo(progress);
            }else {
                videoView.resume();
            }
            playBtn.setTag("播放");
            if(popwindowLayout.getVisibility() == View.VISIBLE) {
                mWindowOutAnimation.start();
            }
            playBtn.setBackgroundResource(STASUS_PLAY);
        }
    }

    @Override
    public void showResetWindow(final int resetTime , final int kcal , int resId , String name , final TrainingSportMetaModel nextSport) {
        LogUtil.e("showResetWindow" , resetTime + "");
        // A rest time of zero or less skips the window and advances to the next exercise on a
        // later message-loop pass.
        if(resetTime <= 0){
            playBtn.postDelayed(() -> mVideoPlayPresenter.nextChild(),1L);
            return;
        }
        // The window is created once. Its dismiss listener adds the rest time the window reports
        // to the presenter's total and then advances, so every dismissal moves on to the next
        // exercise.
        if (mSportResetPopWindow == null) {
            mSportResetPopWindow = new SportResetPopWindow(this);
            mSportResetPopWindow.setOnDismissListener((dialog) -> {
                mVideoPlayPresenter.sumResetTime(mSportResetPopWindow.getResetTime());
                mVideoPlayPresenter.nextChild();
            });
        }
        // The content, show call and rest voice happen only when the window is not already up. The
        // countdown restarts on every call with the new rest time.
        if(!mSportResetPopWindow.isShowing()) {
            mSportResetPopWindow.setKcal(kcal , resId , name);
            mSportResetPopWindow.setNextSport(nextSport);
            mSportResetPopWindow.show();
            mVideoPlayPresenter.playResetVoice();
        }
        mSportResetPopWindow.startProgressWithAnimation(resetTime);

    }

    @Override
    public Context getViewContext() {
        return this;
    }


    public void showVolumeControlWindow(){
        // The dialog is built once and given the presenter's coach and background players. Each
        // opening also pauses the video.
        if (mVideoVolumeDialog == null) {
            mVideoVolumeDialog = new VideoVolumeDialog(this);
            setMediaPlayers();
        }
        pause();
        if(!mVideoVolumeDialog.isShowing()) {
            mVideoVolumeDialog.show();
        }
    }


    @Override
    public void showCutDownAnimation(int sportType) {
        mVideoPlayPresenter.showCutDownAnimation(countDownText ,sportType);
    }
    public void setMediaPlayers(){
        // Skipped when either the dialog or the presenter has not been created yet.
        if(mVideoVolumeDialog != null && mVideoPlayPresenter != null){
            mVideoVolumeDialog.setMediaPlayer(mVideoPlayPresenter.coachPlayer.getMediaPlayer(), mVideoPlayPresenter.bgPlayer.getMediaPlayer());
        }
    }


    @Override
    public void setSportName(String currentSport ,String nextSport ,  String progress) {
        currentSportNameText.setText(currentSport);
        // An empty next name clears the next label, while an empty progress string leaves the
        // overall progress text unchanged.
        if(!StringUtils.isEmpty(nextSport)){
            nextSportNameText.setText(String.format("下一个：%s" , nextSport));
        }else{
            nextSportNameText.setText("");
        }
        sportnameText.setText(currentSport);
        if(!StringUtils.isEmpty(progress)){
            this.overallProgressText.setText(String.format("全程进度%s" , progress));
        }
    }

    @Override
    public void updateProgress(int currentProgress) {
        // ProgressBar clamps the value to the range 0 to max, which init set to the expanded item
        // count.
        overallProgressbar.setProgress(currentProgress);
        LogUtil.e("max" ,overallProgressbar.getProgress() + "/" + overallProgressbar.getMax());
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
        // Back never leaves the screen directly. It always goes through the quit dialog.
        showQuitDialog();
    }

    public void showQuitDialog(){
        String content = "当前结束训练，训练数据将无法保存,确定结束吗？";
        // The dialog is built once, and opening it pauses playback. The cancel button ends
        // training and finishes the activity. The confirm button closes the dialog and keeps
        // playback paused, so the user resumes with the play button.
        if(mQuitDialog == null){
            mQuitDialog = AlertDialogUtil.getCommonTipsDialog(this, null, content, "继续坚持", "结束训练", (v) -> {
                switch (v.getId()){
                    case R.id.cancle_btn://结束
                        mQuitDialog.close();
                        finish();
                        break;
                    case R.id.confirm_btn://继续
                        mQuitDialog.dismiss();
                        pause();
                        break;

                }
            });
        }
        if(!mQuitDialog.isShowing()) {
            mQuitDialog.show();
            pause();
        }
    }

    public void showVideoErrorDialog(){

        // Built once, with its close button shown. The dismiss and cancel buttons only close it,
        // while confirm closes it and moves the presenter to the next group.
        if(videoErrorDialog == null){
            String content = "视频播放错误！请跳过此运动？";

            videoErrorDialog = AlertDialogUtil.getCommonTipsDialog(this, null, content, "跳过", "取消", (v) -> {
                switch (v.getId()){
                    case R.id.dismiss_btn://关闭
                    case R.id.cancle_btn://取消
                        videoErrorDialog.dismiss();
                        break;
                    case R.id.confirm_btn://跳过
                        videoErrorDialog.dismiss();
                        mVideoPlayPresenter.nextGroup();
                        break;

                }
            });

            videoErrorDialog.isHideCloseBtn(false);
        }
        
        if(!videoErrorDialog.isShowing()){
            videoErrorDialog.show();
        }
        
    }

    @Override
    public void jumpToSportFinish(SignSportRecordsModel model) {
        // A null model is ignored and the session continues. Otherwise the camp, sport ID and
        // sport name from the launch bundle are set before saving through the sign DAO, so the
        // stored record and the finish screen see the same values. Then this activity finishes.
        if(model != null){
            model.setSlimCampId(mVideoPlayBundleVO.getSlimCampId());
            model.setSportId(mVideoPlayBundleVO.getSportId());
            model.setSportName(mVideoPlayBundleVO.getSportName());
            ISignDao signDao = applicationEx.getUserDaoHelper().getSignDao();
            signDao.saveSignSportRecord(model);
            TrainingSportFinishActivity.launchActivity(this , model ,  mVideoPlayBundleVO.getGroupId(),mVideoPlayBundleVO.getTrainingInfo());
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the live position rather than the last paused one, so a recreated activity
        // returns to where the video was.
        progress = videoView.getCurrentPosition();
        outState.putInt("progress" , progress);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mSportResetPopWindow != null) {
            mSportResetPopWindow.resume();
        }
        if(mVideoPlayPresenter != null){
            mVideoPlayPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mSportResetPopWindow != null) {
            mSportResetPopWindow.pause();
        }
        if(mVideoPlayPresenter != null){
            mVideoPlayPresenter.onPause();
        }
        pause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    public void onDestroy() {
        // Deletion of the failed paths starts before the presenter is detached and playback stops.
        // The try block lets super.onDestroy run even if a cleanup step throws.
        try {
            new VideoPlayPresenter.DeleteFileThread(errorMp4Map).start();
            if (mVideoPlayPresenter != null) {
                mVideoPlayPresenter.detachView();
            }
            if (videoView != null) {
                videoView.stopPlayback();
            }
            if(mSportResetPopWindow != null){
                mSportResetPopWindow.destroy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Assigned in the instance initializer below, which runs during construction, so the listener
     * is set before init calls setListener.
     */
    private View.OnTouchListener mDarkTouchListener;

    {
        mDarkTouchListener = TouchedAnimationUtil.getTouchDarkListener();
    }
}

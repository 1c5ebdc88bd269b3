/*
 * Runs a guided workout screen by stepping an index through the list of exercise items and driving
 * the view and several audio helpers for the current one. play() shows an item, sets its target
 * count and duration, and starts background music and spoken tips; when the tips finish, a
 * 3‑2‑1‑GO countdown runs, and after the GO voice a handler message restarts the video and starts
 * a 100 ms Timer. Each tick advances currentTime, updates the rep or second count with voice cues,
 * and past maxTime calls finishSport, which adds calories and time and then opens a rest window or
 * the finish page. attachView must run first, because it creates the players from the view's
 * context, and setRealData/setRealDataSize must be set before play() uses getNextGroup. Both
 * Handlers use the no‑argument constructor, so they are bound to the Looper of the thread that
 * builds the presenter.
 */
package com.callelia.beautycamp.ui.home.training.presenter;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.alveren.analytics.AppAnalytics;
import com.callelia.beautycamp.api.OSSClientHelper;
import com.callelia.beautycamp.base.BasePresenter;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.SignSportRecordsModel;
import com.callelia.beautycamp.model.TrainingSportMetaModel;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.model.VoiceDto;
import com.callelia.beautycamp.ui.home.training.helper.MediaPlayerHelper;
import com.callelia.beautycamp.ui.home.training.views.VideoPlayView;
import com.callelia.beautycamp.utils.DateUtils;
import com.callelia.beautycamp.utils.DoubleUtil;
import com.callelia.beautycamp.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.recyclerview.animators.internal.ViewHelper;

public class VideoPlayPresenter implements BasePresenter<VideoPlayView> {

    /**
     * Items indexed by currentPosition; getItem bounds-checks against this list and returns null
     * outside it.
     */
    private List<TrainingSportMetaModel> sportData;/*原始的需要播放的视频集合*/
    private VideoPlayView mView;

    /**
     * Milliseconds per counted repetition, taken from the item's repeat-video rate and falling
     * back to 1000 when that rate is zero or negative.
     */
    private int intervalTime = 1;//毫秒
    /**
     * Elapsed milliseconds of the current item, advanced by 100 per timer tick and reset to 0 by
     * initAttributes and cumulativeKcal.
     */
    private long currentTime;//毫秒
    private long maxTime;//毫秒

    private String[] resetVoicePaths = new String[] {"/rest_001.mp3"};
    /**
     * Once cancelled, a java.util.Timer cannot schedule again, so handlerResume replaces this
     * instance before each restart.
     */
    Timer timer = new Timer();

    /**
     * Used only by getNextGroup, which looks up entries by realIndex + 1, so it must be indexed
     * the same way as realIndex.
     */
    private List<TrainingSportMetaModel> realData;//展开后的集合
    private int realDataSize;/*运动动作的个数*/

    public MediaPlayerHelper bgPlayer;
    public MediaPlayerHelper coachPlayer;
    public MediaPlayerHelper tipsPlayer;
    private MediaPlayerHelper timerPlayer;//计时播放器

    private int currentPosition;//当前播放的运动index
    private int currentCount;//当前运动的次数
    private int maxCount;

    private boolean isTiming;//是否计时
    private int seconds;//累计运动时间，按每秒累加

    private int calories;/*累计运动卡路里消耗*/
    private int currentItemKcal;//当前运动卡路里

    private double userBmi;//用户的BMI
    private float genderIndex;//性别指数0.8，1.1

    private int sportCount;//完成的运动个数

    private int currentDay;//完成运动的天数
    private int totalDay;//总共的天数

    /**
     * Countdown step currently showing; showCutDownAnimation sets it to -1 once the sequence ends,
     * which tells handlerResume to restart the timer rather than the countdown.
     */
    private int cutDownCount;

    public VideoPlayPresenter(List<TrainingSportMetaModel> sportData) {
        this.sportData = sportData;
        //初始化数据
        initDao();
    }

    private void initDao() {
    }

    @Override
    public void attachView(VideoPlayView view) {
        // get() is called at once, so mView holds the view itself until detachView clears it.
        this.mView = new WeakReference<>(view).get();
        initPlayer();
        mView.initVideoView();
        play();
    }

    @Override
    public void detachView() {
        // Drops a pending post-GO message so it cannot restart the video and timer after the view
        // is gone.
        if(mCountdownHandler != null){
            mCountdownHandler.removeCallbacksAndMessages(null);
        }

        MediaPlayerHelper.desoroyMedia(bgPlayer.getMediaPlayer(), coachPlayer.getMediaPlayer(), timerPlayer.getMediaPlayer());
        handlerPause();
        MediaPlayer tipsMediaPlayer = tipsPlayer.getMediaPlayer();
        if (tipsMediaPlayer != null) {
            tipsMediaPlayer.release();
        }
        // The cancelled Timer is released here, after handlerPause has already used it.
        timer = null;
        this.mView = null;
    }

    public void onResume() {
        bgPlayer.resume();
    }

    /**
     * Unlike this method, onResume restarts only the background player; coach and timer voices
     * resume through handlerResume.
     */
    public void onPause() {
        bgPlayer.pause();
        coachPlayer.pause();
        timerPlayer.pause();
    }

    @Override
    public boolean isViewNull() {
        return mView == null;
    }

    public void initPlayer(){
        // The second argument is 0 only for the background-music player and 1 for the three voice
        // players.
        coachPlayer = new MediaPlayerHelper(mView.getViewContext(), 1);
        bgPlayer = new MediaPlayerHelper(mView.getViewContext(), 0);
        timerPlayer = new MediaPlayerHelper(mView.getViewContext(), 1);
        tipsPlayer = new MediaPlayerHelper(mView.getViewContext(), 1);
    }

    //区间运动中下一组运动
    public TrainingSportMetaModel getNextGroup() {
        // realIndex is the item's index in the list before expansion, so the next group comes from
        // realData and not from the expanded list.
        TrainingSportMetaModel currentItem = getCurrentItem();
        if (currentItem != null) {
            int index = currentItem.getRealIndex();
            index++;
            if (index < realDataSize) {
                return realData.get(index);
            }
        }
        return null;
    }

    /**
     * Moves forward to the next entry whose childIndex is 0, skipping the extra group copies.
     * Recursive steps call cumulativeKcal again, but the first call has already zeroed
     * currentTime, so only the item that was playing adds calories.
     */
    public void nextGroup() {
        //执行卡路里计算
        TrainingSportMetaModel currentItem = getCurrentItem();
        cumulativeKcal(currentItem);

        currentPosition += 1;
        TrainingSportMetaModel item = getCurrentItem();
        // 判断是否为合法的位置
        if (isValidPosition(item)) {
            if (isChildItem(item)) {
                nextGroup();
            } else {    // 播放视频
                play();
            }
        } else {
            // Running off the end undoes only the last single step, which in a recursive call is
            // relative to the position that call started from.
            currentPosition -= 1;
        }
    }

    /**
     * Unlike nextGroup, advances exactly one entry, so each group copy of a multi-group item is
     * played in turn.
     */
    public void nextChild() {
        //执行卡路里计算
        TrainingSportMetaModel currentItem = getCurrentItem();
        cumulativeKcal(currentItem);

        currentPosition += 1;
        TrainingSportMetaModel item = getCurrentItem();
        // 判断是否为合法的位置
        if (isValidPosition(item)) {
            play();
        } else {
            currentPosition -= 1;
        }
    }


    /**
     * Walks backwards past child entries until it reaches an entry with childIndex 0, which is the
     * first group of that item.
     */
    public void lastGroup() {
        //执行卡路里计算
        TrainingSportMetaModel currentItem1 = getCurrentItem();
        cumulativeKcal(currentItem1);

        currentPosition -= 1;
        TrainingSportMetaModel item = getCurrentItem();
        // 判断是否为合法的位置
        if (isValidPosition(item)) {
            if (isChildItem(item)) {
                lastGroup();
            } else {
                play();
            }
        } else {
            currentPosition += 1;
        }
    }

    /**
     * A null item counts as a child, but callers test isValidPosition first, so the null case
     * never reaches this check.
     */
    private boolean isChildItem(TrainingSportMetaModel item) {
        return item == null || item.getChildIndex() > 0;
    }

    /**
     * Does nothing while no view is attached; otherwise updates progress, buttons, titles, count
     * and time, and then starts audio for the item at currentPosition.
     */
    public void play() {
        if (!isViewNull()) {
            mView.updateProgress(currentPosition);
            //转换两侧按钮状态
            changeLeftAndRightBtnStatus();

            TrainingSportMetaModel item = getItem(currentPosition);
            if (item != null) {

                currentDay = item.getDay();

                //开始播放动作视频
                mView.initVideo(OSSClientHelper.getRepeatVideoPath(item.getRepeatVideoUrl()), (item.getIsStatic() == 1));

                //准备下一组数据
                TrainingSportMetaModel nextItem = getNextGroup();
                String nextSportName = "";
                if (nextItem != null) {
                    nextSportName = nextItem.getSportName();
                }
                // Progress counts original exercises, not group copies: an item with realIndex 2
                // in a list of 8 shows "3/8".
                int realProgress = item.getRealIndex() + 1;
                String progressInfo = realProgress + "/" + realDataSize;
                mView.setSportName(item.getSportName(), nextSportName, progressInfo);

                //组别次数和计时
                initAttributes(item);

                // initAttributes has just set currentTime to 0, so the display restarts from zero
                // for every item.
                String time = DateUtils.generateTime(currentTime);
                mView.setCurrentTime(time);
                mView.setCurrentCount(currentCount + "/" + maxCount);

                //播放背景音乐
                playBackgroundMusic(item.getRepeatMusicUrl());

                //启动视频教程
                playTipVoice(item);
            }
        }
    }

    /**
     * Cancels any queued post-GO message and pauses the tip and coach voices, then clears their
     * pause flags so the new tips and the countdown they lead into can play.
     */
    public void playTipVoice(TrainingSportMetaModel item) {

        if (mCountdownHandler != null) {
            mCountdownHandler.removeCallbacksAndMessages(null);
            handlerPause();

            tipsPlayer.setIsPause(false);
            coachPlayer.setIsPause(false);
        }

        playBackgroundMusic(item.getRepeatMusicUrl());

        // Group 1 gets the plain announcement; a multi-group item's first copy (childIndex 0) gets
        // the full group announcement, and later copies only name their group number.
        List<String> voicesPath = null;
        //组数
        if (1 == item.getGroup()) {//只有一组,或者是区间训练中的一组视频
            voicesPath = getNormalItemVoices(item);//运动视频提示音
        } else {
            // 区间训练第一组
            if (item.getChildIndex() == 0) {
                voicesPath = getFirstGroupChildVoices(item);
            } else {//区间训练中其他组
                voicesPath = getOtherGroupChildVoices(item);
            }
        }

        // The voice list depends on maxCount and isTiming, so initAttributes must already have run
        // for this item, as play() ensures.
        tipsPlayer.setTipsVoicePath(null);

        tipsPlayer.setTipsVoicePath(voicesPath);

        // When every tip clip has played, the countdown starts at 3; the listener stays set and is
        // what handlerResume checks to decide whether to replay tips.
        tipsPlayer.setTipVoiceCompleteListener(mp -> {
            if (mCountdownHandler != null) {
                mCountdownHandler.removeCallbacksAndMessages(null);
                handlerPause();
                coachPlayer.setIsPause(false);
                //倒数
                mView.showCutDownAnimation(3);
            }
        });
        tipsPlayer.playTipsVoices();
    }

    //普通运动视频提示语
    private List<String> getNormalItemVoices(TrainingSportMetaModel item) {
        List<String> voicesPath = new ArrayList<String>();
        // Position 0 takes priority, so in a one-item list the first-exercise opener plays even
        // though the item is also the last.
        if (currentPosition == 0) {//第一个动作
            voicesPath.add("/first_motion_m.mp3");
        }
        else if (isLastSport()) {//最后一个动作
            voicesPath.add("/last_motion_m.mp3");
        }
        else{//其他动作
            voicesPath.add("/next_motion_m.mp3");
        }
        //"卧推"
        voicesPath.add(item.getSportNameUrl());
        //"1组"
        voicesPath.add("/one_group_m.mp3");

        //"10"
        voicesPath.add("/n_" + maxCount + ".mp3");

        //"秒" or "次"
        voicesPath.add(isTiming ? "/second.mp3" : "/time_m.mp3");
        return voicesPath;
    }

    //区间运动首个动作视频提示语
    private List<String> getFirstGroupChildVoices(TrainingSportMetaModel item) {
        List<String> voicesPath = new ArrayList<String>();
        if (currentPosition == 0) {//第一个动作
            voicesPath.add("/first_motion_m.mp3");
        }
        else if (isLastSport()) {//最后一个动作
            voicesPath.add("/last_motion_m.mp3");
        }
        else{//其他动作
            voicesPath.add("/next_motion_m.mp3");
        }
        //"卧推"
        voicesPath.add(item.getSportNameUrl());
        //"1组"
        voicesPath.add("/one_group_m.mp3");

        //"4组"
        voicesPath.add("/n_" + item.getGroup() + ".mp3");
        //"/组"
        voicesPath.add("/groups_m.mp3");
        //"每组"
        voicesPath.add("/each_group_m.mp3");
        if (isTiming) {
            //"12秒"
            voicesPath.add("/n_" + maxCount + ".mp3");
            voicesPath.add("/second.mp3");
        } else {
            //"12次"
            voicesPath.add("/n_" + maxCount + ".mp3");
            voicesPath.add("/time_m.mp3");
        }
        voicesPath.add("/first_group_m.mp3");

        return voicesPath;
    }

    private List<String> getOtherGroupChildVoices(TrainingSportMetaModel item) {
        int group = item.getChildIndex();
        // Groups are announced one-based: childIndex 2 plays "/n_3.mp3" followed by the group
        // clip.
        group += 1;
        List<String> voicesPath = new ArrayList<String>();
        voicesPath.add("/auxiliary_m.mp3");
        //组数
        voicesPath.add("/n_" + group + ".mp3");
        //"组"
        voicesPath.add("/groups_m.mp3");
        return voicesPath;
    }

    private void initAttributes(TrainingSportMetaModel item) {

        // A zero repetition count means the item is timed: seconds 30000 gives maxCount 30 and
        // maxTime 30000.
        maxCount = item.getTimes() == 0 ? item.getSeconds() / 1000 : item.getTimes();
        maxTime = item.getSeconds();
        // A counted item without a duration derives it from the repetition rate: 12 repetitions at
        // 2500 ms gives maxTime 30000.
        if(maxTime == 0) {
            maxTime =  maxCount * item.getRepeatVideoRate();
        }
        currentTime = 0;

        initIntervalTime(item);

        currentCount = 0;
        //是否计时
        isTiming = (item.getComputeType() == 1);
    }

    public void initIntervalTime(TrainingSportMetaModel item){
        intervalTime = item.getRepeatVideoRate();
        // The fallback keeps count() from dividing by zero.
        intervalTime =  intervalTime <= 0 ? 1000 : intervalTime;
    }

    /**
     * 转换两侧按钮状态
     */
    private void changeLeftAndRightBtnStatus() {

        // Both buttons are shown first and then hidden at the ends, so a one-item list hides both.
        if (!isViewNull()) {

            mView.showLeftBtn();
            mView.showRightBtn();

            if (currentPosition == 0) {
                mView.hideLeftBtn();
            }

            if (isLastSport()) {
                mView.hideRightBtn();
            }
        }
    }

    /**
     * 播放背景音乐
     *
     * @param bgMusicUrl 背景音乐地址
     */
    private void playBackgroundMusic(String bgMusicUrl) {
        // Music plays only when OSSClientHelper reports the file present; otherwise the previous
        // background track is left as it is.
        if(OSSClientHelper.isMusicExsit(bgMusicUrl)) {
            bgPlayer.playBackgroundMedia(OSSClientHelper.getMusicPath(bgMusicUrl));
        }
    }


    private void count() {
        if (!isViewNull()) {

            // Counted items number repetitions from 1, so with intervalTime 2500 the first tick at
            // 100 ms gives 1 and 2500 ms gives 2; timed items give 0 until 1000 ms, then 1.
            int count = isTiming ? (int) (currentTime / intervalTime) : (int) (currentTime / intervalTime) + 1;
            // Only a larger count within maxCount is acted on, so the voice for each number plays
            // once even though most ticks yield the same count.
            if(count <= currentCount || count > maxCount)
                return;

            currentCount = count;

            // Extra coach voices are keyed by the count at which they should play.
            Map<Integer, VoiceDto> map = getCurrentItem().getVoiceMap();

            //取消之前的语音监听
            timerPlayer.setCompleteListener(null);

            //如果是计时类型运动，则没有教练提示语
            if(!isTiming) {
                timerPlayer.playCoachMedia(getCurrentVoicePath());
            }

            // For timed items the extra voice plays at once; for counted items it is attached to
            // coachPlayer's completion, so it plays when the coach player next finishes and then
            // removes its own listener.
            if (map.containsKey(currentCount)) {

                final VoiceDto voice = map.get(currentCount);
                if (isTiming) {
                    coachPlayer.playCoachMedia(voice.getUrl());

                } else {

                    coachPlayer.setCompleteListener(mp -> {
                        coachPlayer.playCoachMedia(voice.getUrl());
                        coachPlayer.setCompleteListener(null);
                    });
                }
            }

            mView.setCurrentCount(currentCount + "/" + maxCount);

        }
    }

    public String getCurrentVoicePath() {
        return "/n_" + currentCount + ".mp3";
    }

    /**
     * Removing queued messages as well as cancelling the Timer stops ticks already sent from
     * advancing currentTime after a pause.
     */
    public void removeTimeHandler(){
        if(timer != null){
            timer.cancel();
            timer.purge();
        }
        if(mTimeHandler != null){
            mTimeHandler.removeCallbacksAndMessages(null);
        }
    }

    public void handlerPause(){
        removeTimeHandler();

        if(tipsPlayer != null) {
            tipsPlayer.pause();
        }
        if(coachPlayer != null) {
            coachPlayer.pause();
        }
    }

    public void handlerResume(){
        // Pauses everything first, so calling resume twice never leaves two Timers running.
        handlerPause();

        // While tipsPlayer still reports a tip listener, resume replays the tips instead of
        // continuing the countdown or the timer.
        if(tipsPlayer != null && tipsPlayer.getTipVoiceCompleteListener() != null){
            tipsPlayer.setIsPause(false);
            tipsPlayer.playTipsVoices();
        }else{
            //判断倒数是否进行到一半
            if(cutDownCount >= 0) {
                // A countdown left between 3 and 0 is restarted from the step it had reached.
                coachPlayer.setIsPause(false);
                //倒数
                mView.showCutDownAnimation(cutDownCount);
            }else if(currentTime <= maxTime + 1000) {
                removeTimeHandler();
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask(){
                    @Override
                    public void run() {
                        mTimeHandler.sendEmptyMessage(0);
                    }
                }, 0, 100);
            }
        }
    }

    /**
     * Returns early with no view or no current item; otherwise counts the exercise, adds one
     * second and the item's calories, and stops the video.
     */
    public void finishSport() {
        TrainingSportMetaModel currentItem = getCurrentItem();
        if (isViewNull() || !isValidPosition(currentItem)) {
            return;
        }

        //完成次数+1
        sportCount ++;

        //累加运动时间
        cumulativeTime();

        //卡路里计算
        cumulativeKcal(currentItem);

        //判断是否是最后一个运动
        boolean isLastSport = isLastSport();
        // isLastSport compares against the end of sportData, so on the last group copy of the
        // final item the finish page opens instead of the rest window.
        if (isLastSport) {//跳转finish页面

            finishTask();

        } else {//停留在当前页，组间休息
            showKcalLike(currentItem);
        }

        mView.stopVideo();
    }

    /**
     * The record holds the day of the last played item and the running calorie and second totals,
     * after an analytics event is logged.
     */
    private void finishTask() {
        if(!isViewNull()){
            SignSportRecordsModel sportRecord = new SignSportRecordsModel();
            sportRecord.setSportDay(currentDay);
            sportRecord.setCalorie(getCalories());
            sportRecord.setTime(getSeconds());
            //记录data
            AppAnalytics.sharedInstance().recordD28("5959e8d93ef8b0154c9b7bb4");

            mView.jumpToSportFinish(sportRecord);
        }
    }

    /**
     * Adds one second to the running total; the timer tick calls this once per whole second.
     */
    private void cumulativeTime() {
        sumResetTime(1);
    }

    /**
     * Adds the given number of seconds to the workout total, so callers can include time outside
     * the timed portion.
     */
    public void sumResetTime(int resettime){
        setSeconds(getSeconds() + resettime);
    }

    //累加卡路里
    private void cumulativeKcal(TrainingSportMetaModel currentItem) {
        // A zero elapsed time means the item's calories were already added or it never ran, so
        // nothing is added twice.
        if (currentItem == null || currentTime == 0) {//运动视频时间为空时，不处理
            return;
        }

        //运动强度(易中难)指数
        float intensityIndex;
        // Java evaluates operands left to right, so getGenderIndex() loads userBmi before it is
        // read. Example: 30000 ms, index 0.8, BMI 20, hard intensity 0.012 gives 30 × 0.8 × 20 ×
        // 0.012 = 5.76, plus 0.5 and truncated, 6. The division is integer, so 30900 ms also
        // counts as 30 s.
        String intensity = currentItem.getIntensity();
        if ("难".equals(intensity)) {
            intensityIndex = 0.012f;
        } else if ("中".equals(intensity)) {
            intensityIndex = 0.010f;
        } else {
            intensityIndex = 0.009f;
        }
        //卡路里=运动时间(秒)*性别指数*BMI*强度指数，四舍五入
        currentItemKcal = (int) ((currentTime / 1000) * getGenderIndex() * userBmi * intensityIndex + 0.5);
        // Zeroing here is what stops a later navigation or finish call from adding this item
        // again.
        currentTime = 0;
        //累加model
        setCalories(getCalories() + currentItemKcal);
    }

    /**
     * 获取性别指数
     */
    public float getGenderIndex() {
        // Loads user data once, while the index is still zero; it also sets userBmi, which nothing
        // else assigns.
        if (genderIndex == 0) {
            final UserModel user = ApplicationEx.getInstance().getCurrentUser();
            userBmi = user.getBmi();
            //性别,男取值1.1，女取值 0.8
            genderIndex = "男".equals(user.getSex()) ? 1.1f : 0.8f;
        }

        return genderIndex;
    }

    //展示组间休息窗口
    private void showKcalLike(TrainingSportMetaModel currentItem) {
        // Totals are shown as food equivalents in three tiers: below 110 divided by 21 (42 kcal
        // shows 2.0), 110 to 377 divided by 110 (220 shows 2.0), and 378 or more divided by 378. A
        // total of 0 leaves the message empty with the first icon.
        int totalKcal = getCalories();
        String likeMsg = "";
        int imageResorseId = com.callelia.beautycamp.R.mipmap.icon_ped_dates_white;
        double number = 0;
        if(totalKcal > 0 && totalKcal < 110){
            number = totalKcal / 21.0;
            likeMsg = DoubleUtil.decimalOne(number) + "颗大红枣";
        }else if(totalKcal >= 110 && totalKcal < 378){
            number = totalKcal / 110.0;
            imageResorseId = com.callelia.beautycamp.R.mipmap.icon_ped_startbucks_white;
            likeMsg = DoubleUtil.decimalOne(number) + "杯星巴克";
        }else if(totalKcal >= 378){
            number = totalKcal / 378.0;
            imageResorseId = com.callelia.beautycamp.R.mipmap.icon_ped_cake_white;
            likeMsg = DoubleUtil.decimalOne(number) + "块奶油蛋糕";
        }

        mView.showResetWindow(currentItem.getTakeRest(), totalKcal, imageResorseId, likeMsg, getNextGroup());
    }

    //播放组间休息提示语音片段
    public void playResetVoice(){
        // With a single path in the array, the random index is always 0.
        int n = new Random().nextInt(resetVoicePaths.length);
        coachPlayer.setCompleteListener(null);
        coachPlayer.playCoachMedia(resetVoicePaths[n]);
    }

    public TrainingSportMetaModel getCurrentItem() {
        TrainingSportMetaModel currentItem = getItem(currentPosition);
        return currentItem;
    }

    public TrainingSportMetaModel getItem(int position) {
        // Any position outside the list, including -1, yields null rather than an exception.
        return (!Utils.isListEmpty(sportData) && position > -1 && position < sportData.size()) ?
                sportData.get(position) : null;
    }

    public boolean isValidPosition(TrainingSportMetaModel item) {
        return item != null;
    }

    public boolean isLastSport() {
        // Compares against the full list, so with group copies the last copy of the final item is
        // the last one.
        return currentPosition == (sportData.size() - 1);
    }

    /**
     * Fade-in over 500 ms that makes the view visible as it starts and clears its animated
     * properties when it ends.
     */
    public static Animator getWindowInAnimation(final View view) {
        ValueAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        alpha.setDuration(500);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.addListener(new Animator.AnimatorListener() {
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
        return alpha;
    }

    //关闭一个View窗口的动画
    public static Animator getWinowOutAnimation(final View view) {
        // Fade-out over 1500 ms; the view stays visible while fading and is set to GONE at the
        // end.
        ValueAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        alpha.setDuration(1500);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.addListener(new Animator.AnimatorListener() {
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
        return alpha;
    }

    /**
     * 3 2 1 动画
     *
     * @param count 从几开始减
     * @param view 要执行动画的view
     */
    public void showCutDownAnimation(final TextView view, final int count) {

        // The step is stored before the guards so that a pause or the final -1 is still recorded
        // for handlerResume.
        cutDownCount = count;

        // A paused coach player stops the chain here; handlerResume clears the flag and restarts
        // from cutDownCount.
        if(count < 0 || coachPlayer.isPause()){
            return;
        }

        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 1.8f, 1f);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 1.8f, 1f);
        // Each step scales the text from 1.8× down to normal over one second.
        final ValueAnimator mValueAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhY, pvhZ).setDuration(1000);
        if (count == 0) {
            view.setText("GO");
        } else {
            view.setText(count + "");
        }

        //播放倒计时声音语音
        playCutDownPlayer(count);

        // Each finished step starts the next one with count - 1, so starting at 3 shows 3, 2, 1,
        // GO and stops at -1; a cancel hides the view and ends the chain.
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                showCutDownAnimation(view, (count - 1));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mValueAnimator.start();
    }


    /**
     * Runs 500 ms after the GO voice, only while the view reports its video playing: it rewinds
     * the video, adds 9 seconds to the total and resumes the timer.
     */
    private Handler mCountdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(isViewNull() || !mView.isPlaying()) return;

            //返回视频开始位置
            mView.seekTo(0);

            setSeconds(getSeconds() + 9);

            //启动定时器
            handlerResume();

        }
    };

    //播放倒计时声音
    private void playCutDownPlayer(final int count){

        // Clears any leftover listener so an older completion action cannot fire on the new clip.
        coachPlayer.setCompleteListener(null);

        if(count < 0 || coachPlayer.isPause()){
            return;
        }
        // Any start above 3 still plays the "3" clip.
        if(count >= 3){
            coachPlayer.playCoachMedia("/n_" + "3.mp3");//播放n_3.mp3
        }else{
            if(count <= 0) {
                // Only the GO clip gets a listener; when it finishes, one delayed message is
                // posted, with earlier ones removed first so the timer cannot start twice.
                coachPlayer.setCompleteListener(mp -> {
                    if(mCountdownHandler != null) {
                        mCountdownHandler.removeCallbacksAndMessages(null);
                        mCountdownHandler.sendEmptyMessageDelayed(0, 500);
                    }

                    coachPlayer.setCompleteListener(null);
                });
                coachPlayer.playCoachMedia("/go_m.mp3");
                //开始
            }else{
                coachPlayer.playCoachMedia("/n_" + count + ".mp3");
            }
        }
    }

    /**
     * Timer tick handler that moves the current exercise forward by 100 ms per message.
     */
    private Handler mTimeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(!isViewNull()){
                currentTime += 100;

                // Between whole seconds only the count is updated; the clock display, the seconds
                // total and the end check run on whole seconds only.
                if(currentTime % 1000 != 0) {
                    count();
                }else {
                    String time = DateUtils.generateTime(currentTime);
                    mView.setCurrentTime(time);

                    count();
                    cumulativeTime();

                    // Checked only on whole seconds and with a strict comparison, so maxTime 30000
                    // ends at the 31000 ms tick.
                    if (currentTime > maxTime) {
                        //停止定时器
                        removeTimeHandler();
                        //运动结束
                        finishSport();
                    }
                }
            }
        }
    };

    //将区间运动的组数展开
    public static List<TrainingSportMetaModel> expandData(List<TrainingSportMetaModel> data){
        // Modifies the input items: each gets realIndex i and childIndex 0 and is followed by
        // group - 1 clones with childIndex 1 onward, created after setRealIndex. Example: [A group
        // 3, B group 1] becomes A, A(1), A(2), B. An input that Utils.isListEmpty reports as empty
        // gives an empty list.
        List<TrainingSportMetaModel> exerciseSportListDto = new ArrayList<>();
        if(!Utils.isListEmpty(data)){
            int size = data.size();
            for (int i = 0; i < size; i++) {
                TrainingSportMetaModel vo = data.get(i);
                vo.setRealIndex(i);
                vo.setChildIndex(0);
                int group = vo.getGroup();
                exerciseSportListDto.add(vo);
                if (group > 1) {
                    for (int j = 1; j < group; j++) {
                        TrainingSportMetaModel childItem = vo.clone();
                        childItem.setChildIndex(j);
                        exerciseSportListDto.add(childItem);
                    }
                }
            }
        }
        return exerciseSportListDto;
    }


    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getRealDataSize() {
        return realDataSize;
    }

    public void setRealDataSize(int realDataSize) {
        this.realDataSize = realDataSize;
    }

    public void setRealData(List<TrainingSportMetaModel> realData) {
        this.realData = realData;
    }

    //删除损坏的MP4线程
    public static class DeleteFileThread extends Thread {

        /**
         * Only the keys are used, each taken as a file path; existing files are deleted and the
         * values are ignored.
         */
        private Map<String, String> errorMp4Map = new HashMap<>();

        public DeleteFileThread(Map<String, String> errorMp4Map) {
            this.errorMp4Map = errorMp4Map;
        }

        @Override
        public void run() {
            Iterator iterator = errorMp4Map.keySet().iterator();//获取集合的key值，返回Set集合
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                File file = new File(key);
                if(file.exists()) {
                    file.delete();
                }
            }
        }
    }
}

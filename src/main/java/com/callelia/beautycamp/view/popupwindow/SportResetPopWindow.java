/*
 * Runs a full-screen rest countdown dialog. A circular bar animates from 0 to 100 over the rest
 * time while a handler ticks once a second to show the seconds left, play an end-of-rest sound and
 * dismiss at zero. startProgressWithAnimation starts both; pause stops the ticks, the animator and
 * the sound, and resume restarts them from currentProgress and currentDuration, which each tick
 * keeps current. dismiss and destroy stop the ticks, and getResetTime reports how many seconds
 * have passed.
 */
package com.callelia.beautycamp.view.popupwindow;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.model.TrainingSportMetaModel;
import com.callelia.beautycamp.ui.home.training.VideoExplainProtraitActivity;
import com.callelia.beautycamp.ui.home.training.helper.MediaPlayerHelper;

import jp.wasabeef.recyclerview.animators.internal.ViewHelper;

public class SportResetPopWindow extends Dialog {

    @Bind(R.id.progressbar)
    CircularProgressBar progressbar;
    @Bind(R.id.progress_text)
    TextView progressText;
    @Bind(R.id.kcal_text)
    TextView kcalText;
    @Bind(R.id.kcal_like_text)
    TextView kcalLikeText;
    @Bind(R.id.next_name_text)
    TextView nextNameText;

    View contentView;

    /**
     * Bar progress captured at each tick so that resume restarts the bar from that point.
     */
    private int currentProgress;
    /**
     * Milliseconds left, always a whole multiple of 1000, since it starts at seconds times 1000
     * and drops by exactly 1000 per tick.
     */
    private int currentDuration;

    private Activity ctx;

    private TrainingSportMetaModel nextSport;
    private MediaPlayer resetEndPlayer;

    /**
     * Rest length in seconds as passed to startProgressWithAnimation, kept for getResetTime.
     */
    private int resetTime;

    private ObjectAnimator progressAnimator;

    /**
     * Each message is one tick. The first runs at once when sent from start or resume, so a
     * 10-second rest shows 9 immediately; a new tick then follows every second until the time
     * reaches zero. The sound fires on the tick that leaves exactly 5000 ms, so a rest of 5
     * seconds or less never plays it.
     */
    private Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            currentDuration = currentDuration - 1000;
            //播放音乐
            if (currentDuration - 5000 == 0) {
                playResetEndVoice();
            }
            currentProgress = (int) progressbar.getProgress();
            progressText.setText((currentDuration / 1000) + "");
            if (currentDuration <= 0) {
                mTimeHandler.removeCallbacksAndMessages(null);
                dismiss();
            } else {
                mTimeHandler.postDelayed(mTimeRunable, 1000);
            }
        }
    };
    /**
     * Pending ticks exist either as this delayed runnable or as the message it sends, and
     * removeCallbacksAndMessages(null) cancels both kinds.
     */
    private Runnable mTimeRunable = () -> mTimeHandler.sendEmptyMessage(0);

    public SportResetPopWindow(Activity context) {
        super(context, R.style.sport_reset_fullscreen_dialog);
        ctx = context;

        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(ctx).inflate(R.layout.popwindow_video_reset, null, false);
        setContentView(contentView);
        ButterKnife.bind(SportResetPopWindow.this, contentView);

        contentView.setOnClickListener(view -> dismiss());
        nextNameText.setOnClickListener(view -> {
            if (nextSport != null) {
                VideoExplainProtraitActivity.launchActivity(getContext(), nextSport);
            }
        });
    }

    public void startProgressWithAnimation(int duration) {
        if (progressbar != null) {
            resetTime = duration;
            // Seconds to milliseconds, e.g. 30 becomes 30000; the bar animation uses the same
            // length so it reaches 100 as the count reaches zero.
            currentDuration = (duration * 1000);
            progressbar.setProgress(0);
            setProgressWithAnimation(100, currentDuration);
            mTimeHandler.sendEmptyMessage(0);
        }
    }

    private void setProgressWithAnimation(float value, int duration) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(progressbar, "progress", value);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
        progressAnimator = objectAnimator;
    }

    public void resume() {
        if (isShowing()) {
            // Clamp before reusing the captured progress as the bar's starting point.
            if (currentProgress > 100) {
                currentProgress = 100;
            }
            progressbar.setProgress(currentProgress);
            // The remaining run to 100 lasts only the milliseconds still left, and the immediate
            // message takes another second off at once.
            setProgressWithAnimation(100, currentDuration);
            mTimeHandler.sendEmptyMessage(0);
            MediaPlayerHelper.resumeMedia(resetEndPlayer);
        }

    }

    public void pause() {
        if (isShowing()) {
            mTimeHandler.removeCallbacksAndMessages(null);
            ViewHelper.clear(progressbar);
            // Cancelling freezes the bar at its current value instead of jumping it to 100.
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            MediaPlayerHelper.pauseMedia(resetEndPlayer);
        }
    }

    public void setKcal(int kcal, int kcalLvIcon, String kcalLvMsg) {
        kcalText.setText("累积消耗" + kcal + "千卡");
        // kcalLvIcon is a drawable resource id drawn left of the text; the zeros leave the other
        // three sides empty.
        kcalLikeText.setCompoundDrawablesWithIntrinsicBounds(kcalLvIcon, 0, 0, 0);
        kcalLikeText.setText(kcalLvMsg);
    }

    public void setNextSport(TrainingSportMetaModel nextSport) {
        // A null model is ignored, so the previous next sport and its label stay.
        if (nextSport != null) {
            this.nextSport = nextSport;
            nextNameText.setText("下一个：" + nextSport.getSportName());
        }
    }

    /**
     * Stops ticking and unbinds, which nulls the bound views; no method that touches those views
     * may run afterwards.
     */
    public void destroy() {
        mTimeHandler.removeCallbacksAndMessages(null);
        progressbar.clearAnimation();
        ButterKnife.unbind(this);
    }

    @Override
    public void dismiss() {
        progressbar.clearAnimation();
        mTimeHandler.removeCallbacksAndMessages(null);
        // The player is released and cleared here, so a later sound builds a new one in
        // playResetEndVoice.
        MediaPlayerHelper.desoroyMedia(resetEndPlayer);
        resetEndPlayer = null;
        super.dismiss();
    }

    private void playResetEndVoice() {
        try {
            if (resetEndPlayer == null) {
                resetEndPlayer = new MediaPlayer();
            }
            // The raw resource descriptor may be closed as soon as setDataSource has returned.
            AssetFileDescriptor file = ctx.getResources().openRawResourceFd(R.raw.rest_end_m);
            resetEndPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            resetEndPlayer.setOnPreparedListener(null);
            // Playback starts only when asynchronous preparation finishes.
            resetEndPlayer.setOnPreparedListener(mediaPlayer -> resetEndPlayer.start());
            resetEndPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getResetTime() {
        // Seconds elapsed: with resetTime 30 and 12000 ms left this gives 30 - 12 = 18; a negative
        // result is clamped to 0.
        int time = resetTime - currentDuration / 1000;
        if (time < 0) {
            time = 0;
        }
        return time;
    }

}

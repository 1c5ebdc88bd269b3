/*
 * Plays one action's explanation video by giving VideoExplainPresenter a one-item list; the
 * presenter then calls back into this view through bindSoprtData, playVideo or showLoadingLayout,
 * showLoadingProgress, hideLoadingLayout and setCurrentPosition. Play state lives in two places:
 * isVideoShown, and whether pauseImg is visible, which marks a pause by the user. togglePlay,
 * onPause and onResume read these to pause or resume the TextureVideoView. Each pause is paired
 * with removeCallback and each resume with startCallback, so the position display stops whenever
 * the video stops. onDestroy detaches the presenter before it destroys the video view.
 */
package com.callelia.beautycamp.ui.home.training;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.model.TrainingSportMetaModel;
import com.callelia.beautycamp.ui.home.training.presenter.VideoExplainPresenter;
import com.callelia.beautycamp.ui.home.training.views.VideoExplainView;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.TextureVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动作讲解 (portrait): the explanation video of one action, looping, above the action's facts and
 * description. VideoExplainPresenter plays the local copy of the video, or shows the cover and
 * downloads it first; its tick loop reports the play position once a second. A tap on the video
 * pauses or resumes it.
 */
public class VideoExplainProtraitActivity extends BaseActivity implements VideoExplainView, View.OnClickListener {

    /**
     * Extras key shared by launchActivity and init.
     */
    public static final String BUNDLEKEY_TRAININGSPORT = "trainingSportMeta";

    /**
     * All views are looked up in init; they stay null when init finishes early because the model
     * extra is missing, which is why onPause and onDestroy check for null.
     */
    private TextureVideoView videoView;
    private RelativeLayout loadingLayout;
    private ImageView loadingImg;
    private TextView loadingProgressText;
    private ImageView pauseImg;
    private ProgressBar videoProgressbar;
    private TextView positionText;
    private TextView titleText;
    private TextView sportNameText;
    private TextView intensityText;
    private TextView measureText;
    private TextView restText;
    private TextView sportDescText;

    /**
     * Created at the end of init, so it is null whenever init returned early.
     */
    private VideoExplainPresenter mPresenter;

    /**
     * True once a video is playing (not while the cover and download progress show), so onResume
     * only restarts a video that was there.
     */
    private boolean isVideoShown;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_explain_protrait;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        TrainingSportMetaModel model = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            model = bundle.getParcelable(BUNDLEKEY_TRAININGSPORT);
        }
        // With no model there is nothing to show; the early return skips the view lookups and the
        // presenter, so every field stays at its default.
        if (model == null) {
            finish();
            return;
        }

        titleText = (TextView) findViewById(R.id.title_text);
        videoView = (TextureVideoView) findViewById(R.id.videoview);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingImg = (ImageView) findViewById(R.id.loading_img);
        loadingProgressText = (TextView) findViewById(R.id.loading_progress_text);
        pauseImg = (ImageView) findViewById(R.id.pause_img);
        videoProgressbar = (ProgressBar) findViewById(R.id.video_progressbar);
        positionText = (TextView) findViewById(R.id.position_text);
        sportNameText = (TextView) findViewById(R.id.sport_name_text);
        intensityText = (TextView) findViewById(R.id.intensity_text);
        measureText = (TextView) findViewById(R.id.measure_text);
        restText = (TextView) findViewById(R.id.rest_text);
        sportDescText = (TextView) findViewById(R.id.sport_desc_text);

        findViewById(R.id.title_left).setOnClickListener(this);
        videoView.setOnClickListener(this);
        pauseImg.setOnClickListener(this);
        // The toast is skipped once the activity is flagged as destroyed.
        videoView.setErrorListener((mediaPlayer, what, extra) -> {
            if (!isDestroy) {
                ToastUtil.show("视频播放失败");
            }
            return true;
        });

        // The presenter works on a list of actions; this screen passes a list that holds only this
        // one action.
        List<TrainingSportMetaModel> data = new ArrayList<>();
        data.add(model);
        mPresenter = new VideoExplainPresenter(data);
        // Attaching starts playback (or the download) at once.
        mPresenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.videoview:
            case R.id.pause_img:
                togglePlay();
                break;
        }
    }

    private void togglePlay() {
        // While the cover and download progress show, taps do nothing, so the presenter's callback
        // is not started over a loading screen.
        if (!isVideoShown) {
            return;
        }
        // A visible pauseImg also serves as the flag that onResume reads to tell a pause by the
        // user from one caused by leaving the screen.
        if (videoView.isPlaying()) {
            videoView.pause();
            mPresenter.removeCallback();
            pauseImg.setVisibility(View.VISIBLE);
        } else {
            videoView.resume();
            mPresenter.startCallback();
            pauseImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindSoprtData(TrainingSportMetaModel model) {
        titleText.setText(model.getSportName());
        sportNameText.setText(model.getSportName());
        // A blank intensity gives empty text instead of a bare "强度：" label.
        intensityText.setText(StringUtils.isEmpty(model.getIntensity()) ? "" : String.format("强度：%s", model.getIntensity()));

        // A rep action shows its reps, a timed one its seconds; more than one set adds the sets.
        String measure = model.getTimes() > 0 ? String.format("每组%d次", model.getTimes())
                : String.format("每组%d秒", model.getSeconds() / 1000);
        // Example: times 0, seconds 30000 and group 3 give "每组30秒 × 3组". getSeconds is divided by
        // 1000, while takeRest below is printed as it is.
        if (model.getGroup() > 1) {
            measure = measure + String.format(" × %d组", model.getGroup());
        }
        measureText.setText(measure);

        // A zero or negative rest hides the line.
        if (model.getTakeRest() > 0) {
            restText.setText(String.format("组间休息%d秒", model.getTakeRest()));
            restText.setVisibility(View.VISIBLE);
        } else {
            restText.setVisibility(View.GONE);
        }
        sportDescText.setText(model.getSportDesc());
    }

    @Override
    public void playVideo(String videoPath) {
        // Set before play, so togglePlay and onResume act on the video from now on; hiding
        // pauseImg makes a fresh video count as not paused.
        isVideoShown = true;
        pauseImg.setVisibility(View.GONE);
        videoView.setDataSource(videoPath);
        // The video repeats until it is paused or the view is destroyed.
        videoView.setLooping(true);
        videoView.setVolume(100);
        videoView.play();
    }

    @Override
    public void showLoadingLayout(String imageUrl) {
        // Cleared so that taps and onResume leave the video alone while the cover and the download
        // progress show.
        isVideoShown = false;
        loadingLayout.setVisibility(View.VISIBLE);
        loadingProgressText.setText("正在加载讲解视频…");
        GlideUtil.loadCommonImage(this, imageUrl, R.mipmap.camp_common_three_two, loadingImg);
    }

    @Override
    public void hideLoadingLayout() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingProgress(int percent) {
        // %% prints a literal percent sign; for example, 42 gives "正在加载讲解视频 42%".
        loadingProgressText.setText(String.format("正在加载讲解视频 %d%%", percent));
    }

    @Override
    public void setCurrentPosition(int currentPosition) {
        // The duration may be 0 before the player knows it, and max(duration, 1) keeps the bar's
        // max positive and clamps the progress. Example: duration 0 and position 1500 give max 1,
        // progress 1 and the text "00:01/00:00".
        int duration = videoView.getDuration();
        videoProgressbar.setMax(Math.max(duration, 1));
        videoProgressbar.setProgress(Math.min(currentPosition, Math.max(duration, 1)));
        positionText.setText(String.format("%s/%s", formatTime(currentPosition), formatTime(duration)));
    }

    @Override
    public int getCurrentPosition() {
        // In milliseconds, the unit that formatTime and setCurrentPosition expect.
        return videoView.getCurrentPosition();
    }

    /**
     * ms as "mm:ss", e.g. 65000 gives "01:05".
     */
    private static String formatTime(int ms) {
        // Negative values count as 0. Example: 754321 ms is 754 s, which gives "12:34". Minutes
        // are not capped, so 3600000 gives "60:00".
        int seconds = Math.max(ms, 0) / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Needed for a screen that finished in init before the fields were set. Stopping the
        // callback here keeps the position display from ticking while the screen is hidden.
        if (videoView != null && mPresenter != null) {
            videoView.setIsVisible(false);
            mPresenter.removeCallback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a video the user had not paused starts again.
        if (isVideoShown && pauseImg.getVisibility() != View.VISIBLE) {
            // Needs no null checks: isVideoShown only becomes true in playVideo, which the
            // presenter can call only after init has set every field.
            videoView.resume();
            mPresenter.startCallback();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching first means no presenter callback reaches the video view after it is
        // destroyed.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (videoView != null) {
            videoView.destroy();
        }
        super.onDestroy();
    }

    public static void launchActivity(Context context, TrainingSportMetaModel trainingSportMeta) {
        // A null context or model launches nothing.
        if (context != null && trainingSportMeta != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLEKEY_TRAININGSPORT, trainingSportMeta);
            Utils.jumpUI(context, VideoExplainProtraitActivity.class, bundle);
        }
    }
}

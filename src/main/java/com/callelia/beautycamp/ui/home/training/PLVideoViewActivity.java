package com.callelia.beautycamp.ui.home.training;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.URLs;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

/**
 * Plays the demonstration video of an aerobic or stretching item (AerobicTrainingListActivity's
 * play button) with the PLDroidPlayer video view, streamed from its URL. A tap on the picture
 * pauses or resumes; at the end, or after an error, the centre button plays it again from the
 * start. A URL without a scheme is a key on the file host.
 */
public class PLVideoViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String BUNDLEKEY_VIDEOURL = "videoUrl";

    /** Ms the stream may take to start before it counts as failed. */
    private static final int PREPARE_TIMEOUT = 15 * 1000;

    private PLVideoView videoView;
    private ImageView playBtn;
    private TextView positionText;

    private String videoUrl;
    /** Set when playback ended or failed: the centre button then loads the video again. */
    private boolean needsReload;
    /** Whether the video was playing when the screen went to the background. */
    private boolean resumePlaying = true;

    private final Handler mHandler = new Handler();
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDestroy && videoView != null) {
                positionText.setText(String.format("%s/%s", formatTime(videoView.getCurrentPosition()),
                        formatTime(videoView.getDuration())));
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_plvideo_view;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        videoUrl = bundle == null ? null : toPlayableUrl(bundle.getString(BUNDLEKEY_VIDEOURL));
        if (StringUtils.isEmpty(videoUrl)) {
            ToastUtil.show("视频地址为空");
            finish();
            return;
        }

        videoView = (PLVideoView) findViewById(R.id.video_view);
        playBtn = (ImageView) findViewById(R.id.play_btn);
        positionText = (TextView) findViewById(R.id.position_text);
        View loadingView = findViewById(R.id.loading_view);

        findViewById(R.id.title_left).setOnClickListener(this);
        videoView.setOnClickListener(this);
        playBtn.setOnClickListener(this);

        AVOptions options = new AVOptions();
        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, PREPARE_TIMEOUT);
        // Software decoding, as the SDK's demo does for short on-demand videos.
        options.setInteger(AVOptions.KEY_MEDIACODEC, 0);
        videoView.setAVOptions(options);
        videoView.setBufferingIndicator(loadingView);
        videoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_FIT_PARENT);
        videoView.setOnPreparedListener(player -> playBtn.setVisibility(View.GONE));
        videoView.setOnCompletionListener(player -> {
            needsReload = true;
            playBtn.setVisibility(View.VISIBLE);
        });
        videoView.setOnErrorListener((player, errorCode) -> {
            if (!isDestroy) {
                needsReload = true;
                playBtn.setVisibility(View.VISIBLE);
                ToastUtil.show(errorCode == PLMediaPlayer.ERROR_CODE_PREPARE_TIMEOUT
                        ? "视频加载超时，请检查网络" : "视频播放失败，请稍后重试");
            }
            return true;
        });

        videoView.setVideoPath(videoUrl);
        videoView.start();
        mHandler.post(mProgressRunnable);
    }

    /**
     * Server URLs and local paths are played as they are; anything else is a key on the file
     * host, e.g. "aerobic/brisk_walk.mp4".
     */
    static String toPlayableUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        String trimmed = url.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://") || trimmed.startsWith("file:")
                || trimmed.startsWith("/")) {
            return trimmed;
        }
        return URLs.QMALL_FILE_HOST + trimmed;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.play_btn:
            case R.id.video_view:
                togglePlay();
                break;
        }
    }

    private void togglePlay() {
        if (needsReload) {
            needsReload = false;
            playBtn.setVisibility(View.GONE);
            videoView.setVideoPath(videoUrl);
            videoView.start();
        } else if (videoView.isPlaying()) {
            videoView.pause();
            playBtn.setVisibility(View.VISIBLE);
        } else {
            videoView.start();
            playBtn.setVisibility(View.GONE);
        }
    }

    /**
     * ms as "mm:ss", e.g. 65000 gives "01:05".
     */
    private static String formatTime(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            resumePlaying = playBtn.getVisibility() != View.VISIBLE;
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && resumePlaying && !needsReload) {
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    public static void launchActivity(Context context, String videoUrl) {
        if (context == null) {
            return;
        }
        if (StringUtils.isEmpty(videoUrl)) {
            ToastUtil.show("暂无视频");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLEKEY_VIDEOURL, videoUrl);
        Utils.jumpUI(context, PLVideoViewActivity.class, bundle);
    }
}

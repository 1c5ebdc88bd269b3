/*
 * A dialog that sets two playback volumes with seek bars on a 0–100 scale. Starting positions come
 * from saved 0–1 values in AppConfig. Each change is divided by 100, written back to AppConfig and
 * applied to the matching MediaPlayer. The constructors inflate and bind the views, attach
 * listeners and then load the saved volumes, in that order, since each step needs the bound views.
 * Until setMediaPlayer is called, slider changes are neither applied nor saved.
 */
package com.callelia.beautycamp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.utils.AppConfig;

public class VideoVolumeDialog extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    @Bind(R.id.count_volume_seekbar)
    SeekBar countVolumeSeekbar;
    @Bind(R.id.background_volume_seekbar)
    SeekBar backgroundVolumeSeekbar;
    @Bind(R.id.title_back)
    TextView titleBack;

    private MediaPlayer mCountVolumeMediaPlayer;
    private MediaPlayer mBackgroundVolumeMediaPlayer;

    public VideoVolumeDialog(Context context) {
        super(context, R.style.sport_reset_fullscreen_dialog);
        initView();
        setListener();
        initVolume();
    }

    public VideoVolumeDialog(Context context, int theme) {
        super(context, theme);
        initView();
        setListener();
        initVolume();
    }

    private void initView() {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.popwindow_video_volume, null, false);
        // Binding searches the inflated view itself, so it can run before setContentView.
        ButterKnife.bind(this, view);
        this.setContentView(view);
    }

    private void setListener() {
        titleBack.setOnClickListener(this);
        countVolumeSeekbar.setOnSeekBarChangeListener(this);
        backgroundVolumeSeekbar.setOnSeekBarChangeListener(this);
    }

    private void initVolume() {
        // 获取视频背景音当前音量
        float backgroundVolume = AppConfig.getVideoPlayBgMusicVolume();
        float countVolume = AppConfig.getVideoPlayCountVolume();
        // A saved value of 0.5 gives progress 50; the cast truncates, so 0.567 gives 56. Setting
        // progress may fire onProgressChanged, but with no players set yet setVolume does nothing
        // and the saved values stay unchanged.
        countVolumeSeekbar.setProgress((int) (countVolume * 100));
        backgroundVolumeSeekbar.setProgress((int) (backgroundVolume * 100));
    }

    public void setMediaPlayer(MediaPlayer countVolumeMediaPlayer,
                               MediaPlayer backgroundVolumeMediaPlayer) {
        this.mCountVolumeMediaPlayer = countVolumeMediaPlayer;
        this.mBackgroundVolumeMediaPlayer = backgroundVolumeMediaPlayer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.count_volume_seekbar:
                // Progress 75 becomes volume 0.75f.
                setVolume(mCountVolumeMediaPlayer, progress / 100.f);
                break;
            case R.id.background_volume_seekbar:
                setVolume(mBackgroundVolumeMediaPlayer, progress / 100.f);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setVolume(MediaPlayer player, float volume) {
        if (player != null) {
            // Identity comparison picks the AppConfig key. If the same player was passed for both
            // roles, the count branch wins.
            if (player == mCountVolumeMediaPlayer) {
                AppConfig.setVideoPlayCountVolume(volume);
            } else if (player == mBackgroundVolumeMediaPlayer) {
                AppConfig.setVideoPlayBgMusicVolume(volume);
            }
            // The same volume is used for the left and right channels.
            player.setVolume(volume, volume);
        }
    }

    /**
     * After this the bound view fields are null.
     */
    public void destroy() {
        ButterKnife.unbind(this);
    }
}

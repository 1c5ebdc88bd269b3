package com.callelia.beautycamp.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;

import java.io.IOException;

/**
 * A TextureView that plays one local video with a MediaPlayer. The player is prepared as soon as
 * a source is set, with or without a surface; the picture appears once the texture is available.
 * play() and resume() ask for playback, which starts when preparation is done; pause() and stop()
 * cancel that wish. setIsVisible(false) (the screen went to the background) pauses, and nothing
 * restarts by itself afterwards.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "TextureVideoView";

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String dataSource;
    private boolean prepared;
    private boolean playWhenReady;
    private boolean looping;
    private boolean visible = true;
    /**
     * A seek asked for before preparation finished, in ms; -1 for none.
     */
    private int pendingSeek = -1;
    /**
     * 0.0 to 1.0, kept so a newly prepared player gets the volume set earlier.
     */
    private float volume = 1f;
    private MediaPlayer.OnErrorListener errorListener;

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    /**
     * Called with the player's own (what, extra), or with MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO
     * (MEDIA_ERROR_UNSUPPORTED for a source the player refuses) when the source cannot be opened.
     */
    public void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Replaces the source and starts preparing it. An empty path only releases the old player.
     */
    public void setDataSource(String path) {
        releasePlayer();
        dataSource = path;
        pendingSeek = -1;
        if (!StringUtils.isEmpty(path)) {
            openPlayer();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setLooping(looping);
            } catch (IllegalStateException e) {
                LogUtil.e(TAG, "setLooping: " + e);
            }
        }
    }

    /**
     * @param percent 0 (mute) to 100
     */
    public void setVolume(int percent) {
        volume = Math.max(0, Math.min(100, percent)) / 100f;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                LogUtil.e(TAG, "setVolume: " + e);
            }
        }
    }

    public void play() {
        visible = true;
        playWhenReady = true;
        if (mediaPlayer == null && !StringUtils.isEmpty(dataSource)) {
            openPlayer();
        } else if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void resume() {
        play();
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Stops and rewinds to the start; play() starts it again from there.
     */
    public void stop() {
        pause();
        seekTo(0);
    }

    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            pendingSeek = msec;
        }
    }

    public void setIsVisible(boolean visible) {
        this.visible = visible;
        if (!visible && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * In ms; 0 before preparation.
     */
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * In ms; 0 before preparation.
     */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Releases the player and the surface; the view plays nothing afterwards until a new source
     * is set.
     */
    public void destroy() {
        releasePlayer();
        dataSource = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    private void openPlayer() {
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        prepared = false;
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            prepared = true;
            mp.setLooping(looping);
            mp.setVolume(volume, volume);
            if (pendingSeek >= 0) {
                mp.seekTo(pendingSeek);
                pendingSeek = -1;
            }
            if (playWhenReady && visible) {
                mp.start();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            LogUtil.e(TAG, "error " + what + "/" + extra + " " + dataSource);
            prepared = false;
            if (errorListener != null) {
                errorListener.onError(mp, what, extra);
            }
            // Handled here, so no completion follows the error.
            return true;
        });
        try {
            player.setDataSource(dataSource);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "cannot open " + dataSource + ": " + e);
            int extra = e instanceof IOException ? MediaPlayer.MEDIA_ERROR_IO : MediaPlayer.MEDIA_ERROR_UNSUPPORTED;
            releasePlayer();
            if (errorListener != null) {
                errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, extra);
            }
        }
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            try {
                player.reset();
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "reset: " + e);
            }
            player.release();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (IllegalStateException e) {
                LogUtil.e(TAG, "setSurface: " + e);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(null);
            } catch (IllegalStateException e) {
                LogUtil.e(TAG, "setSurface: " + e);
            }
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}

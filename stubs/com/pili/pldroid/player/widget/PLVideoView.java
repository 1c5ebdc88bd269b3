// Stand-in for Qiniu PLDroidPlayer 1.3.2's com.pili.pldroid.player.widget.PLVideoView: only the members this app calls.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.qos.c;

import java.io.File;
import java.io.IOException;

/**
 * A video view over the host's android.media.MediaPlayer (the real SDK decodes with its own
 * ffmpeg build; the player is a device-side renderer, so the host's player stands in). A path
 * (local file or http URL) is prepared at once; start() before the end of preparation plays as
 * soon as it is ready. The buffering indicator shows while preparing and while the player
 * reports buffering. Playback start and end go to the SDK's QoS channel (qos.c), which
 * broadcasts them in the app once it has a context.
 */
public class PLVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    /** The picture at its own size, centred. */
    public static final int ASPECT_RATIO_ORIGIN = 0;
    /** The picture scaled to fit inside the view, keeping its proportions. */
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    /** The picture scaled to cover the view, keeping its proportions (edges cut off). */
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;

    /** QoS message types sent by this stand-in: playback started / ended. */
    private static final int QOS_MSG_PLAY_START = 1;
    private static final int QOS_MSG_PLAY_END = 2;

    private final TextureView textureView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayer mediaPlayer;
    private PLMediaPlayer plMediaPlayer;
    private Surface surface;
    private String videoPath;
    private boolean prepared;
    private boolean startWhenPrepared;
    private long pendingSeek = -1;
    private int aspectRatio = ASPECT_RATIO_FIT_PARENT;
    private AVOptions avOptions = new AVOptions();
    private View bufferingIndicator;

    private PLMediaPlayer.OnPreparedListener onPreparedListener;
    private PLMediaPlayer.OnCompletionListener onCompletionListener;
    private PLMediaPlayer.OnErrorListener onErrorListener;
    private PLMediaPlayer.OnInfoListener onInfoListener;

    private final Runnable prepareTimeout = () -> {
        if (mediaPlayer != null && !prepared) {
            fail(PLMediaPlayer.ERROR_CODE_PREPARE_TIMEOUT);
        }
    };

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        c.a().a(context);
    }

    public void setAVOptions(AVOptions options) {
        avOptions = options == null ? new AVOptions() : options;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
        applyAspectRatio();
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /**
     * Opens a local file path or an http(s)/file URL and starts preparing it.
     */
    public void setVideoPath(String path) {
        release();
        videoPath = path;
        pendingSeek = -1;
        if (path == null || path.trim().isEmpty()) {
            return;
        }
        // Decoding and rendering go through the host MediaPlayer, so only the formats and
        // protocols it supports will play here; the SDK's own player also plays RTMP live streams,
        // which the host player does not.
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        plMediaPlayer = new PLMediaPlayer(player);
        player.setOnPreparedListener(mp -> onPrepared(mp));
        player.setOnCompletionListener(mp -> {
            if (mp == mediaPlayer) {
                c.a().a(QOS_MSG_PLAY_END);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(plMediaPlayer);
                }
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) {
                fail(extra == MediaPlayer.MEDIA_ERROR_IO ? PLMediaPlayer.ERROR_CODE_IO_ERROR : PLMediaPlayer.MEDIA_ERROR_UNKNOWN);
            }
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                showBuffering(true);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                showBuffering(false);
            }
            return onInfoListener != null && onInfoListener.onInfo(plMediaPlayer, what, extra);
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> applyAspectRatio());
        showBuffering(true);
        try {
            if (path.startsWith("/")) {
                player.setDataSource(new File(path).getAbsolutePath());
            } else {
                player.setDataSource(getContext(), Uri.parse(path));
            }
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
            // Only the prepare timeout is read from the options; the SDK also uses KEY_MEDIACODEC
            // to choose software or hardware decoding, while this stub keeps that value and never
            // reads it.
            int timeout = avOptions.getInteger(AVOptions.KEY_PREPARE_TIMEOUT, 0);
            if (timeout > 0) {
                handler.postDelayed(prepareTimeout, timeout);
            }
        } catch (IOException | RuntimeException e) {
            fail(PLMediaPlayer.ERROR_CODE_OPEN_FAILED);
        }
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void start() {
        startWhenPrepared = true;
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            c.a().a(QOS_MSG_PLAY_START);
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            c.a().a(QOS_MSG_PLAY_END);
        }
        release();
        startWhenPrepared = false;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void seekTo(long msec) {
        if (prepared) {
            mediaPlayer.seekTo((int) msec);
        } else {
            pendingSeek = msec;
        }
    }

    private void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        handler.removeCallbacks(prepareTimeout);
        prepared = true;
        showBuffering(false);
        applyAspectRatio();
        if (pendingSeek >= 0) {
            mp.seekTo((int) pendingSeek);
            pendingSeek = -1;
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(plMediaPlayer);
        }
        if (startWhenPrepared && !mp.isPlaying()) {
            mp.start();
            c.a().a(QOS_MSG_PLAY_START);
        }
    }

    private void fail(int errorCode) {
        PLMediaPlayer failed = plMediaPlayer;
        release();
        showBuffering(false);
        if (onErrorListener != null) {
            onErrorListener.onError(failed, errorCode);
        }
    }

    private void release() {
        handler.removeCallbacks(prepareTimeout);
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            try {
                player.reset();
            } catch (RuntimeException ignored) {
            }
            player.release();
        }
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sizes the texture for the picture: its own size, fitted inside, or covering the view.
     */
    private void applyAspectRatio() {
        int videoWidth = prepared ? mediaPlayer.getVideoWidth() : 0;
        int videoHeight = prepared ? mediaPlayer.getVideoHeight() : 0;
        int width = getWidth();
        int height = getHeight();
        LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        } else if (aspectRatio == ASPECT_RATIO_ORIGIN) {
            lp.width = videoWidth;
            lp.height = videoHeight;
        } else {
            float scaleX = (float) width / videoWidth;
            float scaleY = (float) height / videoHeight;
            float scale = aspectRatio == ASPECT_RATIO_PAVED_PARENT ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            lp.width = Math.round(videoWidth * scale);
            lp.height = Math.round(videoHeight * scale);
        }
        lp.gravity = Gravity.CENTER;
        textureView.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::applyAspectRatio);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (IllegalStateException ignored) {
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
            } catch (IllegalStateException ignored) {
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

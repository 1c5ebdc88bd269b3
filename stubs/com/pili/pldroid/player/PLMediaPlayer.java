// Stand-in for Qiniu PLDroidPlayer 1.3.2's com.pili.pldroid.player.PLMediaPlayer: only the members this app calls.
package com.pili.pldroid.player;

import android.media.MediaPlayer;

/**
 * The player a PLVideoView hands to its listeners. The stand-in wraps the host's
 * android.media.MediaPlayer, which does the decoding and rendering.
 */
public class PLMediaPlayer {

    /** The source could not be opened (missing file, refused URL, unsupported format). */
    public static final int ERROR_CODE_OPEN_FAILED = -2;
    /** Reading the source failed while playing. */
    public static final int ERROR_CODE_IO_ERROR = -5;
    /** The source did not get ready within AVOptions.KEY_PREPARE_TIMEOUT. */
    public static final int ERROR_CODE_PREPARE_TIMEOUT = -2001;
    /** Any other failure of the underlying player. */
    public static final int MEDIA_ERROR_UNKNOWN = -1;

    public static final int MEDIA_INFO_BUFFERING_START = MediaPlayer.MEDIA_INFO_BUFFERING_START;
    public static final int MEDIA_INFO_BUFFERING_END = MediaPlayer.MEDIA_INFO_BUFFERING_END;

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer plMediaPlayer);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer plMediaPlayer);
    }

    public interface OnErrorListener {
        /** @return true when handled */
        boolean onError(PLMediaPlayer plMediaPlayer, int errorCode);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra);
    }

    private final MediaPlayer mediaPlayer;

    /** Made by the video view around the host player it drives. */
    public PLMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public long getDuration() {
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public long getCurrentPosition() {
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }
}

/*
 * Drives a single MediaPlayer shared by every instance method, in one of two roles set by
 * playerType: looping background music, or one-shot coach and tip clips. Each role has its own
 * volume from AppConfig. Sources can be raw resources, cached local files or "http:" URLs. Each
 * play path resets or creates the player, sets the source and calls prepareAsync. Coach clips
 * start on prepare only while isPause is false, while background media always starts and loops.
 * playListMedia and playTipsVoices chain clips: they play the head of a list and remove it in the
 * completion listener. On errors the stack trace is printed, and the player is often released and
 * set to null.
 */
package com.callelia.beautycamp.ui.home.training.helper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import com.callelia.beautycamp.api.OSSClientHelper;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.utils.FileUtils;
import com.callelia.beautycamp.utils.Utils;

import java.util.List;

/**
 * 视频播放的MediaPlayer
 */

public class MediaPlayerHelper {

    private Context ctx;                //Context
    private MediaPlayer mMediaPlayer;   //播放工具
    /**
     * One of the MediaPlayerType values. It picks which AppConfig volume setPlayerVolume applies.
     */
    private int playerType;
    /**
     * Queue of tip clip paths. setTipsVoicePath stores the caller's list itself, and
     * playTipsVoices removes entries from it, so the list must be modifiable.
     */
    private List<String> tipsVoicePath;

    /**
     * Read in playCoachMedia's prepared callback and in playTipsVoices. A clip that finishes
     * preparing while paused is therefore not started.
     */
    private boolean isPause;//是否暂停

    /**
     * Called once after the whole tip list has played, then set to null. Each
     * setTipVoiceCompleteListener therefore yields at most one callback.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener;//播放完成监听器,

    public MediaPlayerHelper(Context ctx, int playerType) {
        this.playerType = playerType;
        this.ctx = ctx;
        // The player is created at once, so methods that use mMediaPlayer directly work until an
        // error path sets it to null.
        initPlayer();
    }

    /**
     * 初始化播放器
     */
    public void initPlayer() {
        // An existing player is reset so it returns to the idle state, where setDataSource may be
        // called again.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
    }


    /**
     * 按队列方式播放url
     *
     * @param paths
     */
    public void playListMedia(List<String> paths) {
        try {
            // Plays the head of the list. An unplayable head is removed and the rest is tried at
            // once; a playable one is removed by its completion listener, which recurses. Example:
            // with [a, b] and a missing, a is dropped and b plays. When b finishes, the list is
            // empty and the chain stops.
            if (!Utils.isListEmpty(paths)) {
                final String path = paths.get(0);
                if (!playCoachMedia(path)) {
                    paths.remove(path);
                    playListMedia(paths);
                    return;
                }
                mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                    if (paths.contains(path)) {
                        paths.remove(path);
                    }
                    playListMedia(paths);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置播放完成监听器
     *
     * @param completionListener
     */
    public void setCompleteListener(MediaPlayer.OnCompletionListener completionListener) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(completionListener);
        }
    }


    /**
     * 播放课程音频，非多媒体
     *
     * @param serverpath
     */
    public boolean playCoachMedia(String serverpath) {
        // Returns true only after a source is set and prepareAsync has started. It returns false
        // when no raw resource or valid cached audio file exists, or when an exception occurs.
        boolean result = false;

        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            } else {
                mMediaPlayer.reset();
            }
            setPlayerVolume();

            //判断是否播预置资源
            int resId = OSSClientHelper.getMusicIdInRaw(ctx, serverpath);
            // A raw id counts as found only when its decimal form has more than three digits. An
            // id of 0, for instance, has one digit and falls through to the file cache.
            boolean resIsExsit = String.valueOf(resId).length() > 3 ? true : false;
            if (resIsExsit) {
                setRawResId(resId);
            } else {
                if (OSSClientHelper.isMusicExsit(serverpath)){
                    String realPath = OSSClientHelper.getMusicPath(serverpath);
                    // A cached file that is not audio is deleted, and the clip is reported as
                    // unplayable.
                    if (!OSSClientHelper.isAudio(realPath)) {
                        FileUtils.deleteFile(realPath);
                        return result;
                    }

                    mMediaPlayer.setDataSource(realPath);
                }else{
                    return result;
                }
            }
            //异步准备
            mMediaPlayer.setOnPreparedListener(mediaPlayer -> {

                // Because start waits for !isPause, a pause() during preparation holds the clip
                // until resume() calls start.
                mMediaPlayer.setLooping(false);  //设置成不循环播放
                //播放音乐
                if (!isPause) {
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.prepareAsync();

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the player is released and set to null, and the next play call builds a
            // new one.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
        }
        return result;
    }


    /**
     * 播放提示语音
     */
    public void playTipsVoices() {
        //依次播放提示语音，需设置完成监听器且未暂停
        if (!Utils.isListEmpty(tipsVoicePath) && mOnCompletionListener != null && !isPause) {
            // Runs only with a non-empty tip list, a tip listener set and no pause. Otherwise it
            // just clears the player's completion listener.
            final String path = tipsVoicePath.get(0);
            try {
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
                mMediaPlayer.setOnCompletionListener(null);
                // The lambda captures the head path, so the finished clip is removed by value even
                // if the list has changed since.
                mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                    //播放完成移除此次播放的语音
                    if (!Utils.isListEmpty(tipsVoicePath)) {
                        if (tipsVoicePath.contains(path)) {
                            tipsVoicePath.remove(path);
                        }
                    }

                    //完成所有提示语音后，回调监听器
                    if (Utils.isListEmpty(tipsVoicePath)) {
                        // The tip listener gets the finished player and is then cleared. The
                        // recursive call below therefore finds it null and only detaches the
                        // completion listener.
                        if (mOnCompletionListener != null) {
                            mOnCompletionListener.onCompletion(mediaPlayer);
                            mOnCompletionListener = null;
                        }
                    }

                    playTipsVoices();
                });

                // An unplayable clip is dropped at once and the next one is tried. If it was the
                // last, the tip listener receives null in place of a player.
                boolean isPlayed = playCoachMedia(path);
                if (!isPlayed) {
                    if (!Utils.isListEmpty(tipsVoicePath) && tipsVoicePath.contains(path)) {
                        tipsVoicePath.remove(path);
                    }

                    //完成所有提示语音后，回调监听器
                    if (Utils.isListEmpty(tipsVoicePath)) {
                        if (mOnCompletionListener != null) {
                            mOnCompletionListener.onCompletion(null);
                            mOnCompletionListener = null;
                        }
                    }
                    playTipsVoices();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(null);
        }
    }

    /**
     * 循环播放Path文件
     *
     * @param path
     */
    public void playBackgroundMedia(String path) {
        initPlayer();
        setPlayerVolume();
        try {
            // Only strings that start with "http:" are set as a Uri with the context; any other
            // string goes straight to setDataSource(String).
            if (path.startsWith("http:")) {
                //网络地址，转换成Uri
                mMediaPlayer.setDataSource(ctx, Uri.parse(path));
            } else {
                //播放指定的音频文件
                mMediaPlayer.setDataSource(path);
            }

            // This replaces any prepared listener left by playCoachMedia. This one loops and
            // starts even while isPause is set.
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnPreparedListener(mediaPlayer -> {

                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(true);  //设置成循环播放
                    //播放音乐
                    mediaPlayer.start();
                }
            });
            mMediaPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
            // The failed player is released and set to null. A later initPlayer then creates a
            // fresh one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 循环播放本地RawId
     *
     * @param rawId
     */
    public void playBackgroundMedia(int rawId) {
        initPlayer();
        setPlayerVolume();
        try {
            // setRawResId catches its own errors, so a bad resource id never reaches this catch
            // block.
            setRawResId(rawId);
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                mMediaPlayer.setLooping(true);  //设置成循环播放
                //播放音乐
                mMediaPlayer.start();
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            mMediaPlayer = null;
        }
    }


    public void setRawResId(int resId) {
        // 默认音效文件
        try {
            // The descriptor's offset and length select the resource's bytes within the packaged
            // file. It is closed once setDataSource has used it. The caller must reset or create
            // the player first, because setDataSource needs the idle state.
            AssetFileDescriptor file = ctx.getResources().openRawResourceFd(resId);
            mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the player without clearing isPause, unlike resume.
     */
    public void playerStart() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public List<String> getTipsVoicePath() {
        return tipsVoicePath;
    }

    public void setTipsVoicePath(List<String> tipsVoicePath) {
        this.tipsVoicePath = tipsVoicePath;
    }


    public boolean isPause() {
        return isPause;
    }

    public void setIsPause(boolean isPause) {
        this.isPause = isPause;
    }

    public void setTipVoiceCompleteListener(MediaPlayer.OnCompletionListener completeListener) {
        this.mOnCompletionListener = completeListener;
    }

    public MediaPlayer.OnCompletionListener getTipVoiceCompleteListener() {
        return mOnCompletionListener;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // isPause is set before the pause, so a clip still preparing stays stopped when its
        // prepared callback runs.
        isPause = true;
        pauseMedia(mMediaPlayer);
    }

    /**
     * 继续播放
     */
    public void resume() {
        // Clearing isPause and calling start also starts a clip that finished preparing while
        // paused.
        isPause = false;
        resumeMedia(mMediaPlayer);
    }

    /**
     * An exception from pause, such as in a state that does not allow it, is printed and not
     * thrown.
     */
    public static void pauseMedia(MediaPlayer mediaPlayers) {
        if (mediaPlayers != null) {
            try {
                mediaPlayers.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void resumeMedia(MediaPlayer mediaPlayers) {
        if (mediaPlayers != null) {
            try {
                mediaPlayers.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets and releases each non-null player passed. Because the try wraps the loop, an
     * exception stops it and later players are left as they are.
     */
    public static void desoroyMedia(MediaPlayer... mediaPlayers) {
        try {
            for (MediaPlayer mediaPlayer : mediaPlayers) {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //根据不同播放器类型设置播放器音量
    public void setPlayerVolume() {
        float volume = getPlayerVolumeByType();
        // Needs a non-null player. The same volume goes to the left and right channels.
        mMediaPlayer.setVolume(volume, volume);
    }

    //根据不同播放器类型获取播放器音量
    public float getPlayerVolumeByType() {
        // Any type other than TYPE_BGMUSIC_PLAYER, not only TYPE_COACH_PLAYER, gets the count
        // volume.
        return playerType == MediaPlayerType.TYPE_BGMUSIC_PLAYER ? AppConfig.getVideoPlayBgMusicVolume() : AppConfig.getVideoPlayCountVolume();
    }

    /**
     * 获取唯一的mediaplayer对象
     *
     * @return
     */
    public MediaPlayer getMediaPlayer() {
        // Can return null after an error path has released the player.
        return mMediaPlayer;
    }

    /**
     * 播放器类型
     */
    public final static class MediaPlayerType {
        public static final int TYPE_BGMUSIC_PLAYER = 0;
        public static final int TYPE_COACH_PLAYER = 1;
    }
}

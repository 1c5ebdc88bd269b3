/*
 * Operations a video-playing screen offers its caller: load, query, stop and seek the video; show
 * sport names, progress, count and time text; toggle the left and right buttons; show a reset
 * window and a countdown; move to a finish screen with a records model; and expose its Context.
 */
package com.callelia.beautycamp.ui.home.training.views;

import android.content.Context;

import com.callelia.beautycamp.model.SignSportRecordsModel;
import com.callelia.beautycamp.model.TrainingSportMetaModel;

public interface VideoPlayView {

    void initVideo(String videoPath, boolean isPlay);

    boolean isPlaying();

    void stopVideo();

    void seekTo(int time);

    void setSportName(String groupName, String sportName, String id);

    void updateProgress(int percent);

    void setCurrentCount(String count);

    void setCurrentTime(String time);

    void showLeftBtn();

    void hideLeftBtn();

    void showRightBtn();

    void hideRightBtn();

    void showResetWindow(int leftActionResId, int rightActionResId, int rightActionInfoResId, String message, TrainingSportMetaModel model);

    void showCutDownAnimation(int time);

    void jumpToSportFinish(SignSportRecordsModel recordsModel);

    Context getViewContext();

    void initVideoView();
}

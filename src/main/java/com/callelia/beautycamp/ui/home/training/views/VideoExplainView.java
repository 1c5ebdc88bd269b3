/*
 * Screen callbacks that VideoExplainPresenter drives: binding an item, playing a local video path,
 * showing or hiding a loading layout with progress, and reading and writing the playback position.
 */
package com.callelia.beautycamp.ui.home.training.views;

import com.callelia.beautycamp.model.TrainingSportMetaModel;

public interface VideoExplainView {

    void bindSoprtData(TrainingSportMetaModel model);

    void playVideo(String videoPath);

    void showLoadingLayout(String imageUrl);

    void hideLoadingLayout();

    void showLoadingProgress(int percent);

    void setCurrentPosition(int currentPosition);

    int getCurrentPosition();

}

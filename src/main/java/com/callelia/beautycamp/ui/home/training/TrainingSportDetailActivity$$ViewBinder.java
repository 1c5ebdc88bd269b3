/*
 * Connects each view field of TrainingSportDetailActivity to its view in the layout, and later
 * releases those fields. bind looks up each view by its resource ID in the source and casts it to
 * the field's declared type before storing it on the target. unbind sets the same fields back to
 * null. bind must therefore run before the activity touches any of these fields, and unbind should
 * follow once the views are no longer needed.
 */
package com.callelia.beautycamp.ui.home.training;

import android.view.View;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class TrainingSportDetailActivity$$ViewBinder<T extends com.callelia.beautycamp.ui.home.training.TrainingSportDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. If the layout lacks one of these IDs, findRequiredView fails with
   * the quoted field description instead of leaving the field null, so the failure message names
   * the field that could not be bound.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for each lookup. The cast uses the same ID and description, so a
    // type mismatch is also reported against that field.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.header_img, "field 'headerImg'");
    target.headerImg = finder.castView(view, R.id.header_img, "field 'headerImg'");
    view = finder.findRequiredView(source, R.id.power_training_text, "field 'powerTrainingText'");
    target.powerTrainingText = finder.castView(view, R.id.power_training_text, "field 'powerTrainingText'");
    view = finder.findRequiredView(source, R.id.power_desc_text, "field 'powerDescText'");
    target.powerDescText = finder.castView(view, R.id.power_desc_text, "field 'powerDescText'");
    view = finder.findRequiredView(source, R.id.kcal_text, "field 'kcalText'");
    target.kcalText = finder.castView(view, R.id.kcal_text, "field 'kcalText'");
    view = finder.findRequiredView(source, R.id.count_text, "field 'countText'");
    target.countText = finder.castView(view, R.id.count_text, "field 'countText'");
    view = finder.findRequiredView(source, R.id.time_text, "field 'timeText'");
    target.timeText = finder.castView(view, R.id.time_text, "field 'timeText'");
    view = finder.findRequiredView(source, R.id.apparatus_hint_text, "field 'apparatusHintText'");
    target.apparatusHintText = finder.castView(view, R.id.apparatus_hint_text, "field 'apparatusHintText'");
    view = finder.findRequiredView(source, R.id.apparatus_layout, "field 'apparatusLayout'");
    target.apparatusLayout = finder.castView(view, R.id.apparatus_layout, "field 'apparatusLayout'");
    view = finder.findRequiredView(source, R.id.sport_data_layout, "field 'sportDataLayout'");
    target.sportDataLayout = finder.castView(view, R.id.sport_data_layout, "field 'sportDataLayout'");
    view = finder.findRequiredView(source, R.id.start_training_btn, "field 'startTrainingBtn'");
    target.startTrainingBtn = finder.castView(view, R.id.start_training_btn, "field 'startTrainingBtn'");
    view = finder.findRequiredView(source, R.id.start_training_layout, "field 'startTrainingLayout'");
    target.startTrainingLayout = finder.castView(view, R.id.start_training_layout, "field 'startTrainingLayout'");
    // The round progress bar bound last is the one the activity drives while videos download.
    view = finder.findRequiredView(source, R.id.download_roundprogressbar, "field 'downloadRoundprogressbar'");
    target.downloadRoundprogressbar = finder.castView(view, R.id.download_roundprogressbar, "field 'downloadRoundprogressbar'");
  }

  /**
   * Clears all fifteen fields that bind assigned, so the target no longer holds references into
   * the view hierarchy.
   */
  @Override
  public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.titleRight = null;
    target.headerImg = null;
    target.powerTrainingText = null;
    target.powerDescText = null;
    target.kcalText = null;
    target.countText = null;
    target.timeText = null;
    target.apparatusHintText = null;
    target.apparatusLayout = null;
    target.sportDataLayout = null;
    target.startTrainingBtn = null;
    target.startTrainingLayout = null;
    target.downloadRoundprogressbar = null;
  }
}

/*
 * Connects a VideoPlayActivity to its layout views. bind looks up each of the seventeen views by
 * resource id through the Finder, casts it to the type of the matching field and stores it on the
 * target. unbind sets those same fields back to null, so the two methods must always list the same
 * fields.
 */
package com.callelia.beautycamp.ui.home.training;

import android.view.View;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

/**
 * The type bound lets one binder serve VideoPlayActivity and any subclass, since every field
 * written here is declared on VideoPlayActivity itself.
 */
public class VideoPlayActivity$$ViewBinder<T extends VideoPlayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder searches source for each id; the quoted "field '...'" text only names the field in
   * the message raised when a required view is missing or cannot be cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once when the id is absent from the inflated layout, so a layout
    // without any of these ids cannot be bound at all; the single local view is reused for every
    // lookup.
    view = finder.findRequiredView(source, R.id.videoview, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.videoview, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.title_back, "field 'titleBack'");
    target.titleBack = finder.castView(view, R.id.title_back, "field 'titleBack'");
    view = finder.findRequiredView(source, R.id.left_btn, "field 'leftBtn'");
    target.leftBtn = finder.castView(view, R.id.left_btn, "field 'leftBtn'");
    view = finder.findRequiredView(source, R.id.right_btn, "field 'rightBtn'");
    target.rightBtn = finder.castView(view, R.id.right_btn, "field 'rightBtn'");
    view = finder.findRequiredView(source, R.id.play_btn, "field 'playBtn'");
    target.playBtn = finder.castView(view, R.id.play_btn, "field 'playBtn'");
    view = finder.findRequiredView(source, R.id.explain_btn, "field 'explainBtn'");
    target.explainBtn = finder.castView(view, R.id.explain_btn, "field 'explainBtn'");
    view = finder.findRequiredView(source, R.id.volume_btn, "field 'volumeBtn'");
    target.volumeBtn = finder.castView(view, R.id.volume_btn, "field 'volumeBtn'");
    view = finder.findRequiredView(source, R.id.count_text, "field 'countText'");
    target.countText = finder.castView(view, R.id.count_text, "field 'countText'");
    view = finder.findRequiredView(source, R.id.time_text, "field 'timeText'");
    target.timeText = finder.castView(view, R.id.time_text, "field 'timeText'");
    view = finder.findRequiredView(source, R.id.countdown_text, "field 'countDownText'");
    target.countDownText = finder.castView(view, R.id.countdown_text, "field 'countDownText'");
    view = finder.findRequiredView(source, R.id.current_sport_name_text, "field 'currentSportNameText'");
    target.currentSportNameText = finder.castView(view, R.id.current_sport_name_text, "field 'currentSportNameText'");
    view = finder.findRequiredView(source, R.id.next_sport_name_text, "field 'nextSportNameText'");
    target.nextSportNameText = finder.castView(view, R.id.next_sport_name_text, "field 'nextSportNameText'");
    view = finder.findRequiredView(source, R.id.sportname_text, "field 'sportnameText'");
    target.sportnameText = finder.castView(view, R.id.sportname_text, "field 'sportnameText'");
    view = finder.findRequiredView(source, R.id.popwindow_layout, "field 'popwindowLayout'");
    target.popwindowLayout = finder.castView(view, R.id.popwindow_layout, "field 'popwindowLayout'");
    view = finder.findRequiredView(source, R.id.overall_progressbar, "field 'overallProgressbar'");
    target.overallProgressbar = finder.castView(view, R.id.overall_progressbar, "field 'overallProgressbar'");
    view = finder.findRequiredView(source, R.id.overall_layout, "field 'overallLayout'");
    target.overallLayout = finder.castView(view, R.id.overall_layout, "field 'overallLayout'");
    view = finder.findRequiredView(source, R.id.overall_progress_text, "field 'overallProgressText'");
    target.overallProgressText = finder.castView(view, R.id.overall_progress_text, "field 'overallProgressText'");
  }

  /**
   * Drops every view reference taken in bind so the target no longer holds the view tree once
   * unbound; any field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.videoView = null;
    target.titleBack = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.playBtn = null;
    target.explainBtn = null;
    target.volumeBtn = null;
    target.countText = null;
    target.timeText = null;
    target.countDownText = null;
    target.currentSportNameText = null;
    target.nextSportNameText = null;
    target.sportnameText = null;
    target.popwindowLayout = null;
    target.overallProgressbar = null;
    target.overallLayout = null;
    target.overallProgressText = null;
  }
}

/*
 * Connects VideoViewPlayActivity to its inflated layout. bind looks up eighteen views by resource
 * ID through the ButterKnife Finder, casts each one to its field's type and stores it on the
 * target. unbind sets the same eighteen fields back to null. The fields stay null until bind has
 * run, and they are null again after unbind, so the activity may only use them between the two
 * calls.
 */
package com.callelia.beautycamp.ui.home.training;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

/**
 * The type parameter lets the binder fill any VideoViewPlayActivity subclass. It writes the
 * package-private view fields directly, so those fields must stay visible within this package.
 */
public class VideoViewPlayActivity$$ViewBinder<T extends com.callelia.beautycamp.ui.home.training.VideoViewPlayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fills the fields in layout-ID order. findRequiredView throws when an ID is absent from source,
   * and castView throws when the view has another type. Either failure stops binding and leaves
   * every later field null.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, and each pair first finds the view and then
    // casts it. The quoted field description is passed only so that an error message names the
    // field that failed.
    View view;
    view = finder.findRequiredView(source, R.id.videoview_layout, "field 'videoviewLayout'");
    target.videoviewLayout = (FrameLayout) finder.castView(view, R.id.videoview_layout, "field 'videoviewLayout'");
    view = finder.findRequiredView(source, R.id.videoview, "field 'videoView'");
    target.videoView = (VideoView) finder.castView(view, R.id.videoview, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.title_back, "field 'titleBack'");
    target.titleBack = (ImageButton) finder.castView(view, R.id.title_back, "field 'titleBack'");
    view = finder.findRequiredView(source, R.id.left_btn, "field 'leftBtn'");
    target.leftBtn = (ImageView) finder.castView(view, R.id.left_btn, "field 'leftBtn'");
    view = finder.findRequiredView(source, R.id.right_btn, "field 'rightBtn'");
    target.rightBtn = (ImageView) finder.castView(view, R.id.right_btn, "field 'rightBtn'");
    view = finder.findRequiredView(source, R.id.play_btn, "field 'playBtn'");
    target.playBtn = (ImageView) finder.castView(view, R.id.play_btn, "field 'playBtn'");
    view = finder.findRequiredView(source, R.id.explain_btn, "field 'explainBtn'");
    target.explainBtn = (ImageView) finder.castView(view, R.id.explain_btn, "field 'explainBtn'");
    view = finder.findRequiredView(source, R.id.volume_btn, "field 'volumeBtn'");
    target.volumeBtn = (ImageView) finder.castView(view, R.id.volume_btn, "field 'volumeBtn'");
    view = finder.findRequiredView(source, R.id.count_text, "field 'countText'");
    target.countText = (TextView) finder.castView(view, R.id.count_text, "field 'countText'");
    view = finder.findRequiredView(source, R.id.time_text, "field 'timeText'");
    target.timeText = (TextView) finder.castView(view, R.id.time_text, "field 'timeText'");
    view = finder.findRequiredView(source, R.id.countdown_text, "field 'countDownText'");
    target.countDownText = (TextView) finder.castView(view, R.id.countdown_text, "field 'countDownText'");
    view = finder.findRequiredView(source, R.id.current_sport_name_text, "field 'currentSportNameText'");
    target.currentSportNameText = (TextView) finder.castView(view, R.id.current_sport_name_text, "field 'currentSportNameText'");
    view = finder.findRequiredView(source, R.id.next_sport_name_text, "field 'nextSportNameText'");
    target.nextSportNameText = (TextView) finder.castView(view, R.id.next_sport_name_text, "field 'nextSportNameText'");
    view = finder.findRequiredView(source, R.id.sportname_text, "field 'sportnameText'");
    target.sportnameText = (TextView) finder.castView(view, R.id.sportname_text, "field 'sportnameText'");
    view = finder.findRequiredView(source, R.id.popwindow_layout, "field 'popwindowLayout'");
    target.popwindowLayout = (RelativeLayout) finder.castView(view, R.id.popwindow_layout, "field 'popwindowLayout'");
    view = finder.findRequiredView(source, R.id.overall_progressbar, "field 'overallProgressbar'");
    // The activity calls setMax and setProgress on this ProgressBar, so the view with this ID must
    // be a ProgressBar or a subclass of it.
    target.overallProgressbar = (ProgressBar) finder.castView(view, R.id.overall_progressbar, "field 'overallProgressbar'");
    view = finder.findRequiredView(source, R.id.overall_layout, "field 'overallLayout'");
    target.overallLayout = (LinearLayout) finder.castView(view, R.id.overall_layout, "field 'overallLayout'");
    view = finder.findRequiredView(source, R.id.overall_progress_text, "field 'overallProgressText'");
    target.overallProgressText = (TextView) finder.castView(view, R.id.overall_progress_text, "field 'overallProgressText'");
  }

  /**
   * Drops the eighteen view references so the activity no longer holds views after teardown.
   * Listeners set on those views are not touched here.
   */
  @Override
  public void unbind(T target) {
    target.videoviewLayout = null;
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

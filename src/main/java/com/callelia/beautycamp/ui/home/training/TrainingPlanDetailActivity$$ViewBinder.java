/*
 * Butter Knife view binder for the training plan detail activity. bind looks up each required view
 * of that screen by its layout id through the Finder, casts it to the field's declared type and
 * stores it in the activity's package-visible field. unbind sets the same fields back to null. The
 * two methods pair field for field, so a view added to one needs a matching line in the other.
 * bind needs the views to be present already, because every lookup is a required one.
 */
package com.callelia.beautycamp.ui.home.training;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

// Generated code from Butter Knife. Do not modify!
public class TrainingPlanDetailActivity$$ViewBinder<T extends com.callelia.beautycamp.ui.home.training.TrainingPlanDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fills all 25 view fields of the target, in layout order. source is the object the Finder
   * searches for each id.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference serves every lookup. Each view is found, then cast and stored in the
    // next step, before the variable is overwritten by the following lookup.
    View view;
    // findRequiredView fails, rather than returning null, when the id is absent. So every field
    // here is non-null once bind returns. The quoted text only labels the field in that failure
    // message.
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    // castView converts the found view to the field's declared type (TextView here). If the view
    // is of another type, the failure reports the same field label.
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.sport_record_num_text, "field 'sportRecordNumText'");
    target.sportRecordNumText = finder.castView(view, R.id.sport_record_num_text, "field 'sportRecordNumText'");
    view = finder.findRequiredView(source, R.id.header_layout, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.header_layout, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.header_img, "field 'headerImg'");
    target.headerImg = finder.castView(view, R.id.header_img, "field 'headerImg'");
    view = finder.findRequiredView(source, R.id.week_text, "field 'weekText'");
    target.weekText = finder.castView(view, R.id.week_text, "field 'weekText'");
    view = finder.findRequiredView(source, R.id.tranning_total_text, "field 'tranningTotalText'");
    target.tranningTotalText = finder.castView(view, R.id.tranning_total_text, "field 'tranningTotalText'");
    view = finder.findRequiredView(source, R.id.training_strength_ratingbar, "field 'trainingStrengthRatingbar'");
    target.trainingStrengthRatingbar = finder.castView(view, R.id.training_strength_ratingbar, "field 'trainingStrengthRatingbar'");
    view = finder.findRequiredView(source, R.id.training_position_text, "field 'trainingPositionText'");
    target.trainingPositionText = finder.castView(view, R.id.training_position_text, "field 'trainingPositionText'");
    view = finder.findRequiredView(source, R.id.training_desc_img, "field 'trainingDescImg'");
    target.trainingDescImg = finder.castView(view, R.id.training_desc_img, "field 'trainingDescImg'");
    view = finder.findRequiredView(source, R.id.day_check_scrollview, "field 'dayCheckScrollview'");
    target.dayCheckScrollview = finder.castView(view, R.id.day_check_scrollview, "field 'dayCheckScrollview'");
    view = finder.findRequiredView(source, R.id.day_check_radioGroup, "field 'dayCheckRadioGroup'");
    target.dayCheckRadioGroup = finder.castView(view, R.id.day_check_radioGroup, "field 'dayCheckRadioGroup'");
    view = finder.findRequiredView(source, R.id.rest_layout, "field 'restLayout'");
    target.restLayout = finder.castView(view, R.id.rest_layout, "field 'restLayout'");
    view = finder.findRequiredView(source, R.id.power_img, "field 'powerImg'");
    target.powerImg = finder.castView(view, R.id.power_img, "field 'powerImg'");
    view = finder.findRequiredView(source, R.id.power_training_layout, "field 'powerTrainingLayout'");
    target.powerTrainingLayout = finder.castView(view, R.id.power_training_layout, "field 'powerTrainingLayout'");
    view = finder.findRequiredView(source, R.id.aerobic_img, "field 'aerobicImg'");
    target.aerobicImg = finder.castView(view, R.id.aerobic_img, "field 'aerobicImg'");
    view = finder.findRequiredView(source, R.id.aerobic_training_layout, "field 'aerobicTrainingLayout'");
    target.aerobicTrainingLayout = finder.castView(view, R.id.aerobic_training_layout, "field 'aerobicTrainingLayout'");
    view = finder.findRequiredView(source, R.id.static_training_layout, "field 'staticTrainingLayout'");
    target.staticTrainingLayout = finder.castView(view, R.id.static_training_layout, "field 'staticTrainingLayout'");
    view = finder.findRequiredView(source, R.id.static_img, "field 'staticImg'");
    target.staticImg = finder.castView(view, R.id.static_img, "field 'staticImg'");
    view = finder.findRequiredView(source, R.id.menses_text, "field 'mensesText'");
    target.mensesText = finder.castView(view, R.id.menses_text, "field 'mensesText'");
    view = finder.findRequiredView(source, R.id.tips_layout, "field 'tipsLayout'");
    target.tipsLayout = finder.castView(view, R.id.tips_layout, "field 'tipsLayout'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.empty_data_view, "field 'emptyDataView'");
    target.emptyDataView = finder.castView(view, R.id.empty_data_view, "field 'emptyDataView'");
    view = finder.findRequiredView(source, R.id.tranning_info_layout, "field 'tranningInfoLayout'");
    target.tranningInfoLayout = finder.castView(view, R.id.tranning_info_layout, "field 'tranningInfoLayout'");
  }

  /**
   * Drops every view reference that bind stored, so the target no longer holds them after
   * teardown. Only the fields are cleared; click and check listeners that the activity set on
   * those views are left untouched.
   */
  @Override
  public void unbind(T target) {
    target.titleText = null;
    target.titleLeft = null;
    target.titleRight = null;
    target.sportRecordNumText = null;
    target.headerLayout = null;
    target.headerImg = null;
    target.weekText = null;
    target.tranningTotalText = null;
    target.trainingStrengthRatingbar = null;
    target.trainingPositionText = null;
    target.trainingDescImg = null;
    target.dayCheckScrollview = null;
    target.dayCheckRadioGroup = null;
    target.restLayout = null;
    target.powerImg = null;
    target.powerTrainingLayout = null;
    target.aerobicImg = null;
    target.aerobicTrainingLayout = null;
    target.staticTrainingLayout = null;
    target.staticImg = null;
    target.mensesText = null;
    target.tipsLayout = null;
    target.scrollView = null;
    target.emptyDataView = null;
    target.tranningInfoLayout = null;
  }
}

/*
 * Wires the views of the aerobic training record screen into its activity's fields and releases
 * them again. bind looks up nine views by resource id in the given source, casts each one to the
 * type of its field and assigns it to the target activity. unbind sets the same nine fields back
 * to null. bind must run before the activity reads any of these fields.
 */
package com.callelia.beautycamp.ui.home.training;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.view.KeyBoard;

public class AerobicTrainingRecordActivity$$ViewBinder<T extends com.callelia.beautycamp.ui.home.training.AerobicTrainingRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes the same two steps. findRequiredView looks up the id in source, and its
    // description string names the field in any error it reports. castView then converts the view
    // to the field's declared widget type, so a layout whose view has another type fails here
    // rather than later in the activity.
    view = (View) finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = (ImageButton) finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = (View) finder.findRequiredView(source, R.id.sport_name_text, "field 'sportNameText'");
    target.sportNameText = (TextView) finder.castView(view, R.id.sport_name_text, "field 'sportNameText'");
    view = (View) finder.findRequiredView(source, R.id.tips_imageview, "field 'tipsImageView'");
    target.tipsImageView = (ImageView) finder.castView(view, R.id.tips_imageview, "field 'tipsImageView'");
    view = (View) finder.findRequiredView(source, R.id.sport_kcal_text, "field 'sportKcalText'");
    target.sportKcalText = (TextView) finder.castView(view, R.id.sport_kcal_text, "field 'sportKcalText'");
    view = (View) finder.findRequiredView(source, R.id.time_edit, "field 'timeEdit'");
    target.timeEdit = (EditText) finder.castView(view, R.id.time_edit, "field 'timeEdit'");
    view = (View) finder.findRequiredView(source, R.id.use_kcal_text, "field 'useKcalText'");
    target.useKcalText = (TextView) finder.castView(view, R.id.use_kcal_text, "field 'useKcalText'");
    view = (View) finder.findRequiredView(source, R.id.record_btn, "field 'recordBtn'");
    target.recordBtn = (TextView) finder.castView(view, R.id.record_btn, "field 'recordBtn'");
    view = (View) finder.findRequiredView(source, R.id.unit_text, "field 'unitText'");
    target.unitText = (TextView) finder.castView(view, R.id.unit_text, "field 'unitText'");
    view = (View) finder.findRequiredView(source, R.id.keybord, "field 'keybord'");
    target.keybord = (KeyBoard) finder.castView(view, R.id.keybord, "field 'keybord'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field set in bind so the activity no longer holds its views. After this the
    // fields are null until bind runs again.
    target.titleRight = null;
    target.sportNameText = null;
    target.tipsImageView = null;
    target.sportKcalText = null;
    target.timeEdit = null;
    target.useKcalText = null;
    target.recordBtn = null;
    target.unitText = null;
    target.keybord = null;
  }
}

/*
 * Binds the views of one training plan row to a TrainingPlanViewHolder: three text views for time,
 * week and name, and two image views for status and banner. It looks each one up by resource id
 * and casts it to its field type. Unbind sets all five fields back to null. There is no superclass
 * binder, so this class binds only these fields.
 */
package com.callelia.beautycamp.ui.home.training.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class TrainingPlanListFragment$TrainingPlanViewHolder$$ViewBinder<T extends TrainingPlanListFragment.TrainingPlanViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Every lookup is required, so the row layout must hold each of these ids, or the bind fails
    // with the quoted field name.
    view = finder.findRequiredView(source, R.id.time_text, "field 'timeText'");
    target.timeText = (TextView) finder.castView(view, R.id.time_text, "field 'timeText'");
    view = finder.findRequiredView(source, R.id.week_text, "field 'weekText'");
    target.weekText = (TextView) finder.castView(view, R.id.week_text, "field 'weekText'");
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameText'");
    target.nameText = (TextView) finder.castView(view, R.id.name_text, "field 'nameText'");
    view = finder.findRequiredView(source, R.id.status_img, "field 'statusImg'");
    target.statusImg = (ImageView) finder.castView(view, R.id.status_img, "field 'statusImg'");
    view = finder.findRequiredView(source, R.id.view_img, "field 'viewImg'");
    target.viewImg = (ImageView) finder.castView(view, R.id.view_img, "field 'viewImg'");
  }

  @Override public void unbind(T target) {
    target.timeText = null;
    target.weekText = null;
    target.nameText = null;
    target.statusImg = null;
    target.viewImg = null;
  }
}

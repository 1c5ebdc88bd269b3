/*
 * Looks up the five views of one diet plan row inside the row's item view and stores them on the
 * DietPlanViewHolder, then nulls them all on unbind.
 */
package com.callelia.beautycamp.ui.home.diet.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class DietPlanListFragment$DietPlanViewHolder$$ViewBinder<T extends DietPlanListFragment.DietPlanViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Each lookup is required, so a row layout missing one of these ids fails at bind time instead
    // of leaving a null field. castView converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.time_text, "field 'timeText'");
    target.timeText = finder.castView(view, R.id.time_text, "field 'timeText'");
    view = finder.findRequiredView(source, R.id.name_text, "field 'nameText'");
    target.nameText = finder.castView(view, R.id.name_text, "field 'nameText'");
    view = finder.findRequiredView(source, R.id.status_img, "field 'statusImg'");
    target.statusImg = finder.castView(view, R.id.status_img, "field 'statusImg'");
    view = finder.findRequiredView(source, R.id.view_img, "field 'viewImg'");
    target.viewImg = finder.castView(view, R.id.view_img, "field 'viewImg'");
    view = finder.findRequiredView(source, R.id.week_text, "field 'weekText'");
    target.weekText = finder.castView(view, R.id.week_text, "field 'weekText'");
  }

  @Override
  public void unbind(T target) {
    // Only fields are reset here because this binder attaches no listeners.
    target.timeText = null;
    target.nameText = null;
    target.statusImg = null;
    target.viewImg = null;
    target.weekText = null;
  }
}

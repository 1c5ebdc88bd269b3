/*
 * Binds the training plan list's empty-state views. It first lets the base list binder bind its
 * own views. It then looks up the empty-data button and layout by id and stores them in the
 * fragment's fields. Unbind clears both fields again.
 */
package com.callelia.beautycamp.ui.home.training.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseListFragment$$ViewBinder;

public class TrainingPlanListFragment$$ViewBinder<T extends TrainingPlanListFragment> extends BaseListFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // A missing id stops the bind with an error naming the quoted field, so the fragment layout
    // must contain both views.
    view = finder.findRequiredView(source, R.id.empty_data_btn, "field 'emptyDataBtn'");
    target.emptyDataBtn = (TextView) finder.castView(view, R.id.empty_data_btn, "field 'emptyDataBtn'");
    view = finder.findRequiredView(source, R.id.empty_data_layout, "field 'emptyDataLayout'");
    target.emptyDataLayout = (RelativeLayout) finder.castView(view, R.id.empty_data_layout, "field 'emptyDataLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Setting the fields to null drops the fragment's references to the old view tree.
    target.emptyDataBtn = null;
    target.emptyDataLayout = null;
  }
}

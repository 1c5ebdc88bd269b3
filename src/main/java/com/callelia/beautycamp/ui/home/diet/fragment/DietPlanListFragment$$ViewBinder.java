/*
 * Binds the diet plan list's empty-state button and layout onto DietPlanListFragment after its
 * inherited list views, and clears those two fields again on unbind.
 */
package com.callelia.beautycamp.ui.home.diet.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseListFragment$$ViewBinder;

public class DietPlanListFragment$$ViewBinder<T extends DietPlanListFragment> extends BaseListFragment$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base list views are bound first so the fragment's inherited fields are set before its
    // own.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.empty_data_btn, "field 'emptyDataBtn'");
    target.emptyDataBtn = finder.castView(view, R.id.empty_data_btn, "field 'emptyDataBtn'");
    view = finder.findRequiredView(source, R.id.empty_data_layout, "field 'emptyDataLayout'");
    target.emptyDataLayout = finder.castView(view, R.id.empty_data_layout, "field 'emptyDataLayout'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // The base unbind runs first; nulling these two fields then drops the fragment's references to
    // the old view tree.
    target.emptyDataBtn = null;
    target.emptyDataLayout = null;
  }
}

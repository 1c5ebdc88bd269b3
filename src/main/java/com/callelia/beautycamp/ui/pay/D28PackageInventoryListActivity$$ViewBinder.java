/*
 * Finds the back text view and the list view in the source and assigns them to
 * D28PackageInventoryListActivity's fields. It attaches no click handlers, so the activity sets
 * its own.
 */
package com.callelia.beautycamp.ui.pay;

import android.view.View;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class D28PackageInventoryListActivity$$ViewBinder<T extends D28PackageInventoryListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_tv, "field 'mBackTv'");
    target.mBackTv = finder.castView(view, R.id.back_tv, "field 'mBackTv'");
    view = finder.findRequiredView(source, R.id.beautyonline_packages_detail_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.beautyonline_packages_detail_listview, "field 'mListView'");
  }

  /**
   * Nulls the bound fields so the activity stops referencing views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.mBackTv = null;
    target.mListView = null;
  }
}

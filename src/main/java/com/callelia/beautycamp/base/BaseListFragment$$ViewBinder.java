/*
 * Binds the four views of the list screen onto a BaseListFragment target when its layout is bound,
 * and clears those fields again on unbind.
 */
package com.callelia.beautycamp.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.view.CustomSwipeRefreshLayout;
import com.callelia.beautycamp.view.EmptyLayout;
import com.callelia.beautycamp.view.GotopImageView;

public class BaseListFragment$$ViewBinder<T extends BaseListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids fails binding instead of
    // leaving the field null; the string names the field in that error.
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.pull_to_refresh_view, "field 'pullToRefreshView'");
    target.pullToRefreshView = finder.castView(view, R.id.pull_to_refresh_view, "field 'pullToRefreshView'");
    view = finder.findRequiredView(source, R.id.gotop_img, "field 'gotopImg'");
    target.gotopImg = finder.castView(view, R.id.gotop_img, "field 'gotopImg'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets BaseListFragment's null checks see that its views are gone.
    target.emptyLayout = null;
    target.recyclerView = null;
    target.pullToRefreshView = null;
    target.gotopImg = null;
  }
}

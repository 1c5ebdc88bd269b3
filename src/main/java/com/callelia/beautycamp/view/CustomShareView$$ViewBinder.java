/*
 * Binds CustomShareView's gridview field. bind finds the required view by id and casts it into the
 * field, and unbind sets the field back to null.
 */
package com.callelia.beautycamp.view;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class CustomShareView$$ViewBinder<T extends CustomShareView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = finder.castView(view, R.id.gridview, "field 'gridview'");
  }

  @Override public void unbind(T target) {
    target.gridview = null;
  }
}

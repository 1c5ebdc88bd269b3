/*
 * Wires four view fields of TopicLibDetailListActivity to views in its layout and clears them
 * again. bind looks up each id in the source, casts the view to the field's type and stores it on
 * the target. unbind sets the same four fields to null.
 */
package com.callelia.beautycamp.chat.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class TopicLibDetailListActivity$$ViewBinder<T extends com.callelia.beautycamp.chat.ui.TopicLibDetailListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, so a missing id or a wrong view type is reported
    // against titleLeft.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEdit'");
    target.searchEdit = finder.castView(view, R.id.search_edit, "field 'searchEdit'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.search_hint_text, "field 'searchHintText'");
    target.searchHintText = finder.castView(view, R.id.search_hint_text, "field 'searchHintText'");
  }

  @Override
  public void unbind(T target) {
    target.titleLeft = null;
    target.searchEdit = null;
    target.recyclerView = null;
    target.searchHintText = null;
  }
}

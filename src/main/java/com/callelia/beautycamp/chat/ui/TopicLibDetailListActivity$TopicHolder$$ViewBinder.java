/*
 * Fills the five view fields of a TopicHolder row from the row's item view and later clears them.
 * initData reads all five, so they must be bound before a row is rendered. Each lookup requires
 * its id to be present in the row layout.
 */
package com.callelia.beautycamp.chat.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class TopicLibDetailListActivity$TopicHolder$$ViewBinder<T extends com.callelia.beautycamp.chat.ui.TopicLibDetailListActivity.TopicHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.day_layout, "field 'dayLayout'");
    target.dayLayout = finder.castView(view, R.id.day_layout, "field 'dayLayout'");
    view = finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.content_layout, "field 'contentLayout'");
    view = finder.findRequiredView(source, R.id.content_textview, "field 'contentTv'");
    target.contentTv = finder.castView(view, R.id.content_textview, "field 'contentTv'");
    view = finder.findRequiredView(source, R.id.select_textview, "field 'selectTv'");
    target.selectTv = finder.castView(view, R.id.select_textview, "field 'selectTv'");
    view = finder.findRequiredView(source, R.id.open_textview, "field 'openTextView'");
    target.openTextView = finder.castView(view, R.id.open_textview, "field 'openTextView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field means the holder no longer refers to the row's views after unbind.
    target.dayLayout = null;
    target.contentLayout = null;
    target.contentTv = null;
    target.selectTv = null;
    target.openTextView = null;
  }
}

/*
 * Connects the eight view fields of MyProfitDetailActivity to the inflated layout. bind looks up
 * each id in the source and casts the view to the type of its field, and unbind clears those same
 * fields.
 */
package com.callelia.beautycamp.ui.home.welfare;

import android.view.View;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class MyProfitDetailActivity$$ViewBinder<T extends MyProfitDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, and the quoted text names the
    // field in that error. castView likewise throws when the class of the view does not match the
    // field type.
    view = finder.findRequiredView(source, R.id.title_page_name, "field 'titlePageName'");
    target.titlePageName = finder.castView(view, R.id.title_page_name, "field 'titlePageName'");
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.type_text, "field 'typeText'");
    target.typeText = finder.castView(view, R.id.type_text, "field 'typeText'");
    view = finder.findRequiredView(source, R.id.money_text, "field 'moneyText'");
    target.moneyText = finder.castView(view, R.id.money_text, "field 'moneyText'");
    view = finder.findRequiredView(source, R.id.username_text, "field 'usernameText'");
    target.usernameText = finder.castView(view, R.id.username_text, "field 'usernameText'");
    view = finder.findRequiredView(source, R.id.usericon_img, "field 'usericonImg'");
    target.usericonImg = finder.castView(view, R.id.usericon_img, "field 'usericonImg'");
    view = finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.content_layout, "field 'contentLayout'");
    view = finder.findRequiredView(source, R.id.success_text, "field 'successText'");
    target.successText = finder.castView(view, R.id.success_text, "field 'successText'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each reference drops the hold on the views. bind attaches no listeners, so nothing
    // else needs undoing.
    target.titlePageName = null;
    target.titleLeft = null;
    target.typeText = null;
    target.moneyText = null;
    target.usernameText = null;
    target.usericonImg = null;
    target.contentLayout = null;
    target.successText = null;
  }
}

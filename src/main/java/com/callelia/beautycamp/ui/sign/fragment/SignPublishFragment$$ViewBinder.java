/*
 * Copies the views the check-in publish screen needs from its layout into the fragment's fields,
 * and clears them again on unbind.
 */
package com.callelia.beautycamp.ui.sign.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class SignPublishFragment$$ViewBinder<T extends SignPublishFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required, so ButterKnife fails at bind time if the inflated layout
   * lacks any of these eight ids, rather than leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_img, "field 'viewImg'");
    target.viewImg = finder.castView(view, R.id.view_img, "field 'viewImg'");
    view = finder.findRequiredView(source, R.id.content_text, "field 'contentText'");
    target.contentText = finder.castView(view, R.id.content_text, "field 'contentText'");
    view = finder.findRequiredView(source, R.id.item_layout, "field 'itemLayout'");
    target.itemLayout = finder.castView(view, R.id.item_layout, "field 'itemLayout'");
    view = finder.findRequiredView(source, R.id.usericon_img, "field 'usericonImg'");
    target.usericonImg = finder.castView(view, R.id.usericon_img, "field 'usericonImg'");
    view = finder.findRequiredView(source, R.id.username_text, "field 'usernameText'");
    target.usernameText = finder.castView(view, R.id.username_text, "field 'usernameText'");
    view = finder.findRequiredView(source, R.id.createtime_text, "field 'createtimeText'");
    target.createtimeText = finder.castView(view, R.id.createtime_text, "field 'createtimeText'");
    view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.qr_code_img, "field 'qrCodeImg'");
    target.qrCodeImg = finder.castView(view, R.id.qr_code_img, "field 'qrCodeImg'");
  }

  /**
   * Nulls every bound field so the fragment holds no views after its view hierarchy is gone;
   * getCardImgBitmap's null check on rootLayout depends on this.
   */
  @Override public void unbind(T target) {
    target.viewImg = null;
    target.contentText = null;
    target.itemLayout = null;
    target.usericonImg = null;
    target.usernameText = null;
    target.createtimeText = null;
    target.rootLayout = null;
    target.qrCodeImg = null;
  }
}

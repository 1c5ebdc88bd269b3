/*
 * Binds the ten annotated view fields of PaySelectPopWindow to the views with matching ids under a
 * source view, and clears all ten again on unbind.
 */
package com.callelia.beautycamp.view.popupwindow;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class PaySelectPopWindow$$ViewBinder<T extends com.callelia.beautycamp.view.popupwindow.PaySelectPopWindow> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up in source and cast to the field's type; the quoted text names the field
   * in the error ButterKnife raises when a required view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each looked-up view in turn before it is cast and stored.
    View view;
    view = finder.findRequiredView(source, R.id.sure_text, "field 'sureText'");
    target.sureText = finder.castView(view, R.id.sure_text, "field 'sureText'");
    view = finder.findRequiredView(source, R.id.aly_pay_btn, "field 'alyBtn'");
    target.alyBtn = finder.castView(view, R.id.aly_pay_btn, "field 'alyBtn'");
    view = finder.findRequiredView(source, R.id.weixin_pay_btn, "field 'weixinBtn'");
    target.weixinBtn = finder.castView(view, R.id.weixin_pay_btn, "field 'weixinBtn'");
    view = finder.findRequiredView(source, R.id.aly_pay_bg, "field 'alyPayBg'");
    target.alyPayBg = finder.castView(view, R.id.aly_pay_bg, "field 'alyPayBg'");
    view = finder.findRequiredView(source, R.id.weixin_pay_bg, "field 'weixinPayBg'");
    target.weixinPayBg = finder.castView(view, R.id.weixin_pay_bg, "field 'weixinPayBg'");
    view = finder.findRequiredView(source, R.id.aly_checkbox, "field 'alyCheckBox'");
    target.alyCheckBox = finder.castView(view, R.id.aly_checkbox, "field 'alyCheckBox'");
    view = finder.findRequiredView(source, R.id.weixin_checkbox, "field 'weixinCheckBox'");
    target.weixinCheckBox = finder.castView(view, R.id.weixin_checkbox, "field 'weixinCheckBox'");
    view = finder.findRequiredView(source, R.id.aly_pay_layout, "field 'alyPayLayout'");
    target.alyPayLayout = finder.castView(view, R.id.aly_pay_layout, "field 'alyPayLayout'");
    view = finder.findRequiredView(source, R.id.weixin_pay_layout, "field 'weixinPayLayout'");
    target.weixinPayLayout = finder.castView(view, R.id.weixin_pay_layout, "field 'weixinPayLayout'");
    view = finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.content_layout, "field 'contentLayout'");
  }

  /**
   * Nulls every bound field so the target no longer holds references to the inflated views; fields
   * read after this, such as contentLayout, are null.
   */
  @Override public void unbind(T target) {
    target.sureText = null;
    target.alyBtn = null;
    target.weixinBtn = null;
    target.alyPayBg = null;
    target.weixinPayBg = null;
    target.alyCheckBox = null;
    target.weixinCheckBox = null;
    target.alyPayLayout = null;
    target.weixinPayLayout = null;
    target.contentLayout = null;
  }
}

/*
 * Connects the views of QMallShareActivity to the layout. bind fills the code text and the four
 * share-button fields. It also routes clicks on those five views and on the back button to the
 * activity's single onClick. Each lookup uses findRequiredView, so a layout that lacks any of
 * these ids fails at bind time with the quoted description in the error. unbind clears the five
 * fields again.
 */
package com.callelia.beautycamp.ui.home.welfare;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class QMallShareActivity$$ViewBinder<T extends QMallShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_page_name, "field 'titlePageName'");
    target.titlePageName = finder.castView(view, R.id.title_page_name, "field 'titlePageName'");
    // The description names both the field and the method, so an error for this id reports both
    // bindings.
    view = finder.findRequiredView(source, R.id.code_text, "field 'codeText' and method 'onClick'");
    target.codeText = finder.castView(view, R.id.code_text, "field 'codeText'");
    // DebouncingOnClickListener drops a click that arrives before the main thread has finished
    // with the previous one, so rapid taps reach onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.qq_share_text, "field 'qqShareText' and method 'onClick'");
    target.qqShareText = finder.castView(view, R.id.qq_share_text, "field 'qqShareText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.circle_share_text, "field 'circleShareText' and method 'onClick'");
    target.circleShareText = finder.castView(view, R.id.circle_share_text, "field 'circleShareText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.wechat_share_text, "field 'wechatShareText' and method 'onClick'");
    target.wechatShareText = finder.castView(view, R.id.wechat_share_text, "field 'wechatShareText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.weibo_share_text, "field 'weiboShareText' and method 'onClick'");
    target.weiboShareText = finder.castView(view, R.id.weibo_share_text, "field 'weiboShareText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The back button is bound for clicks only. The activity keeps no field for it, so unbind has
    // nothing of it to clear.
    view = finder.findRequiredView(source, R.id.title_left, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared. The click listeners set in bind stay on the views.
    target.titlePageName = null;
    target.codeText = null;
    target.qqShareText = null;
    target.circleShareText = null;
    target.wechatShareText = null;
    target.weiboShareText = null;
  }
}

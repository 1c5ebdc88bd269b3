/*
 * Binds D28PayResultActivity's title, call text, result image, countdown text, remark text and pay
 * button. It attaches debounced click handlers to the call text, the pay button and the left title
 * area, and each handler forwards to the activity's onClick, which then switches on the view id.
 * unbind clears the six stored fields.
 */
package com.callelia.beautycamp.ui.pay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class D28PayResultActivity$$ViewBinder<T extends D28PayResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_page_name, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.title_page_name, "field 'mTitleTv'");
    // The call text is both stored and made clickable, which is why its description names a field
    // and a method.
    view = finder.findRequiredView(source, R.id.title_right_text, "field 'mCallTv' and method 'onClick'");
    target.mCallTv = finder.castView(view, R.id.title_right_text, "field 'mCallTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.result_img, "field 'mResultIv'");
    target.mResultIv = finder.castView(view, R.id.result_img, "field 'mResultIv'");
    view = finder.findRequiredView(source, R.id.time_text, "field 'mTimeTv'");
    target.mTimeTv = finder.castView(view, R.id.time_text, "field 'mTimeTv'");
    view = finder.findRequiredView(source, R.id.ramark_tv, "field 'mRemarkTv'");
    target.mRemarkTv = finder.castView(view, R.id.ramark_tv, "field 'mRemarkTv'");
    // Like the call text, the pay button is stored for visibility and text changes and also
    // forwards clicks.
    view = finder.findRequiredView(source, R.id.pay_button, "field 'mPayBtn' and method 'onClick'");
    target.mPayBtn = finder.castView(view, R.id.pay_button, "field 'mPayBtn'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap on the pay
    // button reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // title_left is used only for its click and is never kept in a field, so unbind does not touch
    // it.
    view = finder.findRequiredView(source, R.id.title_left, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the fields set in bind. The listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.mTitleTv = null;
    target.mCallTv = null;
    target.mResultIv = null;
    target.mTimeTv = null;
    target.mRemarkTv = null;
    target.mPayBtn = null;
  }
}

/*
 * Connects MobileRegisterActivity to its layout: bind looks up each required view by ID, stores
 * the three inputs and two buttons in the activity's fields, and routes clicks on four views to
 * the activity's single onClick, which tells them apart by view ID. unbind clears the stored
 * fields afterwards.
 */
package com.callelia.beautycamp.ui.home.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class MobileRegisterActivity$$ViewBinder<T extends com.callelia.beautycamp.ui.home.account.MobileRegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the ID is absent from
    // source, so a layout missing any of these views stops binding here.
    view = finder.findRequiredView(source, R.id.mobile_register_mobile_edittext, "field 'mMobileEditText'");
    target.mMobileEditText = finder.castView(view, R.id.mobile_register_mobile_edittext, "field 'mMobileEditText'");
    view = finder.findRequiredView(source, R.id.mobile_register_password_edittext, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.mobile_register_password_edittext, "field 'mPasswordEditText'");
    view = finder.findRequiredView(source, R.id.mobile_register_code_edittext, "field 'mCodeEditText'");
    target.mCodeEditText = finder.castView(view, R.id.mobile_register_code_edittext, "field 'mCodeEditText'");
    view = finder.findRequiredView(source, R.id.mobile_register_code_button, "field 'mCodeButton' and method 'onClick'");
    target.mCodeButton = finder.castView(view, R.id.mobile_register_code_button, "field 'mCodeButton'");
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // dispatched, so a quick double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.mobile_register_register_button, "field 'mRegisterButton' and method 'onClick'");
    target.mRegisterButton = finder.castView(view, R.id.mobile_register_register_button, "field 'mRegisterButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The back button and agreement layout get a listener but no field, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.mobile_register_back_button, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.mobile_register_agreement_layout, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mMobileEditText = null;
    target.mPasswordEditText = null;
    target.mCodeEditText = null;
    target.mCodeButton = null;
    target.mRegisterButton = null;
  }
}

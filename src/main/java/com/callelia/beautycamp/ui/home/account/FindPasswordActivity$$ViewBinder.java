/*
 * Wires FindPasswordActivity to its layout. bind looks up each view by resource id in source and
 * casts it into the matching field of target. It attaches a debouncing click listener to the code,
 * confirm and back buttons, and each listener forwards to target.onClick. unbind clears the five
 * fields again.
 */
package com.callelia.beautycamp.ui.home.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class FindPasswordActivity$$ViewBinder<T extends FindPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source; the quoted text names the field or
    // method in that error message.
    view = finder.findRequiredView(source, R.id.find_password_mobile_edittext, "field 'mMobileEditText'");
    target.mMobileEditText = finder.castView(view, R.id.find_password_mobile_edittext, "field 'mMobileEditText'");
    view = finder.findRequiredView(source, R.id.find_password_password_edittext, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.find_password_password_edittext, "field 'mPasswordEditText'");
    view = finder.findRequiredView(source, R.id.find_password_code_edittext, "field 'mCodeEditText'");
    target.mCodeEditText = finder.castView(view, R.id.find_password_code_edittext, "field 'mCodeEditText'");
    view = finder.findRequiredView(source, R.id.find_password_code_button, "field 'mCodeButton' and method 'onClick'");
    target.mCodeButton = finder.castView(view, R.id.find_password_code_button, "field 'mCodeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.find_password_confirm_button, "field 'mConfirmButton' and method 'onClick'");
    target.mConfirmButton = finder.castView(view, R.id.find_password_confirm_button, "field 'mConfirmButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button has no field, so it gets a listener only and is not cleared in unbind.
    view = finder.findRequiredView(source, R.id.find_password_back_button, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are nulled; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mMobileEditText = null;
    target.mPasswordEditText = null;
    target.mCodeEditText = null;
    target.mCodeButton = null;
    target.mConfirmButton = null;
  }
}

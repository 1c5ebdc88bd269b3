/*
 * Connects LoginActivity's fields to its layout: bind finds each view by id in source and casts it
 * into target's field. It gives the login button, the find-password layout, the other-login-way
 * layout and the back button a debouncing listener that forwards to target.onClick. unbind nulls
 * the six bound fields.
 */
package com.callelia.beautycamp.ui.home.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: a missing id throws, and the quoted description names the field or
    // method in the message.
    view = finder.findRequiredView(source, R.id.account_login_account_edittext, "field 'mAccountEditText'");
    target.mAccountEditText = finder.castView(view, R.id.account_login_account_edittext, "field 'mAccountEditText'");
    view = finder.findRequiredView(source, R.id.account_login_password_edittext, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.account_login_password_edittext, "field 'mPasswordEditText'");
    view = finder.findRequiredView(source, R.id.account_login_login_button, "field 'mLoginButton' and method 'onClick'");
    target.mLoginButton = finder.castView(view, R.id.account_login_login_button, "field 'mLoginButton'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not run
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.account_login_find_password_layout, "field 'mFindPasswordLayout' and method 'onClick'");
    target.mFindPasswordLayout = finder.castView(view, R.id.account_login_find_password_layout, "field 'mFindPasswordLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.other_login_way_layout, "field 'mOtherLoginWayLayout' and method 'onClick'");
    target.mOtherLoginWayLayout = finder.castView(view, R.id.other_login_way_layout, "field 'mOtherLoginWayLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The tips text view is only bound, not clickable; onClick makes it visible when the
    // other-login-way layout is tapped.
    view = finder.findRequiredView(source, R.id.other_login_way_tips_textview, "field 'mOtherLoginWayTipsTextView'");
    target.mOtherLoginWayTipsTextView = finder.castView(view, R.id.other_login_way_tips_textview, "field 'mOtherLoginWayTipsTextView'");
    // No field exists for the back button, so it only gets a listener and unbind leaves it alone.
    view = finder.findRequiredView(source, R.id.account_login_back_button, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Listeners installed in bind are not removed here; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.mAccountEditText = null;
    target.mPasswordEditText = null;
    target.mLoginButton = null;
    target.mFindPasswordLayout = null;
    target.mOtherLoginWayLayout = null;
    target.mOtherLoginWayTipsTextView = null;
  }
}

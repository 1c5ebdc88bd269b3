/*
 * Wires LoginMainActivity's views for the login entry screen. bind looks up the login button, the
 * register button and the register layout by id and stores each in the target's field. Clicks on
 * either button go to the target's single onClick, which tells them apart by view id. unbind
 * clears the same three fields, so the views are not used after that point.
 */
package com.callelia.beautycamp.ui.home.account;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class LoginMainActivity$$ViewBinder<T extends LoginMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the inflated layout, and the quoted text
    // names the field and method in that error.
    view = finder.findRequiredView(source, R.id.account_login_button, "field 'mLoginBtn' and method 'onClick'");
    target.mLoginBtn = finder.castView(view, R.id.account_login_button, "field 'mLoginBtn'");
    // The debouncing wrapper drops a quick repeat tap, so one burst of taps opens the next screen
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.account_register_button, "field 'mRegisterBtn' and method 'onClick'");
    target.mRegisterBtn = finder.castView(view, R.id.account_register_button, "field 'mRegisterBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The layout only has its visibility switched by the activity, so it gets no listener.
    view = finder.findRequiredView(source, R.id.account_register_layout, "field 'mRegisterlayout'");
    target.mRegisterlayout = finder.castView(view, R.id.account_register_layout, "field 'mRegisterlayout'");
  }

  @Override public void unbind(T target) {
    target.mLoginBtn = null;
    target.mRegisterBtn = null;
    target.mRegisterlayout = null;
  }
}

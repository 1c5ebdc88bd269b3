/*
 * Connects MyAccountActivity to its layout: bind stores the title and account text views in the
 * activity's fields and routes clicks on the back, logout and change-account views to its onClick;
 * unbind clears the two fields.
 */
package com.callelia.beautycamp.ui.home.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class MyAccountActivity$$ViewBinder<T extends com.callelia.beautycamp.ui.home.account.MyAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing ID makes findRequiredView fail with a message naming the quoted field or method.
    view = finder.findRequiredView(source, R.id.title_page_name, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_page_name, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.my_account_textview, "field 'accountText'");
    target.accountText = finder.castView(view, R.id.my_account_textview, "field 'accountText'");
    view = finder.findRequiredView(source, R.id.title_left, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Click-only views get a debouncing listener but no field, so unbind leaves them alone.
    view = finder.findRequiredView(source, R.id.account_login_out_button, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.change_my_account_textview, "method 'onClick'");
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
   * Listeners stay on the views; only the two text view references are dropped.
   */
  @Override public void unbind(T target) {
    target.titleText = null;
    target.accountText = null;
  }
}

/*
 * Wires the personal home activity's views once its layout is inflated. Each required view is
 * looked up by id and cast into the matching field of the activity. The two back controls also get
 * a listener that forwards clicks to the activity's onClick. unbind clears the same four fields,
 * so the activity no longer references the views after teardown.
 */
package com.callelia.beautycamp.ui.home.personal;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class PersonalInfomationHomeActivity$$ViewBinder<T extends PersonalInfomationHomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the inflated
    // layout, so a layout missing back_button stops binding here.
    view = finder.findRequiredView(source, R.id.back_button, "field 'backBtn' and method 'onClick'");
    target.backBtn = (TextView) finder.castView(view, R.id.back_button, "field 'backBtn'");
    // ButterKnife's debouncing listener filters rapid repeat taps, so a double tap calls onClick,
    // and therefore finish, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.titleLayout = (RelativeLayout) finder.castView(view, R.id.title_layout, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.title_page_name, "field 'titleTextview'");
    target.titleTextview = (TextView) finder.castView(view, R.id.title_page_name, "field 'titleTextview'");
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleBackBtn' and method 'onClick'");
    target.titleBackBtn = (TextView) finder.castView(view, R.id.title_left, "field 'titleBackBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only fields are cleared; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.backBtn = null;
    target.titleLayout = null;
    target.titleTextview = null;
    target.titleBackBtn = null;
  }
}

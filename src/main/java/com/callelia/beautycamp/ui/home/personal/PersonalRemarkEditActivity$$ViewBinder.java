/*
 * Connects the remark-edit screen's views to the activity's fields and sends clicks on the confirm
 * text and the back control to the activity's onClick. bind finds each view by id and casts it
 * into the matching field, failing if a view is absent. Clicks go through debounced listeners.
 * unbind clears the four stored fields.
 */
package com.callelia.beautycamp.ui.home.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class PersonalRemarkEditActivity$$ViewBinder<T extends PersonalRemarkEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_page_name, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.title_page_name, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.title_right_text, "field 'mTitleRightTextView' and method 'onClick'");
    target.mTitleRightTextView = finder.castView(view, R.id.title_right_text, "field 'mTitleRightTextView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.remark_edittext, "field 'mInfoEditText'");
    target.mInfoEditText = finder.castView(view, R.id.remark_edittext, "field 'mInfoEditText'");
    view = finder.findRequiredView(source, R.id.num_text, "field 'num_text'");
    target.num_text = finder.castView(view, R.id.num_text, "field 'num_text'");
    // title_left is only looked up to attach the click listener and never stored, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.title_left, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulling the fields drops the activity's references to the views. Listeners set in bind stay on
   * the views themselves.
   */
  @Override public void unbind(T target) {
    target.mTitleTextView = null;
    target.mTitleRightTextView = null;
    target.mInfoEditText = null;
    target.num_text = null;
  }
}

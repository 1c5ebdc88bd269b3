/*
 * Binds the conversation list and the title bar's right-hand text view into
 * SharePickConversationActivity. The text view's clicks go through a debouncing listener to the
 * activity's onClick. unbind clears both fields so the activity no longer holds the views.
 */
package com.callelia.beautycamp.chat.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class SharePickConversationActivity$$ViewBinder<T extends SharePickConversationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.title_right_textview, "field 'titleRightTv' and method 'onClick'");
    target.titleRightTv = finder.castView(view, R.id.title_right_textview, "field 'titleRightTv'");
    // DebouncingOnClickListener drops a tap that arrives while an earlier tap is still being
    // handled, so one quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.titleRightTv = null;
  }
}

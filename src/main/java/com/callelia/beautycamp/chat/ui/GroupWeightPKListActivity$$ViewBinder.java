/*
 * Wires GroupWeightPKListActivity to its layout with ButterKnife. bind looks up seven views by
 * resource id in the given source and stores them in the activity's fields. It also attaches
 * debounced click listeners to three more ids, all forwarding to the activity's onClick, while
 * unbind clears the seven field references.
 */
package com.callelia.beautycamp.chat.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class GroupWeightPKListActivity$$ViewBinder<T extends GroupWeightPKListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // source, so every one of these ids must exist in the inflated layout; castView then converts
    // the found View to the field's declared type.
    view = finder.findRequiredView(source, R.id.title_page_name, "field 'titlePageName'");
    target.titlePageName = finder.castView(view, R.id.title_page_name, "field 'titlePageName'");
    view = finder.findRequiredView(source, R.id.pk_week_layout, "field 'mWeekLayout'");
    target.mWeekLayout = finder.castView(view, R.id.pk_week_layout, "field 'mWeekLayout'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.camp_dec_textview, "field 'mCampDecTextView'");
    target.mCampDecTextView = finder.castView(view, R.id.camp_dec_textview, "field 'mCampDecTextView'");
    view = finder.findRequiredView(source, R.id.week_dec_textview, "field 'mWeekDecTextView'");
    target.mWeekDecTextView = finder.castView(view, R.id.week_dec_textview, "field 'mWeekDecTextView'");
    // The two indicator views are declared as plain View, so they are stored without a cast.
    view = finder.findRequiredView(source, R.id.camp_dec_view, "field 'mCampDecView'");
    target.mCampDecView = view;
    view = finder.findRequiredView(source, R.id.week_dec_view, "field 'mWeekDecView'");
    target.mWeekDecView = view;
    // The back, whole-camp and weekly ids share one handler that tells them apart by view id;
    // DebouncingOnClickListener drops a click arriving right after another.
    view = finder.findRequiredView(source, R.id.title_left, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.camp_dec_layout, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.week_dec_layout, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are nulled; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.titlePageName = null;
    target.mWeekLayout = null;
    target.mListView = null;
    target.mCampDecTextView = null;
    target.mWeekDecTextView = null;
    target.mCampDecView = null;
    target.mWeekDecView = null;
  }
}

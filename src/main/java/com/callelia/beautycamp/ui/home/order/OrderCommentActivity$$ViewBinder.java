/*
 * Binds OrderCommentActivity's title, three rating bars and comment box, and routes clicks on the
 * back and post title views to the activity's onClick. Both click listeners are debounced, so
 * quick repeated taps produce a single call. Unbind clears the six view fields.
 */
package com.callelia.beautycamp.ui.home.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class OrderCommentActivity$$ViewBinder<T extends OrderCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.title_page_name, "field 'titlePageName'");
    target.titlePageName = finder.castView(view, R.id.title_page_name, "field 'titlePageName'");
    // This view is both a field and a click source, so the description names both uses, and a
    // failed lookup reports both.
    view = finder.findRequiredView(source, R.id.title_right_text, "field 'titleRightText' and method 'onClick'");
    target.titleRightText = finder.castView(view, R.id.title_right_text, "field 'titleRightText'");
    // onClick tells the two click sources apart by view id, so both listeners can share it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.overall_service_attitude_bar, "field 'overallServiceAttitudeBar'");
    target.overallServiceAttitudeBar = finder.castView(view, R.id.overall_service_attitude_bar, "field 'overallServiceAttitudeBar'");
    view = finder.findRequiredView(source, R.id.supervise_service_attitude_bar, "field 'superviseServiceAttitudeBar'");
    target.superviseServiceAttitudeBar = finder.castView(view, R.id.supervise_service_attitude_bar, "field 'superviseServiceAttitudeBar'");
    view = finder.findRequiredView(source, R.id.coach_service_attitude_bar, "field 'coachServiceAttitudeBar'");
    target.coachServiceAttitudeBar = finder.castView(view, R.id.coach_service_attitude_bar, "field 'coachServiceAttitudeBar'");
    view = finder.findRequiredView(source, R.id.comment_edit, "field 'commentEdit'");
    target.commentEdit = finder.castView(view, R.id.comment_edit, "field 'commentEdit'");
    // The back view has only a click handler and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.title_left, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.titlePageName = null;
    target.titleRightText = null;
    target.overallServiceAttitudeBar = null;
    target.superviseServiceAttitudeBar = null;
    target.coachServiceAttitudeBar = null;
    target.commentEdit = null;
  }
}

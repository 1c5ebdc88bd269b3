/*
 * Connects a PersonalHomeFragment to its inflated layout. bind looks up each view by resource ID
 * in source, stores ten of them in the fragment's fields, and gives ten views a click listener
 * that forwards every click to the fragment's single onClick, which then dispatches on the view's
 * ID. unbind clears the same ten fields. Every lookup is required, so bind must run after the
 * layout exists, and the fields are only usable between bind and unbind.
 */
package com.callelia.beautycamp.ui.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.R;

/**
 * The type bound lets the same binder serve PersonalHomeFragment and any subclass of it.
 */
public class PersonalHomeFragment$$ViewBinder<T extends PersonalHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener captures target, not view, so the reuse
    // does not change what any listener calls.
    View view;
    view = finder.findRequiredView(source, R.id.title_right_textview, "field 'mRightTitleTextview' and method 'onClick'");
    target.mRightTitleTextview = finder.castView(view, R.id.title_right_textview, "field 'mRightTitleTextview'");
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap opens
    // a screen once rather than twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.profile_image, "field 'mProfileImage'");
    target.mProfileImage = finder.castView(view, R.id.profile_image, "field 'mProfileImage'");
    view = finder.findRequiredView(source, R.id.name_text, "field 'mNameTextview'");
    target.mNameTextview = finder.castView(view, R.id.name_text, "field 'mNameTextview'");
    view = finder.findRequiredView(source, R.id.id_text, "field 'mIdTextview'");
    target.mIdTextview = finder.castView(view, R.id.id_text, "field 'mIdTextview'");
    view = finder.findRequiredView(source, R.id.exercise_day_text, "field 'mExerciseDayTextView'");
    target.mExerciseDayTextView = finder.castView(view, R.id.exercise_day_text, "field 'mExerciseDayTextView'");
    view = finder.findRequiredView(source, R.id.attendance_text, "field 'mAttendanceTextView'");
    target.mAttendanceTextView = finder.castView(view, R.id.attendance_text, "field 'mAttendanceTextView'");
    view = finder.findRequiredView(source, R.id.clock_times_text, "field 'mClockTimesTextView'");
    target.mClockTimesTextView = finder.castView(view, R.id.clock_times_text, "field 'mClockTimesTextView'");
    view = finder.findRequiredView(source, R.id.personal_camp_data_layout, "field 'mPersonalCampDataLayout'");
    target.mPersonalCampDataLayout = finder.castView(view, R.id.personal_camp_data_layout, "field 'mPersonalCampDataLayout'");
    view = finder.findRequiredView(source, R.id.no_customer_archive_textview, "field 'mNoCustomerArchivTextView'");
    target.mNoCustomerArchivTextView = finder.castView(view, R.id.no_customer_archive_textview, "field 'mNoCustomerArchivTextView'");
    // This view is both stored in a field and made clickable, because the fragment also toggles
    // its visibility.
    view = finder.findRequiredView(source, R.id.my_feedback_layout, "field 'mFeedBackLayout' and method 'onClick'");
    target.mFeedBackLayout = finder.castView(view, R.id.my_feedback_layout, "field 'mFeedBackLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // From here on the views are looked up only to attach a listener; no field keeps them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.camp_bodydata_layout, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.my_orders_layout, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.my_coupon_layout, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.my_profit_layout, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_btn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.personal_info_layout, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.attendance_wenhao_text, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.personal_camp_data_top_layout, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; listeners stay on the views, and any fragment code that
   * reads these fields after this call sees null.
   */
  @Override
  public void unbind(T target) {
    target.mRightTitleTextview = null;
    target.mProfileImage = null;
    target.mNameTextview = null;
    target.mIdTextview = null;
    target.mExerciseDayTextView = null;
    target.mAttendanceTextView = null;
    target.mClockTimesTextView = null;
    target.mPersonalCampDataLayout = null;
    target.mNoCustomerArchivTextView = null;
    target.mFeedBackLayout = null;
  }
}

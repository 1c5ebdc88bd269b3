/*
 * Looks up each required view in the source by id, casts it to the type of the matching activity
 * field and stores it there. bind must run before the activity reads any of these fields. Three
 * views, the title right text, the district row and the title left view, also get a click listener
 * that forwards to the activity's onClick. unbind clears the same eleven fields.
 */
package com.callelia.beautycamp.ui.pay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class D28UpdateUserInfoActivity$$ViewBinder<T extends com.callelia.beautycamp.ui.pay.D28UpdateUserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, and the method where there is one, in the error
    // reported when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.title_page_name, "field 'titlePageName'");
    target.titlePageName = finder.castView(view, R.id.title_page_name, "field 'titlePageName'");
    view = finder.findRequiredView(source, R.id.title_right_text, "field 'titleRightText' and method 'onClick'");
    target.titleRightText = finder.castView(view, R.id.title_right_text, "field 'titleRightText'");
    // The debouncing listener filters out rapid repeat clicks before forwarding to onClick. This
    // keeps a double tap on the confirm text from running the submit twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.user_update_name_et, "field 'mNameEt'");
    target.mNameEt = finder.castView(view, R.id.user_update_name_et, "field 'mNameEt'");
    view = finder.findRequiredView(source, R.id.user_update_name_layout, "field 'mNameLayout'");
    target.mNameLayout = finder.castView(view, R.id.user_update_name_layout, "field 'mNameLayout'");
    view = finder.findRequiredView(source, R.id.user_update_address_layout, "field 'mAddressLayout'");
    target.mAddressLayout = finder.castView(view, R.id.user_update_address_layout, "field 'mAddressLayout'");
    view = finder.findRequiredView(source, R.id.user_update_phone_et, "field 'mPhoneEt'");
    target.mPhoneEt = finder.castView(view, R.id.user_update_phone_et, "field 'mPhoneEt'");
    view = finder.findRequiredView(source, R.id.user_update_qq_et, "field 'mQqEt'");
    target.mQqEt = finder.castView(view, R.id.user_update_qq_et, "field 'mQqEt'");
    view = finder.findRequiredView(source, R.id.user_update_address_et, "field 'mAddressEt'");
    target.mAddressEt = finder.castView(view, R.id.user_update_address_et, "field 'mAddressEt'");
    view = finder.findRequiredView(source, R.id.user_district_tv, "field 'mDistrictTv'");
    target.mDistrictTv = finder.castView(view, R.id.user_district_tv, "field 'mDistrictTv'");
    // The district row is both stored in a field and wired for clicks, so the same view gets both
    // steps.
    view = finder.findRequiredView(source, R.id.user_district_layout, "field 'mDistrictLayout' and method 'onClick'");
    target.mDistrictLayout = finder.castView(view, R.id.user_district_layout, "field 'mDistrictLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.user_update_qq_layout, "field 'mQQLayout'");
    target.mQQLayout = finder.castView(view, R.id.user_update_qq_layout, "field 'mQQLayout'");
    // title_left is bound only for its click and has no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.title_left, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are set to null. The click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.titlePageName = null;
    target.titleRightText = null;
    target.mNameEt = null;
    target.mNameLayout = null;
    target.mAddressLayout = null;
    target.mPhoneEt = null;
    target.mQqEt = null;
    target.mAddressEt = null;
    target.mDistrictTv = null;
    target.mDistrictLayout = null;
    target.mQQLayout = null;
  }
}

/*
 * Binds the profile edit screen. Three required views are cast into the activity's avatar,
 * nickname and sex fields. Four clickable views get debouncing listeners that all call the same
 * onClick, which dispatches by id: the title back and right buttons, the avatar row and the sex
 * row. Those four views are not kept in fields, so unbind clears only the three stored references.
 * The listeners remain attached to their views after unbind.
 */
package com.callelia.beautycamp.ui.home.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.R;

public class PersonalInformationEditActivity$$ViewBinder<T extends PersonalInformationEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing or wrongly typed view makes findRequiredView or castView fail, naming the field in
    // the quoted description.
    view = finder.findRequiredView(source, R.id.profile_image, "field 'mProfileImage'");
    target.mProfileImage = (ProfileImageView) finder.castView(view, R.id.profile_image, "field 'mProfileImage'");
    view = finder.findRequiredView(source, R.id.personal_data_nickname_textview, "field 'mNickNameEditText'");
    target.mNickNameEditText = (EditText) finder.castView(view, R.id.personal_data_nickname_textview, "field 'mNickNameEditText'");
    view = finder.findRequiredView(source, R.id.personal_data_sex_textview, "field 'mSexTextview'");
    target.mSexTextview = (TextView) finder.castView(view, R.id.personal_data_sex_textview, "field 'mSexTextview'");
    // The description names only the method, because this view is used for clicks and never stored
    // on the activity.
    view = finder.findRequiredView(source, R.id.title_back_textview, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_right_textview, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.personal_data_profile_linearlayout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.personal_data_sex_linearlayout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling the three fields drops the activity's references; nothing here detaches listeners.
   */
  @Override public void unbind(T target) {
    target.mProfileImage = null;
    target.mNickNameEditText = null;
    target.mSexTextview = null;
  }
}

/*
 * Butter Knife view binder for FillPersonalInfoActivity. bind looks up each view by its resource
 * id in the source, casts it and stores it in the matching field of the activity. It attaches
 * debouncing click listeners that forward to the activity's onClick to four views: the profile
 * image, the confirm button and the two sex rows. unbind clears the six stored view fields. The
 * activity's field names and types must match the assignments here.
 */
package com.callelia.beautycamp.ui.home.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.R;

/**
 * T is bounded by the activity so the code can assign its package-visible view fields directly.
 */
public class FillPersonalInfoActivity$$ViewBinder<T extends FillPersonalInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from the layout. The quoted text names the field
   * or method that needed the view and appears in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_image, "field 'mProfileImage' and method 'onClick'");
    target.mProfileImage = finder.<ProfileImageView>castView(view, R.id.profile_image, "field 'mProfileImage'");
    // The profile image is both stored in a field and made clickable, so it is looked up once and
    // reused for both.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain field bindings, with no listeners attached. These views only display or collect input.
    view = finder.findRequiredView(source, R.id.personal_data_nickname_edittext, "field 'mNickNameEditText'");
    target.mNickNameEditText = finder.<EditText>castView(view, R.id.personal_data_nickname_edittext, "field 'mNickNameEditText'");
    view = finder.findRequiredView(source, R.id.personal_data_male_sex_textview, "field 'mMaleSexTextView'");
    target.mMaleSexTextView = finder.<TextView>castView(view, R.id.personal_data_male_sex_textview, "field 'mMaleSexTextView'");
    view = finder.findRequiredView(source, R.id.personal_data_female_sex_textview, "field 'mFemaleSexTextView'");
    target.mFemaleSexTextView = finder.<TextView>castView(view, R.id.personal_data_female_sex_textview, "field 'mFemaleSexTextView'");
    view = finder.findRequiredView(source, R.id.personal_data_male_sex_imageview, "field 'mMaleSexImageView'");
    target.mMaleSexImageView = finder.<ImageView>castView(view, R.id.personal_data_male_sex_imageview, "field 'mMaleSexImageView'");
    view = finder.findRequiredView(source, R.id.personal_data_female_sex_imageview, "field 'mFemaleSexImageView'");
    target.mFemaleSexImageView = finder.<ImageView>castView(view, R.id.personal_data_female_sex_imageview, "field 'mFemaleSexImageView'");
    // The confirm button and the two sex rows below get click handlers only. They are not stored,
    // so the activity holds no reference to them.
    view = finder.findRequiredView(source, R.id.fill_personal_sure_button, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.personal_data_male_sex_linearlayout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.personal_data_female_sex_linearlayout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mProfileImage = null;
    target.mNickNameEditText = null;
    target.mMaleSexTextView = null;
    target.mFemaleSexTextView = null;
    target.mMaleSexImageView = null;
    target.mFemaleSexImageView = null;
  }
}

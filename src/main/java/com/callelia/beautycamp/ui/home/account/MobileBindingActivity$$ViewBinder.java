/*
 * Wires eight views into MobileBindingActivity: the mobile, password and code fields, the code and
 * submit buttons, the title text, the back button and the agreement layout. Each view is looked up
 * by id and cast to its field type. A missing id makes findRequiredView throw, with a message
 * naming the field. No click listeners are attached here; the activity sets them itself in init.
 * unbind nulls every field that bind filled, so the pair must stay in step when a view is added or
 * removed.
 */
package com.callelia.beautycamp.ui.home.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class MobileBindingActivity$$ViewBinder<T extends MobileBindingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mobile_register_mobile_edittext, "field 'mMobileEditText'");
    target.mMobileEditText = finder.castView(view, R.id.mobile_register_mobile_edittext, "field 'mMobileEditText'");
    view = finder.findRequiredView(source, R.id.mobile_register_password_edittext, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.mobile_register_password_edittext, "field 'mPasswordEditText'");
    view = finder.findRequiredView(source, R.id.mobile_register_code_edittext, "field 'mCodeEditText'");
    target.mCodeEditText = finder.castView(view, R.id.mobile_register_code_edittext, "field 'mCodeEditText'");
    view = finder.findRequiredView(source, R.id.mobile_register_code_button, "field 'mCodeButton'");
    target.mCodeButton = finder.castView(view, R.id.mobile_register_code_button, "field 'mCodeButton'");
    view = finder.findRequiredView(source, R.id.mobile_register_register_button, "field 'mRegisterButton'");
    target.mRegisterButton = finder.castView(view, R.id.mobile_register_register_button, "field 'mRegisterButton'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    // The back button's id is stored in the field titleLeft, which the activity matches in onClick
    // through the button's id.
    view = finder.findRequiredView(source, R.id.mobile_register_back_button, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.mobile_register_back_button, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.mobile_register_agreement_layout, "field 'mobile_register_agreement_layout'");
    target.mobile_register_agreement_layout = finder.castView(view, R.id.mobile_register_agreement_layout, "field 'mobile_register_agreement_layout'");
  }

  /**
   * After this, the activity's countdown runnable finds a null code button and skips its view
   * updates.
   */
  @Override public void unbind(T target) {
    target.mMobileEditText = null;
    target.mPasswordEditText = null;
    target.mCodeEditText = null;
    target.mCodeButton = null;
    target.mRegisterButton = null;
    target.titleText = null;
    target.titleLeft = null;
    target.mobile_register_agreement_layout = null;
  }
}

/*
 * Binds the diet sign fragment's text box, image view and meal-time radio group to its fields by
 * id, casting each to the field's type. ButterKnife fails at bind time if the layout lacks any of
 * them. unbind nulls the same three fields and sets no listeners.
 */
package com.callelia.beautycamp.ui.sign.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class DietSignFragment$$ViewBinder<T extends DietSignFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_edit, "field 'contentEdit'");
    target.contentEdit = finder.castView(view, R.id.content_edit, "field 'contentEdit'");
    view = finder.findRequiredView(source, R.id.sgin_img, "field 'sginImg'");
    target.sginImg = finder.castView(view, R.id.sgin_img, "field 'sginImg'");
    view = finder.findRequiredView(source, R.id.mealTime_radioGroup, "field 'mealTimeRadioGroup'");
    target.mealTimeRadioGroup = finder.castView(view, R.id.mealTime_radioGroup, "field 'mealTimeRadioGroup'");
  }

  @Override public void unbind(T target) {
    target.contentEdit = null;
    target.sginImg = null;
    target.mealTimeRadioGroup = null;
  }
}

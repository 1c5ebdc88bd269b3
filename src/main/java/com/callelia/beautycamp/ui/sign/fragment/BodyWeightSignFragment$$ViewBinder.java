/*
 * Binds the body-weight sign fragment's weight label, text box and image view to its fields by id,
 * casting each to the field's type. ButterKnife fails at bind time if any id is missing from the
 * layout. unbind nulls the same three fields, and no listeners are set here.
 */
package com.callelia.beautycamp.ui.sign.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class BodyWeightSignFragment$$ViewBinder<T extends BodyWeightSignFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.weight_textview, "field 'weightText'");
    target.weightText = finder.castView(view, R.id.weight_textview, "field 'weightText'");
    view = finder.findRequiredView(source, R.id.content_edit, "field 'contentEdit'");
    target.contentEdit = finder.castView(view, R.id.content_edit, "field 'contentEdit'");
    view = finder.findRequiredView(source, R.id.sgin_img, "field 'sginImg'");
    target.sginImg = finder.castView(view, R.id.sgin_img, "field 'sginImg'");
  }

  @Override public void unbind(T target) {
    target.weightText = null;
    target.contentEdit = null;
    target.sginImg = null;
  }
}

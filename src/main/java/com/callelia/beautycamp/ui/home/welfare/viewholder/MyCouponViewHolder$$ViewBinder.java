/*
 * Binds each annotated view field of a MyCouponViewHolder to the view with the matching id under
 * the source, and clears those same fields on unbind. Every lookup goes through findRequiredView,
 * so if the layout lacks any of the fourteen ids, binding fails at once rather than leaving a null
 * field for initData to hit later. bind runs before the holder is used. unbind is the only place
 * the fields are released.
 */
package com.callelia.beautycamp.ui.home.welfare.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class MyCouponViewHolder$$ViewBinder<T extends MyCouponViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup. Each pair of lines finds the view by id,
    // then casts it to the declared type of the target field.
    View view;
    // The quoted text only names the field in the failure message raised when the id is absent
    // from the source.
    view = finder.findRequiredView(source, R.id.price_text, "field 'priceText'");
    target.priceText = finder.castView(view, R.id.price_text, "field 'priceText'");
    view = finder.findRequiredView(source, R.id.price_left_text, "field 'priceLeftText'");
    target.priceLeftText = finder.castView(view, R.id.price_left_text, "field 'priceLeftText'");
    view = finder.findRequiredView(source, R.id.price_bottom_text, "field 'priceBottomText'");
    target.priceBottomText = finder.castView(view, R.id.price_bottom_text, "field 'priceBottomText'");
    view = finder.findRequiredView(source, R.id.price_right_text, "field 'priceRightText'");
    target.priceRightText = finder.castView(view, R.id.price_right_text, "field 'priceRightText'");
    view = finder.findRequiredView(source, R.id.condition_text, "field 'conditionText'");
    target.conditionText = finder.castView(view, R.id.condition_text, "field 'conditionText'");
    view = finder.findRequiredView(source, R.id.time_text, "field 'timeText'");
    target.timeText = finder.castView(view, R.id.time_text, "field 'timeText'");
    view = finder.findRequiredView(source, R.id.from_text, "field 'fromText'");
    target.fromText = finder.castView(view, R.id.from_text, "field 'fromText'");
    view = finder.findRequiredView(source, R.id.status_text, "field 'statusText'");
    target.statusText = finder.castView(view, R.id.status_text, "field 'statusText'");
    // left_bg_view and line are declared as plain View, so they take the found view directly with
    // no cast.
    view = finder.findRequiredView(source, R.id.left_bg_view, "field 'left_bg_view'");
    target.left_bg_view = view;
    view = finder.findRequiredView(source, R.id.type_img, "field 'type_img'");
    target.type_img = finder.castView(view, R.id.type_img, "field 'type_img'");
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.choice_img, "field 'choiceImg'");
    target.choiceImg = finder.castView(view, R.id.choice_img, "field 'choiceImg'");
    view = finder.findRequiredView(source, R.id.view_overtime_coipons_text, "field 'view_overtime_coipons_text'");
    target.view_overtime_coipons_text = finder.castView(view, R.id.view_overtime_coipons_text, "field 'view_overtime_coipons_text'");
    view = finder.findRequiredView(source, R.id.object_text, "field 'object_text'");
    target.object_text = finder.castView(view, R.id.object_text, "field 'object_text'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field drops the holder's references to the row's views, and the order
    // does not matter. Any field added to bind needs a matching line here.
    target.priceText = null;
    target.priceLeftText = null;
    target.priceBottomText = null;
    target.priceRightText = null;
    target.conditionText = null;
    target.timeText = null;
    target.fromText = null;
    target.statusText = null;
    target.left_bg_view = null;
    target.type_img = null;
    target.line = null;
    target.choiceImg = null;
    target.view_overtime_coipons_text = null;
    target.object_text = null;
  }
}

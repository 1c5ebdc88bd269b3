/*
 * Binds the five view fields of a MyProfitViewHolder to the views with matching ids under the
 * source, and nulls them on unbind. Every lookup is required, so a missing id fails at bind time.
 */
package com.callelia.beautycamp.ui.home.welfare.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class MyProfitViewHolder$$ViewBinder<T extends MyProfitViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each found view is cast to its field's declared type. The quoted text only labels the field
    // in the failure message.
    view = finder.findRequiredView(source, R.id.type_img, "field 'typeImg'");
    target.typeImg = finder.castView(view, R.id.type_img, "field 'typeImg'");
    view = finder.findRequiredView(source, R.id.type_text, "field 'typeText'");
    target.typeText = finder.castView(view, R.id.type_text, "field 'typeText'");
    view = finder.findRequiredView(source, R.id.from_text, "field 'fromText'");
    target.fromText = finder.castView(view, R.id.from_text, "field 'fromText'");
    view = finder.findRequiredView(source, R.id.time_text, "field 'timeText'");
    target.timeText = finder.castView(view, R.id.time_text, "field 'timeText'");
    view = finder.findRequiredView(source, R.id.value_text, "field 'valueText'");
    target.valueText = finder.castView(view, R.id.value_text, "field 'valueText'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields releases the row's views. Keep this list in step with bind.
    target.typeImg = null;
    target.typeText = null;
    target.fromText = null;
    target.timeText = null;
    target.valueText = null;
  }
}

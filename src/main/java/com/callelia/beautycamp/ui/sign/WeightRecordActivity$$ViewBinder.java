/*
 * Binds the weight-entry screen's views to WeightRecordActivity's fields and sends clicks on both
 * title-bar buttons to its onClick. bind looks each view up by id in the source, casts it to the
 * field's type and assigns it. ButterKnife's findRequiredView fails when an id is absent, so the
 * layout must contain all five views. unbind clears only the three view fields, and the click
 * listeners stay on their views.
 */
package com.callelia.beautycamp.ui.sign;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.view.KeyBoard;

public class WeightRecordActivity$$ViewBinder<T extends WeightRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.last_weight_text, "field 'lastWeightText'");
    target.lastWeightText = finder.castView(view, R.id.last_weight_text, "field 'lastWeightText'");
    view = finder.findRequiredView(source, R.id.weight_edit, "field 'weightEdit'");
    target.weightEdit = finder.castView(view, R.id.weight_edit, "field 'weightEdit'");
    view = finder.findRequiredView(source, R.id.keybord, "field 'keybord'");
    target.keybord = finder.castView(view, R.id.keybord, "field 'keybord'");
    view = finder.findRequiredView(source, R.id.title_left, "method 'onClick'");
    // DebouncingOnClickListener ignores a further click that arrives before the previous one has
    // settled, so a rapid double tap on the title bar reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_right, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.lastWeightText = null;
    target.weightEdit = null;
    target.keybord = null;
  }
}

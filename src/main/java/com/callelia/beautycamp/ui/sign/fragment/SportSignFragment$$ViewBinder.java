/*
 * Wires the four views that SportSignFragment needs into its fields, and clears them again. bind
 * looks up each view by resource id with findRequiredView, which fails with the quoted field
 * description if the layout lacks that id. castView then converts the view to the field's declared
 * type. unbind sets the same four fields back to null so the fragment stops holding the views.
 */
package com.callelia.beautycamp.ui.sign.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class SportSignFragment$$ViewBinder<T extends com.callelia.beautycamp.ui.sign.fragment.SportSignFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_edit, "field 'contentEdit'");
    target.contentEdit = finder.castView(view, R.id.content_edit, "field 'contentEdit'");
    view = finder.findRequiredView(source, R.id.sgin_img, "field 'sginImg'");
    target.sginImg = finder.castView(view, R.id.sgin_img, "field 'sginImg'");
    view = finder.findRequiredView(source, R.id.sport_record_layout, "field 'sportRecordLayout'");
    target.sportRecordLayout = finder.castView(view, R.id.sport_record_layout, "field 'sportRecordLayout'");
    view = finder.findRequiredView(source, R.id.add_sport_record_btn, "field 'addSportRecordBtn'");
    target.addSportRecordBtn = finder.castView(view, R.id.add_sport_record_btn, "field 'addSportRecordBtn'");
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the fields that bind set, so both methods must be kept in step when a bound
    // view is added or removed.
    target.contentEdit = null;
    target.sginImg = null;
    target.sportRecordLayout = null;
    target.addSportRecordBtn = null;
  }
}

/*
 * Connects the week summary screen's layout to its view fields. bind looks up sixteen views by
 * resource id in the given source and assigns each, cast to the field's type, to the matching
 * package-private field of the target. unbind sets the same sixteen fields back to null. The
 * Finder decides how lookup works against the source object, so bind must run before the target
 * uses any of these fields, and the fields must not be used after unbind.
 */
package com.callelia.beautycamp.ui.sign;

import android.view.View;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

/**
 * The bound type may be the activity or any subclass of it, because the binder only touches fields
 * declared on the activity.
 */
public class WeekSummaryActivity$$ViewBinder<T extends com.callelia.beautycamp.ui.sign.WeekSummaryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted text names the
    // field in that failure. A layout that drops any of these ids therefore stops binding at that
    // view instead of leaving its field null. castView then converts the view to the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_right, "field 'titleRight'");
    target.titleRight = finder.castView(view, R.id.title_right, "field 'titleRight'");
    view = finder.findRequiredView(source, R.id.content_edit, "field 'contentEdit'");
    target.contentEdit = finder.castView(view, R.id.content_edit, "field 'contentEdit'");
    view = finder.findRequiredView(source, R.id.facade_img, "field 'facadeImg'");
    target.facadeImg = finder.castView(view, R.id.facade_img, "field 'facadeImg'");
    view = finder.findRequiredView(source, R.id.add_facade_img_btn, "field 'addFacadeImgBtn'");
    target.addFacadeImgBtn = finder.castView(view, R.id.add_facade_img_btn, "field 'addFacadeImgBtn'");
    view = finder.findRequiredView(source, R.id.side_img, "field 'sideImg'");
    target.sideImg = finder.castView(view, R.id.side_img, "field 'sideImg'");
    view = finder.findRequiredView(source, R.id.add_side_img_btn, "field 'addSideImgBtn'");
    target.addSideImgBtn = finder.castView(view, R.id.add_side_img_btn, "field 'addSideImgBtn'");
    view = finder.findRequiredView(source, R.id.weight_edit, "field 'weightEdit'");
    target.weightEdit = finder.castView(view, R.id.weight_edit, "field 'weightEdit'");
    view = finder.findRequiredView(source, R.id.kg_text, "field 'kgText'");
    target.kgText = finder.castView(view, R.id.kg_text, "field 'kgText'");
    view = finder.findRequiredView(source, R.id.arm_edit, "field 'armEdit'");
    target.armEdit = finder.castView(view, R.id.arm_edit, "field 'armEdit'");
    view = finder.findRequiredView(source, R.id.hipline_edit, "field 'hiplineEdit'");
    target.hiplineEdit = finder.castView(view, R.id.hipline_edit, "field 'hiplineEdit'");
    view = finder.findRequiredView(source, R.id.waist_edit, "field 'waistEdit'");
    target.waistEdit = finder.castView(view, R.id.waist_edit, "field 'waistEdit'");
    view = finder.findRequiredView(source, R.id.crus_edit, "field 'crusEdit'");
    target.crusEdit = finder.castView(view, R.id.crus_edit, "field 'crusEdit'");
    view = finder.findRequiredView(source, R.id.thigh_edit, "field 'thighEdit'");
    target.thighEdit = finder.castView(view, R.id.thigh_edit, "field 'thighEdit'");
    view = finder.findRequiredView(source, R.id.week_check_radioGroup, "field 'weekCheckRadioGroup'");
    target.weekCheckRadioGroup = finder.castView(view, R.id.week_check_radioGroup, "field 'weekCheckRadioGroup'");
    view = finder.findRequiredView(source, R.id.week_choose_layout, "field 'weekChooseLayout'");
    target.weekChooseLayout = finder.castView(view, R.id.week_choose_layout, "field 'weekChooseLayout'");
  }

  @Override
  public void unbind(T target) {
    // Drops the target's references to the views bound above, one for each field that bind set.
    target.titleLeft = null;
    target.titleRight = null;
    target.contentEdit = null;
    target.facadeImg = null;
    target.addFacadeImgBtn = null;
    target.sideImg = null;
    target.addSideImgBtn = null;
    target.weightEdit = null;
    target.kgText = null;
    target.armEdit = null;
    target.hiplineEdit = null;
    target.waistEdit = null;
    target.crusEdit = null;
    target.thighEdit = null;
    target.weekCheckRadioGroup = null;
    target.weekChooseLayout = null;
  }
}

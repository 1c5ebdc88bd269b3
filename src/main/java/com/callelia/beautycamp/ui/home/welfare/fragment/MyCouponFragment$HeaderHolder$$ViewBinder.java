/*
 * Binds the five header views of the coupon list by id into the target holder's fields and clears
 * them again. bind finds each required view in source and casts it into its field, and unbind sets
 * those same fields back to null so the holder keeps no view references.
 */
package com.callelia.beautycamp.ui.home.welfare.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class MyCouponFragment$HeaderHolder$$ViewBinder<T extends MyCouponFragment.HeaderHolder> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// ButterKnife's findRequiredView throws when the id is absent, and the quoted description
		// names the field in that error.
		view = finder.findRequiredView(source, R.id.code_edit, "field 'codeEdit'");
		target.codeEdit = finder.castView(view, R.id.code_edit, "field 'codeEdit'");
		view = finder.findRequiredView(source, R.id.exchange_btn, "field 'exchangeBtn'");
		target.exchangeBtn = finder.castView(view, R.id.exchange_btn, "field 'exchangeBtn'");
		view = finder.findRequiredView(source, R.id.exchange_hint_text, "field 'exchangeHintText'");
		target.exchangeHintText = finder.castView(view, R.id.exchange_hint_text, "field 'exchangeHintText'");
		view = finder.findRequiredView(source, R.id.my_coupons_hint_text, "field 'myCouponsHintText'");
		target.myCouponsHintText = finder.castView(view, R.id.my_coupons_hint_text, "field 'myCouponsHintText'");
		view = finder.findRequiredView(source, R.id.view_overtime_coipons_text, "field 'viewOvertimeCoiponsText'");
		target.viewOvertimeCoiponsText = finder.castView(view, R.id.view_overtime_coipons_text, "field 'viewOvertimeCoiponsText'");
	}

	@Override
	public void unbind(T target) {
		// Clears the same five fields that bind sets, so any view added to bind needs a matching
		// line here.
		target.codeEdit = null;
		target.exchangeBtn = null;
		target.exchangeHintText = null;
		target.myCouponsHintText = null;
		target.viewOvertimeCoiponsText = null;
	}
}

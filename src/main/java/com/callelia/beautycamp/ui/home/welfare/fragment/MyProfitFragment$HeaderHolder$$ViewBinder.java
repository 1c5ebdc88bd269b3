/*
 * Binds the four profit-header views by id into the target holder's fields and sets them back to
 * null in unbind.
 */
package com.callelia.beautycamp.ui.home.welfare.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class MyProfitFragment$HeaderHolder$$ViewBinder<T extends MyProfitFragment.HeaderHolder> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each view is required, so a layout missing one of these ids makes bind throw, with the
		// quoted field name in the message.
		view = finder.findRequiredView(source, R.id.share_text, "field 'shareText'");
		target.shareText = finder.castView(view, R.id.share_text, "field 'shareText'");
		view = finder.findRequiredView(source, R.id.share_btn, "field 'shareBtn'");
		target.shareBtn = finder.castView(view, R.id.share_btn, "field 'shareBtn'");
		view = finder.findRequiredView(source, R.id.profit_text, "field 'profitText'");
		target.profitText = finder.castView(view, R.id.profit_text, "field 'profitText'");
		view = finder.findRequiredView(source, R.id.dividend_text, "field 'dividendText'");
		target.dividendText = finder.castView(view, R.id.dividend_text, "field 'dividendText'");
	}

	@Override
	public void unbind(T target) {
		// Clears exactly the fields that bind sets, so the two methods must stay in step.
		target.shareText = null;
		target.shareBtn = null;
		target.profitText = null;
		target.dividendText = null;
	}
}

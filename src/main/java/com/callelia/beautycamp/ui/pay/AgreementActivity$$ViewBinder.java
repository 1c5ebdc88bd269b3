/*
 * Wires AgreementActivity's views. It finds the title and body text views in the source and casts
 * them into the activity's fields, and it sends back-button clicks through a debouncing listener
 * to the activity's onClick. unbind nulls the two fields afterwards.
 */
package com.callelia.beautycamp.ui.pay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class AgreementActivity$$ViewBinder<T extends AgreementActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout. The quoted description ends
    // up in that error message.
    view = finder.findRequiredView(source, R.id.user_agreement_title_tv, "field 'mAgreementTitleTv'");
    target.mAgreementTitleTv = finder.castView(view, R.id.user_agreement_title_tv, "field 'mAgreementTitleTv'");
    view = finder.findRequiredView(source, R.id.user_agreement_tv, "field 'mAgreementTv'");
    target.mAgreementTv = finder.castView(view, R.id.user_agreement_tv, "field 'mAgreementTv'");
    // The back button is looked up only to attach the click handler. It is not stored, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.back_button, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mAgreementTitleTv = null;
    target.mAgreementTv = null;
  }
}

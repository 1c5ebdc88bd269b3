/*
 * Binds every view the pay screen declares to its activity fields and routes the clickable ones to
 * the activity's single onClick handler. bind takes one pass over the layout: for each id it looks
 * the view up, casts it to the field's type and stores it on the target, then attaches a listener
 * where a click is wanted. unbind later sets the same fields back to null. ButterKnife must run
 * bind after the activity's content view exists, because every lookup here is required and the
 * views must already be in the hierarchy.
 */
package com.callelia.beautycamp.ui.pay;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.view.EmptyLayout;

/**
 * The type bound T must be the pay activity or a subclass. The binder writes the activity's
 * package-private fields directly, so it has to live in the same package as that activity.
 */
public class D28PayActivity$$ViewBinder<T extends com.callelia.beautycamp.ui.pay.D28PayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids makes the whole bind
   * fail and no later field is set. The quoted text names the field or method for ButterKnife's
   * error message. It does not affect the result.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup. Each listener captures target rather than this
    // variable, so reassigning it later does not change which view a listener belongs to.
    View view;
    // The back view both fills mBackTv and gets a click listener, so the lookup's description
    // names both the field and the method.
    view = finder.findRequiredView(source, R.id.title_left, "field 'mBackTv' and method 'onClick'");
    target.mBackTv = finder.castView(view, R.id.title_left, "field 'mBackTv'");
    // DebouncingOnClickListener drops rapid repeat taps before forwarding them. A double tap on
    // back therefore calls finish only once, and a double tap elsewhere cannot start the same
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The title view takes no listener. The activity only sets its text.
    view = finder.findRequiredView(source, R.id.title_page_name, "field 'titlePageName'");
    target.titlePageName = finder.castView(view, R.id.title_page_name, "field 'titlePageName'");
    // Tapping the contact block and tapping the fill-in prompt at 48 reach the same onClick case.
    // Both open the user-info editor.
    view = finder.findRequiredView(source, R.id.pay_user_info_layout, "field 'mUserInfoLayout' and method 'onClick'");
    target.mUserInfoLayout = finder.castView(view, R.id.pay_user_info_layout, "field 'mUserInfoLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pay_user_name_tv, "field 'mUserNameTv'");
    target.mUserNameTv = finder.castView(view, R.id.pay_user_name_tv, "field 'mUserNameTv'");
    view = finder.findRequiredView(source, R.id.pay_user_phone_tv, "field 'mUserPhoneTv'");
    target.mUserPhoneTv = finder.castView(view, R.id.pay_user_phone_tv, "field 'mUserPhoneTv'");
    view = finder.findRequiredView(source, R.id.pay_user_qq_tv, "field 'mUserQQTv'");
    target.mUserQQTv = finder.castView(view, R.id.pay_user_qq_tv, "field 'mUserQQTv'");
    view = finder.findRequiredView(source, R.id.pay_user_address_tv, "field 'mUserAddressTv'");
    target.mUserAddressTv = finder.castView(view, R.id.pay_user_address_tv, "field 'mUserAddressTv'");
    view = finder.findRequiredView(source, R.id.fill_userinfo_tv, "field 'mFillUserInfoTv' and method 'onClick'");
    target.mFillUserInfoTv = finder.castView(view, R.id.fill_userinfo_tv, "field 'mFillUserInfoTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The package item container is filled in code by createItemLayout. Its own click comes from
    // the outer layout bound at 64, not from this view.
    view = finder.findRequiredView(source, R.id.package_item_layout, "field 'mPackageItemLayout'");
    target.mPackageItemLayout = finder.castView(view, R.id.package_item_layout, "field 'mPackageItemLayout'");
    view = finder.findRequiredView(source, R.id.package_name_tv, "field 'mPackageNameTv'");
    target.mPackageNameTv = finder.castView(view, R.id.package_name_tv, "field 'mPackageNameTv'");
    // The id view_img fills the package image field, so the id and field names differ here. Keep
    // this pairing in mind when renaming either one.
    view = finder.findRequiredView(source, R.id.view_img, "field 'mPackageImageView'");
    target.mPackageImageView = finder.castView(view, R.id.view_img, "field 'mPackageImageView'");
    view = finder.findRequiredView(source, R.id.package_price, "field 'mPackagePriceTv'");
    target.mPackagePriceTv = finder.castView(view, R.id.package_price, "field 'mPackagePriceTv'");
    // The outer package block is the click target that opens the full item list. The inner layout
    // only holds the first few inflated rows.
    view = finder.findRequiredView(source, R.id.package_item_all_layout, "field 'mPackageItemAllLayout' and method 'onClick'");
    target.mPackageItemAllLayout = finder.castView(view, R.id.package_item_all_layout, "field 'mPackageItemAllLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.sku_spec_tv, "field 'mSkuSpeceTv'");
    target.mSkuSpeceTv = finder.castView(view, R.id.sku_spec_tv, "field 'mSkuSpeceTv'");
    view = finder.findRequiredView(source, R.id.pay_coupons_tv, "field 'mCouponsTv'");
    target.mCouponsTv = finder.castView(view, R.id.pay_coupons_tv, "field 'mCouponsTv'");
    view = finder.findRequiredView(source, R.id.packages_money_tv, "field 'mPackageMoneyTv'");
    target.mPackageMoneyTv = finder.castView(view, R.id.packages_money_tv, "field 'mPackageMoneyTv'");
    view = finder.findRequiredView(source, R.id.cheap_money_tv, "field 'mCheapMoneyTv'");
    target.mCheapMoneyTv = finder.castView(view, R.id.cheap_money_tv, "field 'mCheapMoneyTv'");
    view = finder.findRequiredView(source, R.id.real_pay_money_tv, "field 'mRealPayMoneyTv'");
    target.mRealPayMoneyTv = finder.castView(view, R.id.real_pay_money_tv, "field 'mRealPayMoneyTv'");
    // Three coupon rows each get a listener: this one, the one at 94 and the one at 104. Each
    // forwards to onClick, which picks the coupon type from the view id.
    view = finder.findRequiredView(source, R.id.pay_coupons_layout, "field 'mCouponsLayout' and method 'onClick'");
    target.mCouponsLayout = finder.castView(view, R.id.pay_coupons_layout, "field 'mCouponsLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pay_coupons_count_title_textview, "field 'mCouponTitleTv'");
    target.mCouponTitleTv = finder.castView(view, R.id.pay_coupons_count_title_textview, "field 'mCouponTitleTv'");
    view = finder.findRequiredView(source, R.id.pay_qq_coupons_tv, "field 'mQQCouponsTv'");
    target.mQQCouponsTv = finder.castView(view, R.id.pay_qq_coupons_tv, "field 'mQQCouponsTv'");
    view = finder.findRequiredView(source, R.id.pay_qq_coupons_layout, "field 'mQQCouponsLayout' and method 'onClick'");
    target.mQQCouponsLayout = finder.castView(view, R.id.pay_qq_coupons_layout, "field 'mQQCouponsLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pay_qq_coupons_title_tv, "field 'mQQCouponsTitleTv'");
    target.mQQCouponsTitleTv = finder.castView(view, R.id.pay_qq_coupons_title_tv, "field 'mQQCouponsTitleTv'");
    view = finder.findRequiredView(source, R.id.pay_hd_coupons_layout, "field 'mHDCouponsLayout' and method 'onClick'");
    target.mHDCouponsLayout = finder.castView(view, R.id.pay_hd_coupons_layout, "field 'mHDCouponsLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pay_hd_coupons_tv, "field 'mHDCouponsTv'");
    target.mHDCouponsTv = finder.castView(view, R.id.pay_hd_coupons_tv, "field 'mHDCouponsTv'");
    view = finder.findRequiredView(source, R.id.pay_hd_coupons_title_tv, "field 'mHDCouponsTitleTv'");
    target.mHDCouponsTitleTv = finder.castView(view, R.id.pay_hd_coupons_title_tv, "field 'mHDCouponsTitleTv'");
    // The profit switch is bound without a listener. The activity attaches its own lambda in
    // updateProfitView, and only when there is profit to use.
    view = finder.findRequiredView(source, R.id.pay_use_profit_switchButton, "field 'mUseProfitSwitchButton'");
    target.mUseProfitSwitchButton = finder.castView(view, R.id.pay_use_profit_switchButton, "field 'mUseProfitSwitchButton'");
    view = finder.findRequiredView(source, R.id.pay_total_profit_tv, "field 'mTotalProfitMoneyTv'");
    target.mTotalProfitMoneyTv = finder.castView(view, R.id.pay_total_profit_tv, "field 'mTotalProfitMoneyTv'");
    view = finder.findRequiredView(source, R.id.pay_coupons_count_textview, "field 'mPayCouponsCountTv'");
    target.mPayCouponsCountTv = finder.castView(view, R.id.pay_coupons_count_textview, "field 'mPayCouponsCountTv'");
    view = finder.findRequiredView(source, R.id.pay_qq_count_textview, "field 'mPayQQCouponsCountTv'");
    target.mPayQQCouponsCountTv = finder.castView(view, R.id.pay_qq_count_textview, "field 'mPayQQCouponsCountTv'");
    view = finder.findRequiredView(source, R.id.pay_hd_count_textview, "field 'mPayHDCouponsCountTv'");
    target.mPayHDCouponsCountTv = finder.castView(view, R.id.pay_hd_count_textview, "field 'mPayHDCouponsCountTv'");
    // The agreement checkbox needs no listener. The presenter reads its state on demand through
    // isAgreementCheck.
    view = finder.findRequiredView(source, R.id.checkbox_accept, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.checkbox_accept, "field 'mCheckBox'");
    // Tapping the agreement row opens the agreement screen. It does not toggle the checkbox.
    view = finder.findRequiredView(source, R.id.agreement_accept_layout, "field 'mAgreementLayout' and method 'onClick'");
    target.mAgreementLayout = finder.castView(view, R.id.agreement_accept_layout, "field 'mAgreementLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The empty/error layout is public on the activity, so code outside the activity can reach it
    // once bound.
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = finder.castView(view, R.id.error_layout, "field 'mEmptyLayout'");
    // The confirm button is looked up only to attach the click listener. No field holds it, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.pay_sure_button, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * unbind nulls the same fields bind set, except the confirm button, which has no field.
   * Listeners stay on the views, so any click after unbind still reaches onClick with null fields.
   */
  @Override
  public void unbind(T target) {
    target.mBackTv = null;
    target.titlePageName = null;
    target.mUserInfoLayout = null;
    target.mUserNameTv = null;
    target.mUserPhoneTv = null;
    target.mUserQQTv = null;
    target.mUserAddressTv = null;
    target.mFillUserInfoTv = null;
    target.mPackageItemLayout = null;
    target.mPackageNameTv = null;
    target.mPackageImageView = null;
    target.mPackagePriceTv = null;
    target.mPackageItemAllLayout = null;
    target.mSkuSpeceTv = null;
    target.mCouponsTv = null;
    target.mPackageMoneyTv = null;
    target.mCheapMoneyTv = null;
    target.mRealPayMoneyTv = null;
    target.mCouponsLayout = null;
    target.mCouponTitleTv = null;
    target.mQQCouponsTv = null;
    target.mQQCouponsLayout = null;
    target.mQQCouponsTitleTv = null;
    target.mHDCouponsLayout = null;
    target.mHDCouponsTv = null;
    target.mHDCouponsTitleTv = null;
    target.mUseProfitSwitchButton = null;
    target.mTotalProfitMoneyTv = null;
    target.mPayCouponsCountTv = null;
    target.mPayQQCouponsCountTv = null;
    target.mPayHDCouponsCountTv = null;
    target.mCheckBox = null;
    target.mAgreementLayout = null;
    target.mEmptyLayout = null;
  }
}

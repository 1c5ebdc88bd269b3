/*
 * Binds the order-confirmation screen's widgets to fields on a D14PayActivity. bind looks up each
 * view by resource id in the given source, casts it to the field's declared type and stores it on
 * the target. Nine of those views (eight stored in fields, plus the pay button) also get a
 * debounced click listener, and each listener forwards to the same target.onClick(View), which
 * then switches on the view id. unbind reverses only the field assignments by setting every bound
 * field back to null, so bind must run before the activity touches any of these fields.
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
 * The type bound T extends D14PayActivity, so a subclass of the activity can reuse this binder. It
 * writes directly to the activity's package-private and public fields.
 */
public class D14PayActivity$$ViewBinder<T extends D14PayActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup-and-cast pair runs in a fixed sequence. The description string passed with each
   * id, such as "field 'mBackTv'", is only used in the exception message when the view is missing
   * or has the wrong type. It does not affect a successful bind.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup. A listener is attached right after the matching
    // lookup, while the local still points at that view.
    View view;
    // findRequiredView throws if the layout has no view with this id, so every id in this method
    // must exist in the inflated layout. That includes ids the activity only uses for clicks.
    view = finder.findRequiredView(source, R.id.title_left, "field 'mBackTv' and method 'onClick'");
    // castView casts to the field type, TextView here. A layout that declares a different widget
    // class under this id fails at bind time, not later when the field is used.
    target.mBackTv = finder.castView(view, R.id.title_left, "field 'mBackTv'");
    // DebouncingOnClickListener drops a click that arrives while another debounced click is still
    // being handled, until the main thread re-enables it. All of the screen's click targets share
    // this behaviour, so rapid double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards the clicked view itself. onClick relies on v.getId() to tell the
        // back button, coupon rows, agreement row and pay button apart.
        target.onClick(p0);
      }
    });
    // The title text is bound without a click listener. The activity sets its text during its own
    // init.
    view = finder.findRequiredView(source, R.id.title_page_name, "field 'titlePageName'");
    target.titlePageName = finder.castView(view, R.id.title_page_name, "field 'titlePageName'");
    view = finder.findRequiredView(source, R.id.pay_user_info_layout, "field 'mUserInfoLayout' and method 'onClick'");
    target.mUserInfoLayout = finder.castView(view, R.id.pay_user_info_layout, "field 'mUserInfoLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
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
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pay_coupons_tv, "field 'mCouponsTv'");
    target.mCouponsTv = finder.castView(view, R.id.pay_coupons_tv, "field 'mCouponsTv'");
    view = finder.findRequiredView(source, R.id.packages_money_tv, "field 'mPackageMoneyTv'");
    target.mPackageMoneyTv = finder.castView(view, R.id.packages_money_tv, "field 'mPackageMoneyTv'");
    view = finder.findRequiredView(source, R.id.cheap_money_tv, "field 'mCheapMoneyTv'");
    target.mCheapMoneyTv = finder.castView(view, R.id.cheap_money_tv, "field 'mCheapMoneyTv'");
    view = finder.findRequiredView(source, R.id.real_pay_money_tv, "field 'mRealPayMoneyTv'");
    target.mRealPayMoneyTv = finder.castView(view, R.id.real_pay_money_tv, "field 'mRealPayMoneyTv'");
    view = finder.findRequiredView(source, R.id.pay_coupons_layout, "field 'mCouponsLayout' and method 'onClick'");
    target.mCouponsLayout = finder.castView(view, R.id.pay_coupons_layout, "field 'mCouponsLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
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
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pay_qq_coupons_title_tv, "field 'mQQCouponsTitleTv'");
    target.mQQCouponsTitleTv = finder.castView(view, R.id.pay_qq_coupons_title_tv, "field 'mQQCouponsTitleTv'");
    view = finder.findRequiredView(source, R.id.pay_hd_coupons_layout, "field 'mHDCouponsLayout' and method 'onClick'");
    target.mHDCouponsLayout = finder.castView(view, R.id.pay_hd_coupons_layout, "field 'mHDCouponsLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pay_hd_coupons_tv, "field 'mHDCouponsTv'");
    target.mHDCouponsTv = finder.castView(view, R.id.pay_hd_coupons_tv, "field 'mHDCouponsTv'");
    view = finder.findRequiredView(source, R.id.pay_hd_coupons_title_tv, "field 'mHDCouponsTitleTv'");
    target.mHDCouponsTitleTv = finder.castView(view, R.id.pay_hd_coupons_title_tv, "field 'mHDCouponsTitleTv'");
    // The profit switch is bound as a plain ImageButton with no listener here. The activity
    // installs its own toggle listener later, and only when there is profit to spend.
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
    // The checkbox itself has no click binding. Only the surrounding agreement layout routes to
    // onClick, which opens the agreement page rather than toggling the box.
    view = finder.findRequiredView(source, R.id.checkbox_accept, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.checkbox_accept, "field 'mCheckBox'");
    view = finder.findRequiredView(source, R.id.agreement_accept_layout, "field 'mAgreementLayout' and method 'onClick'");
    target.mAgreementLayout = finder.castView(view, R.id.agreement_accept_layout, "field 'mAgreementLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.checkbox_accept_tv, "field 'mAgreementTv'");
    target.mAgreementTv = finder.castView(view, R.id.checkbox_accept_tv, "field 'mAgreementTv'");
    view = finder.findRequiredView(source, R.id.package_item_layout, "field 'mPackageItemLayout'");
    target.mPackageItemLayout = finder.castView(view, R.id.package_item_layout, "field 'mPackageItemLayout'");
    view = finder.findRequiredView(source, R.id.package_item_all_layout, "field 'mPackageItemAllLayout' and method 'onClick'");
    target.mPackageItemAllLayout = finder.castView(view, R.id.package_item_all_layout, "field 'mPackageItemAllLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.shopping_count_textview, "field 'mShoppingCountTv'");
    target.mShoppingCountTv = finder.castView(view, R.id.shopping_count_textview, "field 'mShoppingCountTv'");
    view = finder.findRequiredView(source, R.id.single_shop_layout, "field 'singleShopLayoutLayout'");
    target.singleShopLayoutLayout = finder.castView(view, R.id.single_shop_layout, "field 'singleShopLayoutLayout'");
    view = finder.findRequiredView(source, R.id.single_shop_img_imageview, "field 'singleShopIv'");
    target.singleShopIv = finder.castView(view, R.id.single_shop_img_imageview, "field 'singleShopIv'");
    view = finder.findRequiredView(source, R.id.single_shop_name_tv, "field 'singleShopNameTv'");
    target.singleShopNameTv = finder.castView(view, R.id.single_shop_name_tv, "field 'singleShopNameTv'");
    view = finder.findRequiredView(source, R.id.single_shop_specifications_textview, "field 'singleShopSpecificationsTv'");
    target.singleShopSpecificationsTv = finder.castView(view, R.id.single_shop_specifications_textview, "field 'singleShopSpecificationsTv'");
    view = finder.findRequiredView(source, R.id.single_shop_price_tv, "field 'singleShopPriceTv'");
    target.singleShopPriceTv = finder.castView(view, R.id.single_shop_price_tv, "field 'singleShopPriceTv'");
    view = finder.findRequiredView(source, R.id.single_shop_count_textview, "field 'singleShopCountTv'");
    target.singleShopCountTv = finder.castView(view, R.id.single_shop_count_textview, "field 'singleShopCountTv'");
    // The empty/error layout is cast to the app's EmptyLayout view type. A layout using a plain
    // container under error_layout would fail this cast.
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = finder.castView(view, R.id.error_layout, "field 'mEmptyLayout'");
    // The pay button is looked up only to attach a click listener and is never stored. As a
    // result, unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.pay_sure_button, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the thirty-eight fields assigned in bind, in the same order. Listeners attached
   * in bind stay on their views, and views without fields, such as the pay button, are not
   * touched.
   */
  @Override
  public void unbind(T target) {
    // After this point, any activity code that reads these fields gets null.
    target.mBackTv = null;
    target.titlePageName = null;
    target.mUserInfoLayout = null;
    target.mUserNameTv = null;
    target.mUserPhoneTv = null;
    target.mUserQQTv = null;
    target.mUserAddressTv = null;
    target.mFillUserInfoTv = null;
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
    target.mAgreementTv = null;
    target.mPackageItemLayout = null;
    target.mPackageItemAllLayout = null;
    target.mShoppingCountTv = null;
    target.singleShopLayoutLayout = null;
    target.singleShopIv = null;
    target.singleShopNameTv = null;
    target.singleShopSpecificationsTv = null;
    target.singleShopPriceTv = null;
    target.singleShopCountTv = null;
    // mEmptyLayout is cleared last, matching its position as the last field assigned in bind.
    target.mEmptyLayout = null;
  }
}

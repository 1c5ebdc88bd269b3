/*
 * Connects the order detail screen's widget fields to views in its layout and sends clicks back to
 * the activity. bind looks up each view by resource id through the ButterKnife finder, casts it to
 * the field's declared widget type and stores it on the target. Two views, the title's right-hand
 * label and title_left, also get click listeners that call target.onClick. unbind clears the same
 * fields so the activity stops holding the views, and bind can only succeed on a layout that
 * contains every id it asks for.
 */
package com.callelia.beautycamp.ui.home.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

/**
 * Typed on T so the same field assignments also work for any subclass of OrderDetailActivity.
 */
public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the finder searches for the ids. findRequiredView fails with an error naming
   * the field from its description string when an id is absent, so a layout missing any of these
   * ids fails here rather than later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; only the two listener blocks still need it after the cast.
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_page_name, "field 'titlePageName'");
    target.titlePageName = (TextView) finder.castView(view, R.id.title_page_name, "field 'titlePageName'");
    // This id serves both a field and a click handler, so the found view is stored and then also
    // gets the listener below.
    view = (View) finder.findRequiredView(source, R.id.title_right_text, "field 'titleRightText' and method 'onClick'");
    target.titleRightText = (TextView) finder.castView(view, R.id.title_right_text, "field 'titleRightText'");
    // The debouncing listener ignores further clicks until its re-enable has been posted back on
    // the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // Passes the clicked view on so the activity can switch on its id.
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.order_no_text, "field 'orderNoText'");
    target.orderNoText = (TextView) finder.castView(view, R.id.order_no_text, "field 'orderNoText'");
    view = (View) finder.findRequiredView(source, R.id.createtime_text, "field 'createtimeText'");
    target.createtimeText = (TextView) finder.castView(view, R.id.createtime_text, "field 'createtimeText'");
    view = (View) finder.findRequiredView(source, R.id.order_status_text, "field 'orderStatusText'");
    target.orderStatusText = (TextView) finder.castView(view, R.id.order_status_text, "field 'orderStatusText'");
    view = (View) finder.findRequiredView(source, R.id.username_text, "field 'usernameText'");
    target.usernameText = (TextView) finder.castView(view, R.id.username_text, "field 'usernameText'");
    view = (View) finder.findRequiredView(source, R.id.phone_text, "field 'phoneText'");
    target.phoneText = (TextView) finder.castView(view, R.id.phone_text, "field 'phoneText'");
    view = (View) finder.findRequiredView(source, R.id.qq_text, "field 'qqText'");
    target.qqText = (TextView) finder.castView(view, R.id.qq_text, "field 'qqText'");
    view = (View) finder.findRequiredView(source, R.id.address_text, "field 'addressText'");
    target.addressText = (TextView) finder.castView(view, R.id.address_text, "field 'addressText'");
    view = (View) finder.findRequiredView(source, R.id.delivery_money_text, "field 'deliverMoneyText'");
    target.deliverMoneyText = (TextView) finder.castView(view, R.id.delivery_money_text, "field 'deliverMoneyText'");
    view = (View) finder.findRequiredView(source, R.id.delivery_money_hint_text, "field 'deliverMoneyHintText'");
    target.deliverMoneyHintText = (TextView) finder.castView(view, R.id.delivery_money_hint_text, "field 'deliverMoneyHintText'");
    view = (View) finder.findRequiredView(source, R.id.amount_price_sales_text, "field 'amoutPriceSalesText'");
    target.amoutPriceSalesText = (TextView) finder.castView(view, R.id.amount_price_sales_text, "field 'amoutPriceSalesText'");
    view = (View) finder.findRequiredView(source, R.id.amount_price_text, "field 'amountPriceText'");
    target.amountPriceText = (TextView) finder.castView(view, R.id.amount_price_text, "field 'amountPriceText'");
    // Held as a container; the activity clears it and inflates item rows into it.
    view = (View) finder.findRequiredView(source, R.id.order_item_layout, "field 'orderItemContainer'");
    target.orderItemContainer = (LinearLayout) finder.castView(view, R.id.order_item_layout, "field 'orderItemContainer'");
    view = (View) finder.findRequiredView(source, R.id.bottom_go_pay_layout, "field 'goPayLayout'");
    target.goPayLayout = (RelativeLayout) finder.castView(view, R.id.bottom_go_pay_layout, "field 'goPayLayout'");
    view = (View) finder.findRequiredView(source, R.id.payment_text, "field 'toPayText'");
    target.toPayText = (TextView) finder.castView(view, R.id.payment_text, "field 'toPayText'");
    view = (View) finder.findRequiredView(source, R.id.order_pay_type_text, "field 'orderPayTypeText'");
    target.orderPayTypeText = (TextView) finder.castView(view, R.id.order_pay_type_text, "field 'orderPayTypeText'");
    view = (View) finder.findRequiredView(source, R.id.paytime_text, "field 'payTimeText'");
    target.payTimeText = (TextView) finder.castView(view, R.id.paytime_text, "field 'payTimeText'");
    view = (View) finder.findRequiredView(source, R.id.delivery_layout, "field 'deliveryLayout'");
    target.deliveryLayout = (RelativeLayout) finder.castView(view, R.id.delivery_layout, "field 'deliveryLayout'");
    view = (View) finder.findRequiredView(source, R.id.delivery_text, "field 'deliveryText'");
    target.deliveryText = (TextView) finder.castView(view, R.id.delivery_text, "field 'deliveryText'");
    view = (View) finder.findRequiredView(source, R.id.receiving_text, "field 'receivingText'");
    target.receivingText = (TextView) finder.castView(view, R.id.receiving_text, "field 'receivingText'");
    view = (View) finder.findRequiredView(source, R.id.consultationInfo_layout, "field 'consultationInfoLayout'");
    target.consultationInfoLayout = (RelativeLayout) finder.castView(view, R.id.consultationInfo_layout, "field 'consultationInfoLayout'");
    view = (View) finder.findRequiredView(source, R.id.consultation_text, "field 'consultationText'");
    target.consultationText = (TextView) finder.castView(view, R.id.consultation_text, "field 'consultationText'");
    view = (View) finder.findRequiredView(source, R.id.timeInfo_text, "field 'timeInfoText'");
    target.timeInfoText = (TextView) finder.castView(view, R.id.timeInfo_text, "field 'timeInfoText'");
    // title_left has no field and is found only to attach the click listener, but it is still
    // required, so the layout must contain it.
    view = (View) finder.findRequiredView(source, R.id.title_left, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the 24 fields set in bind, in the same order. The click listeners stay attached to the
   * views, and title_left is not cleared because it was never stored.
   */
  @Override public void unbind(T target) {
    target.titlePageName = null;
    target.titleRightText = null;
    target.orderNoText = null;
    target.createtimeText = null;
    target.orderStatusText = null;
    target.usernameText = null;
    target.phoneText = null;
    target.qqText = null;
    target.addressText = null;
    target.deliverMoneyText = null;
    target.deliverMoneyHintText = null;
    target.amoutPriceSalesText = null;
    target.amountPriceText = null;
    target.orderItemContainer = null;
    target.goPayLayout = null;
    target.toPayText = null;
    target.orderPayTypeText = null;
    target.payTimeText = null;
    target.deliveryLayout = null;
    target.deliveryText = null;
    target.receivingText = null;
    target.consultationInfoLayout = null;
    target.consultationText = null;
    target.timeInfoText = null;
  }
}

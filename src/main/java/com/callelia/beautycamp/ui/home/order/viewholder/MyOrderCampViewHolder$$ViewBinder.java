/*
 * Connects MyOrderCampViewHolder to its row layout through ButterKnife. bind looks up each view by
 * id in the source, casts it to the type of the matching holder field and stores it there. It also
 * wires the share, comment and buy-again views to the holder's onClick. unbind clears the same
 * eleven fields, so bind must run before the holder reads any of them, and after unbind each one
 * is null.
 */
package com.callelia.beautycamp.ui.home.order.viewholder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.callelia.beautycamp.R;

public class MyOrderCampViewHolder$$ViewBinder<T extends com.callelia.beautycamp.ui.home.order.viewholder.MyOrderCampViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source, and the quoted text names the
    // field in that error, so a layout missing any of these ids fails at bind time rather than
    // later through a null field.
    view = finder.findRequiredView(source, R.id.order_no_text, "field 'orderNoText'");
    // castView fails if the view cannot be cast to the field's declared type, e.g. an id on an
    // ImageView bound to a TextView field.
    target.orderNoText = finder.castView(view, R.id.order_no_text, "field 'orderNoText'");
    view = finder.findRequiredView(source, R.id.order_status_text, "field 'orderStatusText'");
    target.orderStatusText = finder.castView(view, R.id.order_status_text, "field 'orderStatusText'");
    view = finder.findRequiredView(source, R.id.view_img, "field 'viewImg'");
    target.viewImg = finder.castView(view, R.id.view_img, "field 'viewImg'");
    view = finder.findRequiredView(source, R.id.goods_name_text, "field 'goodsNameText'");
    target.goodsNameText = finder.castView(view, R.id.goods_name_text, "field 'goodsNameText'");
    view = finder.findRequiredView(source, R.id.goods_price_text, "field 'goodsPriceText'");
    target.goodsPriceText = finder.castView(view, R.id.goods_price_text, "field 'goodsPriceText'");
    view = finder.findRequiredView(source, R.id.goods_num_text, "field 'goodsNumText'");
    target.goodsNumText = finder.castView(view, R.id.goods_num_text, "field 'goodsNumText'");
    view = finder.findRequiredView(source, R.id.createtime_text, "field 'createtimeText'");
    target.createtimeText = finder.castView(view, R.id.createtime_text, "field 'createtimeText'");
    view = finder.findRequiredView(source, R.id.pay_info_text, "field 'payInfoText'");
    target.payInfoText = finder.castView(view, R.id.pay_info_text, "field 'payInfoText'");
    view = finder.findRequiredView(source, R.id.share_text, "field 'shareText' and method 'onClick'");
    target.shareText = finder.castView(view, R.id.share_text, "field 'shareText'");
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap does not launch a screen twice. All three clickable views forward to the same onClick,
    // which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.comment_text, "field 'commentText' and method 'onClick'");
    target.commentText = finder.castView(view, R.id.comment_text, "field 'commentText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buy_again, "field 'buyAgain' and method 'onClick'");
    target.buyAgain = finder.castView(view, R.id.buy_again, "field 'buyAgain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only fields are cleared here; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.orderNoText = null;
    target.orderStatusText = null;
    target.viewImg = null;
    target.goodsNameText = null;
    target.goodsPriceText = null;
    target.goodsNumText = null;
    target.createtimeText = null;
    target.payInfoText = null;
    target.shareText = null;
    target.commentText = null;
    target.buyAgain = null;
  }
}

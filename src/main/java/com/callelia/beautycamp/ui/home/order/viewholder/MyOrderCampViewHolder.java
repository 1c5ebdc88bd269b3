/*
 * Fills one row of the camp order list from a QMallOrderCampVO and handles taps on it. initData
 * writes the order number, status text and colour, image, name, price, count, cycle and a payment
 * summary. It then shows or hides the comment, share and buy-again actions from the order's flags
 * and makes a tap on the row open the order detail. onClick, wired by the view binder, opens the
 * share screen, the comment page or comment form, or posts a buy-again event.
 */
package com.callelia.beautycamp.ui.home.order.viewholder;

import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.home.order.OrderCommentActivity;
import com.callelia.beautycamp.ui.home.order.OrderDetailActivity;
import com.callelia.beautycamp.ui.home.order.vo.QMallOrderCampVO;
import com.callelia.beautycamp.ui.home.welfare.QMallShareActivity;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.observer.ClassConcrete;
import com.callelia.beautycamp.utils.observer.EventBean;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;

public class MyOrderCampViewHolder extends BaseRecyclerViewHolder<QMallOrderCampVO> {

	@Bind(R.id.order_no_text)
	TextView orderNoText;
	@Bind(R.id.order_status_text)
	TextView orderStatusText;
	@Bind(R.id.view_img)
	ImageView viewImg;
	@Bind(R.id.goods_name_text)
	TextView goodsNameText;
	@Bind(R.id.goods_price_text)
	TextView goodsPriceText;
	@Bind(R.id.goods_num_text)
	TextView goodsNumText;
	@Bind(R.id.createtime_text)
	TextView createtimeText;
	@Bind(R.id.pay_info_text)
	TextView payInfoText;
	@Bind(R.id.share_text)
	TextView shareText;
	@Bind(R.id.comment_text)
	TextView commentText;
	@Bind(R.id.buy_again)
	TextView buyAgain;

	public MyOrderCampViewHolder(View convertView) {
		super(convertView);
	}

	@Override
	public void initData() {

		orderNoText.setText(String.format("订单号：%s", item.getOrderNo()));
		orderStatusText.setText(item.getStatusInfo());
		// Color.parseColor throws IllegalArgumentException for a string it cannot read, so the
		// status colour must use a form such as #RRGGBB.
		orderStatusText.setTextColor(Color.parseColor(item.getStatusColor()));

		GlideUtil.loadCropSquare(getContext(), item.getItemPic(), viewImg);
		goodsNameText.setText(item.getItemName());
		goodsPriceText.setText(String.format("￥%s", item.getItemPrice()));
		goodsNumText.setText(String.format("x%d", item.getItemNum()));

		createtimeText.setText(item.getRecruitCycle());

		// Show the integer part of the total price in a bigger font
		String amountPriceText = "" + item.getAmonutPrice();
		if(amountPriceText.contains(".")){
			String prices[] = amountPriceText.split("\\.");
			if(prices.length == 2){
				amountPriceText = "<big>"+prices[0]+"</big>"+"."+prices[1];
			}
		}
		// Html.fromHtml renders the big tag, so the integer part of the total appears larger than
		// the rest of the summary.
		payInfoText.setText(Html.fromHtml(String.format("共%d件商品 合计：￥%s（已优惠%s元）",item.getItemNum(),amountPriceText,item.getRebate())));

		// An order that can be evaluated gets a Comment action. Otherwise an existing evaluation
		// id turns it into View comment, and with neither the action is hidden.
		if (item.isCanEvaluate()) {
			commentText.setText("评论");
			commentText.setVisibility(View.VISIBLE);
		} else {
			if (!StringUtils.isEmpty(item.getCampEvaluateId())) {
				commentText.setText("查看评论");
				commentText.setVisibility(View.VISIBLE);
			} else {
				commentText.setVisibility(View.GONE);
			}
		}

		if (item.isShare()) {
			shareText.setVisibility(View.VISIBLE);
		} else {
			shareText.setVisibility(View.GONE);
		}
		// Buy again is shown only when the status is exactly D.
		if ("D".equals(item.getStatus())) {
			buyAgain.setVisibility(View.VISIBLE);
		} else {
			buyAgain.setVisibility(View.GONE);
		}

		// Set on every bind, so a recycled row always opens the order it currently shows.
		itemView.setOnClickListener((view) -> {
			OrderDetailActivity.launchActivity(getContext(), item.getOrderNo(), 1);
		});
	}

	@OnClick({R.id.share_text, R.id.comment_text, R.id.buy_again})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.share_text:
				QMallShareActivity.launchActivity(getContext());
				break;
			case R.id.comment_text:
				// A non-empty evaluation URL opens that page in the web view with user details
				// appended; otherwise the comment form opens for this order.
				if (!StringUtils.isEmpty(item.getCampEvaluateUrl())) {
					X5WebViewActivity.launchActivity(getContext(), addUrlSuffix(item.getCampEvaluateUrl()));
				} else {
					OrderCommentActivity.launchActivity(getContext(), item);
				}
				break;
			case R.id.buy_again:
				// Buy again opens no screen here; it posts an event carrying true and the
				// order-list finish-and-check-tab id for whichever observer handles it.
				ClassConcrete.getInstance().postDataUpdate(new EventBean(2, R.id.qmall_order_list_finish_activity_check_tab_message, true));
				break;
		}
	}

	/**
	 * Appends the current user's info to the comment page URL as query parameters.
	 * @param loadUrl
	 * @return
	 */
	private String addUrlSuffix(String loadUrl) {
		// Needs a current user, since its fields are read without a check. The separator depends
		// on whether the URL already has a query, e.g. page?id=1 becomes page?id=1&nickname=….
		// Nickname and pic are percent-encoded with Uri.encode, while customerId and sex are
		// appended as they are.
		UserModel model = ApplicationEx.getInstance().getCurrentUser();
		String loadUrlTmp = loadUrl;
		loadUrlTmp = loadUrlTmp + (loadUrl.contains("?") ? "&" : "?") + "nickname=" + Uri.encode(model.getNickName());
		loadUrlTmp = loadUrlTmp + "&customerId=" + model.getServerId();
		loadUrlTmp = loadUrlTmp + "&sex=" + model.getSex();
		loadUrlTmp = loadUrlTmp + "&pic=" + Uri.encode(model.getPic());
		return loadUrlTmp;
	}
}

/*
 * Shows one order's detail screen: the order number and type come from the launching intent's
 * extras, and each time the screen resumes the order is fetched and its fields are written into
 * the bound views. init sets the title texts and reads the extras, and onResume calls
 * loadOrderInfo. Its response handler parses the data and calls bindBaseData, which fills the
 * shared fields and then, for camp orders, bindOrderCampData adds the single item row. Only
 * ORDER_TYPE_CAMP is handled; any other type sends no request. The title's right label opens a
 * confirm dialog that dials a support number.
 */
package com.callelia.beautycamp.ui.home.order;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.ui.home.order.vo.QMallOrderDetailVO;
import com.callelia.beautycamp.ui.pay.contants.D28Contants;
import com.callelia.beautycamp.utils.AlertDialogUtil;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.dialog.CommonTipsDialog;
import com.callelia.beautycamp.view.dialog.TipsDialog;

public class OrderDetailActivity extends BaseActivity {
    /**
     * Package-private so the view binder in this package can assign these fields; its unbind nulls
     * them again.
     */
    @Bind(R.id.title_page_name)
    TextView titlePageName;
    @Bind(R.id.payment_text)
    TextView toPayText;
    @Bind(R.id.order_no_text)
    TextView orderNoText;
    @Bind(R.id.createtime_text)
    TextView createtimeText;
    @Bind(R.id.order_item_layout)
    LinearLayout orderItemContainer;
    @Bind(R.id.title_right_text)
    TextView titleRightText;
    @Bind(R.id.order_status_text)
    TextView orderStatusText;
    @Bind(R.id.username_text)
    TextView usernameText;
    @Bind(R.id.phone_text)
    TextView phoneText;
    @Bind(R.id.qq_text)
    TextView qqText;
    @Bind(R.id.address_text)
    TextView addressText;
    @Bind(R.id.delivery_money_text)
    TextView deliverMoneyText;
    @Bind(R.id.amount_price_text)
    TextView amountPriceText;
    @Bind(R.id.delivery_money_hint_text)
    TextView deliverMoneyHintText;
    @Bind(R.id.amount_price_sales_text)
    TextView amoutPriceSalesText;
    @Bind(R.id.bottom_go_pay_layout)
    RelativeLayout goPayLayout;
    @Bind(R.id.order_pay_type_text)
    TextView orderPayTypeText;
    @Bind(R.id.paytime_text)
    TextView payTimeText;
    @Bind(R.id.delivery_text)
    TextView deliveryText;
    @Bind(R.id.delivery_layout)
    RelativeLayout deliveryLayout;
    @Bind(R.id.receiving_text)
    TextView receivingText;
    @Bind(R.id.consultation_text)
    TextView consultationText;
    @Bind(R.id.consultationInfo_layout)
    RelativeLayout consultationInfoLayout;
    @Bind(R.id.timeInfo_text)
    TextView timeInfoText;


    /**
     * Created on the first feedback call and reused after that, so its listener is built once.
     */
    CommonTipsDialog mTipsDialog;

    private TipsDialog tipsDialog;

    /**
     * The only order type this screen loads or renders; it is compared with the orderType extra.
     */
    public static final int ORDER_TYPE_CAMP = 1;

    /**
     * Stays 0 when the extras are missing or lack the key, and 0 matches no case, so nothing is
     * then loaded.
     */
    private int orderType;
    private String orderNo;



    @Override
    protected int getLayoutId() {
        return R.layout.qm_activity_order_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        titlePageName.setText("订单详情");
        titleRightText.setText("联系客服");

        // For a missing key, getInt gives 0 and getString gives null; the fields take those
        // values.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderType = bundle.getInt("orderType");
            orderNo = bundle.getString("orderNo");
        }
    }



    /**
     * Reloads on every resume, so coming back from another screen refreshes the shown status.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadOrderInfo(orderNo);
    }

    @OnClick({R.id.title_left, R.id.title_right_text})
    public void onClick(View view) {
        // These two ids match the views the binder attaches listeners to; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right_text:
                feedback();
                break;
        }
    }



    /**
     * Sends the parameter, not the field, though onResume passes the field. A type other than
     * ORDER_TYPE_CAMP falls through the switch and no request is made.
     */
    public void loadOrderInfo(String orderno) {
        switch (orderType) {
            case ORDER_TYPE_CAMP:
                D28MyApi.getOrderCampDetailInfo(orderno, loadOrderInfoHandler);
                break;
        }
    }

    /**
     * 订单支付信息
     */
    private ValidationHttpResponseHandler loadOrderInfoHandler = new ValidationHttpResponseHandler() {

        // Only an OK result is parsed and shown; other outcomes are left to the superclass
        // handling.
        @Override
        @SuppressWarnings("Unchecked")
        public void onComplete(Result result) {
            super.onComplete(result);
            if (result.OK()) {
                QMallOrderDetailVO vo= QMallOrderDetailVO.parseObject(result.getData());
                bindBaseData(vo);
            }
        }

        @Override
        public void onFailure(int statusCode, String errorMessage, String responseString) {
            super.onFailure(statusCode, errorMessage, responseString);
        }

    };

    /**
     * Returns early when vo is null or isDestroy is set, since the response can arrive after the
     * screen has closed and its views must then not be touched.
     */
    private void bindBaseData(QMallOrderDetailVO vo) {
        if (vo == null || isDestroy)
            return;
        // The pay bar is hidden on every load, whatever the order status.
        goPayLayout.setVisibility(View.GONE);
        orderNoText.setText("订单编号：" + vo.getOrderNo());
        createtimeText.setText("下单时间：" + vo.getBuyDate());
        usernameText.setText("姓名：" + vo.getUserName());
        // With no phone number the view is neither hidden nor cleared, so it keeps its layout
        // text.
        if (!StringUtils.isEmpty(vo.getUserTel()))
            phoneText.setText("电话：" + vo.getUserTel());
        if (StringUtils.isEmpty(vo.getUserQq())) {
            qqText.setVisibility(View.GONE);
        } else {
            qqText.setText("微信：" + vo.getUserQq());
        }

        // Hidden only when both parts are empty. Each null part is printed as empty, so one
        // missing part never shows as "null".
        if (StringUtils.isEmpty(vo.getDistrict()) && StringUtils.isEmpty(vo.getAddress())) {
            addressText.setVisibility(View.GONE);
        } else {
            addressText.setVisibility(View.VISIBLE);
            addressText.setText("地址：" + (vo.getDistrict() == null ? "" : vo.getDistrict()) + (vo.getAddress() == null ? "" : vo.getAddress()));
        }
        amoutPriceSalesText.setText("实付款:" + "(已优惠" + vo.getRebate() + "元"+")");
        // Enlarges the integer part of the paid amount, e.g. 128.5 gives "<big>128</big>.5". A
        // string without a dot, or one that splits into other than two parts, is shown plain.
        String amonutprice = vo.getPaid() + "";
        if (amonutprice.contains(".")) {
            // The dot is escaped because split takes a regular expression.
            String[] array = amonutprice.split("\\.");
            if (array.length == 2) {
                amonutprice = "<big>" + array[0] + "</big>" + "." + array[1];
            }

        }
        // fromHtml turns the big tag into a larger text span, so only the integer part is
        // enlarged.
        amountPriceText.setText(Html.fromHtml("￥" + amonutprice));
        if (StringUtils.isEmpty(vo.getPayTime())) {
            payTimeText.setVisibility(View.GONE);
        } else {
            payTimeText.setVisibility(View.VISIBLE);
            payTimeText.setText("成交时间：" + vo.getPayTime());
        }
        if (!StringUtils.isEmpty(vo.getPayType())) {
            orderPayTypeText.setVisibility(View.VISIBLE);
            orderPayTypeText.setText("支付方式：" + D28Contants.getPayInfo(vo.getPayType()));
        } else {
            orderPayTypeText.setVisibility(View.GONE);
        }

        // Runs last, so the type-specific step can override the shared fields set above.
        switch (orderType) {
            case ORDER_TYPE_CAMP:
                bindOrderCampData(vo);
                break;
        }

    }


    /**
     * Hides the delivery fee views and colors the status text through an HTML string. The
     * container is cleared before the one row is added, so reloads on resume replace the row
     * instead of stacking duplicates.
     */
    private void bindOrderCampData(QMallOrderDetailVO vo) {
        if (vo == null || isDestroy)
            return;
        deliverMoneyText.setVisibility(View.GONE);
        deliverMoneyHintText.setVisibility(View.GONE);
        orderStatusText.setText(Html.fromHtml(Utils.getTextWithColor(vo.getStatusColor(), vo.getStatusInfo())));
        orderItemContainer.removeAllViews();
        // Inflated with a null parent, so the item root's layout attributes are dropped and
        // addView applies the container's default layout params.
        View orderItemView = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.qm_order_item_info, null, false);
        ImageView viewImg = (ImageView) orderItemView.findViewById(R.id.view_img);
        TextView goodsNameText = (TextView) orderItemView.findViewById(R.id.goods_name_text);
        TextView goodsNumText = (TextView) orderItemView.findViewById(R.id.goods_num_text);
        TextView goodsPriceText = (TextView) orderItemView.findViewById(R.id.goods_price_text);
        TextView goodsRemarkText = (TextView) orderItemView.findViewById(R.id.goods_remark_text);
        View lineView = (View) orderItemView.findViewById(R.id.bottom_line_view);
        GlideUtil.loadCropSquare(OrderDetailActivity.this, vo.getItemPic(), viewImg);
        goodsNameText.setText(vo.getItemName());
        // Quantity is fixed at one; the object supplies no count here.
        goodsNumText.setText("x1");
        goodsPriceText.setText("￥" + vo.getPrice());
        goodsRemarkText.setText("减肥营信息");
        // The divider is hidden because the container only ever holds this single row.
        lineView.setVisibility(View.GONE);
        orderItemContainer.addView(orderItemView);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * 联系客服
     */
    private void feedback() {
        // Built once; later calls only show it again. The listener checks the field for null
        // before dismissing.
        if (mTipsDialog == null) {
            mTipsDialog = AlertDialogUtil.getCommonTipsDialog(OrderDetailActivity.this, "温馨提示", "是否联系客服？", "是", "否", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.cancle_btn:
                            if (mTipsDialog != null) {
                                mTipsDialog.dismiss();
                            }
                            break;
                        // Dismisses first, then dials the support number that applicationEx
                        // provides.
                        case R.id.confirm_btn:
                            if (mTipsDialog != null) {
                                mTipsDialog.dismiss();
                                Utils.callTel(OrderDetailActivity.this, applicationEx.getCoachFeedBackTel());
                            }
                            break;
                    }
                }
            });
        }
        mTipsDialog.show();
    }




    /**
     * Packs the two extras init reads back under the same keys. Only ORDER_TYPE_CAMP makes the
     * screen load and show the order.
     */
    public static void launchActivity(Context ctx, String orderNo, int orderType) {
        Bundle bundle=new Bundle();
        bundle.putString("orderNo",orderNo);
        bundle.putInt("orderType",orderType);
        Utils.jumpUI(ctx, OrderDetailActivity.class,bundle);
    }
}

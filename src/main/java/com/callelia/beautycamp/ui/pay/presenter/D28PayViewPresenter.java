/*
 * Runs the purchase screen for a camp service package. getPayOrderInfo reads the camp ids and an
 * optional body from the launching intent and fetches order details into payOrderInfoVO through
 * mHandler. buyServicePackage validates the user's info, serialises the selected coupons and posts
 * a purchase that mBuyHandler answers. A positive price starts Alipay or WeChat Pay according to
 * payType, and a zero price goes straight to the result screen. Alipay results come back through
 * mPayHandler, which opens the result screen as success, wait or fail.
 */
package com.callelia.beautycamp.ui.pay.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.callelia.beautycamp.api.D28BuyApi;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.home.welfare.vo.QMallCouponVO;
import com.callelia.beautycamp.ui.pay.D28PayActivity;
import com.callelia.beautycamp.ui.pay.D28PayResultActivity;
import com.callelia.beautycamp.ui.pay.view.D28PayView;
import com.callelia.beautycamp.ui.pay.vo.BuyServicePackageBackVO;
import com.callelia.beautycamp.ui.pay.vo.BuyServicePackageVO;
import com.callelia.beautycamp.ui.pay.vo.PayOrderInfoVO;
import com.callelia.beautycamp.ui.pay.vo.PayOrderUserInfoVO;
import com.callelia.beautycamp.ui.pay.vo.WXAppVO;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.DateUtils;
import com.callelia.beautycamp.utils.DoubleUtil;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.pay.AliResult;
import com.callelia.beautycamp.utils.pay.PayUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class D28PayViewPresenter {

    D28PayActivity mAcvitity;

    D28PayView mView;

    public List<QMallCouponVO> couponsVOList = new ArrayList<>();
    /**
     * Sent unchanged as the isUseProfit flag of every purchase request; starts at 1.
     */
    public int isUseProfit = 1; // 是否使用利润金

    public double realPrice = 0; // 实际支付金额;

    /**
     * mBuyHandler launches Alipay for "Z" and WeChat Pay for "W"; with any other value a
     * positive-price order starts no payment at all.
     */
    public String payType = "Z"; // 支付类型

    private ApplicationEx applicationEx;

    public PayOrderInfoVO payOrderInfoVO;
    public PayOrderUserInfoVO userInfoVO;
    private UserModel userModel;
    public String body;
    /**
     * Rebuilt from couponsVOList on each buyServicePackage call, keyed by coupon id with the
     * coupon type as value, so a repeated id keeps only the last type.
     */
    public Map<String,Integer> customerCouponsIds = new HashMap<>();
    public String selectCity;

    /**
     * Blocks a second purchase request while one is in flight; both mBuyHandler callbacks clear
     * it.
     */
    private boolean isPaying = false;
    /**
     * Set from the purchase response; used when Alipay returns no trade number, and for the wait
     * and fail result screens.
     */
    public String orderNo;

    /**
     * Read from the intent in getPayOrderInfo and reused in the purchase request, so the order
     * info must be fetched before buying.
     */
    public String camptypeid;
    public String camprecruitid;

    public D28PayViewPresenter(D28PayView mView, D28PayActivity mAcvitity, ApplicationEx applicationEx) {
        this.mView = mView;
        this.mAcvitity = mAcvitity;
        this.applicationEx = applicationEx;
        isPaying = false;
        // Captured once here; both requests take the user's server id from this instance.
        userModel = this.applicationEx.getCurrentUser();
    }

    /**
     * 获取支付订单信息
     */
    public void getPayOrderInfo() {
        // mHandler later replaces this state with type 4 on completion or type 1 with a retry
        // listener on failure.
        mAcvitity.mEmptyLayout.setErrorType(2);

        Intent intent = mAcvitity.getIntent();
        // Without an intent no request is sent, and the layout keeps the state set above.
        if (intent != null) {
            camptypeid = intent.getStringExtra("camptypeid");
            camprecruitid = intent.getStringExtra("camprecruitid");
            body = intent.getStringExtra("body");
            RequestParams params = new RequestParams();
            params.put("camptypeid", camptypeid);
            params.put("userid", userModel.getServerId());
            // The body parameter is sent only when it is non-empty.
            if(!StringUtils.isEmpty(body)){
                params.put("body",body);
            }
            D28BuyApi.getPayOrderInfo(params, mHandler);
        }
    }

    /**
     * 检查是否可以购买
     */
    public boolean isCanBuy() {
        // Checks run in order and only the first failing one shows its toast, so an agreement
        // prompt appears only once QQ and district are filled in.
        boolean result = false;
        if (userInfoVO == null) {
            mView.showToast("请先完善您的个人信息");
        } else if (userInfoVO != null && StringUtils.isEmpty(userInfoVO.getUserQq())) {
            mView.showToast("请先完善您的个人信息");
        } else if (StringUtils.isEmpty(userInfoVO.getDistrict())) {
            mView.showToast("请先选择您的城市");
        }
        else if (!mView.isAgreementCheck()) {
            mView.showToast("请先同意轻加悦瘦营用户协议");
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 购买服务包
     */
    public void buyServicePackage() {
        // The coupon map is rebuilt before the isPaying check, so a tap during a pending request
        // refreshes the map but sends nothing.
        if (isCanBuy() == true) {
            CustomEventUtil.onEvent(mAcvitity, "购买页_确认支付_1_0");
            if(couponsVOList != null){
                customerCouponsIds.clear();
                for(QMallCouponVO couponsVO : couponsVOList){
                    customerCouponsIds.put(couponsVO.getId(),couponsVO.getType());
                }
            }
            if (isPaying) {
                return;
            }
            isPaying = true;
            BuyServicePackageVO buyServicePackageVO = new BuyServicePackageVO();
            buyServicePackageVO.setUserId(userModel.getServerId());
            buyServicePackageVO.setUserName(userInfoVO.getUserName());
            buyServicePackageVO.setUserAddress(userInfoVO.getUserAddress());
            // For example, one coupon with id "a1" and type 1 is sent as {"a1":1}; an empty list
            // sends {}.
            buyServicePackageVO.setCustomerCouponsIds(JSON.toJSONString(customerCouponsIds));
            buyServicePackageVO.setUserQq(userInfoVO.getUserQq());
            buyServicePackageVO.setUserTel(userInfoVO.getUserPhone());
            buyServicePackageVO.setPayType(payType);
            buyServicePackageVO.setPayFrom("ANDROID");
            // Concatenating with "" turns the channel value into a string.
            buyServicePackageVO.setChannel(applicationEx.getAppChannel() + "");
            buyServicePackageVO.setUserPic(userModel.getPic());
            buyServicePackageVO.setUserSex(userModel.getSex());
            buyServicePackageVO.setUserCodeId(userModel.getServerCode());
            buyServicePackageVO.setBirthday(DateUtils.formatDate(userModel.getBirthday()));
            buyServicePackageVO.setWeight(userModel.getCurrentWeight());
            buyServicePackageVO.setHeight(userModel.getHeight());
            buyServicePackageVO.setNickName(userModel.getNickName());
            buyServicePackageVO.setDistrict(userInfoVO.getDistrict());
            buyServicePackageVO.setCampTypeId(camptypeid);
            buyServicePackageVO.setCampRecruitId(camprecruitid);
            buyServicePackageVO.setIsUseProfit(isUseProfit);
            buyServicePackageVO.setApp("D28");
            // The progress dialog opened next is closed by mBuyHandler on both success and
            // failure.
            D28BuyApi.buyServicePackage(mAcvitity, mBuyHandler, buyServicePackageVO);
            mView.showProgressDialog("支付中");
        }
    }

    /**
     * 支付宝支付
     */
    private void aliPay(BuyServicePackageBackVO buyServicePackageBackVO) {
        // Kept in a static field because mPayHandler reads it later, when the Alipay result
        // arrives, to decide whether to add the isShowPage flag.
        ApplicationEx.isShowPage = buyServicePackageBackVO.isShowPage();
        PayUtils.aliPay(mAcvitity, buyServicePackageBackVO.getPayInfo(), mPayHandler);
    }

    /**
     * 获取支付金额
     */
    public double getPayPrice(double packagesPrice, double couponPrice, double couponDeduction, int sort) {
        // Sort 1 applies couponDeduction only when packagesPrice reaches the threshold
        // couponPrice: price 150, threshold 120, deduction 30 gives 120, while price 100 against
        // the same threshold stays 100. Sort 2 always subtracts the deduction. Both clamp at 0.
        // Sort 3 treats couponDeduction as a percentage: 85 on 99.99 gives 84.9915, truncated to
        // 84.99. Any other sort returns 0.
        double payPrice = 0;
        if (sort == 1) {
            if (packagesPrice >= couponPrice) {
                double temp = DoubleUtil.sub(packagesPrice, couponDeduction);
                payPrice = (temp >= 0) ? temp : 0;
            } else {
                payPrice = packagesPrice;
            }
        } else if (sort == 2) {
            double temp = DoubleUtil.sub(packagesPrice, couponDeduction);
            payPrice = (temp >= 0) ? temp : 0;
        } else if (sort == 3) {
            //折扣
            payPrice = parseTwoDecimal(((couponDeduction / 100) * packagesPrice));
        }
        return payPrice;
    }

    /**
     * @DESC：保留两位小数
     */
    public double parseTwoDecimal(double price){
        // String.valueOf keeps the short decimal text of the double, and RoundingMode.DOWN
        // truncates toward zero, so 12.349 becomes 12.34 and -1.239 becomes -1.23.
        return new BigDecimal(String.valueOf(price)).setScale(2, RoundingMode.DOWN).doubleValue();
    }

    private ValidationHttpResponseHandler mHandler = new ValidationHttpResponseHandler() {
        @Override
        public void onComplete(Result result) {
            super.onComplete(result);
            // All UI work is skipped once the activity reports it is destroyed.
            if (!mAcvitity.isDestroy) { // 页面是否已经销毁
                // Type 4 is set on every completion, even when the result is not OK and nothing is
                // shown.
                mAcvitity.mEmptyLayout.setErrorType(4);
                if (result.OK()) {
                    try {
                        // A JSON parse error is only printed, and the view keeps its previous
                        // data.
                        JSONObject resultObject = new JSONObject(result.getData());
                        payOrderInfoVO = PayOrderInfoVO.parse(resultObject);
                        if (payOrderInfoVO != null) {
                            mView.updateViewData(payOrderInfoVO);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String errorMessage, String responseString) {
            if (!mAcvitity.isDestroy) { // 页面是否已经销毁
                mAcvitity.mEmptyLayout.setErrorType(1);
                // Tapping the layout after a failure reruns the whole fetch, including rereading
                // the intent.
                mAcvitity.mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPayOrderInfo();
                    }
                });
                // String concatenation turns a null message into the text "null".
                mView.showToast("" + errorMessage);
            }
        }
    };

    private ValidationHttpResponseHandler mBuyHandler = new ValidationHttpResponseHandler() {
        @Override
        public void onComplete(Result result) {
            super.onComplete(result);
            // Reset before parsing, so a parse error or an unhandled payType still lets the user
            // retry.
            isPaying = false;
            mView.disProgressDialog();
            if (result.OK()) {
                try {
                    JSONObject resultObject = new JSONObject(result.getData());
                    BuyServicePackageBackVO subscribeCourseBackVO = BuyServicePackageBackVO.parseVO(resultObject);
                    if (subscribeCourseBackVO != null) {
                        orderNo = subscribeCourseBackVO.getOrderNum();
                        // The price comes back as text; only a strictly positive amount launches a
                        // payment SDK, and anything else is treated as already paid.
                        if (Double.valueOf(subscribeCourseBackVO.getPrice()) > 0) {
                            if (payType.equals("Z")) {
                                aliPay(subscribeCourseBackVO);
                            } else if (payType.equals("W")) {
                                //微信支付
                                WXAppVO wxAppVO = subscribeCourseBackVO.getWxAppJson();
                                if (wxAppVO != null) {
                                    // These static fields are written before weixinPay, which
                                    // receives only wxAppVO.
                                    ApplicationEx.coach_order_no = subscribeCourseBackVO.getOrderNum();
                                    ApplicationEx.orderType = "S"; //s:服务包
                                    // Reads payOrderInfoVO, so this branch relies on
                                    // getPayOrderInfo having completed first.
                                    ApplicationEx.campType = payOrderInfoVO.getCampType();
                                    ApplicationEx.isShowPage = subscribeCourseBackVO.isShowPage();
                                    PayUtils.weixinPay(wxAppVO);
                                }
                            }
                        } else {
                            //0元支付成功，跳转到支付成功页面
                            Bundle bundle = new Bundle();
                            // Zero-price orders are marked with orderType "NONE" and skip every
                            // payment SDK.
                            bundle.putString("orderno", orderNo);
                            bundle.putString("orderType", "NONE");
                            bundle.putString("payResult", "success");
                            if (subscribeCourseBackVO.isShowPage()) {
                                bundle.putString("isShowPage", "true");
                            }
                            Utils.jumpUI(mAcvitity, D28PayResultActivity.class, false, true, bundle);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String errorMessage, String responseString) {
            isPaying = false;
            mView.disProgressDialog();
            mView.showToast("" + errorMessage);
        }
    };

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * presenter; aliPay hands it to PayUtils.aliPay.
     */
    private Handler mPayHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    // 支付宝支付
                    AliResult result = new AliResult((String) msg.obj);
                    String resultStatus = result.resultStatus;
                    String out_trade_no = result.orderNo;
                    LogUtil.d("===========", "" + out_trade_no);
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功，跳转到支付成功页面
                        if (StringUtils.isEmpty(out_trade_no)) {
                            //有可能存在这个值为空的情况
                            out_trade_no = orderNo;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("orderno", out_trade_no);
                        bundle.putString("payResult", "success");
                        // Reads the static value stored in aliPay.
                        if (ApplicationEx.isShowPage) {// 是否显示跳传完善信息页面
                            bundle.putString("isShowPage", "true");
                        }
                        Utils.jumpUI(mAcvitity, D28PayResultActivity.class, false, true, bundle);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            //等待支付结果
                            Bundle bundle = new Bundle();
                            // Pending and failed results always use orderNo from the purchase
                            // response, not the Alipay trade number.
                            bundle.putString("orderno", orderNo);
                            bundle.putString("payResult", "wait");
                            Utils.jumpUI(mAcvitity, D28PayResultActivity.class, false, false, bundle);
                        } else {
                            //支付失败
                            Bundle bundle = new Bundle();
                            bundle.putString("orderno", orderNo);
                            bundle.putString("payResult", "fail");
                            Utils.jumpUI(mAcvitity, D28PayResultActivity.class, false, false, bundle);
                        }
                    }
                    break;
                }
                case 2:// 检查结果
                    // For what 2, msg.obj is shown as-is in a toast, and other message codes are
                    // ignored.
                    mView.showToast("检查结果为：" + msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

}

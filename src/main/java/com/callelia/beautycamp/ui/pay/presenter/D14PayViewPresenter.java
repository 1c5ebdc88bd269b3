/*
 * Drives the package checkout screen through two network round trips and one payment step.
 * getPayOrderInfo reads the screen's intent extras and requests the order details, which mHandler
 * parses into payOrderInfoVO and passes to the view. buyServicePackage then checks readiness,
 * gathers the selected coupons and the user's data into a BuyServicePackageVO, and submits it.
 * mBuyHandler either starts a payment for the chosen payType or goes straight to the result
 * screen. The aliPay path reports back through mPayHandler, and the isPaying flag shared by
 * buyServicePackage and mBuyHandler blocks duplicate submissions.
 */
package com.callelia.beautycamp.ui.pay.presenter;

import static com.callelia.beautycamp.ui.pay.contants.D28Contants.ORDER_PAY_TYPE_W;
import static com.callelia.beautycamp.ui.pay.contants.D28Contants.ORDER_PAY_TYPE_Z;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.callelia.beautycamp.api.D28BuyApi;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.home.welfare.vo.QMallCouponVO;
import com.callelia.beautycamp.ui.pay.D14PayActivity;
import com.callelia.beautycamp.ui.pay.D28PayResultActivity;
import com.callelia.beautycamp.ui.pay.view.D14PayView;
import com.callelia.beautycamp.ui.pay.vo.BuyServicePackageBackVO;
import com.callelia.beautycamp.ui.pay.vo.BuyServicePackageVO;
import com.callelia.beautycamp.ui.pay.vo.PayOrderUserInfoVO;
import com.callelia.beautycamp.ui.pay.vo.ShoppingPayOrderInfoVO;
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

public class D14PayViewPresenter {

    D14PayView mView;
    D14PayActivity mAcvitity;
    private ApplicationEx applicationEx;
    private UserModel userModel;
    /**
     * Set only by mHandler after a successful order-info response. The zero-price branch of
     * mBuyHandler, its W-code branch and mPayHandler's success branch all read its camp type, so
     * the order info must load before a purchase completes.
     */
    public ShoppingPayOrderInfoVO payOrderInfoVO;
    /**
     * Not assigned anywhere in this class. isCanBuy refuses to buy while it is null, so the screen
     * must set it before buyServicePackage will do anything.
     */
    public PayOrderUserInfoVO userInfoVO;
    public int isUseProfit = 1;
    public double realPrice = 0;
    public String selectCity;
    //支付方式
    public String payType = "Z";
    /**
     * Maps each coupon id to its coupon type. It is rebuilt from couponsVOList on each purchase
     * attempt and sent as a JSON string, so a repeated id keeps only the type of its last
     * occurrence.
     */
    public Map<String, Integer> customerCouponsIds = new HashMap<>();
    public String itemIds = "";
    public String orderNo;
    public List<QMallCouponVO> couponsVOList = new ArrayList<>();
    public String camptypeid;
    public String camprecruitid;
    public String body;

    public List<Map<String, Object>> items;
    /**
     * True from the moment a buy request is sent until mBuyHandler completes or fails, so extra
     * pay taps while a request is in flight are ignored.
     */
    private boolean isPaying = false;

    public D14PayViewPresenter(D14PayView mView,
                               D14PayActivity mAcvitity, ApplicationEx applicationEx) {
        this.mView = mView;
        this.mAcvitity = mAcvitity;
        this.applicationEx = applicationEx;

        this.isPaying = false;

        userModel = this.applicationEx.getCurrentUser();
    }

    public void getPayOrderInfo() {
        //取得页面传递过来的参数;
        mAcvitity.mEmptyLayout.setErrorType(2);
        Intent intent = mAcvitity.getIntent();
        if (intent != null) {
            camptypeid = intent.getStringExtra("camptypeid");
            camprecruitid = intent.getStringExtra("camprecruitid");
            body = intent.getStringExtra("body");
            items = (List<Map<String, Object>>) intent.getSerializableExtra("items");

            // itemIds is rebuilt from scratch on each call, so a retry does not append to an
            // earlier list. For items whose itemId values are "a" and "b", the loop gives "a,b,"
            // and the substring drops the trailing comma, giving "a,b".
            itemIds = "";
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    itemIds += items.get(i).get("itemId") + ",";
                }
                itemIds = itemIds.substring(0, itemIds.length() - 1);
            }

            RequestParams params = new RequestParams();
            params.put("camptypeid", camptypeid);
            params.put("userid", userModel.getServerId());
            // The request is built from the items list and the user id, and its response arrives
            // in mHandler. On failure, a tap on the empty layout calls this method again.
            D28BuyApi.getShoppingOrderInfo(mAcvitity, items, userModel.getServerId(), mHandler);
        }
    }

    //判断是否可以购买
    public boolean isCanBuy() {
        if (userInfoVO == null) {
            mView.showToast("请先完善您的个人信息");
            return false;
        } else if (!mView.isAgreementCheck()) {
            mView.showToast("请先同意轻加服务用户协议");
            return false;
        }

        return true;
    }

    public void buyServicePackage() {

        if (isCanBuy()) {

            CustomEventUtil.onEvent(mAcvitity, "购买页_确认支付_1_0");

            // The coupon map is cleared and refilled before the isPaying check, so it reflects the
            // current selection even when the submission itself is skipped.
            if (couponsVOList != null) {
                customerCouponsIds.clear();
                for (QMallCouponVO couponsVO : couponsVOList) {
                    customerCouponsIds.put(couponsVO.getId(), couponsVO.getType());
                }
            }
            if (!isPaying) {
                isPaying = true;
                BuyServicePackageVO buyServicePackageVO = new BuyServicePackageVO();
                buyServicePackageVO.setUserId(userModel.getServerId());
                buyServicePackageVO.setUserName(userInfoVO.getUserName());
                buyServicePackageVO.setUserAddress(userInfoVO.getUserAddress());

                buyServicePackageVO.setCustomerCouponsIds(JSON.toJSONString(customerCouponsIds));
                buyServicePackageVO.setUserQq(userInfoVO.getUserQq());
                buyServicePackageVO.setUserTel(userInfoVO.getUserPhone());
                buyServicePackageVO.setPayType(payType);
                buyServicePackageVO.setPayFrom("ANDROID");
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
                buyServicePackageVO.setShopItems(items);
                // The progress dialog opened next is closed by mBuyHandler in both onComplete and
                // onFailure.
                D28BuyApi.buyShoppingPackage(mAcvitity, mBuyHandler, buyServicePackageVO);
                mView.showProgressDialog("支付中");
            }
        }
    }

    private ValidationHttpResponseHandler mHandler = new ValidationHttpResponseHandler() {

        @Override
        public void onComplete(Result result) {
            super.onComplete(result);

            // Responses that arrive after the activity is destroyed are dropped, so no view is
            // touched once the screen is gone.
            if (!mAcvitity.isDestroy) {

                mAcvitity.mEmptyLayout.setErrorType(4);

                if (result.OK()) {
                    try {
                        JSONObject resultObject = new JSONObject(result.getData());
                        payOrderInfoVO = ShoppingPayOrderInfoVO.parse(resultObject);

                        // If parsing returns null, the view is left unchanged. A JSONException
                        // only prints its trace. In both cases the screen stays without order
                        // data.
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

            if (!mAcvitity.isDestroy) {

                mAcvitity.mEmptyLayout.setErrorType(1);
                mAcvitity.mEmptyLayout.setOnLayoutClickListener(v -> {
                    getPayOrderInfo();
                });

                mView.showToast("" + errorMessage);
            }
        }
    };

    private ValidationHttpResponseHandler mBuyHandler = new ValidationHttpResponseHandler() {

        @Override
        public void onComplete(Result result) {
            super.onComplete(result);

            // isPaying is cleared and the dialog closed before the result is checked, so a
            // rejected or unparsable response still allows another attempt.
            isPaying = false;
            mView.disProgressDialog();

            if (result.OK()) {

                try {
                    JSONObject resultObject = new JSONObject(result.getData());

                    BuyServicePackageBackVO subscribeCourseBackVO = BuyServicePackageBackVO.parseVO(resultObject);

                    if (subscribeCourseBackVO != null) {

                        orderNo = subscribeCourseBackVO.getOrderNum();
                        // The server's price string decides the path. Above zero, a payment is
                        // started. At zero or below nothing is owed, and the result screen opens
                        // with order type NONE and a success result.
                        if (Double.valueOf(subscribeCourseBackVO.getPrice()) > 0) {

                            if (payType.equals(ORDER_PAY_TYPE_Z)) {
                                aliPay(subscribeCourseBackVO);
                            } else if (payType.equals(ORDER_PAY_TYPE_W)) {

                                WXAppVO wxAppVO = subscribeCourseBackVO.getWxAppJson();

                                if (wxAppVO != null) {
                                    // No handler in this class receives the outcome of
                                    // PayUtils.weixinPay. For that reason the order number, order
                                    // type "S", camp type and isShowPage are written to static
                                    // ApplicationEx fields beforehand. If getWxAppJson returns
                                    // null, no payment starts.
                                    ApplicationEx.coach_order_no = subscribeCourseBackVO.getOrderNum();
                                    ApplicationEx.orderType = "S";
                                    ApplicationEx.campType = payOrderInfoVO.getCampType();
                                    ApplicationEx.isShowPage = subscribeCourseBackVO.isShowPage();
                                    PayUtils.weixinPay(wxAppVO);
                                }
                            }

                        } else {

                            Bundle bundle = new Bundle();
                            bundle.putString("orderno", orderNo);
                            bundle.putString("orderType", "NONE");
                            bundle.putString("payResult", "success");
                            bundle.putInt("campType", payOrderInfoVO.getCampType());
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

    private void aliPay(BuyServicePackageBackVO buyServicePackageBackVO) {
        // isShowPage is stored on ApplicationEx because mPayHandler, which handles the result
        // later, reads it from there rather than from the response object.
        ApplicationEx.isShowPage = buyServicePackageBackVO.isShowPage();
        PayUtils.aliPay(mAcvitity, buyServicePackageBackVO.getPayInfo(), mPayHandler);
    }

    private Handler mPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what of 1 carries the payment result string, which is parsed with AliResult. A
            // what of 2 only shows a toast of its object. Any other code is ignored.
            switch (msg.what) {
                case 1: {
                    AliResult resultObj = new AliResult((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;
                    // resultStatus 为"9000"代表支付成功
                    final String out_trade_no = resultObj.orderNo;
                    LogUtil.d("===========", out_trade_no + "");
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // The order number returned with the payment result takes precedence. When
                        // it is empty, the one saved from the buy response is used instead.
                        String orderNumNo = "";
                        if (StringUtils.isEmpty(out_trade_no)) {
                            orderNumNo = orderNo;
                        } else {
                            orderNumNo = out_trade_no;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("orderno", orderNumNo);
                        bundle.putString("payResult", "success");
                        bundle.putInt("campType", payOrderInfoVO.getCampType());
                        if (ApplicationEx.isShowPage) {
                            bundle.putString("isShowPage", "true");
                        }
                        Utils.jumpUI(mAcvitity, D28PayResultActivity.class, false, true, bundle);
                    } else {
                        // "8000"代表支付结果还在等待确认，其他状态视为支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {

                            // Unlike the success branch, the waiting and failed results pass only
                            // the order number and the result, with no camp type or isShowPage.
                            // They also pass false as the fourth argument to jumpUI.
                            Bundle bundle = new Bundle();
                            bundle.putString("orderno", orderNo);
                            bundle.putString("payResult", "wait");
                            Utils.jumpUI(mAcvitity, D28PayResultActivity.class, false, false, bundle);

                        } else {

                            Bundle bundle = new Bundle();
                            bundle.putString("orderno", orderNo);
                            bundle.putString("payResult", "fail");
                            Utils.jumpUI(mAcvitity, D28PayResultActivity.class, false, false, bundle);
                        }
                    }
                    break;
                }
                case 2: {
                    mView.showToast("检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * For pricetype 1, preferentialPrice is subtracted only once price reaches fullprice. For
     * example, price 100 with fullprice 80 and preferentialPrice 20 gives 80, while price 50 stays
     * 50. pricetype 2 always subtracts. pricetype 3 treats preferentialPrice as a percentage, so
     * 99.99 at 85 gives about 84.9915, cut to 84.99. Any other pricetype returns 0.
     */
    public double getPayPrice(double price, double fullprice, double preferentialPrice, int pricetype) {

        double payprice = 0;

        if (pricetype == 1) {

            if (price >= fullprice) {

                double temprice = DoubleUtil.sub(price, preferentialPrice);

                // A discount larger than the price is floored at zero, so 30 minus 50 gives 0
                // rather than -20. The percentage branch has no such floor.
                if (temprice >= 0) {
                    payprice = temprice;
                } else {
                    payprice = 0;
                }
            } else {
                payprice = price;
            }

        } else if (pricetype == 2) {

            double temprice = DoubleUtil.sub(price, preferentialPrice);


            if (temprice >= 0) {
                payprice = temprice;
            } else {
                payprice = 0;
            }

        } else if (pricetype == 3) {

            payprice = price * (preferentialPrice / 100);

            payprice = parseTwoDecimal(payprice);
        }

        return payprice;
    }


    public double parseTwoDecimal(double source) {
        // Going through String.valueOf uses the double's shortest decimal form rather than its
        // exact binary value. RoundingMode.DOWN then truncates toward zero, so 1.239 gives 1.23
        // and -1.239 gives -1.23.
        return new BigDecimal(String.valueOf(source)).setScale(2, RoundingMode.DOWN).doubleValue();
    }
}

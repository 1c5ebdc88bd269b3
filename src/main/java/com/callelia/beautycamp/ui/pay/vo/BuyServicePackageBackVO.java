package com.callelia.beautycamp.ui.pay.vo;

import org.json.JSONObject;

/**
 * The answer to a buy request: the new order, the amount left to pay and what the chosen payment
 * needs (the Alipay order string or the WeChat Pay parameters).
 */
public class BuyServicePackageBackVO {

    private String orderNum;
    /** Amount to pay as text; "0" or less means the order is already paid. */
    private String price;
    /** Alipay order string, handed to PayUtils.aliPay. */
    private String payInfo;
    /** WeChat Pay parameters, handed to PayUtils.weixinPay. */
    private WXAppVO wxAppJson;
    /** Whether the camp-info page (photos, health data) should be offered after paying. */
    private boolean showPage;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public WXAppVO getWxAppJson() {
        return wxAppJson;
    }

    public void setWxAppJson(WXAppVO wxAppJson) {
        this.wxAppJson = wxAppJson;
    }

    public boolean isShowPage() {
        return showPage;
    }

    public void setShowPage(boolean showPage) {
        this.showPage = showPage;
    }

    /**
     * The "data" of buycamp / buyitems: {orderNum, price, payInfo, wxAppJson (object or JSON
     * text), showPage}. wxAppJson stays null when absent; a missing price reads as "0".
     */
    public static BuyServicePackageBackVO parseVO(JSONObject json) {
        BuyServicePackageBackVO vo = new BuyServicePackageBackVO();
        vo.setOrderNum(json.optString("orderNum"));
        vo.setPrice(json.optString("price", "0"));
        vo.setPayInfo(json.optString("payInfo"));
        String wx = json.optString("wxAppJson");
        if (wx.trim().startsWith("{")) {
            vo.setWxAppJson(WXAppVO.parse(wx));
        }
        vo.setShowPage(json.optBoolean("showPage"));
        return vo;
    }
}

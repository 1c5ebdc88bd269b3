package com.callelia.beautycamp.ui.pay.vo;

import com.callelia.beautycamp.ui.home.welfare.vo.QMallCouponVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The order preview of shop items (getprevieworderinfo): the items, the user's saved contact
 * details, the usable coupons and the profit balance.
 */
public class ShoppingPayOrderInfoVO {

    /** Total of the items as text, e.g. "118.00". */
    private String price;
    private double profitNum;
    /** D28Contants.QMallPayContants; shop orders are 1 (mall). */
    private int campType;
    private List<ShopItemListVO> shopItemListVO;
    private Map<Integer, CouponsNumVO> customerCouponsNum;
    private Map<Integer, QMallCouponVO> chooseCustomerCouponsMap;

    private String userName;
    private String userTel;
    private String userQq;
    private String address;
    private String district;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public double getProfitNum() {
        return profitNum;
    }

    public void setProfitNum(double profitNum) {
        this.profitNum = profitNum;
    }

    public int getCampType() {
        return campType;
    }

    public void setCampType(int campType) {
        this.campType = campType;
    }

    public List<ShopItemListVO> getShopItemListVO() {
        return shopItemListVO;
    }

    public void setShopItemListVO(List<ShopItemListVO> shopItemListVO) {
        this.shopItemListVO = shopItemListVO;
    }

    public Map<Integer, CouponsNumVO> getCustomerCouponsNum() {
        return customerCouponsNum;
    }

    public void setCustomerCouponsNum(Map<Integer, CouponsNumVO> customerCouponsNum) {
        this.customerCouponsNum = customerCouponsNum;
    }

    public Map<Integer, QMallCouponVO> getChooseCustomerCouponsMap() {
        return chooseCustomerCouponsMap;
    }

    public void setChooseCustomerCouponsMap(Map<Integer, QMallCouponVO> chooseCustomerCouponsMap) {
        this.chooseCustomerCouponsMap = chooseCustomerCouponsMap;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getUserQq() {
        return userQq;
    }

    public void setUserQq(String userQq) {
        this.userQq = userQq;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * The "data" of getprevieworderinfo. The item list (an ArrayList, as it travels in a Bundle)
     * and the coupon maps are never null; a missing price reads as "0".
     */
    public static ShoppingPayOrderInfoVO parse(JSONObject json) {
        ShoppingPayOrderInfoVO vo = new ShoppingPayOrderInfoVO();
        vo.setPrice(json.optString("price", "0"));
        vo.setProfitNum(json.optDouble("profitNum", 0));
        vo.setCampType(json.optInt("campType"));

        ArrayList<ShopItemListVO> items = new ArrayList<>();
        JSONArray itemsJson = json.optJSONArray("shopItemListVO");
        if (itemsJson != null) {
            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject item = itemsJson.optJSONObject(i);
                if (item != null) {
                    items.add(ShopItemListVO.parse(item));
                }
            }
        }
        vo.setShopItemListVO(items);

        vo.setCustomerCouponsNum(PayVOParser.couponsNum(json.optJSONObject("customerCouponsNum")));
        vo.setChooseCustomerCouponsMap(PayVOParser.chosenCoupons(json.optJSONObject("chooseCustomerCouponsMap")));

        vo.setUserName(json.optString("userName"));
        vo.setUserTel(json.optString("userTel"));
        vo.setUserQq(json.optString("userQq"));
        vo.setAddress(json.optString("address"));
        vo.setDistrict(json.optString("district"));
        return vo;
    }
}

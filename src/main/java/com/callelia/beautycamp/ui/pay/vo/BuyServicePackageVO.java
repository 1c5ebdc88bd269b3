/*
 * A mutable bean with no logic of its own: every field has a plain getter and setter, nothing is
 * checked or defaulted, so any field the presenter never sets stays null, or 0 for height, weight
 * and isUseProfit.
 */
package com.callelia.beautycamp.ui.pay.vo;

import java.util.List;
import java.util.Map;

/**
 * The buy request of the pay screens (D28BuyApi.buyServicePackage / buyShoppingPackage copy every
 * field into the request), filled by the pay presenters from the user and the form.
 */
public class BuyServicePackageVO {

    /**
     * Nothing here checks that the id is present; an unset id stays null.
     */
    private String userId;
    private String userName;
    /** WeChat id (the field keeps its old name). */
    private String userQq;
    private String userTel;
    private String userAddress;
    /** The chosen coupons as JSON text {"couponId": type}. */
    private String customerCouponsIds;
    /** "Z" Alipay, "W" WeChat Pay. */
    private String payType;
    /** Sent as paySystem, e.g. "ANDROID". */
    private String payFrom;
    private String channel;
    private String userPic;
    private String userSex;
    private String userCodeId;
    /** cm */
    private double height;
    /** kg */
    private double weight;
    /**
     * Kept as whatever text the caller gives; no date format is checked or applied here.
     */
    private String birthday;
    private String nickName;
    /** "province,city,district". */
    private String district;
    private String campTypeId;
    private String campRecruitId;
    /** 0 deducts the profit balance, 1 does not. */
    private int isUseProfit;
    /** Which pay screen sent the order, e.g. "D28". */
    private String app;
    /** Shop orders only: [{itemId, count, price}]. */
    private List<Map<String, Object>> shopItems;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserQq() {
        return userQq;
    }

    public void setUserQq(String userQq) {
        this.userQq = userQq;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    /**
     * Stored as ready-made JSON text; this class never parses it, so malformed text passes through
     * unchanged.
     */
    public String getCustomerCouponsIds() {
        return customerCouponsIds;
    }

    public void setCustomerCouponsIds(String customerCouponsIds) {
        this.customerCouponsIds = customerCouponsIds;
    }

    /**
     * The setter accepts any string; nothing here limits the value to "Z" or "W".
     */
    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayFrom() {
        return payFrom;
    }

    public void setPayFrom(String payFrom) {
        this.payFrom = payFrom;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserCodeId() {
        return userCodeId;
    }

    public void setUserCodeId(String userCodeId) {
        this.userCodeId = userCodeId;
    }

    /**
     * Returns 0.0 until set, because a double field starts at zero, so a caller cannot tell an
     * unset height from an entered zero.
     */
    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Like height, an unset weight reads as 0.0.
     */
    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Holds the joined text as given; the three parts are not split or checked, so a value with
     * fewer commas is kept as it is.
     */
    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCampTypeId() {
        return campTypeId;
    }

    public void setCampTypeId(String campTypeId) {
        this.campTypeId = campTypeId;
    }

    public String getCampRecruitId() {
        return campRecruitId;
    }

    public void setCampRecruitId(String campRecruitId) {
        this.campRecruitId = campRecruitId;
    }

    /**
     * An int field starts at 0, which by the field's rule means the profit balance is deducted; a
     * presenter that must not deduct has to call setIsUseProfit(1) explicitly.
     */
    public int getIsUseProfit() {
        return isUseProfit;
    }

    public void setIsUseProfit(int isUseProfit) {
        this.isUseProfit = isUseProfit;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    /**
     * Returns the same list object passed to setShopItems, not a copy, so later changes to that
     * list show here; it stays null on an order that never sets it.
     */
    public List<Map<String, Object>> getShopItems() {
        return shopItems;
    }

    public void setShopItems(List<Map<String, Object>> shopItems) {
        this.shopItems = shopItems;
    }
}

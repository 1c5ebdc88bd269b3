/*
 * A plain mutable holder for one set of order contact details: each field stays null until its
 * setter runs, and every setter stores the value exactly as given, with no checks, trimming or
 * copying, so empty or null input passes through unchanged.
 */
package com.callelia.beautycamp.ui.home.order.vo;

/**
 * The contact and delivery details a user saves for orders (D28BuyApi.saveOrderAddress).
 */
public class OrderAddressVO {

    private String userId;
    private String name;
    /**
     * Held as text, so a leading zero or a plus sign keeps its form.
     */
    private String phone;
    private String wechat;
    /** "province,city,district". */
    private String district;
    private String address;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    /**
     * Gives back the one joined string as stored; nothing here splits it into its parts.
     */
    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

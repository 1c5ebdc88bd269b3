package com.callelia.beautycamp.ui.pay.vo;

import java.io.Serializable;

/**
 * Contact and delivery details of an order, passed between the pay screens and
 * D28UpdateUserInfoActivity as the "userInfoVO" extra. district is "province,city,district".
 */
public class PayOrderUserInfoVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;
    private String userPhone;
    /** WeChat id (the field keeps its old name). */
    private String userQq;
    private String district;
    private String userAddress;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserQq() {
        return userQq;
    }

    public void setUserQq(String userQq) {
        this.userQq = userQq;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }
}

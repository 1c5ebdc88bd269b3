package com.callelia.beautycamp.ui.pay.vo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One coupon row of the pay screens: the row's name and how many of the user's coupons can be
 * used on this order.
 */
public class CouponsNumVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** {name, count}; a missing key gives "" or 0. */
    public static CouponsNumVO parse(JSONObject json) {
        CouponsNumVO vo = new CouponsNumVO();
        vo.setName(json.optString("name"));
        vo.setCount(json.optInt("count"));
        return vo;
    }
}

package com.callelia.beautycamp.ui.pay.vo;

import com.callelia.beautycamp.ui.home.welfare.vo.QMallCouponVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The parts the two order previews (PayOrderInfoVO, ShoppingPayOrderInfoVO) share.
 */
final class PayVOParser {

    private PayVOParser() {
    }

    /**
     * customerCouponsNum: {"1": {name, count}, "2": ..., "3": ...}, one entry per coupon row.
     * Never null; keys that are not numbers are skipped.
     */
    static Map<Integer, CouponsNumVO> couponsNum(JSONObject json) {
        Map<Integer, CouponsNumVO> map = new LinkedHashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject value = json.optJSONObject(key);
            Integer row = toInt(key);
            if (row != null && value != null) {
                map.put(row, CouponsNumVO.parse(value));
            }
        }
        return map;
    }

    /**
     * chooseCustomerCouponsMap: {"1": coupon, ...}, the coupons the server picks for each row.
     * Never null.
     */
    static Map<Integer, QMallCouponVO> chosenCoupons(JSONObject json) {
        Map<Integer, QMallCouponVO> map = new LinkedHashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject value = json.optJSONObject(key);
            Integer row = toInt(key);
            if (row != null && value != null) {
                QMallCouponVO coupon = QMallCouponVO.parseObject(value.toString());
                if (coupon != null) {
                    map.put(row, coupon);
                }
            }
        }
        return map;
    }

    /** An array of strings; never null. */
    static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /**
     * citysAreaMap: {province: {city: [district, ...]}}, the areas an order can be delivered to;
     * null when the server sets no limit. Built from serializable maps and lists in the server's
     * order, since it travels in an Intent.
     */
    static LinkedHashMap<String, Map<String, List<String>>> areas(JSONObject json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        LinkedHashMap<String, Map<String, List<String>>> provinces = new LinkedHashMap<>();
        Iterator<String> provinceNames = json.keys();
        while (provinceNames.hasNext()) {
            String province = provinceNames.next();
            JSONObject citiesJson = json.optJSONObject(province);
            LinkedHashMap<String, List<String>> cities = new LinkedHashMap<>();
            if (citiesJson != null) {
                Iterator<String> cityNames = citiesJson.keys();
                while (cityNames.hasNext()) {
                    String city = cityNames.next();
                    cities.put(city, new ArrayList<>(strings(citiesJson.optJSONArray(city))));
                }
            }
            provinces.put(province, cities);
        }
        return provinces;
    }

    private static Integer toInt(String key) {
        try {
            return Integer.valueOf(key.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

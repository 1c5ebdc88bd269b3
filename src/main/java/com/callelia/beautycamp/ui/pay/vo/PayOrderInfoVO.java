/*
 * Holds one parsed order preview; parse builds it from the server's "data" object by calling
 * readShared for the fields every preview has, then reading the package's own id, name, picture,
 * specs, item list and delivery areas. readShared is package-private so ShoppingPayOrderInfoVO can
 * reuse it and add its item list instead. The coupon maps and string lists come from PayVOParser,
 * which returns empty collections rather than null; citysAreaMap is the one collection that may be
 * null.
 */
package com.callelia.beautycamp.ui.pay.vo;

import com.callelia.beautycamp.ui.home.welfare.vo.QMallCouponVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The order preview of a camp package (getpayorderinfo): the package, the user's saved contact
 * details, the usable coupons and the profit balance.
 */
public class PayOrderInfoVO {

    /** Price as text, e.g. "199.00": the package's, or the shop items' total. */
    private String price;
    /** The user's profit balance that can be deducted. */
    private double profitNum;
    /** D28Contants.QMallPayContants: 0 standard, 1 mall, 3 cooperation. */
    private int campType;
    private String campTypeId;
    private String campTypeName;
    private String campTypePic;
    /**
     * Each array element is read with optString, so a number element such as 5 is stored as the
     * text "5".
     */
    private List<String> skuSpecList;
    /**
     * Holds only the object elements of the serviceItemDto array, so its size can be smaller than
     * the array's length.
     */
    private List<ServicePackageItemVO> serviceItemDto;
    /**
     * Keyed by the row number parsed from the JSON key, e.g. key "2" gives row 2; LinkedHashMap
     * keeps the server's key order.
     */
    private Map<Integer, CouponsNumVO> customerCouponsNum;
    /**
     * Uses the same row keys, but a row whose coupon QMallCouponVO.parseObject returns null is
     * left out, so a row can be in customerCouponsNum and missing here.
     */
    private Map<Integer, QMallCouponVO> chooseCustomerCouponsMap;
    private Map<String, Map<String, List<String>>> citysAreaMap;

    private String userName;
    private String userTel;
    private String userQq;
    private String address;
    /**
     * After readShared, an absent key gives an empty string, not null, as with the other contact
     * fields.
     */
    private String district;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Reads 0 when the server omits profitNum or sends text optDouble cannot read; "12.5" reads as
     * 12.5.
     */
    public double getProfitNum() {
        return profitNum;
    }

    public void setProfitNum(double profitNum) {
        this.profitNum = profitNum;
    }

    /**
     * optInt gives 0 for a missing key, which is the standard type, so a preview without campType
     * is handled as standard.
     */
    public int getCampType() {
        return campType;
    }

    public void setCampType(int campType) {
        this.campType = campType;
    }

    public String getCampTypeId() {
        return campTypeId;
    }

    public void setCampTypeId(String campTypeId) {
        this.campTypeId = campTypeId;
    }

    public String getCampTypeName() {
        return campTypeName;
    }

    public void setCampTypeName(String campTypeName) {
        this.campTypeName = campTypeName;
    }

    public String getCampTypePic() {
        return campTypePic;
    }

    public void setCampTypePic(String campTypePic) {
        this.campTypePic = campTypePic;
    }

    public List<String> getSkuSpecList() {
        return skuSpecList;
    }

    public void setSkuSpecList(List<String> skuSpecList) {
        this.skuSpecList = skuSpecList;
    }

    public List<ServicePackageItemVO> getServiceItemDto() {
        return serviceItemDto;
    }

    public void setServiceItemDto(List<ServicePackageItemVO> serviceItemDto) {
        this.serviceItemDto = serviceItemDto;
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

    /** Serializable (it goes to D28UpdateUserInfoActivity as "cyCitys"); null when unlimited. */
    public Map<String, Map<String, List<String>>> getCitysAreaMap() {
        return citysAreaMap;
    }

    public void setCitysAreaMap(Map<String, Map<String, List<String>>> citysAreaMap) {
        this.citysAreaMap = citysAreaMap;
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
     * The "data" of getpayorderinfo. Lists and coupon maps are never null; a missing price reads
     * as "0".
     */
    public static PayOrderInfoVO parse(JSONObject json) {
        PayOrderInfoVO vo = new PayOrderInfoVO();
        // readShared fills price, profit, type, coupons and contact details; the lines after it
        // add only what a camp package has.
        vo.readShared(json);
        vo.setCampTypeId(json.optString("campTypeId"));
        vo.setCampTypeName(json.optString("campTypeName"));
        vo.setCampTypePic(json.optString("campTypePic"));
        vo.setSkuSpecList(PayVOParser.strings(json.optJSONArray("skuSpecList")));

        // An ArrayList, the list type D28PackageInventoryListActivity receives for these items.
        ArrayList<ServicePackageItemVO> items = new ArrayList<>();
        JSONArray itemsJson = json.optJSONArray("serviceItemDto");
        if (itemsJson != null) {
            for (int i = 0; i < itemsJson.length(); i++) {
                // optJSONObject gives null for an element that is not an object, which the next
                // check skips; e.g. [{...}, 5, {...}] yields two items.
                JSONObject item = itemsJson.optJSONObject(i);
                if (item != null) {
                    items.add(ServicePackageItemVO.parse(item));
                }
            }
        }
        vo.setServiceItemDto(items);
        // areas returns null for a missing or empty object, so callers of getCitysAreaMap must
        // check for null.
        vo.setCitysAreaMap(PayVOParser.areas(json.optJSONObject("citysAreaMap")));
        return vo;
    }

    /** What both order previews carry: price, profit, type, the coupon maps and the contact details. */
    void readShared(JSONObject json) {
        // A numeric price is turned into text by optString, e.g. 199 becomes "199".
        setPrice(json.optString("price", "0"));
        setProfitNum(json.optDouble("profitNum", 0));
        setCampType(json.optInt("campType"));
        setCustomerCouponsNum(PayVOParser.couponsNum(json.optJSONObject("customerCouponsNum")));
        setChooseCustomerCouponsMap(PayVOParser.chosenCoupons(json.optJSONObject("chooseCustomerCouponsMap")));
        // optString yields "" for an absent key, so every contact field is an empty string rather
        // than null after this method.
        setUserName(json.optString("userName"));
        setUserTel(json.optString("userTel"));
        setUserQq(json.optString("userQq"));
        setAddress(json.optString("address"));
        setDistrict(json.optString("district"));
    }
}

package com.callelia.beautycamp.ui.pay.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The order preview of shop items (getprevieworderinfo): the items, with what every order preview
 * carries (the user's saved contact details, the usable coupons and the profit balance).
 * Shop orders are campType 1 (mall).
 */
public class ShoppingPayOrderInfoVO extends PayOrderInfoVO {

    private List<ShopItemListVO> shopItemListVO;

    public List<ShopItemListVO> getShopItemListVO() {
        return shopItemListVO;
    }

    public void setShopItemListVO(List<ShopItemListVO> shopItemListVO) {
        this.shopItemListVO = shopItemListVO;
    }

    /**
     * The "data" of getprevieworderinfo. The item list (an ArrayList, as it travels in a Bundle)
     * and the coupon maps are never null; a missing price reads as "0".
     */
    public static ShoppingPayOrderInfoVO parse(JSONObject json) {
        ShoppingPayOrderInfoVO vo = new ShoppingPayOrderInfoVO();
        vo.readShared(json);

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
        return vo;
    }
}

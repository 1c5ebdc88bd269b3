/*
 * A serializable value holding one item of a camp package; parse reads it from a JSON object with
 * optString and optInt, so missing keys give empty strings and a zero count instead of errors.
 */
package com.callelia.beautycamp.ui.pay.vo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One thing a camp package contains (shown on the pay screen and listed by
 * D28PackageInventoryListActivity, which receives an ArrayList of these).
 */
public class ServicePackageItemVO implements Serializable {

    /**
     * A fixed version id, also inherited as the superclass part of ShopItemListVO when either is
     * serialized.
     */
    private static final long serialVersionUID = 1L;

    private String itemId;
    private String itemPic;
    private String itemName;
    private int count;
    private String description;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * ShopItemListVO overrides this to fall back to its icon when the picture is empty, so code
     * needing the picture should call this getter, not read the field.
     */
    public String getItemPic() {
        return itemPic;
    }

    public void setItemPic(String itemPic) {
        this.itemPic = itemPic;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** {itemId, itemPic, itemName, count, description}. */
    public static ServicePackageItemVO parse(JSONObject json) {
        ServicePackageItemVO vo = new ServicePackageItemVO();
        vo.setItemId(json.optString("itemId"));
        vo.setItemPic(json.optString("itemPic"));
        vo.setItemName(json.optString("itemName"));
        // A count sent as text such as "3" still reads as 3; anything unreadable reads as 0.
        vo.setCount(json.optInt("count"));
        vo.setDescription(json.optString("description"));
        return vo;
    }
}

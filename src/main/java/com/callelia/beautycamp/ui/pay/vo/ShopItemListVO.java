package com.callelia.beautycamp.ui.pay.vo;

import org.json.JSONObject;

/**
 * One shop item of a shopping order. It is a ServicePackageItemVO, so D14PayActivity can hand the
 * list to D28PackageInventoryListActivity as it is; there the icon stands for the item picture.
 */
public class ShopItemListVO extends ServicePackageItemVO {

    private static final long serialVersionUID = 1L;

    private String iconUrl;
    /** Unit price as text, e.g. "99.00". */
    private String price;
    /** The item's specifications as JSON array text, e.g. ["14天","线上指导"]; may be empty. */
    private String attributes;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    /** The item picture, else the icon. */
    @Override
    public String getItemPic() {
        String pic = super.getItemPic();
        return pic == null || pic.length() == 0 ? iconUrl : pic;
    }

    /** {itemId, iconUrl, itemName, count, price, attributes (array or text), description}. */
    public static ShopItemListVO parse(JSONObject json) {
        ShopItemListVO vo = new ShopItemListVO();
        vo.setItemId(json.optString("itemId"));
        vo.setIconUrl(json.optString("iconUrl"));
        vo.setItemName(json.optString("itemName"));
        vo.setCount(json.optInt("count"));
        vo.setPrice(json.optString("price"));
        vo.setDescription(json.optString("description"));
        // optString gives an array's JSON text, which is what D14PayActivity parses.
        vo.setAttributes(json.optString("attributes"));
        return vo;
    }
}

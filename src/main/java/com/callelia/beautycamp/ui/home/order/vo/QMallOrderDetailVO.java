package com.callelia.beautycamp.ui.home.order.vo;

import com.alibaba.fastjson.JSON;
import com.callelia.beautycamp.utils.StringUtils;

/**
 * One order with its contact, payment and item, as the order detail screen shows it. Order
 * number, dates, discount and the status label and color come from QMallOrder.
 */
public class QMallOrderDetailVO extends QMallOrder {

	private String userName;//收货人
	private String userTel;
	private String userQq;//微信号
	private String district;
	private String address;
	private double paid;//实付款
	private String payTime;
	private String payType;//Z 支付宝 / W 微信 ...
	private String itemPic;
	private String itemName;
	private double price;//商品价格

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

	public double getPaid() {
		return paid;
	}

	public void setPaid(double paid) {
		this.paid = paid;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Null for a null or empty string; otherwise fastjson maps the keys by property name.
	 */
	public static QMallOrderDetailVO parseObject(String jsonStr) {
		return StringUtils.isEmpty(jsonStr) ? null : JSON.parseObject(jsonStr, QMallOrderDetailVO.class);
	}
}

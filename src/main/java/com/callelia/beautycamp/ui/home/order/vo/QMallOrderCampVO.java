/*
 * Extends the order bean with the details of one purchased course item, and turns a JSON array
 * string into a list of these objects. The subclass declares its own orderNo field and overrides
 * getOrderNo and setOrderNo, so those accessors read and write the subclass field rather than the
 * one in QMallOrder. The status, colour and evaluation fields come unchanged from QMallOrder.
 */
package com.callelia.beautycamp.ui.home.order.vo;

import com.alibaba.fastjson.JSON;
import com.callelia.beautycamp.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class QMallOrderCampVO extends QMallOrder implements Serializable {
	private String campPackagesId;
	/**
	 * This field hides QMallOrder's orderNo. Code that holds this object typed as QMallOrder still
	 * reaches this field, because the accessors below override the parent's.
	 */
	private String orderNo;//"orderNo": "订单ID",
	private String itemName;//"itemName": "课程名称",
	private double itemPrice;//"itemPrice": "课程价格",
	private String itemPic;//"itemPic": "图片url",
	private int itemNum;//"itemNum":"数量"
	private String recruitName;//"recruitName":"指导老师"
	private String recruitCycle;//"recruitCycle":"课程周期"
	private String campTypeId;//"campTypeId":"课程类别"
	private String slimCampId;//"slimCampId":"课程编号"
	/**
	 * A primitive int, so it reads 0 when the JSON has no campType key.
	 */
	private int campType;//"campType":"产品类型"
	private String campEvaluateUrl;	//课程评价地址

	public String getCampPackagesId() {
		return campPackagesId;
	}

	public void setCampPackagesId(String campPackagesId) {
		this.campPackagesId = campPackagesId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public double getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(double itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getItemPic() {
		return itemPic;
	}

	public void setItemPic(String itemPic) {
		this.itemPic = itemPic;
	}

	public int getItemNum() {
		return itemNum;
	}

	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}

	public String getRecruitName() {
		return recruitName;
	}

	public void setRecruitName(String recruitName) {
		this.recruitName = recruitName;
	}

	public String getRecruitCycle() {
		return recruitCycle;
	}

	public void setRecruitCycle(String recruitCycle) {
		this.recruitCycle = recruitCycle;
	}

	public String getCampTypeId() {
		return campTypeId;
	}

	public void setCampTypeId(String campTypeId) {
		this.campTypeId = campTypeId;
	}

	public String getSlimCampId() {
		return slimCampId;
	}

	public void setSlimCampId(String slimCampId) {
		this.slimCampId = slimCampId;
	}

	public int getCampType() {
		return campType;
	}

	public void setCampType(int campType) {
		this.campType = campType;
	}

	public String getCampEvaluateUrl() {
		return campEvaluateUrl;
	}

	public void setCampEvaluateUrl(String campEvaluateUrl) {
		this.campEvaluateUrl = campEvaluateUrl;
	}

	/**
	 * A null or empty string returns null, not an empty list, so callers must check for null.
	 * Otherwise fastjson builds one object per array element and fills each through the setter
	 * that matches a key, including the setters inherited from QMallOrder.
	 */
	public static List<QMallOrderCampVO> parseArray(String jsonStr) {
		return StringUtils.isEmpty(jsonStr) ? null : JSON.parseArray(jsonStr, QMallOrderCampVO.class);
	}
}

/*
 * Holds one order record from the server as a serializable bean and turns its one-letter status
 * code into a display label and a text colour. getStatusInfo computes both from the status field:
 * it returns the label and, as a side effect, stores the colour in statusColor. getStatusColor
 * reuses that stored colour and calls getStatusInfo only while none is stored yet.
 */
package com.callelia.beautycamp.ui.home.order.vo;

import com.callelia.beautycamp.utils.StringUtils;

import java.io.Serializable;

public class QMallOrder implements Serializable{

	//待付款
	public static final String  ORDER_STATUS_A = "A";
	//交易成功
	public static final String  ORDER_STATUS_B = "B";
	//已退款
	public static final String  ORDER_STATUS_C = "C";
	//已完成
	public static final String  ORDER_STATUS_D = "D";
	//已关闭
	public static final String  ORDER_STATUS_E = "E";
	//订单处理中
	public static final String  ORDER_STATUS_F = "F";

	private String orderNo;//"orderNo": "订单ID",
	private String buyDate; //"buyDate": "购买日期",
	private double rebate;//"rebate": "交易积点",
	private double amonutPrice;//"amountPrice": "交易金额",
	//待付款A/交易成功B/已退款C/已完成D/已关闭E
	private String status;//"status": "状态",
	private boolean canEvaluate;//是否可评价 true 可以，false不可以评价

	private String campEvaluateId;	//评价ID
	private String statusColor;
	/**
	 * New instances start with share set to true; it changes only through setShare.
	 */
	private boolean share = true;


	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}

	public double getRebate() {
		return rebate;
	}

	public void setRebate(double rebate) {
		this.rebate = rebate;
	}

	public double getAmonutPrice() {
		return amonutPrice;
	}

	public void setAmonutPrice(double amonutPrice) {
		this.amonutPrice = amonutPrice;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isCanEvaluate() {
		return canEvaluate;
	}

	public void setCanEvaluate(boolean canEvaluate) {
		this.canEvaluate = canEvaluate;
	}

	public String getCampEvaluateId() {
		return campEvaluateId;
	}

	public void setCampEvaluateId(String campEvaluateId) {
		this.campEvaluateId = campEvaluateId;
	}

	public boolean isShare() {
		return share;
	}

	public void setShare(boolean share) {
		this.share = share;
	}

	/**
	 * The colour is computed lazily and then kept: once statusColor is non-empty it is returned as
	 * is, so after setStatus the colour changes only when getStatusInfo runs again. Example: with
	 * status "B", the first call stores "#64ac52" and returns it.
	 */
	public String getStatusColor() {
		if (StringUtils.isEmpty(statusColor)) {
			getStatusInfo();
		}
		return statusColor;
	}

	/**
	 * Each branch writes statusColor as well as choosing the label. Only "B" gets "#64ac52"; every
	 * other outcome uses "#444444".
	 */
	public String getStatusInfo() {
		String state;
		if (ORDER_STATUS_A.equals(status)) {
			statusColor = "#444444";
			state = "待付款";
		} else if (ORDER_STATUS_B.equals(status)) {
			statusColor = "#64ac52";
			state = "交易成功";
		} else if (ORDER_STATUS_C.equals(status)) {
			statusColor = "#444444";
			state = "已退款";
		} else if (ORDER_STATUS_E.equals(status)) {
			statusColor = "#444444";
			state = "已关闭";
		} else if (ORDER_STATUS_D.equals(status)) {
			statusColor = "#444444";
			state = "已完成";
		} else {
			// A null status, "F", or any code other than A to E lands here and is shown as still
			// being processed.
			statusColor = "#444444";
			state = "订单处理中";
		}
		return state;
	}
}

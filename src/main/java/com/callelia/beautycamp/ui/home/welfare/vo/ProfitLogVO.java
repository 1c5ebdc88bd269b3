package com.callelia.beautycamp.ui.home.welfare.vo;

import java.io.Serializable;

/**
 * One step of a profit share: 1 the friend redeemed the code, 2 the friend used the coupon,
 * 3 the share is expected, 4 the share arrived; date "yyyy-MM-dd HH:mm:ss".
 */
public class ProfitLogVO implements Serializable {

	private int status;
	private String date;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}

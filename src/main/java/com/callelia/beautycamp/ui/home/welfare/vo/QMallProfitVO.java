package com.callelia.beautycamp.ui.home.welfare.vo;

import com.alibaba.fastjson.JSON;
import com.callelia.beautycamp.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the profit list: a share of an invited friend's order (type 1) or profit spent on
 * an order of one's own (type 2). Filled by fastjson through the setters.
 */
public class QMallProfitVO implements Serializable {

	private int type;//1 分红 2 支出
	private String price;
	private int giveStatus;//1 审核中 2 已到账
	private String name;//好友昵称
	private String pic;
	private String userId;
	private String buyTime;//yyyy-MM-dd HH:mm:ss
	private List<ProfitLogVO> profitLogList;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getGiveStatus() {
		return giveStatus;
	}

	public void setGiveStatus(int giveStatus) {
		this.giveStatus = giveStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public List<ProfitLogVO> getProfitLogList() {
		return profitLogList;
	}

	public void setProfitLogList(List<ProfitLogVO> profitLogList) {
		this.profitLogList = profitLogList;
	}

	/**
	 * Null for a null or empty string.
	 */
	public static List<QMallProfitVO> parseArray(String jsonStr) {
		return StringUtils.isEmpty(jsonStr) ? null : JSON.parseArray(jsonStr, QMallProfitVO.class);
	}
}

/*
 * Holds one coupon record, built either through the full constructor or by fastjson from a JSON
 * object or array through parseObject and parseArray. getStatusInfo combines two of its flags into
 * a display label: isUse decides first, and isOverdue is consulted only for coupons that have not
 * been used.
 */
package com.callelia.beautycamp.ui.home.welfare.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class QMallCouponVO implements Serializable{
	
	public static final int COUPONS_TYPE_QQ = 1;    // 青铜 
	public static final int COUPONS_TYPE_HB = 2;    // 红包 
	public static final int COUPONS_TYPE_HD = 3;    // 活动券   
	public static final int COUPONS_TYPE_XY = 4;    // 协议券 
	/**
	 * id
	 */
	private String id;
	
	/**
	 * 优惠券ID
	 */
	private String typeId;
	
	/**
	 * 用户id
	 */
	private String userId;
	
	/**
	 * 关联营养品的编号
	 */
	private int codeId;
	
	/**
	 * 类型(1商品券 2营养品券 3全场通用)
	 */
	private int type;
	
	/**
	 * 使用场所 (1 月月商城(限定营养品) 2Q版商城 3通用)
	 */
	private int useType;
	
	/**
	 * 使用场所名称
	 */
	private String useMall;
	
	/**
	 * 使用优惠券条件金额
	 */
	private double condition;
	
	/**
	 * 本张优惠券额度
	 */
	private double value;
	
	/**
	 * 是否已使用(0已使用，1未使用)
	 */
	private int isUse;
	
	/**
	 * 优惠券券的有效期-开始
	 */
	private String effectiveStartDate;
	
	/**
	 * 优惠券券的有效期-结束
	 */
	private String effectiveEndDate;
	
	/**
	 *  邀请人Id机器邀请码
	 */
	private String inviteCodeId;
	
	/**
	 *  邀请人名字
	 */
	private String inviteName;
	
	/**
	 *  券的名字
	 */
	private String couponsName;
	
	/**
	 *  优惠券是否已经过期    Y 过期    N 未过期
	 */
	private String isOverdue;
	
	/**
	 * isOverdue is compared only against "Y" in getStatusInfo, so null, "N" or any other text
	 * counts as not expired.
	 */
	public String getIsOverdue() {
		return isOverdue;
	}

	public void setIsOverdue(String isOverdue) {
		this.isOverdue = isOverdue;
	}

	/**
	 * Public no-arg constructor, which fastjson can use to create an instance before filling
	 * fields from the JSON keys.
	 */
	public QMallCouponVO() {
		super();
	}
	
	/**
	 * The parameter order differs from the field order: condition and value come right after
	 * useType, and isOverdue comes before useMall at the very end. Check call sites when adding or
	 * reordering arguments.
	 */
	public QMallCouponVO(String id, String typeId, String userId, int codeId,
			int type, int useType, double condition, double value, int isUse,
			String effectiveStartDate, String effectiveEndDate,
			String inviteCodeId, String inviteName, String couponsName, String isOverdue, String useMall) {
		super();
		this.id = id;
		this.typeId = typeId;
		this.userId = userId;
		this.codeId = codeId;
		this.type = type;
		this.useType = useType;
		this.condition = condition;
		this.value = value;
		this.isUse = isUse;
		this.effectiveStartDate = effectiveStartDate;
		this.effectiveEndDate = effectiveEndDate;
		this.inviteCodeId = inviteCodeId;
		this.inviteName = inviteName;
		this.couponsName = couponsName;
		this.isOverdue = isOverdue;
		this.useMall = useMall;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeId() {
		return typeId;
	}
	
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public int getCodeId() {
		return codeId;
	}
	
	public void setCodeId(int codeId) {
		this.codeId = codeId;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public double getCondition() {
		return condition;
	}
	
	public void setCondition(double condition) {
		this.condition = condition;
	}
	
	public double getValue() {
		return value;
	}
	
	public void setValue(double value) {
		this.value = value;
	}
	
	public int getIsUse() {
		return isUse;
	}
	
	public void setIsUse(int isUse) {
		this.isUse = isUse;
	}
	
	public String getEffectiveStartDate() {
		return effectiveStartDate;
	}
	
	public void setEffectiveStartDate(String effectiveStartDate) {
		this.effectiveStartDate = effectiveStartDate;
	}
	
	public String getEffectiveEndDate() {
		return effectiveEndDate;
	}
	
	public void setEffectiveEndDate(String effectiveEndDate) {
		this.effectiveEndDate = effectiveEndDate;
	}

	public String getInviteCodeId() {
		return inviteCodeId;
	}

	public void setInviteCodeId(String inviteCodeId) {
		this.inviteCodeId = inviteCodeId;
	}

	public String getInviteName() {
		return inviteName;
	}

	public void setInviteName(String inviteName) {
		this.inviteName = inviteName;
	}
	
	public int getUseType() {
		return useType;
	}

	public void setUseType(int useType) {
		this.useType = useType;
	}
	
	public String getCouponsName() {
		return couponsName;
	}

	public void setCouponsName(String couponsName) {
		this.couponsName = couponsName;
	}

	public String getUseMall() {
		return useMall;
	}

	public void setUseMall(String useMall) {
		this.useMall = useMall;
	}
	
	/**
	 * Maps a single JSON object onto a new instance; keys with no matching property are left out,
	 * and fields with no matching key keep their Java defaults (0, 0.0 or null).
	 */
	public static QMallCouponVO parseObject(String json) {
		return JSON.parseObject(json, QMallCouponVO.class);
	}


	/**
	 * Same mapping as parseObject, applied to each element of a JSON array, with the results
	 * returned in array order.
	 */
	public static List<QMallCouponVO> parseArray(String json) {
		return JSON.parseArray(json, QMallCouponVO.class);
	}

	/**
	 * 获取优惠券状态
	 * @return 状态文字
	 */
	public String getStatusInfo() {
		// Only 0 means used. Any other isUse value, including 2 or -1, falls through to the expiry
		// check. For example, isUse=0 with isOverdue="Y" yields "已使用", because the used check
		// wins, while isUse=1 with "Y" yields "已过期".
		if(isUse == 0) {
			return "已使用";
		} else {
			// Calling equals on the literal keeps a null isOverdue from throwing and routes it to
			// "未使用".
			if("Y".equals(isOverdue)) {
				return "已过期";
			} else {
				return "未使用";
			}
		}
	}
}

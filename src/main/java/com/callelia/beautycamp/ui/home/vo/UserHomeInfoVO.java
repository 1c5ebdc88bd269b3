/*
 * Carries the home-screen profile of a user: attendance and exercise figures, the account user
 * name and several top-level profile fields. syncUserInfo fills a new instance from a JSON string,
 * first from two nested objects and then from the top-level keys. The class is Serializable with a
 * fixed serialVersionUID.
 */
package com.callelia.beautycamp.ui.home.vo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHomeInfoVO implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as the string the server sends, with no numeric parsing, unlike clockTimes and
	 * exerciseDay.
	 */
	private String attendanceRate;
	private int clockTimes;
	private int exerciseDay;
	private String codeId;
	private String nickname;
	private String pic;
	private String sex;
	private int type;
	private String userName;
	private int hasCustomerArchive;
	private String remark;
	private String userId;




	public String getAttendanceRate() {
		return attendanceRate;
	}

	public void setAttendanceRate(String attendanceRate) {
		this.attendanceRate = attendanceRate;
	}

	public int getClockTimes() {
		return clockTimes;
	}

	public void setClockTimes(int clockTimes) {
		this.clockTimes = clockTimes;
	}

	public int getExerciseDay() {
		return exerciseDay;
	}

	public void setExerciseDay(int exerciseDay) {
		this.exerciseDay = exerciseDay;
	}

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getHasCustomerArchive() {
		return hasCustomerArchive;
	}

	public void setHasCustomerArchive(int hasCustomerArchive) {
		this.hasCustomerArchive = hasCustomerArchive;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/*解析获取的用户信息*/
	public static UserHomeInfoVO syncUserInfo(String data ){
		// Missing keys do not fail here: optString gives an empty string, optInt gives 0, and an
		// absent achievementDto or imAccountDto leaves its fields null or 0.
		UserHomeInfoVO userHomeInfoVO = new UserHomeInfoVO();
		try {
			JSONObject dataObject = new JSONObject(data);

			// The nested objects are read before the top-level keys. If achievementDto is present
			// but is not an object, getJSONObject throws and the catch prints it. Every later
			// field, including the top-level ones, then stays at its default, so the object is
			// returned only partly filled.
			if(dataObject.has("achievementDto")){
				JSONObject achievementDtoObject = dataObject.getJSONObject("achievementDto");
				userHomeInfoVO.setAttendanceRate(achievementDtoObject.optString("attendanceRate"));//出勤率
				userHomeInfoVO.setClockTimes(achievementDtoObject.optInt("clockTimes"));//打卡次数
				userHomeInfoVO.setExerciseDay(achievementDtoObject.optInt("exerciseDay"));//运动天数
			}
			if(dataObject.has("imAccountDto")){//尝试获取用户账号信息
				JSONObject imAccountDtoObject = dataObject.getJSONObject("imAccountDto");
				userHomeInfoVO.setUserName(imAccountDtoObject.optString("userName"));
			}

			userHomeInfoVO.setCodeId(dataObject.optString("codeId"));
			userHomeInfoVO.setNickname(dataObject.optString("nickname"));
			userHomeInfoVO.setPic(dataObject.optString("pic"));
			userHomeInfoVO.setSex(dataObject.optString("sex"));
			userHomeInfoVO.setType(dataObject.optInt("type"));

			userHomeInfoVO.setHasCustomerArchive(dataObject.optInt("hasCustomerArchive"));
			userHomeInfoVO.setRemark(dataObject.optString("remark"));
			userHomeInfoVO.setUserId(dataObject.optString("userId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned even after a parse failure, so the caller always gets a non-null object.
		return userHomeInfoVO;
    }
}

/*
 * Holds the payment request fields from a JSON string and exposes them through getters and
 * setters. parse reads each key with optString, so valid JSON that lacks a key leaves that field
 * as an empty string rather than null. If the text is not valid JSON, the JSONException is printed
 * and an object with every field still null is returned, so parse never returns null.
 */
package com.callelia.beautycamp.ui.pay.vo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WXAppVO implements Serializable {
	private static final long serialVersionUID = 4568389960202018216L;
	
	private String timestamp;
	
	private String partnerid;
	
	private String noncestr;
	
	private String prepayid;
	
	private String packagewx;
	
	private String appid;
	
	private String sgin;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getPackagewx() {
		return packagewx;
	}

	public void setPackagewx(String packagewx) {
		this.packagewx = packagewx;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getSgin() {
		return sgin;
	}

	public void setSgin(String sgin) {
		this.sgin = sgin;
	}
	
	
	public static WXAppVO parse(String json)
	{
		WXAppVO wxDto= new WXAppVO();
		try {
			// If this constructor throws, none of the setters below run, so every field of the
			// returned object stays null.
			JSONObject jsonObject  = new JSONObject(json);
			wxDto.setAppid(jsonObject.optString("appid"));
			
			wxDto.setNoncestr(jsonObject.optString("noncestr"));
			
			
			// The JSON key is "package", a Java keyword, so the field and its accessors are named
			// packagewx instead.
			wxDto.setPackagewx(jsonObject.optString("package"));
			
			wxDto.setPartnerid(jsonObject.optString("partnerid"));
			
			
			wxDto.setPrepayid(jsonObject.optString("prepayid"));
			
			
			wxDto.setSgin(jsonObject.optString("sgin"));
			
			
			wxDto.setTimestamp(jsonObject.optString("timestamp"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return wxDto;
		
	}
	
	
	
	

}

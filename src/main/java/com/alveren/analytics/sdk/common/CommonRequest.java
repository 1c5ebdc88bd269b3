/*
 * Holds the six per-device fields that AnalyticsKit copies into every event body before the
 * request body, whose equal keys replace them; DeviceInfo.getCommonRequest fills all but uid.
 */
package com.alveren.analytics.sdk.common;

/**
 * Fields sent with every event: who (uid, the device id) and which app and device.
 */
public class CommonRequest {

	/**
	 * DeviceInfo.getCommonRequest leaves this null; the caller sets it.
	 */
	private String uid;
	private String packageName;
	private String appVersion;
	/**
	 * Version code as text, or AppAnalytics.DEFAULT_APP_CODE when the package cannot be read.
	 */
	private String appCode;
	private String osVersion;
	private String device;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}
}

package com.alveren.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.alveren.analytics.sdk.common.CommonRequest;

/**
 * App and device facts sent with every event: in the user agent and in the common request.
 */
public final class DeviceInfo {

	private DeviceInfo() {
	}

	/**
	 * The common fields of this app and device; the caller still sets the uid.
	 */
	public static CommonRequest getCommonRequest(Context context) {
		CommonRequest commonRequest = new CommonRequest();
		commonRequest.setPackageName(context.getPackageName());
		commonRequest.setAppVersion(getAppVersion(context));
		commonRequest.setAppCode(getAppCode(context));
		commonRequest.setOsVersion(getOSVersion());
		commonRequest.setDevice(getDevice());
		return commonRequest;
	}

	/** The version name, or AppAnalytics.DEFAULT_APP_VERSION when the package cannot be read. */
	public static String getAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null && info.versionName != null ? info.versionName : AppAnalytics.DEFAULT_APP_VERSION;
	}

	/** The version code as text, or AppAnalytics.DEFAULT_APP_CODE when the package cannot be read. */
	public static String getAppCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return String.valueOf(info != null ? info.versionCode : AppAnalytics.DEFAULT_APP_CODE);
	}

	/** The Android release, e.g. "9". */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/** The device model, e.g. "Pixel 3". */
	public static String getDevice() {
		return Build.MODEL;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}
}

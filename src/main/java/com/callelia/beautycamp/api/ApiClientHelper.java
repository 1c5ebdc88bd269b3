/*
 * Builds the User-Agent string that ApiHttpClient sets on its client and puts into the headers it
 * signs.
 */
package com.callelia.beautycamp.api;

import android.os.Build;

import com.callelia.beautycamp.main.ApplicationEx;

public class ApiClientHelper {
	
	public static String getUserAgent(ApplicationEx appContext)
	{		
		String userAgent = "HappyCamp";
		
		StringBuilder sb = new StringBuilder();
		// 信息头
		sb.append(userAgent);
		// 应用程序版本
		sb.append("/"+ appContext.getPackageInfo().versionName + '_' + appContext.getPackageInfo().versionCode);
		//手机系统
		sb.append("/Android");
		//手机系统版本
		sb.append("/"+Build.VERSION.RELEASE);
		//手机型号
		sb.append("/"+Build.MODEL);
		
		// With versionName 1.5.0 and versionCode 13 this gives HappyCamp/1.5.0_13/Android/
		// followed by the OS release and the device model.
		return sb.toString();
	}
}

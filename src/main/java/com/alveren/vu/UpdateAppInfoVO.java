/*
 * Holds the update descriptor for one app, built from JSON text by parseObject. parseObject reads
 * eight keys from the JSON; flag and system are never set there and keep their initial values
 * "text" and "android".
 */
package com.alveren.vu;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppInfoVO {

	/**
	 * 应用编号
	 */
	private String appCode;
	/**
	 * 应用名称
	 */
	private String appName;
	/**
	 * 版本号
	 */
	private int versionCode;
	/**
	 * 版本名称
	 */
	private String version;
	/**
	 * 下载路径
	 */
	private String downloadUrl;
	/**
	 * 文件类型
	 */
	private String flag="text";
	/**
	 * 说明
	 */
	private String readme;
    /**
     * 是否强制更新
     */
	private boolean isForceUpdate;
	/**
	 * 系统
	 */
	private String system="android";
	/**
	 * 渠道
	 */
	private String channel;

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getReadme() {
		return readme;
	}

	public void setReadme(String readme) {
		this.readme = readme;
	}

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }

    public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Returns null when json is null or empty, or when it is not a valid JSON object; the
	 * JSONException is printed and swallowed, so callers must handle null.
	 */
	public static UpdateAppInfoVO parseObject(String json){
		UpdateAppInfoVO vo = null;
		if(!TextUtils.isEmpty(json)){
			try {
				JSONObject jsonObject = new JSONObject(json);
				// optString gives an empty string for a missing key, so absent text fields become
				// "" rather than null.
				String appCode = jsonObject.optString("appCode");
				String appName = jsonObject.optString("appName");
				// A missing or unparsable versionCode becomes 0; a numeric string such as "12" is
				// coerced to 12.
				int versionCode = jsonObject.optInt("versionCode");
				String version = jsonObject.optString("version");
				String downloadUrl = jsonObject.optString("downloadUrl");
				String readme = jsonObject.optString("readme");
                // Defaults to false, so a descriptor without this key yields a cancelable dialog.
                boolean isForceUpdate = jsonObject.optBoolean("isForceUpdate",false);
				String channel = jsonObject.optString("channel");
				// vo stays null unless the JSONObject constructor succeeded, since that
				// constructor is the only step here that throws.
				vo = new UpdateAppInfoVO();
				vo.setAppCode(appCode);
				vo.setAppName(appName);
				vo.setVersionCode(versionCode);
				vo.setVersion(version);
				vo.setDownloadUrl(downloadUrl);
				vo.setReadme(readme);
                vo.setForceUpdate(isForceUpdate);
				vo.setChannel(channel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return vo;
	}
}

package com.alveren.aliyun.sdk.log.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 日志项
 * <p>
 * One log line: its time in whole seconds since the epoch and its key/value contents, kept in
 * the order they were added. Pushing a key again replaces its value.
 */
public class LogItem {

	/** 日志时间(秒) */
	private int logTime;

	/** 日志内容 */
	private Map<String, String> contents = new LinkedHashMap<String, String>();

	public LogItem(int logTime) {
		this.logTime = logTime;
	}

	/**
	 * 添加日志内容
	 */
	public void PushBack(String key, String value) {
		contents.put(key, value);
	}

	public int GetTime() {
		return logTime;
	}

	public Map<String, String> GetLogContents() {
		return contents;
	}
}

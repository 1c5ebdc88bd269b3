package com.alveren.aliyun.sdk.log.entity;

import java.util.Vector;

/**
 * 写日志请求: the log group to put into one store of a project, under one topic.
 */
public class PutLogsRequest {

	/** 项目 */
	private String project;

	/** 仓库名称 */
	private String logStore;

	/** 主题 */
	private String topic;

	/** 日志集合 */
	private Vector<LogItem> logGroup;

	public PutLogsRequest(String project, String logStore, String topic, Vector<LogItem> logGroup) {
		this.project = project;
		this.logStore = logStore;
		this.topic = topic;
		this.logGroup = logGroup;
	}

	public String GetProject() {
		return project;
	}

	public String GetLogStore() {
		return logStore;
	}

	public String GetTopic() {
		return topic;
	}

	public Vector<LogItem> GetLogItems() {
		return logGroup;
	}
}

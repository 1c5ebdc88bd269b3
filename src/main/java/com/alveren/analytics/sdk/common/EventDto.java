package com.alveren.analytics.sdk.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One entry of the event catalogue (assets/event.json): id, uri, desc, eventName, and the
 * entry's "dto" values in extMap, which are sent with every occurrence of the event.
 */
public class EventDto {

	private String id;
	private String uri;
	private String desc;
	private String eventName;
	private Map<String, Object> extMap = new LinkedHashMap<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public Map<String, Object> getExtMap() {
		return extMap;
	}
}

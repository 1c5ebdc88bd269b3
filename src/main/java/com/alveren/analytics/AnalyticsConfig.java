package com.alveren.analytics;

import com.alveren.analytics.sdk.common.CommonRequest;
import com.alveren.analytics.sdk.common.EventDto;

import java.util.HashMap;
import java.util.Map;

/**
 * What the sending side needs from init: the common request of this device and the event
 * catalogue. Holds the map it is given, not a copy.
 */
public class AnalyticsConfig {

	private static final AnalyticsConfig instance = new AnalyticsConfig();

	private CommonRequest commonRequest = new CommonRequest();
	private Map<String, EventDto> eventMap = new HashMap<>();

	private AnalyticsConfig() {
	}

	public static AnalyticsConfig getInstance() {
		return instance;
	}

	public CommonRequest getCommonRequest() {
		return commonRequest;
	}

	public AnalyticsConfig setCommonRequest(CommonRequest commonRequest) {
		this.commonRequest = commonRequest;
		return this;
	}

	public Map<String, EventDto> getEventMap() {
		return eventMap;
	}

	public AnalyticsConfig setEventMap(Map<String, EventDto> eventMap) {
		this.eventMap = eventMap;
		return this;
	}
}

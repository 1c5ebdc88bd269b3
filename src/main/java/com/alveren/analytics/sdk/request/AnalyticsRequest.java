package com.alveren.analytics.sdk.request;

import java.util.HashMap;
import java.util.Map;

/**
 * One event to send: its id, the request headers (user agent, content type) and the body
 * fields.
 */
public class AnalyticsRequest {

	private String eventId;
	private Map<String, String> header;
	private HashMap<String, Object> body;

	public AnalyticsRequest(String eventId, Map<String, String> header, HashMap<String, Object> body) {
		this.eventId = eventId;
		this.header = header;
		this.body = body;
	}

	public String getEventId() {
		return eventId;
	}

	public Map<String, String> getHeader() {
		return header;
	}

	public HashMap<String, Object> getBody() {
		return body;
	}
}

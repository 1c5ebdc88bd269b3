package com.alveren.analytics.utils;

import com.alveren.analytics.AnalyticsConfig;
import com.alveren.analytics.sdk.common.EventDto;

import java.util.Map;

/**
 * Catalogue look-ups.
 */
public final class AnalyticsUtil {

	private AnalyticsUtil() {
	}

	/**
	 * The catalogue entry of the id. An id the catalogue lacks gets an entry with only its id and
	 * no extra values, so the event is still sent; never null.
	 */
	public static EventDto getEventDto(String eventId) {
		Map<String, EventDto> eventMap = AnalyticsConfig.getInstance().getEventMap();
		EventDto eventDto = eventMap == null ? null : eventMap.get(eventId);
		if (eventDto == null) {
			eventDto = new EventDto();
			eventDto.setId(eventId);
		}
		return eventDto;
	}
}

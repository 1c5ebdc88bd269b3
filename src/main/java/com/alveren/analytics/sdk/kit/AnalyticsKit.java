package com.alveren.analytics.sdk.kit;

import com.alveren.aliyun.sdk.kit.SLSKit;
import com.alveren.aliyun.sdk.log.entity.SLSMessage;
import com.alveren.aliyun.sdk.log.entity.SLSToken;
import com.alveren.analytics.AnalyticsConfig;
import com.alveren.analytics.sdk.common.CommonRequest;
import com.alveren.analytics.sdk.common.EventDto;
import com.alveren.analytics.sdk.request.AnalyticsRequest;
import com.alveren.analytics.utils.AnalyticsUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends one event as one log line to the log store the token names:
 * {@code AnalyticsKit.duang().token(slsToken).params(request).execute()}.
 * <p>
 * The line's params are the event id and name, the common request (uid, packageName,
 * appVersion, appCode, osVersion, device) and then the request body, which wins on equal keys;
 * its header is the request header, its uri the catalogue uri of the event (else
 * "/event/&lt;id&gt;"), its topic the event id.
 */
public class AnalyticsKit {

	/** SLSKit keeps the token and its client in static fields, so sends run one at a time. */
	private static final Object _lockObj = new Object();

	private SLSToken _token;

	private AnalyticsRequest _request;

	/**
	 * A new request builder.
	 */
	public static AnalyticsKit duang() {
		return new AnalyticsKit();
	}

	public AnalyticsKit token(SLSToken token) {
		_token = token; return this;
	}

	public AnalyticsKit params(AnalyticsRequest request) {
		_request = request; return this;
	}

	/**
	 * Sends the event; returns SLSKit's result: "200" when the store took it, otherwise the
	 * failure text.
	 */
	public String execute() {
		if (_token == null) {
			return "token is null";
		}
		if (_request == null) {
			return "request is null";
		}
		String eventId = _request.getEventId();
		EventDto eventDto = AnalyticsUtil.getEventDto(eventId);

		Map<String, Object> body = new LinkedHashMap<>();
		body.put("eventId", eventId);
		body.put("eventName", eventDto.getEventName());
		CommonRequest commonRequest = AnalyticsConfig.getInstance().getCommonRequest();
		if (commonRequest != null) {
			body.put("uid", commonRequest.getUid());
			body.put("packageName", commonRequest.getPackageName());
			body.put("appVersion", commonRequest.getAppVersion());
			body.put("appCode", commonRequest.getAppCode());
			body.put("osVersion", commonRequest.getOsVersion());
			body.put("device", commonRequest.getDevice());
		}
		if (_request.getBody() != null) {
			body.putAll(_request.getBody());
		}

		SLSMessage message = new SLSMessage();
		message.setRequestId(UUID.randomUUID().toString());
		message.setClientIp(_token.getClientIp());
		String uri = eventDto.getUri();
		message.setTarget(uri == null || uri.length() == 0 ? "/event/" + eventId : uri);
		message.setHeader(_request.getHeader() != null ? _request.getHeader() : new LinkedHashMap<String, String>());
		message.setBody(body);
		message.setSendTime(System.currentTimeMillis());

		synchronized (_lockObj) {
			return SLSKit.duang()
					.project(_token.getProject())
					.store(_token.getStore())
					.topic(eventId)
					.token(_token)
					.items(message)
					.execute();
		}
	}
}

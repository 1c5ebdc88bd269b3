package com.alveren.aliyun.sdk.log.entity;

/**
 * 待发送的日志消息
 * <p>
 * One message becomes one log item (see SLSKit.items): body and header are any objects and are
 * written as JSON; sendTime is the client's time of the event in epoch milliseconds.
 */
public class SLSMessage {

	/** 请求ID */
	private String requestId;

	/** 客户端IP */
	private String clientIp;

	/** 目标地址 */
	private String target;

	/** 请求头 */
	private Object header;

	/** 请求参数 */
	private Object body;

	/** 发送时间 */
	private long sendTime;

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public Object getHeader() {
		return header;
	}

	public void setHeader(Object header) {
		this.header = header;
	}

	public Object getBody() {
		return body;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
}

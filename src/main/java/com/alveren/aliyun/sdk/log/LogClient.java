package com.alveren.aliyun.sdk.log;

import android.util.Base64;

import com.alveren.aliyun.sdk.exception.LogException;
import com.alveren.aliyun.sdk.kit.HttpKit;
import com.alveren.aliyun.sdk.kit.JsonKit;
import com.alveren.aliyun.sdk.kit.ToolsKit;
import com.alveren.aliyun.sdk.log.entity.LogItem;
import com.alveren.aliyun.sdk.log.entity.PutLogsRequest;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 日志服务客户端
 * <p>
 * Puts a log group with one HTTP POST of JSON to
 * {@code <endpoint>/logstores/<logStore>/shards/lb}:
 * {@code {"__topic__":..,"__source__":<this machine's IP>,"__logs__":[{"__time__":<seconds>,key:value,..}]}}.
 * The request is signed with the temporary credentials:
 * {@code Authorization: LOG <accessId>:<base64(HMAC-SHA1(accessKeySecret, stringToSign))>}, where
 * stringToSign is {@code POST\n<Content-MD5>\n<Content-Type>\n<Date>\n}, then every x-log- and
 * x-acs- header as {@code name:value\n} in name order, then the resource
 * {@code /logstores/<logStore>/shards/lb}. The project goes in the x-log-project header and the
 * security token in x-acs-security-token.
 */
@SuppressWarnings("all")
public class LogClient {

	public static final String API_VERSION = "0.6.0";
	public static final String SIGNATURE_METHOD = "hmac-sha1";
	public static final String CONTENT_TYPE = "application/json";

	/** 日志服务地址 */
	private String endpoint;

	/** 临时AccessKeyId */
	private String accessId;

	/** 临时AccessKeySecret */
	private String accessKeySecret;

	/** 安全令牌 */
	private String securityToken;

	public LogClient(String endpoint, String accessId, String accessKeySecret, String securityToken) {
		// An endpoint without a scheme is taken as plain http; a trailing "/" is dropped.
		if (!ToolsKit.isEmpty(endpoint) && !endpoint.startsWith("http://") && !endpoint.startsWith("https://")) {
			endpoint = "http://" + endpoint;
		}
		while (endpoint != null && endpoint.endsWith("/")) {
			endpoint = endpoint.substring(0, endpoint.length() - 1);
		}
		this.endpoint = endpoint;
		this.accessId = accessId;
		this.accessKeySecret = accessKeySecret;
		this.securityToken = securityToken;
	}

	/**
	 * 写日志
	 * <p>
	 * Returns "200" when the server took the group; any other answer, or a request that cannot
	 * be built, is thrown as LogException with the server's text.
	 */
	public String exceute(PutLogsRequest request) throws LogException {
		if (ToolsKit.isEmpty(endpoint) || ToolsKit.isEmpty(accessId) || ToolsKit.isEmpty(accessKeySecret)) {
			throw new LogException("InvalidAccessKey", "endpoint or access key is empty");
		}
		if (ToolsKit.isEmpty(request.GetProject()) || ToolsKit.isEmpty(request.GetLogStore())) {
			throw new LogException("InvalidParameter", "project or logStore is empty");
		}
		if (ToolsKit.isEmpty(request.GetLogItems())) {
			throw new LogException("InvalidLogSize", "no log item to put");
		}
		byte[] body;
		try {
			body = JsonKit.toJson(buildLogGroup(request)).getBytes("UTF-8");
		} catch (Exception e) {
			throw new LogException("InvalidParameter", "log group cannot be written: " + e, e);
		}
		String resource = "/logstores/" + request.GetLogStore() + "/shards/lb";
		Map<String, String> headers = buildHeaders(request, resource, body);
		String result;
		// HttpKit keeps one request in static fields, so the whole chain runs under its lock.
		synchronized (HttpKit.class) {
			result = HttpKit.duang().url(endpoint + resource).header(headers).body(body).post();
		}
		if (!"200".equals(result)) {
			throw new LogException("PostLogsFailed", result);
		}
		return result;
	}

	private Map<String, Object> buildLogGroup(PutLogsRequest request) {
		List<Map<String, Object>> logs = new ArrayList<Map<String, Object>>();
		for (LogItem item : request.GetLogItems()) {
			Map<String, Object> log = new LinkedHashMap<String, Object>();
			log.put("__time__", item.GetTime());
			log.putAll(item.GetLogContents());
			logs.add(log);
		}
		Map<String, Object> group = new LinkedHashMap<String, Object>();
		group.put("__topic__", request.GetTopic() == null ? "" : request.GetTopic());
		group.put("__source__", ToolsKit.getLocalMachineIp());
		group.put("__logs__", logs);
		return group;
	}

	private Map<String, String> buildHeaders(PutLogsRequest request, String resource, byte[] body) throws LogException {
		// x-log-/x-acs- headers, sorted by name as they are signed
		Map<String, String> logHeaders = new TreeMap<String, String>();
		logHeaders.put("x-log-apiversion", API_VERSION);
		logHeaders.put("x-log-bodyrawsize", String.valueOf(body.length));
		logHeaders.put("x-log-project", request.GetProject());
		logHeaders.put("x-log-signaturemethod", SIGNATURE_METHOD);
		if (!ToolsKit.isEmpty(securityToken)) {
			logHeaders.put("x-acs-security-token", securityToken);
		}
		String contentMd5 = md5Hex(body);
		String date = gmtDate(new Date());

		StringBuilder toSign = new StringBuilder();
		toSign.append("POST\n").append(contentMd5).append('\n').append(CONTENT_TYPE).append('\n').append(date).append('\n');
		for (Map.Entry<String, String> entry : logHeaders.entrySet()) {
			toSign.append(entry.getKey()).append(':').append(entry.getValue()).append('\n');
		}
		toSign.append(resource);

		Map<String, String> headers = new LinkedHashMap<String, String>(logHeaders);
		headers.put("Content-Type", CONTENT_TYPE);
		headers.put("Content-MD5", contentMd5);
		headers.put("Date", date);
		headers.put("Authorization", "LOG " + accessId + ":" + hmacSha1(accessKeySecret, toSign.toString()));
		return headers;
	}

	private static String md5Hex(byte[] data) throws LogException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new LogException("SignatureFailed", "MD5: " + e, e);
		}
	}

	private static String hmacSha1(String key, String data) throws LogException {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new LogException("SignatureFailed", "HMAC-SHA1: " + e, e);
		}
	}

	/** RFC 1123 date in GMT, e.g. "Tue, 14 Nov 2023 22:13:20 GMT". */
	private static String gmtDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}
}

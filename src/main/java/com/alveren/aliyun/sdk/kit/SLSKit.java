/*
 * Builds a batch of log entries and sends it through a LogClient. duang() gives a fresh builder,
 * and project, store, topic and token set the destination and credentials. items turns each
 * SLSMessage into one timestamped LogItem of fixed fields, and execute wraps the queued items in a
 * PutLogsRequest and sends it. The token and the client are static, so every builder shares them:
 * the client is built lazily from the token and reused until token() receives a different token
 * object.
 */
package com.alveren.aliyun.sdk.kit;

import com.alveren.aliyun.sdk.log.LogClient;
import com.alveren.aliyun.sdk.log.entity.LogItem;
import com.alveren.aliyun.sdk.log.entity.PutLogsRequest;
import com.alveren.aliyun.sdk.log.entity.SLSMessage;
import com.alveren.aliyun.sdk.log.entity.SLSToken;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * SLS-Config
 */
@SuppressWarnings("all")
public class SLSKit {

	private static SLSToken _token;
	
	/** 项目 */
	private String _project;
	
	/** 主题 */
	private String _topic;
	
	/** 仓库名称 */
	private String _store;
	
	//===================================================================================================
	
	/** 存储日志集合对象 */
	private Vector<LogItem> _logGroup = new Vector<LogItem>();
	
	/** 阿里日志客户端 */
	private static LogClient _logClient = null;
	
	//===================================================================================================
	
	/**
	 * SLSKit Instance is ready
	 */
	public static SLSKit duang() {
		// Returns a fresh builder with its own project, store, topic and queued items, but
		// keeps the shared token and the cached client.
		SLSKit kit = new SLSKit();
		kit.clear();
		return kit;
	}
	
	/**
	 * clear elements
	 */
	private void clear() {
		_project = "";
		_topic = "";
		_store = "";
		_logGroup.clear();
	}
	
	/**
	 * 创建LogClient实例对象
	 */
	private static LogClient builderLogClient() {
		return new LogClient(
			_token.getEndpoint(), 
			_token.getAccessId(), 
			_token.getAccessKeySecret(),
			_token.getSecurityToken());
	}
	
	/**
	 * 项目名称
	 * 
	 * @param project
	 */
	public SLSKit project(String project) {
		_project = project; return this;
	}
	
	/**
	 * 仓库名称
	 * 
	 * @param store
	 */
	public SLSKit store(String store) {
		_store = store; return this;
	}
	
	/**
	 * 日志主题
	 * 
	 * @param topic
	 */
	public SLSKit topic(String topic) {
		_topic = topic; return this;
	}
	
	/**
	 * 请求令牌
	 * 
	 * @param token
	 */
	public SLSKit token(SLSToken token) {
		// This is an identity comparison: a different token object, even one with equal values,
		// drops the cached client so execute rebuilds it, while the same object keeps it.
		if (_token != token) _logClient = null;
		_token = token; return this;
	}
	
	/**
	 * 添加日志项
	 * 
	 * @param message
	 */
	public SLSKit items(SLSMessage message) {
		Map<String, String> logItemMap = buildPostInfo(message);
		if (ToolsKit.isNotEmpty(logItemMap)) {
			// The log time is in whole seconds, so 5999 ms becomes 5.
			int second = (int) (new Date().getTime()/1000L);
			LogItem item = new LogItem(second);
			for (Map.Entry<String, String> entry : logItemMap.entrySet()) {
				if (ToolsKit.isNotEmpty(entry)) {
					String value = entry.getValue();
					String name = entry.getKey();
					// Null or empty values are pushed as empty strings, so each field name still
					// appears in the item.
					value = (ToolsKit.isEmpty(value)) ? "" : value;
					item.PushBack(name, value);
				}
			}
			_logGroup.add(item);
		}
		return this;
	}
	
	/**
	 * 构建发送的基础数据
	 */
	private Map<String, String> buildPostInfo (SLSMessage message) {
		String body = JsonKit.toJson(message.getBody());
		// The JSON of both body and header must be non-empty; otherwise the message is rejected
		// before anything is queued.
		if (ToolsKit.isEmpty(body)) throw new NullPointerException("submit params is null");
		String header = JsonKit.toJson(message.getHeader());
		if (ToolsKit.isEmpty(header)) throw new NullPointerException("submit header is null");
		// Each double quote in the JSON gets a backslash, so {"a":1} is stored as {\"a\":1}.
		body = body.replace("\"", "\\\""); header = header.replace("\"", "\\\"");
		Map<String, String> slsMap = new HashMap<String, String>(); String clientIp = message.getClientIp();
		// When the message has no client IP, the local machine's address is used instead.
		if (ToolsKit.isEmpty(clientIp)) clientIp = ToolsKit.getLocalMachineIp();
		slsMap.put("requestId", checkValue(message.getRequestId()));
		slsMap.put("remoteIp", checkValue(clientIp));
		slsMap.put("intranetIp", "127.0.0.1");
		slsMap.put("scheme", checkValue("http"));
		slsMap.put("host", "analytic.example");
		slsMap.put("uri", checkValue(message.getTarget()));
		slsMap.put("method", "POST");
		slsMap.put("header", checkValue(header));
		slsMap.put("params", checkValue(body));
		slsMap.put("sendTime", checkValue(message.getSendTime() + ""));
		// postTime records in milliseconds when this entry was built, apart from the message's own
		// send time.
		slsMap.put("postTime", System.currentTimeMillis() + "");
		return slsMap;
	}
	
	/**
	 * Values that ToolsKit treats as empty are replaced with "-", so these fields are never stored
	 * blank.
	 */
	private String checkValue(String val) {
		return ToolsKit.isEmpty(val) ? "-" : val;
	}
	
	/**
	 * 执行添加日志到ALI-SLS
	 */
	public String execute() {
		// The request takes every item queued since duang(); execute itself does not clear them,
		// so calling it again sends the same batch.
		PutLogsRequest putLogsRequest = new PutLogsRequest(_project, _store, _topic, _logGroup);
		String result;
		try {
			// The client is built from the current token; token() drops it when the token changes.
			if (ToolsKit.isEmpty(_logClient)) {
				_logClient = builderLogClient();
			}
			result = _logClient.exceute(putLogsRequest);
		} catch (Exception e) {
			// Any failure, including a token that was never set when the client is built, is
			// printed and its message returned instead of thrown.
			e.printStackTrace();
			result = e.getMessage();
		}
		return result;
	}
	
}

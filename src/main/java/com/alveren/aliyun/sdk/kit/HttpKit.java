/*
 * Fluent wrapper around HttpUtil that keeps the URL, headers and body in static fields, so all
 * callers share one request under construction. duang() creates the single instance on first use,
 * resets the fields and returns it. url, header and body then fill those fields, and get or post
 * passes them to HttpUtil. get sends whatever body is set, while post will not send without one.
 */
package com.alveren.aliyun.sdk.kit;

import com.alveren.aliyun.sdk.common.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP请求工具
 */
@SuppressWarnings("all")
public class HttpKit {

	/** HttpKit实例 */
	private static HttpKit _httpKit;

	/** 锁对象 */
	private static Object _lockObj = new Object();

	//===================================================================================================

	/** http-request-url */
	private static String _url;

	/** http-request-headers */
	private static Map<String, String> _headers = new HashMap<String, String>();

	/** body */
	private static byte[] _body;

	//===================================================================================================

	/**
	 * HttpKit Instance is ready
	 */
	public static HttpKit duang() {
		synchronized (_lockObj) {
			if (_httpKit == null) {
				_httpKit = new HttpKit();
			}
		}
		clear();
		return _httpKit;
	}

	/**
	 * clear elements
	 */
	public static void clear() {
		_url = null;
		_body = null;
		_headers.clear();
	}

	/**
	 * request url
	 * 
	 * @param url
	 */
	public HttpKit url(String url) {
		_url = url; return _httpKit;
	}

	/**
	 * http request body
	 * 
	 * @param body
	 */
	public HttpKit body(byte[] body) {
		_body = body; return _httpKit;
	}

	/**
	 * http request headers
	 * 
	 * @param headerMap
	 */
	public HttpKit header(Map<String, String> headerMap) {
		// Headers add up across calls until clear() runs; a repeated key overwrites the earlier
		// value.
		_headers.putAll(headerMap); return _httpKit;
	}

	/**
	 * 执行get请求
	 */
	public String get() {
		return _url != null ? HttpUtil.get(_url, _headers, _body) : "url is null";
	}

	/**
	 * 执行post请求
	 */
	public String post() {
		return _url != null && _body != null ? HttpUtil.post(_url, _headers, _body) : "url or body is null";
	}

}

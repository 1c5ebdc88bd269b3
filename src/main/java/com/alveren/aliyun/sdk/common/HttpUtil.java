package com.alveren.aliyun.sdk.common;

import com.alveren.aliyun.sdk.kit.ToolsKit;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

@SuppressWarnings("all")
public class HttpUtil {

	/**
	 * httpGET请求方式
	 */
	public static String get(String url, Map<String, String> headers, byte[] body) {
		return execute("GET", url, headers, body);
	}

	/**
	 * httpPOST请求方式
	 */
	public static String post(String url, Map<String, String> headers, byte[] body) {
		return execute("POST", url, headers, body);
	}

	/**
	 * execute http request to fetch the data
	 * 
	 * @param method
	 *            GET or POST
	 * @return the response code on success, otherwise the error body or exception message
	 */
	private static String execute(String method, String url, Map<String, String> headers, byte[] body) {
		// Nothing is thrown. The caller gets "200" on success, the error body on any other status,
		// or a failure message.
		String resultInfo = "";
		// A null connection means the URL could not be parsed or opened.
		HttpURLConnection conn = builderHttpURLConnection(url, method);
		if (conn == null) {
			resultInfo = "builder " + url + " connection is fail";
		} else {
			try {
				// set headers if headers is not null
				if (headers != null && !headers.isEmpty()) {
					for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
						// apply key and value to HttpURLConnection properties
						conn.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
					}
				}
				// Headers must be set before connect(), since they go out with the request.
				conn.connect();
				// add HTTP Post string
				if (body != null) {
					// writes out data to the server with a DataOutputStream
					DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
					try {
						// out bytes to the server
						outputStream.write(body);
						outputStream.flush();
					} finally {
						outputStream.close();
					}
				}
				// read response
				int respCode = conn.getResponseCode();
				// Only 200 counts as success. Other 2xx codes also take the error-stream branch.
				if (HttpURLConnection.HTTP_OK == respCode) {
					resultInfo = respCode + "";
				} else {
					InputStream errorStream = conn.getErrorStream();
					resultInfo = ToolsKit.inputStream2String(errorStream);
				}
			} catch (Exception e) {
				// getMessage() may return null, so the result can be null here.
				resultInfo = e.getMessage();
			} finally {
				conn.disconnect();
			}
		}
		return resultInfo;
	}

	/**
	 * 构建HTTPURLConnection
	 */
	private static HttpURLConnection builderHttpURLConnection(String url, String method) {
		HttpURLConnection returnVal = null;
		try {
			URL connectURL = new URL(url);
			returnVal = (HttpURLConnection) connectURL.openConnection();
			// Allow Inputs & Outputs
			returnVal.setDoOutput(true);
			returnVal.setDoInput(true);
			// Set HTTP Method
			returnVal.setRequestMethod(method);
			// Disable Caches
			returnVal.setUseCaches(false);
			// instance follow redirects
			returnVal.setInstanceFollowRedirects(true);
		} catch (Exception e) {
			// any failure while building yields no connection
			returnVal = null;
		}
		return returnVal;
	}

}

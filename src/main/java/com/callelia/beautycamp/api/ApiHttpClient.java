/*
 * Sends the app's API calls through one shared AsyncHttpClient and signs most of them first.
 * setHttpClient must install and configure that client before any sending method runs. GET calls
 * pass their URL and params through getAuthHttpGetMap, and JSON POST calls pass theirs through
 * authPost. Both hand a Request to SignKit and, when it reports status 200, send the signed
 * headers and body in place of the plain ones. Each signed send first registers itself with the
 * handler's initRetry, and the Validation variants also add a tokenid parameter.
 */
package com.callelia.beautycamp.api;

import android.content.Context;
import android.util.Log;

import com.cymevio.sign.common.CryptEnum;
import com.cymevio.sign.kit.SignKit;
import com.cymevio.sign.model.DuangRequest;
import com.cymevio.sign.model.Request;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.LogUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHttpClient {
	/**
	 * Method names handed both to the signer's Request and to the handlers' initRetry.
	 */
	public final static String POST = "POST";
	public final static String GET = "GET";

	/**
	 * Shared by every request and null until setHttpClient runs, so a send before that throws a
	 * NullPointerException.
	 */
	public static AsyncHttpClient client;

	public static AsyncHttpClient getHttpClient() {
		return client;
	}

	public static void cancelAll(Context context) {
		client.cancelRequests(context, true);
	}

	/**
	 * This changes the shared client rather than one request, so the last caller's value applies.
	 * Every caller here passes false, which gives 15000 ms; true would give 60000 ms. The
	 * User-Agent is also set again on each call.
	 */
	public static void setTimeOut(boolean isPost) {
		client.setTimeout(isPost ? 60000 : 15000);
		setUserAgent(ApiClientHelper.getUserAgent(ApplicationEx.getInstance()));
	}

	/**
	 * Returns a map whose "header" entry is a Header[] and whose "url" entry is a String.
	 * getAuthority keeps any port in the endpoint, and the path is passed to the signer
	 * separately. A malformed URL is caught and leaves the map empty.
	 */
	public static Map<String, Object> getAuthHttpGetMap(String url, RequestParams params) {
		Map<String, Object> httpGetMap = new HashMap<String, Object>();
		Map<String, String> authHeadMap = new HashMap<String, String>();

		try {
			URL urlEntity = new URL(url);
			String endpoint = urlEntity.getProtocol() + "://" + urlEntity.getAuthority();
			String startPoint = urlEntity.getPath();

			Request request = new Request(GET, endpoint, startPoint, "APP_KEY_PLACEHOLDER", "APP_SECRET_PLACEHOLDER");

			HashMap<String, String> headMap = new HashMap<String, String>();
			headMap.put("User-Agent", ApiClientHelper.getUserAgent(ApplicationEx.getInstance()));
			request.setHeaderMap(headMap);
			// The params' query form becomes the body to sign; null params leave the body unset.
			if (params != null) {
				request.setBodyBytes(params.toString());
			}
			request.setCryptType(CryptEnum.AES);

			DuangRequest duangRequest = SignKit.duang().params(request).build();

			String authUrl = url;

			// On status 200 the signed headers replace the plain ones, and the URL is rebuilt from
			// the signer's endpoint with its returned body as the query string. Any other status
			// sends the original URL with only the User-Agent header.
			if(duangRequest.getStatusCode() == 200){
				authHeadMap.putAll(duangRequest.getHeaderMap());
				authUrl = duangRequest.getEndPoint();
				if (duangRequest.getBodyBytes() != null) {
					String bodyString = new String(duangRequest.getBodyBytes());
					authUrl = authUrl + "?" + bodyString;
				}
				
			}else{
				authHeadMap.putAll(headMap);
			}
			
			httpGetMap.put("header", headMapToArray(authHeadMap));
			httpGetMap.put("url", authUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return httpGetMap;
	}


	/**
	 * Turns each map entry into a BasicHeader in the map's iteration order. An empty map gives an
	 * empty array, and a null key or value throws on toString.
	 */
	public static Header[] headMapToArray(Map<String, String> authHeadMap) {

		List<BasicHeader> basicHeaderList = new ArrayList<BasicHeader>();

		Set<Map.Entry<String, String>> entrySet = authHeadMap.entrySet();
		for (Iterator<Map.Entry<String, String>> iterator = entrySet.iterator(); iterator.hasNext();) {
			Map.Entry<String, String> e = iterator.next();

			BasicHeader basicHeader = new BasicHeader(e.getKey().toString(), e.getValue().toString());
			basicHeaderList.add(basicHeader);
		}

		BasicHeader[] headerArray = new BasicHeader[basicHeaderList.size()];
		headerArray = basicHeaderList.toArray(headerArray);
		return headerArray;
	}

	public static void get(String url, RequestParams params, NaturalHttpResponseHandler responseHandler) {
		setTimeOut(false);
		// Encoding is off because the query string has already been built and signed, and
		// re-encoding could change that signed text.
		client.setURLEncodingEnabled(false);

		responseHandler.initRetry(params, null, GET, url);
		Header[] headers = (Header[]) getAuthHttpGetMap(url, params).get("header");
		String httpUrl = getAuthHttpGetMap(url, params).get("url").toString();

		client.get(ApplicationEx.getInstance(), httpUrl, headers, null, responseHandler);

		// The log shows the unsigned URL and params, not the URL that is actually sent.
		Log.i("HTTP-URL", "GET===》" + url + "?" + params);

	}

	public static void get(String url, RequestParams params, ValidationHttpResponseHandler responseHandler) {
		setTimeOut(false);
		client.setURLEncodingEnabled(false);

		ApplicationEx appContext = (ApplicationEx) ApplicationEx.getInstance();
		// tokenid is added before initRetry and before signing, so both the retry copy and the
		// signed query carry it. params must not be null here.
		params.put("tokenid", ApplicationEx.tokenId_undefined);

		responseHandler.initRetry(client, null, params, null, GET, url);

		// addHeader stores auth_token on the shared client, so it is also sent with every later
		// request from that client.
		client.addHeader("auth_token", appContext.getToken());

		Header[] headers = (Header[]) getAuthHttpGetMap(url, params).get("header");
		String httpUrl = getAuthHttpGetMap(url, params).get("url").toString();

		client.get(ApplicationEx.getInstance(), httpUrl, headers, null, responseHandler);

		Log.i("HTTP-URL", "GET===》" + url + "?" + params);

	}

	/**
	 * Runs the same steps as the get overload that takes a ValidationHttpResponseHandler,
	 * including the tokenid parameter and the auth_token header.
	 */
	public static void getUndefined(String url, RequestParams params, ValidationHttpResponseHandler responseHandler) {
		setTimeOut(false);
		client.setURLEncodingEnabled(false);

		ApplicationEx appContext = (ApplicationEx) ApplicationEx.getInstance();
		params.put("tokenid", ApplicationEx.tokenId_undefined);

		responseHandler.initRetry(client, null, params, null, GET, url);

		client.addHeader("auth_token", appContext.getToken());

		Header[] headers = (Header[]) getAuthHttpGetMap(url, params).get("header");
		String httpUrl = getAuthHttpGetMap(url, params).get("url").toString();

		client.get(ApplicationEx.getInstance(), httpUrl, headers, null, responseHandler);

		Log.i("HTTP-URL", "GET===》" + url + "?" + params);

	}

	/**
	 * Returns the signed request, or null when the URL is malformed or the signer's status is not
	 * 200. Unlike getAuthHttpGetMap, the endpoint here uses getHost, so any port in the URL is
	 * dropped. The Content-Type header is part of the signed header map.
	 */
	public static DuangRequest authPost(String url, JSONObject paramas) {
		DuangRequest resultDuangRequest = null;
		try {
			URL urlEntity = new URL(url);
			String endpoint = urlEntity.getProtocol() + "://" + urlEntity.getHost();
			String startPoint = urlEntity.getPath();

			Request request = new Request(POST, endpoint, startPoint, "APP_KEY_PLACEHOLDER", "APP_SECRET_PLACEHOLDER");

			HashMap<String, String> headMap = new HashMap<String, String>();
			headMap.put("User-Agent", ApiClientHelper.getUserAgent(ApplicationEx.getInstance()));
			headMap.put("Content-Type", "application/json");
			request.setHeaderMap(headMap);
			if (paramas != null) {
				request.setBodyBytes(paramas.toString());
			}
			request.setCryptType(CryptEnum.AES);

			DuangRequest duangRequest = SignKit.duang().params(request).build();

			// only a successfully signed request is returned
			if (duangRequest.getStatusCode() == 200) {
				resultDuangRequest = duangRequest;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return resultDuangRequest;
	}

	/**
	 * Sends params as a plain form post, with no signing and no retry registration.
	 */
	public static void post(String url, RequestParams params, TextHttpResponseHandler responseHandler) {
		setTimeOut(false);

		client.post(url, params, responseHandler);

		Log.i("HTTP-URL", "POST===》" + url + "?" + params);
		Log.i("HTTP-PARAMS", "POST===>" + params.toString());

	}

	public static void post(String url, RequestParams params, NaturalHttpResponseHandler responseHandler) {
		setTimeOut(false);

		client.post(url, params, responseHandler);

		Log.i("HTTP-URL", "POST===>" + url);
		Log.i("HTTP-PARAMS", "POST===>" + params.toString());
	}

	public static void post(Context context, String url, JSONObject paramas, NaturalHttpResponseHandler responseHandler) {
		setTimeOut(false);

		responseHandler.initRetry(null, paramas, POST, url);

		// When authPost returns a signed request, its body is decoded as UTF-8 and sent to the
		// original URL with the signed headers. When it returns null, the plain JSON is sent
		// unsigned. paramas must not be null, because both the fallback and the log call toString
		// on it.
		DuangRequest duangRequest = authPost(url, paramas);
		if (duangRequest != null) {
			try {
				// UTF-8 is always available in Java, so the catch below is not expected to run.
				StringEntity bodyEntity = new StringEntity(new String(duangRequest.getBodyBytes(), "UTF-8"), ContentType.APPLICATION_JSON);

				client.post(ApplicationEx.getInstance(), url, headMapToArray(duangRequest.getHeaderMap()), bodyEntity, "application/json", responseHandler);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		} else {
			StringEntity bodyEntity = new StringEntity(paramas.toString(), "UTF-8");

			client.post(ApplicationEx.getInstance(), url, bodyEntity, "application/json", responseHandler);
		}
		Log.i("HTTP-URL", "POST===>" + url);
		Log.i("HTTP-PARAMS", "POST===>" + paramas.toString());
	}
	
	
	public static void post(String url, JSONObject paramas, NaturalHttpResponseHandler responseHandler) {
		setTimeOut(false);

		responseHandler.initRetry(null, paramas, POST, url);

		DuangRequest duangRequest = authPost(url, paramas);
		if (duangRequest != null) {
			try {
				StringEntity bodyEntity = new StringEntity(new String(duangRequest.getBodyBytes(), "UTF-8"), ContentType.APPLICATION_JSON);

				client.post(ApplicationEx.getInstance(), url, headMapToArray(duangRequest.getHeaderMap()), bodyEntity, "application/json", responseHandler);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		} else {
			StringEntity bodyEntity = new StringEntity(paramas.toString(), "UTF-8");

			client.post(ApplicationEx.getInstance(), url, bodyEntity, "application/json", responseHandler);
		}
		Log.i("HTTP-URL", "POST===>" + url);
		Log.i("HTTP-PARAMS", "POST===>" + paramas.toString());
	}
	

	/**
	 * tokenid is put into the JSON before initRetry and before signing, so the retry copy and the
	 * signed body both include it. A JSONException from that put is caught and ends the whole
	 * send.
	 */
	public static void post(Context context, String url, JSONObject paramas, ValidationHttpResponseHandler responseHandler) {

		try {
			setTimeOut(false);

			ApplicationEx appContext = (ApplicationEx) ApplicationEx.getInstance();

			paramas.put("tokenid", ApplicationEx.tokenId_undefined);

			responseHandler.initRetry(client, appContext, null, paramas, POST, url);

			DuangRequest duangRequest = authPost(url, paramas);
			if (duangRequest != null) {
				try {
					StringEntity bodyEntity = new StringEntity(new String(duangRequest.getBodyBytes(), "UTF-8"), ContentType.APPLICATION_JSON);

					client.post(ApplicationEx.getInstance(), url, headMapToArray(duangRequest.getHeaderMap()), bodyEntity, "application/json", responseHandler);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			} else {

				// The unsigned fallback passes the caller's context to the client, so cancelAll
				// with that context can cancel it. The signed branch uses the application instance
				// instead.
				StringEntity bodyEntity = new StringEntity(paramas.toString(), "UTF-8");

				client.post(context, url, bodyEntity, "application/json", responseHandler);
			}
			LogUtil.d("HTTP-URL", "POST===>" + url);
			LogUtil.d("HTTP-PARAMS", "POST===>" + paramas.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the application instance as the context for the unsigned fallback send.
	 */
	public static void post(String url, JSONObject paramas, ValidationHttpResponseHandler responseHandler) {
		post(ApplicationEx.getInstance(), url, paramas, responseHandler);
	}

	/**
	 * Must run before any request. Accept-Language and Connection become default headers on the
	 * client and are sent with every request. Circular redirects are allowed, so a redirect chain
	 * that returns to an earlier URL is not rejected.
	 */
	public static void setHttpClient(AsyncHttpClient httpClient) {
		client = httpClient;
		client.addHeader("Accept-Language", Locale.getDefault().toString());
		client.addHeader("Connection", "Keep-Alive");
		client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);

		setUserAgent(ApiClientHelper.getUserAgent(ApplicationEx.getInstance()));
	}

	/**
	 * 设置请求User-Agent
	 * 
	 * @param userAgent
	 */
	public static void setUserAgent(String userAgent) {
		client.setUserAgent(userAgent);
	}
}

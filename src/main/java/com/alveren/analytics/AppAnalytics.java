/*
 * Sends analytics events by first getting a short-lived log-service credential and then posting
 * the event with it. init must run before any record call: it sets the context, settles the device
 * id (from OpenUDID, else a UUID kept in preferences) and loads the asset event table into the
 * shared AnalyticsConfig. Each record method calls sendRequest, which asks getSLSToken for a
 * credential, stores it in slsToken, then has putRequest build and execute the request on an io
 * thread. The slsToken and bodyMap fields are shared by every send in flight.
 */
package com.alveren.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.alveren.aliyun.sdk.log.entity.SLSToken;
import com.alveren.analytics.sdk.common.CommonRequest;
import com.alveren.analytics.sdk.common.EventDto;
import com.alveren.analytics.sdk.kit.AnalyticsKit;
import com.alveren.analytics.sdk.request.AnalyticsRequest;
import com.alveren.analytics.utils.AnalyticsUtil;
import com.alveren.stcore.net.RxService;
import com.alveren.stcore.net.interceptor.TokenInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.openudid.OpenUDID_manager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppAnalytics {


	/**
	 * Fallback charset that bodyToString uses when the response declares none.
	 */
	public static final Charset UTF8 = Charset.forName("UTF-8");

	public static final int DEFAULT_APP_CODE = 1;
	public static final String DEFAULT_APP_VERSION = "1.0";
	public static final String TAG="AppAnalytics";

	/**
	 * Preferences file that holds both the cached credential JSON and the client ip.
	 */
	public static final String CONFIG_ALIYUN="CONFIG_ALIYUN"; //保存默认配置
	/**
	 * Used twice: as the response header name read in getSLSTokenFromServer, and as the preference
	 * key the value is saved under.
	 */
	public static final String ALIYUN_STS_DUANG_IP="duang-client-ip"; //保存默认配置
	/**
	 * Preference key for the raw credential response body that getSLSTokenFromLocal reads back.
	 */
	public static final String ALIYUN_STS_MESSAGE_KEY="ALIYUN_STS_MESSAGE_KEY"; //保存默认配置

	/**
	 * Pattern for the sendTime body field.
	 */
	public static final String yyyyMMddHHmmss="yyyy-MM-dd HH:mm:ss";
	//事件数据json
	public String eventURL="http://file.example/info/duang/analytics/event.json";
	//获取STS凭证的接口地址
	public  String serverURL= RxService.BASE_API_URL+"/ws/fit/common/getstsmessage?flag=event&product=fit&tokenid=tokenid_undefined";

	/**
	 * Holder idiom: the instance is built once, on the first sharedInstance call, by class
	 * initialisation.
	 */
	private static class SingletonHolder {
		static final AppAnalytics instance = new AppAnalytics();
	}

	/**
	 * Logs the created activity next to the package's launch activity, and only while logging is
	 * enabled.
	 */
	public static void onCreate(Activity activity) {

		Intent launchIntent = activity.getPackageManager()
				.getLaunchIntentForPackage(activity.getPackageName());
		if (AppAnalytics.sharedInstance().isLoggingEnabled()) {
			Log.d(TAG, "Activity created: " + activity.getClass().getName() + " ( main is "
					+ launchIntent.getComponent().getClassName() + ")");
		}
	}

	private Context context;
	private String deviceID;
	private boolean enableLogging_;

	private SLSToken slsToken;
	/**
	 * Keyed by event id; filled by initEventMap and passed to AnalyticsConfig during init.
	 */
	private Map<String, EventDto> eventMap=new HashMap<>();
	/**
	 * Common body fields, rewritten under their own lock on every send and then copied into that
	 * send's request map.
	 */
	private Map<String,String> bodyMap=new HashMap<>();

	/**
	 * Throws on a null context or an empty OpenUDID string. A null OpenUDID falls back to getSid.
	 * Must run before any record call, because putRequest reads context and deviceID.
	 */
	public synchronized AppAnalytics init(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("valid context is required");
		}
		//初始化context
		this.context = context;

		//初始化 deviceId
		OpenUDID_manager.sync(context);
		if (OpenUDID_manager.isInitialized()) {
			// OpenUDID will be available now if we have one.
		}
		deviceID = OpenUDIDAdapter.getOpenUDID();
		if (deviceID != null && deviceID.length() == 0) {
			throw new IllegalArgumentException("valid deviceID is required");
		}
		//随机创建device_id
		if (deviceID == null) {
			deviceID = getSid();
		}
		// Needs deviceID already set, since it becomes the uid of the common request.
		initAliyunConfig(context);
		return this;
	}

	public static AppAnalytics sharedInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Synchronized so the flag written here is seen by isLoggingEnabled on any thread.
	 */
	public synchronized AppAnalytics setLoggingEnabled(boolean enableLogging) {
		enableLogging_ = enableLogging;
		return this;
	}


	public synchronized boolean isLoggingEnabled() {
		return enableLogging_;
	}

	/*
	 * 记录D28相关事件
	 */
	public void recordD28(String eventId){
				sendRequest(eventId,null,StoreType.d28);
	}
	/*
	 * 记录D28相关事件,带参数
	 */
	public void recordD28(String eventId, HashMap<String,String> customMap){
		// Custom values override bodyMap entries with the same key, and the event's extra fields
		// then override both.
		sendRequest(eventId,customMap,StoreType.d28);
	}
	/*
   * 记录手机相关事件相关事件
   */
	public void recordPhone(String eventId){
		sendRequest(eventId,null,StoreType.phone);
	}
	/*
	 * 记录手机相关事件相关事件,带参数
	 */
	public void recordPhone(String eventId, HashMap<String,String> customMap){
		sendRequest(eventId,customMap,StoreType.phone);
	}
	/*
   * 记录业务相关事件
   */
	public void recordEvent(String eventId){
		sendRequest(eventId,null,StoreType.event);
	}
	/*
	* 记录业务相关事件
	*/
	public void recordEvent(String eventId, HashMap<String,String> customMap){
				sendRequest(eventId,customMap,StoreType.event);
	}
	/**
	 * Two stages: the credential is fetched on io and delivered on the main thread, and only then
	 * is the put subscribed on io. If no credential can be had, the event is only logged, not
	 * sent.
	 */
	private void sendRequest(final String eventId, final HashMap<String,String> customMap, final StoreType storeType){
		getSLSToken()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<SLSToken>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						Log.i(TAG,"初始化SLSToken失败");

					}

					@Override
					public void onNext(SLSToken slsToken) {
						Log.i(TAG,"初始化SLSToken成功"+slsToken.getClientIp());
						// Stored in the shared field because putRequest reads the credential from
						// it, not from this argument.
						setSlsToken(slsToken);
						putRequest(eventId,customMap,storeType)
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Subscriber<String>() {
									@Override
									public void onCompleted() {

									}

									@Override
									public void onError(Throwable e) {
										Log.i(TAG,"事件统计发送失败putRequest ："+eventId+"===>"+e);
									}

									@Override
									public void onNext(String result) {
										Log.i(TAG,"事件统计发送成功putRequest ："+eventId+"===>"+result);
									}
								});
					}
				});
	}
	private Observable<String> putRequest(final String eventId, final HashMap<String,String> customMap,final StoreType storeType){
		Log.i(TAG,"事件统计开始发送putRequest ："+eventId);
		// Captured when putRequest is called, so a later setSlsToken from another send does not
		// swap this request's credential.
		final SLSToken token = slsToken;
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				Map<String, String> header = new HashMap<>();
				header.put("user-agent", getUserAgent(context));
				header.put("content-type", "json");

				HashMap<String,Object>requestMap=new HashMap<>();
				// Locks the shared map so concurrent sends do not interleave their updates, and
				// takes the copy while still holding the lock.
				synchronized (bodyMap) {
					bodyMap.put("sendTime", TimeUtils.getNowTimeString(yyyyMMddHHmmss));

					String ip= token.getClientIp();
					if(StringUtils.isEmpty(ip)){ip="-"; }
					bodyMap.put("ip",ip);
					// Strips the enum prefix, so for example NETWORK_WIFI becomes WIFI.
					bodyMap.put("netEnv", NetworkUtils.getNetworkType().toString().replace("NETWORK_",""));
					bodyMap.put("operator", NetworkUtils.getNetworkOperatorName());
					requestMap.putAll(bodyMap);
				}
				if(null!=customMap){
					requestMap.putAll(customMap);
				}
				Log.i(TAG,"事件统计requestMap："+requestMap);

				// Extra fields from the event table are merged last, so they win on key clashes.
				Map<String, Object> etMap=AnalyticsUtil.getEventDto(eventId).getExtMap();
				if(null!=etMap){
					requestMap.putAll(etMap);
				}
				AnalyticsRequest request = new AnalyticsRequest(eventId, header, requestMap);

				// Replaces the store name from the server response with the enum name, so
				// StoreType.phone gives "phone".
				token.setStore(storeType.name());
				String result = null;
				try {
					// Blocking call, run on the subscribing io thread. A failure reaches the error
					// callback in sendRequest.
					result = AnalyticsKit.duang().token(token).params(request).execute();
					subscriber.onNext(result);
				} catch (Exception e) {
					e.printStackTrace();
					subscriber.onError(e);
				}
			}
		});
	}
	/**
	 * Reads the asset event.json as a JSON array of event objects. When an object has a dto
	 * object, its six fields are copied into the ext map, and absent ones become null. An IO or
	 * parse error is only printed.
	 */
	private void initEventMap(Context context) {
		try {
			InputStream assetsFileStream = context.getResources().getAssets().open("event.json");
			String psFileString=readInStream(assetsFileStream);
			JSONArray tsJsonArray=new JSONArray(psFileString);
			// Cleared only after the array parses, so a missing or invalid file leaves the
			// previous map intact.
			eventMap.clear();
			for(int i=0;i<tsJsonArray.length();i++){
				EventDto eventDto=new EventDto();
				JSONObject eventObject=tsJsonArray.getJSONObject(i);
				eventDto.setId(eventObject.optString("id"));
				eventDto.setUri(eventObject.optString("uri"));
				eventDto.setDesc(eventObject.optString("desc"));
				eventDto.setEventName(eventObject.optString("eventName"));
				if(eventObject.has("dto")){
					JSONObject subObject=eventObject.getJSONObject("dto");
					eventDto.getExtMap().put("name",subObject.opt("name"));
					eventDto.getExtMap().put("eventType",subObject.opt("eventType"));
					eventDto.getExtMap().put("type",subObject.opt("type"));
					eventDto.getExtMap().put("code",subObject.opt("code"));
					eventDto.getExtMap().put("subType",subObject.opt("subType"));
					eventDto.getExtMap().put("id",subObject.opt("id"));
				}
				// A later entry with the same id replaces an earlier one.
				eventMap.put(eventDto.getId(),eventDto);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads the event map before publishing it, together with the device-tagged common request, to
	 * AnalyticsConfig.
	 */
	private void initAliyunConfig(Context context) {
		initEventMap(context);
		CommonRequest commonRequest = DeviceInfo.getCommonRequest(context);
		commonRequest.setUid(deviceID);
		AnalyticsConfig.getInstance().setCommonRequest(commonRequest).setEventMap(eventMap);
	}


	/**
	 * The local source emits null when there is no cache or the cache is stale, and the filter
	 * drops it. take(1) then stops at the first real token, so a valid cache means the server
	 * source is never subscribed.
	 */
	public Observable<SLSToken> getSLSToken() {
		return Observable.concat(getSLSTokenFromLocal(), getSLSTokenFromServer())
				.filter(new Func1<SLSToken, Boolean>() {
					@Override
					public Boolean call(SLSToken slsToken) {
						return slsToken != null;
					}
				})
				.take(1);
	}
	/**
	 * The preferences read runs inside map, so it happens on whichever thread subscribes.
	 */
	public Observable<SLSToken> getSLSTokenFromLocal() {
		return Observable.just(ALIYUN_STS_MESSAGE_KEY)
				.map(new Func1<String, SLSToken>() {
					@Override
					public SLSToken call(String key) {
						SPUtils spUtils=new SPUtils(CONFIG_ALIYUN);
						String stsJson=spUtils.getString(ALIYUN_STS_MESSAGE_KEY);
						if(!StringUtils.isEmpty(stsJson)){
							try {
								JSONObject dataObject=new JSONObject(stsJson).getJSONObject("data");
								long timeOut=dataObject.optLong("timeOut");
								String time1=TimeUtils.millis2String(dataObject.optLong("timeOut"));
								long timeNew=new Date().getTime();
								String time2=TimeUtils.millis2String(timeNew);
								// timeOut is epoch millis; subtracting 180000 ms makes a token
								// expiring at 10:00:00 count as stale from 09:57:00.
								timeOut=timeOut-3*60*1000; //提前3分钟
								if(timeNew>timeOut){
									return null;
								}else{
									return convertSlSToken(stsJson);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return null;
					}
				})
				;
	}
	/**
	 * Blocking GET through a new OkHttpClient with TokenInterceptor. A non-200 status, or a body
	 * that yields no token, is reported through onError.
	 */
	public Observable<SLSToken> getSLSTokenFromServer() {
		return Observable.create(
				new Observable.OnSubscribe<SLSToken>() {
					@Override
					public void call(Subscriber<? super SLSToken> subscriber) {
						try {
							Request request = new Request.Builder()
									.url(serverURL )
									.get()
									.build();
							OkHttpClient okHttpClient = new OkHttpClient.Builder()
									.addInterceptor(new TokenInterceptor())
									.build();
							Response response = okHttpClient.newCall(request).execute();
							if (response.code() == 200) {
								// Saved before convertSlSToken runs, because that method reads the
								// client ip back from preferences.
								String duangClientIp=response.header(ALIYUN_STS_DUANG_IP);
								SPUtils spUtils=new SPUtils(CONFIG_ALIYUN);
								spUtils.putString(ALIYUN_STS_DUANG_IP,duangClientIp);
								String body = bodyToString(response);
								SLSToken slsToken = convertSlSToken(body);
								if(null!=slsToken){
									// Cached only when parsing produced a token, for
									// getSLSTokenFromLocal to reuse.
									spUtils.putString(ALIYUN_STS_MESSAGE_KEY,body);
									subscriber.onNext(slsToken);
								}else{
									subscriber.onError(new Exception("error"));
								}
							} else {
								subscriber.onError(new Exception("error"));
							}
							response.body().close();
						} catch (IOException e) {
							e.printStackTrace();
							subscriber.onError(e);
						}
					}
				}
		);
	}
	/**
	 * Returns null for invalid JSON or when there is no data key. If data exists but paramMap or
	 * SLS is missing, the exception is caught and the token comes back with only the key fields
	 * set.
	 */
	private SLSToken convertSlSToken(String body){
		JSONObject dataObject=null;
		SLSToken slsToken=null;
		try {
			JSONObject responseObject = new JSONObject(body);
			if(responseObject.has("data")) {
				dataObject = responseObject.getJSONObject("data");
				slsToken=new SLSToken();
				slsToken.setAccessId(dataObject.optString("accessKeyId"));
				slsToken.setAccessKeySecret(dataObject.optString("accessKeySecret"));
				slsToken.setSecurityToken(dataObject.optString("securityToken"));
				JSONObject paramMap = dataObject.getJSONObject("paramMap");
				JSONObject slsObject = paramMap.getJSONObject("SLS");
				slsToken.setEndpoint(slsObject.optString("endPoint"));
				slsToken.setProject(slsObject.optString("project"));
				// This store value is overwritten per event in putRequest.
				slsToken.setStore(slsObject.optString("logStore"));
				SPUtils spUtils=new SPUtils(CONFIG_ALIYUN);
				String duangClientIp=spUtils.getString(ALIYUN_STS_DUANG_IP);
				// Uses the last ip saved by a server fetch, so tokens read from cache also get an
				// ip.
				slsToken.setClientIp(spUtils.getString(ALIYUN_STS_DUANG_IP));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return slsToken;
	}



	/**
	 * Returns a fixed message instead of the body if reading fails.
	 */
	private String bodyToString(final Response response) {
		String result="something error when show requestBody.";
		try {
			final ResponseBody body = response.body();
			BufferedSource source = body.source();
			// Buffers the entire body.
			source.request(Long.MAX_VALUE); // Buffer the entire body.
			Buffer buffer = source.buffer();

			Charset charset = UTF8;
			MediaType contentType = body.contentType();
			if (contentType != null) {
				// Uses the declared charset, else UTF-8.
				charset = contentType.charset(UTF8);
			}
			// Reads from a clone so the source buffer is not consumed.
			result=buffer.clone().readString(charset);
		} catch (IOException e) {
		}
		return result;
	}
	/**
	 * Copies in 512-byte chunks and decodes with the platform default charset. Returns null on an
	 * IO error.
	 */
	private String readInStream(InputStream inStream)
	{
		String string=null;
		ByteArrayOutputStream outStream = null;
		try {
			outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int length = -1;
			while ((length = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, length);
			}
			outStream.close();
			inStream.close();
			string=outStream.toString();
		} catch (IOException e) {
		}
		return string;
	}


	/**
	 * Builds a string of the form fitness.com/<version>_<code>/Android/<os>/<device>/<deviceID>.
	 */
	private String getUserAgent(Context context) {
		return "fitness.com" + "/" + DeviceInfo.getAppVersion(context) + "_" + DeviceInfo.getAppCode(context)
				+ "/Android" + "/" + DeviceInfo.getOSVersion()
				+ "/" + DeviceInfo.getDevice()
				+ "/" + deviceID;
	}

	/**
	 * Generates a UUID once and saves it under device_info, so later calls return the same id.
	 */
	public String getSid() {
		SPUtils spUtils=new SPUtils("device_info");
		String sid=spUtils.getString("device_info_sid");
		if(StringUtils.isEmpty(sid)){
			sid= UUID.randomUUID().toString();
			spUtils.putString("device_info_sid",sid);
		}
		return sid;
	}
	public SLSToken getSlsToken() {
		return slsToken;
	}
	public void setSlsToken(SLSToken slsToken) {
		this.slsToken = slsToken;
	}

	/**
	 * Only replaces this field. initEventMap fills whichever map this field holds when it runs.
	 */
	public void setEventMap(Map<String, EventDto> eventMap) {
		this.eventMap = eventMap;
	}

	public Map<String, String> getBodyMap() {
		return bodyMap;
	}
}

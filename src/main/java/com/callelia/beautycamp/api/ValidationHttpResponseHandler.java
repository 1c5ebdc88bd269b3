/*
 * Response handler for loopj AsyncHttpClient requests that turns transport errors into short
 * user-facing messages and unwraps the server's result code. A 200 response whose parsed ret is 0
 * reaches onComplete and then the two-argument onSuccess. Every other outcome reaches the
 * three-argument onFailure, which subclasses override. The class also holds state for re-sending a
 * request after a token refresh, and initRetry must store it first. quickLogin fetches a new token
 * and, on ret 0, stores it and calls retry. retry re-sends the stored request and goes back to
 * quickLogin whenever the reply has ret 2 or the token is empty.
 */
package com.callelia.beautycamp.api;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.LogUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidationHttpResponseHandler extends TextHttpResponseHandler{

    /**
     * Application singleton captured when the handler is constructed. It supplies the device id
     * and server id, and stores the token that is read and written below.
     */
    private ApplicationEx appContext = ApplicationEx.getInstance();
    private AsyncHttpClient client;
    private Context context;
    private RequestParams requestParams;
    private JSONObject jsonParams;
    private int retryCount;
    /**
     * The anonymous handlers below call the outer callbacks through this field. Inside them, an
     * unqualified onSuccess or onFailure resolves to the inner class, which has no (int, String)
     * or (int, String, String) overload. onComplete has no such clash and is called unqualified.
     */
    private ValidationHttpResponseHandler mHandler = this;
    /**
     * retry compares this case-sensitively with "GET" and "POST"; any other value makes it send
     * nothing.
     */
    private String requestType;
    private String retryUrl;
    public ValidationHttpResponseHandler() {
        super();
    }

    /**
     * The ids are appended as is, without URL encoding. Example: device id abc and server id 42
     * give the quick-login URL followed by ?mobileid=abc&desc=ANDROID&product=fit&usersid=42.
     */
    public String getLoginUrl(){
        return URLs.USER_QUICKLOGIN_URL + "?mobileid=" + appContext.getDeviceId_2() +
                "&desc=ANDROID&product=fit&usersid=" + appContext.getServerId();
    }

    /**
     * Must run before quickLogin or retry. quickLogin sends nothing while client is null. retry
     * dereferences requestParams for GET and jsonParams for POST. The objects are stored by
     * reference, so retry's tokenid write lands in the caller's own parameter object.
     */
    public void initRetry(AsyncHttpClient client, Context context, RequestParams requestParams,
                          JSONObject jsonParams, String requestType, String retryUrl) {
        this.client = client;
        this.context = context;
        this.requestParams = requestParams;
        this.jsonParams = jsonParams;
        this.requestType = requestType;
        this.retryUrl = retryUrl;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        String msg = throwable.getMessage();
        // Checks run in order, so having no connection wins over any exception text. A message
        // matching none of the cases passes through unchanged.
        if (!NetworkUtils.isConnected())
            msg = "没有可用的网络";
        else if (StringUtils.isEmpty(msg) || msg.equals("null"))
            msg = "请求失败，请重试";
        else if (msg != null && msg.contains("timed out"))
            msg = "连接超时";
        else if (msg != null && msg.contains("Connection to")) {
            msg = "请求失败，请重试";
        }
        // Here the HTTP status is forwarded. A non-zero result in onSuccess instead passes the
        // server's ret code in the same parameter.
        onFailure(statusCode, msg, responseString);

        Log.i("HTTP-"+requestType+"-response", ""+ responseString);
    }

    /**
     * 操作失败后的回调方法
     *
     * @param statusCode 错误码
     * @param errorMessage 错误信息
     * @param responseString
     */
    public void onFailure(int statusCode, String errorMessage, String responseString) {
        LogUtil.d("onFailure Result===>", errorMessage);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // Non-200 responses are dropped without calling either callback.
        if (statusCode != 200)
            return;

        LogUtil.d("onSuccess Result===>", responseString + "");
        Result rs = Result.parse(responseString);
        // Here only ret 0 counts as success. Otherwise the server's ret and msg take the place of
        // the HTTP status and the error text.
        if (rs.getRet() == 0) {
            try {
                // onComplete runs first; if it throws, onSuccess is skipped and the exception
                // message goes to onFailure.
                onComplete(rs);
                onSuccess(statusCode, responseString);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("HTTP", e.toString());
                onFailure(statusCode, e.getMessage(),responseString);
            }
        }else {
            onFailure(rs.getRet(), rs.getMsg(),responseString);
        }
    }

    /**
     * 操作成功后的回调方法
     * @param responseString
     */
    public void onSuccess(int statusCode, String responseString) throws Exception {

    }

    /**
     * 结果解析完成后回调方法
     * @param rs
     */
    public void onComplete(Result rs){

    }

    /**
     * Requests a fresh token with a GET to getLoginUrl.
     */
    private void quickLogin(){
        //quickLogin
        retryCount ++;
        if (client != null) {
            LogUtil.d("======", getLoginUrl());

            client.get(getLoginUrl(), new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode != 200)
                        return;
                    // the response carries the new token, so its body is not logged
                    Log.i("HTTP-"+requestType+"-response", "quick login response received");
                    try {
                        JSONObject resultObj = new JSONObject(responseString);
                        // A missing head, ret, data or tokenid key throws a JSONException, which
                        // is only printed. That, or a ret other than 0, ends the chain without any
                        // callback of this handler.
                        int quickLoginState = resultObj.getJSONObject("head").getInt("ret");
                        if (quickLoginState == 0){
                            JSONObject data = resultObj.getJSONObject("data");
                            if (data != null){
                                String nTokenid = data.getString("tokenid");
                                // The token is stored before retry because retry reads it back
                                // through getToken.
                                appContext.setToken(nTokenid);
                                retry();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // The raw exception message is passed on, without the mapping done by the
                    // four-argument onFailure.
                    mHandler.onFailure(statusCode,throwable.getMessage(),responseString);
                    Log.i("HTTP-"+requestType+"-response", ""+ responseString);
                }
            });
        }
    }

    private void retry(){
        //retry request
        if ("GET".equals(requestType)) {
            // For GET the token travels as a request parameter.
            requestParams.put("tokenid", appContext.getToken());

            client.get(retryUrl, requestParams, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (statusCode != 200)
                        return;
                    Log.i("HTTP-"+requestType+"-response", ""+ responseString);
                    Result rs = Result.parse(responseString);

                    // Unlike the top-level onSuccess, any ret other than 2 counts as success here.
                    // A reply with ret 1 and a non-empty token goes to onComplete and onSuccess,
                    // not onFailure. A ret of 2 or an empty token starts another quickLogin.
                    if (rs.getRet() != 2 && !StringUtils.isEmpty(appContext.getToken())) {

                        try {
                            onComplete(rs);
                            mHandler.onSuccess(statusCode, responseString);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.onFailure(statusCode, e.getMessage(),responseString);
                        }
                    }else {
                        quickLogin();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mHandler.onFailure(statusCode,throwable.getMessage(),responseString);
                    Log.i("HTTP-"+requestType+"-response", ""+ responseString);
                }
            });
        }else if ("POST".equals(requestType)){
            try {
                jsonParams.put("tokenid",appContext.getToken());
                // The JSON is serialized after tokenid is added, so the UTF-8 body carries the new
                // token.
                StringEntity stringEntity = new StringEntity(jsonParams.toString(), "UTF-8");
                client.post(context,retryUrl, stringEntity, "application/json", new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        if (statusCode != 200)
                            return;
                        Log.i("HTTP-"+requestType+"-response", ""+ responseString);
                        Result rs = Result.parse(responseString);

                        // Same rule as the GET branch: ret 2 or an empty token sends control back
                        // to quickLogin.
                        if (rs.getRet() != 2 && !StringUtils.isEmpty(appContext.getToken())) {

                            try {
                                onComplete(rs);
                                mHandler.onSuccess(statusCode, responseString);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHandler.onFailure(statusCode, e.getMessage(),responseString);
                            }
                        }else {
                            quickLogin();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        mHandler.onFailure(statusCode,throwable.getMessage(),responseString);
                        Log.i("HTTP-"+requestType+"-response", ""+ responseString);
                    }
                });
            } catch (JSONException e) {
                // When put fails, the request is not re-sent and no callback of this handler runs.
                e.printStackTrace();
            }
        }

    }
}

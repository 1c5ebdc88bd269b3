/*
 * Callback base for the app's HTTP calls. Subclasses override the three-argument onFailure,
 * onComplete and the two-argument onSuccess rather than the library callbacks. A transport failure
 * is turned into a short user message. A 200 reply is parsed with Result.parse: ret 0 leads to
 * onComplete and then onSuccess, while any other ret goes to onFailure with that ret as the code.
 * initRetry stores the request data it is given in fields.
 */
package com.callelia.beautycamp.api;

import android.util.Log;

import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.callelia.beautycamp.main.ApplicationEx;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 网络请求回调处理类
 */
public class NaturalHttpResponseHandler extends TextHttpResponseHandler {

    private ApplicationEx appContext;
    private RequestParams requestParams;
    private JSONObject jsonParams;
    private String requestType;
    private String retryUrl;

    public NaturalHttpResponseHandler() {
        super();
        this.appContext = ApplicationEx.getInstance();
    }

    public void initRetry(RequestParams requestParams, JSONObject jsonParams, String requestType, String retryUrl) {
        this.requestParams = requestParams;
        this.jsonParams = jsonParams;
        this.requestType = requestType;
        this.retryUrl = retryUrl;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.i("HTTP-response", responseString + "");
        String msg = throwable.getMessage();
        //网络未连接
        if (!NetworkUtils.isConnected()) {
            msg = "没有可用的网络";
        } else {
            if (StringUtils.isEmpty(msg) || (msg != null && msg.equals("null"))) {
                msg = "请求失败，请重试";
            } else if (msg != null && msg.contains("timed out")) {
                msg = "连接超时";
            } else if (msg != null && msg.contains("Connection to")) {
                msg = "请求失败，请重试";
            }
        }
        onFailure(statusCode, msg, responseString);
    }

    public void onFailure(int statusCode, String msg, String responseString) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Result result;
        // Other 2xx codes, such as 204, reach none of the hooks.
        if (statusCode == 200) {
            Log.i("HTTP-response", responseString);
            // Bad JSON or a missing head leaves ret at -1, which goes to onFailure.
            result = Result.parse(responseString);
            // If onComplete or onSuccess throws, onFailure is also called with 200 and the
            // exception message, after onComplete has already run.
            try {
                if (result.getRet() == 0) {
                    onComplete(result);
                    this.onSuccess(statusCode, responseString);
                } else {
                    onFailure(result.getRet(), result.getMsg(), responseString);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(statusCode, e.getMessage(), responseString);
            }
        }
    }

    public void onSuccess(int statusCode, String responseString) throws Exception {

    }

    public void onComplete(Result result) {
    }
}

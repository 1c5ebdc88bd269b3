/*
 * Sends the user area's account, profile, order, coupon, profit and ranking requests through
 * ApiHttpClient, and each result reaches the caller only through the handler passed in. POST
 * helpers wrap their fields under a top-level "data" key, while GET helpers either fill
 * RequestParams or pass the caller's parameters through unchanged. Several methods read the
 * signed-in user, server id, channel or sid from the ApplicationEx singleton instead of taking
 * them as arguments, so that state must be set before they are called. The class holds no fields
 * and every method is static.
 */
package com.callelia.beautycamp.api;

import android.content.Context;

import com.blankj.utilcode.utils.StringUtils;
import com.loopj.android.http.RequestParams;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:
 * 我的模块接口类
 */
public class D28MyApi {

	/** 登录接口 */
	public static void login(ValidationHttpResponseHandler handler , String account,String password, String loginway){
		// Besides the caller's credentials, the body carries the app channel from ApplicationEx:
		// {"data": {"account": ..., "password": ..., "loginway": ..., "channel": ...}}.
		JSONObject paramObject = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
		try {
			paramObject.put("account", account);
			paramObject.put("password", password);
			paramObject.put("loginway", loginway);
			paramObject.put("channel", ApplicationEx.getInstance().getAppChannel());

			jsonRequest.put("data", paramObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posted with the application context, and sent even when building the JSON failed,
		// because the catch does not return.
		ApiHttpClient.post(ApplicationEx.getInstance(), URLs.V4_USERLOGIN_URL, jsonRequest, handler);
	}

	/** 重置密码接口 */
	public static void resetpwd(NaturalHttpResponseHandler handler , String account,String password, String validatorcode){
		// Same shape as login, but with validatorcode in place of loginway and channel.
		JSONObject paramObject = new JSONObject();
		JSONObject jsonRequest = new JSONObject();
		try {
			paramObject.put("account", account);
			paramObject.put("password", password);
			paramObject.put("validatorcode", validatorcode);
			jsonRequest.put("data", paramObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiHttpClient.post(ApplicationEx.getInstance(), URLs.V4_RESETPWD_URL, jsonRequest, handler);
	}

    /** 发送短信验证码接口 */
	public static void validatorcode(NaturalHttpResponseHandler handler, String mobile, String form, String captcha) {
		// Sent as a GET, with the mobile number under the key account.
		RequestParams params = new RequestParams();
		params.put("account", mobile);
		params.put("form", form);
        // captcha is added only when non-empty, so a null or empty captcha leaves the parameter
        // out.
        if(!com.blankj.utilcode.utils.StringUtils.isEmpty(captcha)){
            params.put("captcha",captcha);
        }
        // Form "1" also sends the signed-in user's id, so it needs getCurrentUser() to return a
        // user; a null form simply skips this branch.
        if("1".equals(form)){
            params.put("userid", ApplicationEx.getInstance().getCurrentUser().getUserid());
        }
		ApiHttpClient.get(URLs.V4_SEND_CODE, params, handler);
	}

    /** 手机注册接口 */
    public static void mobileRegister(ValidationHttpResponseHandler handler,String account,String password, String code) {
        // Here the post is inside the try, so a JSON error means nothing is sent.
        try {
            JSONObject paramObject = new JSONObject();
            paramObject.put("account", account);
            paramObject.put("password", password);
            // devicesystem is fixed to android, and mobileid comes from the application's sid
            // rather than from the caller.
            paramObject.put("devicesystem", "android");
            paramObject.put("validatorcode", code);
            paramObject.put("mobileid", ApplicationEx.getInstance().getSid());

            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("data", paramObject);

            ApiHttpClient.post(ApplicationEx.getInstance(), URLs.V4_MOBILE_REGISTER, jsonRequest, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/** 绑定账号接口 */
	public static void bindingAccount(String account ,String userid,String password, String loginway, String validatorcode,
									  String name, ValidationHttpResponseHandler handler) {
		// All six arguments go into "data" unchanged; the post runs after the catch, so it is sent
		// even when a put failed.
		JSONObject param = new JSONObject();
		JSONObject dataJson = new JSONObject();
		try {
			param.put("account", account);
			param.put("userid", userid);
			param.put("password", password);
			param.put("loginway", loginway);
			param.put("validatorcode", validatorcode);
			param.put("name", name);

			dataJson.put("data", param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiHttpClient.post(ApplicationEx.getInstance(), URLs.V4_BINDING_ACCOUNT, dataJson, handler);
	}



    /** 设置个人信息 */
    public static void setPersonalInfo(Context context, ValidationHttpResponseHandler handler, JSONObject paramObject) {
        try {

            // The caller builds the fields and this method only adds the "data" wrapper, so the
            // caller decides which keys the server receives.
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("data", paramObject);

            ApiHttpClient.post(context,URLs.USER_UPDATEUSER_URL, jsonRequest, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 设置个人用户备注信息 */
    public static void setUserRemark(Context context,ValidationHttpResponseHandler handler, JSONObject paramObject) {
        try {

            // Same wrapping as setPersonalInfo, sent to the remark endpoint.
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("data", paramObject);

            ApiHttpClient.post(context, URLs.USER_UPDATEUSER_REMARK_URL, jsonRequest, handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 查询用户主页信息 */
    public static void getUserHomeInfo(String userid,ValidationHttpResponseHandler mHandler) {

        RequestParams params = new RequestParams();
        params.put("userid", userid);

        ApiHttpClient.get(URLs.USER_GET_HOME_INFO_URL, params, mHandler);
    }



    /** 查询商品订单的评论信息 */
    public static void getEvaluateByOrderno(String orderno,ValidationHttpResponseHandler mHandler) {

        RequestParams params = new RequestParams();
        params.put("orderno", orderno);
        ApiHttpClient.get(URLs.QMALL_GET_EVALUATE_BY_ORDERNO, params, mHandler);
    }

    /** 保存商品订单的评论信息 */
    public static void saveOrderEvaluate(JSONObject dataJson,ValidationHttpResponseHandler mHandler) {

        // Uses the application instance as context, so callers need not pass one; the post is sent
        // even when the wrapping put failed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data",dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiHttpClient.post(ApplicationEx.getInstance(), URLs.QMALL_SAVE_ORDER_EVALUATE, jsonObject, mHandler);
    }


    /** 查询营地订单详情 */
    public static void getOrderCampDetailInfo(String orderno,ValidationHttpResponseHandler mHandler) {

        RequestParams params = new RequestParams();
        params.put("orderno", orderno);
        ApiHttpClient.get(URLs.QMALL_GET_ORDER_INFO, params, mHandler);
    }

    /** 查询营地订单列表 */
    public static void getOrderCampList(String userid, int pageno,ValidationHttpResponseHandler mHandler) {

        RequestParams params = new RequestParams();
        params.put("userid", userid);
        params.put("pageno", pageno);

        ApiHttpClient.get(URLs.QMALL_GET_ORDER_LIST, params, mHandler);
    }

    /** 获取优惠劵列表 */
    public static void getCouponsListByType(ValidationHttpResponseHandler mHandler,int type,String camptypeid,int pageno,String customercouponsid,int malltype) {

        // Page size is fixed at 20, and the user id is the application's server id rather than a
        // caller argument.
        RequestParams params = new RequestParams();
        params.put("pageno",pageno);
        params.put("pagesize",20);
        params.put("userid",ApplicationEx.getInstance().getServerId());
        params.put("type",type);
        params.put("malltype",malltype);
        params.put("camptypeid",camptypeid);
        // Fully qualified because the imported StringUtils is the blankj one; customercouponsid is
        // left out when null or empty.
        if(!com.callelia.beautycamp.utils.StringUtils.isEmpty(customercouponsid)){
            params.put("customercouponsid",customercouponsid);
        }

        ApiHttpClient.get(URLs.QMALL_GET_COUPONSLIST_BY_TYPE, params, mHandler);
    }


    /**  获取全部优惠券列表 */
    public static void couponsList(ValidationHttpResponseHandler mHandler, int pageno, int overdue, int malltype) {

        // Same paging as getCouponsListByType, with a fixed size of 20 and the application's
        // server id; overdue and malltype pass through unchanged.
        RequestParams params = new RequestParams();
        params.put("pageno", pageno);
        params.put("pagesize",20);
        params.put("malltype", malltype);
        params.put("userid",ApplicationEx.getInstance().getServerId());
        params.put("overdue",overdue);

        ApiHttpClient.get(URLs.QMALL_GET_COUPONSLIST, params, mHandler);
    }



    /** 兑换优惠券 */
    public static void exchangeCoupons(String code,ValidationHttpResponseHandler mHandler) {

        JSONObject jsonObject = new JSONObject();
        try {
            // Besides the code, the body names the redeeming user from the current UserModel:
            // server id, nickname and server code.
            jsonObject.put("couponcode", code);

            UserModel userModel = ApplicationEx.getInstance().getCurrentUser();
            jsonObject.put("userid",userModel.getServerId());
            jsonObject.put("username",userModel.getNickName());
            jsonObject.put("codeid",userModel.getServerCode());

            JSONObject dataJson = new JSONObject();
            dataJson.put("data",jsonObject);
            ApiHttpClient.post(ApplicationEx.getInstance(), URLs.QMALL_EXCHANGE_COUPONSLIST, dataJson, mHandler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 获取兑换码 */
    public static void getExchangeCode(ValidationHttpResponseHandler mHandler){
        ApplicationEx mApplication = ApplicationEx.getInstance();
        UserModel userModel = mApplication.getCurrentUser();
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid",userModel.getServerId());
            jsonObject.put("codeid",userModel.getServerCode());
            jsonObject.put("channel",mApplication.getAppChannel());
            // from is always sent as 1; userid and codeid come from the current user and channel
            // from the application.
            jsonObject.put("from",1);
            JSONObject dataJson = new JSONObject();
            dataJson.put("data",jsonObject);
            ApiHttpClient.post(mApplication, URLs.QMALL_GET_EXCHANGE_CODE,dataJson,mHandler);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** 用户收益列表 */
    public static void getProfitlist(int page, ValidationHttpResponseHandler mHandler) {

        RequestParams params = new RequestParams();
        // This endpoint takes the page under the key page, not pageno as the order list does.
        params.put("page", page);
        params.put("userid", ApplicationEx.getInstance().getServerId());

        ApiHttpClient.get(URLs.QMALL_GET_PROFIT_LIST, params, mHandler);
    }

    /** 填写数据表单的URL */
    public static String getDataInputFormH5(String userid, String orderno, String type,
                                            boolean canEdit) {

        // Same URL as D28BuyApi.getDataInputFormH5, except that the edit flag key is lowercase;
        // e.g. canEdit false yields ...&canedit=false.
        String url = URLs.QMALL_DATA_INPUT_FORM + "?userid=" + userid + "&orderno=" + orderno +
                "&type=" + type + "&canedit=" + canEdit;

        return url;
    }

    /** 查询PK排名信息 */
    public static void getPKRanklist(RequestParams params,ValidationHttpResponseHandler mHandler) {

        // Pass-through GET in which the caller supplies every query parameter; the two methods
        // below work the same way.
        ApiHttpClient.get(URLs.QMALL_GET_PK_RANK_LIST, params, mHandler);
    }

    /** 查询每日PK排名 */
    public static void getDayPKRankList(RequestParams params,ValidationHttpResponseHandler mHandler) {

        ApiHttpClient.get(URLs.QMALL_GET_DAY_PK_RANK_LIST, params, mHandler);
    }

    /** 查询用户打卡列表 */
    public static void getUserClockList(RequestParams params,ValidationHttpResponseHandler mHandler) {

        ApiHttpClient.get(URLs.QMALL_GET_USER_CLOCK_LIST, params, mHandler);
    }


}

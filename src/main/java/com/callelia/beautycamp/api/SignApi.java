/*
 * Static helpers for the check-in requests, each sent through ApiHttpClient with the given
 * NaturalHttpResponseHandler receiving the reply. A post builds a JSON body whose single key
 * "data" wraps the fields, while a GET passes the caller's RequestParams. In the diet, weight,
 * sport and leave calls, BaseClockVO is converted with fastjson's JSON.toJSON and placed under
 * "baseClockDto". A JSONException while building is only printed, and the post still goes out with
 * the fields put so far.
 */
package com.callelia.beautycamp.api;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.callelia.beautycamp.model.SignSportRecordsModel;
import com.callelia.beautycamp.ui.sign.vo.BaseClockVO;
import com.callelia.beautycamp.ui.sign.vo.CommentClockVO;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignApi {
	
	/**
	 * 饮食打卡
	 */
	public static void dietSign(NaturalHttpResponseHandler mHandler,
			BaseClockVO baseClockVO, int mealTime) {
		JSONObject data = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			data.put("baseClockDto", JSON.toJSON(baseClockVO));
			data.put("mealTime", mealTime);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiHttpClient.post(URLs.V1_DIET_SIGN, json, mHandler);
	}
	
	/**
	 * 体重打卡
	 */
	public static void bodyWeightSign(NaturalHttpResponseHandler mHandler,
			BaseClockVO baseClockVO, double weight) {
		JSONObject data = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			data.put("baseClockDto", JSON.toJSON(baseClockVO));
			data.put("weight", weight);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiHttpClient.post(URLs.V1_WEIGHT_SIGN, json, mHandler);
	}
	
	/**
	 * 运动打卡
	 */
	public static void sportSign(NaturalHttpResponseHandler mHandler,
			BaseClockVO baseClockVO, List<SignSportRecordsModel> signSportRecordsModels) {
		JSONObject data = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			data.put("baseClockDto", JSON.toJSON(baseClockVO));
			// The list is converted as a whole and sent under exerciseClockVoList; an empty list
			// becomes an empty array.
			data.put("exerciseClockVoList", JSON.toJSON(signSportRecordsModels));
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiHttpClient.post(URLs.V1_SPORT_SIGN, json, mHandler);
	}
	
	/**
	 * 请求课程打卡列表
	 */
	public static void getCampClockList(
			RequestParams requestParams,NaturalHttpResponseHandler mHandler) {
		// The caller builds the whole query; nothing is added here.
		ApiHttpClient.get(URLs.QMALL_GET_CAMP_CLOCK_LIST, requestParams, mHandler);
	}
	
	/**
	 * 请求未读打卡列表
	 */
	public static void getNoClockList(
			RequestParams requestParams,NaturalHttpResponseHandler mHandler) {
		ApiHttpClient.get(URLs.QMALL_GET_NO_CLOCK_LIST, requestParams, mHandler);
	}
	
	/**
	 * 提交打卡评论
	 */
	public static void postCommentClockFeed(NaturalHttpResponseHandler mHandler,
			CommentClockVO commentClockVO) {
		JSONObject data = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			// Each field is copied by hand. In org.json, put with a null value removes the key, so
			// unset fields are left out of the body.
			data.put("clockId", commentClockVO.getClockId());
			data.put("clockType", commentClockVO.getClockType());
			data.put("commentName", commentClockVO.getCommentName());
			data.put("commentPic", commentClockVO.getCommentPic());
			data.put("commentUserId", commentClockVO.getCommentUserId());
			data.put("content", commentClockVO.getContent());
			data.put("customerId", commentClockVO.getCustomerId());
			data.put("slimCampId", commentClockVO.getSlimCampId());
			data.put("nickName", commentClockVO.getNickName());
			data.put("userPic", commentClockVO.getUserPic());
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiHttpClient.post(URLs.QMALL_POST_COMMENT_CLOCK_FEED, json, mHandler);
	}
	
	/**
	 * 获取某人总的周报告
	 */
	public static void weekReport(NaturalHttpResponseHandler mHandler,
			JSONObject json) {
		JSONObject data = new JSONObject();
		try {
			// The caller's object is sent as the data value unchanged; no baseClockDto is added.
			data.put("data", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiHttpClient.post(URLs.V1_GET_WEEK_REPORT, data, mHandler);
	}
	
	/**
	 * 获取某一周的每一天的报告
	 */
	public static void getWeekReportItems(
			RequestParams requestParams,NaturalHttpResponseHandler mHandler) {
		ApiHttpClient.get(URLs.GET_WEEK_REPORT_ITEMS, requestParams, mHandler);
	}
	
	/**
	 * 请假
	 */
	public static void postLeaveClock(NaturalHttpResponseHandler mHandler,
			BaseClockVO baseClockVO) {
		JSONObject data = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			// A leave request sends only the base record, with no extra fields.
			data.put("baseClockDto", JSON.toJSON(baseClockVO));
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiHttpClient.post(URLs.LEAVE_CLOCK, json, mHandler);
	}
	
	public static void getStartTime(NaturalHttpResponseHandler naturalHttpResponseHandler) {
		// No parameters are added here, so the GET carries only what ApiHttpClient sends itself.
		RequestParams requestParams = new RequestParams();
		
		ApiHttpClient.get(URLs.GET_STARTTIME, requestParams, naturalHttpResponseHandler);
	}

}

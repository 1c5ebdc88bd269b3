package com.callelia.beautycamp.api;

import com.loopj.android.http.RequestParams;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.UserModel;

import org.json.JSONObject;

/**
 * 课程API
 */
public class TrainingApi {

	/**
	 * 练习动作明细
	 * @param sportid      - 运动id
	 */
	public static void getTrainingData(NaturalHttpResponseHandler mHandler, String userid,String sportid,String userexerciseid,String version,String slimCampId,int campType) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("userid", userid);
		requestParams.put("sportid",sportid);
		requestParams.put("userexerciseid",userexerciseid);
		requestParams.put("version",version);
		// Query keys are all lower case and differ from the Java names: slimCampId goes as
		// slimcampid, campType as camptype.
		requestParams.put("slimcampid",slimCampId);
		requestParams.put("camptype",campType);
		ApiHttpClient.get(URLs.V1_GET_TRAINING_DATA, requestParams, mHandler);
	}

	/**
	 * 课程计划列表
	 * @param pageno      - 页码
	 */
	public static void getTrainingPlan(NaturalHttpResponseHandler mHandler, String userid,int pageno) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("userid", userid);
		// pageno is sent as given. Its first value is set by the server contract.
		requestParams.put("pageno",pageno);
		ApiHttpClient.get(URLs.V1_GET_TRAINING_PLAN, requestParams, mHandler);
	}

	/**
	 * 练习器械
	 * @param sportid          -  运动id
	 * @param day      - 天数
	 */
	public static void getTrainingApparatus(NaturalHttpResponseHandler handler,String sportid,int day) {
		JSONObject object = new JSONObject();
		JSONObject json = new JSONObject();
		try{
			object.put("day",day);
			object.put("sportid",sportid);
			// With no current user the NullPointerException is caught below. No request is then
			// posted.
			UserModel userModel = ApplicationEx.getInstance().getCurrentUser();
			object.put("name",userModel.getNickName());
			object.put("userid",userModel.getServerId());
			object.put("codeid",userModel.getServerCode());
			json.put("data",object);
		}catch (Exception e){
			e.printStackTrace();
			return;
		}
		// The request is posted only when the body was built in full.
		ApiHttpClient.post(URLs.V1_GET_TRAININGAPPARATUS, json, handler);
	}

	/**
	 * 阶段运动
	 * @param mstageid     - 作为 sportid 提交
	 * @param modelid      - 作为 userexerciseid 提交
	 */
	public static void getMstageSport(NaturalHttpResponseHandler mHandler, String userid,String mstageid,String modelid) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("userid", userid);
		requestParams.put("sportid",mstageid);
		requestParams.put("userexerciseid",modelid);
		ApiHttpClient.get(URLs.V1_GET_MSTAGE_SPORT, requestParams, mHandler);
	}

	/**
	 * 全部动作
	 * @param type          -动作的部位
	 */
	public static void getItemsByType(NaturalHttpResponseHandler mHandler,int type) {
		RequestParams requestParams = new RequestParams();
		// type is passed through unchecked.
		requestParams.put("type",type);
		ApiHttpClient.get(URLs.V1_GET_ITEMS_BY_TYPE, requestParams, mHandler);
	}

}

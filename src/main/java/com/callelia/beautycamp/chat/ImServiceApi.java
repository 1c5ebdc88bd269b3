/*
 * Static request builders for the chat backend; each method packs its arguments and hands them to
 * ApiHttpClient with the caller's handler, returning nothing. GET calls send query parameters
 * through RequestParams. POST calls build a JSONObject of fields and wrap it under a single "data"
 * key. Many calls add the current user's server id from ApplicationEx, or the logged-in IM
 * username from EMClient. Results reach the caller only through the handler.
 */
package com.callelia.beautycamp.chat;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;
import com.callelia.beautycamp.api.ApiHttpClient;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.URLs;
import com.callelia.beautycamp.main.ApplicationEx;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ImServiceApi {

    /**
     * Open/closed status strings, in the String form taken by the status parameter of
     * saveConversationSetting.
     */
    public static String SETTING_STATUS_OPEN = "Y";

    public static String SETTING_STATUS_CLOSE = "N";

    /**
     * Setting type codes: pin-to-top is 1 and do-not-disturb is 2, the int form taken by
     * saveConversationSetting.
     */
    public static int SETTING_TYPE_TOP = 1;

    public static int SETTING_TYPE_DISTURB = 2;

    /**
     * 获取群聊列表
     * @param naturalHttpResponseHandler
     */

    public static void getGroupListInfo(NaturalHttpResponseHandler naturalHttpResponseHandler) {
        RequestParams requestParams = new RequestParams();

        // Identifies the caller by the IM username of the logged-in account, not by the server id
        // used elsewhere.
        requestParams.put("username",EMClient.getInstance().getCurrentUser());

        ApiHttpClient.get(URLs.IM_GET_GROUP_LIST, requestParams,naturalHttpResponseHandler);
    }

    /**
     * 获取用户信息
     * @param context
     * @param usernames
     * @param naturalHttpResponseHandler
     */

    public static void getUserInfoByUsernames(Context context, String[] usernames, NaturalHttpResponseHandler naturalHttpResponseHandler) {

        // Inner object holding the request fields; it is nested under "data" in jsonRequest below.
        JSONObject paramObject = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        try {
            // The name list is encoded into a JSON string rather than a nested array; for
            // {"a","b"} the field holds the text ["a","b"].
            paramObject.put("userNames", JSON.toJSONString(Arrays.asList(usernames)));
            jsonRequest.put("data", paramObject);

        } catch (JSONException e) {
            // On a JSONException the trace is printed and the request is still posted with
            // whatever fields were set.
            e.printStackTrace();
        }

        ApiHttpClient.post(context, URLs.IM_GET_USERINFO_BY_USERNAME, jsonRequest, naturalHttpResponseHandler);

    }

    public static void getConversationByGroupIds(Context context, String[] groupId, NaturalHttpResponseHandler naturalHttpResponseHandler) {

        JSONObject paramObject = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        try {
            // The group ids are string-encoded like userNames above; a single id "g1" becomes the
            // text ["g1"].
            paramObject.put("groupId", JSON.toJSONString(Arrays.asList(groupId)));

            // Adds the current user's server id so the returned conversation info relates to that
            // user.
            paramObject.put("userId", ApplicationEx.getInstance().getServerId());
            jsonRequest.put("data", paramObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiHttpClient.post(context, URLs.IM_SYNC_CONVERSATION_INFO, jsonRequest, naturalHttpResponseHandler);

    }

    /**
     * 获取群成员列表
     * @param context
     * @param groupId
     * @param naturalHttpResponseHandler
     */

    public static void getUserInfoByGroupId(Context context, String groupId, NaturalHttpResponseHandler naturalHttpResponseHandler) {

        JSONObject paramObject = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        try {
            // One raw id under the lowercase key "groupid", not a string-encoded array as in
            // getConversationByGroupIds.
            paramObject.put("groupid", groupId);
            jsonRequest.put("data", paramObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiHttpClient.post(context, URLs.IM_GET_USERINFO_BY_GROUPID, jsonRequest, naturalHttpResponseHandler);

    }

    /**
     * 获取营前营中群信息
     * @param groupId
     * @param naturalHttpResponseHandler
     */

    public static void getCampGroupDetails(String groupId,NaturalHttpResponseHandler naturalHttpResponseHandler) {

        RequestParams requestParams = new RequestParams();

        requestParams.put("groupid", groupId);
        // Both the group and the current user's server id are sent as query parameters.
        requestParams.put("userid", ApplicationEx.getInstance().getServerId());

        ApiHttpClient.get(URLs.IM_GET_CAMP_GROUP_DETAILS, requestParams,naturalHttpResponseHandler);

    }

    /**
     * 获取当前用户指导师列表
     * @param naturalHttpResponseHandler
     */

    public static void getInstructorList(NaturalHttpResponseHandler naturalHttpResponseHandler) {

        RequestParams  requestParams = new RequestParams();

        // The caller passes no id; the current user's server id is read here.
        requestParams.put("userid", ApplicationEx.getInstance().getServerId());

        ApiHttpClient.get(URLs.IM_GET_INSTRUCTOR_LIST, requestParams,naturalHttpResponseHandler);

    }

    /**
     * 获取用户过往经历联系人
     * @param naturalHttpResponseHandler
     */

    public static void getPastContactList(NaturalHttpResponseHandler naturalHttpResponseHandler) {

        RequestParams requestParams = new RequestParams();

        // The query carries only the current user's server id.
        requestParams.put("userid", ApplicationEx.getInstance().getServerId());
        ApiHttpClient.get(URLs.IM_GET_PAST_CONTACT_LIST, requestParams,naturalHttpResponseHandler);

    }

    /**
     * 创建群聊
     * @param context
     * @param desc
     * @param groupName
     * @param members
     * @param owner
     * @param naturalHttpResponseHandler
     */

    public static void createGroup(Context context, String desc, String groupName, String[] members, String owner, NaturalHttpResponseHandler naturalHttpResponseHandler) {
        JSONObject paramObject = new JSONObject();

        JSONObject jsonRequest = new JSONObject();

        try {
            // The group fields are plain strings; only members needs encoding.
            paramObject.put("groupName", groupName);
            paramObject.put("desc", desc);
            paramObject.put("owner", owner);

            // The members array is passed straight to fastjson; for {"x","y"} the field holds the
            // text ["x","y"], the same form the other calls build through Arrays.asList.
            paramObject.put("members", com.alibaba.fastjson.JSONObject.toJSONString(members));
            jsonRequest.put("data", paramObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The owner is whatever the caller passes, not read from the current session.
        ApiHttpClient.post(context, URLs.IM_POST_CREATE_GROUP, jsonRequest, naturalHttpResponseHandler);

    }

    /**
     * 获取群详情列表
     * @param groupId
     * @param type
     * @param naturalHttpResponseHandler
     */

    public static void getGroupDetails(String groupId,int type,NaturalHttpResponseHandler naturalHttpResponseHandler) {
        RequestParams requestParams = new RequestParams();

        requestParams.put("id", groupId);
        // type is sent unchanged as a query parameter next to the group id and user id.
        requestParams.put("type", type);
        requestParams.put("userid", ApplicationEx.getInstance().getServerId());
        ApiHttpClient.get(URLs.IM_GET_GROUP_DETAILS, requestParams,naturalHttpResponseHandler);

    }

    public static void saveConversationSetting(String conversationId, String status, int type, NaturalHttpResponseHandler naturalHttpResponseHandler) {

        RequestParams requestParams = new RequestParams();

        // The conversation id is sent as "imid"; this save is made with a GET request.
        requestParams.put("imid", conversationId);
        requestParams.put("status", status);
        requestParams.put("type", type);
        requestParams.put("userid", ApplicationEx.getInstance().getServerId());
        ApiHttpClient.get(URLs.IM_GET_CONVERSATION_SETTING, requestParams, naturalHttpResponseHandler);

    }

    public static void addMembersToGroup(Context context, String groupId, String[] members,  NaturalHttpResponseHandler naturalHttpResponseHandler) {
        JSONObject paramObject = new JSONObject();

        JSONObject jsonRequest = new JSONObject();

        try {
            paramObject.put("groupid", groupId);
            // Records the logged-in IM user as the inviter.
            paramObject.put("inviteuser", EMClient.getInstance().getCurrentUser());
            // Members are string-encoded as a JSON array, like the other list fields.
            paramObject.put("members", JSON.toJSONString(Arrays.asList(members)));
            jsonRequest.put("data", paramObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiHttpClient.post(context, URLs.IM_ADD_USERS_TO_GROUP, jsonRequest, naturalHttpResponseHandler);

    }

    public static void getPageStatus(NaturalHttpResponseHandler naturalHttpResponseHandler) {

        RequestParams requestParams = new RequestParams();

        // The current user's server id is the only parameter.
        requestParams.put("userid", ApplicationEx.getInstance().getServerId());
        ApiHttpClient.get(URLs.IM_GET_PAGE_STATUS, requestParams,naturalHttpResponseHandler);

    }

    public static void saveGroupNotice(Context context, String groupId, String notice, NaturalHttpResponseHandler naturalHttpResponseHandler) {
        JSONObject paramObject = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        try {
            paramObject.put("groupid", groupId);
            // The notice text is sent under the key "description".
            paramObject.put("description", notice);
            paramObject.put("userid", ApplicationEx.getInstance().getServerId());
            jsonRequest.put("data", paramObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiHttpClient.post(context, URLs.IM_SAVE_GROUP_NOTICE, jsonRequest, naturalHttpResponseHandler);
    }

    public static void resetImPassword(NaturalHttpResponseHandler naturalHttpResponseHandler) {
        RequestParams requestParams = new RequestParams();

        // The current user's server id is the only parameter; any result reaches the caller only
        // through the handler.
        requestParams.put("userid", ApplicationEx.getInstance().getServerId());
        ApiHttpClient.get(URLs.IM_GET_RESET_PASSWORD, requestParams,naturalHttpResponseHandler);
    }

    public static void searchByQuestion(Context context, String question, String tag, NaturalHttpResponseHandler naturalHttpResponseHandler) {
        JSONObject paramObject = new JSONObject();

        JSONObject jsonRequest = new JSONObject();
        try {
            paramObject.put("question", question);
            paramObject.put("tag", tag);
            // The query and tag travel with the current user's server id under "userId".
            paramObject.put("userId", ApplicationEx.getInstance().getServerId());
            jsonRequest.put("data", paramObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiHttpClient.post(context, URLs.SEARCH_BY_QUESTION, jsonRequest, naturalHttpResponseHandler);

    }

    /**
     * The handler comes first here, unlike the other methods; the keys use snake_case.
     */
    public static void getTopicLib(NaturalHttpResponseHandler naturalHttpResponseHandler, String slim_camp_id) {
        RequestParams requestParams = new RequestParams();

        requestParams.put("slim_camp_id", slim_camp_id);
        requestParams.put("user_id", ApplicationEx.getInstance().getServerId());
        ApiHttpClient.get(URLs.GET_TOPIC_LIB, requestParams,naturalHttpResponseHandler);
    }

}

/*
 * Records error statistics through the recordD28 call of the AppAnalytics shared instance. Each
 * report method packs its arguments into a fresh string-to-string map and sends it under one of
 * the event ids in the nested EventID class. No state is kept between reports.
 */
package com.callelia.beautycamp.utils;

import com.alveren.analytics.AppAnalytics;

import java.util.HashMap;

public class D28EventUtils {

    /**
     * 上传错误信息
     * @param errorCode
     */
    public static void reportDataError(int errorCode){
        // A new map is built on every call, so two reports never share parameters. An errorCode of
        // 500 is sent as errorInfo "500".
        HashMap<String, String> eventHashMap = new HashMap<String, String>();
        eventHashMap.put("errorInfo",errorCode+"");
        AppAnalytics.sharedInstance().recordD28(EventID.analytics_dataerror, eventHashMap);
    }

    /**
     * 上传IM错误信息
     * @param errorCode
     * @param errorString
     */
    public static void reportIMErrorInfo(int errorCode,String errorString){
        // Uses the same map shape as reportDataError but with two keys: the numeric code goes
        // under errorCode and the message under errorInfo. For example, (42, text) becomes
        // {errorCode: "42", errorInfo: text}.
        HashMap<String, String> eventHashMap = new HashMap<String, String>();
        eventHashMap.put("errorCode",errorCode+"");
        eventHashMap.put("errorInfo",errorString);
        AppAnalytics.sharedInstance().recordD28(EventID.analytics_imerror, eventHashMap);
    }

    public static class EventID{
        /** IM错误信息统计 */
        public static final String analytics_imerror = "b8f1821d-e0cd-4617-81ef-f61915c1f274";
        /** 错误信息统计 */
        public static final String analytics_dataerror = "0e32efe0-69dc-4307-8f01-5d4adf6e583d";

        /**
         * Each of these constants is named analytics_ followed by its own value. The report
         * methods in this class use none of them.
         */
        public static final String analytics_5959e8c23ef8b0154c9b7b9f = "5959e8c23ef8b0154c9b7b9f";
        public static final String analytics_5959e8c73ef8b0154c9b7ba2 = "5959e8c73ef8b0154c9b7ba2";
        public static final String analytics_5959e8ca3ef8b0154c9b7ba5 = "5959e8ca3ef8b0154c9b7ba5";
        public static final String analytics_5959e8ce3ef8b0154c9b7ba8 = "5959e8ce3ef8b0154c9b7ba8";
        public static final String analytics_5959e8d03ef8b0154c9b7bab = "5959e8d03ef8b0154c9b7bab";
        public static final String analytics_5959e8d33ef8b0154c9b7bae = "5959e8d33ef8b0154c9b7bae";
        public static final String analytics_5959e8d63ef8b0154c9b7bb1 = "5959e8d63ef8b0154c9b7bb1";
        public static final String analytics_5959e8d93ef8b0154c9b7bb4 = "5959e8d93ef8b0154c9b7bb4";
        public static final String analytics_5959e8ea3ef8b0154c9b7bb7 = "5959e8ea3ef8b0154c9b7bb7";
        public static final String analytics_5959e8ed3ef8b0154c9b7bba = "5959e8ed3ef8b0154c9b7bba";
    }
}

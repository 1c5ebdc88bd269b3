/*
 * Fetches one page of a user's diet plan with a GET that carries userid and the page number under
 * pageno.
 */
package com.callelia.beautycamp.api;

import com.loopj.android.http.RequestParams;

public class DietApi {

    public static void getDietPlan(NaturalHttpResponseHandler mHandler, String userid, int page) {
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        params.put("pageno", page);

        ApiHttpClient.get(URLs.V1_GET_DIET_PLAN, params, mHandler);
    }

}

// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory: only the members this app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Makes IWXAPI handles. WeChat is not present for this build: registration is remembered and
 * succeeds, WeChat reports as not installed, requests are not taken (so a payment stays unpaid)
 * and incoming intents carry nothing to hand on.
 */
public final class WXAPIFactory {

    private static final String TAG = "WXAPIFactory";

    private WXAPIFactory() {
    }

    /** A handle for {@code appId} (which may be null and given later to registerApp). */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(appId);
    }

    private static final class Api implements IWXAPI {
        private String appId;

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId != null) {
                this.appId = appId;
            }
            Log.i(TAG, "registerApp " + this.appId);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Log.w(TAG, "sendReq: WeChat is not installed, request type "
                    + (req == null ? "null" : String.valueOf(req.getType())) + " not sent (app id " + appId + ")");
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}

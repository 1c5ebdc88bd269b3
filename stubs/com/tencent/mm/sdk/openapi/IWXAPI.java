// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI: only the members this app (and its pay helper) calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** The app's handle on WeChat. */
public interface IWXAPI {

    /** Registers the app id with WeChat. */
    boolean registerApp(String appId);

    /** Whether WeChat is installed. */
    boolean isWXAppInstalled();

    /** Hands a request (e.g. a PayReq) to WeChat; true when WeChat took it. */
    boolean sendReq(BaseReq req);

    /** Decodes an intent WeChat sent back and passes it to {@code handler}; true when it did. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

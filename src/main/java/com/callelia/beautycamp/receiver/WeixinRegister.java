/*
 * On any broadcast it receives, builds a WeChat API handle from the context and registers the app
 * ID with WeChat.
 */
package com.callelia.beautycamp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 将应用注册到微信中去
 */
public class WeixinRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // No app ID is given here; registerApp below supplies it.
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        wxapi.registerApp("YOUR_WEIXIN_APP_ID");
    }
}

/*
 * Adds nothing to WXCallbackActivity; all WeChat callback handling is inherited.
 */
package com.callelia.beautycamp.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{

}

// Stand-in for Umeng U-Share 6.x's com.umeng.socialize.weixin.view.WXCallbackActivity: only what this app's WXEntryActivity inherits.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The screen WeChat calls back into after a share or login. No WeChat exchange runs here, so
 * there is nothing to hand on: the activity finishes itself as soon as it is started.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        finish();
    }
}

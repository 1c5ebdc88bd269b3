/*
 * Receives WeChat payment results and turns them into a D28PayResultActivity screen. onCreate and
 * onNewIntent hand the incoming intent to the WeChat API, which calls back onReq or onResp on this
 * activity. onResp clears the paying flag in ApplicationEx and, for a pay response, reads the
 * pending order from static ApplicationEx fields. It opens the result screen marked success or
 * fail, then resets the order number and order type. Requests are ignored.
 */
package com.callelia.beautycamp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.ui.pay.D28PayResultActivity;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent parses the intent and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the newest intent so later getIntent calls see the latest callback rather than
		// the first one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.e(TAG, "onPayFinish, errCode = " + resp.errCode);
		// Cleared before the type check, so any response, of any type or code, ends the paying
		// state.
		ApplicationEx.isWeixinPaying = false;
		// 5: WeChat pay response
		if (resp.getType() == 5) {
			if(resp.errCode == 0){
				Bundle bundle = new Bundle();
				bundle.putString("orderno", ApplicationEx.coach_order_no);
				bundle.putString("payResult", "success");
				bundle.putString("orderType", ApplicationEx.orderType);
				// Only the success bundle carries orderType, campType and the optional isShowPage;
				// the fail bundles hold just orderno and payResult.
				bundle.putInt("campType", ApplicationEx.campType);
				if(ApplicationEx.isShowPage){
					bundle.putString("isShowPage", "true");
				}
				Utils.jumpUI(this, D28PayResultActivity.class, false ,true ,bundle);
				// The bundle already holds the values, so clearing them here means a later
				// response with no new order sends a null orderno.
				ApplicationEx.coach_order_no = null;
				ApplicationEx.orderType = null;
			}else if(resp.errCode == -1){
				Bundle bundle = new Bundle();
				bundle.putString("orderno", ApplicationEx.coach_order_no);
				bundle.putString("payResult", "fail");
				Utils.jumpUI(this, D28PayResultActivity.class, false ,true ,bundle);
				ApplicationEx.coach_order_no = null;
				ApplicationEx.orderType = null;
			}else if(resp.errCode == -2){
				Bundle bundle = new Bundle();
				bundle.putString("orderno", ApplicationEx.coach_order_no);
				bundle.putString("payResult", "fail");
				Utils.jumpUI(this, D28PayResultActivity.class, false ,true ,bundle);
				ApplicationEx.coach_order_no = null;
				ApplicationEx.orderType = null;
			}
		}
	}
}

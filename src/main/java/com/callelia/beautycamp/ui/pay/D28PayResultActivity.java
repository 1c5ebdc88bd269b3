/*
 * Shows the outcome of a payment according to the "payResult" extra. On "success" it broadcasts a
 * hide-buy-button action, records and sends an order status update, and closes the pay activity
 * kept in ApplicationEx.mActivityMap. Camp purchases then count down five seconds before opening
 * CampReadyActivity, while mall purchases show a return button. On "fail" or "wait" it only
 * changes the image, title and remark and reveals the button. Clicks from the bound views and from
 * the contact-support dialog all arrive at the same onClick.
 */
package com.callelia.beautycamp.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28BuyApi;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.ui.pay.contants.D28Contants;
import com.callelia.beautycamp.utils.AlertDialogUtil;
import com.callelia.beautycamp.utils.CountDownTimerWithPause;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.TouchedAnimationUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.dialog.CommonTipsDialog;

/**
 * 支付结果
 *
 */
public class D28PayResultActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.title_page_name)
    TextView mTitleTv;
    @Bind(R.id.title_right_text)
    TextView mCallTv;
    @Bind(R.id.result_img)
    ImageView mResultIv;
    @Bind(R.id.time_text)
    TextView mTimeTv;
    @Bind(R.id.ramark_tv)
    TextView mRemarkTv;
    @Bind(R.id.pay_button)
    Button mPayBtn;

    /**
     * Stays "" when the intent has no "orderno", and that empty value would then be sent to the
     * server and passed to CampReadyActivity.
     */
    private String orderno = "";

    private String successText;

    private String successRedirectUri;

    /**
     * Starts as "" so the "NONE" comparison in init cannot hit a null.
     */
    private String orderType = "";

    /**
     * A missing "campType" reads as 0, and only PAY_MALL is treated as a mall purchase.
     */
    private int campType = 0;

    private CommonTipsDialog mTipsDialog;

    private View.OnTouchListener onToucDarkListenerWithAnimation = TouchedAnimationUtil.getToucDarkListenerWithAnimation();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setListener();
        init();
    }

    protected void setListener() {
        mPayBtn.setOnTouchListener(onToucDarkListenerWithAnimation);
    }

    /**
     * Created only for non-mall successes. It stays null otherwise, which onDestroy checks.
     */
    private CountTimer countTimer;

    protected void init() {

        // A missing or empty "payResult" stops setup here, before any field is read, leaving the
        // layout's defaults on screen.
        if (StringUtils.isEmpty(getIntent().getStringExtra("payResult"))) {
            return;
        }

        // Extras are copied only when non-empty, so the "" defaults survive missing values.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("orderno"))) {
            orderno = getIntent().getStringExtra("orderno");
        }

        if (!StringUtils.isEmpty(getIntent().getStringExtra("orderType"))) {
            orderType = getIntent().getStringExtra("orderType");
        }

        campType = getIntent().getIntExtra("campType", 0);
        successText = getIntent().getStringExtra("successText");
        successRedirectUri = getIntent().getStringExtra("successRedirectUri");

        // The three result strings are matched exactly. Any other value sets the fields but
        // changes no views.
        if (getIntent().getStringExtra("payResult").equals("success")) {
            mResultIv.setBackgroundResource(R.mipmap.camp_order_bg_success);

            // A mall purchase gets a visible return button. Every other campType starts a 5000 ms
            // countdown with 1000 ms ticks that ends in CampReadyActivity.
            if (campType == D28Contants.QMallPayContants.PAY_MALL) {
                mPayBtn.setVisibility(View.VISIBLE);
                mPayBtn.setText("返回首页");
            } else {
                countTimer = new CountTimer(5 * 1000, 1 * 1000);
                countTimer.start();
            }

            mTitleTv.setText("支付成功");

            // A custom successText hides the countdown text, but a started countdown still runs
            // and still navigates when it finishes.
            if (!StringUtils.isEmpty(successText)) {
                mRemarkTv.setText(successText);
                mTimeTv.setVisibility(View.GONE);
            } else {
                mTimeTv.setVisibility(View.VISIBLE);
                mRemarkTv.setText("恭喜您！支付成功！");
            }

            // LocalBroadcastManager delivers this only to receivers registered in the same
            // process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_hide_camp_buy_button"));

            //成功后调用后台更新订单状态
            if (!orderType.equals("NONE")) {
                // Runs for every success except orderType "NONE". An empty orderType still
                // triggers the update.
                updateOrderStatus(orderno);
            }

            // Finishes the pay screen stored under mQMallPayActivityStr and then clears the map
            // entry, so a later result screen will not finish it again.
            if (ApplicationEx.mActivityMap.get(D28Contants.mQMallPayActivityStr) != null &&
                    !ApplicationEx.mActivityMap.get(D28Contants.mQMallPayActivityStr).isFinishing()) {
                ApplicationEx.mActivityMap.get(D28Contants.mQMallPayActivityStr).finish();
                ApplicationEx.mActivityMap.put(D28Contants.mQMallPayActivityStr, null);
            }

        } else if (getIntent().getStringExtra("payResult").equals("fail")) {
            // On failure, the button only closes this screen, which returns the user to whatever
            // remains beneath it.
            mResultIv.setBackgroundResource(R.mipmap.camp_order_bg_fails);
            mTitleTv.setText("支付失败");
            mRemarkTv.setText("啊哦，支付失败了！\n您可以点击下方按钮重新支付");
            mPayBtn.setVisibility(View.VISIBLE);
        } else if (getIntent().getStringExtra("payResult").equals("wait")) {
            // The pending state shows the same button and sends no status update.
            mResultIv.setBackgroundResource(R.mipmap.camp_order_bg_inprocess);
            mTitleTv.setText("支付结果确认中");
            mRemarkTv.setText("由于支付渠道原因或者系统原因支付未确认完成，请等待支付宝支付结果确认。\n可到我的订单页面查看。");
            mPayBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新订单状态
     *
     * @param orderno 订单号
     */
    private void updateOrderStatus(String orderno) {
        // The pending update is written to app config before the request, with keys suffixed by
        // the server id so that each server keeps separate entries. If the call fails, the values
        // stay as written: success "false" with this order number and type.
        applicationEx.setAppConfig("qmall_update_order_success"+applicationEx.getServerId(), "false");
        applicationEx.setAppConfig("qmall_update_orderno"+applicationEx.getServerId(), orderno);
        applicationEx.setAppConfig("qmall_update_ordertype"+applicationEx.getServerId(), orderType);
        
        // The server receives the order number under the name "ordernum".
        RequestParams params = new RequestParams();
        params.put("ordernum", orderno);
        D28BuyApi.updateOrderStatus(params, mHandler);
    }

    /**
     * The dialog's cancle_btn and confirm_btn are not listed here. They arrive because feedback
     * passes this activity as the dialog's click listener.
     */
    @OnClick({R.id.title_left, R.id.pay_button, R.id.title_right_text})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            // The pay button only closes the screen in every state, whether it reads as retry or
            // as return home.
            case R.id.pay_button:
                finish();
                break;
            case R.id.title_right_text:
                feedback();
                break;
            case R.id.cancle_btn:
                mTipsDialog.dismiss();
                break;
            // Dismisses before dialing, so the dialog is not left open behind the phone app.
            case R.id.confirm_btn:
                mTipsDialog.dismiss();
                Utils.callTel(D28PayResultActivity.this, this.applicationEx
                        .getCoachFeedBackTel());
                break;
            default:
                break;
        }
    }

    private void feedback() {
        // The dialog is built once and reused on later taps.
        if (mTipsDialog == null) {
            mTipsDialog = AlertDialogUtil.getCommonTipsDialog(D28PayResultActivity.this, "温馨提示", "是否联系客服？", "是", "否", this);
        }
        mTipsDialog.show();
    }

    /**
     * Created as a field initializer, so it already exists when init calls updateOrderStatus.
     */
    private ValidationHttpResponseHandler mHandler = new ValidationHttpResponseHandler() {
        @Override
        public void onComplete(Result result) {
            super.onComplete(result);
            // Only an OK result clears the stored order number and type and flips the success flag
            // to "true". Any other result leaves the pending record from updateOrderStatus in
            // place.
            if (result.OK()) {
                applicationEx.setAppConfig("qmall_update_orderno"+applicationEx.getServerId(), null);
                applicationEx.setAppConfig("qmall_update_order_success"+applicationEx.getServerId(), "true");
                applicationEx.setAppConfig("qmall_update_ordertype"+applicationEx.getServerId(), null);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from launching CampReadyActivity after this screen has been
        // destroyed.
        if (countTimer != null) {
            countTimer.cancel();
        }
    }

    /**
     * An inner class, so its callbacks read the enclosing activity's mTimeTv and orderno directly.
     */
    class CountTimer extends CountDownTimerWithPause {
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds. For example, 4300 ms left shows "4秒后自动跳转".
            mTimeTv.setText(Html.fromHtml("<font color=#ffaa58>" + millisUntilFinished / 1000 + "秒后自动跳转</font>到入营准备的页面"));
        }

        @Override
        public void onFinish() {

            // Passes the order number to the camp preparation screen, then closes this result
            // screen so the user does not come back to it.
            CampReadyActivity.launchActivity(D28PayResultActivity.this, orderno);
            D28PayResultActivity.this.finish();
        }
    }

}

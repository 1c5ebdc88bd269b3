/*
 * Lets a user reset a password with a phone number, a new password and an SMS code. Text watchers
 * on the three inputs enable the code and confirm buttons only when the needed fields are filled.
 * onClick routes the buttons to getCode and resetpwd, which validate input and call D28MyApi with
 * the two response handlers. getCode starts a 60-tick countdown on mGetCodeHandler that disables
 * the code button; getCodeHandler cancels it on failure, and an RxBus event can restart it. RxBus
 * registration in init is paired with unregistration in onDestroy, which also drops pending
 * countdown ticks.
 */
package com.callelia.beautycamp.ui.home.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.blankj.utilcode.utils.ToastUtils;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.base.rxbus.RxBusReact;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.dialog.ImageAuthCodeDialog;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * RxBus tag that routes String events to getSmsCode.
     */
    public static final String TAG_EVENT_GETSMSCODE = "TAG_EVENT_GETSMSCODE";

    @Bind(R.id.find_password_mobile_edittext)
    EditText mMobileEditText;

    @Bind(R.id.find_password_password_edittext)
    EditText mPasswordEditText;

    @Bind(R.id.find_password_code_edittext)
    EditText mCodeEditText;

    @Bind(R.id.find_password_code_button)
    Button mCodeButton;

    @Bind(R.id.find_password_confirm_button)
    Button mConfirmButton;

    /**
     * Seconds left in the code countdown; getCode resets it to 60, and each tick of
     * mGetCodeRunnable lowers it by one.
     */
    private int mGetCodeRefreshTime = 60;
    private Handler mGetCodeHandler = new Handler();
    /**
     * True while ticks are running; setBtnEnabled reads it, so typing in the mobile field cannot
     * re-enable the code button mid-countdown.
     */
    private boolean mCountingDown = false;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setBtnEnabled();
        }
    };

    /**
     * Handles the reset outcome: a successful result closes the screen, while any other result or
     * a transport failure is shown as a toast.
     */
    private NaturalHttpResponseHandler resetpwdHandler = new NaturalHttpResponseHandler(){
        @Override
        public void onFailure(int statusCode, String errorMessage, String responseString) {
            super.onFailure(statusCode, errorMessage, responseString);
            ToastUtil.show(""+errorMessage);
        }

        @Override
        public void onComplete(Result responseResult) {
            super.onComplete(responseResult);
            if(responseResult.OK()) {
                ToastUtil.show("密码重置成功，请重新登录");
                finish();
            } else {
                ToastUtil.show(""+responseResult.getMsg());
            }
        }
    };

    private NaturalHttpResponseHandler getCodeHandler = new NaturalHttpResponseHandler(){
        @Override
        public void onFailure(int statusCode, String errorMessage, String responseString) {
            super.onFailure(statusCode, errorMessage, responseString);
            if(!isDestroy){
                if(mCodeButton != null){
                    mCodeButton.setEnabled(true);
                    mCodeButton.setText("获取验证码");
                }
                // A failed request ends the countdown at once, so the user can ask again instead
                // of waiting out the remaining seconds.
                mGetCodeHandler.removeCallbacks(mGetCodeRunnable);
                mCountingDown = false;

                // Status 15 shows the image code dialog instead of a toast. The dialog gets the
                // typed mobile and the same type value "2" that getCode sends; with an empty
                // mobile field nothing is shown.
                if (statusCode == 15) {
                    //显示图片验证码对话框
                    String mobile = mMobileEditText.getText().toString();
                    if (!TextUtils.isEmpty(mobile)) {
                        ImageAuthCodeDialog authCodeDialog = ImageAuthCodeDialog.create(true, mobile, "2");
                        authCodeDialog.show(getSupportFragmentManager(), "ImageAuthCodeDialog");
                    }
                } else {
                    ToastUtils.showShortToast(errorMessage);
                }
            }
        }

        @Override
        public void onComplete(Result responseResult) {
            super.onComplete(responseResult);
            // Only failures reset the countdown; a non-OK result just shows its message while the
            // ticks continue.
            if(!responseResult.OK()) {
                ToastUtil.show(responseResult.getMsg());
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_find_password;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        RxBus.getDefault().register(this);

        mMobileEditText.addTextChangedListener(textWatcher);
        mPasswordEditText.addTextChangedListener(textWatcher);
        mCodeEditText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        mGetCodeHandler.removeCallbacks(mGetCodeRunnable);
        RxBus.getDefault().unregister(this);
    }

    private void setBtnEnabled() {
        boolean mobileFlag = false, pwdFlag = false, codeFlag = false;

        mobileFlag = !TextUtils.isEmpty(mMobileEditText.getText().toString());
        pwdFlag = !TextUtils.isEmpty(mPasswordEditText.getText().toString());
        codeFlag = !TextUtils.isEmpty(mCodeEditText.getText().toString());

        mMobileEditText.setTypeface(mobileFlag ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mPasswordEditText.setTypeface(pwdFlag ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mCodeEditText.setTypeface(codeFlag ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        // Example: with the mobile filled and the password and code empty, the code button is
        // enabled (unless counting down) and the confirm button is disabled. Bold type marks each
        // filled field.
        mCodeButton.setEnabled(mobileFlag && !mCountingDown);
        mConfirmButton.setEnabled((pwdFlag && mobileFlag && codeFlag) ? true : false);
    }

    private void resetpwd() {
        String mobile = mMobileEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        String code = mCodeEditText.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show("请输入手机号码");
            return;
        }else if(!Utils.isPhone(mobile)){
            ToastUtil.show("手机号码格式不正确");
            return;
        }

        // Only the length is tested, 6 to 18 inclusive: a 5-character password is refused and an
        // 18-character one passes.
        if (password.length() < 6 || password.length() > 18) {
            ToastUtil.show("请输入6-18位的字母数字组合密码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        //请求网络
        D28MyApi.resetpwd(resetpwdHandler,mobile,password,code);
    }

    private void getCode() {

        String mobile = mMobileEditText.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show("请输入手机号码");
            return;
        }else if(!Utils.isPhone(mobile)){
            ToastUtil.show("请输入正确的手机号码");
            return;
        }

        // The countdown starts before the request is sent, so the code button is disabled from the
        // first tick rather than after the reply.
        mGetCodeRefreshTime = 60;
        mGetCodeHandler.post(mGetCodeRunnable);
        D28MyApi.validatorcode(getCodeHandler,mobile, "2", null);
    }


    Runnable mGetCodeRunnable = new Runnable() {

        @Override
        public void run() {
            // Trace from 60: the first tick shows 59, and later ticks count down to 0 one second
            // apart. The tick after that re-enables the button and stops re-posting, about 60
            // seconds after the start.
            if (mGetCodeRefreshTime > 0) {
                mGetCodeRefreshTime--;
                mCountingDown = true;
                // The field can be null if the binder's unbind has already run while a tick is
                // still pending.
                if (mCodeButton != null) {
                    mCodeButton.setEnabled(false);
                    mCodeButton.setText(mGetCodeRefreshTime + "秒");
                }
                mGetCodeHandler.postDelayed(this, 1000);
            }else {
                mCountingDown = false;

                if (mCodeButton != null) {
                    mCodeButton.setEnabled(true);
                    mCodeButton.setText("获取验证码");
                }
                mGetCodeHandler.removeCallbacks(this);
            }
        }
    };

    @Override
    @OnClick({R.id.find_password_back_button, R.id.find_password_code_button, R.id.find_password_confirm_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.find_password_back_button:

                finish();
                break;
            case R.id.find_password_code_button:

                getCode();
                break;
            case R.id.find_password_confirm_button:

                resetpwd();
                break;
            default:
                break;
        }
    }

    public static void launchActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context, FindPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Restarts the ticks when an event with type "2" arrives, continuing from the current
     * mGetCodeRefreshTime without resetting it. The first tick runs on a new Handler, but each
     * later one is re-posted on mGetCodeHandler and so is cancelled by onDestroy.
     */
    @RxBusReact(clazz = String.class, tag = TAG_EVENT_GETSMSCODE)
    public void getSmsCode(String type, String mobile) {
        if (type.equals("2")) {
            new Handler().post(mGetCodeRunnable);
        }
    }
}

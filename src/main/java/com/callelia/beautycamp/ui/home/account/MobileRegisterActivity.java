/*
 * Runs phone-number registration: the user types a number, password and SMS code, asks for the
 * code, then submits. One text watcher on all three inputs bolds filled fields and enables the
 * buttons, while a code request starts a countdown driven by mGetCodeHandler and mGetCodeRunnable
 * through the shared mGetCodeRefreshTime and mCountingDown. Submitting validates the inputs, sends
 * the request, stores the returned user, logs into the chat service and opens the profile-filling
 * screen. init registers with RxBus and onDestroy unregisters and stops the countdown, so the two
 * must stay paired.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.blankj.utilcode.utils.ToastUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.base.rxbus.RxBusReact;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.home.personal.FillPersonalInfoActivity;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.D28EventUtils;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.dialog.ImageAuthCodeDialog;

import cz.msebera.android.httpclient.Header;

/**
 * 手机号码注册界面
 *
 */

public class MobileRegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MobileRegisterActivity";
    /**
     * RxBus tag that getSmsCode subscribes to; it is public so senders can use the same string.
     */
    public static final String TAG_EVENT_GETSMSCODE = "TAG_EVENT_GETSMSCODE";
    @Bind(R.id.mobile_register_mobile_edittext)
    EditText mMobileEditText;
    @Bind(R.id.mobile_register_password_edittext)
    EditText mPasswordEditText;
    @Bind(R.id.mobile_register_code_edittext)
    EditText mCodeEditText;
    @Bind(R.id.mobile_register_code_button)
    Button mCodeButton;
    @Bind(R.id.mobile_register_register_button)
    Button mRegisterButton;
    /**
     * Seconds left in the code countdown; getCode resets it to 60 and each run of mGetCodeRunnable
     * takes one off.
     */
    private int mGetCodeRefreshTime = 60;
    /**
     * Built during construction on the activity's thread, so runnables posted to it run on the UI
     * thread and may touch views.
     */
    private Handler mGetCodeHandler = new Handler();
    /**
     * True while the code countdown is running, so edits do not re-enable the code button.
     */
    private boolean mCountingDown = false;

    /**
     * Shared by all three inputs; only afterTextChanged acts, re-running setButtonEnabled after
     * every edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setButtonEnabled();
        }

    };


    public static void launchActivity(Context context) {
        Intent it = new Intent();
        it.setClass(context, MobileRegisterActivity.class);
        context.startActivity(it);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_register;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Lets RxBus deliver TAG_EVENT_GETSMSCODE events to getSmsCode until onDestroy
        // unregisters.
        RxBus.getDefault().register(this);
        mMobileEditText.addTextChangedListener(textWatcher);
        mPasswordEditText.addTextChangedListener(textWatcher);
        mCodeEditText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending countdown tick so mGetCodeRunnable does not run after the activity is
        // destroyed.
        mGetCodeHandler.removeCallbacks(mGetCodeRunnable);
        RxBus.getDefault().unregister(this);
    }

    /**
     * Derives every button state from the current text. Example: number and password filled, code
     * empty gives bold number and password, a code button enabled unless a countdown runs, and a
     * disabled register button.
     */
    private void setButtonEnabled() {
        boolean mobileFlag = !TextUtils.isEmpty(mMobileEditText.getText().toString());
        boolean pwdFlag = !TextUtils.isEmpty(mPasswordEditText.getText().toString());
        boolean codeFlag = !TextUtils.isEmpty(mCodeEditText.getText().toString());
        mMobileEditText.setTypeface(mobileFlag ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mPasswordEditText.setTypeface(pwdFlag ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mCodeEditText.setTypeface(codeFlag ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        // mCountingDown keeps the code button disabled during the countdown even when an edit
        // re-runs this method.
        mCodeButton.setEnabled(mobileFlag && !mCountingDown);
        mRegisterButton.setEnabled(pwdFlag && mobileFlag && codeFlag ? true : false);
    }

    @Override
    @OnClick({R.id.mobile_register_back_button, R.id.mobile_register_code_button, R.id.mobile_register_register_button, R.id.mobile_register_agreement_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobile_register_back_button:
                finish();
                break;
            case R.id.mobile_register_code_button:
                this.getCode();
                break;
            case R.id.mobile_register_register_button:
                // Called before register() validates, so it runs even for taps that validation
                // then rejects.
                CustomEventUtil.onEvent(v.getContext(),"注册账号_1_0");
                this.register();
                break;

            default:
                break;
        }
    }

    /**
     * Checks fields in order and toasts the first failure: empty number, number refused by
     * Utils.isPhone, password length outside 6 to 18 (5 characters is refused, 6 and 18 pass), or
     * empty code. Only when all pass does it save the number, show the progress dialog and send
     * the request.
     */
    private void register() {

        String strPhone = mMobileEditText.getText().toString();
        String strPassword = mPasswordEditText.getText().toString();
        String strCode = mCodeEditText.getText().toString();
        if (TextUtils.isEmpty(strPhone)) {
            ToastUtil.show("请输入手机号码");
        } else if (!Utils.isPhone(strPhone)) {
            ToastUtil.show("手机号码格式不正确");
        } else if (strPassword.length() < 6 || strPassword.length() > 18) {
            ToastUtil.show("请输入6-18位的字母数字组合密码");
        } else if (TextUtils.isEmpty(strCode)) {
            ToastUtil.show("请输入验证码");
        } else {
            // Saved before the request, so the number is kept even when registration fails;
            // MyAccountActivity later displays it.
            Utils.saveLastLoginAccount(applicationEx, strPhone);
            ValidationHttpResponseHandler registHandler = new ValidationHttpResponseHandler() {
                @Override
                public void onFailure(int error, String message, String errorString) {
                    super.onFailure(error, message, errorString);
                    // isDestroy keeps the progress dialog from being dismissed after the activity
                    // was destroyed while the request was pending.
                    if (!isDestroy) {
                        dismissProgressDialog();
                        ToastUtil.show(message + "");
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Result result = Result.parse(responseString);
                    if (result.OK()) {
                        dismissProgressDialog();
                        LogUtil.d("====================", "" + result);
                        UserModel.syncUserInfo(result, MobileRegisterActivity.this);
                        // The user is read back from the application after syncUserInfo; a null
                        // result is reported as a failed registration and the screen stays.
                        final UserModel userModel = MobileRegisterActivity.this.applicationEx.getCurrentUser();
                        if (userModel == null){
                            ToastUtil.show("注册失败，用户信息为空！");
                        }else {
                            // Logs into chat with the new user's credentials. Both outcomes open
                            // FillPersonalInfoActivity and finish related activities, so a chat
                            // failure does not block registration; the error path also reports the
                            // code and shows the chat error.
                            EMClient.getInstance().login(userModel.getEmUserName(), userModel.getEmpPassword(), new EMCallBack() {

                                @Override
                                public void onSuccess() {
                                    Log.d(TAG,"login: onSuccess");
                                    ChatHelper.getInstance().getUserProfileManager().syncCurrentUserInfoAfterLogin(userModel);//同步UserProfile
                                    ToastUtil.show("注册成功，请先完善资料");
                                    // 跳转到完善个人资料界面
                                    Utils.jumpUI(MobileRegisterActivity.this,
                                            FillPersonalInfoActivity.class, false, true);
                                    Utils.finishRelatedActivities(applicationEx);
                                }

                                @Override
                                public void onProgress(int progress, String status) {
                                    Log.d(TAG,"login: onProgress");
                                }

                                @Override
                                public void onError(int code, String message) {
                                    Log.d(TAG,"login: onError: " + code);
                                    D28EventUtils.reportIMErrorInfo(code,message);
                                    ToastUtil.show("注册成功，请先完善资料");
                                    Utils.jumpUI(MobileRegisterActivity.this,
                                            FillPersonalInfoActivity.class, false, true);
                                    Utils.finishRelatedActivities(applicationEx);
                                    ToastUtil.show("聊天登录失败\n" + message);
                                }
                            });
                        }
                    } else {
                        if (!isDestroy) {
                            dismissProgressDialog();
                            ToastUtil.show(result.getMsg());
                        }
                    }
                }
            };
            showProgressDialog();
            D28MyApi.mobileRegister(registHandler, strPhone, strPassword, strCode);
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Validates the number as register() does; when valid it focuses the code field, restarts
        // the count at 60 and starts ticking before requesting the code, so the button locks
        // before the server answers.
        String strPhone = mMobileEditText.getText().toString();
        if (TextUtils.isEmpty(strPhone)) {
            ToastUtil.show("请输入手机号码");
        } else if (!Utils.isPhone(strPhone)) {
            ToastUtil.show("请输入正确的手机号码");
        } else {

            mCodeEditText.requestFocus();
            mGetCodeRefreshTime = 60;
            // post runs the first tick at once, so the button shows 59 seconds immediately.
            mGetCodeHandler.post(mGetCodeRunnable);
            D28MyApi.validatorcode(getCodeHandler,strPhone,"0",null);
        }
    }

    /**
     * Handles the code request; a failure stops the countdown and restores the button so the user
     * can ask again.
     */
    private NaturalHttpResponseHandler getCodeHandler = new NaturalHttpResponseHandler() {
        @Override
        public void onFailure(int error, String message, String errorString) {
            super.onFailure(error, message, errorString);
            if (!isDestroy) {
                // mCodeButton is null after unbind, so the view is touched only while bound.
                if (mCodeButton != null) {
                    mCodeButton.setEnabled(true);
                    mCodeButton.setTextColor(getResources().getColor(R.color.white));
                    mCodeButton.setText("获取验证码");
                }
                mGetCodeHandler.removeCallbacks(mGetCodeRunnable);
                mCountingDown = false;
                // Error 15 opens ImageAuthCodeDialog for the typed number instead of a toast; if
                // the field is empty by then, nothing is shown.
                if (error == 15) {
                    String account = mMobileEditText.getText().toString();
                    if(!TextUtils.isEmpty(account)){
                        ImageAuthCodeDialog dialog = ImageAuthCodeDialog.create(true, account, "2");
                        dialog.show(getSupportFragmentManager(), "ImageAuthCodeDialog");
                    }

                } else {
                    ToastUtils.showShortToast(message);
                }
            }
        }

        @Override
        public void onComplete(Result result) {
            super.onComplete(result);
            // A completed request whose Result is not OK only shows its message; the countdown
            // keeps running.
            if (!result.OK()) {
                ToastUtil.show(result.getMsg());
            }
        }
    };

    /**
     * One tick per run: while time remains it decrements, locks the button, shows the seconds and
     * re-posts itself 1000 ms later. From 60, the first run shows 59, the sixtieth shows 0 and
     * re-posts, and the sixty-first finds 0, clears mCountingDown and restores the button, so a
     * countdown lasts about 60 seconds.
     */
    Runnable mGetCodeRunnable = new Runnable() {

        @Override
        public void run() {
            if (mGetCodeRefreshTime > 0) {
                mGetCodeRefreshTime--;
                mCountingDown = true;
                if (mCodeButton != null) {
                    mCodeButton.setEnabled(false);
                    mCodeButton.setTextColor(getResources().getColor(R.color.text_annotation));
                    mCodeButton.setText(mGetCodeRefreshTime + "秒");
                }
                mGetCodeHandler.postDelayed(this, 1000);
            } else {
                mCountingDown = false;
                if (mCodeButton != null) {
                    mCodeButton.setEnabled(true);
                    mCodeButton.setTextColor(getResources().getColor(R.color.white));
                    mCodeButton.setText("获取验证码");
                }
                mGetCodeHandler.removeCallbacks(this);
            }
        }
    };

    /**
     * A time count of "0" posts mGetCodeRunnable once through a new Handler on the calling
     * thread's looper; if the count has reached 0 that run restores the button, otherwise it takes
     * a second off and re-posts on mGetCodeHandler. Other counts are ignored, and a null count
     * throws.
     */
    @RxBusReact(clazz = String.class, tag = TAG_EVENT_GETSMSCODE)
    public void getSmsCode(String timeCount, String smsCode) {
        if (timeCount.equals("0")) {
            Handler mHandler = new Handler();
            mHandler.post(mGetCodeRunnable);
        }
    }

}

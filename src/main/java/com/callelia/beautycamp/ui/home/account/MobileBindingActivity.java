/*
 * Reuses the registration layout to bind a mobile number and a new password to the logged-in user.
 * A shared text watcher enables the buttons as the fields fill. Tapping the code button validates
 * the number, starts a 60-second countdown and requests an SMS code. Tapping the submit button
 * opens a confirmation dialog whose buttons come back through onClick; confirming runs the
 * validation and the bind request. The countdown state, mGetCodeRefreshTime and mCountingDown, is
 * shared by the runnable, setBtnEnabled, the code-failure handler and the bus event that can
 * restart it.
 */
package com.callelia.beautycamp.ui.home.account;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.blankj.utilcode.utils.ToastUtils;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.base.rxbus.RxBusReact;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.utils.AlertDialogUtil;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.dialog.CommonTipsDialog;
import com.callelia.beautycamp.view.dialog.ImageAuthCodeDialog;

/**
 * 帐号绑定
 */
public class MobileBindingActivity extends BaseActivity implements View.OnClickListener{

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

    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.mobile_register_back_button)
    ImageButton titleLeft;

    @Bind(R.id.mobile_register_agreement_layout)
    LinearLayout mobile_register_agreement_layout;

    /**
     * Built on the first submit tap and reused after that; its yes/no buttons report to this
     * activity's onClick.
     */
    private CommonTipsDialog tipsDialog;

    // 等待总时间
    private int mGetCodeRefreshTime = 60;
    /**
     * Created while the activity is being built, so the countdown ticks it posts run on the UI
     * thread and can touch views.
     */
    private Handler mGetCodeHandler = new Handler();
    // True while the countdown is running, so text edits do not re-enable the code button.
    private boolean mCountingDown = false;

    /**
     * Bus tag that routes string events to getSmsCode.
     */
    public static final String TAG_EVENT_GETSMSCODE = "TAG_EVENT_GETSMSCODE";

    boolean isBind;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_register;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Registered here and unregistered in onDestroy, so getSmsCode only receives events while
        // the activity exists.
        RxBus.getDefault().register(this);
        // The shared layout's texts are rewritten for binding, and the agreement row is hidden.
        mMobileEditText.setHint("请输入新的手机号码,暂只支持中国大陆");
        mPasswordEditText.setHint("设置新密码(6-18位字母数字组合)");
        titleText.setText("手机号绑定");
        mRegisterButton.setText("绑定");
        mobile_register_agreement_layout.setVisibility(View.GONE);

        titleLeft.setOnClickListener(this);
        mCodeButton.setOnClickListener(this);
        mRegisterButton.setOnClickListener(this);

        // All three fields share one watcher, so any edit re-evaluates both buttons.
        mMobileEditText.addTextChangedListener(textWatcher);
        mPasswordEditText.addTextChangedListener(textWatcher);
        mCodeEditText.addTextChangedListener(textWatcher);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
        // Drops a pending tick; otherwise the runnable would keep reposting itself every second
        // after destroy.
        mGetCodeHandler.removeCallbacks(mGetCodeRunnable);
    }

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
     * Only checks whether each field is non-empty; the format and length checks wait until submit.
     * Filled fields turn bold. The code button also stays off while a countdown runs, so typing a
     * number at 30 seconds left does not re-enable it.
     */
    private void setBtnEnabled() {
        boolean mobileFlag = false;
        boolean pwdFlag = false;
        boolean codeFlag = false;
        if (!TextUtils.isEmpty(mMobileEditText.getText().toString())) {
            mobileFlag = true;
        }
        if (!TextUtils.isEmpty(mPasswordEditText.getText().toString())) {
            pwdFlag = true;
        }
        if (!TextUtils.isEmpty(mCodeEditText.getText().toString())) {
            codeFlag = true;
        }

        mMobileEditText.setTypeface(mobileFlag ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mPasswordEditText.setTypeface(pwdFlag ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mCodeEditText.setTypeface(codeFlag ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        mCodeButton.setEnabled(mobileFlag && !mCountingDown);
        mRegisterButton.setEnabled(pwdFlag && mobileFlag && codeFlag);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mobile_register_back_button:
                finish();
                break;
            case R.id.mobile_register_code_button:
                getCode();
                break;
            case R.id.mobile_register_register_button:
                if (tipsDialog == null) {
                    tipsDialog = AlertDialogUtil.getCommonTipsDialog(this, "警示", "绑定手机号后，新密码会覆盖旧密码，确定要执行此操作吗？", "是", "否", this);
                }
                tipsDialog.show();
                break;

            // These ids belong to the confirmation dialog's buttons. They reach this method
            // because the activity was passed as the dialog's listener.
            case R.id.cancle_btn:
                tipsDialog.dismiss();

                break;

            case R.id.confirm_btn:
                tipsDialog.dismiss();

                submit();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, which is shown on its field. The password
     * passes on length alone, 6 to 18 inclusive, so 5 characters fail and 18 pass.
     */
    private void submit() {
        String mobile = mMobileEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        String code = mCodeEditText.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            setEditError(mMobileEditText, "请输入手机号码");
        } else if (!Utils.isPhone(mobile)) {
            setEditError(mMobileEditText, "手机号码格式不正确");
        } else if (password.length() < 6 || password.length() > 18) {
            setEditError(mPasswordEditText, "请输入6-18位的字母数字组合密码");
        } else if (TextUtils.isEmpty(code)) {
            setEditError(mCodeEditText, "请输入验证码");
        } else {
            showProgressDialog();
            // The progress dialog shown here is dismissed by accountBindingHandler on both failure
            // and completion.
            D28MyApi.bindingAccount(mobile, applicationEx.getCurrentUser().getServerId(), password, "bymobile", code, mobile, accountBindingHandler);
        }
    }

    private void getCode() {
        String mobile = mMobileEditText.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            setEditError(mMobileEditText, "请输入手机号码");
        } else if (!Utils.isPhone(mobile)) {
            setEditError(mMobileEditText, "请输入正确的手机号码");
        } else {
            // The counter is reset to 60 before the first tick. The first run shows "59秒", the
            // 60th shows "0秒", and the next run restores the button. The countdown starts before
            // the request answers.
            mGetCodeRefreshTime = 60;
            mGetCodeHandler.post(mGetCodeRunnable);
            D28MyApi.validatorcode(getCodeHandler, mobile, "1", null);
        }
    }

    Runnable mGetCodeRunnable = new Runnable() {
        @Override
        public void run() {
            // While time remains, each run marks the countdown active, decrements, disables and
            // relabels the button, and reschedules itself one second later. At zero it clears the
            // flag and restores the button. The null checks cover a code button field that unbind
            // has cleared.
            if (mGetCodeRefreshTime > 0) {
                mCountingDown = true;
                --mGetCodeRefreshTime;
                if (MobileBindingActivity.this.mCodeButton != null) {
                    MobileBindingActivity.this.mCodeButton.setEnabled(false);
                    MobileBindingActivity.this.mCodeButton.setTextColor(getResources().getColor(R.color.text_annotation));
                    MobileBindingActivity.this.mCodeButton.setText(mGetCodeRefreshTime + "秒");
                }
                mGetCodeHandler.postDelayed(this, 1000);
            } else {
                mCountingDown = false;
                if (MobileBindingActivity.this.mCodeButton != null) {
                    MobileBindingActivity.this.mCodeButton.setEnabled(true);
                    MobileBindingActivity.this.mCodeButton.setTextColor(getResources().getColor(R.color.white));
                    MobileBindingActivity.this.mCodeButton.setText("获取验证码");
                }
                mGetCodeHandler.removeCallbacks(this);
            }
        }
    };

    /**
     * On success, the entered mobile is saved as the last login account. A failed result shows the
     * server message only if it is non-empty.
     */
    private ValidationHttpResponseHandler accountBindingHandler = new ValidationHttpResponseHandler() {

        @Override
        public void onFailure(int retCode, String errorMessage, String org) {
            super.onFailure(retCode, errorMessage, org);
            MobileBindingActivity.this.dismissProgressDialog();
            ToastUtil.show(errorMessage);
        }

        @Override
        public void onComplete(Result result) {
            super.onComplete(result);

            MobileBindingActivity.this.dismissProgressDialog();

            if (result.OK()) {
                ToastUtil.show("绑定成功");

                Utils.saveLastLoginAccount(applicationEx, MobileBindingActivity.this.mMobileEditText.getText().toString());

                applicationEx.getCurrentUser();
            } else {
                if (!TextUtils.isEmpty(result.getMsg())) {
                    ToastUtil.show(result.getMsg());
                }
            }
        }
    };

    private NaturalHttpResponseHandler getCodeHandler = new NaturalHttpResponseHandler() {
        @Override
        public void onFailure(int retCode, String errorMessage, String org) {
            super.onFailure(retCode, errorMessage, org);
            // Skipped once the activity is destroyed. Otherwise a failed code request stops the
            // countdown and restores the button at once. Code 15 opens an image-code dialog for
            // the entered number instead of showing a toast.
            if(!MobileBindingActivity.this.isDestroy) {
                mCountingDown = false;
                if (mCodeButton != null) {
                    mCodeButton.setEnabled(true);
                    mCodeButton.setTextColor(getResources().getColor(R.color.white));
                    mCodeButton.setText("获取验证码");
                }
                mGetCodeHandler.removeCallbacks(mGetCodeRunnable);
                if (retCode == 15) {
                    String mobile = mMobileEditText.getText().toString();
                    if (!TextUtils.isEmpty(mobile)) {
                        ImageAuthCodeDialog.create(true, mobile, "2").show(getSupportFragmentManager(), "ImageAuthCodeDialog");
                    }
                } else {
                    ToastUtils.showShortToast(errorMessage);
                }
            }
        }

        @Override
        public void onComplete(Result result) {
            super.onComplete(result);
            // A completed but rejected request only shows its message; the countdown keeps
            // running.
            if (!result.OK()) {
                ToastUtil.show(result.getMsg());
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

    @RxBusReact(clazz = String.class, tag = TAG_EVENT_GETSMSCODE)
    public void getSmsCode(String type ,String tag) {
        // Only type "1" restarts the countdown. mGetCodeRefreshTime is not reset, so the countdown
        // resumes from the value left. At 0, the single run just restores the button.
        if (type.equals("1")) {
            Handler han = new Handler();
            han.post(mGetCodeRunnable);
        }
    }

}

/*
 * Signs a user in with account and password, then logs the same user into the chat client before
 * opening SmartMainActivity. Text watchers bold filled fields and enable the login button only
 * when both have text. onClick sends the login to D28MyApi with loginHandler, shows a progress
 * dialog and remembers the account for the next prefill. On a successful reply loginHandler syncs
 * user info, reads the current user back from ApplicationEx and calls EMClient.login; the main
 * screen opens whether that chat login succeeds or fails. Failures become a short toast chosen by
 * matching text in the error message.
 */
package com.callelia.beautycamp.ui.home.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.alveren.analytics.AppAnalytics;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.utils.D28EventUtils;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.TDevice;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;

import cz.msebera.android.httpclient.Header;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.account_login_account_edittext)
    EditText mAccountEditText;

    @Bind(R.id.account_login_password_edittext)
    EditText mPasswordEditText;

    @Bind(R.id.account_login_login_button)
    Button mLoginButton;

    @Bind(R.id.account_login_find_password_layout)
    LinearLayout mFindPasswordLayout;

    @Bind(R.id.other_login_way_layout)
    LinearLayout mOtherLoginWayLayout;

    @Bind(R.id.other_login_way_tips_textview)
    TextView mOtherLoginWayTipsTextView;

    private static final String TAG = "LoginActivity";
    /**
     * Runs setLoginButtonEnabled after every edit of either input, so the button state always
     * follows the current text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            LoginActivity.this.setLoginButtonEnabled();
        }
    };

    ValidationHttpResponseHandler loginHandler = new ValidationHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, String errorMessage,
                              String responseString) {
            super.onFailure(statusCode, errorMessage, responseString);
            // Stops here once isDestroy is set, so no dialog or toast is touched for a finished
            // screen.
            if (isDestroy)
                return;
            dismissProgressDialog();
            LogUtil.d("Login-errorMessage====>", "" + errorMessage);
            String errorMsg = "登录失败";
            // Chosen in order: no network first, then an empty or literal "null" message, then
            // "timed out", then "Connection to". Any other message keeps the generic login-failed
            // text. Example: with network and "Read timed out", the toast reads as a connection
            // timeout.
            if (!TDevice.hasInternet()) {
                errorMsg = "没有可用的网络";
            } else {
                if (TextUtils.isEmpty(errorMessage)
                        || (errorMessage != null && errorMessage.equals("null"))) {
                    errorMsg = "请求失败，请重试";
                } else {
                    if (errorMessage != null && errorMessage.contains("timed out"))
                        errorMsg = "连接超时";
                    else if (errorMessage != null && errorMessage.contains("Connection to"))
                        errorMsg = "请求失败，请重试";
                }

            }
            ToastUtil.show(errorMsg);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (isDestroy)
                return;

            LogUtil.i("result", responseString);
            final Result responseResult = Result.parse(responseString);
            if (responseResult.OK()) {

                // syncUserInfo must run before getCurrentUser, which is read back from
                // ApplicationEx to get the chat user name and password. A null user ends the flow
                // with a toast.
                UserModel.syncUserInfo(responseResult, LoginActivity.this);

                final UserModel userModel = ApplicationEx.getInstance().getCurrentUser();

                if (userModel == null) {
                    ToastUtil.show("登录失败，用户信息为空！");
                    dismissProgressDialog();
                    return;
                }

                Log.d(TAG, "start EMClient login , username = " + userModel.getEmUserName());
                // The chat login is asynchronous, and its callback decides when the main screen
                // opens.
                EMClient.getInstance().login(userModel.getEmUserName(), userModel.getEmpPassword(), new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "login: onSuccess");
                        ChatHelper.getInstance().getUserProfileManager().syncCurrentUserInfoAfterLogin(userModel);
                        ToastUtil.show("登录成功！");
                        Utils.jumpUI(LoginActivity.this, SmartMainActivity.class, false, true);
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                        Log.d(TAG, "login: onProgress");
                    }

                    @Override
                    public void onError(int code, final String message) {
                        Log.d(TAG, "login: onError: " + code);
                        D28EventUtils.reportIMErrorInfo(code, message);
                        dismissProgressDialog();
                        Utils.jumpUI(LoginActivity.this, SmartMainActivity.class, false, true);
                        ToastUtil.show("聊天登录失败\n" + message);
                    }
                });
            } else if (!isDestroy) {
                dismissProgressDialog();
                ToastUtil.show(responseResult.getMsg());
            }

        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        super.init(savedInstanceState);


        mAccountEditText.addTextChangedListener(textWatcher);
        mPasswordEditText.addTextChangedListener(textWatcher);

        // 设置记录上次登录的账户
        if (!StringUtils.isEmpty(Utils.getLastLoginAccount(applicationEx))) {
            // Prefills the last account and moves the cursor to its end; setText also fires the
            // watcher, so the login button state updates too.
            mAccountEditText.setText(Utils.getLastLoginAccount(applicationEx));
            mAccountEditText.setSelection(mAccountEditText.getText().toString().length());
        }

        Utils.showInput(this, mPasswordEditText);
    }

    private void setLoginButtonEnabled() {

        boolean accountIsEmpty = false, passwrodIsEmpty = false;

        accountIsEmpty = !TextUtils.isEmpty(mAccountEditText.getText().toString());
        passwrodIsEmpty = !TextUtils.isEmpty(mPasswordEditText.getText().toString());

        mAccountEditText.setTypeface(accountIsEmpty ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mPasswordEditText.setTypeface(passwrodIsEmpty ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        // Enabled only when both fields have text; for example, a filled account with an empty
        // password leaves the button disabled.
        if (accountIsEmpty && passwrodIsEmpty) {

            mLoginButton.setEnabled(true);
        } else {

            mLoginButton.setEnabled(false);
        }
    }

    @OnClick({R.id.account_login_back_button, R.id.account_login_login_button,
            R.id.account_login_find_password_layout, R.id.other_login_way_layout})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_login_back_button:
                finish();
                break;
            case R.id.account_login_login_button:
                // Records an analytics event with a fixed id before the login attempt, on every
                // tap, even if validation then fails.
                AppAnalytics.sharedInstance().recordD28("5959e8c23ef8b0154c9b7b9f");
                login();
                break;
            case R.id.account_login_find_password_layout:
                FindPasswordActivity.launchActivity(this);
                break;
            case R.id.other_login_way_layout:
                // Swaps the other-login-way entry for its tips text; nothing restores it during
                // this screen's life.
                mOtherLoginWayLayout.setVisibility(View.GONE);
                mOtherLoginWayTipsTextView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 登录操作
     */
    private void login() {
        String account = mAccountEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();

        // Emptiness is checked on the raw text; the values sent to the server are trimmed.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show("请输入账号");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请输入密码");
            return;
        }

        // The request is fired before the progress dialog is shown. loginHandler dismisses the
        // dialog on failure, a non-OK result, a null user or a chat error.
        D28MyApi.login(loginHandler, account.trim(), password.trim(), "bymobile");

        showProgressDialog();

        // The raw account text is saved as soon as the request is sent, before any reply, so even
        // a failed attempt is remembered for the next prefill.
        Utils.saveLastLoginAccount(applicationEx, account);
    }

    /**
     * Starts the screen with an explicit intent and no extras.
     */
    public static void launchActivity(Context context) {

        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

}

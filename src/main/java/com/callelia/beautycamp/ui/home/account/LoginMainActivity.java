/*
 * Shows the account entry screen with two choices: log in or register. The register area's
 * visibility follows a config flag and is re-checked each time the screen resumes. Each button
 * logs an analytics event and then opens its screen. The back key needs two presses within two
 * seconds to close the whole app.
 */
package com.callelia.beautycamp.ui.home.account;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.main.AppManager;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.Contants;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;

public class LoginMainActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.account_login_button)
    Button mLoginBtn;
    @Bind(R.id.account_register_button)
    TextView mRegisterBtn;
    @Bind(R.id.account_register_layout)
    RelativeLayout mRegisterlayout;

    private long exitTime = 0;

    public LoginMainActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_login_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The activity is stored in a shared map under a fixed key, so a later instance replaces
        // an earlier one.
        ApplicationEx.mActivityMap.put("LoginMainActivity", this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //屏蔽注册
        if (!StringUtils.isEmpty(appConfig.get(Contants.REGEISTER_STATUS))
                && appConfig.get(Contants.REGEISTER_STATUS).equals("1")) {
            // Registration is hidden only when the config value is exactly "1"; a missing or empty
            // value keeps it visible. INVISIBLE keeps the layout's space, so the login button does
            // not shift. Checking in onResume means a config change takes effect when the user
            // comes back to this screen.
            mRegisterlayout.setVisibility(View.INVISIBLE);
        }else{
            mRegisterlayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.account_register_button, R.id.account_login_button})
    @Override
    public void onClick(View view) {
        // Both buttons record their own event name before opening the next screen.
        switch (view.getId()) {
            case R.id.account_register_button:
                CustomEventUtil.onEvent(view.getContext(), "前往注册_1_0");
                Utils.jumpUI(this, MobileRegisterActivity.class);
                break;
            case R.id.account_login_button:
                CustomEventUtil.onEvent(view.getContext(), "前往登录_1_0");
                Utils.jumpUI(this, LoginActivity.class);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A first press, or any press more than 2000 ms after the last one, shows a hint,
            // records the time and consumes the event. For example, presses at 0 and 1500 ms exit
            // the app. Presses at 0 and 2500 ms only show the hint again. After AppExit the event
            // still falls through to the default handling.
            if(System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.show("再按一次退出程序");
                exitTime = System.currentTimeMillis();
                return true;
            } else {
                AppManager.getAppManager().AppExit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * The settings hub: on `init` it sets the title, loads the current user's avatar when there is
 * one, and registers itself in the shared `ApplicationEx.mActivityMap` under its `TAG`.
 * `onDestroy` puts null under the same key. `onClick` sends each of ten view ids to another
 * screen, a web page, the app store, feedback or a version check. Code that reads this activity
 * from the map must expect null once it has been destroyed.
 */
package com.callelia.beautycamp.ui.home.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.hyphenate.easeui.widget.ProfileImageView;
import com.alveren.vu.VersionUpdateUtil;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.URLs;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.chat.ui.MessageSettingActivity;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.home.PersonalHomeFragment;
import com.callelia.beautycamp.ui.home.account.MyAccountActivity;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;

import java.lang.ref.WeakReference;

public class SettingActivity extends BaseActivity{

    @Bind(R.id.title_page_name)
    TextView titlePageName;
    @Bind(R.id.profile_image)
    ProfileImageView mProfileImageView;

    /**
     * The key used both to register and to clear this activity in `mActivityMap`; both calls must
     * use the same value.
     */
    private String TAG = "SettingActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        titlePageName.setText("设置");

        UserModel user = applicationEx.getCurrentUser();
        // With no current user, the avatar keeps whatever the layout shows by default.
        if(user != null){
            mProfileImageView.loadProfileImaage(user.getPic());
        }

        // Registers this instance so other code can reach it through the shared map by this key.
        ApplicationEx.mActivityMap.put(TAG, this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The entry is overwritten with null rather than removed, so the key stays and lookups
        // return null.
        ApplicationEx.mActivityMap.put(TAG,null);
    }


    @OnClick({R.id.title_left, R.id.setting_account_layout, R.id.setting_about_text,
            R.id.setting_cache_manage_text, R.id.setting_feedback_text, R.id.setting_score_text,
            R.id.setting_help_text, R.id.setting_version_check_text,R.id.setting_guide_text,R.id.setting_push_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.setting_account_layout:
                Utils.jumpUI(this, MyAccountActivity.class, false, false);
                break;
            case R.id.setting_guide_text:
                // Guide and help open the web view through different launch methods of
                // `X5WebViewActivity`.
                X5WebViewActivity.launchActivityDisBack(this, URLs.USER_GUIDE, true);
                break;
            case R.id.setting_push_text:
                startActivity(new Intent(this,MessageSettingActivity.class));
                break;
            case R.id.setting_cache_manage_text:
                CacheManageActivity.launchActivity(this);
                break;
            case R.id.setting_score_text:
                shareToMarket();
                break;
            case R.id.setting_help_text:
                X5WebViewActivity.launchActivityDisTitle(this, URLs.HELPER, true);
                break;
            case R.id.setting_feedback_text:
                feedback();
                break;
            case R.id.setting_version_check_text:
                checkVersion();
                break;
            case R.id.setting_about_text:
                Utils.jumpUI(this, SettingAboutActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 版本检测
     */
    private void checkVersion(){
        // The updater gets only a weak reference, so a running check doesn't keep a finished
        // activity alive. The app channel is passed along with it.
        VersionUpdateUtil.Builder builder = new VersionUpdateUtil
                .Builder(new WeakReference<>(this),ApplicationEx.getInstance().getAppChannel());
        builder.setUpdateBtnColor(getResources().getColor(R.color.main_color));
        builder.setTitleColor(getResources().getColor(R.color.main_color_green));
        builder.setApkPath(AppConfig.Path.APPWALLFOLDER);
        builder.setLogoResId(R.mipmap.ic_launcher);
        builder.setToast(true);
        // The check is started only after every builder option is set. Options set after this call
        // are not part of this run.
        builder.checkVersion();
    }

    /**
     * 打开应用市场中本应用的页面
     */
    private void shareToMarket(){
        try {
            // A market URI built from this app's own package name. It opens only if some installed
            // app handles that scheme.
            String marketUri = "market://details?id=" + getPackageName();
            Uri uri = Uri.parse(marketUri);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            // Reached when `startActivity` throws, typically because no store app can handle the
            // intent.
            Toast.makeText(this, "搜索不到应用市场,请安装后,再尝试", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 意见反馈
     */
    private void feedback(){
        // Feedback is delegated to a static method on `PersonalHomeFragment`; nothing here depends
        // on its result.
        PersonalHomeFragment.feedback();
    }
}

package com.callelia.beautycamp.ui.home.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.URLs;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.utils.DateUtils;
import com.callelia.beautycamp.utils.ToastUtil;

public class SettingAboutActivity extends BaseActivity{

    @Bind(R.id.title_page_name)
    TextView titlePageName;
    @Bind(R.id.setting_about_website_textView)
    TextView setting_about_website_textView;
    @Bind(R.id.setting_about_weibo_textView)
    TextView setting_about_weibo_textView;
    @Bind(R.id.setting_about_version_textView)
    TextView setting_about_version_textView;
    @Bind(R.id.setting_about_channel_textView)
    TextView setting_about_channel_textView;
    @Bind(R.id.setting_about_copyright_textView)
    TextView setting_about_copyright_textView;
    @Bind(R.id.activity_setting_about_logo_imageview)
    ImageView activity_setting_about_logo_imageview;

    /**
     * Time of the logo tap that opened the current double-tap window. Starting at 0 makes the
     * first tap always open a new window.
     */
    private long clickTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_about;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        init();
    }

    /**
     * Fills in the static text. It dereferences the bound fields, so those must already be set.
     */
    private void init(){
        titlePageName.setText("关于我们");

        setting_about_copyright_textView.setText("Copyright © 2012-" + DateUtils.getCurrentDate() + " Example Corp");
        // Concatenating with "" turns a null value into the text "null" instead of throwing.
        setting_about_version_textView.setText("" + applicationEx.getPackageInfo().versionName);
        setting_about_channel_textView.setText("" + applicationEx.getAppChannel());

    }

    @OnClick({R.id.title_left,R.id.activity_setting_about_logo_imageview,R.id.setting_about_website_textView,R.id.setting_about_weibo_textView})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.activity_setting_about_logo_imageview:
                // A second tap within 300 ms shows the configured hosts
                if ((System.currentTimeMillis() - clickTime) > 300) {
                    // Worked example: a tap at 1000 ms stores 1000; a tap at 1200 ms is within 300
                    // ms and shows the toast. The else branch doesn't update `clickTime`, so a tap
                    // at 1250 ms toasts again, and one at 1400 ms opens a new window.
                    clickTime = System.currentTimeMillis();
                    break;
                } else {
                    ToastUtil.show(URLs.HOST + "\n" + URLs.QMALL_H5_HOST);
                }
                break;
            case R.id.setting_about_website_textView:
                // `startActivity` throws when no installed app handles the VIEW intent. The catch
                // keeps the screen open and only prints the trace.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://www.company.example/");
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.setting_about_weibo_textView:
                // Same guard as the website link, for the second external page.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://weibo.com/u/1000000000");
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Shows the splash screen, fetches page status from the server and, after a one-second delay,
 * routes the user onward. The background comes from a URL cached under KEY_PERFSTARTUPBG by an
 * earlier launch. The same request refreshes that cached URL for the next launch and stores the
 * registration status. The delayed MSG_NORMAL message reaches the handler, which calls jumpUi.
 * jumpUi picks the guide, profile-completion, main or login screen from the first-startup flag and
 * the current user.
 */
package com.callelia.beautycamp.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;

import com.loopj.android.http.RequestParams;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.ApiHttpClient;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.URLs;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.ui.home.account.LoginMainActivity;
import com.callelia.beautycamp.ui.home.personal.FillPersonalInfoActivity;
import com.callelia.beautycamp.utils.Contants;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Config key for the cached splash background URL; the request in loadStartUpBg writes it and
     * the next launch reads it.
     */
    public static final String KEY_PERFSTARTUPBG = "perf_startup_bg";

    @Bind(R.id.startup_bg_imageView)
    ImageView startupBgImageView;
    @Bind(R.id.jump_button)
    Button jumpButton;
    @Bind(R.id.startup_family_imageView)
    ImageView startupFamilyImageView;

    /**
     * The no-argument Handler uses the Looper of the thread that creates the activity, so jumpUi
     * runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NORMAL:
                    jumpUi();
                    break;
                default:
                    break;
            }

        }
    };

    private long startTime;
    private long MAX_WAIT_TIME;

    public static final int MSG_NORMAL = 1;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_splash;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Turns off the analytics SDK's automatic per-activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);

        // Uses the bound image views, so the @Bind fields must already be set here.
        loadStartUpBg();

        // startTime is taken just before countDown, so the elapsed time measured there is close to
        // zero.
        startTime = new Date().getTime();

        countDown();
    }

    private void countDown() {
        long currentTime = new Date().getTime();
        long time = currentTime - startTime;
        // With about 3 ms elapsed, this gives 4997, and after the 1000 subtraction 3997. The
        // message delay below is a fixed 1000 ms either way.
        MAX_WAIT_TIME = 5000 - time;

        if (MAX_WAIT_TIME < 0) {
            MAX_WAIT_TIME = 0;
        }
        MAX_WAIT_TIME -= 1000;
        handler.sendEmptyMessageDelayed(MSG_NORMAL, 1000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending message so jumpUi cannot start a new screen after this activity is
        // destroyed.
        handler.removeMessages(MSG_NORMAL);
        super.onDestroy();
    }

    private void jumpUi() {
        // An empty or "0" first-startup flag sends the user to the guide; LoadGuideActivity sets
        // it to "1".
        if (StringUtils.isEmpty(appConfig.get("perf_first_startup")) || appConfig.get("perf_first_startup").equals("0")) {
            Utils.jumpUI(this, LoadGuideActivity.class, false, true);
        } else {
            if (ApplicationEx.getInstance().getCurrentUser() != null) {
                // A logged-in user whose profile is not yet complete goes to profile completion
                // before the main screen.
                if (!Utils.isFinishEditUserInfo(applicationEx)) {
                    Utils.jumpUI(this, FillPersonalInfoActivity.class, false, true);
                } else {
                    Utils.jumpUI(this, SmartMainActivity.class, false, true);
                }
            } else {
                Utils.jumpUI(this, LoginMainActivity.class, false, true);
            }

        }
    }

    private void loadStartUpBg() {
        String startUpBg = appConfig.get(KEY_PERFSTARTUPBG);
        // With no cached URL, the bundled image is shown. Otherwise the image is loaded through
        // Glide, with the same bundled image as its placeholder and stretched by FIT_XY. Both
        // branches hide the family image.
        if (StringUtils.isEmpty(startUpBg)) {
            startupBgImageView.setBackgroundResource(R.mipmap.star);
            startupFamilyImageView.setVisibility(View.GONE);
        } else {
            startupBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtil.loadCommonImage(this, startUpBg, R.mipmap.star, startupBgImageView);
            startupFamilyImageView.setVisibility(View.GONE);
        }
        RequestParams params = new RequestParams();
        params.put("tokenid", ApplicationEx.tokenId_undefined);
        ApiHttpClient.get(URLs.IM_GET_PAGE_STATUS, params, new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                // Only a non-empty message is treated as a usable response; otherwise the
                // registration status defaults to "1".
                if (!StringUtils.isEmpty(result.getMsg())) {
                    String data = result.getData();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // optString returns "" when "loadingUrl" is absent, and that value is
                        // still cached, so the next launch falls back to the bundled image.
                        String loadingPicUrl = jsonObject.optString("loadingUrl");

                        if (jsonObject.has("registerStatus")) {
                            String registerStatus = jsonObject.optString("registerStatus");
                            appConfig.set(Contants.REGEISTER_STATUS, registerStatus);
                        }
                        //缓存起来
                        appConfig.set(KEY_PERFSTARTUPBG, loadingPicUrl);


                    } catch (JSONException e) {
                        // On malformed data nothing is cached, and the registration status keeps
                        // its previous value.
                        e.printStackTrace();
                    }

                } else {
                    //保存状态 默认为开放状态
                    appConfig.set(Contants.REGEISTER_STATUS, "1");
                }
            }

            // A failed request also stores "1" as the registration status.
            @Override
            public void onFailure(int statusCode, String error, String msg) {
                super.onFailure(statusCode, error, msg);
                //保存状态 默认为开放状态
                appConfig.set(Contants.REGEISTER_STATUS, "1");
            }
        });
    }
}

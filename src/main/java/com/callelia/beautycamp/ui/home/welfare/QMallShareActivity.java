/*
 * Lets the user share an invite link to QQ, WeChat moments, WeChat or Weibo, or copy an exchange
 * code. init requests the link and the code from the server. The response fills url and
 * exchangecode and reveals the code text. The share buttons depend on url, so they do nothing
 * until that request has completed with a non-empty link. Results from the share apps come back
 * through onActivityResult, which hands them to the Umeng share API.
 */
package com.callelia.beautycamp.ui.home.welfare;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.UmengUtil;
import com.callelia.beautycamp.utils.Utils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 1、分享得优惠券
 */

public class QMallShareActivity extends BaseActivity {

    @Bind(R.id.title_page_name)
    TextView titlePageName;
    @Bind(R.id.code_text)
    TextView codeText;
    @Bind(R.id.qq_share_text)
    TextView qqShareText;
    @Bind(R.id.circle_share_text)
    TextView circleShareText;
    @Bind(R.id.wechat_share_text)
    TextView wechatShareText;
    @Bind(R.id.weibo_share_text)
    TextView weiboShareText;

    private String url;//分享链接
    private String exchangecode;//优惠码

    @Override
    protected int getLayoutId() {
        return R.layout.qm_activity_share;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        titlePageName.setText("邀请好友");

        getExchangeCode();
    }

    @OnClick({R.id.title_left, R.id.code_text, R.id.qq_share_text, R.id.circle_share_text, R.id.wechat_share_text, R.id.weibo_share_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.code_text:
                // Copies whatever the code text currently shows, which is the exchangecode once
                // the server has answered.
                Utils.copyMsgToClipboard(this, codeText.getText().toString());
                break;
            case R.id.circle_share_text:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.wechat_share_text:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.weibo_share_text:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.qq_share_text:
                share(SHARE_MEDIA.QQ);
                break;
        }
    }

    private void share(SHARE_MEDIA type) {
        // Checked on every tap, so taps made before the request returns are ignored without
        // notice. The analytics event is logged only when a share is attempted.
        if (!StringUtils.isEmpty(url)) {
            CustomEventUtil.onEvent(this, "分享有礼页_分享完成_1_0");
            UmengUtil.umengShare(this,
                    url,
                    "轻mall送好礼，优惠人人领",
                    "恭喜您，获得分享有礼优惠券！现在邀请好友，更有机会赚取分红，赶紧让好友行动起来吧！",
                    new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.qm_icon_share)),
                    type);
        }
    }

    private void getExchangeCode() {
        D28MyApi.getExchangeCode(new ValidationHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                // Skipped once isDestroy is set, so no field or view is touched for a response
                // that comes back after that point.
                if (!isDestroy) {
                    // The response data must be a JSON object carrying "url" and "exchangecode".
                    // fastjson's getString returns null for a missing key.
                    JSONObject jsonObject = JSON.parseObject(result.getData());
                    url = jsonObject.getString("url");
                    exchangecode = jsonObject.getString("exchangecode");
                    codeText.setText(exchangecode);
                    codeText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseString) throws Exception {
                super.onSuccess(statusCode, responseString);
            }
        });
    }

    public static void launchActivity(Context ctx) {
        Utils.jumpUI(ctx, QMallShareActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Umeng share SDK receive the result from the external app it opened.
        // Without it, the callbacks for those shares do not arrive.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

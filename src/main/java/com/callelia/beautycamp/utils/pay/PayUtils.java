package com.callelia.beautycamp.utils.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.ui.pay.vo.WXAppVO;
import com.callelia.beautycamp.utils.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Starts Alipay and WeChat Pay payments. Alipay answers through the caller's Handler; WeChat Pay
 * answers by starting wxapi.WXPayEntryActivity, which reads the order from ApplicationEx.
 */
public final class PayUtils {

    /** Message.what of an Alipay answer; Message.obj is the raw result text (see AliResult). */
    public static final int SDK_PAY_FLAG = 1;

    private PayUtils() {
    }

    /**
     * Whether WeChat is installed; tells the user when it is not.
     */
    public static boolean isWeixinInstalled(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        boolean installed = api.isWXAppInstalled();
        if (!installed) {
            ToastUtil.show("\u60a8\u8fd8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1\uff0c\u8bf7\u9009\u62e9\u5176\u4ed6\u652f\u4ed8\u65b9\u5f0f"); // 您还没有安装微信，请选择其他支付方式
        }
        return installed;
    }

    /**
     * Hands the server's prepay parameters to WeChat. ApplicationEx.isWeixinPaying is set while
     * WeChat has the request. When WeChat does not take it, the user is told and the order kept
     * in ApplicationEx is dropped, so the pay screen does not later report it as failed; the order
     * stays unpaid on the server.
     */
    public static void weixinPay(WXAppVO wxAppVO) {
        IWXAPI api = WXAPIFactory.createWXAPI(ApplicationEx.getAppContext(), wxAppVO.getAppid());
        api.registerApp(wxAppVO.getAppid());

        PayReq req = new PayReq();
        req.appId = wxAppVO.getAppid();
        req.partnerId = wxAppVO.getPartnerid();
        req.prepayId = wxAppVO.getPrepayid();
        req.nonceStr = wxAppVO.getNoncestr();
        req.timeStamp = wxAppVO.getTimestamp();
        req.packageValue = wxAppVO.getPackagewx();
        req.sign = wxAppVO.getSgin();

        boolean sent = req.checkArgs() && api.sendReq(req);
        ApplicationEx.isWeixinPaying = sent;
        if (!sent) {
            ApplicationEx.coach_order_no = null;
            ApplicationEx.orderType = null;
            ToastUtil.show("\u5fae\u4fe1\u652f\u4ed8\u672a\u80fd\u542f\u52a8\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"); // 微信支付未能启动，请稍后重试
        }
    }

    /**
     * Pays an Alipay order string on a background thread (PayTask blocks) and posts the raw
     * result to {@code handler} as what = SDK_PAY_FLAG, obj = the result text.
     */
    public static void aliPay(final Activity activity, final String payInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                String result = payTask.pay(payInfo, true);
                Message msg = Message.obtain();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }, "alipay").start();
    }
}

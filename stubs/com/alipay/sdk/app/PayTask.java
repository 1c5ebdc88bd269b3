// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the old order-string API): only the members this app's pay helper calls. No payment can be made in this build: every payment comes back as cancelled by the user ("6001").
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pays an Alipay order string. The real SDK opens the Alipay app or its H5 cashier and blocks
 * until the user is done, so pay() must be called off the main thread; it answers
 * "resultStatus={CODE};memo={TEXT};result={TEXT}" (9000 paid, 8000 being confirmed, 4000 failed,
 * 6001 cancelled by the user, 6002 network error).
 * <p>
 * Here no cashier exists: pay() answers 6001 with an empty result. Only test code may change that
 * with {@link #setResultForTests(String)}; the app never calls it.
 */
public class PayTask {

    public static final String CANCELLED = "6001";

    private static volatile String testResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * FOR TESTS ONLY (never called by the app): makes later pay() calls answer this resultStatus
     * instead of "6001"; for "9000" the result carries the order's out_trade_no and total_fee and
     * success="true", as a real payment would. Null restores the cancelled answer.
     */
    public static void setResultForTests(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * Pays {@code orderInfo} (the server's signed order string). Blocks like the SDK; here it
     * returns at once.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = testResultStatus;
        if (status == null) {
            status = CANCELLED;
        }
        String result = "";
        if ("9000".equals(status) && orderInfo != null) {
            result = orderInfo + "&success=\"true\"";
        }
        return "resultStatus={" + status + "};memo={" + memo(status) + "};result={" + result + "}";
    }

    private static String memo(String status) {
        switch (status) {
            case "9000":
                return "";
            case "8000":
                return "\u6b63\u5728\u5904\u7406\u4e2d"; // 正在处理中 (being processed)
            case "6002":
                return "\u7f51\u7edc\u8fde\u63a5\u51fa\u9519"; // 网络连接出错 (network error)
            case "4000":
                return "\u8ba2\u5355\u652f\u4ed8\u5931\u8d25"; // 订单支付失败 (payment failed)
            default:
                return "\u7528\u6237\u53d6\u6d88"; // 用户取消 (cancelled by the user)
        }
    }
}

/*
 * Drives WeChat Pay's answer through WXPayEntryActivity with no WeChat installed. weChatOrder
 * first asks the server for a real order and sets the ApplicationEx statics the pay screen would
 * leave. Each test then builds the entry screen with Robolectric and passes a hand-made BaseResp
 * to onResp. The tests check that the statics were cleared and the screen is finishing, read the
 * D28PayResultActivity intent it started, and open that screen through the driver. Each test logs
 * in first, because weChatOrder reads the logged-in user and server id.
 */
package com.callelia.beautycamp.wxapi;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.ui.pay.Buyer;
import com.callelia.beautycamp.ui.pay.D28PayResultActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J63: WeChat Pay's answer reaches WXPayEntryActivity, which goes on to the payment result with
 * the order the pay screen kept. No WeChat is installed here, so the test hands the entry screen
 * the answer WeChat would send, for an order the server made for WeChat Pay.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryTest {

    /**
     * Starts the result screen from the intent the entry screen recorded.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Builds the answer WeChat would deliver: an anonymous BaseResp whose getType reports the pay
     * command, carrying the given errCode (0 in the paid test, -2 in the cancelled one).
     */
    private static BaseResp payAnswer(int errCode) {
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return ConstantsAPI.COMMAND_PAY_BY_WX;
            }
        };
        resp.errCode = errCode;
        return resp;
    }

    /**
     * A WeChat Pay order of a camp (no coupons, no profit) that the server made for the user, and
     * what the pay screen keeps before handing the payment to WeChat.
     */
    private static String weChatOrder(String campTypeId, String recruitId) {
        JSONObject buy = new JSONObject();
        // Reads the logged-in session, so Buyer.logIn must run before this helper.
        buy.put("userId", ApplicationEx.getInstance().getServerId());
        buy.put("userName", ApplicationEx.getInstance().getCurrentUser().getNickName());
        buy.put("userTel", "13800000009");
        buy.put("district", "广东省,深圳市,福田区");
        buy.put("campTypeId", campTypeId);
        buy.put("campRecruitId", recruitId);
        // Pay type W is the same code the paid test later sends to /stub/paynotify.
        buy.put("payType", "W");
        JSONObject data = Buyer.post("/ws/qm/pay/buycamp", buy).getJSONObject("data");
        String orderNo = data.getString("orderNum");
        // These statics mirror what the pay screen keeps before handing over to WeChat; the tests
        // later assert that coach_order_no is null and isWeixinPaying is false, which shows onResp
        // cleared them.
        ApplicationEx.coach_order_no = orderNo;
        ApplicationEx.orderType = "S";
        ApplicationEx.campType = 0;
        ApplicationEx.isShowPage = data.getBooleanValue("showPage");
        ApplicationEx.isWeixinPaying = true;
        return orderNo;
    }

    @Test
    public void paidAnswerOpensTheSuccessResultAndTheServerConfirmsTheOrder() {
        Buyer.logIn("13800000003", "camp5678");
        String orderNo = weChatOrder("2", "401");
        JSONObject notify = new JSONObject();
        notify.put("orderNo", orderNo);
        // The notified amount is the order's own "paid" figure from the server, so the notice
        // matches the order exactly.
        notify.put("amount", Buyer.get("/ws/qm/pay/getorderinfo?orderno=" + orderNo).getJSONObject("data").getString("paid"));
        notify.put("payType", "W");
        // ret 0 means the server accepted the pay notice; this happens before onResp, so the order
        // is already paid when the result screen asks about it.
        assertEquals(0, Buyer.post("/stub/paynotify", notify).getJSONObject("head").getIntValue("ret"));

        // setup() runs the create, start and resume steps, so the screen is live before the answer
        // arrives.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        entry.onResp(payAnswer(0));
        assertFalse(ApplicationEx.isWeixinPaying);
        assertNull(ApplicationEx.coach_order_no);
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(D28PayResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderNo, next.getStringExtra("orderno"));
        assertEquals("success", next.getStringExtra("payResult"));

        D28PayResultActivity result = driver.start(next);
        assertEquals("支付成功", ((android.widget.TextView) result.findViewById(R.id.title_page_name)).getText().toString());
        final ApplicationEx app = ApplicationEx.getInstance();
        // Polls for up to 10 s until the result screen's background work stores "true" under a key
        // that ends with the server id.
        assertTrue(AppDriver.waitFor(() -> "true".equals(app.getAppConfig("qmall_update_order_success" + app.getServerId())), 10000));
    }

    @Test
    public void cancelledAnswerOpensTheFailedResultAndTheOrderStaysUnpaid() {
        Buyer.logIn("13800000001", "camp1234");
        String orderNo = weChatOrder("1", "302");
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        // -2 is the WeChat SDK's user-cancel code.
        entry.onResp(payAnswer(-2));
        assertFalse(ApplicationEx.isWeixinPaying);
        assertNull(ApplicationEx.coach_order_no);
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(orderNo, next.getStringExtra("orderno"));
        assertEquals("fail", next.getStringExtra("payResult"));
        D28PayResultActivity result = driver.start(next);
        assertEquals("支付失败", ((android.widget.TextView) result.findViewById(R.id.title_page_name)).getText().toString());
        // No pay notice is posted in this test, so the server still reports status A for the
        // order, unlike the paid case.
        assertEquals("A", Buyer.get("/ws/qm/pay/getorderinfo?orderno=" + orderNo).getJSONObject("data").getString("status"));
    }
}

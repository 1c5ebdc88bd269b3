/*
 * Drives a finished purchase under Robolectric and follows its result through the app's screens.
 * The pay screen's result intent is captured, checked against the order the server reports, and
 * then started as the result screen; the tests then exercise its countdown, its support dialog and
 * the hand-over to camp preparation. The free-camp test also listens for the local broadcast that
 * hides the main screen's join entry. The paid test fixes the cashier result, posts the provider
 * notification to a server stub, and waits for the app to record the confirmation in its config.
 * The cashier result is set through a static call, so the @After method clears it.
 */
package com.callelia.beautycamp.ui.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.main.SmartMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.callelia.beautycamp.ui.pay.BuyCampTest.openPayScreen;
import static com.callelia.beautycamp.ui.pay.BuyCampTest.payWith;
import static com.callelia.beautycamp.ui.pay.BuyCampTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J62: the payment result screen, then the camp preparation screen. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    /**
     * JUnit 4 builds a fresh instance for each test, so each test gets its own driver to start
     * activities and follow the ones they launch.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void cashierCancelsAgain() {
        // The cashier result is set through a static method, so without this reset a value set by
        // one test would carry into the next.
        PayTask.setResultForTests(null);
    }

    /**
     * The launch may come after payWith returns, so this polls for up to ten seconds before taking
     * the intent, and fails unless the intent targets the result screen.
     */
    private static Intent resultOf(final D28PayActivity pay) {
        assertTrue(AppDriver.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000));
        // getNextStartedActivity consumes the intent that peek only looked at, so later launches
        // from the pay screen are seen on their own.
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(D28PayResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void freeCampIsPaidAtOnceAndTheCountdownLeadsToCampPreparation() {
        Buyer.logIn("13800000001", "camp1234");
        final List<String> broadcasts = new ArrayList<>();
        // Registered before anything runs so the single hide broadcast sent once the payment
        // succeeds is counted.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("action_hide_camp_buy_button"));

        // The main screen is started before paying so its join entry can be seen going from
        // visible to gone.
        SmartMainActivity main = driver.start(new Intent(RuntimeEnvironment.getApplication(), SmartMainActivity.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.right_layout).getVisibility());

        D28PayActivity pay = openPayScreen(driver, "3", "501", 0);
        // The amount shown must parse to exactly 0 (delta 0); that zero total is what makes this
        // the free path.
        assertEquals(0, Double.parseDouble(text(pay, R.id.real_pay_money_tv)), 0);
        payWith(pay, false);
        Intent resultIntent = resultOf(pay);
        // A zero-price order reaches the result screen with orderType "NONE", and the pay screen
        // finishes itself.
        assertEquals("NONE", resultIntent.getStringExtra("orderType"));
        assertTrue(pay.isFinishing());
        String orderNo = resultIntent.getStringExtra("orderno");
        // The server's own record is read using the order number that the pay screen put in the
        // result intent.
        JSONObject order = Buyer.get("/ws/qm/pay/getorderinfo?orderno=" + orderNo).getJSONObject("data");
        assertEquals("B", order.getString("status"));
        assertEquals("O", order.getString("payType"));

        D28PayResultActivity result = driver.start(resultIntent);
        assertEquals("支付成功", text(result, R.id.title_page_name));
        assertEquals("恭喜您！支付成功！", text(result, R.id.ramark_tv));
        // Exactly one broadcast, showing the hide is sent once and not on each screen step.
        assertEquals(1, broadcasts.size());
        assertEquals("the paid camp hides the join-camp entry", View.GONE, main.findViewById(R.id.right_layout).getVisibility());
        AppDriver.idleFor(1000);
        // After one second of the countdown, the label must end with the text saying it will jump
        // to camp preparation in some seconds; the label itself is the failure message.
        assertTrue(text(result, R.id.time_text), text(result, R.id.time_text).endsWith("秒后自动跳转到入营准备的页面"));

        // support: asked first, then the dialler with the support number
        AppDriver.click(result.findViewById(R.id.title_right_text));
        // The dial intent is started only after the dialog is confirmed, not on the first tap.
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        Intent dial = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + ApplicationEx.getInstance().getCoachFeedBackTel(), dial.getDataString());

        // Five more seconds let the countdown run out; the result screen then finishes and has
        // started the preparation screen, which is followed.
        AppDriver.idleFor(5000);
        assertTrue(result.isFinishing());
        CampReadyActivity ready = (CampReadyActivity) driver.follow(result);
        assertEquals("入营准备", text(ready, R.id.title_page_name));
        // The preparation screen shows the same order number that travelled in the result intent.
        assertEquals("支付成功！订单号：" + orderNo, text(ready, R.id.camp_ready_order_tv));
    }

    @Test
    public void paidAlipayOrderIsConfirmedWithTheServer() {
        Buyer.logIn("13800000003", "camp5678");
        // contact details saved on an earlier visit
        JSONObject address = new JSONObject();
        // The contact details are stored on the server first, as if saved earlier; the test
        // requires head.ret to be 0.
        address.put("userId", "10003");
        address.put("name", "红红");
        address.put("phone", "13800000003");
        address.put("wechat", "hong03");
        address.put("district", "浙江省,杭州市,滨江区");
        address.put("address", "江南大道1号");
        assertEquals(0, Buyer.post("/ws/qm/customer/updateaddress", address).getJSONObject("head").getIntValue("ret"));
        // With the cashier result set to "9000", the pay screen is expected to report payResult
        // "success".
        PayTask.setResultForTests("9000");
        D28PayActivity pay = openPayScreen(driver, "1", "302", 0);
        payWith(pay, false);
        Intent resultIntent = resultOf(pay);
        assertEquals("success", resultIntent.getStringExtra("payResult"));
        String orderNo = resultIntent.getStringExtra("orderno");

        // the payment provider's notification reaches the server
        JSONObject order = Buyer.get("/ws/qm/pay/getorderinfo?orderno=" + orderNo).getJSONObject("data");
        // The stub notification carries the amount the server itself recorded as paid for this
        // order, so the two amounts agree.
        JSONObject notify = new JSONObject();
        notify.put("orderNo", orderNo);
        notify.put("amount", order.getString("paid"));
        notify.put("payType", "Z");
        assertEquals(0, Buyer.post("/stub/paynotify", notify).getJSONObject("head").getIntValue("ret"));

        D28PayResultActivity result = driver.start(resultIntent);
        assertEquals("支付成功", text(result, R.id.title_page_name));
        final ApplicationEx app = ApplicationEx.getInstance();
        // The result screen confirms the order with the server in the background and sets a flag
        // in app config keyed by the server id; the test polls that flag for up to ten seconds.
        assertTrue(AppDriver.waitFor(() -> "true".equals(app.getAppConfig("qmall_update_order_success" + app.getServerId())), 10000));
        assertEquals("B", Buyer.get("/ws/qm/pay/getorderinfo?orderno=" + orderNo).getJSONObject("data").getString("status"));
        // Once the order is confirmed, the result screen offers no pay button.
        assertEquals(View.GONE, result.findViewById(R.id.pay_button).getVisibility());
    }
}

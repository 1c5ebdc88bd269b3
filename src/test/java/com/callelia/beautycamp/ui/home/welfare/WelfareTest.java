/*
 * Robolectric tests of the coupon, profit and invite screens. Each test logs in, builds the main
 * activity on tab 1, opens a screen by a click or a launchActivity call, and follows the started
 * activity through the driver. Rows are found by their text through MyOrderTest.row. Request
 * parameters are checked with logged, which reads the last matching entry in the server log that
 * AppDriver keeps.
 */
package com.callelia.beautycamp.ui.home.welfare;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.ui.home.welfare.vo.QMallCouponVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.callelia.beautycamp.ui.home.order.MyOrderTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J69-J71: my coupons (valid, expired, redeeming, picking one to pay), profit, inviting friends. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest {

    /**
     * A fresh driver for each test, used to follow the activities each test starts.
     */
    private final AppDriver app = new AppDriver();

    /** Logs in as user 10001 and shows the Me tab. */
    private SmartMainActivity meTab() {
        AppDriver.logIn("13800000001", "camp1234"); // the main screen the log-in opens, built here
        SmartMainActivity main = Robolectric.buildActivity(SmartMainActivity.class).setup().get();
        // Tab index 1 is the one that holds the coupon, profit and invite entries.
        main.onTabSelected(1);
        // Idles the looper for 100 ms so the selected tab can fill in before it is clicked.
        AppDriver.idleFor(100);
        return main;
    }

    private MyCouponListActivity myCoupons() {
        SmartMainActivity main = meTab();
        AppDriver.click(main.findViewById(R.id.my_coupon_layout));
        return (MyCouponListActivity) app.follow(main);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The parameters of the last call "METHOD path" as the server logged them. */
    private static JSONObject logged(String call) {
        // Every matching line overwrites params, so the last call wins.
        String params = null;
        for (String line : AppDriver.serverLog().split("\n")) {
            // Appending a space keeps "GET /a" from matching a logged "GET /ab".
            if (line.startsWith(call + " ")) {
                // Takes the text from the first '{' to the last " -> ", for example "POST /p
                // {\"k\":1} -> 200" gives {"k":1}; a matching line without both markers throws.
                params = line.substring(line.indexOf('{'), line.lastIndexOf(" -> "));
            }
        }
        // Fails with the call as its message if the server never logged it.
        assertTrue(call, params != null);
        return JSON.parseObject(params);
    }

    private static void redeem(Activity coupons, String code) {
        // Looks up the redeeming row first; its result is not used.
        row(coupons, "兑换说明");
        ((EditText) coupons.findViewById(R.id.code_edit)).setText(code);
        AppDriver.click(coupons.findViewById(R.id.exchange_btn));
    }

    @Test
    public void myCouponsShowTheValidOnesAndLeadToTheExpiredOnes() {
        MyCouponListActivity coupons = myCoupons();
        assertEquals("我的优惠券", text(coupons.getWindow().getDecorView(), R.id.title_page_name));
        View rate = row(coupons, "85折活动券");
        assertEquals("8.5", text(rate, R.id.price_text));
        assertEquals(View.VISIBLE, rate.findViewById(R.id.price_right_text).getVisibility());
        assertEquals(View.GONE, rate.findViewById(R.id.status_text).getVisibility());
        assertEquals(View.GONE, rate.findViewById(R.id.choice_img).getVisibility());
        // The threshold coupon is found by its "满299.0元" text, and its amount and condition are
        // checked below.
        View over = row(coupons, "满299.0元");
        assertEquals("30.0", text(over, R.id.price_text));
        assertEquals("满299减30", text(over, R.id.condition_text));
        assertEquals("来自系统赠送", text(over, R.id.from_text));
        assertTrue(text(over, R.id.time_text).matches("有效期至\\d{4}-\\d{2}-\\d{2}"));

        // the last row leads to the expired coupons
        View last = row(coupons, "查看过期优惠券");
        AppDriver.click(last.findViewById(R.id.view_overtime_coipons_text));
        Intent next = shadowOf(coupons).peekNextStartedActivity();
        // Type -2 opens the same list activity showing expired coupons.
        assertEquals(-2, next.getIntExtra("type", 0));
        MyCouponListActivity expired = (MyCouponListActivity) app.follow(coupons);
        assertEquals("过期优惠券", text(expired.getWindow().getDecorView(), R.id.title_page_name));
        assertEquals("[已过期]", text(row(expired, "[已过期]"), R.id.status_text));
        assertEquals("[已使用]", text(row(expired, "分享有礼红包"), R.id.status_text));
        // The expired list has no code field to redeem with.
        assertNull(expired.findViewById(R.id.code_edit));
    }

    @Test
    public void aFriendsExchangeCodeGivesItsCoupon() {
        MyCouponListActivity coupons = myCoupons();
        redeem(coupons, "bc100002");
        // A width greater than zero shows that the field was laid out with room to type in.
        assertTrue(coupons.findViewById(R.id.code_edit).getWidth() > 0); // J69: a field a person can type into
        assertTrue(AppDriver.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        View gift = row(coupons, "来自王教练");
        assertEquals("好友邀请红包", text(gift, R.id.condition_text));
        assertEquals("30.0", text(gift, R.id.price_text));
        // the code is posted inside "data"
        assertEquals("bc100002", logged("POST /ws/qm/customer/redeemcoupon").getJSONObject("data").getString("couponcode"));
    }

    @Test
    public void redeemingRefusesAnEmptyWrongOrUsedCode() {
        MyCouponListActivity coupons = myCoupons();
        redeem(coupons, "");
        // An empty code is refused at once with a toast, without waiting for a reply.
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        redeem(coupons, "NOSUCH1");
        // Each of the other codes is refused only after the server answers, so each check polls
        // the toast for up to 10 seconds.
        assertTrue(AppDriver.waitFor(() -> "兑换码不存在，请核对后重新输入".equals(ShadowToast.getTextOfLatestToast()), 10000));
        redeem(coupons, "WELCOME50");
        assertTrue(AppDriver.waitFor(() -> "您已兑换过该兑换码".equals(ShadowToast.getTextOfLatestToast()), 10000));
        redeem(coupons, "BC100001");
        assertTrue(AppDriver.waitFor(() -> "不能兑换自己的邀请码".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void aCouponPickedWhilePayingIsReturned() {
        SmartMainActivity payScreen = meTab();
        // Opens the list in picking mode; the request checked at the end carries type "0" and
        // camptypeid "1" from these arguments.
        MyCouponListActivity.launchActivity(payScreen, 0, "1", 0, null);
        MyCouponListActivity pick = (MyCouponListActivity) app.follow(payScreen);
        assertEquals("选择优惠券", text(pick.getWindow().getDecorView(), R.id.title_page_name));
        View red = row(pick, "新人红包");
        // In picking mode each row shows its choice mark.
        assertEquals(View.VISIBLE, red.findViewById(R.id.choice_img).getVisibility());
        AppDriver.click(red);
        assertTrue(pick.isFinishing());
        // Picking returns RESULT_OK with the chosen coupon as a serializable extra under
        // "couponsVO".
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        QMallCouponVO vo = (QMallCouponVO) shadowOf(pick).getResultIntent().getSerializableExtra("couponsVO");
        assertEquals("新人红包", vo.getCouponsName());
        assertEquals(2, vo.getType());
        JSONObject asked = logged("GET /ws/qm/coupons/mycouponsbytype");
        assertEquals("0", asked.getString("type"));
        assertEquals("1", asked.getString("camptypeid"));
    }

    @Test
    public void profitListsTheSharesAndSpendingWithTheirDetail() {
        SmartMainActivity main = meTab();
        AppDriver.click(main.findViewById(R.id.my_profit_layout));
        MyWelfareActivity welfare = (MyWelfareActivity) app.follow(main);
        assertEquals("我的福利", text(welfare.getWindow().getDecorView(), R.id.title_page_name));
        // A pending share row shows its amount with "审核中..." in its value text.
        View pending = row(welfare, "29.9");
        assertEquals("分红", text(pending, R.id.type_text));
        assertEquals("来自小丽", text(pending, R.id.from_text));
        assertTrue(text(pending, R.id.value_text).contains("审核中..."));
        // Idles for one second before reading the profit total.
        AppDriver.idleFor(1000);
        assertEquals("16.9", text(welfare.getWindow().getDecorView(), R.id.profit_text));
        assertEquals(View.GONE, welfare.findViewById(R.id.share_btn).getVisibility());

        AppDriver.click(row(welfare, "26.9"));
        MyProfitDetailActivity share = (MyProfitDetailActivity) app.follow(welfare);
        View root = share.getWindow().getDecorView();
        assertEquals("分红金额", text(root, R.id.type_text));
        assertEquals("26.9元", text(root, R.id.money_text));
        assertEquals("小丽", text(root, R.id.username_text));
        LinearLayout steps = (LinearLayout) root.findViewById(R.id.content_layout);
        // A share's detail lists its three stages in order: redeemed, coupon used, share paid.
        assertEquals(3, steps.getChildCount());
        assertTrue(text(steps.getChildAt(0), R.id.title_text).endsWith(" 成功兑换"));
        assertTrue(text(steps.getChildAt(1), R.id.title_text).endsWith(" 优惠券使用"));
        assertTrue(text(steps.getChildAt(2), R.id.title_text).endsWith(" 分红到账"));

        AppDriver.click(row(welfare, "支出"));
        MyProfitDetailActivity spent = (MyProfitDetailActivity) app.follow(welfare);
        root = spent.getWindow().getDecorView();
        assertEquals("支出金额", text(root, R.id.type_text));
        assertEquals("10元", text(root, R.id.money_text));
        assertEquals("小美", text(root, R.id.username_text));
        assertTrue(text(root, R.id.success_text).matches("\\d{2}-\\d{2} 成功抵扣分红"));
        // A spending entry shows a single success line and hides the stage list.
        assertEquals(View.GONE, root.findViewById(R.id.content_layout).getVisibility());
    }

    @Test
    public void invitingCopiesTheExchangeCodeAndSharesIt() {
        SmartMainActivity main = meTab();
        QMallShareActivity.launchActivity(main);
        QMallShareActivity invite = (QMallShareActivity) app.follow(main);
        TextView code = (TextView) invite.findViewById(R.id.code_text);
        // The exchange code is fetched after the screen opens, so this polls for up to 10 seconds.
        assertTrue(AppDriver.waitFor(() -> "BC100001".equals(code.getText().toString()), 10000));
        assertEquals("邀请好友", text(invite.getWindow().getDecorView(), R.id.title_page_name));
        // the user's ids are posted inside "data"
        assertEquals("10001", logged("POST /ws/qm/coupons/getexchangecode").getJSONObject("data").getString("userid"));

        // Clicking the code copies it to the clipboard and shows a toast.
        AppDriver.click(code);
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BC100001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        AppDriver.click(invite.findViewById(R.id.wechat_share_text));
        // String.valueOf turns a missing toast into the text "null", so contains is never called
        // on null while polling.
        assertTrue(AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("没有安装应用"), 5000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
    }
}

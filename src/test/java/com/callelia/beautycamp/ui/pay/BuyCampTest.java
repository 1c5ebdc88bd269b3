/*
 * Drives the pay screens under Robolectric against a running server, and checks both what each
 * screen shows and what the server then holds. Each test logs in through Buyer, opens a screen
 * through D28Contants.distributePayActivityClass, and builds the activity from the intent that
 * call queued. It then taps views and reads the server's state back with Buyer.get. The static
 * helpers text, openPayScreen and payWith chain these steps; text is also used by CampPhotoTest.
 * Started activities are read off the shadows' queues, so each intent must be taken right after
 * the tap that started it.
 */
package com.callelia.beautycamp.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.ui.pay.contants.D28Contants;
import com.callelia.beautycamp.view.wheel.widget.WheelView;
import com.callelia.beautycamp.view.wheel.widget.adapters.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J57: buying a camp package (Alipay and WeChat Pay, both unpaid here); J58: buying shop items;
 * J59: contact and delivery details with the city picker; J60: what the package holds; J61: the
 * agreements.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyCampTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Casts the found view to TextView: an id that is not a TextView throws ClassCastException,
     * and an id absent from the screen's layout gives a NullPointerException.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The pay screen as the mall page's campBuy opens it, once the order preview is shown. */
    static D28PayActivity openPayScreen(AppDriver driver, String campTypeId, String recruitId, int campType) {
        // Under Robolectric this only records the start on the application's shadow; the activity
        // is built on the next line from the recorded intent.
        D28Contants.distributePayActivityClass(RuntimeEnvironment.getApplication(), campTypeId, recruitId, "", campType, 1, 0, "", "");
        final D28PayActivity pay = driver.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The package name is filled in once the order preview arrives, so a non-empty name within
        // 10 s marks the screen as loaded; the later reads of prices and contact lines rely on
        // this.
        assertTrue(AppDriver.waitFor(() -> text(pay, R.id.package_name_tv).length() > 0, 10000));
        return pay;
    }

    /** Taps pay, picks the method in the pop-up (Alipay is preselected) and confirms. */
    static void payWith(Activity pay, boolean weChat) {
        AppDriver.click(pay.findViewById(R.id.pay_sure_button));
        // Returns the last pop-up shown in the application, so the assert below fails if the tap
        // on pay was refused and no chooser opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        // Only WeChat needs a tap, since the other method is already selected.
        if (weChat) {
            AppDriver.click(popup.getContentView().findViewById(R.id.weixin_pay_layout));
        }
        AppDriver.click(popup.getContentView().findViewById(R.id.sure_text));
    }

    /** Picks the row's applied coupon again in the coupon list, which takes it off. */
    private static void pickAppliedAgain(Activity pay, int row) {
        AppDriver.click(pay.findViewById(row));
        // The coupon list is never run: its start intent is taken here, and its result is faked
        // from that intent on the next line.
        Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
        // Sends back as "couponsVO" the same object the screen put under "vo", and receiveResult
        // hands it to the pay screen's onActivityResult.
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("couponsVO", pick.getSerializableExtra("vo")));
    }

    /**
     * The applied red packet and then the applied 活动券 picked again are taken off: the discount
     * left is shown to the fen, and the 活动券 row is cleared (no amount, the count back).
     */
    private static void takeOffRedPacketAndDiscountCoupon(Activity pay) {
        // The red packet row goes first, so the check below still sees the 活动券 applied.
        pickAppliedAgain(pay, R.id.pay_coupons_layout);
        // The pattern takes "12", "12.5" or "12.50" but not "12." or "12.505"; the shown text is
        // the failure message.
        assertTrue(text(pay, R.id.cheap_money_tv), text(pay, R.id.cheap_money_tv).matches("\\d+(\\.\\d{1,2})?"));
        assertTrue(text(pay, R.id.pay_hd_coupons_tv).startsWith("-"));
        pickAppliedAgain(pay, R.id.pay_hd_coupons_layout);
        assertEquals("", text(pay, R.id.pay_hd_coupons_tv));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_hd_count_textview).getVisibility());
        // Checked again because taking the second coupon off changes the discount.
        assertTrue(text(pay, R.id.cheap_money_tv), text(pay, R.id.cheap_money_tv).matches("\\d+(\\.\\d{1,2})?"));
    }

    /**
     * Counts the order requests the server logged, so two counts taken around a payment show
     * whether an order was placed.
     */
    private static int buyRequests() {
        int n = 0;
        for (String line : AppDriver.serverLog().split("\n")) {
            // Matching the line start counts each buycamp POST whatever query follows, and skips
            // other requests.
            n += line.startsWith("POST /ws/qm/pay/buycamp") ? 1 : 0;
        }
        return n;
    }

    /**
     * Pays with Alipay and checks the failed result screen and the unpaid order on the server,
     * then picks WeChat and checks that no request is made.
     */
    @Test
    public void alipayOrderStaysUnpaidAndWeChatPayIsNotAvailable() {
        Buyer.logIn("13800000001", "camp1234");
        final D28PayActivity pay = openPayScreen(driver, "1", "302", 0);
        assertEquals("姓名：小美", text(pay, R.id.pay_user_name_tv));
        assertEquals("地址：广东省 深圳市 南山区 科技园路1号", text(pay, R.id.pay_user_address_tv));
        assertEquals("28天瘦身营", text(pay, R.id.package_name_tv));
        assertEquals("￥299.00", text(pay, R.id.packages_money_tv));
        takeOffRedPacketAndDiscountCoupon(pay);
        // Captured after both coupons are off; the server's paid amount is compared with it below.
        String toPay = text(pay, R.id.real_pay_money_tv);

        payWith(pay, false);
        // peek leaves the intent queued, so the next line still gets it.
        assertTrue(AppDriver.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000));
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(D28PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("fail", result.getStringExtra("payResult"));
        // Builds the result screen from that intent to check the title and the retry button it
        // shows for "fail".
        D28PayResultActivity failed = driver.start(result);
        assertEquals("支付失败", text(failed, R.id.title_page_name));
        assertEquals("重新支付", text(failed, R.id.pay_button));

        // the server keeps the order unpaid, at the price the screen showed
        String orderNo = result.getStringExtra("orderno");
        JSONObject order = Buyer.get("/ws/qm/pay/getorderinfo?orderno=" + orderNo).getJSONObject("data");
        // The status and payType codes are compared as the server stores them.
        assertEquals("A", order.getString("status"));
        assertEquals("Z", order.getString("payType"));
        // parseDouble needs a bare number, so this field shows the amount without a currency sign;
        // amounts may differ by 0.001.
        assertEquals(Double.parseDouble(toPay), order.getDoubleValue("paid"), 0.001);
        assertEquals("订单尚未支付成功", Buyer.get("/ws/qm/pay/updateorderstatus?ordernum=" + orderNo).getJSONObject("head").getString("msg"));

        // WeChat is not on this device: the app says so and places no order
        int before = buyRequests();
        payWith(pay, true);
        assertEquals("您还没有安装微信，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        // The condition is never true, so this only waits about 500 ms to let any request from the
        // tap reach the server before it is counted; the result is ignored.
        AppDriver.waitFor(() -> false, 500);
        assertEquals(before, buyRequests());
    }

    /**
     * Fills in the contact details, picks a district with the wheels, saves, and checks the server
     * copy and the pay screen's lines.
     */
    @Test
    public void contactDetailsWithACityFromThePickerAreSavedAndShown() {
        Buyer.logIn("13800000003", "camp5678");
        D28PayActivity pay = openPayScreen(driver, "1", "302", 0);
        // a first purchase asks for the details, a later one offers to edit the saved ones
        View contact = pay.findViewById(R.id.fill_userinfo_tv);
        // Taps whichever of the two entries is visible, so the test passes whether or not this
        // account already has saved details.
        AppDriver.click(contact.getVisibility() == View.VISIBLE ? contact : pay.findViewById(R.id.pay_user_info_layout));
        // Kept so the edit screen's result can be delivered against it later.
        Intent forResult = shadowOf(pay).getNextStartedActivityForResult().intent;
        final D28UpdateUserInfoActivity edit = driver.start(forResult);
        ((EditText) edit.findViewById(R.id.user_update_name_et)).setText("小红");
        ((EditText) edit.findViewById(R.id.user_update_phone_et)).setText("13800000003");
        ((EditText) edit.findViewById(R.id.user_update_qq_et)).setText("xiaohong03");
        ((EditText) edit.findViewById(R.id.user_update_address_et)).setText("福华路8号");

        AppDriver.click(edit.findViewById(R.id.user_district_layout));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ((WheelView) picker.findViewById(R.id.select_province_wheel)).setCurrentItem(2); // 广东省
        ((WheelView) picker.findViewById(R.id.select_city_wheel)).setCurrentItem(1); // 深圳市
        ((WheelView) picker.findViewById(R.id.select_district_wheel)).setCurrentItem(0); // 福田区
        // Confirming writes the three selected names, joined by spaces, into the district field.
        AppDriver.click(picker.findViewById(R.id.select_pop_confirm_button));
        assertEquals("广东省 深圳市 福田区", text(edit, R.id.user_district_tv));

        // The right-hand title text is the save action.
        AppDriver.click(edit.findViewById(R.id.title_right_text));
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The save is asynchronous, so the same query read below is polled until the new address
        // appears.
        assertTrue(AppDriver.waitFor(() -> "福华路8号".equals(Buyer.get("/ws/qm/pay/getpayorderinfo?camptypeid=1&userid=10003")
                .getJSONObject("data").getString("address")), 10000));
        JSONObject saved = Buyer.get("/ws/qm/pay/getpayorderinfo?camptypeid=1&userid=10003").getJSONObject("data");
        assertEquals("小红", saved.getString("userName"));
        // The server joins the district with commas while the screens join it with spaces.
        assertEquals("广东省,深圳市,福田区", saved.getString("district"));
        assertEquals("xiaohong03", saved.getString("userQq"));

        // The edit screen's result is passed back by hand, since Robolectric does not return it to
        // the pay screen by itself.
        shadowOf(pay).receiveResult(forResult, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals(View.GONE, pay.findViewById(R.id.fill_userinfo_tv).getVisibility());
        assertEquals("姓名：小红", text(pay, R.id.pay_user_name_tv));
        assertEquals("地址：广东省 深圳市 福田区 福华路8号", text(pay, R.id.pay_user_address_tv));
    }

    /**
     * The edit screen must refuse an empty name and a seven-digit phone without finishing, and
     * must offer only the cooperation camp's provinces.
     */
    @Test
    public void contactDetailsRefuseAnEmptyNameAndAWrongPhoneAndOfferOnlyTheCampsAreas() {
        Buyer.logIn("13800000001", "camp1234");
        D28PayActivity pay = openPayScreen(driver, "2", "401", 3); // the cooperation camp serves two provinces
        AppDriver.click(pay.findViewById(R.id.pay_user_info_layout));
        D28UpdateUserInfoActivity edit = driver.start(shadowOf(pay).getNextStartedActivityForResult().intent);
        assertEquals("小美", text(edit, R.id.user_update_name_et));
        // This camp's edit screen hides the QQ row.
        assertEquals(View.GONE, edit.findViewById(R.id.user_update_qq_layout).getVisibility());

        ((EditText) edit.findViewById(R.id.user_update_name_et)).setText("");
        AppDriver.click(edit.findViewById(R.id.title_right_text));
        assertEquals("请先填写您的姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.user_update_name_et)).setText("小美");
        ((EditText) edit.findViewById(R.id.user_update_phone_et)).setText("1380000");
        AppDriver.click(edit.findViewById(R.id.title_right_text));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        // the server refused both saves too
        AppDriver.waitFor(() -> false, 500);
        JSONObject saved = Buyer.get("/ws/qm/pay/getpayorderinfo?camptypeid=2&userid=10001").getJSONObject("data");
        assertEquals("小美", saved.getString("userName"));
        assertEquals("13800000001", saved.getString("userTel"));

        AppDriver.click(edit.findViewById(R.id.user_district_layout));
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView provinces = (WheelView) picker.findViewById(R.id.select_province_wheel);
        // Only two provinces are offered, for the cooperation camp.
        assertEquals(2, provinces.getViewAdapter().getItemsCount());
        // the saved district's province comes preselected
        assertEquals("广东省", ((ArrayWheelAdapter<?>) provinces.getViewAdapter()).getItemText(provinces.getCurrentItem()).toString());
    }

    /**
     * Saves details for an account with nothing saved while the QQ row is hidden, confirming the
     * picker's preselected district unchanged.
     */
    @Test
    public void cooperationContactDetailsGoThroughWithoutTheHiddenWeChat() {
        Buyer.logIn("13800000003", "camp5678"); // no WeChat saved
        D28PayActivity pay = openPayScreen(driver, "2", "401", 3);
        View contact = pay.findViewById(R.id.fill_userinfo_tv);
        AppDriver.click(contact.getVisibility() == View.VISIBLE ? contact : pay.findViewById(R.id.pay_user_info_layout));
        D28UpdateUserInfoActivity edit = driver.start(shadowOf(pay).getNextStartedActivityForResult().intent);
        assertEquals(View.GONE, edit.findViewById(R.id.user_update_qq_layout).getVisibility());
        ((EditText) edit.findViewById(R.id.user_update_name_et)).setText("小丽");
        ((EditText) edit.findViewById(R.id.user_update_phone_et)).setText("13800000003");
        ((EditText) edit.findViewById(R.id.user_update_address_et)).setText("深南大道9号");
        AppDriver.click(edit.findViewById(R.id.user_district_layout));
        // Confirms without turning the wheels, so the first items are taken.
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.select_pop_confirm_button));

        AppDriver.click(edit.findViewById(R.id.title_right_text));
        // The latest toast is the failure message, so a refused save prints its reason.
        assertTrue(ShadowToast.getTextOfLatestToast(), edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    /**
     * Checks the package row's layout, the contents list and the agreement screen, then checks
     * that pay is refused while the agreement is unchecked.
     */
    @Test
    public void packageContentsAndTheAgreementOpenFromThePayScreenAndTheAgreementMustBeAccepted() {
        Buyer.logIn("13800000001", "camp1234");
        D28PayActivity pay = openPayScreen(driver, "1", "302", 0);
        // at 360dp the three items fill the row, so "全部 >" lies below them, not over the third
        View payRoot = pay.getWindow().getDecorView();
        // An explicit measure and layout at a fixed size give real positions and widths for the
        // check below.
        payRoot.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        payRoot.layout(0, 0, 1080, 1920);
        android.view.ViewGroup items = (android.view.ViewGroup) pay.findViewById(R.id.package_item_layout);
        assertEquals(3, items.getChildCount());
        View all = ((android.view.ViewGroup) pay.findViewById(R.id.package_item_all_layout)).getChildAt(1);
        // "全部 >" must start at or below the items row and have a non-zero width.
        assertTrue(all.getTop() >= items.getBottom() && all.getWidth() > 0);

        AppDriver.click(pay.findViewById(R.id.package_item_all_layout));
        D28PackageInventoryListActivity contents = (D28PackageInventoryListActivity) driver.follow(pay);
        ListView list = (ListView) contents.findViewById(R.id.beautyonline_packages_detail_listview);
        View root = contents.getWindow().getDecorView();
        // Laid out so that the list attaches its rows; before layout getChildAt finds none.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertEquals(4, list.getCount());
        // Child indexes count the attached rows from the top, so after this layout index 2 is the
        // third row.
        View courses = list.getChildAt(2);
        assertEquals("训练课程", ((TextView) courses.findViewById(R.id.package_detail_name_tv)).getText().toString());
        assertEquals("x28", ((TextView) courses.findViewById(R.id.package_detail_count_tv)).getText().toString());
        assertEquals("每天一节视频训练课程", ((TextView) courses.findViewById(R.id.package_detail_remark_tv)).getText().toString());

        AppDriver.click(pay.findViewById(R.id.agreement_accept_layout));
        AgreementActivity agreement = (AgreementActivity) driver.follow(pay);
        assertEquals("用户协议", text(agreement, R.id.user_agreement_title_tv));
        assertEquals(agreement.getString(R.string.camp_agreement), text(agreement, R.id.user_agreement_tv));
        AppDriver.click(agreement.findViewById(R.id.back_button));
        assertTrue(agreement.isFinishing());

        ((android.widget.CheckBox) pay.findViewById(R.id.checkbox_accept)).setChecked(false);
        AppDriver.click(pay.findViewById(R.id.pay_sure_button));
        assertEquals("请先同意轻加悦瘦营用户协议", ShadowToast.getTextOfLatestToast());
        // No pop-up has been shown during this test, so null proves the tap on pay did not open
        // the chooser.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /**
     * Buys two shop items on the shop pay screen and checks the shop agreement and the unpaid
     * order on the server.
     */
    @Test
    public void shopItemsAreBoughtOnTheShopScreenAndStayUnpaid() {
        Buyer.logIn("13800000001", "camp1234");
        // the mall page's item purchase: type 1, two of item S2
        D28Contants.distributePayActivityClass(RuntimeEnvironment.getApplication(), "S2", "", "", 1, 2, 59.0, "S2", "");
        // Shop purchases open this screen class, not D28PayActivity.
        final D14PayActivity pay = driver.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(AppDriver.waitFor(() -> text(pay, R.id.single_shop_name_tv).length() > 0, 10000));
        assertEquals("代餐奶昔", text(pay, R.id.single_shop_name_tv));
        assertEquals("x2", text(pay, R.id.single_shop_count_textview));
        assertEquals("香草味,12袋", text(pay, R.id.single_shop_specifications_textview));
        assertEquals("￥118.00", text(pay, R.id.packages_money_tv));
        assertEquals("姓名：小美", text(pay, R.id.pay_user_name_tv));
        // No delivery address line is shown for shop items.
        assertEquals(View.GONE, pay.findViewById(R.id.pay_user_address_tv).getVisibility());
        takeOffRedPacketAndDiscountCoupon(pay);
        String toPay = text(pay, R.id.real_pay_money_tv);

        AppDriver.click(pay.findViewById(R.id.agreement_accept_layout));
        AgreementActivity agreement = (AgreementActivity) driver.follow(pay);
        assertEquals("轻加服务用户协议", text(agreement, R.id.user_agreement_title_tv));
        assertEquals(agreement.getString(R.string.shop_agreement), text(agreement, R.id.user_agreement_tv));

        payWith(pay, false);
        assertTrue(AppDriver.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000));
        Intent result = shadowOf(pay).getNextStartedActivity();
        // Shop payments end on the same result screen as the camp purchase.
        assertEquals(D28PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("fail", result.getStringExtra("payResult"));
        JSONObject order = Buyer.get("/ws/qm/pay/getorderinfo?orderno=" + result.getStringExtra("orderno")).getJSONObject("data");
        assertEquals("A", order.getString("status"));
        assertEquals("代餐奶昔", order.getString("itemName"));
        assertEquals(Double.parseDouble(toPay), order.getDoubleValue("paid"), 0.001);
    }
}

/*
 * Drives the camp-order screens end to end in Robolectric: each test logs in, opens the order list
 * from the Me tab through openMyOrders, and finds order rows by their text with row. The tests
 * check a row's fields and buttons, open an order's detail and its support-call dialog, and write
 * a comment and then read it back. The app driver's follow turns the activity a screen just
 * started into a live one. Its controllers list is used to pause the list while the comment screen
 * is in front, and to resume it afterwards so it reloads.
 */
package com.callelia.beautycamp.ui.home.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.ui.home.welfare.QMallShareActivity;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J66-J68: the camp orders from the Me tab, an order's detail, and commenting on an order. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

    /**
     * JUnit builds a new MyOrderTest for each test method, so every test gets its own driver and
     * its own followed screens.
     */
    private final AppDriver app = new AppDriver();

    /** Logs in as user 10001 and opens 我的订单 from the Me tab. */
    private MyOrderListActivity openMyOrders() {
        AppDriver.logIn("13800000001", "camp1234"); // the main screen the log-in opens, built here
        // setup() takes the activity through create, start, resume and visible, so the tab
        // fragments exist before a tab is selected.
        SmartMainActivity main = Robolectric.buildActivity(SmartMainActivity.class).setup().get();
        // Tab index 1 is the one that holds my_orders_layout. The idle lets the switch settle
        // before the click.
        main.onTabSelected(1);
        AppDriver.idleFor(100);
        AppDriver.click(main.findViewById(R.id.my_orders_layout));
        // The cast fails if the click opened any screen other than the order list.
        return (MyOrderListActivity) app.follow(main);
    }

    /** Waits for the row of the screen's list that shows this text (laid out 6000 px tall). */
    public static View row(Activity activity, String text) {
        // A one-slot array lets the lambda hand back the row it found, because a lambda can only
        // capture effectively final locals.
        final View[] found = new View[1];
        // If no row shows the text within waitFor's 10000 limit, the assertion fails with the
        // searched text as its message.
        assertTrue(text, AppDriver.waitFor(() -> (found[0] = find(activity, text)) != null, 10000));
        return found[0];
    }

    private static View find(Activity activity, String text) {
        // Each poll measures and lays out the whole window, so the RecyclerView binds rows for
        // data that arrived since the last pass. The 6000 px height lets rows below one screen be
        // attached and searched as well.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        // Only attached children are searched. A row that is not yet bound gives null, and waitFor
        // tries again.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns true if this view, or any view below it, is a TextView whose
     * text contains the substring. Only the TextView's own visibility is checked, not that of its
     * parents, and a match that is not VISIBLE does not count.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView, and
     * NullPointerException if parent has no such view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void myOrdersListTheCampOrdersWithTheirActions() {
        MyOrderListActivity orders = openMyOrders();
        assertEquals("我的订单", text(orders.getWindow().getDecorView(), R.id.title_page_name));

        // Q201001 is the completed order: it offers to view its comment and to buy again.
        View done = row(orders, "订单号：Q201001");
        assertEquals("已完成", text(done, R.id.order_status_text));
        assertEquals("28天瘦身营", text(done, R.id.goods_name_text));
        assertEquals("第0期", text(done, R.id.createtime_text));
        assertEquals("共1件商品 合计：￥269.0（已优惠30.0元）", text(done, R.id.pay_info_text));
        assertEquals("查看评论", text(done, R.id.comment_text));
        assertEquals(View.VISIBLE, done.findViewById(R.id.buy_again).getVisibility());

        // Q202001 is paid but has no comment yet, so it shows share and hides buy again.
        View paid = row(orders, "订单号：Q202001");
        assertEquals("交易成功", text(paid, R.id.order_status_text));
        assertEquals("第1期", text(paid, R.id.createtime_text));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.share_text).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.buy_again).getVisibility());

        // getNextStartedActivity removes the intent it returns, so the buy-again check below sees
        // only the intent from its own click.
        AppDriver.click(paid.findViewById(R.id.share_text));
        assertEquals(QMallShareActivity.class.getName(),
                shadowOf(orders).getNextStartedActivity().getComponent().getClassName());

        // buy again: the list closes on the mall home page
        AppDriver.click(done.findViewById(R.id.buy_again));
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(orders.isFinishing());
    }

    @Test
    public void anOrdersDetailShowsTheContactAndPaymentAndCallsSupport() {
        MyOrderListActivity orders = openMyOrders();
        // Clicking the whole row, not one of its buttons, opens the order's detail.
        AppDriver.click(row(orders, "订单号：Q201001"));
        OrderDetailActivity detail = (OrderDetailActivity) app.follow(orders);
        View root = detail.getWindow().getDecorView();
        // The detail fills in asynchronously. Waiting for the order number shows the data is bound
        // before the other fields are read.
        assertTrue(AppDriver.waitFor(() -> "订单编号：Q201001".equals(text(root, R.id.order_no_text)), 10000));
        assertEquals("订单详情", text(root, R.id.title_page_name));
        assertEquals("已完成", text(root, R.id.order_status_text));
        assertEquals("姓名：小美", text(root, R.id.username_text));
        assertEquals("电话：13800000001", text(root, R.id.phone_text));
        assertEquals("微信：xiaomei01", text(root, R.id.qq_text));
        assertEquals("地址：广东省 深圳市 南山区科技园路1号", text(root, R.id.address_text));
        assertEquals("￥269.0", text(root, R.id.amount_price_text));
        assertEquals("实付款:(已优惠30.0元)", text(root, R.id.amount_price_sales_text));
        // Only the label prefixes of pay time and pay type are checked, so their values may vary
        // between runs.
        assertTrue(text(root, R.id.paytime_text).startsWith("成交时间："));
        assertTrue(text(root, R.id.order_pay_type_text).startsWith("支付方式："));
        assertEquals("28天瘦身营", text(root, R.id.goods_name_text));
        assertEquals("￥299.0", text(root, R.id.goods_price_text));
        // A completed order hides the bar for paying.
        assertEquals(View.GONE, root.findViewById(R.id.bottom_go_pay_layout).getVisibility());

        // The title's right-hand text opens a confirm dialog; confirming it asks to dial support.
        AppDriver.click(root.findViewById(R.id.title_right_text));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AppDriver.click(dialog.findViewById(R.id.confirm_btn));
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in, so the test needs no call
        // permission.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + detail.getString(R.string.coach_feedback_tel), dial.getDataString());
    }

    @Test
    public void aCommentIsSavedAndReadBack() {
        MyOrderListActivity orders = openMyOrders();
        View paid = row(orders, "订单号：Q202001");
        assertEquals("评论", text(paid, R.id.comment_text));
        AppDriver.click(paid.findViewById(R.id.comment_text));
        OrderCommentActivity write = (OrderCommentActivity) app.follow(orders);
        // Pauses the first controller the driver holds while the comment screen is in front, as
        // the system would for a covered screen.
        app.controllers.get(0).pause();
        View root = write.getWindow().getDecorView();
        assertEquals("发表评论", text(root, R.id.title_page_name));

        // an empty comment is refused before anything is sent
        AppDriver.click(root.findViewById(R.id.title_right_text));
        // The empty check runs before any request, and the screen stays open.
        assertEquals("评价不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());

        ((RatingBar) root.findViewById(R.id.overall_service_attitude_bar)).setRating(4);
        ((RatingBar) root.findViewById(R.id.supervise_service_attitude_bar)).setRating(5);
        ((RatingBar) root.findViewById(R.id.coach_service_attitude_bar)).setRating(3);
        ((EditText) root.findViewById(R.id.comment_edit)).setText("打卡督促很到位");
        AppDriver.click(root.findViewById(R.id.title_right_text));
        // The screen finishes only after the save succeeds, so waiting on isFinishing waits for
        // the server.
        assertTrue(AppDriver.waitFor(write::isFinishing, 10000));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // back on the list, which reloads: the order now offers its comment to view
        app.controllers.get(0).resume();
        // row itself waits for the row. The outer wait retries until the reloaded list has bound
        // the new comment label.
        assertTrue(AppDriver.waitFor(() -> "查看评论".equals(text(row(orders, "订单号：Q202001"), R.id.comment_text)), 10000));
        AppDriver.click(row(orders, "订单号：Q202001").findViewById(R.id.comment_text));
        // The same activity class opens read-only for an order that has a comment: a different
        // title, a disabled text field, and ratings filled from the server.
        OrderCommentActivity view = (OrderCommentActivity) app.follow(orders);
        View shown = view.getWindow().getDecorView();
        assertEquals("查看评论", text(shown, R.id.title_page_name));
        EditText content = (EditText) shown.findViewById(R.id.comment_edit);
        assertTrue(AppDriver.waitFor(() -> "打卡督促很到位".equals(content.getText().toString()), 10000));
        assertFalse(content.isEnabled());
        // A delta of 0 requires each rating to come back exactly as it was set.
        assertEquals(4f, ((RatingBar) shown.findViewById(R.id.overall_service_attitude_bar)).getRating(), 0);
        assertEquals(5f, ((RatingBar) shown.findViewById(R.id.supervise_service_attitude_bar)).getRating(), 0);
        assertEquals(3f, ((RatingBar) shown.findViewById(R.id.coach_service_attitude_bar)).getRating(), 0);
    }
}

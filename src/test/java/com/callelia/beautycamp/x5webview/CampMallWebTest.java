package com.callelia.beautycamp.x5webview;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.ui.pay.Buyer;
import com.callelia.beautycamp.ui.pay.D28PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J56: the camp mall page sends campBuy and the pay screen opens for the chosen camp. */
@RunWith(RobolectricTestRunner.class)
public class CampMallWebTest {

    private final AppDriver driver = new AppDriver();

    /** The web view under the X5 view (the host's own, as no X5 core is installed). */
    private static WebView webViewOf(X5WebViewActivity activity) {
        AppDriver.idleFor(100); // the web view is made 10 ms after the screen
        com.tencent.smtt.sdk.WebView x5 = Buyer.find(activity.getWindow().getDecorView(), com.tencent.smtt.sdk.WebView.class);
        assertNotNull(x5);
        return (WebView) x5.getView();
    }

    /** The page address the screen loaded (the web view's last load is the CLIENT_ENV script after it). */
    private static String pageUrlOf(X5WebViewActivity activity) throws Exception {
        java.lang.reflect.Field f = X5WebViewActivity.class.getDeclaredField("mIntentUrl");
        f.setAccessible(true);
        return (String) f.get(activity);
    }

    @Test
    public void campBuyFromTheMallPageOpensThePayScreenForThatRecruit() throws Exception {
        Buyer.logIn("13800000001", "camp1234");
        Application app = RuntimeEnvironment.getApplication();
        // a member's messages tab shows the join-camp entry, which opens the mall
        SmartMainActivity main = driver.start(new Intent(app, SmartMainActivity.class));
        View entry = main.findViewById(R.id.right_layout);
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertEquals("加入训练营", String.valueOf(entry.getContentDescription()));
        AppDriver.click(entry);
        X5WebViewActivity mall = (X5WebViewActivity) driver.follow(main);
        WebView web = webViewOf(mall);
        String url = pageUrlOf(mall);
        assertTrue(url, url.contains("/h5/index.html?userid=10001&codeid="));
        assertTrue(Buyer.page(url).contains("campBuy?camptypeid=")); // the page sends fitness://campBuy?...

        // Robolectric runs no JavaScript: the test makes the campBuy address the page builds from
        // the camps it gets from the server, and hands it to the view client as the web view would
        JSONObject camp = Buyer.get("/ws/qm/h5/camplist?userid=10001").getJSONObject("data").getJSONArray("camps").getJSONObject(0);
        JSONObject recruit = camp.getJSONArray("recruits").getJSONObject(0);
        String command = "campBuy?camptypeid=" + camp.getString("campTypeId") + "&camprecruitid=" + recruit.getString("campRecruitId")
                + "&type=" + camp.getIntValue("campType") + "&body=&count=1&price=" + camp.getString("price") + "&productId=&winnerCodeId=";
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fitness://" + URLEncoder.encode(command, "UTF-8"));

        assertTrue(handled);
        assertTrue(mall.isFinishing());
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertEquals(D28PayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("camptypeid"));
        assertEquals("302", next.getStringExtra("camprecruitid"));
        D28PayActivity pay = driver.start(next);
        final TextView name = (TextView) pay.findViewById(R.id.package_name_tv);
        assertTrue(AppDriver.waitFor(() -> "28天瘦身营".equals(name.getText().toString()), 10000));
        assertEquals("￥299.00", ((TextView) pay.findViewById(R.id.package_price)).getText().toString());
    }
}

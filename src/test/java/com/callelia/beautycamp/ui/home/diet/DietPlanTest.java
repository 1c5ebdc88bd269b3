/*
 * Logs in as the camper, opens the diet block of the main screen, and checks the list of weekly
 * plans and the page one of them opens. The list fills in the background, so each poll lays out
 * the window again and searches its text. The first week's row is then clicked, and its address is
 * fetched from the server to compare the page title.
 */
package com.callelia.beautycamp.ui.home.diet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.ui.home.MeTabTest;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;

import static com.callelia.beautycamp.ui.home.training.TrainingTest.findText;
import static com.callelia.beautycamp.ui.home.training.TrainingTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J55: the diet block of the conversation list, my diet plans and one opened as its H5 page. */
@RunWith(RobolectricTestRunner.class)
public class DietPlanTest {

    /**
     * Runs after each test so the chat session opened by the log-in does not carry into the next
     * test.
     */
    @After
    public void logOutOfChat() {
        EMClient.getInstance().logout(true);
    }

    @Test
    public void theDietBlockListsThePlansOfTheWeeksBegunAndOneOpensAsItsPage() throws Exception {
        AppDriver driver = new AppDriver();
        SmartMainActivity main = MeTabTest.logInToMain(driver, "13800000001", "camp1234");
        layOut(main.getWindow().getDecorView());
        AppDriver.click(main.findViewById(R.id.diet_message_layout));
        Activity list = driver.follow(main);
        assertTrue(list instanceof DietPlanListAcivity);

        // the camp is in its second week: weeks 1 and 2 are listed, week 3 not yet
        View[] week1 = new View[1];
        assertTrue(AppDriver.waitFor(() -> {
            layOut(list.getWindow().getDecorView());
            return (week1[0] = findText(list.getWindow().getDecorView(), "第1周饮食方案：适应期")) != null;
        }, 10000));
        // The title text sits directly in its row, so its parent is the row that holds week_text.
        View row = (View) week1[0].getParent();
        assertEquals("第1周", ((TextView) row.findViewById(R.id.week_text)).getText().toString());
        View week2 = findText(list.getWindow().getDecorView(), "第2周饮食方案：减脂期");
        // A smaller top means higher on the screen, so week 2 must sit above week 1.
        assertTrue(week2 != null && ((View) week2.getParent()).getTop() < row.getTop());  // newest first
        assertNull(findText(list.getWindow().getDecorView(), "第3周饮食方案：巩固期"));

        AppDriver.click(row);
        X5WebViewActivity page = (X5WebViewActivity) driver.follow(list);  // the H5 page the server serves
        // The page address travels in the intent's "url" extra.
        String url = page.getIntent().getStringExtra("url");
        assertTrue(url.endsWith("/h5/diet/week1.html"));
        // Fetching the same address shows that the server serves the page, not only that the
        // address was built.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("<title>第1周饮食方案</title>"));
        }
    }
}

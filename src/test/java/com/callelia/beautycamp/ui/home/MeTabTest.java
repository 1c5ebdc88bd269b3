/*
 * Logs in through the real start path and checks the Me tab against the server. logInToMain and
 * openMeTab are public and static so other test classes, such as the diet test, can reuse them.
 * serverHomeInfo reads the same user's home info with the app's own API client, so the screen is
 * compared to live values rather than fixed ones. A camper account sees camp data and feedback, a
 * staff account sees neither, and feedback sent from the form is read back from the server's
 * feedback list.
 */
package com.callelia.beautycamp.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.chat.ui.ConversationListFragment;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.ui.home.account.LoginActivity;
import com.callelia.beautycamp.ui.home.account.LoginMainActivity;
import com.callelia.beautycamp.ui.home.vo.UserHomeInfoVO;
import com.callelia.beautycamp.utils.AppConfig;
import com.alveren.stcore.net.RxService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, J10 the Me tab's summary from the server and J11 feedback from it. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * From the launcher: splash, the log-in entry, log-in with the account, then the main screen
     * the log-in opens.
     */
    public static SmartMainActivity logInToMain(AppDriver driver, String account, String password) {
        // Marking the first start as done makes the splash go to the log-in entry instead of the
        // guide.
        AppConfig.getAppConfig().set("perf_first_startup", "1");
        Activity splash = driver.launch();
        AppDriver.idleFor(1000);
        Activity entry = driver.follow(splash);
        assertTrue(entry instanceof LoginMainActivity);
        AppDriver.click(entry.findViewById(R.id.account_login_button));
        final LoginActivity login = (LoginActivity) driver.follow(entry);
        ((EditText) login.findViewById(R.id.account_login_account_edittext)).setText(account);
        ((EditText) login.findViewById(R.id.account_login_password_edittext)).setText(password);
        AppDriver.click(login.findViewById(R.id.account_login_login_button));
        // The log-in finishes asynchronously, so the test polls for up to 15 seconds for the next
        // started activity before following it.
        assertTrue(AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 15000));
        return (SmartMainActivity) driver.follow(login);
    }

    /** Selects the Me tab and returns its fragment once the server's home info is shown. */
    public static PersonalHomeFragment openMeTab(SmartMainActivity main) {
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        // The result of this wait is not checked; if the fragment is missing, assertNotNull below
        // reports it.
        AppDriver.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(PersonalHomeFragment.FRAGMENT_TAG) != null, 2000);
        final PersonalHomeFragment me = (PersonalHomeFragment) main.getSupportFragmentManager()
                .findFragmentByTag(PersonalHomeFragment.FRAGMENT_TAG);
        assertNotNull(me);
        // The tab counts as ready once the fragment's userHomeInfoVO field is set, polled for up
        // to 10 seconds.
        assertTrue(AppDriver.waitFor(() -> me.userHomeInfoVO != null, 10000));
        return me;
    }

    /** The server's home info of a user, read with the app's own client. */
    private static UserHomeInfoVO serverHomeInfo(String userId) {
        // A captured local must be effectively final, so a one-element array lets the callback
        // hand its result back.
        final UserHomeInfoVO[] info = new UserHomeInfoVO[1];
        D28MyApi.getUserHomeInfo(userId, new ValidationHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                // The base handler's onComplete runs first so its own handling of the result is
                // kept.
                super.onComplete(result);
                info[0] = UserHomeInfoVO.syncUserInfo(result.getData());
            }
        });
        assertTrue(AppDriver.waitFor(() -> info[0] != null, 10000));
        return info[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // real text sizes for the bottom bar's labels
    public void meTabShowsTheServersSummaryForACamper() {
        AppDriver driver = new AppDriver();
        SmartMainActivity main = logInToMain(driver, "13800000001", "camp1234");
        // Right after log-in, the main screen holds the conversation list under this tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ConversationListFragment") instanceof ConversationListFragment);

        View me = openMeTab(main).getView();
        // 10001 is the server id of account 13800000001, as LoginTest asserts.
        UserHomeInfoVO server = serverHomeInfo("10001");
        assertEquals(server.getNickname(), text(me, R.id.name_text));
        // The shown ID is 100001, not the server id 10001; the feedback test finds the same 100001
        // stored as codeid.
        assertEquals("ID：100001", text(me, R.id.id_text));
        assertEquals(String.valueOf(server.getExerciseDay()), text(me, R.id.exercise_day_text));
        assertEquals(server.getAttendanceRate(), text(me, R.id.attendance_text));
        assertEquals(String.valueOf(server.getClockTimes()), text(me, R.id.clock_times_text));
        // the seeded clock-ins: 13 of them, exercise on 3 days
        assertTrue(server.getClockTimes() >= 13 && server.getExerciseDay() >= 3);
        assertTrue(server.getAttendanceRate().endsWith("%"));
        assertEquals(View.VISIBLE, me.findViewById(R.id.personal_camp_data_layout).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.my_feedback_layout).getVisibility());

        // the bottom bar's labels (消息, 我的) lie below their icons, not over them
        View root = main.getWindow().getDecorView();
        // The window is fixed at 1080 by 1920 so that the positions read below come from one known
        // layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ViewGroup tabs = main.findViewById(R.id.bottom_navigation_bar_item_container);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View icon = tabs.getChildAt(i).findViewById(R.id.fixed_bottom_navigation_icon);
            int[] iconAt = new int[2], labelAt = new int[2];
            icon.getLocationInWindow(iconAt);
            tabs.getChildAt(i).findViewById(R.id.fixed_bottom_navigation_title).getLocationInWindow(labelAt);
            // The label must start at or below the icon's bottom edge: an icon at y 1700 with
            // height 60 ends at 1760, so a label at 1755 would fail.
            assertTrue(iconAt[1] + icon.getHeight() <= labelAt[1]);
        }
    }

    @Test
    public void staffSeeNeitherCampDataNorFeedback() {
        // The staff account goes through the same log-in path; only what the tab shows differs.
        View me = openMeTab(logInToMain(new AppDriver(), "13800000002", "coach1234")).getView();
        assertEquals("王教练", text(me, R.id.name_text));
        assertEquals(View.GONE, me.findViewById(R.id.personal_camp_data_layout).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.my_feedback_layout).getVisibility());
    }

    @Test
    public void feedbackFromTheMeTabReachesTheServerWithTheUser() throws Exception {
        AppDriver driver = new AppDriver();
        View me = openMeTab(logInToMain(driver, "13800000001", "camp1234")).getView();
        // The click's intent is looked for among those started from the application context, then
        // the activity is built through the driver.
        AppDriver.click(me.findViewById(R.id.my_feedback_layout));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final Activity form = driver.start(next);

        List<View> fields = new ArrayList<>();
        // Field order follows collect's walk: entry 0 gets the text, and entry 2 is the control
        // clicked to send.
        collect(form.getWindow().getDecorView(), fields);
        // The nanoTime suffix makes the text unique, so the match at the end can only come from
        // this run.
        String words = "打卡页面希望能加上夜间模式 " + System.nanoTime();
        ((EditText) fields.get(0)).setText(words);
        AppDriver.click(fields.get(2));
        assertTrue(AppDriver.waitFor(form::isFinishing, 10000));
        assertEquals("反馈已发送，感谢您的意见", ShadowToast.getTextOfLatestToast());

        com.alibaba.fastjson.JSONArray kept;
        try (Scanner in = new Scanner(new URL(RxService.SERVER + "/feedback").openStream(), "UTF-8")) {
            // The "\A" delimiter makes the whole response a single token, so next() returns the
            // full body for fastjson to parse.
            kept = com.alibaba.fastjson.JSON.parseObject(in.useDelimiter("\\A").next()).getJSONArray("feedback");
        }
        // The newest feedback is taken to be the last element of the list.
        com.alibaba.fastjson.JSONObject last = kept.getJSONObject(kept.size() - 1);
        assertEquals(words, last.getString("content"));
        // The entry carries the sender under ext: the server id as userid and the shown ID as
        // codeid.
        assertEquals("10001", last.getJSONObject("ext").getString("userid"));
        assertEquals("100001", last.getJSONObject("ext").getString("codeid"));
    }

    /** The form's edit fields and button, in screen order. */
    private static void collect(View v, List<View> out) {
        // EditText and Button both extend TextView but neither extends the other, so each needs
        // its own check.
        if (v instanceof EditText || v instanceof Button) {
            out.add(v);
        }
        // A parent is added before its children, and children are visited in index order, so the
        // list follows the order of the view hierarchy.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

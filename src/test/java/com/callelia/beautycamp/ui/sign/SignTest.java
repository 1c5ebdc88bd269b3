/*
 * Covers a camper's clock-ins, each opened from the camp group chat's extend menu. campChat logs
 * in and has a coach send a group message, so that the app marks the group as a camp group and
 * shows the clock-in entries; openMenuItem then opens one entry, and the test fills in its screen.
 * Each result is checked in up to three places: the card received by the coach's IM account, the
 * last server log line for the request path, and local state such as stored records or app config.
 * Native graphics mode is on, and the IM client is logged out after each test.
 */
package com.callelia.beautycamp.ui.sign;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.dao.sign.ISignDao;
import com.callelia.beautycamp.model.SignSportRecordsModel;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.ui.home.training.TrainingPlanDetailActivity;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.view.KeyBoard;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.chat.ChatTest;
import com.callelia.beautycamp.chat.ui.ChatActivity;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.ui.home.MeTabTest;
import com.callelia.beautycamp.view.multiImageSelector.activity.MultiImageSelectorActivity;
import com.hyphenate.chat.EMClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J40-J44: a camper's clock-ins from the camp group chat's "+" menu: diet, weight, exercise, the
 * weekly summary and leave. Each ends on the server and, but for leave, as a card in the group.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignTest {

    /**
     * JUnit 4 makes a new instance for every test, so each test has its own driver and its own
     * list of started controllers.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void logOutOfChat() {
        // Ends the IM session so the next test's login does not meet one still open.
        EMClient.getInstance().logout(true);
    }

    @Test
    public void aDietClockInWithAPhotoIsPublishedAndItsCardPostedToTheGroup() throws Exception {
        ChatActivity chat = campChat();
        SignActivity sign = (SignActivity) openMenuItem(chat, "饮食打卡");
        assertEquals("饮食打卡", ((TextView) sign.findViewById(R.id.title_text)).getText().toString());

        // The photo is picked before the text is written, through the same picker flow used by the
        // weekly summary.
        pickAPhoto(sign, R.id.sgin_img);

        // 300 characters are within the limit
        EditText content = sign.findViewById(R.id.content_edit);
        // new char[300] holds 300 '\0' characters, which replace turns into 300 copies of one
        // character; the field takes that length without an error.
        content.setText(new String(new char[300]).replace('\0', '菜'));
        assertNull(content.getError());
        // nanoTime makes the text unique, so the log line that is found must be this run's
        // request.
        String text = "鸡胸肉沙拉 " + System.nanoTime();
        content.setText(text);
        // Picking lunch is what makes the posted mealTime 1.
        AppDriver.click(sign.findViewById(R.id.lunch_btn));
        // The title's right button leads on to a publish button, which must be visible before it
        // is pressed.
        AppDriver.click(sign.findViewById(R.id.title_right));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.publish_btn).getVisibility());
        AppDriver.click(sign.findViewById(R.id.publish_btn));

        JSONObject card = card("[饮食打卡消息]");
        String ext = card.getJSONObject("ext").getString("custom_msg_ext");
        // The card's extension carries type 4 and a /files/ path for the uploaded photo; the
        // extension string serves as the failure message.
        assertTrue(ext, ext.contains("\"type\":4") && ext.contains("/files/"));
        String posted = logLine("publishdietclock");
        assertTrue(posted, posted.contains(text) && posted.contains("\"mealTime\":1"));
        assertTrue(sign.isFinishing());
        // After publishing, the screen finishes and returns to the chat.
        assertEquals(ChatActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
    }


    @Test
    public void aWeightEnteredOnTheKeypadIsCheckedThenPublishedInAD5Camp() {
        // A different camper and group from the default ones used by the other tests.
        ChatActivity chat = campChat("13800000003", "camp5678", "100003"); // the seeded five-day camp
        // campChat waits only for the diet entry, so the weight entry gets its own wait.
        assertTrue(AppDriver.waitFor(() -> ChatTest.findText(chat.findViewById(R.id.extend_menu), "体重打卡") != null, 10000));
        WeightRecordActivity record = (WeightRecordActivity) openMenuItem(chat, "体重打卡");
        KeyBoard keys = record.findViewById(R.id.keybord);
        EditText weight = record.findViewById(R.id.weight_edit);

        // Pressing 1 then 5 gives 15, which is below the 20 kg bound, so the right button shows
        // the range toast and the screen stays open.
        press(keys, "1", "5");
        AppDriver.click(record.findViewById(R.id.title_right));
        assertEquals("体重范围必须在20~220kg之间", ShadowToast.getTextOfLatestToast());
        assertFalse(record.isFinishing());
        // Two deletes clear "15"; of 6, 5, ., 5, 5, 5 only the first five are taken, which gives
        // "65.55".
        press(keys, "删除", "删除", "6", "5", ".", "5", "5", "5");
        assertEquals("65.55", weight.getText().toString()); // five keys at most

        // A weight in range finishes the keypad screen, which has started the sign screen that is
        // followed next.
        AppDriver.click(record.findViewById(R.id.title_right));
        assertTrue(record.isFinishing());

        SignActivity sign = (SignActivity) driver.follow(record);
        // The sign screen shows one decimal, 65.5kg, although 65.55 was typed; the same 65.5 is
        // what gets posted and stored.
        assertEquals("65.5kg", ((TextView) sign.findViewById(R.id.weight_textview)).getText().toString());
        AppDriver.click(sign.findViewById(R.id.title_right));
        AppDriver.click(sign.findViewById(R.id.publish_btn));

        JSONObject card = card("[体重打卡消息]", "camper02", "100003");
        assertTrue(card.toJSONString(), card.getJSONObject("ext").getString("custom_msg_ext").contains("\"type\":8"));
        assertTrue(logLine("publishweightclock").contains("\"weight\":65.5"));
        // The last published weight is kept in app config under app_last_sign_weight.
        assertEquals("65.5", AppConfig.getAppConfig(RuntimeEnvironment.getApplication()).get("app_last_sign_weight"));
    }


    @Test
    public void theExerciseClockInPublishesTheRecordedSessionsAndClearsThem() {
        ChatActivity chat = campChat();
        // A session saved straight into the local sign DAO for camp 20001; its time of 1800 is
        // later listed as 30.0 minutes (1800 / 60).
        SignSportRecordsModel session = new SignSportRecordsModel();
        session.setSlimCampId("20001");
        session.setSportId("5001");
        session.setSportName("慢跑");
        session.setCalorie(210.5);
        session.setTime(1800);
        session.setCreateTime(new java.util.Date());
        ISignDao records = ApplicationEx.getInstance().getUserDaoHelper().getSignDao();
        records.saveSignSportRecord(session);

        Activity plan = openMenuItem(chat, "运动打卡");
        assertTrue(plan instanceof TrainingPlanDetailActivity);
        // The plan screen's right button may launch nothing until its data has loaded, so it is
        // clicked again on each poll until a launch appears.
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.click(plan.findViewById(R.id.title_right));
            return shadowOf(plan).peekNextStartedActivity() != null;
        }, 10000));
        SportSignActivity first = (SportSignActivity) driver.follow(plan);
        // "添加运动记录" brings the running plan screen forward (one instance), which opens the clock-in again
        AppDriver.click(first.findViewById(R.id.add_sport_record_btn));
        // The add button's intent must resolve to a singleTask activity; Robolectric does not
        // bring an instance forward on its own, so the test hands the intent to the open plan
        // screen through its controller.
        Intent back = shadowOf(first).getNextStartedActivity();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, plan.getPackageManager().resolveActivity(back, 0).activityInfo.launchMode);
        // Finds, among the controllers the driver has started, the one that owns the plan screen.
        for (ActivityController<?> c : driver.controllers) {
            if (c.get() == plan) {
                c.newIntent(back);
            }
        }
        // The right button is pressed again on the re-entered plan screen, which opens a new
        // clock-in screen.
        AppDriver.click(plan.findViewById(R.id.title_right));
        SportSignActivity sign = (SportSignActivity) driver.follow(plan);
        // The stored session is listed by name and minutes, with two spaces before the bracket.
        assertNotNull(ChatTest.findText(sign.getWindow().getDecorView(), "慢跑  (30.0分钟)"));
        AppDriver.click(sign.findViewById(R.id.title_right));
        AppDriver.click(sign.findViewById(R.id.publish_btn));

        JSONObject card = card("[运动打卡消息]");
        assertTrue(card.getJSONObject("ext").getString("custom_msg_ext").contains("\"type\":5"));
        assertTrue(logLine("publishexerciseclock").contains("慢跑"));
        // Publishing removes the stored sessions of that camp from the DAO.
        assertTrue(records.findSignSportRecordsBySlimCampId("20001").isEmpty());
    }


    @Test
    public void theWeeklySummaryChecksItsMeasuresThenSendsThemWithTheFrontPhoto() throws Exception {
        ChatActivity chat = campChat();
        WeekSummaryActivity summary = (WeekSummaryActivity) openMenuItem(chat, "周小结");
        RadioGroup weeks = summary.findViewById(R.id.week_check_radioGroup);
        // Four week buttons appear once loaded; here a button's id equals its position, so checked
        // ids are compared with indexes.
        assertTrue(AppDriver.waitFor(() -> weeks.getChildCount() == 4, 10000));
        assertEquals(1, weeks.getCheckedRadioButtonId()); // the camp is in its second week
        AppDriver.click(weeks.getChildAt(0)); // a week begun may be picked, a later one not
        assertEquals(0, weeks.getCheckedRadioButtonId());
        // The fourth week has not begun, so tapping it leaves the check on the second week.
        AppDriver.click(weeks.getChildAt(3));
        assertEquals(1, weeks.getCheckedRadioButtonId());

        pickAPhoto(summary, R.id.facade_img);

        String text = "第二周瘦了一斤 " + System.nanoTime();
        ((EditText) summary.findViewById(R.id.content_edit)).setText(text);
        // The six measures are filled by index; a waist of 300 is the one value the form rejects,
        // so the first press of the right button shows an error on that field.
        int[] fields = {R.id.weight_edit, R.id.arm_edit, R.id.hipline_edit, R.id.waist_edit, R.id.crus_edit, R.id.thigh_edit};
        String[] values = {"64.8", "28", "96", "300", "35", "52"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) summary.findViewById(fields[i])).setText(values[i]);
        }
        AppDriver.click(summary.findViewById(R.id.title_right));
        assertNotNull(((EditText) summary.findViewById(R.id.waist_edit)).getError());
        ((EditText) summary.findViewById(R.id.waist_edit)).setText("74");
        // With a waist of 74 the form sends; the report is posted with weeks 2 and waist 74.
        AppDriver.click(summary.findViewById(R.id.title_right));

        JSONObject card = card("[周小结更新消息]");
        assertTrue(card.getJSONObject("ext").getString("custom_msg_ext").contains("\"type\":6"));
        String posted = logLine("publishweekreport");
        // frontalPic must be a non-empty .jpg path, while sidePic, which was never picked, is
        // posted as an empty string.
        assertTrue(posted, posted.contains(text) && posted.contains("\"weeks\":2") && posted.contains("\"waist\":74")
                && posted.matches(".*\"frontalPic\":\"[^\"]+\\.jpg\".*") && posted.contains("\"sidePic\":\"\""));
        assertEquals(ChatActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
    }


    @Test
    public void leaveNeedsAReasonAndIsTakenOncePerDay() {
        ChatActivity chat = campChat();
        LeaveSignActivity leave = (LeaveSignActivity) openMenuItem(chat, "请假打卡");
        AppDriver.click(leave.findViewById(R.id.leave_submit_btn));
        // An empty reason is refused with a toast before anything is sent.
        assertEquals("请填写请假原因", ShadowToast.getTextOfLatestToast());

        String reason = "出差两天 " + System.nanoTime();
        ((EditText) leave.findViewById(R.id.leave_content_edit)).setText(reason);
        // The counter shows the typed length over the 300 limit.
        assertEquals(reason.length() + "/300", ((TextView) leave.findViewById(R.id.leave_count_text)).getText().toString());
        AppDriver.click(leave.findViewById(R.id.leave_submit_btn));
        // The submit answer comes back asynchronously, so the test polls until the screen finishes
        // and only then reads the toast.
        assertTrue(AppDriver.waitFor(leave::isFinishing, 10000));
        assertEquals("请假成功", ShadowToast.getTextOfLatestToast());
        assertTrue(logLine("leaveclock").contains(reason));

        // A second leave on the same day is refused by the server; its toast shows, the screen
        // stays open, and the button is enabled for another try.
        LeaveSignActivity again = (LeaveSignActivity) openMenuItem(chat, "请假打卡");
        ((EditText) again.findViewById(R.id.leave_content_edit)).setText("还想再请一天");
        AppDriver.click(again.findViewById(R.id.leave_submit_btn));
        assertTrue(AppDriver.waitFor(() -> "今天已经请过假了".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(again.isFinishing());
        assertTrue(again.findViewById(R.id.leave_submit_btn).isEnabled());
    }

    // ---- helpers ----

    /** Taps the photo button and picks the album's one photo in the picker it opens. */
    private void pickAPhoto(Activity screen, int button) throws Exception {
        // Puts one photo named meal.jpg in the album, so the picker's grid has exactly one item to
        // wait for.
        ChatTest.albumPhoto("meal.jpg");
        AppDriver.click(screen.findViewById(button));
        MultiImageSelectorActivity picker = (MultiImageSelectorActivity) driver.follow(screen);
        GridView grid = picker.findViewById(R.id.image_selector_grid);
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 10000));
        // Laying out gives the grid its child views; before that, getChildAt(0) has no view to
        // click.
        ChatTest.layOut(picker);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Committing closes the picker with the chosen photo for the screen that opened it.
        AppDriver.click(picker.findViewById(R.id.commit));
    }

    private static void press(KeyBoard keys, String... labels) {
        for (String label : labels) {
            // Each label is looked up by its index in KeyValue, and that index is clicked as both
            // the position and the id; a label not in the array gives -1.
            int position = java.util.Arrays.asList(keys.KeyValue).indexOf(label);
            keys.performItemClick(keys, position, position);
        }
    }

    /** camper01 logs in from the app's start and opens the camp group's chat. */
    private ChatActivity campChat() {
        // The default camper and group used by most tests.
        return campChat("13800000001", "camp1234", "100001");
    }

    private ChatActivity campChat(String phone, String password, String group) {
        SmartMainActivity main = MeTabTest.logInToMain(driver, phone, password);
        // the app learns that the group is a camp group when a message of it arrives
        ChatTest.sendText(ChatTest.imLogin("coach01"), group, true, "今天记得打卡 " + System.nanoTime());
        // Polls up to ten seconds until the conversation model for the group reports itself
        // synced, which follows the coach's message.
        assertTrue(AppDriver.waitFor(() -> ChatHelper.getInstance().getConversationManager().getConversationInfoModel(group, 1).isSync(), 10000));
        ChatActivity.launchActivity(main, group);
        ChatActivity chat = (ChatActivity) driver.follow(main);
        // The diet entry appearing in the extend menu is taken as the sign that the clock-in
        // entries are ready.
        assertTrue(AppDriver.waitFor(() -> ChatTest.findText(chat.findViewById(R.id.extend_menu), "饮食打卡") != null, 10000));
        return chat;
    }

    /** "+" then the menu entry; returns the screen it opens. */
    private Activity openMenuItem(ChatActivity chat, String entry) {
        // Opens the "+" menu, taps the entry found by its text, and follows whatever activity that
        // starts; it fails if nothing starts.
        AppDriver.click(chat.findViewById(R.id.btn_more));
        AppDriver.click(ChatTest.findText(chat.findViewById(R.id.extend_menu), entry));
        Activity next = driver.follow(chat);
        assertNotNull(next);
        return next;
    }

    /** The card camper01 sent the camp group with that text, as the coach receives it. */
    private static JSONObject card(String text) {
        // The default sender and group that match campChat().
        return card(text, "camper01", "100001");
    }

    private static JSONObject card(String text, String from, String group) {
        // Waits until the coach's IM account receives a message from that sender whose body text
        // equals the card text, then requires that it was addressed to the group.
        JSONObject card = ChatTest.awaitReceived("coach01", m -> from.equals(m.getString("from"))
                && text.equals(m.getJSONObject("body").getString("msg")));
        assertEquals(group, card.getString("to"));
        return card;
    }

    /** The server's last log line of a request to that path. */
    private static String logLine(String path) {
        // Every line is scanned and found is overwritten on each match, so the last matching line
        // wins; a null result fails the test with the path.
        String found = null;
        for (String line : AppDriver.serverLog().split("\n")) {
            if (line.contains(path)) {
                found = line;
            }
        }
        assertNotNull("no request to " + path, found);
        return found;
    }
}

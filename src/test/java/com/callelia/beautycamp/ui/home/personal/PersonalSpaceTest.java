/*
 * Drives the personal space and the two edit screens reached from it and from the Me tab. Each
 * test makes its own AppDriver and logs in through MeTabTest.logInToMain. loaded waits until the
 * space's first fragment has both its header info and a first page of clock-ins. backTo pauses and
 * resumes a screen that another one covered, so its resume-time reload runs. The tests cover the
 * owner's own space and its ordering, editing nickname and sex with their checks, and a staff
 * user's remark on another member, confirmed by the server log and the reloaded header.
 */
package com.callelia.beautycamp.ui.home.personal;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.home.MeTabTest;
import com.callelia.beautycamp.ui.home.personal.fragment.PersonalInformationHomeFragment;
import com.callelia.beautycamp.ui.home.vo.ClockListDto;
import com.callelia.beautycamp.view.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 a personal space with its clock-ins, J13 edit my profile, J14 a staff remark on a member. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSpaceTest {

    /**
     * Reads the text of the TextView with this id under root. The Activity overload below does the
     * same through the activity's findViewById.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The space's list fragment once the header's home info and the first page have arrived. */
    private static PersonalInformationHomeFragment loaded(PersonalInfomationHomeActivity space) {
        // The space's first list fragment is looked up by the tag "0".
        final PersonalInformationHomeFragment f = (PersonalInformationHomeFragment)
                space.getSupportFragmentManager().findFragmentByTag("0");
        // Each poll idles for 200 first so posted work can run. The poll passes only when the
        // header's bottom layout is VISIBLE and data holds at least one clock-in.
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.idleFor(200);
            return f.getHeaderView().findViewById(R.id.header_bottom_layout).getVisibility() == View.VISIBLE
                    && !f.data.isEmpty();
        }, 10000));
        return f;
    }

    /** Lets an activity left for another one come back to the front. */
    private static void backTo(AppDriver driver, Activity activity) {
        // Only the controller holding this activity is cycled through pause and resume, which runs
        // its onResume again. An activity that is not in driver.controllers is left alone.
        for (ActivityController<?> c : driver.controllers) {
            if (c.get() == activity) {
                c.pause().resume();
            }
        }
        // Gives requests sent on resume time to answer before the caller starts waiting.
        AppDriver.idleFor(300);
    }

    @Test
    public void mySpaceListsMyClockInsNewestFirst() {
        AppDriver driver = new AppDriver();
        SmartMainActivity main = MeTabTest.logInToMain(driver, "13800000001", "camp1234");
        View me = MeTabTest.openMeTab(main).getView();
        AppDriver.click(me.findViewById(R.id.personal_info_layout));
        PersonalInfomationHomeActivity space = (PersonalInfomationHomeActivity) driver.follow(main);
        PersonalInformationHomeFragment f = loaded(space);

        View header = f.getHeaderView();
        // In one's own space the header offers edit and hides send message.
        assertEquals("小美", space.titleTextview.getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.edit_btn).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.send_msg_btn).getVisibility());
        // The header's clock-in and attendance counts must match what the Me tab shows.
        assertEquals(text(me, R.id.clock_times_text), text(header, R.id.clock_times_text));
        assertEquals(text(me, R.id.attendance_text), text(header, R.id.attendance_text));

        List<String> contents = new ArrayList<>();
        // createtime values are compared as text, so newest first means each is no greater than
        // the one before. The start value "9999" lets any first value beginning with a lower
        // character pass; for example, "2..." compared with "9999" is negative.
        String previous = "9999";
        for (ClockListDto clock : f.data) {
            contents.add(clock.getContent());
            assertTrue(clock.getCreatetime().compareTo(previous) <= 0);
            previous = clock.getCreatetime();
        }
        // my own weight clock-ins are listed too
        assertTrue(contents.toString(), contents.contains("第一次称重，开始啦！"));
        assertTrue(contents.contains("快走加拉伸"));
        // The meal entry's index must be lower than the weigh-in's, so in this newest-first list
        // the meal was created later.
        assertTrue(contents.indexOf("全麦面包两片、鸡蛋一个、牛奶一杯") < contents.indexOf("第一次称重，开始啦！"));
    }

    @Test
    public void editNicknameAndSexIsSavedAndShownOnTheMeTab() {
        AppDriver driver = new AppDriver();
        SmartMainActivity main = MeTabTest.logInToMain(driver, "13800000003", "camp5678");
        View me = MeTabTest.openMeTab(main).getView();
        AppDriver.click(me.findViewById(R.id.edit_btn));
        final PersonalInformationEditActivity edit = (PersonalInformationEditActivity) driver.follow(main);
        // J13: the avatar keeps to its row; the sex row and save have a size
        assertTrue(edit.findViewById(R.id.profile_image).getHeight() <= edit.findViewById(R.id.personal_data_profile_linearlayout).getHeight());
        assertTrue(edit.findViewById(R.id.personal_data_sex_linearlayout).getHeight() > 0 && edit.findViewById(R.id.title_right_textview).getHeight() > 0);

        String sexBefore = text(edit, R.id.personal_data_sex_textview);
        // Picks the other sex, so the save is always a change. Any value other than 男, including
        // an empty one, flips to 男.
        String sexAfter = "男".equals(sexBefore) ? "女" : "男";
        AppDriver.click(edit.findViewById(R.id.personal_data_sex_linearlayout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.select_data_wheel)).setCurrentItem("男".equals(sexAfter) ? 0 : 1);
        AppDriver.click(dialog.findViewById(R.id.select_pop_confirm_button));
        assertEquals(sexAfter, text(edit, R.id.personal_data_sex_textview));

        // The nanoTime suffix makes the nickname differ between runs, so a name left by an earlier
        // run cannot satisfy the checks.
        String nickname = "小丽" + (System.nanoTime() % 1000);
        ((EditText) edit.findViewById(R.id.personal_data_nickname_textview)).setText(nickname);
        AppDriver.click(edit.findViewById(R.id.title_right_textview));
        // The screen closes only after the server accepts the save.
        assertTrue(AppDriver.waitFor(edit::isFinishing, 10000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        UserModel user = ApplicationEx.getInstance().getCurrentUser();
        assertEquals(nickname, user.getNickName());
        assertEquals(sexAfter, user.getSex());

        // the Me tab asks the server again when it comes back
        ((TextView) me.findViewById(R.id.name_text)).setText("");
        backTo(driver, main);
        assertTrue(AppDriver.waitFor(() -> nickname.equals(text(me, R.id.name_text)), 10000));
    }

    @Test
    public void editChecksTheNicknameAndAsksBeforeLeavingUnsaved() {
        AppDriver driver = new AppDriver();
        SmartMainActivity main = MeTabTest.logInToMain(driver, "13800000003", "camp5678");
        AppDriver.click(MeTabTest.openMeTab(main).getView().findViewById(R.id.edit_btn));
        PersonalInformationEditActivity edit = (PersonalInformationEditActivity) driver.follow(main);
        EditText name = (EditText) edit.findViewById(R.id.personal_data_nickname_textview);

        // A nickname of only spaces counts as empty, so the check looks past whitespace.
        name.setText("   ");
        AppDriver.click(edit.findViewById(R.id.title_right_textview));
        assertEquals("取个昵称吧~", ShadowToast.getTextOfLatestToast());
        // a Chinese character counts 2: 13 of them are 26, over the 25 allowed
        name.setText("一二三四五六七八九十一二三");
        AppDriver.click(edit.findViewById(R.id.title_right_textview));
        assertEquals("昵称过长~", ShadowToast.getTextOfLatestToast());
        // The too-long nickname is refused and the screen stays open.
        assertTrue(!edit.isFinishing());

        // A back press with unsaved changes asks before leaving instead of finishing.
        edit.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("资料还没保存哦？真的要退出吗？", text(ask.getWindow().getDecorView(), R.id.tips_content_text));
        // Confirming the prompt leaves without saving.
        AppDriver.click(ask.findViewById(R.id.confirm_btn));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void staffRemarkOnAMemberIsKeptAndShownInTheSpace() {
        AppDriver driver = new AppDriver();
        // Logs in as staff (user 10002 in the server log below) to view member 10001's space.
        SmartMainActivity main = MeTabTest.logInToMain(driver, "13800000002", "coach1234");
        // Opens the space for a given user id directly rather than through the Me tab.
        PersonalInfomationHomeActivity.launchActivity(main, "10001");
        PersonalInfomationHomeActivity space = (PersonalInfomationHomeActivity) driver.follow(main);
        final View header = loaded(space).getHeaderView();
        // In someone else's space, edit is hidden, and send message and the remark are shown.
        assertEquals(View.GONE, header.findViewById(R.id.edit_btn).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.send_msg_btn).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.remark_textview).getVisibility());

        AppDriver.click(header.findViewById(R.id.remark_textview));
        final PersonalRemarkEditActivity remark = (PersonalRemarkEditActivity) driver.follow(space);
        EditText field = (EditText) remark.findViewById(R.id.remark_edittext);
        // at most 100 characters; the counter shows what is left
        StringBuilder longText = new StringBuilder();
        // Puts in 120 characters, more than the 100 the field keeps.
        for (int i = 0; i < 120; i++) {
            longText.append('字');
        }
        field.setText(longText);
        // The field keeps only 100 of the 120, so the counter shows 100 − 100 = 0.
        assertEquals(100, field.getText().length());
        assertEquals("0", text(remark, R.id.num_text));

        final String words = "晚餐偏油，提醒少放油 " + (System.nanoTime() % 1000);
        field.setText(words);
        // The counter is 100 minus the text length. For example, the 11-character prefix plus the
        // suffix "7" is 12 characters, which leaves 88.
        assertEquals(String.valueOf(100 - words.length()), text(remark, R.id.num_text));
        AppDriver.click(remark.findViewById(R.id.title_right_text));
        assertTrue(AppDriver.waitFor(remark::isFinishing, 10000));
        assertEquals("修改备注成功", ShadowToast.getTextOfLatestToast());
        // The server log line names both the staff and the member id along with the exact remark.
        assertTrue(AppDriver.serverLog().contains("remark by user 10002 about user 10001: " + words));

        // back in the space, the remark is read again from the staff's home info
        backTo(driver, space);
        assertTrue(AppDriver.waitFor(() -> words.equals(text(header, R.id.remark_textview)), 10000));
    }
}

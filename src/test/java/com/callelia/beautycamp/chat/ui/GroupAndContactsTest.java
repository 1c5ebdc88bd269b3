/*
 * Drives the app's group and contact screens under Robolectric, while other chat members act
 * through ImPeer calls to the IM server. Each test logs an account in, starts screens through
 * AppDriver, and then waits on views or server state. When a screen starts another one, the test
 * starts that intent itself. Results are passed back by hand with receiveResult, so the caller's
 * result handling runs. Static helpers lay the window out at a fixed phone size before the code
 * reads or clicks list and grid rows, because rows only exist after layout.
 */
package com.callelia.beautycamp.chat.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.chat.ChatTest;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.chat.ImPeer;
import com.callelia.beautycamp.chat.adapter.GroupPickUserAdapter;
import com.callelia.beautycamp.chat.adapter.InstructorListAdapter;
import com.callelia.beautycamp.chat.adapter.PKListAdapter;
import com.callelia.beautycamp.chat.adapter.CampGroupListAdapter;
import com.callelia.beautycamp.chat.custom.message.view.ChatRowImage;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.easeui.widget.EaseTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J31 group notice, J32 add members / start a group, J33 1:1 chat settings, J34 weight ranking,
 * J35 past contacts, J36 camp group list, J37 instructor list, J39 a chat image full screen. The other people in the chats are
 * played through the IM server's HTTP API (ImPeer).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAndContactsTest {

    /**
     * Each test gets a new driver. The activities it starts are reached later through driver.start
     * and driver.follow.
     */
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();

    private static void logIn(String phone, String password) {
        AppDriver.logIn(phone, password);
    }

    /**
     * Every wait in this class goes through here, so changing the 15000 limit changes how long all
     * of them may poll before they count as failed.
     */
    private static boolean waitFor(Callable<Boolean> condition) {
        return AppDriver.waitFor(condition, 15000);
    }

    /** Lays the screen out as the phone would, so lists make their rows. */
    private static void layout(Activity a) {
        // Measuring with EXACTLY specs and laying out at 1080 by 1920 makes ListView and
        // RecyclerView create child views for their visible rows. Without this, getChildAt and
        // findViewHolderForAdapterPosition find nothing.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void clickRow(Activity a, ListView list, int position) {
        layout(a);
        // setSelection only takes effect on the next layout, so the window is laid out again
        // before the row is read. Afterwards the wanted row may not be the first child.
        list.setSelection(position);
        layout(a);
        // Children hold only the visible rows, so the adapter position is turned into a child
        // index by subtracting the first visible position. For example, position 7 with first
        // visible 5 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Runs the queued main-thread work that the click posted, such as starting an activity or
        // showing a dialog, before the caller inspects the result.
        AppDriver.idleFor(0);
    }

    /** Clicks the member grid's "+" cell (the last one). */
    private static void clickAddMember(Activity a, RecyclerView grid) {
        layout(a);
        // The adapter count includes the "+" cell. With the peer plus "+", the count is 2, so last
        // is 1.
        int last = grid.getAdapter().getItemCount() - 1;
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // which is why layout runs first.
        AppDriver.click(grid.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.add));
    }

    private static void clickTitleRight(Activity a) {
        AppDriver.click(a.findViewById(R.id.title_bar).findViewById(R.id.right_layout));
    }

    private static String toast() {
        // When no toast has been shown, this answers the text "null", so comparisons with an
        // expected message fail instead of throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * campId may be null and campType 0 for a plain group. The camp tests pass a camp id and type
     * 7 or 0.
     */
    private GroupDetailsActivity openGroupDetails(String groupId, String campId, int campType) {
        GroupDetailsActivity details = driver.start(new Intent(app, GroupDetailsActivity.class)
                .putExtra("campType", campType).putExtra("groupId", groupId).putExtra("campId", campId));
        RecyclerView grid = details.findViewById(R.id.recycler_view);
        // The member grid gets its adapter only after the group details are loaded, so waiting for
        // it means the screen has its data.
        assertTrue(waitFor(() -> grid.getAdapter() != null));
        return details;
    }

    /**
     * A linear search by username. It throws instead of returning -1, so a missing account fails
     * with its name rather than as a bad row index.
     */
    private static int pickRowOf(GroupPickUserAdapter adapter, String username) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (username.equals(adapter.getItem(i).getUsername())) {
                return i;
            }
        }
        throw new AssertionError(username + " is not in the picker");
    }

    @Test
    public void staffEditsTheGroupNoticeAndMembersReadIt() {
        // The group is made fresh through the server's admin call, so it starts with no notice.
        // The hint checked below depends on that.
        String groupId = ImPeer.newGroup("公告测试群", "coach01", "camper02");
        logIn("13800000002", "coach1234");
        GroupDetailsActivity details = openGroupDetails(groupId, null, 0);
        assertEquals(View.VISIBLE, details.findViewById(R.id.notice_unset_hint).getVisibility());

        AppDriver.click(details.findViewById(R.id.group_notice_layout));
        // Robolectric records the started intent instead of launching it. The test starts the
        // notice editor from that intent and keeps it so the result can be passed back later.
        ShadowActivity.IntentForResult edit = shadowOf(details).getNextStartedActivityForResult();
        GroupNoticeActivity notice = driver.start(edit.intent);
        EaseTitleBar title = notice.findViewById(R.id.title_bar);
        assertEquals("编辑", title.getRightText());
        // The first click on the title's right side switches the screen into edit mode, and its
        // label changes. The second click after typing saves.
        clickTitleRight(notice);
        assertEquals("保存", title.getRightText());
        EditText text = notice.findViewById(R.id.group_notice_null_edit);
        assertTrue(text.isFocusable());
        text.setText("周六上午十点线上答疑");
        clickTitleRight(notice);

        assertTrue(waitFor(notice::isFinishing));
        assertEquals("保存成功", toast());
        // Reading the group through another member's IM account shows that the notice reached the
        // server, not just the local screen.
        JSONObject seen = ImPeer.logIn("camper02").group(groupId);
        assertEquals("周六上午十点线上答疑", seen.getString("description"));

        // Passes the editor's result code and data back to the details screen. This is what makes
        // it show the new notice without reloading.
        shadowOf(details).receiveResult(edit.intent, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
        TextView shown = details.findViewById(R.id.group_notice_content);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("周六上午十点线上答疑", shown.getText().toString());
    }

    @Test
    public void staffAddsMembersFromTheGroupDetails() {
        String groupId = ImPeer.newGroup("加人测试群", "coach01", "camper01");
        logIn("13800000002", "coach1234");
        GroupDetailsActivity details = openGroupDetails(groupId, null, 0);
        TextView count = details.findViewById(R.id.group_detail_menbers_count);
        // Counts the owner plus camper01, the one member given to newGroup.
        assertEquals("群成员(2人)", count.getText().toString());

        clickAddMember(details, details.findViewById(R.id.recycler_view));
        ShadowActivity.IntentForResult add = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(GroupDetailsActivity.REQUEST_CODE_ADD_USER, add.requestCode);
        GroupPickUserActivity picker = driver.start(add.intent);
        ListView list = picker.findViewById(R.id.list);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        GroupPickUserAdapter users = (GroupPickUserAdapter) list.getAdapter();
        // Rows for people already in the group are disabled, so they cannot be picked a second
        // time.
        assertFalse("a member is already in", users.isEnabled(pickRowOf(users, "camper01")));

        clickRow(picker, list, pickRowOf(users, "camper02"));
        TextView save = picker.findViewById(R.id.save_button);
        // The save button's label carries the number picked, here one after clicking camper02.
        assertEquals("完成(1)", save.getText().toString());
        AppDriver.click(save);
        assertTrue(picker.isFinishing());

        shadowOf(details).receiveResult(add.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The count updates only after the add call finishes, so the test polls instead of
        // asserting at once.
        assertTrue(waitFor(() -> "群成员(3人)".equals(count.getText().toString())));
        assertTrue(ImPeer.logIn("camper02").group(groupId).getJSONArray("members").contains("camper02"));
    }

    @Test
    public void staffStartsAGroupFromAOneToOneChat() {
        ImPeer picked = ImPeer.logIn("camper02");
        // Taken before the new group exists. Later the test expects the group to be appended after
        // these, at index groupsBefore.
        int groupsBefore = picked.groups().size();
        logIn("13800000002", "coach1234");
        SingleChatSettingActivity settings = driver.start(new Intent(app, SingleChatSettingActivity.class)
                .putExtra("toChatUsername", "camper01"));
        RecyclerView grid = settings.findViewById(R.id.recycler_view);
        // A one-to-one chat's grid holds only the peer and the "+" cell.
        assertEquals("the peer and the \"+\"", 2, grid.getAdapter().getItemCount());

        clickAddMember(settings, grid);
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SingleChatSettingActivity.REQUEST_CODE_PICK_AND_CREATE_GROUP, pick.requestCode);
        GroupPickUserActivity picker = driver.start(pick.intent);
        ListView list = picker.findViewById(R.id.list);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        GroupPickUserAdapter users = (GroupPickUserAdapter) list.getAdapter();
        clickRow(picker, list, pickRowOf(users, "camper02"));
        AppDriver.click(picker.findViewById(R.id.save_button));

        shadowOf(settings).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Once the group is made from the picked members, the settings screen closes itself.
        assertTrue(waitFor(settings::isFinishing));
        assertEquals("群聊创建成功", toast());
        assertEquals("the new group reaches the picked member", groupsBefore + 1, picked.groups().size());
        // Relies on the server listing the newest group last.
        JSONObject made = picked.groups().getJSONObject(groupsBefore);
        assertEquals("coach01", made.getString("owner"));
        assertTrue(made.getJSONArray("members").containsAll(java.util.Arrays.asList("coach01", "camper01", "camper02")));
        // Besides the server, the local IM SDK must also know the new group.
        assertNotNull(EMClient.getInstance().groupManager().getGroup(made.getString("groupId")));
    }

    @Test
    public void anEmptyNoticeOrAGroupOfNobodyIsRefused() {
        logIn("13800000002", "coach1234");
        GroupNoticeActivity notice = driver.start(new Intent(app, GroupNoticeActivity.class).putExtra("groupId", "100002"));
        // Two clicks with nothing typed: the first enters edit mode and the second tries to save
        // the empty text. That attempt is refused, and the screen goes back to its edit label
        // instead of finishing.
        clickTitleRight(notice);
        clickTitleRight(notice);
        assertEquals("群公告不能为空", toast());
        assertFalse(notice.isFinishing());
        assertEquals("编辑", ((EaseTitleBar) notice.findViewById(R.id.title_bar)).getRightText());

        GroupPickUserActivity picker = driver.start(new Intent(app, GroupPickUserActivity.class)
                .putExtra("toChatuserName", "camper01"));
        // Nothing is picked, so saving must be refused and the picker must stay open.
        AppDriver.click(picker.findViewById(R.id.save_button));
        assertEquals("请至少选择一个联系人", toast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void pinAndMuteOfAOneToOneChatAreKeptOnTheServer() {
        logIn("13800000003", "camp5678");
        SingleChatSettingActivity settings = driver.start(new Intent(app, SingleChatSettingActivity.class)
                .putExtra("toChatUsername", "coach01"));
        EaseSwitchButton stick = settings.findViewById(R.id.stick_switch_btn);
        EaseSwitchButton mute = settings.findViewById(R.id.disturb_switch_btn);
        // On opening, the settings screen shows a dialog while it syncs the pin and mute state.
        // The switches are only read after that dialog hides.
        android.app.Dialog syncing = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> !syncing.isShowing()));
        assertFalse(stick.isSwitchOpen());

        AppDriver.click(settings.findViewById(R.id.rl_switch_stick));
        assertTrue(waitFor(stick::isSwitchOpen));
        AppDriver.click(settings.findViewById(R.id.rl_switch_not_disturb));
        assertTrue(waitFor(mute::isSwitchOpen));
        assertEquals("设置成功！", toast());
        // The server log records each change with the account's user id, 10003 for this login, and
        // the conversation name.
        String log = AppDriver.serverLog();
        assertTrue(log.contains("user 10003 conversation coach01 top = Y"));
        assertTrue(log.contains("user 10003 conversation coach01 disturb = Y"));

        // A second screen for the same chat must load both switches as on. This shows the state
        // comes back from the server.
        SingleChatSettingActivity again = driver.start(new Intent(app, SingleChatSettingActivity.class)
                .putExtra("toChatUsername", "coach01"));
        EaseSwitchButton stickAgain = again.findViewById(R.id.stick_switch_btn);
        EaseSwitchButton muteAgain = again.findViewById(R.id.disturb_switch_btn);
        assertTrue(waitFor(() -> stickAgain.isSwitchOpen() && muteAgain.isSwitchOpen()));

        AppDriver.click(again.findViewById(R.id.rl_switch_stick));
        AppDriver.click(again.findViewById(R.id.rl_switch_not_disturb));
        assertTrue(waitFor(() -> !stickAgain.isSwitchOpen() && !muteAgain.isSwitchOpen()));

        // a chat the server does not know: the sync gives up and the screen can be used
        driver.start(new Intent(app, SingleChatSettingActivity.class).putExtra("toChatUsername", "left01"));
        // Taken right after start, so this is the sync dialog of the screen for left01. The wait
        // passes only if that sync gives up and hides it.
        android.app.Dialog stuck = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> !stuck.isShowing()));
    }

    @Test
    public void memberReadsTheNoticeAndTheWeightRankingOfTheCampGroup() {
        logIn("13800000001", "camp1234");
        GroupDetailsActivity details = openGroupDetails("100001", "20001", 0);
        View banner = details.findViewById(R.id.group_detail_banner);
        // The banner appears only once the camp's data is loaded, so it also marks that the notice
        // text is ready to read.
        assertTrue(waitFor(() -> banner.getVisibility() == View.VISIBLE));
        String shownNotice = ((TextView) details.findViewById(R.id.group_notice_content)).getText().toString();
        assertFalse(shownNotice.isEmpty());

        AppDriver.click(details.findViewById(R.id.group_notice_layout));
        GroupNoticeActivity notice = (GroupNoticeActivity) driver.follow(details);
        assertEquals(shownNotice, ((EditText) notice.findViewById(R.id.group_notice_edit)).getText().toString());
        assertEquals(View.VISIBLE, notice.findViewById(R.id.group_notice_edit_hint_layout).getVisibility());
        // A plain member gets no action on the title's right side, and the notice field cannot
        // take focus. Members may read it but not edit it.
        assertEquals("", ((EaseTitleBar) notice.findViewById(R.id.title_bar)).getRightText());
        assertFalse(notice.findViewById(R.id.group_notice_edit).isFocusable());

        AppDriver.click(banner);
        GroupWeightPKListActivity ranking = (GroupWeightPKListActivity) driver.follow(details);
        ListView list = ranking.findViewById(R.id.listview);
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));
        // Looks up the row by user id instead of position, since the ranking order depends on the
        // seeded weighings.
        assertEquals("减重 1.5kg", weightShownFor(list, "10003"));

        // Switching the ranking's range reloads it, so the same camper's figure changes from 1.5
        // to 1.0 kg.
        AppDriver.click(ranking.findViewById(R.id.week_dec_layout));
        assertTrue(waitFor(() -> "减重 1.0kg".equals(weightShownFor(list, "10003"))));
        // Reads the first text of the second cell in the range strip, which must be labelled as
        // the current week.
        TextView thisWeek = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) ranking.findViewById(R.id.pk_week_layout)).getChildAt(1)).getChildAt(0);
        assertEquals("本周", thisWeek.getText().toString());
    }

    @Test
    public void staffSeeTheOneWeekOfAD5CampInItsDetails() {
        logIn("13800000002", "coach1234");
        GroupDetailsActivity details = openGroupDetails("100003", "20002", 7);
        android.view.ViewGroup pager = details.findViewById(R.id.clock_viewpager);
        // A one-element array so the lambda can write to it. -1 means the summary page has not
        // been found yet.
        int[] weeks = {-1};
        assertTrue(waitFor(() -> {
            // Pager pages are only created by layout, so each poll lays the screen out again
            // before searching them.
            layout(details);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // Only the page whose title is the weekly summary label counts. The assert below
                // expects exactly one cell in it.
                if ("周小结".equals(((TextView) page.findViewById(R.id.clock_page_title)).getText().toString())) {
                    weeks[0] = ((android.view.ViewGroup) page.findViewById(R.id.clock_cell_layout)).getChildCount();
                }
            }
            return weeks[0] >= 0;
        }));
        assertEquals(1, weeks[0]);
    }

    @Test
    public void aD5CampRanksItsWeighingsByDayFromToday() {
        logIn("13800000003", "camp5678"); // the seeded five-day camp's member
        GroupDetailsActivity details = openGroupDetails("100003", "20002", 7);
        View banner = details.findViewById(R.id.group_detail_banner);
        assertTrue(waitFor(() -> banner.getVisibility() == View.VISIBLE));
        AppDriver.click(banner);
        GroupWeightPKListActivity ranking = (GroupWeightPKListActivity) driver.follow(details);
        // In a five-day camp, type 7, the range label reads as a daily figure and not a weekly
        // one.
        assertEquals("每日体重", ((TextView) ranking.findViewById(R.id.week_dec_textview)).getText().toString());
        ListView list = ranking.findViewById(R.id.listview);
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));

        AppDriver.click(ranking.findViewById(R.id.week_dec_layout));
        android.view.ViewGroup days = ranking.findViewById(R.id.pk_week_layout);
        // One cell per camp day.
        assertEquals(5, days.getChildCount());
        // the camp began two days ago, so day 3 is today and is the one asked for
        assertEquals("今天", ((TextView) ((android.view.ViewGroup) days.getChildAt(2)).getChildAt(0)).getText().toString());
        // (?s) lets the pattern span the whole log. [^\n]* keeps campid and day on the same
        // request line, so the request must ask for day 3 of camp 20002.
        assertTrue(waitFor(() -> AppDriver.serverLog().matches("(?s).*daypkranklist signed \\{[^\n]*\"campid\":\"20002\"[^\n]*\"day\":\"3\".*")));
    }

    /** The weight text of one camper's row in the ranking. */
    private static String weightShownFor(ListView list, String userId) {
        PKListAdapter rows = (PKListAdapter) list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (userId.equals(rows.getItem(i).getUserId())) {
                // Builds the row with no convertView instead of reading laid-out children, so any
                // row can be read without scrolling.
                View row = rows.getView(i, null, list);
                return ((TextView) row.findViewById(R.id.pk_weight_text)).getText().toString();
            }
        }
        // Null when the camper is absent. The equals check in the waiting test then stays false
        // instead of throwing.
        return null;
    }

    @Test
    public void pastContactsOpenAOneToOneChatAndTheCampGroups() {
        // The coach writes first, so camper01 has that coach among past contacts.
        ImPeer.logIn("coach01").sendText("camper01", false, "明天记得空腹称重");
        logIn("13800000001", "camp1234");
        PastContactListActivity contacts = driver.start(new Intent(app, PastContactListActivity.class));
        ListView list = contacts.findViewById(R.id.list);
        InstructorListAdapter people = (InstructorListAdapter) list.getAdapter();
        assertTrue(waitFor(() -> people.getCount() > 1));
        int coach = -1;
        // List row 0 is the entry row, so adapter item i-1 shows at list row i. The loop keeps the
        // last match, and coach stays -1 if there is none.
        for (int i = 1; i < people.getCount(); i++) {
            if ("coach01".equals(people.getItem(i - 1).getUsername())) {
                coach = i;
            }
        }
        assertTrue("the coach who wrote is a past contact", coach > 0);
        layout(contacts);
        // Outside sharing, the entry row hides its instructor entry.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.instructor_entry).getVisibility());

        clickRow(contacts, list, coach);
        ChatActivity chat = (ChatActivity) driver.follow(contacts);
        assertEquals("coach01", chat.getIntent().getStringExtra("userId"));
        // The message only shows once the chat has loaded it, so each poll lays out and searches
        // the whole window for the exact text.
        assertTrue(waitFor(() -> {
            layout(chat);
            return findText(chat.getWindow().getDecorView(), "明天记得空腹称重") != null;
        }));

        AppDriver.click(list.getChildAt(0).findViewById(R.id.camp_group_entry));
        CampGroupListActivity groups = (CampGroupListActivity) driver.follow(contacts);
        ListView groupList = groups.findViewById(R.id.list);
        CampGroupListAdapter rows = (CampGroupListAdapter) groupList.getAdapter();
        assertTrue(waitFor(() -> rows.getCount() > 2));
        layout(groups);
        // Row 0 is a header whose count leaves that header row out, for example 3 rows give a
        // count of 2. Adapter item 0, group 100001, is shown at list row 1.
        assertEquals("我的营群(" + (rows.getCount() - 1) + ")",
                ((TextView) groupList.getChildAt(0).findViewById(R.id.camp_group_count_text)).getText().toString());
        assertEquals("100001", rows.getItem(0).getConversationId());
        assertEquals("瘦身营一期", ((TextView) groupList.getChildAt(1).findViewById(R.id.name)).getText().toString());

        clickRow(groups, groupList, 1);
        Intent groupChat = shadowOf(groups).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), groupChat.getComponent().getClassName());
        // chatType 2 marks a group chat here, and 1 marks a one-to-one chat, as in the image test
        // below.
        assertEquals(2, groupChat.getIntExtra("chatType", 0));
        assertEquals("100001", groupChat.getStringExtra("userId"));

        // as a share target, the confirm names the tapped group
        CampGroupListActivity targets = driver.start(new Intent(app, CampGroupListActivity.class).putExtra("isShare", true));
        ListView targetList = targets.findViewById(R.id.list);
        assertTrue(waitFor(() -> targetList.getAdapter().getCount() > 2));
        clickRow(targets, targetList, 1);
        assertEquals("瘦身营一期", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.conversation_name)).getText().toString());
    }

    @Test
    public void aMessageIsForwardedToAnInstructor() {
        String messageId = ImPeer.logIn("camper02").sendText("camper01", false, "教练说的拉伸动作是哪几个？");
        logIn("13800000001", "camp1234");
        // The forward looks the message up by id in the local SDK, so the test waits until the SDK
        // has received it.
        assertTrue(waitFor(() -> EMClient.getInstance().chatManager().getMessage(messageId) != null));
        PastContactListActivity contacts = driver.start(new Intent(app, PastContactListActivity.class)
                .putExtra("messageId", messageId).putExtra("isShare", true).putExtra("isFromChat", true));
        ListView list = contacts.findViewById(R.id.list);
        layout(contacts);
        View instructors = list.getChildAt(0).findViewById(R.id.instructor_entry);
        assertEquals(View.VISIBLE, instructors.getVisibility());

        AppDriver.click(instructors);
        // The entry closes the contact list. FORWARD_RESULT passes the instructor picker's result
        // to whoever started the list.
        assertTrue(contacts.isFinishing());
        Intent next = shadowOf(contacts).getNextStartedActivity();
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        InstructorListActivity picker = driver.start(next);
        RecyclerView rows = picker.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0));
        layout(picker);
        View coach = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("王教练", ((TextView) coach.findViewById(R.id.name)).getText().toString());

        AppDriver.click(coach);
        MessageForwardDialog dialog = (MessageForwardDialog) ShadowDialog.getLatestDialog();
        AppDriver.click(dialog.findViewById(R.id.confirm_btn));
        assertTrue(picker.isFinishing());
        // Confirming the dialog both sends the forward and closes the picker with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        ImPeer coachClient = ImPeer.logIn("coach01");
        // The coach's full history must hold the text as a message from camper01 to coach01. That
        // shows it was forwarded as camper01, not passed on as camper02.
        assertTrue(waitFor(() -> {
            for (Object o : coachClient.messages()) {
                JSONObject m = (JSONObject) o;
                if ("camper01".equals(m.getString("from")) && "coach01".equals(m.getString("to"))
                        && "教练说的拉伸动作是哪几个？".equals(m.getJSONObject("body").getString("msg"))) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void aChatImageOpensFullScreen() throws Exception {
        // A blank 80 by 60 picture is enough, and it is encoded as JPEG with the JVM's ImageIO.
        // The size sent matches the width and height given to sendImage.
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "jpg", jpeg);
        ImPeer.logIn("camper02").sendImage("camper01", "stretch.jpg", jpeg.toByteArray(), 80, 60);
        logIn("13800000001", "camp1234");
        ChatActivity chat = driver.start(new Intent(app, ChatActivity.class).putExtra("chatType", 1).putExtra("userId", "camper02"));
        View[] row = new View[1];
        assertTrue(waitFor(() -> {
            layout(chat);
            // Searches by view class, since an image row has no text to match.
            row[0] = find(chat.getWindow().getDecorView(), ChatRowImage.class);
            return row[0] != null;
        }));

        AppDriver.click(row[0].findViewById(R.id.bubble));
        EaseShowBigImageActivity big = (EaseShowBigImageActivity) driver.follow(chat);
        ImageView image = big.findViewById(R.id.image);
        View loading = big.findViewById(R.id.pb_load_local);
        // The full-screen view has loaded once its progress view is gone and the ImageView holds a
        // drawable. Checking only one of these could pass too early.
        assertTrue(waitFor(() -> loading.getVisibility() == View.GONE && image.getDrawable() != null));

        AppDriver.click(image);
        // A tap on the picture closes the full-screen screen.
        assertTrue(big.isFinishing());
    }

    /**
     * Depth-first in child order, and the first match is returned. Only a TextView whose whole
     * text equals the given text matches, not one that merely contains it.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type) {
        // isInstance also matches subclasses of the given type, and the view itself is checked
        // before its children.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

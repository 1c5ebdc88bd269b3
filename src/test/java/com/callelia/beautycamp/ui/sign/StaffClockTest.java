/*
 * Tests the coach's side of clock-ins under Robolectric. The coach opens the camp group chat and
 * its details screen, then a list fragment picked by clock type from the details' pager. Camper
 * clock-ins are created by posting straight to the server through Buyer. Each on-screen check is
 * compared with what the server's endpoints return for the same camp, type or clock id. Lists load
 * with delays, so the local waitFor idles the app for 100 ms on each poll, for up to fifteen
 * seconds. The IM client is logged out after each test.
 */
package com.callelia.beautycamp.ui.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.chat.ImPeer;
import com.callelia.beautycamp.chat.ui.ChatActivity;
import com.callelia.beautycamp.chat.ui.GroupDetailsActivity;
import com.callelia.beautycamp.ui.pay.Buyer;
import com.callelia.beautycamp.ui.sign.fragment.SignListByTypeFragment;
import com.callelia.beautycamp.ui.sign.vo.ClockListByTypeDto;
import com.callelia.beautycamp.ui.sign.vo.CommentClockVO;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.callelia.beautycamp.chat.ChatTest.findText;
import static com.callelia.beautycamp.chat.ChatTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J45-J47, the staff side of the camp clock-ins: the coach opens the camp group's details, taps a
 * count of the clock-in pager and reviews that type's clock-ins, comments on one, and reminds the
 * campers who have not clocked in. The campers' clock-ins are published through the server's API
 * as the app would publish them.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffClockTest {

    /**
     * Camp id sent with every clock request, and the group id of the camp chat; both are used
     * throughout the tests and helpers.
     */
    private static final String CAMP = "20001";
    private static final String GROUP = "100001";

    /**
     * JUnit 4 creates a new instance per test, so the controllers in this driver belong to the
     * running test only.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void logOutOfChat() {
        // Ends the IM session so the next test's logins start without one.
        EMClient.getInstance().logout(true);
    }

    // ---- J45 ----

    @Test
    public void staffReviewsTheClockInsOfATypeAndSeesWhoHasNotClockedIn() {
        // A lunch (mealTime 1) is published first so the lunch tab has a known row to find.
        String lunch = "清蒸鱼和半碗米饭 " + System.nanoTime();
        String clockId = publishMeal("10001", 1, lunch);
        GroupDetailsActivity details = openDetails(openGroupChat());
        SignListByTypeFragment list = openList(details, "早餐");

        // breakfast is picked, its not-clocked campers shown as the server counts them
        View header = list.getView();
        assertEquals(View.VISIBLE, header.findViewById(R.id.header_food_layout).getVisibility());
        // The tab colour #ffaa58 marks breakfast as the chosen meal.
        assertEquals(Color.parseColor("#ffaa58"), ((TextView) header.findViewById(R.id.header_food_breakfast_textview)).getCurrentTextColor());
        // Every row loaded for breakfast carries clock type 0.
        for (ClockListByTypeDto row : list.data) {
            assertEquals(0, row.getClockType());
        }
        assertNoClockHeaderMatchesServer(details, list, 0);

        // the lunch tab lists the lunch just published, with the comment entry for staff
        AppDriver.click(findText(header, "午餐"));
        // Waits until the list's data contains the new clock id and its row has a view on screen.
        View row = awaitRow(details, list, clockId);
        // Switching to the lunch tab moves the list's clocktype to 1.
        assertEquals(1, list.clocktype);
        assertEquals("小美", text(row, R.id.item_name_textview));
        assertEquals("28天瘦身营", text(row, R.id.camp_stage_textview));
        assertEquals(View.VISIBLE, row.findViewById(R.id.normal_sign_content_layout).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.comment_view).getVisibility());
        assertNoClockHeaderMatchesServer(details, list, 1);

        // back closes the list and leaves the group details open
        details.onBackPressed();
        // A short idle lets the fragment removal run before the fragment manager is searched.
        AppDriver.idleFor(10);
        assertNull(listOf(details));
        assertFalse(details.isFinishing());
    }

    // ---- J46 ----

    @Test
    public void staffCommentsOnAClockInAndTheReplyCardReachesTheGroup() {
        // mealTime 2 puts this clock-in under the dinner tab.
        String clockId = publishMeal("10001", 2, "蔬菜沙拉 " + System.nanoTime());
        GroupDetailsActivity details = openDetails(openGroupChat());
        SignListByTypeFragment list = openList(details, "晚餐");
        View row = awaitRow(details, list, clockId);

        AppDriver.click(row.findViewById(R.id.comment_view));
        // The comment entry starts the quick reply screen from the details activity, which is
        // followed.
        CommentQuickReplyActivity reply = (CommentQuickReplyActivity) driver.follow(details);
        String comment = "油少一点更好 " + System.nanoTime();
        ((EditText) reply.findViewById(R.id.comment_edit)).setText(comment);
        AppDriver.click(reply.findViewById(R.id.comment_send_btn));
        // The send is answered asynchronously, so the test polls until the reply screen finishes.
        assertTrue(waitFor(reply::isFinishing));
        assertEquals("点评成功！", ShadowToast.getTextOfLatestToast());

        // kept by the server under the clock-in
        JSONObject stored = clockOnServer(2, clockId);
        // The newest comment is the last element of clockCommentListDto; its text and the
        // commenter's name must match.
        JSONObject last = stored.getJSONArray("clockCommentListDto").getJSONObject(stored.getJSONArray("clockCommentListDto").size() - 1);
        assertEquals(comment, last.getString("content"));
        assertEquals("王教练", last.getString("commentName"));

        // a reply card to the group that mentions the camper
        ImPeer camper = ImPeer.logIn("camper01");
        // A one-element array lets the lambda keep the message it matched.
        JSONObject[] card = new JSONObject[1];
        assertTrue(waitFor(() -> (card[0] = find(camper.messages(), comment)) != null));
        assertEquals("coach01", card[0].getString("from"));
        assertEquals(GROUP, card[0].getString("to"));
        assertEquals("GroupChat", card[0].getString("chatType"));
        // The card mentions exactly the camper, given as an IM account in em_at_list.
        assertEquals("[\"camper01\"]", card[0].getJSONObject("ext").getJSONArray("em_at_list").toJSONString());
        // custom_msg_ext is itself a JSON string, parsed again to read type 9, subType 1 and the
        // camper's user name.
        JSONObject ext = JSON.parseObject(card[0].getJSONObject("ext").getString("custom_msg_ext"));
        assertEquals(9, ext.getIntValue("type"));
        assertEquals(1, ext.getIntValue("subType"));
        assertEquals("camper01", ext.getJSONObject("imMsgBody").getString("userName"));

        // the list refreshes and shows the comment under the clock-in
        assertTrue(waitFor(() -> {
            // Each poll finds the row again and builds every comment view fresh, looking for the
            // name, a full-width colon, and the text; the row may be rebuilt after the refresh.
            ListView comments = awaitRow(details, list, clockId).findViewById(R.id.comment_listview);
            for (int i = 0; comments.getAdapter() != null && i < comments.getAdapter().getCount(); i++) {
                View c = comments.getAdapter().getView(i, null, comments);
                if (("王教练：" + comment).equals(text(c, R.id.comment_name_textview) + text(c, R.id.comment_content_textview))) {
                    return true;
                }
            }
            return false;
        }));
    }

    // ---- J47 ----

    @Test
    public void staffMentionsTheCampersWhoHaveNotClockedInOrChatsWithOne() {
        ChatActivity chat = openGroupChat();
        EditText input = chat.findViewById(R.id.et_sendmessage);
        String greeting = "大家好 ";
        // Text typed with the cursor at its end before leaving the chat, so the mentions can later
        // be shown to follow it.
        input.setText(greeting);
        input.setSelection(greeting.length());
        GroupDetailsActivity details = openDetails(chat);
        SignListByTypeFragment list = openList(details, "早餐");
        List<JSONObject> missing = assertNoClockHeaderMatchesServer(details, list, 0);
        // The test needs at least one missing camper for breakfast; with none, the later row and
        // mention checks would have nothing to work on.
        assertFalse("someone has not clocked in for breakfast", missing.isEmpty());

        AppDriver.click(list.getView().findViewById(R.id.no_clock_total_layout));
        NoClockListActivity noClock = (NoClockListActivity) driver.follow(details);
        ListView people = noClock.findViewById(R.id.no_clock_listview);
        // The not-clocked screen lists as many campers as the server does.
        assertEquals(missing.size(), people.getAdapter().getCount());
        // Laying out creates the list's child views, so the first row can be read.
        layOut(noClock);
        View first = people.getChildAt(0);
        // The first row is the first camper in the server's order.
        assertEquals(missing.get(0).getString("nickName"), text(first, R.id.name_textview));

        // a row opens the one-to-one chat with that camper
        AppDriver.click(first.findViewById(R.id.item_layout));
        // A row starts a one-to-one chat: chatType 1 and userId set to that camper's IM account.
        Intent single = shadowOf(noClock).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), single.getComponent().getClassName());
        assertEquals(1, single.getIntExtra("chatType", 0));
        assertEquals(missing.get(0).getString("imAccount"), single.getStringExtra("userId"));

        // "@全部" closes the list and the details, and the group chat mentions them all
        AppDriver.click(noClock.findViewById(R.id.title_right_text));
        // "@全部" finishes both the list and the details, which returns to the group chat.
        assertTrue(noClock.isFinishing());
        assertTrue(details.isFinishing());
        // Builds the expected mentions in the server's order, one "@" + nickname + space per
        // camper; for campers A and B this gives "@A @B ", and their IM accounts in the same
        // order.
        StringBuilder mentions = new StringBuilder();
        List<String> accounts = new ArrayList<>();
        for (JSONObject m : missing) {
            mentions.append('@').append(m.getString("nickName")).append(' ');
            accounts.add(m.getString("imAccount"));
        }
        // the mentions follow what was typed
        assertEquals(greeting + mentions, input.getText().toString());

        String text = "记得拍早餐打卡哦 " + System.nanoTime();
        // The new text goes after the inserted mentions, so the sent message is greeting +
        // mentions + text.
        input.append(text);
        AppDriver.click(chat.findViewById(R.id.btn_send));
        // The first missing camper logs in as a separate peer to read the group message.
        ImPeer camper = ImPeer.logIn(accounts.get(0));
        JSONObject[] sent = new JSONObject[1];
        assertTrue(waitFor(() -> (sent[0] = find(camper.messages(), greeting + mentions + text)) != null));
        // em_at_list must hold the IM accounts as a JSON array in the same order as the mentions.
        assertEquals(JSON.toJSONString(accounts), sent[0].getJSONObject("ext").getJSONArray("em_at_list").toJSONString());
    }

    // ---- the heads of the other types ----

    @Test
    public void aWeekListShowsTheWeekTabsAndAWeightListNobodyToRemind() {
        GroupDetailsActivity details = openDetails(openGroupChat());
        ((ViewPager) details.findViewById(R.id.clock_viewpager)).setCurrentItem(1);
        // The week count is on the pager's second page, so that page is shown before the 本周 cell
        // is searched for.
        SignListByTypeFragment weeks = openList(details, "本周");
        View head = weeks.getView();
        assertEquals(View.VISIBLE, head.findViewById(R.id.header_week_layout).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.header_food_layout).getVisibility());
        // Week lists use clock type 10 plus the week number, so clocktype 12 means week 2 is this
        // week.
        int thisWeek = weeks.clocktype - 10;
        int[] tabs = {R.id.header_week_first_textview, R.id.header_week_second_textview, R.id.header_week_third_textview};
        // Each of the three tabs reads 第n周, except the current week's, which reads 本周; with
        // thisWeek 2 they are 第1周, 本周, 第3周.
        for (int w = 1; w <= tabs.length; w++) {
            assertEquals(w == thisWeek ? "本周" : "第" + w + "周", text(head, tabs[w - 1]));
        }
        assertEquals(Color.parseColor("#ffaa58"), ((TextView) head.findViewById(tabs[thisWeek - 1])).getCurrentTextColor());
        // The not-clocked section is checked with the list's own week type, not a fixed number.
        assertNoClockHeaderMatchesServer(details, weeks, weeks.clocktype);

        details.onBackPressed();
        ((ViewPager) details.findViewById(R.id.clock_viewpager)).setCurrentItem(0);
        // Back closes the week list; page 0 of the pager holds the weight count.
        SignListByTypeFragment weight = openList(details, "体重");
        assertTrue(waitFor(() -> !weight.data.isEmpty()));
        // Waits for data, then for the on-screen row of the first weight entry.
        View row = awaitRow(details, weight, weight.data.get(0).getClockId());
        assertEquals("a weight is private", View.VISIBLE, row.findViewById(R.id.item_private_layout).getVisibility());
        // The section checks come after a one-second idle, so a late, delayed load that showed the
        // section would still be caught.
        AppDriver.idleFor(1000);
        assertEquals(View.GONE, weight.getView().findViewById(R.id.no_clock_total_layout).getVisibility());
        assertEquals(View.GONE, weight.getView().findViewById(R.id.header_food_layout).getVisibility());
    }

    // ---- rules of the quick reply ----

    @Test
    public void aReplyNeedsTextStaysOpenWhenTheServerRefusesItAndIsKeptAsADraft() {
        // A reply screen for a clock id the server does not know; nanoTime keeps the id unique.
        logIn();
        CommentClockVO vo = new CommentClockVO();
        vo.setClockId("c-none-" + System.nanoTime());
        vo.setClockType(0);
        vo.setCommentUserId("10002");
        vo.setGroupId(GROUP);
        // The same intent is used twice, so the second screen answers the same clock-in as the
        // first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentQuickReplyActivity.class).putExtra("vo", vo);
        CommentQuickReplyActivity reply = driver.start(intent);
        View send = reply.findViewById(R.id.comment_send_btn);
        EditText edit = reply.findViewById(R.id.comment_edit);
        // Send starts disabled and stays disabled while the text is only blanks.
        assertFalse(send.isEnabled());
        edit.setText("   ");
        assertFalse("blanks are no comment", send.isEnabled());

        // the server refuses an unknown clock-in: its message shows, the screen and the text stay
        edit.setText("坚持住");
        AppDriver.click(send);
        // The server's refusal message is shown as a toast, polled for because the answer is
        // asynchronous.
        assertTrue(waitFor(() -> "打卡记录不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(reply.isFinishing());

        // left unsent, the text comes back the next time that clock-in is answered
        driver.controllers.get(driver.controllers.size() - 1).pause().stop().destroy();
        CommentQuickReplyActivity again = driver.start(intent);
        // The unsent text is back in the new screen, and send is enabled for it.
        assertEquals("坚持住", ((EditText) again.findViewById(R.id.comment_edit)).getText().toString());
        assertTrue(again.findViewById(R.id.comment_send_btn).isEnabled());
    }

    // ---- helpers ----

    /** A meal clock-in of a camper (mealTime 0 breakfast, 1 lunch, 2 dinner), as the app posts it; its id. */
    private static String publishMeal(String camper, int mealTime, String content) {
        // The server must be running before posting to it directly.
        AppDriver.ensureServer();
        // baseClockDto is sent as a JSON string nested inside the request, with mealTime beside
        // it; messageCardPic gets a unique path on each call.
        JSONObject dto = new JSONObject();
        dto.put("slimCampId", CAMP);
        dto.put("customerId", camper);
        dto.put("content", content);
        dto.put("messageCardPic", "clock/card-" + System.nanoTime() + ".jpg");
        JSONObject data = new JSONObject();
        data.put("baseClockDto", dto.toJSONString());
        data.put("mealTime", mealTime);
        JSONObject answer = Buyer.post("/ws/qm/v4/clock/publishdietclock", data);
        // Fails with the whole answer unless head.ret is 0; the new clock-in's id comes from
        // data.clockId.
        assertEquals(answer.toJSONString(), 0, answer.getJSONObject("head").getIntValue("ret"));
        return answer.getJSONObject("data").getString("clockId");
    }

    /** The campers the server counts as not clocked in today for that type. */
    private static List<JSONObject> noClock(int clockType) {
        // Copies the server's JSON rows into a list so callers can check order and size.
        JSONArray rows = Buyer.get("/ws/qm/v4/clock/getnotclock?campid=" + CAMP + "&clocktype=" + clockType).getJSONArray("data");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            out.add(rows.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject clockOnServer(int clockType, String clockId) {
        // Reads the first page of up to 100 clock-ins as user 10002 and returns the one with that
        // id; if it is not among them, an AssertionError fails the test.
        JSONArray rows = Buyer.get("/ws/qm/v4/clock/getcampclocklist?campid=" + CAMP + "&clocktype=" + clockType
                + "&userid=10002&pageno=1&pagesize=100").getJSONArray("data");
        for (int i = 0; i < rows.size(); i++) {
            if (clockId.equals(rows.getJSONObject(i).getString("clockId"))) {
                return rows.getJSONObject(i);
            }
        }
        throw new AssertionError("no clock-in " + clockId);
    }

    /** The head's not-clocked section shows the server's campers, five avatars at most; answers them. */
    private static List<JSONObject> assertNoClockHeaderMatchesServer(Activity screen, SignListByTypeFragment list, int clockType) {
        // The server's list is read once, before polling, and every screen check below is compared
        // with it.
        List<JSONObject> expected = noClock(clockType);
        ViewGroup avatars = list.getView().findViewById(R.id.no_clock_layout);
        View section = list.getView().findViewById(R.id.no_clock_total_layout);
        // Lays out on each poll until the section is visible, the list is on the asked type, and
        // it holds min(5, n) avatars; 7 missing campers give 5 avatars, 3 give 3.
        assertTrue(waitFor(() -> {
            layOut(screen);
            return section.getVisibility() == View.VISIBLE && list.clocktype == clockType
                    && avatars.getChildCount() == Math.min(5, expected.size());
        }));
        // A section with positive height that contains the avatars is one a tap can reach.
        assertTrue("the section can be tapped", section.getHeight() > 0 && isInside(avatars, section));
        // The everyone-clocked text shows only when the server lists nobody as missing.
        assertEquals(expected.isEmpty() ? View.VISIBLE : View.GONE, list.getView().findViewById(R.id.all_clock_textview).getVisibility());
        return expected;
    }

    private void logIn() {
        Buyer.logIn("13800000002", "coach1234");
    }

    /** The coach in the camp group's chat, once the app knows the group is a camp group. */
    private ChatActivity openGroupChat() {
        logIn();
        // A camper's group message lets the app learn that the group is a camp group; the wait is
        // on the conversation model reporting sync.
        ImPeer.logIn("camper02").sendText(GROUP, true, "教练好 " + System.nanoTime());
        assertTrue(waitFor(() -> ChatHelper.getInstance().getConversationManager().getConversationInfoModel(GROUP, 1).isSync()));
        // launchActivity needs an activity to launch from; a bare Activity is started only for
        // that, and the chat it starts is followed.
        Activity from = driver.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        ChatActivity.launchActivity(from, GROUP);
        return (ChatActivity) driver.follow(from);
    }

    /** The title's details entry of the group chat (J30). */
    private GroupDetailsActivity openDetails(ChatActivity chat) {
        // The details screen is started for result; the test starts that same intent itself
        // through the driver.
        AppDriver.click(chat.findViewById(R.id.right_layout));
        return driver.start(shadowOf(chat).getNextStartedActivityForResult().intent);
    }

    /** Taps the count of that type in the details' clock-in pager; answers the list it shows. */
    private static SignListByTypeFragment openList(GroupDetailsActivity details, String typeName) {
        View pager = details.findViewById(R.id.clock_viewpager);
        View[] cell = new View[1];
        assertTrue(waitFor(() -> {
            // Lays out on each poll so the pager's pages exist before searching them for the
            // type's text.
            layOut(details);
            return (cell[0] = findText(pager, typeName)) != null;
        }));
        AppDriver.click(cell[0]);
        // The fragment needs a view before its header and recycler can be read.
        assertTrue(waitFor(() -> listOf(details) != null && listOf(details).getView() != null));
        return listOf(details);
    }

    private static SignListByTypeFragment listOf(GroupDetailsActivity details) {
        // Returns the first SignListByTypeFragment the details' fragment manager holds, or null
        // once none is there.
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (f instanceof SignListByTypeFragment) {
                return (SignListByTypeFragment) f;
            }
        }
        return null;
    }

    /** The list's row of that clock-in, on screen. */
    private static View awaitRow(Activity screen, SignListByTypeFragment list, String clockId) {
        RecyclerView recycler = list.getView().findViewById(R.id.recycler_view);
        View[] row = new View[1];
        assertTrue("row of " + clockId, waitFor(() -> {
            for (int i = 0; i < list.data.size(); i++) {
                if (clockId.equals(list.data.get(i).getClockId())) {
                    // Data index i sits at adapter position i + 1, one ahead of the data; the row
                    // is scrolled to and laid out so its holder exists.
                    recycler.scrollToPosition(i + 1);
                    layOut(screen);
                    RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i + 1);
                    row[0] = holder == null ? null : holder.itemView;
                    return row[0] != null;
                }
            }
            // False until the clock id appears in the loaded data.
            return false;
        }));
        return row[0];
    }

    /** The IM message whose text is that text, or null. */
    private static JSONObject find(JSONArray messages, String text) {
        // Searches from the newest message; it matches either a plain text body or, for cards, the
        // content inside custom_msg_ext's imMsgBody.
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject m = messages.getJSONObject(i);
            JSONObject ext = m.getJSONObject("ext");
            String custom = ext == null ? null : ext.getString("custom_msg_ext");
            if (text.equals(m.getJSONObject("body").getString("msg"))
                    || (custom != null && text.equals(JSON.parseObject(custom).getJSONObject("imMsgBody").getString("content")))) {
                return m;
            }
        }
        return null;
    }

    /** Runs the app, with its clock going on (the list's delayed loads), until the condition holds. */
    private static boolean waitFor(Callable<Boolean> condition) {
        // Each poll first idles the app 100 ms so delayed loads run; it gives up after 15 seconds.
        return AppDriver.waitFor(() -> {
            AppDriver.idleFor(100);
            return condition.call();
        }, 15000);
    }

    private static boolean isInside(View child, View parent) {
        // Walks up from child through its View parents until it meets parent, or stops at a parent
        // that is not a View.
        for (View v = child; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) {
                return true;
            }
        }
        return false;
    }

    private static String text(View root, int id) {
        // Reads the text of a TextView found by id under root; the id must belong to a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

/*
 * Drives the logged-in app through the messages tab, the chat screens, the message menu,
 * forwarding and sharing, the topic library, @-mentions and the group details screen. Other
 * accounts are played through the IM HTTP API at RxService.SERVER. Each test logs in with logIn,
 * which starts the main screen on the shared driver. Each activity the app starts is then built
 * with driver.follow or driver.start, and AppDriver.waitFor runs the main looper while the test
 * waits for results. Peers act through imLogin, send and sendText, and awaitReceived polls a
 * peer's messages on the server for what the app sent. The row and bubble lookups lay the window
 * out at 1080 by 1920 first, because a list only has child rows for positions it has laid out.
 */
package com.callelia.beautycamp.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alveren.stcore.net.RxService;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.MediaProvider;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.chat.custom.message.view.ChatRowClockImage;
import com.callelia.beautycamp.chat.ui.AnswerSearchDialog;
import com.callelia.beautycamp.chat.ui.ChatActivity;
import com.callelia.beautycamp.chat.ui.ContextMenuActivity;
import com.callelia.beautycamp.chat.ui.ConversationListFragment;
import com.callelia.beautycamp.chat.ui.GroupDetailsActivity;
import com.callelia.beautycamp.chat.ui.NetworkHintActivity;
import com.callelia.beautycamp.chat.ui.PickAtUserActivity;
import com.callelia.beautycamp.chat.ui.SharePickConversationActivity;
import com.callelia.beautycamp.chat.ui.TopicLibDetailListActivity;
import com.callelia.beautycamp.chat.ui.TopicLibListActivity;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.view.multiImageSelector.activity.MultiImageSelectorActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J23-J30: the messages tab, the chat screen and the screens it opens. The other people in a chat
 * are played through the IM server's HTTP API while the app is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * One driver for each test instance; its controllers list is what backTo searches to bring a
     * screen to the front again.
     */
    private final AppDriver driver = new AppDriver();

    /** Ends the test's chat session, so that its poller does not take the next test's group events. */
    @After
    public void logOutOfChat() {
        // Logging out stops the IM client's polling, which would otherwise still be running when
        // the next test starts.
        EMClient.getInstance().logout(true);
    }

    // ---- J23, J24: the messages tab ----

    @Test
    public void aNewMessageShowsWithItsUnreadCountAndItsConversationCanBeDeleted() {
        SmartMainActivity main = logIn("13800000001", "camp1234");
        ListView list = conversationList(main);
        EMConversation known = EMClient.getInstance().chatManager().getConversation("camper02");
        // The conversation may already hold unread messages from before, so the counts are taken
        // first and the checks below compare against them.
        int unreadBefore = known == null ? 0 : known.getUnreadMsgCount();
        int allUnreadBefore = EMClient.getInstance().chatManager().getUnreadMessageCount();
        // nanoTime makes the text unique, so an older message with the same words cannot satisfy
        // the wait.
        String text = "在吗 " + System.nanoTime();
        sendText(imLogin("camper02"), "camper01", false, text);

        assertTrue(AppDriver.waitFor(() -> row(list, "camper02") != null
                && text.equals(((TextView) row(list, "camper02").findViewById(R.id.message)).getText().toString()), 10000));
        View row = row(list, "camper02");
        TextView unread = row.findViewById(R.id.unread_msg_number);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals(String.valueOf(unreadBefore + 1), unread.getText().toString());
        // The total unread count across all conversations rises by exactly one as well.
        assertEquals(allUnreadBefore + 1, EMClient.getInstance().chatManager().getUnreadMessageCount());

        // a tap opens the one-to-one chat
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The value 1 is the chatType the conversation list passes for a one-to-one chat.
        assertEquals(1, open.getIntExtra("chatType", 0));
        assertEquals("camper02", open.getStringExtra("userId"));

        // long-press the row, then "删除会话" in its context menu
        row.performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        clickItem(menu, "删除会话");
        assertTrue(AppDriver.waitFor(() -> row(list, "camper02") == null, 5000));
        // Deleting the conversation removes all its unread messages. With 2 unread here and 5 in
        // total before, the new message makes 3 and 6, and deletion leaves 6 - 3 = 3, which is 5 -
        // 2.
        assertEquals(allUnreadBefore - unreadBefore, EMClient.getInstance().chatManager().getUnreadMessageCount());
    }

    @Test
    public void withoutNetworkTheErrorBarOpensTheNetworkHelpPage() {
        SmartMainActivity main = logIn("13800000001", "camp1234");
        // The messages tab is looked up by the tag it was added with.
        ConversationListFragment fragment = (ConversationListFragment) main.getSupportFragmentManager().findFragmentByTag("ConversationListFragment");
        View errorItem = fragment.getView().findViewById(R.id.fl_error_item);
        assertEquals(View.GONE, errorItem.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The server address is saved so the finally block can restore it for the steps and tests
        // that follow.
        String server = System.getProperty("beautycamp.server");
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network and the server pointed at a closed port, the IM client's
        // reconnection fails and the error bar appears.
        System.setProperty("beautycamp.server", "http://127.0.0.1:9"); // the chat server is out of reach
        try {
            assertTrue(AppDriver.waitFor(() -> errorItem.getVisibility() == View.VISIBLE, 10000));
            assertEquals("网络不给力,请检查网络设置",
                    ((TextView) errorItem.findViewById(R.id.tv_connect_errormsg)).getText().toString());
            AppDriver.click(errorItem.findViewById(R.id.net_error_layout));
            // Tapping the bar started the help page from the main screen; follow builds it so its
            // back button can be clicked.
            Activity hint = driver.follow(main);
            assertTrue(hint instanceof NetworkHintActivity);
            AppDriver.click(hint.findViewById(R.id.left_layout));
            assertTrue(hint.isFinishing());
        } finally {
            System.setProperty("beautycamp.server", server);
        }
        // After the real address is restored, the client reconnects and the bar hides again.
        assertTrue(AppDriver.waitFor(() -> errorItem.getVisibility() == View.GONE, 10000));
    }

    // ---- J25: chat ----

    @Test
    public void inTheCampGroupTextAndAlbumPhotosReachTheOthersAndACardShowsAsItsRow() throws Exception {
        SmartMainActivity main = logIn("13800000001", "camp1234");
        String coach = imLogin("coach01");
        // A first group message from the coach makes the app fetch the group's details, after
        // which getConversationInfoModel reports it as synced.
        sendText(coach, "100001", true, "大家早上好 " + System.nanoTime());
        // the app learns that the group is a camp group when its first message arrives
        assertTrue(AppDriver.waitFor(() -> ChatHelper.getInstance().getConversationManager().getConversationInfoModel("100001", 1).isSync(), 10000));

        ChatActivity.launchActivity(main, "100001");
        ChatActivity chat = (ChatActivity) driver.follow(main);
        String text = "今天的早餐 " + System.nanoTime();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        AppDriver.click(chat.findViewById(R.id.btn_send));
        // The input box is emptied once the message has gone out.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
        // The group message must reach another member on the server, sent from this account to the
        // group id.
        JSONObject sent = awaitReceived("camper02", m -> text.equals(m.getJSONObject("body").getString("msg")));
        assertEquals("camper01", sent.getString("from"));
        assertEquals("100001", sent.getString("to"));

        // "+" then 相册: the album picker; the picked photo is sent as a picture
        File photo = albumPhoto("breakfast.jpg");
        // the camp items come once the camp's details are in
        assertTrue(AppDriver.waitFor(() -> findText(chat.findViewById(R.id.extend_menu), "饮食打卡") != null, 10000));
        AppDriver.click(chat.findViewById(R.id.btn_more));
        AppDriver.click(findText(chat.findViewById(R.id.extend_menu), "相册"));
        MultiImageSelectorActivity picker = (MultiImageSelectorActivity) driver.follow(chat);
        GridView grid = picker.findViewById(R.id.image_selector_grid);
        // The grid shows the single seeded photo once the album query finishes.
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 10000));
        // Lays the picker out so the grid has a child view for position 0 to click.
        layOut(picker);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppDriver.click(picker.findViewById(R.id.commit));
        JSONObject image = awaitReceived("coach01", m -> "IMAGE".equals(m.getString("type")) && "camper01".equals(m.getString("from")));
        String url = image.getJSONObject("body").getString("url");
        assertTrue(url, url.contains("/files/im/"));
        // The uploaded image is byte-for-byte the size of the local photo, so the upload kept the
        // file whole.
        assertEquals(photo.length(), download(url).length);

        // a diet clock-in card from the other member is shown by the clock-in row
        JSONObject ext = new JSONObject();
        // The custom extension marks the message as a diet clock-in card with type 4 and the
        // uploaded image URL.
        ext.put("custom_msg_ext", "{\"type\":4,\"imMsgBody\":{\"imgUrl\":[\"" + url + "\"]}}");
        send(imLogin("camper02"), "100001", true, "TXT", body("[饮食打卡消息]"), ext);
        ListView messages = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        assertTrue(AppDriver.waitFor(() -> {
            int last = messages.getAdapter().getCount() - 1;
            // getView with no recycled view builds the last row afresh, so its class shows which
            // row type the adapter chose for the card.
            return last >= 0 && messages.getAdapter().getView(last, null, messages) instanceof ChatRowClockImage;
        }, 10000));
    }

    @Test
    public void aOneToOneChatSendsToThePeer() {
        SmartMainActivity main = logIn("13800000001", "camp1234");
        ChatActivity.launchSingleChatActivity(main, "coach01");
        ChatActivity chat = (ChatActivity) driver.follow(main);
        String text = "教练您好 " + System.nanoTime();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        AppDriver.click(chat.findViewById(R.id.btn_send));
        JSONObject m = awaitReceived("coach01", x -> text.equals(x.getJSONObject("body").getString("msg")));
        // A one-to-one message reaches the server with chatType "Chat", addressed to the peer.
        assertEquals("Chat", m.getString("chatType"));
        assertEquals("coach01", m.getString("to"));
    }

    // ---- J26, J27: message actions, forwarding and sharing ----

    @Test
    public void aLongPressedMessageCanBeCopiedDeletedAndForwarded() {
        SmartMainActivity main = logIn("13800000001", "camp1234");
        String other = imLogin("camper02");
        // A one-to-one message from the peer creates the conversation that the forward picker
        // later offers as a target.
        sendText(other, "camper01", false, "一会儿见 " + System.nanoTime());
        String text = "晚餐七点前吃完 " + System.nanoTime();
        sendText(other, "100001", true, text);
        String deleted = "这条会被删掉 " + System.nanoTime();
        sendText(other, "100001", true, deleted);
        ChatActivity chat = openGroupChat(main);
        // Waits for the last of the three messages, so all of them are on screen before the menus
        // are used.
        assertTrue(AppDriver.waitFor(() -> bubble(chat, deleted) != null, 10000));

        // 复制: a camp member gets copy but no answer search
        ContextMenuActivity menu = longPress(chat, bubble(chat, text));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.copy_text).getVisibility());
        // The menu is built from the message's intent; for this account the answer-search entry
        // stays hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.search).getVisibility());
        choose(chat, menu, R.id.copy_text);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // 删除
        choose(chat, longPress(chat, bubble(chat, deleted)), R.id.delete);
        assertTrue(AppDriver.waitFor(() -> bubble(chat, deleted) == null, 5000));
        assertTrue(bubble(chat, text) != null);

        // 转发 to the one-to-one chat with 小丽 (J27)
        choose(chat, longPress(chat, bubble(chat, text)), R.id.forward);
        SharePickConversationActivity picker = (SharePickConversationActivity) driver.follow(chat);
        ListView targets = picker.findViewById(R.id.list);
        // a search typed with a slip and then corrected finds the chat again
        EditText query = targets.getChildAt(0).findViewById(R.id.query);
        String peer = name(pickerRow(targets, "camper02"));
        query.setText(peer + "x");
        // Typing the name with an extra character filters the conversation out; restoring the
        // exact name brings it back.
        assertTrue(AppDriver.waitFor(() -> pickerRow(targets, "camper02") == null, 5000));
        query.setText(peer);
        assertTrue(AppDriver.waitFor(() -> pickerRow(targets, "camper02") != null, 5000));
        View target = pickerRow(targets, "camper02");
        AppDriver.click(target);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog names the chosen conversation and shows the forwarded text.
        assertEquals(name(target), ((TextView) confirm.findViewById(R.id.conversation_name)).getText().toString());
        assertEquals(text, ((TextView) confirm.findViewById(R.id.text_message_content)).getText().toString());
        AppDriver.click(confirm.findViewById(R.id.confirm_btn));
        assertTrue(picker.isFinishing());
        JSONObject forwarded = awaitReceived("camper02", m -> text.equals(m.getJSONObject("body").getString("msg"))
                && "Chat".equals(m.getString("chatType")));
        assertEquals("camper01", forwarded.getString("from"));

        // the deletion is kept on the IM server: the next session's history lacks it
        assertTrue(AppDriver.waitFor(() -> AppDriver.serverLog().contains("/im/delete"), 5000));
        // A new session for the same account is fetched from the server directly, without the app,
        // to read its stored history.
        EMClient.getInstance().logout(true);
        JSONObject next = new JSONObject();
        next.put("token", imLogin("camper01"));
        String history = im("/im/history", next).toString();
        // The kept message is in the history and the deleted one is not, so the deletion was made
        // on the server and not only on the device.
        assertTrue(history.contains(text) && !history.contains(deleted));
    }

    @Test
    public void aCardIsSharedToSeveralConversationsAtOnce() {
        SmartMainActivity main = logIn("13800000001", "camp1234");
        sendText(imLogin("camper02"), "camper01", false, "分享给我看看 " + System.nanoTime());
        sendText(imLogin("coach01"), "100001", true, "请大家提交周小结 " + System.nanoTime());
        // Both target conversations must exist locally before the picker opens, since it lists
        // only known conversations.
        assertTrue(AppDriver.waitFor(() -> EMClient.getInstance().chatManager().getConversation("100001") != null
                && EMClient.getInstance().chatManager().getConversation("camper02") != null, 10000));

        // the way a web page's share button opens it: the card's fields as extras
        String title = "第1周周小结 " + System.nanoTime();
        // The card's fields are passed as extras, and isFromChat is false, as when a web page's
        // share button opens the picker.
        SharePickConversationActivity picker = driver.start(new Intent(main, SharePickConversationActivity.class)
                .putExtra("isFromChat", false).putExtra("nickName", "小美").putExtra("title", title)
                .putExtra("content", "本周减重1.2公斤").putExtra("url", RxService.SERVER + "/h5/weekreport.html")
                .putExtra("iconUrl", ""));
        TextView multi = picker.findViewById(R.id.title_right_textview);
        AppDriver.click(multi);
        // The first tap on the title button switches to multi-select, and the button then reads
        // "单选".
        assertEquals("单选", multi.getText().toString());
        ListView targets = picker.findViewById(R.id.list);
        AppDriver.click(pickerRow(targets, "camper02"));
        AppDriver.click(pickerRow(targets, "100001"));
        // With two conversations picked, the button reads "发送", and the next tap sends the card.
        assertEquals("发送", multi.getText().toString());
        AppDriver.click(multi);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // With more than one target, the dialog's name line ends with a count of 2.
        assertTrue(((TextView) confirm.findViewById(R.id.conversation_name)).getText().toString().endsWith("等2个人"));
        assertEquals(title, ((TextView) confirm.findViewById(R.id.summary_title)).getText().toString());
        AppDriver.click(confirm.findViewById(R.id.confirm_btn));

        // Each target gets its own copy of the card: the peer in a one-to-one chat and the group
        // seen by the coach.
        JSONObject toPeer = awaitReceived("camper02", m -> "Chat".equals(m.getString("chatType")) && card(m, title));
        JSONObject toGroup = awaitReceived("coach01", m -> "100001".equals(m.getString("to")) && card(m, title));
        assertEquals("camper01", toPeer.getString("from"));
        assertEquals("camper01", toGroup.getString("from"));
    }

    @Test
    public void staffInAFiveDayCampSearchAnswersForAQuestion() {
        SmartMainActivity main = logIn("13800000002", "coach1234");
        // The right_layout entry on the main screen is hidden for this staff account.
        assertEquals("staff buy no camp", View.GONE, main.findViewById(R.id.right_layout).getVisibility());
        String question = "早餐应该怎么吃 " + System.nanoTime();
        String other = imLogin("camper02");
        sendText(other, "100003", true, question);
        String nothing = "哈哈哈 " + System.nanoTime();
        // The second message has no matching answer and is used at the end of the test.
        sendText(other, "100003", true, nothing);
        assertTrue(AppDriver.waitFor(() -> ChatHelper.getInstance().getConversationManager().getConversationInfoModel("100003", 1).isSync(), 10000));
        ChatActivity.launchActivity(main, "100003"); // the seeded five-day camp's group
        ChatActivity chat = (ChatActivity) driver.follow(main);
        assertTrue(AppDriver.waitFor(() -> findText(chat.findViewById(R.id.extend_menu), "话题库") != null, 10000));
        // Waiting for the later message makes sure both bubbles are laid out before the
        // long-press.
        assertTrue(AppDriver.waitFor(() -> bubble(chat, nothing) != null, 10000));

        ContextMenuActivity menu = longPress(chat, bubble(chat, question));
        // The answer-search entry is visible for staff in this camp.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.search).getVisibility());
        choose(chat, menu, R.id.search);
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AnswerSearchDialog, 10000));
        AnswerSearchDialog answers = (AnswerSearchDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) answers.findViewById(R.id.question_tv)).getText().toString());
        ListView list = answers.findViewById(R.id.listview);
        // Builds the first answer's row straight from the adapter, without laying the dialog out.
        View first = list.getAdapter().getView(0, null, list);
        String answer = ((TextView) first.findViewById(R.id.answer_content_tv)).getText().toString();
        assertTrue(answer, answer.startsWith("早餐建议"));
        AppDriver.click(first.findViewById(R.id.answer_use_btn));
        // Using an answer puts its text in the chat's input box.
        assertEquals(answer, ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());

        // a question the answers do not cover
        choose(chat, longPress(chat, bubble(chat, nothing)), R.id.search);
        // An unmatched question gives a toast and no answer dialog.
        assertTrue(AppDriver.waitFor(() -> "未匹配到相关答案".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    // ---- J28: the staff's topic library ----

    @Test
    public void theCoachPicksATopicFromTheLibraryIntoTheInputBox() {
        SmartMainActivity main = logIn("13800000002", "coach1234");
        sendText(imLogin("camper02"), "100001", true, "教练早 " + System.nanoTime());
        assertTrue(AppDriver.waitFor(() -> ChatHelper.getInstance().getConversationManager().getConversationInfoModel("100001", 1).isSync(), 10000));
        ChatActivity chat = openGroupChat(main);
        assertTrue(AppDriver.waitFor(() -> findText(chat.findViewById(R.id.extend_menu), "话题库") != null, 10000));
        // The coach's menu has the topic library but not the diet clock-in entry.
        assertNull(findText(chat.findViewById(R.id.extend_menu), "饮食打卡"));
        AppDriver.click(chat.findViewById(R.id.btn_more));
        AppDriver.click(findText(chat.findViewById(R.id.extend_menu), "话题库"));

        Activity days = driver.follow(chat);
        assertTrue(days instanceof TopicLibListActivity);
        ListView dayList = days.findViewById(R.id.list);
        // The library lists 5 days for this camp.
        assertTrue(AppDriver.waitFor(() -> dayList.getAdapter().getCount() == 5, 10000));
        layOut(days);
        dayList.performItemClick(dayList.getChildAt(0), 0, 0);
        TopicLibDetailListActivity topics = (TopicLibDetailListActivity) driver.follow(days);
        RecyclerView recycler = topics.findViewById(R.id.recycler_view);
        // The first day holds 3 topics.
        assertTrue(AppDriver.waitFor(() -> recycler.getAdapter().getItemCount() == 3, 10000));
        layOut(topics);
        View third = recycler.getLayoutManager().findViewByPosition(2);
        String topic = ((TextView) third.findViewById(R.id.content_textview)).getText().toString();
        assertEquals("今晚八点有第一次直播答疑，请大家准时参加。", topic);
        // the second one is long: shown folded
        View second = recycler.getLayoutManager().findViewByPosition(1);
        // The long second topic is shown folded, with an unfold label.
        assertEquals("展开", ((TextView) second.findViewById(R.id.open_textview)).getText().toString());

        AppDriver.click(third.findViewById(R.id.select_textview));
        assertTrue(topics.isFinishing());
        // Choosing a topic finishes both the topic list and the day list, which leaves the chat on
        // top.
        assertTrue(days.isFinishing());
        assertEquals(topic, ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
    }

    @Test
    public void theTopicSearchLooksThroughAllDaysAndTheLibraryNeedsACamp() {
        logIn("13800000002", "coach1234");
        // A bare activity serves only as the starting context for launchActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TopicLibListActivity.launchActivity(from, "");
        assertEquals("未能读取到减肥营id，请返回重新进入", ShadowToast.getTextOfLatestToast());
        // With an empty camp id, a toast is shown and no activity is started.
        assertNull(shadowOf(from).getNextStartedActivity());

        TopicLibListActivity.launchActivity(from, "20001");
        Activity days = driver.follow(from);
        AppDriver.click(days.findViewById(R.id.topic_search_entry));
        TopicLibDetailListActivity search = (TopicLibDetailListActivity) driver.follow(days);
        RecyclerView recycler = search.findViewById(R.id.recycler_view);
        AppDriver.idleFor(10);
        // Lets the opening load settle for 1.5 seconds, so the count of 0 below is the state after
        // loading, not before it.
        AppDriver.waitFor(() -> false, 1500);
        assertEquals(0, recycler.getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.search_edit)).setText("喝水");
        // Typing filters at once, with no waiting: one topic across all days matches.
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.search_hint_text).getVisibility());
    }

    // ---- J29: @-mention ----

    @Test
    public void anAtMentionPicksAMemberAndTheMessageCarriesIt() {
        SmartMainActivity main = logIn("13800000001", "camp1234");
        ChatActivity chat = openGroupChat(main);
        EditText input = chat.findViewById(R.id.et_sendmessage);
        // Typing "@" at the cursor makes the chat start the member picker for a result.
        input.getText().insert(input.getSelectionStart(), "@");
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PickAtUserActivity.class.getName(), started.intent.getComponent().getClassName());
        PickAtUserActivity pick = Robolectric.buildActivity(PickAtUserActivity.class, started.intent).setup().get();
        ListView members = pick.findViewById(R.id.list);
        // Two members are listed, and the wait also needs the peer's row to be laid out.
        assertTrue(AppDriver.waitFor(() -> members.getAdapter().getCount() == 2
                && memberRow(members, "camper02") != null, 10000));
        // The logged-in account is left out of the list.
        assertNull(memberRow(members, "camper01")); // not the user herself
        View row = memberRow(members, "camper02");
        String mention = "@" + name(row) + " ";
        members.performItemClick(row, members.getPositionForView(row), 0);
        assertTrue(pick.isFinishing());
        // Passes the picker's result to the chat by hand, since the picker was built outside the
        // chat.
        shadowOf(chat).receiveResult(started.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The input now holds "@", the member's name and a space.
        assertEquals(mention, input.getText().toString());

        String text = "明天一起去跑步吗 " + System.nanoTime();
        input.append(text);
        AppDriver.click(chat.findViewById(R.id.btn_send));
        JSONObject m = awaitReceived("camper02", x -> (mention + text).equals(x.getJSONObject("body").getString("msg")));
        // The message carries the mentioned account in its extension's em_at_list.
        assertEquals("[\"camper02\"]", m.getJSONObject("ext").getJSONArray("em_at_list").toJSONString());
    }

    // ---- J30: group details ----

    @Test
    public void groupDetailsShowMembersAndNoticeAndSetMutePinAndClearHistory() {
        SmartMainActivity main = logIn("13800000001", "camp1234");
        String said = "群里好热闹 " + System.nanoTime();
        sendText(imLogin("camper02"), "100001", true, said);
        assertTrue(AppDriver.waitFor(() -> ChatHelper.getInstance().getConversationManager().getConversationInfoModel("100001", 1).isSync(), 10000));
        ChatActivity chat = openGroupChat(main);
        assertTrue(AppDriver.waitFor(() -> bubble(chat, said) != null, 10000));
        AppDriver.click(chat.findViewById(R.id.right_layout));
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        // The details screen is built from the intent the chat started for a result, so its result
        // can be handed back later.
        GroupDetailsActivity details = Robolectric.buildActivity(GroupDetailsActivity.class, started.intent).setup().get();
        TextView count = details.findViewById(R.id.group_detail_menbers_count);
        // The count label, read once the members have loaded, shows 3 members, and the list has
        // the same 3 items.
        assertTrue(AppDriver.waitFor(() -> "群成员(3人)".equals(count.getText().toString()), 10000));
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        TextView notice = details.findViewById(R.id.group_notice_content);
        assertEquals(View.VISIBLE, notice.getVisibility());
        // Reads the group's details from the server for the same user, to compare its notice text
        // with what the screen shows.
        JSONObject held = (JSONObject) im("/ws/qm/v4/im/getcampiminfo", JSON.parseObject("{\"id\":\"100001\",\"type\":\"1\",\"userid\":\"10001\"}"));
        assertEquals(held.getJSONObject("noticeDto").getString("desc"), notice.getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.group_detail_banner).getVisibility());

        // mute
        EaseSwitchButton mute = details.findViewById(R.id.disturb_switch_btn);
        // The switch's initial state follows the server's isDisturb field, and for this group it
        // starts off.
        assertEquals(held.getIntValue("isDisturb") == 0, mute.isSwitchOpen());
        assertFalse(mute.isSwitchOpen());
        AppDriver.click(details.findViewById(R.id.rl_switch_not_disturb));
        assertTrue(AppDriver.waitFor(mute::isSwitchOpen, 10000));
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        // The server log records the change for user 10001 and this conversation.
        assertTrue(AppDriver.serverLog().contains("user 10001 conversation 100001 disturb = Y"));

        // pin: the group comes first in the messages tab
        EaseSwitchButton pin = details.findViewById(R.id.stick_switch_btn);
        AppDriver.click(details.findViewById(R.id.rl_switch_stick));
        assertTrue(AppDriver.waitFor(pin::isSwitchOpen, 10000));
        assertTrue(AppDriver.serverLog().contains("user 10001 conversation 100001 top = Y"));
        // A pinned group is also added to the list of pinned conversations that orders the
        // messages tab.
        assertTrue(EaseUI.getInstance().getEaseConversationInfoProvider().stickConversationList().contains("100001"));

        // both flags come back from the server on the next visit
        GroupDetailsActivity again = Robolectric.buildActivity(GroupDetailsActivity.class, started.intent).setup().get();
        assertTrue(AppDriver.waitFor(() -> ((EaseSwitchButton) again.findViewById(R.id.stick_switch_btn)).isSwitchOpen()
                && ((EaseSwitchButton) again.findViewById(R.id.disturb_switch_btn)).isSwitchOpen(), 10000));
        // Both flags are switched back off so the server's state is restored for later tests.
        AppDriver.click(again.findViewById(R.id.rl_switch_not_disturb));
        AppDriver.waitFor(() -> !((EaseSwitchButton) again.findViewById(R.id.disturb_switch_btn)).isSwitchOpen(), 10000);
        AppDriver.click(again.findViewById(R.id.rl_switch_stick));
        assertTrue(AppDriver.waitFor(() -> !((EaseSwitchButton) again.findViewById(R.id.stick_switch_btn)).isSwitchOpen(), 10000));
        assertTrue(AppDriver.serverLog().contains("user 10001 conversation 100001 top = N"));

        // clear history, after confirming
        AppDriver.click(details.findViewById(R.id.clear_all_history));
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppDriver.click(confirm.findViewById(R.id.confirm_btn));
        assertEquals("聊天记录已清空", ShadowToast.getTextOfLatestToast());
        // Clearing also empties the local conversation.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("100001").getAllMessages().size());
        details.onBackPressed();
        shadowOf(chat).receiveResult(started.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // Resumes the chat after the details screen closes, so it reloads its list and the cleared
        // message disappears.
        backTo(chat);
        assertTrue(AppDriver.waitFor(() -> bubble(chat, said) == null, 5000));
    }

    // ---- helpers ----

    /** Logs in through the log-in screen and opens the main screen it starts. */
    private SmartMainActivity logIn(String mobile, String password) {
        Intent main = AppDriver.logIn(mobile, password);
        // the chat counts are settled once the IM client has synced what came after its history
        assertTrue(AppDriver.waitFor(() -> EMClient.getInstance().isConnected(), 10000));
        return driver.start(main);
    }

    /** The screen comes back to the front (the one above it closed). */
    private void backTo(Activity activity) {
        for (org.robolectric.android.controller.ActivityController<?> c : driver.controllers) {
            if (c.get() == activity) {
                // Pausing and then resuming the controller gives the activity the callbacks it
                // gets when it comes back to the front.
                c.pause().resume();
            }
        }
        // A short run of the clock lets the work posted by onResume happen.
        AppDriver.idleFor(10);
    }

    private ChatActivity openGroupChat(Activity from) {
        ChatActivity.launchActivity(from, "100001");
        return (ChatActivity) driver.follow(from);
    }

    /** The bubble of the chat's message with that text (laid out on screen), or null. */
    private static View bubble(ChatActivity chat, String text) {
        ListView messages = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        // Only rows the ListView has laid out exist as children, so the chat is laid out first and
        // off-screen messages are not found.
        layOut(chat);
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView content = messages.getChildAt(i).findViewById(R.id.tv_chatcontent);
            if (content != null && text.equals(content.getText().toString())) {
                // Returns the row's bubble view, which is the one that takes long-presses, rather
                // than the whole row.
                return messages.getChildAt(i).findViewById(R.id.bubble);
            }
        }
        return null;
    }

    /** Long-presses a bubble and opens the message menu it starts. */
    private ContextMenuActivity longPress(ChatActivity chat, View bubble) {
        assertNotNull(bubble);
        bubble.performLongClick();
        // Peeks rather than takes the started intent, so that choose can still take the same
        // intent and match the menu's result to it.
        ShadowActivity.IntentForResult started = shadowOf(chat).peekNextStartedActivityForResult();
        assertEquals(ContextMenuActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(ContextMenuActivity.class, started.intent).setup().get();
    }

    /** Taps an entry of the message menu and hands its answer back to the chat. */
    private static void choose(ChatActivity chat, ContextMenuActivity menu, int entry) {
        // Takes the menu's intent, which longPress only peeked at, so the result is delivered for
        // the request the chat made.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        AppDriver.click(menu.findViewById(entry));
        assertTrue(menu.isFinishing());
        shadowOf(chat).receiveResult(started.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        // A short run of the clock lets the chat act on the result.
        AppDriver.idleFor(10);
    }

    /** The conversation picker's row of that conversation (laid out on screen), or null. */
    private static View pickerRow(ListView list, String conversationId) {
        layOut(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Adapter positions are offset by one from the list's positions, because position 0 is
            // the search row, which has no conversation.
            int position = list.getFirstVisiblePosition() + i;
            Object item = position == 0 ? null : list.getAdapter().getItem(position - 1);
            if (item instanceof EMConversation && conversationId.equals(((EMConversation) item).conversationId())) {
                return list.getChildAt(i).findViewById(R.id.bg_layout);
            }
        }
        return null;
    }

    /** The member picker's row of that account (laid out on screen), or null. */
    private static View memberRow(ListView list, String username) {
        layOut(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every visible child maps to an EaseUser, with no header offset, taken from the first
            // visible position onwards.
            EaseUser user = (EaseUser) list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (username.equals(user.getUsername())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    /** Whether a message is a shared H5 card with that title. */
    private static boolean card(JSONObject m, String title) {
        // A message with no ext, or with ext but no custom_msg_ext, is not a card.
        String ext = m.getJSONObject("ext") == null ? null : m.getJSONObject("ext").getString("custom_msg_ext");
        return ext != null && ext.contains(title);
    }

    private static ListView conversationList(SmartMainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("ConversationListFragment").getView().findViewById(R.id.list);
    }

    /** The conversation list's row of that conversation (laid out on screen), or null. */
    private static View row(ListView list, String conversationId) {
        layOut(list.getRootView());
        EaseConversationList conversations = (EaseConversationList) list;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Header rows are subtracted, so a negative position means the child is a header, not
            // a conversation.
            int position = list.getFirstVisiblePosition() + i - list.getHeaderViewsCount();
            EMConversation c = conversations.getItem(position);
            if (position >= 0 && c != null && conversationId.equals(c.conversationId())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static void layOut(Activity activity) {
        layOut(activity.getWindow().getDecorView());
    }

    public static void layOut(View root) {
        // Exact 1080 by 1920 specs, the same size AppDriver.screenshot uses, force a full layout
        // so lists create their visible rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The view under root whose text is that text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    // A non-clickable TextView is swapped for the clickable group that holds it,
                    // and this check repeats at each level up, so the result is the nearest
                    // clickable ancestor; if there is none, the TextView itself is returned.
                    return found instanceof TextView && !found.isClickable() && group.isClickable() ? group : found;
                }
            }
        }
        return null;
    }

    /** Clicks the entry of a list dialog (a context menu) that reads text. */
    private static void clickItem(Dialog dialog, String text) {
        ListView items = findListView(dialog.getWindow().getDecorView());
        assertNotNull(items);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // The dialog's adapter holds MenuItems, so entries are matched by their titles.
            if (text.equals(String.valueOf(((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle()))) {
                // Passes no view and uses the position as the id, which is all the menu's listener
                // needs to pick the entry.
                items.performItemClick(null, i, i);
                AppDriver.idleFor(10);
                return;
            }
        }
        // Fails the test when no entry has that title.
        throw new AssertionError("no " + text);
    }

    /**
     * Depth-first search for the first ListView under v, or null if there is none.
     */
    private static ListView findListView(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findListView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A photo in the device's album. */
    public static File albumPhoto(String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/" + name);
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A 64 by 48 image in a single colour, written as a JPEG, whose file length the upload
        // check compares against.
        bitmap.eraseColor(Color.rgb(90, 160, 120));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Replaces the provider's list so the album holds exactly this photo, even if an earlier
        // call added another.
        MediaProvider.PATHS.clear();
        MediaProvider.PATHS.add(photo.getAbsolutePath());
        // Registers the provider under the "media" authority, where album queries go.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Grants storage access so the picker reads the album instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return photo;
    }

    // ---- the other people, through the IM server's HTTP API ----

    public static Object im(String path, JSONObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(RxService.SERVER + path).openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            // Reads the whole reply as one token; the \A delimiter matches only at the start of
            // the input.
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                JSONObject envelope = JSON.parseObject(s.useDelimiter("\\A").next());
                // Any head.ret other than 0 fails the test, with the full reply as the message;
                // the data field is returned as is.
                assertEquals(envelope.toJSONString(), 0, envelope.getJSONObject("head").getIntValue("ret"));
                return envelope.get("data");
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] download(String url) throws java.io.IOException {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop; it returns 0 only for an
            // empty buffer.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static String imLogin(String username) {
        JSONObject p = new JSONObject();
        p.put("username", username);
        p.put("password", "123456");
        // Every peer account logs in with the same password, and the call returns the session
        // token that send and awaitReceived use.
        return ((JSONObject) im("/im/login", p)).getString("token");
    }

    static JSONObject body(String text) {
        JSONObject body = new JSONObject();
        body.put("msg", text);
        return body;
    }

    public static void sendText(String token, String to, boolean group, String text) {
        // Sends a plain text message with no extension.
        send(token, to, group, "TXT", body(text), null);
    }

    static void send(String token, String to, boolean group, String type, JSONObject body, JSONObject ext) {
        JSONObject m = new JSONObject();
        m.put("to", to);
        // A group message is sent to the group id as "GroupChat"; anything else goes to an account
        // as "Chat".
        m.put("chatType", group ? "GroupChat" : "Chat");
        m.put("type", type);
        m.put("body", body);
        m.put("ext", ext);
        JSONObject p = new JSONObject();
        p.put("token", token);
        p.put("message", m);
        im("/im/send", p);
    }

    /**
     * A test on one message as the server stores it, written as a lambda by the callers.
     */
    public interface Match {
        boolean test(JSONObject message);
    }

    /** Waits (running the app) until the user's messages on the IM server hold a match; returns it. */
    public static JSONObject awaitReceived(String username, Match match) {
        // The account's token is fetched once and reused for every poll.
        String token = imLogin(username);
        JSONObject[] found = new JSONObject[1];
        AppDriver.waitFor(() -> {
            JSONObject p = new JSONObject();
            p.put("token", token);
            // Asks for all messages from the start on each poll, so nothing that arrived between
            // polls is missed.
            p.put("after", 0);
            JSONArray messages = ((JSONObject) im("/im/sync", p)).getJSONArray("messages");
            // Scans from the newest message back, so the latest match wins when older messages
            // with the same fields exist.
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (match.test(messages.getJSONObject(i))) {
                    found[0] = messages.getJSONObject(i);
                    return true;
                }
            }
            return false;
        }, 10000);
        // The wait's own result is ignored; the test fails here if no match was found within the
        // 10 seconds.
        assertNotNull("not received by " + username, found[0]);
        return found[0];
    }
}

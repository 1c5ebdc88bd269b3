/*
 * Checks the chat's behaviour while no chat screen is open. Each test logs in through
 * AppDriver.logIn, and other IM accounts act through ImPeer. The test then watches what the app
 * starts or posts: notifications and the sound they play, the local conversation-sync broadcast,
 * the intent a log-in from elsewhere sends to the running main screen, and the main screen opened
 * after a removal from a group. The IM session is logged out after each test.
 */
package com.callelia.beautycamp.chat;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.support.v4.content.LocalBroadcastManager;

import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.ui.home.account.LoginMainActivity;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J38: what the chat does while no chat screen is open: a notification and the conversation's
 * sync for a new message, and the main screen after removal from a group.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundImTest {

    /**
     * Robolectric's application for the current test, read once when the test instance is created.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOutOfChat() {
        // Logs out of the IM session so its events do not reach the next test, which runs in a
        // fresh application.
        EMClient.getInstance().logout(true);
    }

    @Test
    public void aMessageArrivingInTheBackgroundPostsANotification() {
        // Only the log-in screen is built; the screen it opens is never started, so the message
        // arrives with no chat screen open.
        AppDriver.logIn("13800000001", "camp1234");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the phone's ringer is up and its notification sound can be played
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        DataSource ring = DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Registers the notification sound with ShadowMediaPlayer (duration 500 ms, no preparation
        // delay) so a player given that source can start; the listener collects every player the
        // app creates.
        ShadowMediaPlayer.addMediaInfo(ring, new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // Collects the local broadcasts the app sends when it syncs a conversation's settings.
        List<Intent> synced = new java.util.ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synced.add(intent);
            }
        }, new IntentFilter("action_chat_conversation_sync"));

        ImPeer.logIn("coach01").sendText("camper01", false, "今晚八点直播拉伸课");
        assertTrue(AppDriver.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 15000));
        // A further second of running, so that a second notification for the same message would
        // show up in the count below.
        AppDriver.waitFor(() -> false, 1000);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals("one notification a message", 1, shown.size());
        // Checks the summary text's form, a contact count and a message count, without fixing the
        // numbers.
        assertTrue(String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)).matches("\\d+个联系人发来\\d+条消息"));
        assertTrue("the conversation's settings are fetched", AppDriver.waitFor(() -> !synced.isEmpty(), 15000));
        assertTrue("声音 on: the sound plays", players.stream().anyMatch(p -> ring.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED));

        // with 声音 off, the next message makes no sound
        AppConfig.getAppConfig(app).setMessageSound(false);
        players.clear();
        ImPeer.logIn("coach01").sendText("camper01", false, "记得带瑜伽垫");
        // The first notification is updated in place: its text must come to end with the count 2.
        assertTrue(AppDriver.waitFor(() -> String.valueOf(shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)).endsWith("2条消息"), 15000));
        assertFalse(players.stream().anyMatch(p -> ring.equals(p.getDataSource())));
        // Turns the sound back on after the test.
        AppConfig.getAppConfig(app).setMessageSound(true);
    }

    @Test
    public void aLogInElsewhereSendsTheRunningMainScreenBackToTheLogInEntry() {
        AppDriver driver = new AppDriver();
        Intent opened = AppDriver.logIn("13800000001", "camp1234");
        assertTrue(AppDriver.waitFor(() -> EMClient.getInstance().isConnected(), 15000));
        SmartMainActivity main = driver.start(opened);
        // Drains the application's queue of started activities so that the next one taken is the
        // one the conflict starts; the loop body is empty because getNextStartedActivity removes
        // an entry on each call.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the conflict starts counts
        }

        // The same account logs in from another client, which the app sees as a log-in elsewhere.
        ImPeer.logIn("camper01");
        assertTrue(AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
        Intent conflict = shadowOf(app).getNextStartedActivity();
        assertTrue(conflict.getBooleanExtra("conflict", false));
        // one main screen: the running one takes the intent
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().resolveActivity(conflict, 0).activityInfo.launchMode);
        // Index 0 is the main screen, the only activity this driver started, so the conflict
        // intent is delivered to it with newIntent.
        driver.controllers.get(0).newIntent(conflict);
        assertTrue(ShadowToast.showedToast("你的账号已在其他设备登录，请重新登录"));
        assertEquals(LoginMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The IM client is left logged out, so no session carries over.
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void beingRemovedFromAGroupOpensTheMainScreenThatSaysSo() {
        // The group is created with both members before the app logs in; its id comes back from
        // ImPeer.
        String groupId = ImPeer.newGroup("临时答疑群", "coach01", "camper01");
        AppDriver.logIn("13800000001", "camp1234");
        assertTrue(AppDriver.waitFor(() -> EMClient.getInstance().groupManager().getGroup(groupId) != null, 15000));
        // Drains the queue, as in the test above, so that only the removal's launch is seen.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the removal starts counts
        }

        ImPeer.removeMember(groupId, "camper01");
        assertTrue(AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(SmartMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("group_removed", false));
        assertEquals("临时答疑群", main.getStringExtra("group_removed_name"));
        // The group is also gone from the client's local group list.
        assertNull(EMClient.getInstance().groupManager().getGroup(groupId));

        // Starting the intent on a new driver shows the removal toast, which names the group.
        new AppDriver().start(main);
        assertTrue(ShadowToast.showedToast("你已被移出群组：临时答疑群"));
    }
}

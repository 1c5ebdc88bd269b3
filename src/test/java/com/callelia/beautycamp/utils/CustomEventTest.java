/*
 * Checks, under Robolectric, that tapping the log-in button on the entry screen after a first
 * start hands exactly one event id to the analytics agent, and that an empty id never reaches it.
 * The shadow replaces MobclickAgent.onEvent, so each id is appended to a static list instead of
 * being sent, and the test asserts on that list.
 */
package com.callelia.beautycamp.utils;

import android.app.Activity;
import android.content.Context;

import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.umeng.analytics.MobclickAgent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * L6: a screen's custom event is handed to Umeng analytics. Umeng's servers can't be reached, so
 * its MobclickAgent is read here: what the app hands it is recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CustomEventTest.RecordingMobclickAgent.class)
public class CustomEventTest {

    @Implements(MobclickAgent.class)
    public static class RecordingMobclickAgent {
        /**
         * Static so the shadowed static onEvent can reach it. It outlives a single test, so each
         * test clears it first.
         */
        static final List<String> EVENTS = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String eventId) {
            EVENTS.add(eventId);
        }
    }

    @Test
    public void theLogInEntryReportsItsEventAndAnEmptyIdIsDropped() {
        RecordingMobclickAgent.EVENTS.clear();
        // Set before the driver launches, so the app starts with this flag already in place.
        AppConfig.getAppConfig().set("perf_first_startup", "1");
        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        // Gives the splash screen a second of looper time before follow picks up whatever it
        // started.
        AppDriver.idleFor(1000);
        Activity entry = driver.follow(splash);
        AppDriver.click(entry.findViewById(R.id.account_login_button));
        assertEquals("[前往登录_1_0]", RecordingMobclickAgent.EVENTS.toString());

        // The list still holds one entry afterwards, so the empty id is dropped before it reaches
        // the agent.
        CustomEventUtil.onEvent(entry, "");
        assertEquals(1, RecordingMobclickAgent.EVENTS.size());
    }
}

/*
 * Checks the app's platform hooks and its local storage under Robolectric. The WX callback
 * activity is built and must already be finishing, and an app-refresh broadcast must leave a
 * registration line in ShadowLog. A user's log-in and a setting are stored, the helpers that hold
 * the open database and services are dropped, and the same values are then read back.
 */
package com.callelia.beautycamp;

import android.content.Intent;

import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.dao.UserDBOpenHelper;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J76, J77 WeChat entries; L8 local data across a restart. */
@RunWith(RobolectricTestRunner.class)
public class PlatformEntryTest {

    /**
     * Scans every line Robolectric captured from android.util.Log; true on the first line whose
     * tag matches exactly and whose message contains the text.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag) && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void weChatCallbackActivityStartsAndFinishes() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void refreshBroadcastRegistersTheAppWithWeChat() {
        // The broadcast reaches receivers only once the main looper runs, hence the idle before
        // the log is read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(logged("WXAPIFactory", "registerApp YOUR_WEIXIN_APP_ID"));
    }

    @Test
    public void userAndSettingsSurviveARestart() {
        // A log-in answer in the server's envelope form, with ret 0 in head and the user's fields
        // in data, parsed as the app parses it.
        Result login = Result.parse("{\"head\":{\"ret\":0,\"msg\":\"ok\"},\"data\":{\"serverId\":\"777\",\"userid\":\"777\","
                + "\"nickName\":\"小美\",\"sex\":\"女\",\"type\":0,\"emUserName\":\"u777\",\"tokenid\":\"t-777\"}}");
        // Writes the user and token through the app's own path, so the reads below test what was
        // persisted.
        UserModel.syncUserInfo(login, RuntimeEnvironment.getApplication());
        AppConfig.getAppConfig().setMessageSound(false);

        // a new process: the open database and the cached services are gone
        UserDBOpenHelper.refreshDaoHelper();
        // With the database helper and the cached services dropped, the reads below must come from
        // storage rather than from objects still held in memory.
        ApplicationEx.getInstance().refreshDBService();

        UserModel user = ApplicationEx.getInstance().getCurrentUser();
        assertEquals("777", user.getServerId());
        assertEquals("小美", user.getNickName());
        assertEquals("t-777", ApplicationEx.getInstance().getToken());
        // The sound setting was switched off before the reset, so false here shows it was kept,
        // not defaulted.
        assertEquals(false, AppConfig.getAppConfig().isMessageSound());
    }
}

/*
 * Covers the settings screen and what its rows open: guide, help, store rating, feedback, about,
 * log-out, message settings, update checks and cache clearing. Each test builds its own AppDriver
 * and reaches settings through openSettings. Flows that wait on the network or on delayed work use
 * waitWithClock. On each poll it runs any services the app started, idles the main looper, and
 * then checks the condition. serveVersion sets which version the stub server announces, and the
 * update test puts it back to 14 in finally, so later tests find the same server state.
 */
package com.callelia.beautycamp.ui.home.setting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.URLs;
import com.callelia.beautycamp.chat.ui.MessageSettingActivity;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.ui.home.MeTabTest;
import com.callelia.beautycamp.ui.home.account.LoginMainActivity;
import com.callelia.beautycamp.ui.home.account.MyAccountActivity;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;
import com.alveren.stcore.net.RxService;
import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.widget.EaseSwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15 settings and what its rows open: J16 log out, J17 message settings, J18 update check, J19 cache, J20 about, J21 rating, J22 guide and help. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Reads the text of the TextView with this id under root. The Activity overload below does the
     * same through the activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in and opens Settings from the Me tab's title. */
    private static SettingActivity openSettings(AppDriver driver) {
        SmartMainActivity main = MeTabTest.logInToMain(driver, "13800000001", "camp1234");
        // The Me tab's right-hand title button opens settings.
        AppDriver.click(MeTabTest.openMeTab(main).getView().findViewById(R.id.title_right_textview));
        return (SettingActivity) driver.follow(main);
    }

    /** Runs the services the app started, as the system would (FileDownloader's download service). */
    private static void runStartedServices() throws Exception {
        Intent service;
        // getNextStartedService removes each intent it returns, so the loop ends once every
        // started service has run. Each one is created and gets one startCommand with flags 0 and
        // startId 1.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The service class is loaded by name. asSubclass throws if the named class is not a
            // Service.
            Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
        }
    }

    /** Waits while the main looper's clock runs on, so that delayed messages are delivered too. */
    private static boolean waitWithClock(java.util.concurrent.Callable<Boolean> condition) {
        // Polls for up to 15000. A service or a delayed message started during one poll gets run
        // or delivered on a later one.
        return AppDriver.waitFor(() -> {
            runStartedServices();
            AppDriver.idleFor(50);
            return condition.call();
        }, 15000);
    }

    /** Test hook: the version the server's update file names. */
    private static void serveVersion(int versionCode) throws Exception {
        // Posts a JSON body to /stub/appversion; serveVersion(14) sends {"versionCode":14}. Any
        // response other than 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(RxService.SERVER + "/stub/appversion").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"versionCode\":" + versionCode + "}").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void settingsRowsOpenTheGuideHelpMarketAndAbout() {
        AppDriver driver = new AppDriver();
        SettingActivity settings = openSettings(driver);
        assertEquals("设置", text(settings, R.id.title_page_name));
        // J15: the avatar keeps to its row, and the rows have a size
        assertTrue(settings.findViewById(R.id.profile_image).getHeight() <= settings.findViewById(R.id.setting_account_layout).getHeight());
        assertTrue(settings.findViewById(R.id.setting_about_text).getHeight() > 0);
        // Each getNextStartedActivity below removes the intent it returns, so each check reads
        // only the intent from the click just before it.
        ShadowActivity shadow = shadowOf(settings);

        AppDriver.click(settings.findViewById(R.id.setting_guide_text));
        Intent guide = shadow.getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(URLs.USER_GUIDE, guide.getStringExtra("url"));
        // The isDisBack extra is true for the guide; the started screen must then hide its back
        // button.
        assertTrue(guide.getBooleanExtra("isDisBack", false));
        assertTrue(URLs.USER_GUIDE.startsWith(RxService.SERVER));
        // the guide opens without its back button
        assertEquals(View.GONE, driver.start(guide).findViewById(R.id.title_left_button).getVisibility());

        AppDriver.click(settings.findViewById(R.id.setting_help_text));
        Intent help = shadow.getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(URLs.HELPER, help.getStringExtra("url"));
        // For help, isDisTitle hides the whole title layout, not only the back button.
        assertTrue(help.getBooleanExtra("isDisTitle", false));
        assertEquals(View.GONE, driver.start(help).findViewById(R.id.title_layout).getVisibility());

        AppDriver.click(settings.findViewById(R.id.setting_score_text));
        Intent market = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The rating row opens the store page for the app's own package id.
        assertEquals(Uri.parse("market://details?id=com.callelia.beautycamp"), market.getData());

        // the feedback row opens the feedback form, as the Me tab's entry does
        AppDriver.click(settings.findViewById(R.id.setting_feedback_text));
        assertEquals(FeedbackActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        AppDriver.click(settings.findViewById(R.id.setting_about_text));
        assertEquals(SettingAboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionAndChannelAndADoubleTapShowsTheHosts() throws Exception {
        AppDriver driver = new AppDriver();
        SettingActivity settings = openSettings(driver);
        AppDriver.click(settings.findViewById(R.id.setting_about_text));
        SettingAboutActivity about = (SettingAboutActivity) driver.follow(settings);
        assertEquals("关于我们", text(about, R.id.title_page_name));
        // The about screen shows the app's version name, and the channel ApplicationEx reports.
        assertEquals("1.5.0", text(about, R.id.setting_about_version_textView));
        assertEquals(ApplicationEx.getInstance().getAppChannel(), text(about, R.id.setting_about_channel_textView));

        View logo = about.findViewById(R.id.activity_setting_about_logo_imageview);
        // Toasts are reset so that the count below covers only the logo taps.
        ShadowToast.reset();
        AppDriver.click(logo);
        // The 400 ms pause keeps the first two taps from counting as a double tap, so no toast
        // appears. The third tap, right after the second, does count.
        Thread.sleep(400);
        AppDriver.click(logo);
        assertEquals(0, ShadowToast.shownToastCount());
        AppDriver.click(logo);
        // The toast lists both hosts, one per line.
        assertEquals(URLs.HOST + "\n" + URLs.QMALL_H5_HOST, ShadowToast.getTextOfLatestToast());
        assertTrue(URLs.HOST.startsWith(RxService.SERVER));
    }

    @Test
    public void logOutClearsTheSessionAndGoesBackToTheLogInEntry() {
        AppDriver driver = new AppDriver();
        SettingActivity settings = openSettings(driver);
        AppDriver.click(settings.findViewById(R.id.setting_account_layout));
        final MyAccountActivity account = (MyAccountActivity) driver.follow(settings);
        // The account screen shows the logged-in phone number.
        assertEquals("13800000001", text(account, R.id.my_account_textview));

        AppDriver.click(account.findViewById(R.id.account_login_out_button));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定退出当前用户？", text(ask.getWindow().getDecorView(), R.id.tips_content_text));
        AppDriver.click(ask.findViewById(R.id.confirm_btn));
        // Log-out asks the server first, so the test waits until the account screen starts the
        // next one.
        assertTrue(AppDriver.waitFor(() -> shadowOf(account).peekNextStartedActivity() != null, 10000));
        assertEquals(LoginMainActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());

        ApplicationEx app = ApplicationEx.getInstance();
        assertNull(app.getCurrentUser());
        // After log-out the user is null, and the server id and token are empty strings, not null.
        assertEquals("", app.getServerId());
        assertEquals("", app.getToken());
        assertNull(EMClient.getInstance().getCurrentUser());
        assertTrue(account.isFinishing());
        // The chat log-out request must have reached the server.
        assertTrue(AppDriver.serverLog().contains("POST /im/logout"));
    }

    @Test
    public void messageSettingsAreStoredAndReadBackByTheChat() {
        AppDriver driver = new AppDriver();
        SettingActivity settings = openSettings(driver);
        AppDriver.click(settings.findViewById(R.id.setting_push_text));
        MessageSettingActivity messages = (MessageSettingActivity) driver.follow(settings);
        // The provider through which the chat library reads the stored settings. The null argument
        // asks about the general setting rather than about one message.
        EaseUI.EaseSettingsProvider chat = EaseUI.getInstance().getSettingsProvider();
        assertTrue(((EaseSwitchButton) messages.findViewById(R.id.switch_notification)).isSwitchOpen());
        assertTrue(chat.isMsgNotifyAllowed(null));

        AppDriver.click(messages.findViewById(R.id.rl_switch_vibrate));
        // The speaker's default is not fixed here, so its state is read after the toggle and
        // compared from then on.
        AppDriver.click(messages.findViewById(R.id.rl_switch_speaker));
        boolean speaker = ((EaseSwitchButton) messages.findViewById(R.id.switch_speaker)).isSwitchOpen();
        // Turning notifications off hides the sound and vibrate rows.
        AppDriver.click(messages.findViewById(R.id.rl_switch_notification));
        assertEquals(View.GONE, messages.findViewById(R.id.rl_switch_sound).getVisibility());
        assertEquals(View.GONE, messages.findViewById(R.id.rl_switch_vibrate).getVisibility());

        // The stored config and the chat provider must agree with the switches just set.
        AppConfig config = AppConfig.getAppConfig(messages);
        assertFalse(config.isMessageNotification());
        assertFalse(config.isMessageVibrate());
        assertEquals(speaker, config.isMessageSpeaker());
        assertFalse(chat.isMsgNotifyAllowed(null));
        assertFalse(chat.isMsgVibrateAllowed(null));
        assertEquals(speaker, chat.isSpeakerOpened());

        // opened again, the screen shows what was stored
        messages.finish();
        AppDriver.click(settings.findViewById(R.id.setting_push_text));
        MessageSettingActivity again = (MessageSettingActivity) driver.follow(settings);
        assertFalse(((EaseSwitchButton) again.findViewById(R.id.switch_notification)).isSwitchOpen());
        assertFalse(((EaseSwitchButton) again.findViewById(R.id.switch_vibrate)).isSwitchOpen());
        assertEquals(speaker, ((EaseSwitchButton) again.findViewById(R.id.switch_speaker)).isSwitchOpen());
        assertEquals(View.GONE, again.findViewById(R.id.rl_switch_sound).getVisibility());
        // Turning notifications back on allows chat notifications again and shows the sound row.
        AppDriver.click(again.findViewById(R.id.rl_switch_notification));
        assertTrue(chat.isMsgNotifyAllowed(null));
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_switch_sound).getVisibility());
    }

    @Test
    public void checkForUpdateShowsTheNewerVersionOrSaysUpToDate() throws Exception {
        SettingActivity settings = openSettings(new AppDriver());
        try {
            // Announces version 14.
            serveVersion(14);
            AppDriver.click(settings.findViewById(R.id.setting_version_check_text));
            // The offer dialog appears only after the version request returns, so it is awaited
            // with the clock running.
            assertTrue(waitWithClock(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            final AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(offer.isShowing());
            View view = offer.getWindow().getDecorView();
            // The dialog's ids come from the library's own R class, because the update dialog is
            // that library's layout.
            assertEquals("1. 优化打卡体验\n2. 修复已知问题", text(view, com.alveren.vu.R.id.reamrk_text));
            // The version file is fetched at a path that contains the app's channel.
            assertTrue(AppDriver.serverLog().contains("GET /app/info/" + ApplicationEx.getInstance().getAppChannel()
                    + "/com.callelia.beautycamp.json -> 200 versionCode 14"));

            // the update is downloaded, but the server's stand-in package is not signed as the app is
            AppDriver.click(view.findViewById(com.alveren.vu.R.id.update_btn));
            // The update button starts the download service, and waitWithClock runs it. The
            // failure toast comes only after the file has been fetched, which the log line below
            // confirms.
            assertTrue(waitWithClock(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(AppDriver.serverLog().contains("GET /app/apk/beautycamp-1.5.1.apk -> 200"));

            // the installed app is versionCode 13
            serveVersion(13);
            ShadowToast.reset();
            // The check is repeated with toasts reset, so only this check's toast is read.
            AppDriver.click(settings.findViewById(R.id.setting_version_check_text));
            assertTrue(waitWithClock(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast())));
            // The latest alert dialog is still the first offer, so the up-to-date case only shows
            // a toast.
            assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // Runs even when an assertion fails, so later tests do not see version 13.
            serveVersion(14);
        }
    }

    /** A file of the given size, with its folders. */
    private static File fill(String folder, String name, int bytes) throws Exception {
        // Makes the parent folders first, so FileOutputStream can create the file.
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes that many zero bytes; 5000 gives a 5000-byte file.
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Adds up file lengths recursively. listFiles returns null for a missing folder or a plain
     * file, which counts as 0.
     */
    private static long folderSize(File f) {
        long size = 0;
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            size += files[i].isDirectory() ? folderSize(files[i]) : files[i].length();
        }
        return size;
    }

    @Test
    public void cacheSizesAreShownAndTheVideoCacheIsClearedOnceStorageIsAllowed() throws Exception {
        AppDriver driver = new AppDriver();
        SettingActivity settings = openSettings(driver);
        // Puts a 5000-byte file in the video folder, so the video cache is not empty.
        File video = fill(AppConfig.Path.VIDEOPATH, "lesson1.mp4", 5000);
        // The expected video size is the sum of both video folders, taken after the file is
        // written.
        long videos = folderSize(new File(AppConfig.Path.VIDEOPATH)) + folderSize(new File(AppConfig.Path.VIDEOPATHTRAINING));

        AppDriver.click(settings.findViewById(R.id.setting_cache_manage_text));
        final CacheManageActivity cache = (CacheManageActivity) driver.follow(settings);
        // J19: the two rows a person taps have a size
        assertTrue(cache.findViewById(R.id.cache_video_clear_linearlayout).getHeight() > 0
                && cache.findViewById(R.id.cache_image_clear_linearlayout).getHeight() > 0);
        // Each size text ends in "B" only once it has been computed, so the wait covers both
        // calculations.
        assertTrue(waitWithClock(() -> text(cache, R.id.cache_video_clear_size).endsWith("B")
                && text(cache, R.id.cache_image_clear_size).endsWith("B")));
        assertEquals(View.GONE, cache.findViewById(R.id.cache_video_progressbar).getVisibility());
        // The shown video size must match bytes2kb applied to the sum taken above.
        assertEquals(cache.bytes2kb(videos), text(cache, R.id.cache_video_clear_size));

        // the person refuses storage access: nothing is cleared
        AppDriver.click(cache.findViewById(R.id.cache_video_clear_linearlayout));
        // Confirming the clear dialog asks for storage permission before anything is deleted.
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        ShadowActivity.PermissionsRequest asked = shadowOf(cache).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The result is given as two DENIED entries, one per permission requested.
        cache.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("需要读写存储权限才能选择图片", ShadowToast.getTextOfLatestToast());
        // With permission refused, the file is still there.
        assertTrue(video.exists());

        // then allows it
        AppDriver.click(cache.findViewById(R.id.cache_video_clear_linearlayout));
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        asked = shadowOf(cache).getLastRequestedPermission();
        // The grant is recorded in the app before the result is delivered, so later permission
        // checks pass too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        cache.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(waitWithClock(() -> "清除完成".equals(ShadowToast.getTextOfLatestToast())));
        // Once cleared, the row shows "0.0KB".
        assertEquals("0.0KB", text(cache, R.id.cache_video_clear_size));
        assertFalse(video.exists());
        // The clear removes the video folder itself, not only its files.
        assertFalse(new File(AppConfig.Path.VIDEOPATH).exists());
    }
}

/*
 * Robolectric tests that take a logged-in user from the main screen through the training screens.
 * Each step clicks a view, then follows the activity it started through a shared AppDriver, and
 * the tests assert on texts, visibilities, started intents, downloaded files and saved sport
 * records. The navigation helpers chain: openPlanList, then openPlan, then openToday or
 * openAerobicList, then startWorkout. Each builds on the one before and waits until the screen's
 * asynchronous loading shows. Before each test, device() fixes storage and media behaviour and
 * empties the download folders; after it, every screen the driver opened is destroyed.
 * waitWithClock runs started services and advances the main looper, which download and timer steps
 * need in order to progress.
 */
package com.callelia.beautycamp.ui.home.training;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.OSSClientHelper;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.model.SignSportRecordsModel;
import com.callelia.beautycamp.ui.home.MeTabTest;
import com.callelia.beautycamp.view.popupwindow.SportResetPopWindow;
import com.callelia.beautycamp.utils.AppConfig;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J49-J54 and L7: the exercise block of the conversation list, my training plans, a plan's days,
 * a day's actions and their videos, the workout session, the explanation video and the
 * aerobic/static record with its video (PLDroidPlayer and its QoS channel).
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    /**
     * JUnit builds a fresh instance for each test, so every test gets its own driver and its own
     * list of opened controllers.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void device() {
        // Reports external storage as mounted to any code that checks its state before reading or
        // writing files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the host's decoder: every medium plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // nothing downloaded yet (the app keeps its download folders for the whole run)
        for (String dir : new String[]{OSSClientHelper.VIDEO_REPEAT_BASE_PATH, OSSClientHelper.VIDEO_EXPLAIN_BASE_PATH, OSSClientHelper.MUSIC_BASE_PATH}) {
            // listFiles returns null while a folder does not exist yet, which is why the loop
            // below substitutes an empty array.
            File[] files = new File(dir).listFiles();
            for (File f : files == null ? new File[0] : files) {
                // Only plain files directly in each folder are removed; delete leaves a non-empty
                // subfolder in place.
                f.delete();
            }
        }
    }

    /** Ends the test's screens as the system would, so that no session's timer or chat poller runs on into the next test. */
    @After
    public void closeScreensAndLogOutOfChat() {
        // Walks the controllers from last to first, so a screen is destroyed before the screen
        // that opened it.
        for (int i = driver.controllers.size() - 1; i >= 0; i--) {
            try {
                driver.controllers.get(i).destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        // The argument true asks the chat client to unbind its push token as it logs out.
        EMClient.getInstance().logout(true);
    }

    // ---- J49 ----

    @Test
    public void theExerciseBlockListsMyPlanAndATapOpensIt() {
        TrainingPlanListActivity list = openPlanList();
        // await returns the TextView that reads the plan's name; its parent is the list item that
        // holds the week and time texts.
        View row = await(list, "28天燃脂塑形计划");
        View item = (View) row.getParent();
        // The pattern accepts a single-digit current week out of 4, for example "第2周/共4周".
        assertTrue(text(item, R.id.week_text).matches("第\\d周/共4周"));
        assertTrue(text(item, R.id.time_text).length() > 0);
        AppDriver.click(item);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TrainingPlanDetailActivity.class.getName(), open.getComponent().getClassName());
        // The three extras carry the ids the plan row was opened with; later tests use the same
        // ids to look up the plan's cache and saved records.
        assertEquals("5001", open.getStringExtra(TrainingPlanDetailActivity.BUNDLEKEY_SPORTID));
        assertEquals("7001", open.getStringExtra(TrainingPlanDetailActivity.BUNDLEKEY_USEREXERCISEID));
        assertEquals("20001", open.getStringExtra("slimCampId"));
    }

    // ---- J50 ----

    @Test
    public void aPlanShowsItsDaysWithTodaysTrainingAndRestDays() {
        TrainingPlanDetailActivity plan = openPlan();
        assertEquals("28天燃脂塑形计划", text(plan, R.id.title_text));
        assertEquals("28天", text(plan, R.id.tranning_total_text));
        RadioGroup days = plan.findViewById(R.id.day_check_radioGroup);
        // One radio button for each of the 28 days of the plan.
        assertEquals(28, days.getChildCount());
        // The test treats each radio button's id as its position, so the checked id also serves as
        // the child index and check(n) selects day n+1.
        int today = days.getCheckedRadioButtonId();
        assertEquals("今天", ((TextView) days.getChildAt(today)).getText().toString());
        // structure 1,2,1,2,1,2,3,…: day 1 strength and aerobic (and the menstrual-stage entry), day 2 aerobic, day 7 rest
        days.check(0);
        assertVisible(plan, true, R.id.power_training_layout, R.id.aerobic_training_layout, R.id.menses_text);
        assertVisible(plan, false, R.id.rest_layout);
        days.check(1);
        assertVisible(plan, false, R.id.power_training_layout, R.id.rest_layout);
        days.check(6);
        assertVisible(plan, true, R.id.rest_layout);
        assertVisible(plan, false, R.id.power_training_layout, R.id.aerobic_training_layout);

        days.check(0);
        AppDriver.click(plan.findViewById(R.id.power_training_layout));
        Intent open = shadowOf(plan).getNextStartedActivity();
        assertEquals(TrainingSportDetailActivity.class.getName(), open.getComponent().getClassName());
        // The day extra counts from 1: index 0 in the group is sent as day 1.
        assertEquals(1, open.getIntExtra("day", 0));
    }

    // ---- J51 ----

    @Test
    public void aDaysActionsAreListedAndStartDownloadsTheirVideosBeforeTheWorkout() throws Exception {
        TrainingSportDetailActivity day = openToday();
        LinearLayout rows = day.findViewById(R.id.sport_data_layout);
        // Day 1 lists four actions, and the count text agrees with that.
        assertEquals(4, rows.getChildCount());
        assertEquals("4个", text(day, R.id.count_text));
        // Polls for up to 10 seconds until the equipment section is shown.
        assertTrue(AppDriver.waitFor(() -> day.findViewById(R.id.apparatus_layout).getVisibility() == View.VISIBLE, 10000));

        VideoPlayActivity session = startWorkout(day);
        // One downloaded video per listed action; the count is exact only because device() emptied
        // this folder.
        assertEquals(4, new File(OSSClientHelper.VIDEO_REPEAT_BASE_PATH).list().length);
        // A canonical WAV header is 44 bytes, so a longer file holds at least some audio samples.
        assertTrue(new File(OSSClientHelper.MUSIC_BASE_PATH + "bgm_light.wav").length() > 44);
        assertEquals(text(rows.getChildAt(0), R.id.sport_name_text), text(session, R.id.current_sport_name_text));
        assertEquals("全程进度1/4", text(session, R.id.overall_progress_text));

        // the volume control names its two bars and closes by its "关闭"
        AppDriver.click(session.findViewById(R.id.volume_btn));
        // The latest dialog is the one the volume button just opened.
        Dialog volume = ShadowDialog.getLatestDialog();
        assertTrue(findText(volume.getWindow().getDecorView(), "教练声音") != null && findText(volume.getWindow().getDecorView(), "背景音乐") != null);
        assertEquals("关闭", ((TextView) volume.findViewById(R.id.title_back)).getText().toString());
        AppDriver.click(volume.findViewById(R.id.title_back));
        assertTrue(!volume.isShowing());
    }

    // ---- J52 ----

    @Test
    public void theWorkoutCountsThroughTheLastActionAndSavesTheSportRecord() throws Exception {
        TrainingSportDetailActivity day = openToday();
        int dayNumber = day.getIntent().getIntExtra("day", 0);
        VideoPlayActivity session = startWorkout(day);
        // skip to the last action: the right button goes once there is no next one
        View skip = session.findViewById(R.id.right_btn);
        // With four actions, three clicks reach the last one and hide the button.
        while (skip.getVisibility() == View.VISIBLE) {
            AppDriver.click(skip);
        }
        assertEquals("全程进度4/4", text(session, R.id.overall_progress_text));
        assertEquals("平板支撑", text(session, R.id.current_sport_name_text));
        assertEquals("0/30", text(session, R.id.count_text));

        // the spoken countdown 3-2-1-GO on the screen's clock, then 30 counted seconds of a real timer
        assertTrue(waitWithClock(() -> !text(session, R.id.count_text).equals("0/30"), 30000));
        // peekNextStartedActivity leaves the intent in place, so driver.follow can still take it.
        assertTrue(AppDriver.waitFor(() -> shadowOf(session).peekNextStartedActivity() != null, 60000));
        assertEquals("30/30", text(session, R.id.count_text));
        assertEquals("GO", text(session, R.id.countdown_text));
        Activity finish = driver.follow(session);
        assertTrue(finish instanceof TrainingSportFinishActivity);
        assertEquals(String.format("第%d天的训练已完成", dayNumber), text(finish, R.id.sport_day_text));

        // Records are looked up by the camp id that the plan row passed along as slimCampId.
        List<SignSportRecordsModel> saved = ApplicationEx.getInstance().getUserDaoHelper().getSignDao().findSignSportRecordsBySlimCampId("20001");
        assertEquals(1, saved.size());
        assertEquals("5001", saved.get(0).getSportId());
        assertEquals(dayNumber, saved.get(0).getSportDay());
        // A set of 30 counted seconds means the stored time is at least 30.
        assertTrue(saved.get(0).getTime() >= 30);
        assertEquals(TrainingSportFinishActivity.formatSeconds(saved.get(0).getTime()), text(finish, R.id.time_text));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // the pictures' real pixels
    public void afterASetTheRestCountsDownAndTheNextSetFollows() throws Exception {
        // Starting from the first of four actions, two skips reach the third.
        VideoPlayActivity session = startWorkout(openToday());
        AppDriver.click(session.findViewById(R.id.right_btn));
        AppDriver.click(session.findViewById(R.id.right_btn));
        assertEquals("卷腹", text(session, R.id.current_sport_name_text));
        assertEquals("全程进度3/4", text(session, R.id.overall_progress_text));
        // Counting has begun once the text leaves 0/15.
        assertTrue(waitWithClock(() -> !text(session, R.id.count_text).equals("0/15"), 30000));
        // the first of two sets of 15 ends: 15 s of rest counted down to 0, then the second set
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SportResetPopWindow, 60000));
        Dialog rest = ShadowDialog.getLatestDialog();
        // The rest popup closes itself when its countdown reaches zero.
        assertTrue(waitWithClock(() -> !rest.isShowing(), 30000));
        assertEquals("0", ((TextView) rest.findViewById(R.id.progress_text)).getText().toString());
        // The pattern requires a positive whole number with no leading zero, for example
        // "累积消耗12千卡".
        assertTrue(((TextView) rest.findViewById(R.id.kcal_text)).getText().toString().matches("累积消耗[1-9]\\d*千卡"));
        assertEquals("下一个：平板支撑", ((TextView) rest.findViewById(R.id.next_name_text)).getText().toString());
        // the kcal's picture shows on the popup's white
        Bitmap like = ((BitmapDrawable) ((TextView) rest.findViewById(R.id.kcal_like_text)).getCompoundDrawables()[0]).getBitmap();
        // Samples the centre pixel of the drawable's bitmap; a white pixel there would mean the
        // picture did not draw over the popup's background.
        assertNotEquals(Color.WHITE, like.getPixel(like.getWidth() / 2, like.getHeight() / 2));
        // After the rest, the same action restarts with a zeroed count and unchanged overall
        // progress, which marks it as the second set.
        assertEquals("卷腹", text(session, R.id.current_sport_name_text));
        assertEquals("0/15", text(session, R.id.count_text));
        assertEquals("全程进度3/4", text(session, R.id.overall_progress_text));
    }

    @Test
    public void endingTheWorkoutEarlyAsksFirstAndSavesNothing() throws Exception {
        VideoPlayActivity session = startWorkout(openToday());
        // Back does not end the session at once; it opens the confirmation dialog.
        session.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals("当前结束训练，训练数据将无法保存,确定结束吗？", ((TextView) quit.findViewById(R.id.tips_content_text)).getText().toString());
        // "继续坚持" keeps the session, paused with its controls shown
        AppDriver.click(quit.findViewById(R.id.confirm_btn));
        assertTrue(!quit.isShowing() && !session.isFinishing());
        assertEquals(View.VISIBLE, session.findViewById(R.id.popwindow_layout).getVisibility());
        session.onBackPressed();
        // Back is pressed again and the same dialog instance is reused, so its end button is
        // clicked directly.
        AppDriver.click(quit.findViewById(R.id.cancle_btn));  // "结束训练"
        assertTrue(session.isFinishing());
        // Ending early starts no finish screen.
        assertEquals(null, shadowOf(session).getNextStartedActivity());
        assertEquals(0, ApplicationEx.getInstance().getUserDaoHelper().getSignDao().getSignSportRecordsCountBySlimCampId("20001"));
    }

    // ---- J53 ----

    @Test
    public void anActionsExplanationVideoIsDownloadedAndPlayed() throws Exception {
        TrainingSportDetailActivity day = openToday();
        View first = ((LinearLayout) day.findViewById(R.id.sport_data_layout)).getChildAt(0);
        String name = text(first, R.id.sport_name_text);
        AppDriver.click(first);
        // Clicking an action row opens its explanation screen.
        VideoExplainProtraitActivity explain = (VideoExplainProtraitActivity) driver.follow(day);
        assertEquals(name, text(explain, R.id.title_text));
        assertTrue(text(explain, R.id.measure_text).startsWith("每组"));
        // The loading layout hides once the explanation video has been fetched.
        assertTrue(waitWithClock(() -> explain.findViewById(R.id.loading_layout).getVisibility() == View.GONE, 20000));
        assertTrue(new File(OSSClientHelper.VIDEO_EXPLAIN_BASE_PATH).list().length >= 1);
        // device() gives every medium a duration of 1000 ms, so the position text ends with a
        // total of 00:01.
        assertTrue(waitWithClock(() -> text(explain, R.id.position_text).endsWith("/00:01"), 5000));
    }

    // ---- J54, L7 ----

    @Test
    public void anAerobicExerciseIsRecordedFromTheKeypadInMinutes() {
        AerobicTrainingListActivity list = openAerobicList();
        View row = await(list, "快走");
        // near climbs from the name text to the row that holds the background view and clicks that
        // view.
        AppDriver.click(near(row, R.id.bg_view));
        AerobicTrainingRecordActivity record = (AerobicTrainingRecordActivity) driver.follow(list);
        assertEquals("快走", text(record, R.id.sport_name_text));
        // Strips the fixed suffix and parses what is left, for example "300千卡 / 60分钟" becomes 300.
        int perHour = Integer.parseInt(text(record, R.id.sport_kcal_text).replace("千卡 / 60分钟", ""));

        // more than 60 minutes is refused
        for (String key : new String[]{"1", "2", "0"}) {
            press(record, key);
        }
        AppDriver.click(record.findViewById(R.id.record_btn));
        assertEquals("运动时间不得超过60分钟", ShadowToast.getTextOfLatestToast());
        assertTrue(!record.isFinishing());
        // the keypad takes at most three digits, ignores the point and deletes the last digit
        for (String key : new String[]{"5", ".", "删除", "删除", "3"}) {
            press(record, key);
        }
        EditText minutes = record.findViewById(R.id.time_edit);
        assertEquals("13", minutes.getText().toString());
        String shown = text(record, R.id.use_kcal_text);

        AppDriver.click(record.findViewById(R.id.record_btn));
        assertTrue(record.isFinishing());
        SignSportRecordsModel saved = ApplicationEx.getInstance().getUserDaoHelper().getSignDao().findSignSportRecordsBySlimCampId("20001").get(0);
        assertEquals("快走", saved.getSportName());
        // Minutes are stored as seconds: 13 × 60 = 780.
        assertEquals(13 * 60, saved.getTime());
        // the rate shown is a whole number of the user's weight-based rate
        assertEquals(perHour * 13 / 60.0, saved.getCalorie(), 13 / 60.0 + 0.05);
        // The shown estimate is the saved calorie value truncated to an int.
        assertEquals("≈" + (int) saved.getCalorie() + "千卡", shown);
    }

    @Test
    public void anAerobicExercisesVideoPlaysThroughThePlayerSdkAndItsQosChannel() {
        AerobicTrainingListActivity list = openAerobicList();
        View row = await(list, "快走");
        List<Integer> qos = new ArrayList<>();
        // The receiver is registered before the click so that the player's first QoS message is
        // not missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A message without a type is recorded as 0.
                qos.add(intent.getIntExtra("pldroid-qos-msg-type", 0));
            }
        }, new IntentFilter("pldroid-qos-filter"));

        AppDriver.click(near(row, R.id.play_video_btn));
        Activity player = driver.follow(list);
        assertTrue(player instanceof PLVideoViewActivity);
        assertTrue(player.getIntent().getStringExtra(PLVideoViewActivity.BUNDLEKEY_VIDEOURL).endsWith("aerobic/brisk_walk.mp4"));
        // started (1), then played to its end (2): the centre button offers it again
        assertTrue(waitWithClock(() -> qos.contains(2), 5000));
        // The first message the player sent must be type 1, its start.
        assertEquals(1, (int) qos.get(0));
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_btn).getVisibility());
    }

    // ---- the way there ----

    private TrainingPlanListActivity openPlanList() {
        SmartMainActivity main = MeTabTest.logInToMain(driver, "13800000001", "camp1234");
        // Measures and lays out the main window at 1080×1920 before its views are clicked.
        layOut(main.getWindow().getDecorView());
        AppDriver.click(main.findViewById(R.id.exercise_message_layout));
        return (TrainingPlanListActivity) driver.follow(main);
    }

    /** My plan's screen, once its days are shown, today chosen and its actions stored locally. */
    private TrainingPlanDetailActivity openPlan() {
        TrainingPlanListActivity list = openPlanList();
        AppDriver.click((View) await(list, "28天燃脂塑形计划").getParent());
        TrainingPlanDetailActivity plan = (TrainingPlanDetailActivity) driver.follow(list);
        RadioGroup days = plan.findViewById(R.id.day_check_radioGroup);
        // Polls for up to 10 seconds, with services and the looper clock running, until a day is
        // checked and plan 5001's training version is stored in AppConfig.
        assertTrue(waitWithClock(() -> days.getCheckedRadioButtonId() >= 0
                && AppConfig.getAppConfig().get(TrainingPlanDetailActivity.CACHEKEY_TRAINING_VERSION + "5001") != null, 10000));
        return plan;
    }

    private TrainingSportDetailActivity openToday() {
        TrainingPlanDetailActivity plan = openPlan();
        RadioGroup days = plan.findViewById(R.id.day_check_radioGroup);
        days.check(0);  // day 1 trains strength
        AppDriver.click(plan.findViewById(R.id.power_training_layout));
        TrainingSportDetailActivity day = (TrainingSportDetailActivity) driver.follow(plan);
        LinearLayout rows = day.findViewById(R.id.sport_data_layout);
        // The day's action rows are filled in asynchronously, so this waits up to 10 seconds for
        // the first one.
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() > 0, 10000));
        return day;
    }

    private AerobicTrainingListActivity openAerobicList() {
        TrainingPlanDetailActivity plan = openPlan();
        ((RadioGroup) plan.findViewById(R.id.day_check_radioGroup)).check(1);
        AppDriver.click(plan.findViewById(R.id.aerobic_training_layout));
        return (AerobicTrainingListActivity) driver.follow(plan);
    }

    /** Start → "今日视频": today's videos and sounds are downloaded, then the session opens. */
    private VideoPlayActivity startWorkout(TrainingSportDetailActivity day) throws Exception {
        AppDriver.click(day.findViewById(R.id.start_training_layout));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.tips_content_text)).getText().toString().contains("下载全部训练视频（"));
        assertEquals("今日视频", ((TextView) ask.findViewById(R.id.cancle_btn)).getText().toString());
        // The button labelled "今日视频" chooses to download only today's videos and sounds.
        AppDriver.click(ask.findViewById(R.id.cancle_btn));
        // Downloads run in started services, which waitWithClock runs, and the session activity is
        // started once they finish.
        assertTrue(waitWithClock(() -> shadowOf(day).peekNextStartedActivity() != null, 20000));
        // the host's decoder reads the downloaded files as what they are
        for (String dir : new String[]{OSSClientHelper.VIDEO_REPEAT_BASE_PATH, OSSClientHelper.MUSIC_BASE_PATH}) {
            // The folders exist by now because the downloads wrote into them, so listFiles returns
            // an array here.
            for (File f : new File(dir).listFiles()) {
                // The metadata shadow is keyed by file path: each file gets a 1000 ms duration,
                // and a has-video flag for .mp4 files or a has-audio flag for anything else.
                ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
                ShadowMediaMetadataRetriever.addMetadata(f.getPath(), f.getName().endsWith(".mp4")
                        ? MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO : MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            }
        }
        return (VideoPlayActivity) driver.follow(day);
    }

    // ---- helpers ----

    /** Runs the services the app started (FileDownloader's) and lets the main looper's clock run on. */
    private static boolean waitWithClock(Callable<Boolean> condition, long millis) {
        // Each poll first runs every pending started service, then advances the looper by 250 ms,
        // then checks the condition; AppDriver.waitFor repeats this until the condition holds or
        // the time runs out.
        return AppDriver.waitFor(() -> {
            Intent service;
            // getNextStartedService removes each intent as it returns it, so every service is
            // created and run only once.
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                // Builds the service from the class named in the intent, then calls onCreate and
                // onStartCommand with flags 0 and start id 1.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
            }
            AppDriver.idleFor(250);
            return condition.call();
        }, millis);
    }

    private static void press(AerobicTrainingRecordActivity record, String key) {
        GridView keys = record.findViewById(R.id.keybord);
        // Finds the key's position in the keypad's KeyValue labels; a label that is not there
        // gives -1.
        int position = java.util.Arrays.asList(record.keybord.KeyValue).indexOf(key);
        // Clicks the grid item with no view, using the position as the item id.
        keys.performItemClick(null, position, position);
    }

    private static View await(Activity activity, String text) {
        // A one-element array lets the lambda hand back the view it found.
        View[] found = new View[1];
        assertTrue(text, AppDriver.waitFor(() -> {
            // Lays the window out again on each poll so that newly added rows are measured before
            // the search.
            layOut(activity.getWindow().getDecorView());
            return (found[0] = findText(activity.getWindow().getDecorView(), text)) != null;
        }, 10000));
        return found[0];
    }

    /** The view of that id in the same row as a view. */
    private static View near(View view, int id) {
        // Climbs one parent at a time until the subtree contains the id, so the id must exist
        // under some ancestor of the view.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    private static void assertVisible(Activity activity, boolean visible, int... ids) {
        for (int id : ids) {
            // The message is the view's resource entry name, so a failure names the view that
            // broke.
            assertEquals(activity.getResources().getResourceEntryName(id), visible, activity.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void layOut(View root) {
        // Exact 1080×1920 measure specs give every view a fixed size, whatever the views ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The TextView under root that reads text, or null. */
    public static View findText(View root, String text) {
        // A depth-first search in child order that returns the first TextView whose text matches
        // exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

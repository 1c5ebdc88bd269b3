/*
 * Drives the body-data web page, its album picker and the chat camera entry through Robolectric
 * with native graphics, so real bitmaps are encoded and later read back. openBodyDataPage logs in,
 * writes one solid-colour JPEG per requested colour into the cache and publishes their paths
 * through MediaProvider. It then opens the page and keeps its activity, shadow web view and
 * JavaScript bridge in fields. addPhotos fires event 22 on that bridge and returns the laid-out
 * picker, so it must run after openBodyDataPage has set those fields. The camera test uses only
 * the log-in and the chat helper.
 */
package com.callelia.beautycamp.utils.tusdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alveren.stcore.net.RxService;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.MediaProvider;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.chat.ui.ChatActivity;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.tusdk.jigsaw.JigsawModelActivity;
import com.callelia.beautycamp.view.multiImageSelector.activity.MultiImageSelectorActivity;
import com.callelia.beautycamp.webview.CustomWebView;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J75: choosing photos from the album for the body-data page's upload (event 22): a jigsaw of two
 * photos, and the picker's limits; the camera on a device without one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoToolsTest {

    /**
     * start and follow use it to bring up the activity for an intent, or the one a screen has just
     * started.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * These three fields are set by openBodyDataPage and stay null until it runs.
     */
    private ShadowWebView page;
    private X5WebViewActivity pageActivity;
    private CustomWebView.FitnessJs bridge;

    private static void logIn() {
        // the log-in ends by opening the main screen, which this test does not use
        AppDriver.logIn("13800000003", "camp5678");
    }

    /** Logs in, fills the album with one photo per colour and opens the body-data page. */
    private void openBodyDataPage(int... colors) throws Exception {
        logIn();

        // Clears paths left by an earlier test, so the album holds exactly the given colours, in
        // order. Index i is both the file name and the grid position that tapPhoto later uses.
        MediaProvider.PATHS.clear();
        for (int i = 0; i < colors.length; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/" + i + ".jpg");
            photo.getParentFile().mkdirs();
            // A 90x90 solid fill. eraseColor paints every pixel, so any sampled point of a later
            // collage can be matched to its source colour.
            Bitmap bitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            MediaProvider.PATHS.add(photo.getAbsolutePath());
        }
        // Registers the provider under the authority media, so the picker's album query is
        // answered from PATHS.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Granted up front so the picker can list the album straight away. The permission test
        // denies them again after this call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Builds the page address from the server id. The launch only queues the intent, which the
        // driver then starts.
        X5WebViewActivity.launchActivity(RuntimeEnvironment.getApplication(),
                D28MyApi.getDataInputFormH5(ApplicationEx.getInstance().getServerId(), "", "0", true));
        pageActivity = driver.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Lets the page set up its web view and bridge before they are read below.
        AppDriver.idleFor(50);
        // The X5 WebView's getView result is cast to the platform WebView, so Robolectric's
        // ShadowWebView can report the registered interface and the loaded URLs.
        WebView x5 = (WebView) ((ViewGroup) pageActivity.findViewById(R.id.webView1)).getChildAt(0);
        page = shadowOf((android.webkit.WebView) x5.getView());
        // The object the page registered as fitness_app. Calling its onEvent does what a script
        // call from the page would do.
        bridge = (CustomWebView.FitnessJs) page.getJavascriptInterface("fitness_app");
    }

    /** The page's "add photo" tile: event 22 for up to count photos; the album opens. */
    private MultiImageSelectorActivity addPhotos(int count) {
        // Event 22 carries JSON whose count is how many photos the page has room for. For example,
        // count 1 hides the jigsaw button, as the last picker test checks.
        bridge.onEvent("22", "{\"count\":" + count + "}");
        AppDriver.idleFor(10);
        MultiImageSelectorActivity picker = (MultiImageSelectorActivity) driver.follow(pageActivity);
        final GridView grid = (GridView) picker.findViewById(R.id.image_selector_grid);
        // Polls for up to 10 seconds until the grid's adapter lists one item per album photo.
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == MediaProvider.PATHS.size(), 10000));
        // Grid children exist only after measure and layout, and tapPhoto needs getChildAt to
        // return a view.
        layOut(picker.getWindow().getDecorView());
        return picker;
    }

    private static void tapPhoto(MultiImageSelectorActivity picker, int position) {
        GridView grid = (GridView) picker.findViewById(R.id.image_selector_grid);
        // The position doubles as the row id. The child at that position must already exist from
        // layOut.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static void layOut(View root) {
        // Forces a 1080x1920 window with exact specs, so the grid and the template list create
        // their child views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void jigsawOfTwoPhotosIsUploadedAsOnePicture() throws Exception {
        // Red photo at grid position 0, blue at position 1.
        openBodyDataPage(Color.RED, Color.BLUE);
        MultiImageSelectorActivity picker = addPhotos(9);
        // Jigsaw mode first, then two taps. Commit then starts the template screen, which the test
        // follows.
        AppDriver.click(picker.findViewById(R.id.image_selector_jigsaw_btn));
        tapPhoto(picker, 0);
        tapPhoto(picker, 1);
        AppDriver.click(picker.findViewById(R.id.commit));
        assertTrue(AppDriver.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null, 5000));
        JigsawModelActivity jigsaw = (JigsawModelActivity) driver.follow(picker);

        // one preview per two-photo template; the second lays the photos one above the other
        final LinearLayout templates = (LinearLayout) jigsaw.findViewById(R.id.jigsaw_template_list_layout);
        // Polls until six template previews have been added.
        assertTrue(AppDriver.waitFor(() -> templates.getChildCount() == 6, 10000));
        layOut(jigsaw.getWindow().getDecorView());
        // The second template; the pixel checks below expect red in the top half and blue in the
        // bottom half.
        AppDriver.click(templates.getChildAt(1));
        assertTrue(templates.getChildAt(1).isSelected());
        AppDriver.click(jigsaw.findViewById(R.id.jigsaw_done_btn));

        // The collage is uploaded and the page receives the server key through a
        // javascript:upLoadImage call. Up to 30 seconds are allowed for this.
        assertTrue(AppDriver.waitFor(() -> String.valueOf(page.getLastLoadedUrl()).startsWith("javascript:upLoadImage("), 30000));
        assertTrue(jigsaw.isFinishing());
        assertTrue(picker.isFinishing());
        // The key must be one quoted /notes/ path with no comma or quote. For example,
        // javascript:upLoadImage('/notes/a.jpg') matches, and group 1 is /notes/a.jpg.
        Matcher key = Pattern.compile("javascript:upLoadImage\\('(/notes/[^,']+)'\\)").matcher(page.getLastLoadedUrl());
        assertTrue(page.getLastLoadedUrl(), key.matches());
        Bitmap collage;
        // Fetches the stored file back from the server's /files tree, so the check is on what was
        // uploaded.
        try (InputStream in = new URL(RxService.SERVER + "/files" + key.group(1)).openStream()) {
            collage = BitmapFactory.decodeStream(in);
        }
        assertEquals(collage.getWidth(), collage.getHeight());
        // Samples the centre column at one quarter and three quarters of the height. For a
        // 600-pixel collage that is (300,150) and (300,450), one point inside each half.
        int top = collage.getPixel(collage.getWidth() / 2, collage.getHeight() / 4);
        int bottom = collage.getPixel(collage.getWidth() / 2, collage.getHeight() * 3 / 4);
        // Loose thresholds instead of exact colours, because JPEG compression shifts the solid
        // fills. The hex value is the failure message.
        assertTrue(Integer.toHexString(top), Color.red(top) > 200 && Color.blue(top) < 60);
        assertTrue(Integer.toHexString(bottom), Color.blue(bottom) > 200 && Color.red(bottom) < 60);
    }

    @Test
    public void albumAsksForStorageOnceAndShowsThePhotosWhenAllowed() throws Exception {
        openBodyDataPage(Color.RED);
        // Revokes what openBodyDataPage granted, so the picker has to request storage.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge.onEvent("22", "{\"count\":9}");
        AppDriver.idleFor(10);
        MultiImageSelectorActivity picker = (MultiImageSelectorActivity) driver.follow(pageActivity);
        // the person allows the one prompt shown
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The grid is looked up and null-checked on each poll, unlike in addPhotos. One item means
        // the single red photo is listed.
        assertTrue(AppDriver.waitFor(() -> {
            GridView grid = (GridView) picker.findViewById(R.id.image_selector_grid);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
        }, 10000));
    }

    @Test
    public void pickerKeepsToTheCountsItIsGiven() throws Exception {
        openBodyDataPage(Color.RED, Color.GREEN, Color.BLUE);
        MultiImageSelectorActivity picker = addPhotos(9);
        // Committing with nothing selected shows a toast asking for at least one picture.
        AppDriver.click(picker.findViewById(R.id.commit));
        assertEquals("请至少选择1张图片哦！", ShadowToast.getTextOfLatestToast());

        // In jigsaw mode one photo is refused on commit and a third tap is refused with a toast,
        // so jigsaw takes exactly two.
        AppDriver.click(picker.findViewById(R.id.image_selector_jigsaw_btn));
        tapPhoto(picker, 0);
        AppDriver.click(picker.findViewById(R.id.commit));
        assertEquals("请选择两张照片哦！", ShadowToast.getTextOfLatestToast());
        tapPhoto(picker, 1);
        tapPhoto(picker, 2);
        assertEquals("拼图只能选择两张照片哦！", ShadowToast.getTextOfLatestToast());
        // None of the refusals closes the picker. It is finished by hand so the next addPhotos
        // follows a fresh one.
        assertFalse(picker.isFinishing());
        picker.finish();

        // the page has room for one more photo: no jigsaw, and a second photo is refused
        picker = addPhotos(1);
        assertEquals(View.GONE, picker.findViewById(R.id.image_selector_jigsaw_btn).getVisibility());
        tapPhoto(picker, 0);
        tapPhoto(picker, 1);
        assertEquals("最多只能选择1张照片哦！", ShadowToast.getTextOfLatestToast());
    }

    /** A chat's "+" menu, "拍照". */
    private Activity tapChatCamera() {
        ChatActivity.launchSingleChatActivity(RuntimeEnvironment.getApplication(), "coach01");
        // The driver starts the queued chat screen; 600 ms of idle time passes before its more
        // button is tapped.
        Activity chat = driver.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppDriver.idleFor(600);
        AppDriver.click(chat.findViewById(R.id.btn_more));
        ArrayList<View> found = new ArrayList<>();
        // Searches only the extend menu for the label, then clicks the label's parent, the menu
        // item around it.
        chat.findViewById(R.id.extend_menu).findViewsWithText(found, "拍照", View.FIND_VIEWS_WITH_TEXT);
        AppDriver.click((View) found.get(0).getParent());
        return chat;
    }

    @Test
    public void cameraIsRefusedOnADeviceWithoutOneAndOpensFromTheAskingScreenWithOne() {
        logIn();
        Activity chat = tapChatCamera();

        // With no camera info and no camera feature, the tap shows the failure dialog.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals("打开相机失败", ((TextView) refused.findViewById(R.id.title_text)).getText().toString());
        assertEquals("您的设备不支持拍照！", ((TextView) refused.findViewById(R.id.tips_content_text)).getText().toString());
        // Drains every intent the chat started and checks that none targets the camera screen.
        for (Intent started; (started = shadowOf(chat).getNextStartedActivity()) != null; ) {
            assertNotEquals(TuFragmentActivity.class.getName(), started.getComponent().getClassName());
        }
        AppDriver.click(refused.findViewById(R.id.confirm_btn));
        assertFalse(refused.isShowing());

        // with a camera, after that chat is left, the next chat screen opens it over itself
        chat.finish();
        // Adds one camera and the camera feature, then repeats from a new chat.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Activity second = tapChatCamera();
        Intent camera = shadowOf(second).getNextStartedActivity();
        // A null intent compares as null, so a failure shows what started instead of throwing a
        // NullPointerException.
        assertEquals(TuFragmentActivity.class.getName(), camera == null ? null : camera.getComponent().getClassName());
        // The camera screen opens with a fade-in enter transition.
        assertEquals(android.R.anim.fade_in, shadowOf(second).getPendingTransitionEnterAnimationResourceId());
    }
}

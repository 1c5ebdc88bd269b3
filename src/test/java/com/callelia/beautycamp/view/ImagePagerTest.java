/*
 * Exercises the full-screen image viewer reached two ways: from the mall web page through its
 * JavaScript bridge, and from a diet clock-in screen after a photo is chosen in the album picker.
 * For page pictures, a long press opens a popup whose first row starts DownLoadImageService. The
 * test runs that service by hand and checks the gallery file, its bytes against the server copy,
 * the media-scanner broadcast and the storage-full toast. For the clock-in, confirming deletion
 * finishes the viewer with result code 2, and the tile returns to its empty state. External
 * storage state and free space are set through ShadowEnvironment and ShadowStatFs.
 */
package com.callelia.beautycamp.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alveren.stcore.net.RxService;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.MediaProvider;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.DownLoadImageService;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.ui.sign.SignActivity;
import com.callelia.beautycamp.view.multiImageSelector.activity.MultiImageSelectorActivity;
import com.callelia.beautycamp.webview.CustomWebView;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J74: photos full screen, saved to the gallery from the server, or deleted from a clock-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePagerTest {

    /**
     * start and follow use it to bring up the activity for an intent, or the one a screen has just
     * started.
     */
    private final AppDriver driver = new AppDriver();

    private static void logIn() {
        AppDriver.logIn("13800000001", "camp1234"); // the main screen; the test opens its own screens
    }

    /** The mall page's camp picture, tapped: the page sends event 1 and the viewer opens. */
    private ImagePagerActivity openMallPicture(String pic) throws Exception {
        logIn();
        // Launched with a null address; the test treats the page that opens as the mall page.
        X5WebViewActivity.launchActivity(RuntimeEnvironment.getApplication(), null);
        X5WebViewActivity mall = driver.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppDriver.idleFor(50);
        WebView x5 = (WebView) ((ViewGroup) mall.findViewById(R.id.webView1)).getChildAt(0);
        CustomWebView.FitnessJs bridge = (CustomWebView.FitnessJs) shadowOf((android.webkit.WebView) x5.getView()).getJavascriptInterface("fitness_app");
        bridge.onEvent("1", "pics=" + URLEncoder.encode(pic, "UTF-8") + "&index=0");
        return (ImagePagerActivity) driver.follow(mall);
    }

    private static void longPress(View view) {
        // Both events share one down time. The up comes 1000 ms later, after the looper has idled
        // a second, which is past the platform's long-press timeout.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppDriver.idleFor(1000);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The save menu's "保存" row, as the person taps it. */
    private static void tapSave() {
        // Reads the most recently shown popup. Row 0 must carry the save label, and tapping it
        // must dismiss the menu.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ViewGroup rows = (ViewGroup) menu.getContentView().findViewById(R.id.more_pop_items_layout);
        assertEquals("保存", ((TextView) rows.getChildAt(0)).getText().toString());
        AppDriver.click(rows.getChildAt(0));
        assertTrue(!menu.isShowing());
    }

    private static void runStartedService(Activity from) {
        // The save row only queues the service intent. Robolectric does not run services on its
        // own, so this helper builds it, creates it and gives it one start command (flags 0, start
        // id 1).
        Intent service = shadowOf(from).getNextStartedService();
        assertEquals(DownLoadImageService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownLoadImageService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void pagePictureIsShownAndSavedToTheGalleryFromTheServer() throws Exception {
        String pic = RxService.SERVER + "/files/startup.png";
        ImagePagerActivity viewer = openMallPicture(pic);
        // Opened from a page picture, the viewer hides its title bar.
        assertEquals(View.GONE, viewer.findViewById(R.id.title_layout).getVisibility());
        View photo = viewer.findViewById(R.id.photo_view);

        File storage = Environment.getExternalStorageDirectory();
        // Mounted storage with 50000 free and available blocks out of 100000, so the space check
        // passes. The storage-full test registers zero.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        longPress(photo);
        tapSave();
        runStartedService(viewer);
        // Polled for up to 15 seconds, because the toast appears only once the save completes.
        assertTrue(AppDriver.waitFor(() -> "下载成功，图片已保存到您的相册".equals(ShadowToast.getTextOfLatestToast()), 15000));

        // Exactly one .jpg appears in DCIM/Camera even though the source is a .png. Its bytes must
        // equal the server's, so the file is stored as downloaded, not re-encoded.
        File[] saved = new File(storage, "DCIM/Camera").listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, saved.length);
        try (InputStream in = new URL(pic).openStream()) {
            assertArrayEquals(readAll(in), Files.readAllBytes(saved[0].toPath()));
        }
        // The shared static download URL is back to empty once the save finishes.
        assertEquals("", ApplicationEx.downloadImgUrl);
        // the media scanner is told about the new file
        boolean scanned = false;
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The scan broadcast must carry the saved file's absolute path as its data URI path.
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(b.getAction()) && saved[0].getAbsolutePath().equals(b.getData().getPath());
        }
        assertTrue(scanned);

        // a tap on the photo closes the viewer
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AppDriver.idleFor(1000);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void saveIsRefusedWhenTheStorageIsFull() throws Exception {
        ImagePagerActivity viewer = openMallPicture(RxService.SERVER + "/files/startup.png");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Zero free and available blocks, so the service shows the storage-full toast and writes
        // nothing.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
        longPress(viewer.findViewById(R.id.photo_view));
        tapSave();
        runStartedService(viewer);
        AppDriver.idleFor(100);
        assertEquals("存贮空间不足，请卸载一些应用释放存贮空间！", ShadowToast.getTextOfLatestToast());
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Passes if the folder was never created or is empty.
        assertTrue(!camera.exists() || camera.list().length == 0);
    }

    @Test
    public void chosenClockInPhotoIsDeletedFromTheViewer() throws Exception {
        logIn();
        // One 80x60 green JPEG is the only album entry, so the grid's single item is this photo.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/lunch.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaProvider.PATHS.clear();
        MediaProvider.PATHS.add(photo.getAbsolutePath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // the camp chat's diet clock-in: choose its photo from the album
        SignActivity.launchDietSign(RuntimeEnvironment.getApplication(), "20001", "100001");
        SignActivity sign = driver.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ImageView img = (ImageView) sign.findViewById(R.id.sgin_img);
        // Tapping the empty photo tile opens the album picker.
        AppDriver.click(img);
        MultiImageSelectorActivity picker = (MultiImageSelectorActivity) driver.follow(sign);
        final GridView grid = (GridView) picker.findViewById(R.id.image_selector_grid);
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 10000));
        View root = picker.getWindow().getDecorView();
        // Laid out so the grid's first child exists for performItemClick.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppDriver.click(picker.findViewById(R.id.commit));
        assertTrue(AppDriver.waitFor(picker::isFinishing, 5000));
        // After a photo is chosen the tile uses CENTER_CROP. After deletion it returns to
        // CENTER_INSIDE with the gray camera icon, which is how the test tells the two states
        // apart.
        assertEquals(ImageView.ScaleType.CENTER_CROP, img.getScaleType());

        // the chosen photo full screen, in delete mode
        AppDriver.click(img);
        ImagePagerActivity viewer = (ImagePagerActivity) driver.follow(sign);
        // Opened from the clock-in, the viewer shows its delete button.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.delete_button).getVisibility());
        AppDriver.click(viewer.findViewById(R.id.delete_button));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除当前照片吗？", ((TextView) ask.findViewById(R.id.tips_content_text)).getText().toString());
        AppDriver.click(ask.findViewById(R.id.confirm_btn));
        assertTrue(viewer.isFinishing());
        // The viewer finishes with result code 2. By the next lines, the clock-in tile has been
        // reset.
        assertEquals(2, shadowOf(viewer).getResultCode());

        // the clock-in shows the empty camera tile again
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, img.getScaleType());
        assertEquals(R.mipmap.camp_common_cameras_gray, shadowOf(img.getDrawable()).getCreatedFromResId());
    }

    /**
     * Copies the stream into memory in 8 KiB chunks, so the saved file can be compared with the
     * server's bytes one by one.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Stops once read returns -1 at the end of the stream. A blocking read into a non-empty
        // buffer returns at least one byte before then.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

/*
 * Tests the body-photo screen reached from the camp preparation screen. albumPhoto writes a large
 * random JPEG, and pick serves it to the image selector through MediaProvider, taps it, and waits
 * until the compressor adds a file to its cache directory. The test then submits, waits for the
 * save, and checks that the server archive points to uploaded files smaller than the original. The
 * front photo must be picked before the side one, and each call to pick must be given the number
 * of compressed files already in the cache: 0 for the first, then 1.
 */
package com.callelia.beautycamp.ui.pay;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.MediaProvider;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.view.multiImageSelector.activity.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Random;

import static com.callelia.beautycamp.ui.pay.BuyCampTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J64: the front and side body photos, picked from the album, compressed and uploaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CampPhotoTest {

    /**
     * A new instance, and so a new driver, is made for each test method.
     */
    private final AppDriver driver = new AppDriver();

    /** A camera-sized photo in the album. */
    private static File albumPhoto(String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/" + name);
        // mkdirs returns false when the folder exists; the result is ignored.
        photo.getParentFile().mkdirs();
        // 1600 × 1200 is 1,920,000 pixels, which the loop below fills.
        int w = 1600, h = 1200;
        int[] pixels = new int[w * h];
        // The fixed seed gives the same pixels on every run, and random noise keeps the JPEG large
        // so that the compressed upload can be compared against it.
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            // The alpha byte is forced to opaque; nextInt gives colours from 0 to 0xfffffe.
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return photo;
    }

    /** Taps a photo slot and picks the album's only photo, then waits for the compressed copy. */
    private void pick(D28PoCampPhotoActivity screen, int slot, File photo, final int compressedBefore) {
        // PATHS is a static list, so it is cleared first; the check that the grid holds exactly
        // one photo depends on it.
        MediaProvider.PATHS.clear();
        MediaProvider.PATHS.add(photo.getAbsolutePath());
        AppDriver.click(screen.findViewById(slot));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The selector is built directly from the captured intent, since Robolectric does not
        // start it on its own.
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        final GridView grid = (GridView) picker.findViewById(R.id.image_selector_grid);
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 10000));
        // Laid out so the grid attaches child 0 for the click below.
        View root = picker.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        final File compressed = new File(RuntimeEnvironment.getApplication().getCacheDir(), "luban_disk_cache");
        // list() is null until the directory exists; the wait ends once it holds one more file
        // than before, within 15 s.
        assertTrue(AppDriver.waitFor(() -> compressed.list() != null && compressed.list().length == compressedBefore + 1, 15000));
        AppDriver.waitFor(() -> false, 300); // the compressor hands the file to the screen on the main thread
    }

    private static long sizeAt(String url) throws Exception {
        // The URI step percent-encodes any non-ASCII characters before the URL is opened.
        try (InputStream in = new URL(new URI(url).toASCIIString()).openStream()) {
            long n = 0;
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int r; (r = in.read(buffer)) > 0; ) {
                n += r;
            }
            return n;
        }
    }

    /**
     * Opens the photo screen from the preparation screen, checks the two prompts for missing
     * photos, picks both photos, and checks the upload and the saved archive.
     */
    @Test
    public void frontAndSidePhotosAreCompressedUploadedAndKeptWithTheProfile() throws Exception {
        Buyer.logIn("13800000001", "camp1234");
        // Registers the album's content provider under the authority "media".
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        // from the camp preparation screen after paying
        CampReadyActivity.launchActivity(RuntimeEnvironment.getApplication(), "QM20260101000000001");
        CampReadyActivity ready = driver.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppDriver.click(ready.findViewById(R.id.camp_ready_photo_button));
        D28PoCampPhotoActivity photos = (D28PoCampPhotoActivity) driver.follow(ready);
        assertEquals("我的健康资料", text(photos, R.id.title_page_name));
        assertEquals("返回", text(photos, R.id.title_left));
        View root = photos.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // After the layout each control must be shown and at least 48 px tall.
        for (int id : new int[]{R.id.submit, R.id.front_user_image, R.id.side_user_image}) { // J64: tappable
            assertTrue(photos.findViewById(id).isShown() && photos.findViewById(id).getHeight() >= 48);
        }

        AppDriver.click(photos.findViewById(R.id.submit));
        // Submitting with no photo is refused with the front-photo prompt, and then with the
        // side-photo prompt once the front is picked.
        assertEquals("请添加正面照片", ShadowToast.getTextOfLatestToast());
        File front = albumPhoto("front.jpg");
        pick(photos, R.id.front_user_image, front, 0);
        AppDriver.click(photos.findViewById(R.id.submit));
        assertEquals("请添加侧面照片", ShadowToast.getTextOfLatestToast());
        pick(photos, R.id.side_user_image, albumPhoto("side.jpg"), 1);

        AppDriver.click(photos.findViewById(R.id.submit));
        // The save includes uploading both photos, so the wait is up to 20 s.
        assertTrue(AppDriver.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(photos.isFinishing());
        JSONObject archive = Buyer.get("/ws/qm/h5/getarchive?userid=10001").getJSONObject("data");
        String frontUrl = archive.getString("frontalPic");
        assertTrue(frontUrl, frontUrl.contains("/files/"));
        assertTrue(archive.getString("sidePic").contains("/files/"));
        for (String url : new String[]{frontUrl, archive.getString("sidePic")}) {
            long uploaded = sizeAt(url);
            // Each uploaded file must be non-empty and smaller than the original front photo, so
            // the compressed copy was sent; a failure prints both sizes.
            assertTrue(uploaded + " of " + front.length(), uploaded > 0 && uploaded < front.length());
        }
    }
}

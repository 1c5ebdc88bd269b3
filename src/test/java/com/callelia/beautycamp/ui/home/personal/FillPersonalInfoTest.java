/*
 * Checks the first-profile screen. Picking an avatar from the album uploads it and stores the
 * returned path on the current user, and saving with a nickname and a sex opens the main screen.
 * The album is faked: a small JPEG is written to the cache, and MediaProvider is registered under
 * the media authority with that file as its only path. The picker is built by hand from the intent
 * the profile screen sent, and its grid is laid out so its single item can be clicked. The second
 * test drives only the save button's checks, without logging in.
 */
package com.callelia.beautycamp.ui.home.personal;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.MediaProvider;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.view.multiImageSelector.activity.MultiImageSelectorActivity;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J09: the first profile: an avatar picked from the album and uploaded, nickname and sex saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FillPersonalInfoTest {

    /** This class runs in its own sandbox (native graphics): end its chat session for the next. */
    @After
    public void endChatSession() {
        // Runs after each test, including saveChecksNicknameAndSex, which never logs in.
        EMClient.getInstance().logout(true);
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndTheProfileSaved() throws Exception {
        AppDriver.logIn("13800000003", "camp5678");

        // The photo goes under the app's cache dir, so it lives inside the test sandbox.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/me.jpg");
        photo.getParentFile().mkdirs();
        // A 64 by 48 bitmap of one colour is enough for a valid image. Native graphics mode makes
        // compress write real JPEG bytes.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 90));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // PATHS is static, so it is cleared first to drop any path left from earlier use in the
        // same sandbox.
        MediaProvider.PATHS.clear();
        MediaProvider.PATHS.add(photo.getAbsolutePath());
        // "media" is the authority that MediaStore content URIs use, so queries on the image store
        // reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Permissions are granted before the screens are built, so the picker can read the store
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        final FillPersonalInfoActivity fill = Robolectric.buildActivity(FillPersonalInfoActivity.class).setup().get();
        AppDriver.click(fill.findViewById(R.id.profile_image));
        // The picker is not launched by itself. It is built from the intent the profile screen
        // sent, with that intent's extras.
        Intent pick = shadowOf(fill).getNextStartedActivity();
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        final GridView grid = (GridView) picker.findViewById(R.id.image_selector_grid);
        // The grid must list exactly one image: the file put in PATHS.
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 10000));
        View root = picker.getWindow().getDecorView();
        // Laying out at 1080 by 1920 makes the grid create its child views. Without that,
        // getChildAt(0) would have nothing to return.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        // The 20000 limit, larger than elsewhere, leaves room for the upload round trip.
        assertTrue(AppDriver.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
        String pic = ApplicationEx.getInstance().getCurrentUser().getPic();
        // The avatar path the server returned must already be on the current user before the
        // profile is saved.
        assertTrue(pic, pic.contains("/files/logo/"));

        ((EditText) fill.findViewById(R.id.personal_data_nickname_edittext)).setText("新朋友");
        AppDriver.click(fill.findViewById(R.id.personal_data_male_sex_linearlayout));
        AppDriver.click(fill.findViewById(R.id.fill_personal_sure_button));
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        assertTrue(AppDriver.waitFor(() -> shadowOf(fill).peekNextStartedActivity() != null, 10000));
        assertEquals(SmartMainActivity.class.getName(), shadowOf(fill).getNextStartedActivity().getComponent().getClassName());
        UserModel user = ApplicationEx.getInstance().getCurrentUser();
        assertEquals("新朋友", user.getNickName());
        assertEquals("男", user.getSex());
        // Saving nickname and sex keeps the avatar path that the upload set.
        assertEquals(pic, user.getPic());
    }

    @Test
    public void saveChecksNicknameAndSex() {
        FillPersonalInfoActivity fill = Robolectric.buildActivity(FillPersonalInfoActivity.class).setup().get();
        // The nickname is checked first; the sex check is reached only once a nickname is present.
        AppDriver.click(fill.findViewById(R.id.fill_personal_sure_button));
        assertEquals("取个昵称吧~", ShadowToast.getTextOfLatestToast());
        ((EditText) fill.findViewById(R.id.personal_data_nickname_edittext)).setText("小明");
        AppDriver.click(fill.findViewById(R.id.fill_personal_sure_button));
        assertEquals("没有性别？你难道是火星人？", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Builds the log-in entry directly and checks three things: the register row follows the stored
 * register flag, the log-in button opens LoginActivity, and back must be pressed twice to leave.
 * The flag is changed between pause and resume, so the row is seen to update on an activity that
 * is already running.
 */
package com.callelia.beautycamp.ui.home.account;

import android.view.KeyEvent;
import android.view.View;

import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.utils.Contants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J03: the log-in/register entry; the register row follows the server's flag; back twice exits. */
@RunWith(RobolectricTestRunner.class)
public class LoginMainTest {

    @Test
    public void registerRowFollowsTheFlagAndButtonsOpenTheirScreens() {
        AppConfig.getAppConfig().set(Contants.REGEISTER_STATUS, "0");
        ActivityController<LoginMainActivity> c = Robolectric.buildActivity(LoginMainActivity.class).setup();
        LoginMainActivity entry = c.get();
        assertEquals(View.VISIBLE, entry.findViewById(R.id.account_register_layout).getVisibility());
        // isShown is true only when the view and all its ancestors are visible, so it tests the
        // row and the button together.
        assertTrue(entry.findViewById(R.id.account_register_button).isShown());
        AppDriver.click(entry.findViewById(R.id.account_login_button));
        assertEquals(LoginActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        AppConfig.getAppConfig().set(Contants.REGEISTER_STATUS, "1");
        // Pausing and resuming the same controller is what makes the activity pick up the flag set
        // just before.
        c.pause().resume();
        // The row becomes INVISIBLE, not GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, entry.findViewById(R.id.account_register_layout).getVisibility());
        // the register button hides with its row
        assertFalse(entry.findViewById(R.id.account_register_button).isShown());
    }

    @Test
    public void backTwiceExits() {
        LoginMainActivity entry = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only shows a warning; the activity stays open.
        assertTrue(entry.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(entry.isFinishing());
        // The second press comes straight after the first, with no time passing, and finishes the
        // activity.
        entry.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(entry.isFinishing());
    }
}

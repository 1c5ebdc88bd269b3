/*
 * Drives LoginActivity against the test server. typeAndLogIn makes sure the server runs, builds
 * the screen, types both fields and clicks log-in. The tests then wait for the toast or for the
 * next started activity. The first test needs no server, since it only reads the password field
 * and the reset row.
 */
package com.callelia.beautycamp.ui.home.account;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J04: log in with mobile and password against the server, then the chat log-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity typeAndLogIn(String account, String password) {
        AppDriver.ensureServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_login_account_edittext)).setText(account);
        ((EditText) login.findViewById(R.id.account_login_password_edittext)).setText(password);
        AppDriver.click(login.findViewById(R.id.account_login_login_button));
        return login;
    }

    @Test
    public void passwordIsHiddenAndTheResetRowOpensTheReset() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int type = ((EditText) login.findViewById(R.id.account_login_password_edittext)).getInputType();
        // Masking keeps only the variation bits: a text password field has type 0x81, and 0x81 &
        // 0xff0 is 0x80, the password variation.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, type & InputType.TYPE_MASK_VARIATION);
        View reset = login.findViewById(R.id.account_login_find_password_layout);
        // A non-zero size means the row was laid out, not only marked visible.
        assertTrue(reset.isShown() && reset.getHeight() > 0 && reset.getWidth() > 0);
        AppDriver.click(reset);
        assertEquals(FindPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        typeAndLogIn("13800000001", "wrong-password");
        // The wait accepts only the server's exact message, polled for up to 10 seconds.
        assertTrue(AppDriver.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A refused log-in leaves no current user.
        assertNull(ApplicationEx.getInstance().getCurrentUser());
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensTheMainScreen() {
        final LoginActivity login = typeAndLogIn("13800000001", "camp1234");
        assertTrue(AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 15000));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SmartMainActivity.class.getName(), next.getComponent().getClassName());
        ApplicationEx app = ApplicationEx.getInstance();
        // After success the app holds the server user, a non-empty token, the chat user and the
        // last account typed.
        assertEquals("10001", app.getCurrentUser().getServerId());
        assertTrue(app.getToken().length() > 0);
        assertEquals("camper01", EMClient.getInstance().getCurrentUser());
        assertEquals("13800000001", com.callelia.beautycamp.utils.Utils.getLastLoginAccount(app));
    }
}

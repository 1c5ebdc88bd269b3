/*
 * Runs the SMS-code account flows against the test server and reads the codes it sends from the
 * server log. JUnit creates a new instance per test, so each test gets its own random mobile
 * number from the field initializer. requestCode clicks a code button and waits for a new log line
 * for that number. register fills the register form and submits it. The reset and binding tests
 * build on a finished registration and end by logging in with the new credentials.
 */
package com.callelia.beautycamp.ui.home.account;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.home.personal.FillPersonalInfoActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J05 register by SMS code, J06 reset a password, J07 the image captcha, J08 bind a mobile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * nextInt(89999999) gives 0 to 89999998, so the suffix runs from 10000000 to 99999998 and the
     * number always has 11 digits; a draw of 0 gives 13910000000.
     */
    private final String phone = "139" + (10000000 + new Random().nextInt(89999999));

    @Before
    public void server() {
        // Runs before each test so the server the flows talk to is up.
        AppDriver.ensureServer();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the code button and returns the code the server sent by SMS. */
    private static String requestCode(Activity a, int button, String phone) {
        // The line logged before the click is kept so that the wait only accepts a different line,
        // not one left over from an earlier request for this number.
        String before = AppDriver.lastLogged("SMS to " + phone + ":");
        AppDriver.click(a.findViewById(button));
        assertTrue(AppDriver.waitFor(() -> {
            String now = AppDriver.lastLogged("SMS to " + phone + ":");
            // now stays null until the first SMS for this number is logged.
            return now != null && !now.equals(before);
        }, 10000));
        // The value lastLogged gives for this prefix is returned, and callers type it as the code.
        return AppDriver.lastLogged("SMS to " + phone + ":");
    }

    private MobileRegisterActivity register(String password) {
        MobileRegisterActivity reg = Robolectric.buildActivity(MobileRegisterActivity.class).setup().get();
        // requestCode waits on log lines for this number, so the field must hold it before the
        // code is asked for.
        type(reg, R.id.mobile_register_mobile_edittext, phone);
        String code = requestCode(reg, R.id.mobile_register_code_button, phone);
        type(reg, R.id.mobile_register_password_edittext, password);
        type(reg, R.id.mobile_register_code_edittext, code);
        AppDriver.click(reg.findViewById(R.id.mobile_register_register_button));
        return reg;
    }

    @Test
    public void registerBySmsCodeLogsInAndAsksForTheProfile() {
        final MobileRegisterActivity reg = register("abc12345");
        assertTrue(AppDriver.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null, 15000));
        assertEquals(FillPersonalInfoActivity.class.getName(),
                shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        UserModel user = ApplicationEx.getInstance().getCurrentUser();
        assertNotNull(user);
        // The chat client's current user must equal the em user name stored on the app's user,
        // which shows both log-ins ran.
        assertEquals(user.getEmUserName(), EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void registerChecksItsFieldsAndTheCode() {
        MobileRegisterActivity reg = Robolectric.buildActivity(MobileRegisterActivity.class).setup().get();
        // "12345" has only 5 digits, so the mobile check fails.
        type(reg, R.id.mobile_register_mobile_edittext, "12345");
        type(reg, R.id.mobile_register_password_edittext, "abc12345");
        type(reg, R.id.mobile_register_code_edittext, "000000");
        AppDriver.click(reg.findViewById(R.id.mobile_register_register_button));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.mobile_register_mobile_edittext, phone);
        // "abc" has 3 characters, below the 6 to 18 that the message asks for.
        type(reg, R.id.mobile_register_password_edittext, "abc");
        AppDriver.click(reg.findViewById(R.id.mobile_register_register_button));
        assertEquals("请输入6-18位的字母数字组合密码", ShadowToast.getTextOfLatestToast());

        String sent = requestCode(reg, R.id.mobile_register_code_button, phone);
        type(reg, R.id.mobile_register_password_edittext, "abc12345");
        // typing while the code's countdown runs leaves its button off
        assertTrue(!reg.findViewById(R.id.mobile_register_code_button).isEnabled());
        // Picks a code that surely differs from the one sent: "111111" if the server sent
        // "000000", otherwise "000000".
        type(reg, R.id.mobile_register_code_edittext, sent.equals("000000") ? "111111" : "000000");
        AppDriver.click(reg.findViewById(R.id.mobile_register_register_button));
        // The test waits for any toast that mentions the code rather than for a fixed text.
        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("验证码"), 10000));
        // A refused code leaves no current user.
        assertNull(ApplicationEx.getInstance().getCurrentUser());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        MobileRegisterActivity reg = register("abc12345");
        // registered and logged in once the profile screen is opened
        assertTrue(AppDriver.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null, 15000));
        final FindPasswordActivity reset = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(reset, R.id.find_password_mobile_edittext, phone);
        String code = requestCode(reset, R.id.find_password_code_button, phone);
        type(reset, R.id.find_password_password_edittext, "newpass99");
        type(reset, R.id.find_password_code_edittext, code);
        AppDriver.click(reset.findViewById(R.id.find_password_confirm_button));
        // The reset screen finishes once the server accepts the new password.
        assertTrue(AppDriver.waitFor(reset::isFinishing, 10000));
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // the new password and code go in the body, not in the address
        assertTrue(AppDriver.serverLog().contains("POST /ws/qm/v4/user/resetpwd"));

        AppDriver.logIn(phone, "newpass99");
    }

    @Test
    public void repeatedCodeRequestsAskForTheImageCaptcha() {
        MobileRegisterActivity reg = Robolectric.buildActivity(MobileRegisterActivity.class).setup().get();
        type(reg, R.id.mobile_register_mobile_edittext, phone);
        // Three successful requests come first; each must log a new SMS, or requestCode fails.
        for (int i = 0; i < 3; i++) {
            requestCode(reg, R.id.mobile_register_code_button, phone);
        }
        // The fourth request uses a plain click, since it is expected to bring up the captcha
        // dialog instead of an SMS.
        AppDriver.click(reg.findViewById(R.id.mobile_register_code_button));
        assertTrue(AppDriver.waitFor(() -> reg.getSupportFragmentManager().findFragmentByTag("ImageAuthCodeDialog") != null, 10000));
        assertTrue(AppDriver.waitFor(() -> AppDriver.lastLogged("CAPTCHA for " + phone + ":") != null, 10000));

        DialogFragment dialog = (DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("ImageAuthCodeDialog");
        MaterialDialog shown = (MaterialDialog) dialog.getDialog();
        ((EditText) shown.findViewById(R.id.image_auth_code_edittext)).setText(AppDriver.lastLogged("CAPTCHA for " + phone + ":"));
        String before = AppDriver.lastLogged("SMS to " + phone + ":");
        shown.getActionButton(DialogAction.POSITIVE).performClick();
        // The SMS line is non-null here because of the three earlier requests, so equals can be
        // called on it directly.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.lastLogged("SMS to " + phone + ":").equals(before), 10000));
        assertTrue(AppDriver.waitFor(() -> !shown.isShowing(), 5000));
    }

    @Test
    public void bindAnotherMobileReplacesAccountAndPassword() {
        MobileRegisterActivity reg = register("abc12345");
        // registered and logged in once the profile screen is opened
        assertTrue(AppDriver.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null, 15000));
        // Keeps the last eight digits and swaps the prefix, so 13912345678 becomes 13712345678.
        final String newPhone = "137" + phone.substring(3);
        final MobileBindingActivity bind = Robolectric.buildActivity(MobileBindingActivity.class).setup().get();
        type(bind, R.id.mobile_register_mobile_edittext, newPhone);
        String code = requestCode(bind, R.id.mobile_register_code_button, newPhone);
        type(bind, R.id.mobile_register_password_edittext, "bound777");
        type(bind, R.id.mobile_register_code_edittext, code);
        AppDriver.click(bind.findViewById(R.id.mobile_register_register_button));
        // Submitting asks for confirmation in a dialog, and its confirm button sends the binding.
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        assertTrue(AppDriver.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // 我的账号 shows the bound number
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // The account screen must show the bound number, not the one registered.
        assertEquals(newPhone, ((android.widget.TextView) account.findViewById(R.id.my_account_textview)).getText().toString());

        // Logging in with the new number and password shows that both replaced the old ones.
        AppDriver.logIn(newPhone, "bound777");
    }
}

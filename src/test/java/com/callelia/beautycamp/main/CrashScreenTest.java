/*
 * Checks that an uncaught exception raised after launch reaches CrashActivity and that the crash
 * screen shows the exception. The test installs a SecurityManager that allows everything except
 * process exit. It hands the exception straight to the default uncaught-exception handler, as if
 * it had been thrown on the main thread, and then restores the previous manager. The started crash
 * screen is captured and built from that same intent so its text can be read.
 */
package com.callelia.beautycamp.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J78: an uncaught exception after the app's start opens CrashActivity, which shows the trace. */
@RunWith(RobolectricTestRunner.class)
public class CrashScreenTest {

    @Test
    public void uncaughtExceptionOpensTheCrashScreenWithTheTrace() {
        new AppDriver().launch(); // the splash also sets up Umeng's analytics
        SecurityManager before = System.getSecurityManager();
        // the crash library ends the process after starting its screen: keep this JVM alive
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(),
                    new IllegalStateException("boom in an activity"));
        } catch (SecurityException expected) {
        } finally {
            // Restoring in finally stops the exit block from leaking into later tests, even when
            // the handler throws something else.
            System.setSecurityManager(before);
        }
        // The crash screen is looked for among the activities started from the application context
        // rather than from an activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), started.getComponent().getClassName());

        Activity crash = Robolectric.buildActivity(CrashActivity.class, started).setup().get();
        String shown = ((TextView) crash.findViewById(R.id.crash_error_details_text)).getText().toString();
        // The shown text is the assertion message, so a failure prints what the screen held.
        assertTrue(shown, shown.contains("IllegalStateException: boom in an activity"));
    }
}

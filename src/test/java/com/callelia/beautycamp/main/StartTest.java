/*
 * Drives a cold start through the splash screen. On a first start the test waits for the splash to
 * store its values in the background and lets its delay run. It then follows the splash to the
 * guide, where the start button appears on the last page, marks the first start done and opens the
 * log-in entry. When that mark is already set, the splash goes straight to the log-in entry.
 */
package com.callelia.beautycamp.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;

import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.ui.home.account.LoginMainActivity;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.utils.Contants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01 splash and J02 first-run guide, from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartStoresTheServerFlagsAndShowsTheGuide() {
        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        assertTrue(splash instanceof SplashActivity);
        final AppConfig config = AppConfig.getAppConfig();
        // The splash stores these values asynchronously, so the test polls the startup-image key
        // for up to 10 seconds.
        assertTrue(AppDriver.waitFor(() -> config.get(SplashActivity.KEY_PERFSTARTUPBG) != null, 10000));
        // "0" is the register flag that the log-in entry reads to show its register row.
        assertEquals("0", config.get(Contants.REGEISTER_STATUS));
        assertTrue(config.get(SplashActivity.KEY_PERFSTARTUPBG).endsWith("/files/startup.png"));

        // Idling for a second lets the splash's delayed hand-off run before follow reads the
        // started activity.
        AppDriver.idleFor(1000);
        Activity guide = driver.follow(splash);
        assertTrue(guide instanceof LoadGuideActivity);
        assertTrue(splash.isFinishing());

        // J02: the start button shows on the last page and leads to the log-in entry
        View go = guide.findViewById(R.id.guide_go);
        assertEquals(View.GONE, go.getVisibility());
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, go.getVisibility());
        AppDriver.click(go);
        // This is the mark the second test presets, so the next launch skips the guide.
        assertEquals("1", config.get("perf_first_startup"));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterStartWithoutUserGoesToTheLogInEntry() {
        AppConfig.getAppConfig().set("perf_first_startup", "1");
        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();
        AppDriver.idleFor(1000);
        assertTrue(driver.follow(splash) instanceof LoginMainActivity);
    }
}

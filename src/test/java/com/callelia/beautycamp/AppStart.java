package com.callelia.beautycamp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): launches the launcher intent with the
 * stubs/ server running, lets the app run its own start, and prints and draws each screen it
 * reaches into target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() {
        AppDriver driver = new AppDriver();
        Activity screen = driver.launch();
        int n = 0;
        while (screen != null && n < 10) {
            System.out.println("ON SCREEN: " + screen.getClass().getName());
            System.out.println("  picture: " + AppDriver.screenshot(screen, (++n) + "-" + screen.getClass().getSimpleName()));
            final Activity current = screen;
            AppDriver.waitFor(() -> false, 1500);
            AppDriver.idleFor(1500);
            screen = driver.follow(current);
        }
    }
}

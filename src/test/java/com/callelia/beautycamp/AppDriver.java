package com.callelia.beautycamp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.alveren.stcore.net.RxService;
import com.callelia.beautycamp.ui.home.account.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way the device would under Robolectric: starts the stubs/ server once per JVM
 * on the port of the beautycamp.server setting, launches the launcher intent, follows the
 * activities the app starts, and waits for network answers while the main looper runs.
 */
public class AppDriver {

    public final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Starts the stubs/ server unless this JVM already runs it. */
    public static void ensureServer() {
        synchronized (System.class) {
            if (System.getProperty("stubserver.started") == null) {
                try {
                    StubServer.start(new URL(RxService.SERVER).getPort());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                System.setProperty("stubserver.started", "1");
            }
        }
    }

    public Activity launch() {
        ensureServer();
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Builds and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs in on the log-in screen and answers the screen the log-in opens (taken off the started
     * activities, so what comes next is the test's own).
     */
    public static Intent logIn(String phone, String password) {
        ensureServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_login_account_edittext)).setText(phone);
        ((EditText) login.findViewById(R.id.account_login_password_edittext)).setText(password);
        click(login.findViewById(R.id.account_login_login_button));
        if (!waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 15000)) {
            throw new AssertionError("the log-in of " + phone + " opened no screen");
        }
        return shadowOf(login).getNextStartedActivity();
    }

    /** Follows the activity that {@code from} started, or returns null when it started none. */
    public Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** Runs the main looper until the condition holds or the time runs out; true if it held. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            return condition.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks a view as a person would, then lets the main looper run what the click posted. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on by the given time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The stubs/ server's log, as a person reads it at /stub/log. */
    public static String serverLog() {
        try (java.util.Scanner in = new java.util.Scanner(new URL(RxService.SERVER + "/stub/log").openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last value the server logged after "PREFIX ": the SMS code or captcha it sent. */
    public static String lastLogged(String prefix) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(prefix) + " (\\w+)").matcher(serverLog());
        String last = null;
        while (m.find()) {
            last = m.group(1);
        }
        return last;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        // the pre-draw pass, as a frame runs it: views that settle their text there redo the layout
        root.getViewTreeObserver().dispatchOnPreDraw();
        if (root.isLayoutRequested()) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }
}

package com.callelia.beautycamp;

import com.callelia.beautycamp.main.ApplicationEx;
import com.hyphenate.chat.EMClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * The app's Application for the tests. Robolectric makes a new Application for each test but
 * keeps the classes' static state, so the singletons that still hold the previous test's
 * application are dropped before the app starts again, as it would in a new process.
 */
public class TestApp extends ApplicationEx {

    private static final String[][] SINGLETONS = {
            {"com.callelia.beautycamp.utils.AppConfig", "appConfig"},
            {"com.callelia.beautycamp.dao.UserDBOpenHelper", "instance"},
            {"com.callelia.beautycamp.dao.TrainingDBOpenHelper", "helper"},
            {"com.callelia.beautycamp.dao.CommonDBOpenHelper", "helper"},
            {"com.callelia.beautycamp.chat.ChatHelper", "instance"},
            {"com.hyphenate.easeui.controller.EaseUI", "instance"},
            {"com.hyphenate.easeui.model.EaseAtMessageHelper", "instance"},
            {"com.callelia.beautycamp.main.AppManager", "instance"},
            {"com.callelia.beautycamp.base.rxbus.RxBus", "defaultInstance"},
            {"com.callelia.beautycamp.utils.observer.ClassConcrete", "instance"},
            {"com.alveren.aliyun.sdk.kit.SLSKit", "_logClient"},
    };

    @Override
    public void onCreate() {
        for (String[] s : SINGLETONS) {
            set(s[0], s[1], null);
        }
        ApplicationEx.mActivityMap.clear();
        ApplicationEx.isMainFinish = false;
        EMClient.getInstance().logout(true);
        try {
            Constructor<EMClient> c = EMClient.class.getDeclaredConstructor();
            c.setAccessible(true);
            set(EMClient.class.getName(), "INSTANCE", c.newInstance());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // ButterKnife lets one click through until the main looper runs again
        try {
            Field f = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            f.setAccessible(true);
            f.set(null, true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // nineoldandroids keeps its running animations in static lists whose frame message the
        // looper reset dropped; a new process starts with none, or no animation would run again
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        Thread.setDefaultUncaughtExceptionHandler(null);
        super.onCreate();
    }

    private static void set(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ClassNotFoundException e) {
            // not in the build yet
        } catch (Exception e) {
            throw new IllegalStateException(className + "." + field, e);
        }
    }
}

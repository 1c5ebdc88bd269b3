// Stand-in for SwipeBackHelper 3.x's com.jude.swipbackhelper.SwipeBackHelper: only the members this app calls.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one {@link SwipeBackPage} of settings per live activity, in creation order. No swipe
 * gesture is installed: the pages only hold the settings the activities chose.
 */
public final class SwipeBackHelper {

    private static final List<SwipeBackPage> PAGES = new ArrayList<>();

    private SwipeBackHelper() {
    }

    /** Creates the page for {@code activity} (once) and puts it on top of the stack. */
    public static synchronized void onCreate(Activity activity) {
        if (find(activity) == null) {
            PAGES.add(new SwipeBackPage(activity));
        }
    }

    /** Marks the page of {@code activity} as set up. */
    public static synchronized void onPostCreate(Activity activity) {
        SwipeBackPage page = find(activity);
        if (page != null) {
            page.onPostCreate();
        }
    }

    /** Drops the page of {@code activity}. */
    public static synchronized void onDestroy(Activity activity) {
        SwipeBackPage page = find(activity);
        if (page != null) {
            PAGES.remove(page);
        }
    }

    /**
     * The page of {@code activity}; one is created (as by {@link #onCreate(Activity)}) when the
     * activity has none yet.
     */
    public static synchronized SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = find(activity);
        if (page == null) {
            page = new SwipeBackPage(activity);
            PAGES.add(page);
        }
        return page;
    }

    private static SwipeBackPage find(Activity activity) {
        for (SwipeBackPage page : PAGES) {
            if (page.getActivity() == activity) {
                return page;
            }
        }
        return null;
    }
}

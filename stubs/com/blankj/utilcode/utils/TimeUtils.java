// Stand-in for AndroidUtilCode 1.4's com.blankj.utilcode.utils.TimeUtils: only the members this app calls.
package com.blankj.utilcode.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time formatting helpers. */
public final class TimeUtils {

    /** Pattern used when none is given. */
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
        throw new UnsupportedOperationException("no instances");
    }

    /** Formats a millisecond timestamp as "yyyy-MM-dd HH:mm:ss" in the default time zone. */
    public static String millis2String(long millis) {
        return format(millis, DEFAULT_PATTERN);
    }

    /** Formats the current time with the given SimpleDateFormat pattern. */
    public static String getNowTimeString(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}

package com.callelia.beautycamp.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting. Server times normally come as "yyyy-MM-dd HH:mm:ss"; the parsers
 * here also take "yyyy-MM-dd HH:mm", "yyyy-MM-dd", the same with '/', and epoch seconds or
 * milliseconds written as digits. All times are in the device's time zone.
 */
public final class DateUtils {

    public static final String PATTERN_DATE = "yyyy-MM-dd";
    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Tried in order; longer patterns come first so that a date-time is not read as a bare date.
     */
    private static final String[] PARSE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS",
            PATTERN_DATE_TIME,
            "yyyy-MM-dd HH:mm",
            PATTERN_DATE,
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm",
            "yyyy/MM/dd",
            "yyyyMMddHHmmss",
            "yyyyMMdd"
    };

    private DateUtils() {
    }

    /**
     * The current year, e.g. "2024".
     */
    public static String getCurrentDate() {
        return getCurrentDate("yyyy");
    }

    /**
     * The current time in the given SimpleDateFormat pattern.
     */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Parses the text with the given pattern, then with the fallback formats. Returns null when
     * nothing matches.
     */
    public static Date parseDate(String text, String pattern) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        Date date = parse(text.trim(), pattern);
        return date != null ? date : parse(text);
    }

    /**
     * Reformats a date string into the pattern. Text that cannot be parsed is returned unchanged,
     * and null becomes "".
     */
    public static String convertDate(String text, String pattern) {
        if (text == null) {
            return "";
        }
        Date date = parse(text);
        return date == null ? text : format(date, pattern);
    }

    /**
     * Formats epoch milliseconds with the pattern.
     */
    public static String convertDate(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /**
     * Same as {@link #convertDate(String, String)}: reformats a date string, keeping text that
     * cannot be parsed.
     */
    public static String convertStr2Str(String text, String pattern) {
        return convertDate(text, pattern);
    }

    /**
     * "上午" for times before noon, "下午" from noon on. Unparseable text gives "".
     */
    public static String getMorOrAftStr(String text) {
        Date date = parse(text);
        if (date == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY) < 12 ? "上午" : "下午";
    }

    /**
     * Day of a date string in Chinese: "今天", "昨天", "M月d日" within the current year and
     * "yyyy年M月d日" otherwise. Unparseable text is returned unchanged, null as "".
     */
    public static String convertDateToCN(String text) {
        if (text == null) {
            return "";
        }
        Date date = parse(text);
        if (date == null) {
            return text;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        if (isSameDay(day, today)) {
            return "今天";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(day, yesterday)) {
            return "昨天";
        }
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format(date, "M月d日");
        }
        return format(date, "yyyy年M月d日");
    }

    /**
     * A duration in milliseconds as "mm:ss", or "H:mm:ss" from one hour on. Negative values count
     * as 0.
     */
    public static String generateTime(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The date as "yyyy-MM-dd"; null gives "".
     */
    public static String formatDate(Date date) {
        return date == null ? "" : format(date, PATTERN_DATE);
    }

    /**
     * Epoch milliseconds as "yyyy-MM-dd".
     */
    public static String formatDate(long millis) {
        return format(new Date(millis), PATTERN_DATE);
    }

    /**
     * A date string normalised to "yyyy-MM-dd". Unparseable text is returned unchanged, null or
     * empty text as "".
     */
    public static String formatDate(String text) {
        if (StringUtils.isEmpty(text)) {
            return "";
        }
        Date date = parse(text);
        return date == null ? text : format(date, PATTERN_DATE);
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Parses with the fallback formats, or as epoch seconds (10 digits) or milliseconds (13 digits).
     */
    private static Date parse(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        String s = text.trim();
        if (s.matches("\\d{13}")) {
            return new Date(Long.parseLong(s));
        }
        if (s.matches("\\d{10}")) {
            return new Date(Long.parseLong(s) * 1000L);
        }
        for (String pattern : PARSE_PATTERNS) {
            Date date = parse(s, pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    private static Date parse(String text, String pattern) {
        if (pattern == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            return position.getErrorIndex() < 0 ? date : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

package com.callelia.beautycamp.utils;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public final class StringUtils {

    private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    private StringUtils() {
    }

    /**
     * True for null, for text made only of whitespace, and for the literal "null" (any case), which
     * is what a missing JSON value often turns into.
     */
    public static boolean isEmpty(String input) {
        if (input == null) {
            return true;
        }
        String trimmed = input.trim();
        return trimmed.length() == 0 || "null".equalsIgnoreCase(trimmed);
    }

    /**
     * A random UUID without dashes, 32 hex characters.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Parses a decimal long, ignoring surrounding blanks. Returns 0 when the text is not a number.
     */
    public static long toLong(String obj) {
        try {
            return Long.parseLong(obj.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "true" in any case is true; everything else, null included, is false.
     */
    public static boolean toBool(String b) {
        return b != null && Boolean.parseBoolean(b.trim());
    }

    /**
     * Number of Chinese (CJK unified) characters in the text.
     */
    public static int getChineseNum(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        Matcher m = CHINESE.matcher(text);
        while (m.find()) {
            count++;
        }
        return count;
    }

    /**
     * Removes every space, tab, carriage return and line feed. Null gives "".
     */
    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        return BLANK.matcher(str).replaceAll("");
    }
}

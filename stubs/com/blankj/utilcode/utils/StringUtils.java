// Stand-in for AndroidUtilCode 1.4's com.blankj.utilcode.utils.StringUtils: only the members this app calls.
package com.blankj.utilcode.utils;

/** String helpers. */
public final class StringUtils {

    private StringUtils() {
        throw new UnsupportedOperationException("no instances");
    }

    /** True when {@code s} is null or has length 0 (whitespace is not empty). */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}

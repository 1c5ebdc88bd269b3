// Stand-in for AndroidUtilCode 1.4's com.blankj.utilcode.utils.SPUtils: only the members this app calls.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** A named SharedPreferences file (private mode) of the application given to Utils.init. */
public class SPUtils {

    private final SharedPreferences sp;

    /** Opens (creating when needed) the preferences file {@code spName}. */
    public SPUtils(String spName) {
        sp = Utils.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /** Stores {@code value} under {@code key} (written asynchronously, visible at once). */
    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** The string stored under {@code key}, or null when there is none. */
    public String getString(String key) {
        return sp.getString(key, null);
    }
}

// Stand-in for OpenUDID (as bundled with the Countly SDK) org.openudid.OpenUDID_manager: only the members this app calls.
package org.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * Gives the installation an open, random device id. The id is made once (64 random bits as 16
 * hex digits) and kept in the app's SharedPreferences, so later launches read the same id.
 */
public final class OpenUDID_manager {

    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    private static volatile String openUDID;

    private OpenUDID_manager() {
    }

    /** Loads the stored id, or makes and stores a new one. Safe to call more than once. */
    public static synchronized void sync(Context context) {
        if (openUDID != null || context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null || id.length() == 0) {
            id = newId();
            prefs.edit().putString(PREF_KEY, id).commit();
        }
        openUDID = id;
    }

    /** True once {@link #sync(Context)} has produced the id. */
    public static boolean isInitialized() {
        return openUDID != null;
    }

    /** The id, or null before {@link #sync(Context)}. */
    public static String getOpenUDID() {
        return openUDID;
    }

    private static String newId() {
        byte[] bytes = new byte[8];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder(16);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}

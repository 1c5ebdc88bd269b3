// Stand-in for the IM SDK's com.hyphenate.util.NetUtils: network state.
package com.hyphenate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /** True when a network is available; also true when it cannot be asked. */
    public static boolean hasNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info == null || info.isAvailable();
        } catch (RuntimeException e) {
            return true;
        }
    }
}

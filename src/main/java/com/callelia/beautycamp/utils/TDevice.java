package com.callelia.beautycamp.utils;

import com.callelia.beautycamp.main.ApplicationEx;

/**
 * Device checks that need no caller context: they use the application context.
 */
public final class TDevice {

    private TDevice() {
    }

    /**
     * True when some network is connected.
     */
    public static boolean hasInternet() {
        return NetUtils.isNetworkConnected(ApplicationEx.getInstance());
    }

    /**
     * True when the device is currently connected through Wi-Fi.
     */
    public static boolean isWifiOpen() {
        return NetUtils.isWifiConnected(ApplicationEx.getInstance());
    }
}
